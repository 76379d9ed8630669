/*
 * Plain page holder for live learning records; unlike the entities it does not extend BaseEntity.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean;

import java.util.List;

/**
 * One page of live learning records.
 */
public class LiveLearnRecordBean {

    private int currentPage;
    private int totalPage;
    private List<LiveRecordBean> statUserStudyDetails;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<LiveRecordBean> getStatUserStudyDetails() {
        return statUserStudyDetails;
    }
}
