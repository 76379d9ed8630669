package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

/**
 * One page of talk courses. Paging sits at the top level, with no code/data wrapper.
 */
public class TalkEntity {

    private int currentPage;
    private int totalPage;
    private List<CoursesBean> courses;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<CoursesBean> getCourses() {
        return courses;
    }

    public static class CoursesBean {

        private long id;
        private String courseName;
        private String teaRealName;
        private long begintime;
        private long endtime;
        private String courseStatusMsg;
        private double price;
        private int inClassStatus;
        private TeaBean tea;

        public long getId() {
            return id;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getTeaRealName() {
            return teaRealName;
        }

        public long getBegintime() {
            return begintime;
        }

        public long getEndtime() {
            return endtime;
        }

        public String getCourseStatusMsg() {
            return courseStatusMsg;
        }

        public double getPrice() {
            return price;
        }

        public int getInClassStatus() {
            return inClassStatus;
        }

        public TeaBean getTea() {
            return tea;
        }

        public static class TeaBean {

            private String smallPhotoFile;
            private String teacherRank;

            public String getSmallPhotoFile() {
                return smallPhotoFile;
            }

            public String getTeacherRank() {
                return teacherRank;
            }
        }
    }
}
