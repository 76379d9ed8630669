/*
 * Mutable holder for one video record: an id, a long last-play time, an int play duration, and
 * three Strings for a rate, a name and a type. It has only plain getters and setters, so any
 * formatting of the time, duration or rate happens in its users.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean;

public class VideoRecordBean {
    private int id;
    private long lastPlayTime;
    private int playDuration;
    /**
     * Kept as preformatted text rather than a number.
     */
    private String studyRateStr;
    private String vodName;
    private String vodType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public int getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(int playDuration) {
        this.playDuration = playDuration;
    }

    public String getStudyRateStr() {
        return studyRateStr;
    }

    public void setStudyRateStr(String studyRateStr) {
        this.studyRateStr = studyRateStr;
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
}
