package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

/**
 * One page of the user's meetings.
 */
public class MyMeetEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int currentPage;
        private int totalPage;
        private List<CourseBean> couponList;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<CourseBean> getCouponList() {
            return couponList;
        }
    }

    public static class CourseBean {

        private int id;
        private String courseName;
        private String teaRealName;
        private long teaId;
        private String courseStatusMsg;
        private int inClassMark;
        /**
         * e.g. "CANCEL".
         */
        private String status;

        public int getId() {
            return id;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getTeaRealName() {
            return teaRealName;
        }

        public long getTeaId() {
            return teaId;
        }

        public String getCourseStatusMsg() {
            return courseStatusMsg;
        }

        public int getInClassMark() {
            return inClassMark;
        }

        public String getStatus() {
            return status;
        }
    }
}
