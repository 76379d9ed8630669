/*
 * Data shape for a trainer's schedule of one month. data holds the previous and next month as
 * strings and a list of titled course groups, each with its own CourseEntity list. No code here
 * sets the fields, so they stay null until the object is filled from outside, for example when a
 * response is deserialized.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.curriculum.teacher;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;
import net.quatenex.zerobook_android.business.model.entity.CourseEntity;

import java.util.List;

/**
 * One month of a trainer's courses, with the months before and after.
 */
public class TeacherCurriculumEntity extends BaseEntity {

    /**
     * Null until filled, so callers must check it before reading the month or the course groups.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String preMonth;
        private String nextMonth;
        private List<CoursesBean> courses;

        public String getPreMonth() {
            return preMonth;
        }

        public String getNextMonth() {
            return nextMonth;
        }

        public List<CoursesBean> getCourses() {
            return courses;
        }

        /**
         * One titled group of courses; the month's schedule is the courses list of these groups,
         * kept in the order received.
         */
        public static class CoursesBean {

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
