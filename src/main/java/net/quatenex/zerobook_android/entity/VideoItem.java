/*
 * A plain mutable bean with no checks in any getter or setter. An unset path or title stays null,
 * and an unset length or size stays 0.
 */
package net.quatenex.zerobook_android.entity;

/**
 * One video on the device: its path, title, length in seconds and size in bytes.
 */
public class VideoItem {

    private String videoPath;
    private String videoTitle;
    private long videoTime;
    private long videoSize;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }
}
