package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

/**
 * One week of the timetable, with the dates of the weeks before and after.
 */
public class TimetableEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String preWeekDay;
        private String nextweekDay;
        private String monday;
        private String sunday;
        private List<CourseWeekBean> courses;

        public String getPreWeekDay() {
            return preWeekDay;
        }

        public String getNextweekDay() {
            return nextweekDay;
        }

        public String getMonday() {
            return monday;
        }

        public String getSunday() {
            return sunday;
        }

        public List<CourseWeekBean> getCourses() {
            return courses;
        }

        public static class CourseWeekBean {

            private String title;
            private List<CourseEntity> courseList;

            public String getTitle() {
                return title;
            }

            public List<CourseEntity> getCourseList() {
                return courseList;
            }
        }
    }
}
