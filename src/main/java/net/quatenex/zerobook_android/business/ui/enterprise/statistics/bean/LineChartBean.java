/*
 * Carries data for a line chart as three lists: two Integer series and one list of String labels.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean;

import java.util.List;

public class LineChartBean {
    /**
     * Each setter keeps the list reference it is given; nothing here checks that the three lists
     * are non-null or of equal length.
     */
    private List<Integer> myArrStr;
    private List<Integer> meanArrStr;
    private List<String> dateArrStr;

    public List<Integer> getMyArrStr() {
        return myArrStr;
    }

    public void setMyArrStr(List<Integer> myArrStr) {
        this.myArrStr = myArrStr;
    }

    public List<Integer> getMeanArrStr() {
        return meanArrStr;
    }

    public void setMeanArrStr(List<Integer> meanArrStr) {
        this.meanArrStr = meanArrStr;
    }

    public List<String> getDateArrStr() {
        return dateArrStr;
    }

    public void setDateArrStr(List<String> dateArrStr) {
        this.dateArrStr = dateArrStr;
    }
}
