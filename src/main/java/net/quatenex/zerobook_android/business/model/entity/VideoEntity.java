/*
 * Flat data holder for one video record; it stands alone rather than extending BaseEntity. Every
 * field has a plain getter and setter with no checks or derived values, so unset numbers read as
 * 0, strings as null and isGood as false. Many field names overlap with VideoCourseEntity's
 * VideoBean, but several types differ, so copying between the two needs conversions.
 */
package net.quatenex.zerobook_android.business.model.entity;

public class VideoEntity {

    /**
     * videoFinishType and convertStatus are plain int codes; this class defines no constants or
     * allowed ranges for them.
     */
    private int videoFinishType;
    private String videoDurationStr;
    /**
     * corpId and createUserId are ints here but longs in VideoCourseEntity's VideoBean, so copying
     * from that class needs a narrowing cast. id is long in both classes, while vodId is long here
     * but int there.
     */
    private int corpId;
    private int disPlayOrder;
    private long id;
    private long vodId;
    private String fileExt;
    /**
     * isDeleted is a String, not a boolean like isGood, so callers compare its text rather than
     * test it directly.
     */
    private String isDeleted;
    /**
     * goodNum, commentNum and reportNum are counts stored as given; nothing ties goodNum to the
     * isGood flag.
     */
    private int goodNum;
    /**
     * fileSize is an int, so a value above Integer.MAX_VALUE cannot be held.
     */
    private int fileSize;
    private int minVideoDuration;
    private int reportNum;
    private int playDuration;
    /**
     * The getter is named isIsGood and the setter setIsGood, so bean-style introspection derives
     * the property name isGood, which matches the field name.
     */
    private boolean isGood;
    private int commentNum;
    private int convertStatus;
    private String videoName;
    private int createUserId;
    /**
     * playDurationStr and videoDurationStr sit beside the int durations but are not computed from
     * them, so both forms must be set together to stay in step.
     */
    private String playDurationStr;
    private int finishNum;
    /**
     * lastPlayPos is not bounded by videoDuration or playDuration; any int is accepted.
     */
    private int lastPlayPos;
    private int videoDuration;
    private String filePath;
    private String createUserName;
    /**
     * createTime is a long, and this class fixes no unit for it.
     */
    private long createTime;
    private String fileName;
    private String filePathStr;

    public int getVideoFinishType() {
        return videoFinishType;
    }

    public void setVideoFinishType(int videoFinishType) {
        this.videoFinishType = videoFinishType;
    }

    public String getVideoDurationStr() {
        return videoDurationStr;
    }

    public void setVideoDurationStr(String videoDurationStr) {
        this.videoDurationStr = videoDurationStr;
    }

    public int getCorpId() {
        return corpId;
    }

    public void setCorpId(int corpId) {
        this.corpId = corpId;
    }

    public int getDisPlayOrder() {
        return disPlayOrder;
    }

    public void setDisPlayOrder(int disPlayOrder) {
        this.disPlayOrder = disPlayOrder;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getVodId() {
        return vodId;
    }

    public void setVodId(long vodId) {
        this.vodId = vodId;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getMinVideoDuration() {
        return minVideoDuration;
    }

    public void setMinVideoDuration(int minVideoDuration) {
        this.minVideoDuration = minVideoDuration;
    }

    public int getReportNum() {
        return reportNum;
    }

    public void setReportNum(int reportNum) {
        this.reportNum = reportNum;
    }

    public int getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(int playDuration) {
        this.playDuration = playDuration;
    }

    public boolean isIsGood() {
        return isGood;
    }

    public void setIsGood(boolean isGood) {
        this.isGood = isGood;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getConvertStatus() {
        return convertStatus;
    }

    public void setConvertStatus(int convertStatus) {
        this.convertStatus = convertStatus;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public String getPlayDurationStr() {
        return playDurationStr;
    }

    public void setPlayDurationStr(String playDurationStr) {
        this.playDurationStr = playDurationStr;
    }

    public int getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(int finishNum) {
        this.finishNum = finishNum;
    }

    public int getLastPlayPos() {
        return lastPlayPos;
    }

    public void setLastPlayPos(int lastPlayPos) {
        this.lastPlayPos = lastPlayPos;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePathStr() {
        return filePathStr;
    }

    public void setFilePathStr(String filePathStr) {
        this.filePathStr = filePathStr;
    }
}
