/*
 * Mutable holder for six int counts in two groups, all and seven, each split into down-line,
 * on-line and a combined figure. Nothing here checks that a combined count equals the sum of its
 * two parts, and unset fields read as zero.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean;

public class LiveLearnClassBean {
    private int allDownLineSeq;
    private int allOnLineSeq;
    /**
     * Stored independently of allDownLineSeq and allOnLineSeq, so all three must be set from the
     * same source to stay consistent.
     */
    private int allSeq;
    private int sevenDownLineSeq;
    private int sevenOnLineSeq;
    private int sevenSeq;

    public int getAllDownLineSeq() {
        return allDownLineSeq;
    }

    public void setAllDownLineSeq(int allDownLineSeq) {
        this.allDownLineSeq = allDownLineSeq;
    }

    public int getAllOnLineSeq() {
        return allOnLineSeq;
    }

    public void setAllOnLineSeq(int allOnLineSeq) {
        this.allOnLineSeq = allOnLineSeq;
    }

    public int getAllSeq() {
        return allSeq;
    }

    public void setAllSeq(int allSeq) {
        this.allSeq = allSeq;
    }

    public int getSevenDownLineSeq() {
        return sevenDownLineSeq;
    }

    public void setSevenDownLineSeq(int sevenDownLineSeq) {
        this.sevenDownLineSeq = sevenDownLineSeq;
    }

    public int getSevenOnLineSeq() {
        return sevenOnLineSeq;
    }

    public void setSevenOnLineSeq(int sevenOnLineSeq) {
        this.sevenOnLineSeq = sevenOnLineSeq;
    }

    public int getSevenSeq() {
        return sevenSeq;
    }

    public void setSevenSeq(int sevenSeq) {
        this.sevenSeq = sevenSeq;
    }
}
