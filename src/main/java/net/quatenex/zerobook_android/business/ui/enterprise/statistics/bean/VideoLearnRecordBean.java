/*
 * Plain page holder for video learning records, laid out like the live record page.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean;

import java.util.List;

/**
 * One page of video learning records.
 */
public class VideoLearnRecordBean {

    private int currentPage;
    private int totalPage;
    private List<VideoRecordBean> statUserStudyDetails;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<VideoRecordBean> getStatUserStudyDetails() {
        return statUserStudyDetails;
    }
}
