/*
 * Response shape for a trainer's teaching statistics: a count, a duration already formatted as
 * text, and a list of tag names.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

import java.util.List;

/**
 * The trainer's teaching statistics.
 */
public class StatisticTeachEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Plain count; unlike courseDuration it needs no parsing before it is shown.
         */
        private int courseTimeNum;
        /**
         * Total teaching time as text prepared by the server.
         */
        private String courseDuration;
        private List<String> tagNames;

        public int getCourseTimeNum() {
            return courseTimeNum;
        }

        public String getCourseDuration() {
            return courseDuration;
        }

        public List<String> getTagNames() {
            return tagNames;
        }
    }
}
