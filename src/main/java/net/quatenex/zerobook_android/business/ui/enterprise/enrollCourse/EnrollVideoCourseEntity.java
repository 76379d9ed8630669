/*
 * Response shape for one page of enrollable video courses: data carries the page position and that
 * page's InsideVideoCourseEntity items. Fields have getters only and are filled from outside.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;
import net.quatenex.zerobook_android.business.model.entity.InsideVideoCourseEntity;

import java.util.List;

/**
 * One page of video courses open for enrolment.
 */
public class EnrollVideoCourseEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Position of this page, read together with totalPage to tell whether another page can
         * still be requested.
         */
        private int currentPage;
        private int totalPage;
        private List<InsideVideoCourseEntity> courseList;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<InsideVideoCourseEntity> getCourseList() {
            return courseList;
        }
    }
}
