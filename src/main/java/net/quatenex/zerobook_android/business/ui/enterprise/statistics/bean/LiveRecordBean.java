/*
 * One live-course record row as bound by LiveStatisticAdapter, which turns its fields into a date
 * header, a start time, a course title and a click target.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean;

public class LiveRecordBean {
    private int courseId;
    private String courseName;
    /**
     * The adapter formats this and compares its year against System.currentTimeMillis(), so it
     * must use the same millisecond scale.
     */
    private long courseTimeBeginTime;
    /**
     * The adapter opens a page only for OPEN or CORP; null, empty or any other value gives a toast
     * instead.
     */
    private String courseType;
    private String seqStr;
    private String seriousRateStr;

    public String getSeriousRateStr() {
        return seriousRateStr;
    }

    public void setSeriousRateStr(String seriousRateStr) {
        this.seriousRateStr = seriousRateStr;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public long getCourseTimeBeginTime() {
        return courseTimeBeginTime;
    }

    public void setCourseTimeBeginTime(long courseTimeBeginTime) {
        this.courseTimeBeginTime = courseTimeBeginTime;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getSeqStr() {
        return seqStr;
    }

    public void setSeqStr(String seqStr) {
        this.seqStr = seqStr;
    }
}
