/*
 * Holds one short video entry as private fields with plain getters and setters and no logic. Ids
 * and the video duration are longs, while the picture, teacher name and video file are strings
 * that stay null until set.
 */
package net.quatenex.zerobook_android.bean;

public class WeCourseBean {
    /**
     * videoDuration is a long, and no unit for it is given in this class.
     */
    private long videoDuration;
    private String pictureFile;
    private String microName;
    private long id;
    private String teaRealname;
    /**
     * relationId is kept apart from id; the two are set through separate setters and are never
     * compared here.
     */
    private long relationId;
    private String videoFile;

    public String getMicroName() {
        return microName;
    }

    public void setMicroName(String microName) {
        this.microName = microName;
    }

    public String getPictureFile() {
        return pictureFile;
    }

    public void setPictureFile(String pictureFile) {
        this.pictureFile = pictureFile;
    }

    public long getRelationId() {
        return relationId;
    }

    public void setRelationId(long relationId) {
        this.relationId = relationId;
    }

    public String getTeaRealname() {
        return teaRealname;
    }

    public void setTeaRealname(String teaRealname) {
        this.teaRealname = teaRealname;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
