package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

/**
 * A product page: share content, banner and the tabs of its course lists.
 */
public class ProductDetailEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ShareEntity shareDto;
        private String bannerFileMobile;
        private List<SortEntity> sortList;

        public ShareEntity getShareDto() {
            return shareDto;
        }

        public String getBannerFileMobile() {
            return bannerFileMobile;
        }

        public List<SortEntity> getSortList() {
            return sortList;
        }
    }
}
