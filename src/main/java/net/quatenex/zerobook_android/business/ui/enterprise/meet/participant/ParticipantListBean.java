/*
 * Response shape for one page of a meeting's participants. data adds a grand total beside the page
 * position, so a screen can show the full count before it has loaded every page.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.meet.participant;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

import java.util.List;

/**
 * One page of a meeting's participants.
 */
public class ParticipantListBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int currentPage;
        private int totalPage;
        /**
         * Counts every participant across all pages, while uclist holds only this page; with many
         * pages, totalNum is larger than uclist.size().
         */
        private int totalNum;
        private List<ParticipantBean> uclist;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public List<ParticipantBean> getUclist() {
            return uclist;
        }
    }
}
