/*
 * Flat holder for one video course's details: ids of the owner, creator and modifier, creation,
 * change and publish times, counts, durations, picture, teacher name and publish state. It has no
 * logic, and each field is read and written only through its matching accessor. Unset primitives
 * read 0 or false and unset Strings read null.
 */
package net.quatenex.zerobook_android.business.model.entity;

public class InsideVideoCourseEntity {

    /**
     * Corp, creator and modifier ids are ints while id is a long, so a value copied from id into
     * one of them must fit in an int.
     */
    private int corpId;
    private int createId;
    private String createName;
    /**
     * Create, modify and publish times are longs, and no ordering between them is enforced here.
     */
    private long createTime;
    /**
     * Counters such as finishNum, learnNum and reportNum are plain ints with no lower bound, so a
     * negative value passed to a setter is kept as is.
     */
    private int finishNum;
    private boolean goReport;
    private long id;
    private String introduction;
    /**
     * isPublish and publicType are Strings rather than booleans, so they are null when unset and
     * any test on them compares text.
     */
    private String isPublish;
    /**
     * The accessors are isSingUp and setSingUp, so bean-style tools see the property singUp while
     * field-based mapping sees isSingUp. Unlike isPublish, this flag reads false when unset.
     */
    private boolean isSingUp;
    private int learnNum;
    /**
     * Durations are ints with no unit stated here, and minTotalDuration, playDuration and
     * totalDuration are never compared or clamped against one another.
     */
    private int minTotalDuration;
    private long modifyTime;
    private int modifyUserid;
    private String pictureFile;
    private int playDuration;
    private String publicType;
    private long publishTime;
    private int reportNum;
    private String teaRealName;
    private int totalDuration;
    private int videoNum;
    private String vodName;
    private String vodType;

    public int getCorpId() {
        return corpId;
    }

    public void setCorpId(int corpId) {
        this.corpId = corpId;
    }

    public int getCreateId() {
        return createId;
    }

    public void setCreateId(int createId) {
        this.createId = createId;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(int finishNum) {
        this.finishNum = finishNum;
    }

    /**
     * goReport defaults to false, so an absent value and an explicit false look the same to
     * callers.
     */
    public boolean isGoReport() {
        return goReport;
    }

    public void setGoReport(boolean goReport) {
        this.goReport = goReport;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public int getLearnNum() {
        return learnNum;
    }

    public void setLearnNum(int learnNum) {
        this.learnNum = learnNum;
    }

    public int getMinTotalDuration() {
        return minTotalDuration;
    }

    public void setMinTotalDuration(int minTotalDuration) {
        this.minTotalDuration = minTotalDuration;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getModifyUserid() {
        return modifyUserid;
    }

    public void setModifyUserid(int modifyUserid) {
        this.modifyUserid = modifyUserid;
    }

    public String getPictureFile() {
        return pictureFile;
    }

    public void setPictureFile(String pictureFile) {
        this.pictureFile = pictureFile;
    }

    public int getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(int playDuration) {
        this.playDuration = playDuration;
    }

    public String getPublicType() {
        return publicType;
    }

    public void setPublicType(String publicType) {
        this.publicType = publicType;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getReportNum() {
        return reportNum;
    }

    public void setReportNum(int reportNum) {
        this.reportNum = reportNum;
    }

    public String getTeaRealName() {
        return teaRealName;
    }

    public void setTeaRealName(String teaRealName) {
        this.teaRealName = teaRealName;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public String getVodName() {
        return vodName;
    }

    public void setVodName(String vodName) {
        this.vodName = vodName;
    }

    public String getVodType() {
        return vodType;
    }

    public void setVodType(String vodType) {
        this.vodType = vodType;
    }

    public boolean isSingUp() {
        return isSingUp;
    }

    public void setSingUp(boolean singUp) {
        isSingUp = singUp;
    }
}
