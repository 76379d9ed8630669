/*
 * Plain mutable holder for learning-time figures, with one getter and setter per field and no
 * logic or validation. The two total fields are Strings while the seven-day and today fields are
 * ints, so totals reach callers as text and need parsing before any arithmetic.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean;

public class LearnTimeBean {
    private int sevenSeqHour;
    /**
     * Held as text, unlike the int fields beside it.
     */
    private String totalSeqHour;
    private int sevenVideoHour;
    private int todayVideoHour;
    private String totalVideoHour;

    public int getSevenSeqHour() {
        return sevenSeqHour;
    }

    public void setSevenSeqHour(int sevenSeqHour) {
        this.sevenSeqHour = sevenSeqHour;
    }

    public String getTotalSeqHour() {
        return totalSeqHour;
    }

    public void setTotalSeqHour(String totalSeqHour) {
        this.totalSeqHour = totalSeqHour;
    }

    public int getSevenVideoHour() {
        return sevenVideoHour;
    }

    public void setSevenVideoHour(int sevenVideoHour) {
        this.sevenVideoHour = sevenVideoHour;
    }

    public int getTodayVideoHour() {
        return todayVideoHour;
    }

    public void setTodayVideoHour(int todayVideoHour) {
        this.todayVideoHour = todayVideoHour;
    }

    public String getTotalVideoHour() {
        return totalVideoHour;
    }

    public void setTotalVideoHour(String totalVideoHour) {
        this.totalVideoHour = totalVideoHour;
    }
}
