/*
 * Response shape for one page of enrollable live courses: data holds the page position and that
 * page's CourseEntity items. It has the same layout as the video list, but a different item type.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.inside;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;
import net.quatenex.zerobook_android.business.model.entity.CourseEntity;

import java.util.List;

/**
 * One page of company live courses open for enrolment.
 */
public class EnrollInsideCourseEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int currentPage;
        private int totalPage;
        /**
         * Holds only this page's courses; callers that page through the list must append each page
         * themselves.
         */
        private List<CourseEntity> courseList;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<CourseEntity> getCourseList() {
            return courseList;
        }
    }
}
