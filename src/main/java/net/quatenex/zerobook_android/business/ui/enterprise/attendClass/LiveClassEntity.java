/*
 * A response entity built on BaseEntity for a paged list of courses. Its nested DataBean holds the
 * paging numbers and the course list, and each CoursesBean is one row shown by LiveClassAdapter.
 * Every field is reached through a plain getter and setter pair, with no checks or conversion, so
 * any field that was never set keeps Java's default: null, 0 or false.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.attendClass;

import java.util.List;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

public class LiveClassEntity extends BaseEntity {

    /**
     * Stays null until setData is called. Callers must check it before reading the pages or
     * courses.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Page number of this result. Together with totalPage, it tells whether more pages exist.
         */
        private int currentPage;
        private int totalPage;
        private String validBackPlayTime;
        /**
         * The rows handed to LiveClassAdapter. Null until set.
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

        public String getValidBackPlayTime() {
            return validBackPlayTime;
        }

        public void setValidBackPlayTime(String validBackPlayTime) {
            this.validBackPlayTime = validBackPlayTime;
        }

        public List<CoursesBean> getCourses() {
            return courses;
        }

        public void setCourses(List<CoursesBean> courses) {
            this.courses = courses;
        }

        /**
         * One course row. LiveClassAdapter reads its type, marks, names, picture and replay flags
         * both to draw the row and to route clicks.
         */
        public static class CoursesBean {

            private int assistantId;
            /**
             * LiveClassAdapter shows a status badge for 1 and 3 and hides it for every other
             * value, including the default 0.
             */
            private int inClassMark;
            /**
             * Turned into a full address by ZerobookUtil.getUploadFileUrl before loading. The
             * default course image is used as the placeholder.
             */
            private String pictureFile;
            /**
             * Read with playOver: replay available and not over gives a watch-replay button,
             * replay over gives an expired label.
             */
            private boolean playBack;
            private String courseName;
            private String courseStatusMsg;
            /**
             * Shown after courseStatusMsg, joined with "丨", in the course_time text.
             */
            private String teaRealName;
            /**
             * Sent as the vodId parameter when a CORP course's replay is opened.
             */
            private long vodId;
            /**
             * "OPEN" and "CORP" select the detail and replay pages. A null, empty or other value
             * makes LiveClassAdapter show a maintenance toast or do nothing.
             */
            private String courseType;
            private long teaId;
            private String status;
            private boolean goReport;
            /**
             * In stay-on mode, true shows the "进入直播" button, which calls PelbezoUtil.enterCourse
             * with this course's id.
             */
            private boolean enterPlay;
            /**
             * Course id. It is sent as courseId to the detail page and passed to
             * PelbezoUtil.enterCourse.
             */
            private long id;
            private long begintime;
            private long reportBegintime;
            /**
             * Only matters when playBack is true, where it switches the label to "回放过期" and hides
             * the button.
             */
            private boolean playOver;
            /**
             * LiveClassAdapter checks only for "REQUIRED" and shows the course_type tag for it.
             */
            private String studyType; //必修or选修


            //课程回放id
            public long getVodId() {
                return vodId;
            }

            public void setVodId(long vodId) {
                this.vodId = vodId;
            }

            public int getAssistantId() {
                return assistantId;
            }

            public void setAssistantId(int assistantId) {
                this.assistantId = assistantId;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public int getInClassMark() {
                return inClassMark;
            }

            public void setInClassMark(int inClassMark) {
                this.inClassMark = inClassMark;
            }

            public String getPictureFile() {
                return pictureFile;
            }

            public void setPictureFile(String pictureFile) {
                this.pictureFile = pictureFile;
            }

            public boolean isPlayBack() {
                return playBack;
            }

            public void setPlayBack(boolean playBack) {
                this.playBack = playBack;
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

            public String getTeaRealName() {
                return teaRealName;
            }

            public void setTeaRealName(String teaRealName) {
                this.teaRealName = teaRealName;
            }

            public String getCourseType() {
                return courseType;
            }

            public void setCourseType(String courseType) {
                this.courseType = courseType;
            }

            public long getTeaId() {
                return teaId;
            }

            public void setTeaId(long teaId) {
                this.teaId = teaId;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public boolean isGoReport() {
                return goReport;
            }

            public void setGoReport(boolean goReport) {
                this.goReport = goReport;
            }

            public boolean isEnterPlay() {
                return enterPlay;
            }

            public void setEnterPlay(boolean enterPlay) {
                this.enterPlay = enterPlay;
            }

            public long getBegintime() {
                return begintime;
            }

            public void setBegintime(long begintime) {
                this.begintime = begintime;
            }

            public long getReportBegintime() {
                return reportBegintime;
            }

            public void setReportBegintime(long reportBegintime) {
                this.reportBegintime = reportBegintime;
            }

            public boolean isPlayOver() {
                return playOver;
            }

            public void setPlayOver(boolean playOver) {
                this.playOver = playOver;
            }

            public String getStudyType() {
                return studyType;
            }

            public void setStudyType(String studyType) {
                this.studyType = studyType;
            }
        }
    }
}
