/*
 * Mutable holder for three int counts of effective video: today, seven and total, each with a
 * getter and setter. No rule ties the three together, and an unset count reads as zero.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean;

public class VideoLearnClassBean {
    private int sevenEffectiveVideo;
    private int todayEffectiveVideo;
    /**
     * Not derived from the other two; it holds exactly what was set.
     */
    private int totalEffectiveVideo;

    public int getSevenEffectiveVideo() {
        return sevenEffectiveVideo;
    }

    public void setSevenEffectiveVideo(int sevenEffectiveVideo) {
        this.sevenEffectiveVideo = sevenEffectiveVideo;
    }

    public int getTodayEffectiveVideo() {
        return todayEffectiveVideo;
    }

    public void setTodayEffectiveVideo(int todayEffectiveVideo) {
        this.todayEffectiveVideo = todayEffectiveVideo;
    }

    public int getTotalEffectiveVideo() {
        return totalEffectiveVideo;
    }

    public void setTotalEffectiveVideo(int totalEffectiveVideo) {
        this.totalEffectiveVideo = totalEffectiveVideo;
    }
}
