/*
 * Holds one page of a course listing: currentPage and totalPage give its position, and courses
 * holds the rows. Each row is a CoursesBean that nests a TeaBean with the teacher's photo and
 * rank. Nothing is checked, so unset primitives read 0 and unset references read null.
 */
package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

/***
 *
 * 翻页课表
 * **/

public class IndexPagerEntity {

    /**
     * Page numbers are stored as given, and nothing here checks that currentPage stays within
     * totalPage. A caller deciding whether more pages remain compares the two itself.
     */
    private int currentPage;
    private int totalPage;
    /**
     * getCourses returns this stored list itself, not a copy, so changes a caller makes to it show
     * up here. It is null if never set.
     */
    private List<CoursesBean> courses;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<CoursesBean> getCourses() {
        return courses;
    }

    public void setCourses(List<CoursesBean> courses) {
        this.courses = courses;
    }

    public static class CoursesBean {

        /**
         * Begin and end times are longs, with no check that begintime comes before endtime.
         */
        private long begintime;
        private String courseName;
        private String courseStatusMsg;
        private String courseSubtype;
        private long endtime;
        private long id;
        /**
         * inClassStatus is a bare int code with no constants defined here, so its meaning lives
         * with the code that reads it.
         */
        private int inClassStatus;
        private String pictureFile;
        /**
         * The teacher's name sits directly on the course, but photo and rank come from the nested
         * tea object. That object is null if never set, so reading getTea().getPhotoFile() needs a
         * null check first.
         */
        private TeaBean tea;
        private String teaRealName;
        private String videoFile;

        public long getBegintime() {
            return begintime;
        }

        public void setBegintime(long begintime) {
            this.begintime = begintime;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getCourseStatusMsg() {
            return courseStatusMsg;
        }

        public void setCourseStatusMsg(String courseStatusMsg) {
            this.courseStatusMsg = courseStatusMsg;
        }

        public String getCourseSubtype() {
            return courseSubtype;
        }

        public void setCourseSubtype(String courseSubtype) {
            this.courseSubtype = courseSubtype;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getInClassStatus() {
            return inClassStatus;
        }

        public void setInClassStatus(int inClassStatus) {
            this.inClassStatus = inClassStatus;
        }

        public String getPictureFile() {
            return pictureFile;
        }

        public void setPictureFile(String pictureFile) {
            this.pictureFile = pictureFile;
        }

        public TeaBean getTea() {
            return tea;
        }

        public void setTea(TeaBean tea) {
            this.tea = tea;
        }

        public String getTeaRealName() {
            return teaRealName;
        }

        public void setTeaRealName(String teaRealName) {
            this.teaRealName = teaRealName;
        }

        public String getVideoFile() {
            return videoFile;
        }

        public void setVideoFile(String videoFile) {
            this.videoFile = videoFile;
        }

        /**
         * Has the same two fields as TeacherEntity but is a distinct type, so converting between
         * them means copying each field.
         */
        public static class TeaBean {

            private String photoFile;
            private String teacherRank;

            public String getPhotoFile() {
                return photoFile;
            }

            public void setPhotoFile(String photoFile) {
                this.photoFile = photoFile;
            }

            public String getTeacherRank() {
                return teacherRank;
            }

            public void setTeacherRank(String teacherRank) {
                this.teacherRank = teacherRank;
            }
        }
    }
}
