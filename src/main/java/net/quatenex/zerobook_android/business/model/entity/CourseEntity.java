/*
 * Holds one course record: identity, names, begin and end times, picture, video and photo file
 * strings, class status numbers, report counters, a price and an embedded TeacherEntity. It only
 * stores and returns values, with no derived fields or checks. enterPlay and goReport each have
 * two readers, getX and isX, and both return the same field, so callers may use either.
 */
package net.quatenex.zerobook_android.business.model.entity;

public class CourseEntity {

    private long id;
    private String courseName;
    private String teaRealName;
    /**
     * begintime and endtime are independent longs; nothing here checks that begintime comes before
     * endtime.
     */
    private long begintime;
    private long endtime;
    private String courseSubtype;//课程类型
    private String pictureFile;
    /**
     * inClassStatus and inClassMark are separate ints with no range check; both default to 0, so
     * an unset status reads as 0.
     */
    private int inClassStatus;
    private int inClassMark;
    private String videoFile;
    private String courseStatusMsg;
    /**
     * showReportNum, remainNum and allowReportNumStr are set separately and never computed from
     * one another, so they can disagree. The last one is a String and is not parsed here.
     */
    private int showReportNum;
    private int remainNum;//剩余举报次数
    private boolean enterPlay;
    private boolean goReport;
    private String teaPhotoFile;
    private String teacherRank;
    private String allowReportNumStr;
    /**
     * A float keeps about seven significant digits, so prices are held as the nearest float. For
     * example, 0.1f widened to double reads 0.10000000149011612.
     */
    private float price;//收费课程价格

    /**
     * A nested teacher record beside the flat teaRealName, teaPhotoFile and teacherRank fields.
     * Setting one never updates the other, and tea is null until set.
     */
    private TeacherEntity tea;
    private String studyType;
    private boolean hasSign;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getTeaRealName() {
        return teaRealName;
    }

    public void setTeaRealName(String teaRealName) {
        this.teaRealName = teaRealName;
    }

    public long getBegintime() {
        return begintime;
    }

    public void setBegintime(long begintime) {
        this.begintime = begintime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getCourseSubtype() {
        return courseSubtype;
    }

    public void setCourseSubtype(String courseSubtype) {
        this.courseSubtype = courseSubtype;
    }

    public String getPictureFile() {
        return pictureFile;
    }

    public void setPictureFile(String pictureFile) {
        this.pictureFile = pictureFile;
    }

    public int getInClassStatus() {
        return inClassStatus;
    }

    public void setInClassStatus(int inClassStatus) {
        this.inClassStatus = inClassStatus;
    }

    public int getInClassMark() {
        return inClassMark;
    }

    public void setInClassMark(int inClassMark) {
        this.inClassMark = inClassMark;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public String getCourseStatusMsg() {
        return courseStatusMsg;
    }

    public void setCourseStatusMsg(String courseStatusMsg) {
        this.courseStatusMsg = courseStatusMsg;
    }

    public int getShowReportNum() {
        return showReportNum;
    }

    public void setShowReportNum(int showReportNum) {
        this.showReportNum = showReportNum;
    }

    public boolean getEnterPlay() {
        return enterPlay;
    }

    public void setEnterPlay(boolean enterPlay) {
        this.enterPlay = enterPlay;
    }

    public boolean getGoReport() {
        return goReport;
    }

    public void setGoReport(boolean goReport) {
        this.goReport = goReport;
    }

    public String getTeaPhotoFile() {
        return teaPhotoFile;
    }

    public void setTeaPhotoFile(String teaPhotoFile) {
        this.teaPhotoFile = teaPhotoFile;
    }

    public String getTeacherRank() {
        return teacherRank;
    }

    public void setTeacherRank(String teacherRank) {
        this.teacherRank = teacherRank;
    }

    public String getAllowReportNumStr() {
        return allowReportNumStr;
    }

    public void setAllowReportNumStr(String allowReportNumStr) {
        this.allowReportNumStr = allowReportNumStr;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public TeacherEntity getTea() {
        return tea;
    }

    public void setTea(TeacherEntity tea) {
        this.tea = tea;
    }

    public String getStudyType() {
        return studyType;
    }

    public void setStudyType(String studyType) {
        this.studyType = studyType;
    }

    /**
     * Second reader of enterPlay, identical to getEnterPlay(); likewise isGoReport() matches
     * getGoReport().
     */
    public boolean isEnterPlay() {
        return enterPlay;
    }

    public boolean isGoReport() {
        return goReport;
    }

    /**
     * hasSign is read through isHasSign(), so bean-style tools see a property named hasSign.
     */
    public boolean isHasSign() {
        return hasSign;
    }

    public void setHasSign(boolean hasSign) {
        this.hasSign = hasSign;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }
}
