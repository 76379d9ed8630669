/*
 * Carries a single video file path string through its getter and setter, and the path is null
 * until set.
 */
package net.quatenex.zerobook_android.bean;

public class WeCoursePathBean {
    // 影音视频地址
    private String videoFilePath;

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }
}
