/*
 * Holds a paged list of course rows on top of BaseEntity. data leads to a DataBean with page
 * counters, a validBackPlayTime string and the courses list of CoursesBean rows. All three types
 * shown implement Serializable, so an instance can be written with Java object serialization,
 * which follows data and then each course row. The types only store and return values.
 */
package net.quatenex.zerobook_android.business.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization walks every non-static, non-transient field, so each type reached through data
 * must also be serializable. Adding a field of a non-serializable type makes writeObject throw
 * NotSerializableException.
 */
public class EnterpriseClassEntity extends BaseEntity implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * None of these types declares a serialVersionUID, so the JVM derives one from the class
     * shape. Adding or removing members changes it, and bytes written before the change then fail
     * to read back with InvalidClassException.
     */
    public static class DataBean implements Serializable {

        /**
         * Kept as a String; nothing here parses or validates it.
         */
        private String validBackPlayTime;

        private int currentPage;
        private int totalPage;

        /**
         * Declared as List, which is not Serializable itself. Serialization succeeds only when the
         * stored list object is serializable, as ArrayList is.
         */
        private List<CoursesBean> courses;

        public String getValidBackPlayTime() {
            return validBackPlayTime;
        }

        public void setValidBackPlayTime(String validBackPlayTime) {
            this.validBackPlayTime = validBackPlayTime;
        }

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

        public static class CoursesBean implements Serializable {
            private int assistantId;
            /**
             * id and teaId are long while assistantId is int, so assistantId cannot hold values
             * above 2147483647.
             */
            private long id;
            private int inClassMark;
            private String pictureFile;
            private boolean playBack;
            private String courseName;
            private String courseStatusMsg;
            private long teaId;
            /**
             * status is a free String; no fixed set of values is enforced here.
             */
            private String status;
            private boolean goReport;
            /**
             * Only a begin time is kept for the report; this row has no matching end field.
             */
            private long reportBegintime;
            private boolean enterPlay;

            public boolean isEnterPlay() {
                return enterPlay;
            }

            public void setEnterPlay(boolean enterPlay) {
                this.enterPlay = enterPlay;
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

            public long getReportBegintime() {
                return reportBegintime;
            }

            public void setReportBegintime(long reportBegintime) {
                this.reportBegintime = reportBegintime;
            }
        }
    }
}
