/*
 * Holds the meeting detail data as plain fields with getters and setters and no logic of its own.
 * The outer bean wraps one DataBean, which carries boolean flags, a report count, the participant
 * list and one CourseBean. The CourseBean holds the meeting's name, status, sharing data and
 * teacher. Unset ints read as 0, booleans as false and object fields as null, so callers must
 * null-check data, course and uclist.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.meet.detail;

import java.util.List;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.participant.ParticipantBean;

public class MeetDetailBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean and CourseBean are non-static inner classes, so building one by hand needs an
     * enclosing MeetDetailBean instance, as in bean.new DataBean().
     */
    public class DataBean {

        private boolean sfrelaunch;
        private CourseBean course;
        private int reportNum;
        private boolean sfdelete;
        private boolean sfCancle;
        private List<ParticipantBean> uclist;
        private boolean sfupdate;

        public int getReportNum() {
            return reportNum;
        }

        public void setReportNum(int reportNum) {
            this.reportNum = reportNum;
        }

        public boolean isSfCancle() {
            return sfCancle;
        }

        public void setSfCancle(boolean sfCancle) {
            this.sfCancle = sfCancle;
        }

        public boolean isSfdelete() {
            return sfdelete;
        }

        public void setSfdelete(boolean sfdelete) {
            this.sfdelete = sfdelete;
        }

        public boolean isSfrelaunch() {
            return sfrelaunch;
        }

        public void setSfrelaunch(boolean sfrelaunch) {
            this.sfrelaunch = sfrelaunch;
        }

        public boolean isSfupdate() {
            return sfupdate;
        }

        public void setSfupdate(boolean sfupdate) {
            this.sfupdate = sfupdate;
        }

        public CourseBean getCourse() {
            return course;
        }

        public void setCourse(CourseBean course) {
            this.course = course;
        }


        /**
         * Returns the stored list object itself, so edits made through it change the bean.
         */
        public List<ParticipantBean> getUclist() {
            return uclist;
        }

        public void setUclist(List<ParticipantBean> uclist) {
            this.uclist = uclist;
        }
    }

    /**
     * CourseBean is nested in MeetDetailBean rather than in DataBean, though DataBean's course
     * field is of this type.
     */
    public class CourseBean {
        private String courseName;
        private String courseStatusMsg;
        private int id;
        /**
         * status is kept as free text next to courseStatusMsg, and nothing here checks that the
         * two agree.
         */
        private String status;
        private int inClassMark;
        /**
         * isshare is an int rather than a boolean, and this class applies no range check to
         * whatever value is set.
         */
        private int isshare;
        private String shareCode;
        private int teaId;
        private String teaRealName;

        /**
         * inClassMark is a plain int, and the bean gives no meaning to its values.
         */
        public int getInClassMark() {
            return inClassMark;
        }

        public void setInClassMark(int inClassMark) {
            this.inClassMark = inClassMark;
        }

        public int getIsshare() {
            return isshare;
        }

        public void setIsshare(int isshare) {
            this.isshare = isshare;
        }

        public String getShareCode() {
            return shareCode;
        }

        public void setShareCode(String shareCode) {
            this.shareCode = shareCode;
        }

        public int getTeaId() {
            return teaId;
        }

        public void setTeaId(int teaId) {
            this.teaId = teaId;
        }

        public String getTeaRealName() {
            return teaRealName;
        }

        public void setTeaRealName(String teaRealName) {
            this.teaRealName = teaRealName;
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

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }
}
