/*
 * Holds the parsed response of the corporate list request: a data bean wrapping a list of product
 * records, each a plain set of fields with getters and setters. The presenter reads getData and
 * hands it to the view unchanged. No field is validated or converted here, and each getter returns
 * the stored value as it was set.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse;

import java.util.List;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

public class EnrollCourseEntity extends BaseEntity {

    /**
     * Payload of the response; stays null until setData runs, and the presenter forwards it to the
     * view even then, so readers must check for null.
     */
    private DataBean data;


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set; the getter returns this same list reference, so changes made through it
         * show up here too.
         */
        private List<CorpProductBean> corpProductList;

        public List<CorpProductBean> getCorpProductList() {
            return corpProductList;
        }

        /**
         * Stores the given list as it is, null included.
         */
        public void setCorpProductList(List<CorpProductBean> corpProductList) {
            this.corpProductList = corpProductList;
        }

        /**
         * One record of the list. Primitive fields start at 0 or false and keep those values until
         * their setter runs, so a zero id or corpId looks the same as one never set.
         */
        public static class CorpProductBean {

            private int addedUserNum;
            private int corpId;
            /**
             * Held as a long, as are vipStartTime and vipEndTime below, so values beyond the int
             * range fit; no order between start and end is checked.
             */
            private long createTime;
            private int id;
            /**
             * optType, validStatus and vipIsTry are kept as raw strings, so callers compare text
             * rather than booleans or numbers; any of them may be null.
             */
            private String optType;
            private int productId;
            private String productName;
            private int recordVipId;
            /**
             * Unlike vipIsTry, this flag is a real boolean and defaults to false.
             */
            private boolean timeLimited;
            private String validStatus;
            private int vipAccountNum;
            private long vipEndTime;
            private int vipId;
            private String vipIsTry;
            private int vipLevel;
            private long vipStartTime;

            public int getAddedUserNum() {
                return addedUserNum;
            }

            public void setAddedUserNum(int addedUserNum) {
                this.addedUserNum = addedUserNum;
            }

            public int getCorpId() {
                return corpId;
            }

            public void setCorpId(int corpId) {
                this.corpId = corpId;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getOptType() {
                return optType;
            }

            public void setOptType(String optType) {
                this.optType = optType;
            }

            public int getProductId() {
                return productId;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public int getRecordVipId() {
                return recordVipId;
            }

            public void setRecordVipId(int recordVipId) {
                this.recordVipId = recordVipId;
            }

            public boolean isTimeLimited() {
                return timeLimited;
            }

            public void setTimeLimited(boolean timeLimited) {
                this.timeLimited = timeLimited;
            }

            public String getValidStatus() {
                return validStatus;
            }

            public void setValidStatus(String validStatus) {
                this.validStatus = validStatus;
            }

            public int getVipAccountNum() {
                return vipAccountNum;
            }

            public void setVipAccountNum(int vipAccountNum) {
                this.vipAccountNum = vipAccountNum;
            }

            public long getVipEndTime() {
                return vipEndTime;
            }

            public void setVipEndTime(long vipEndTime) {
                this.vipEndTime = vipEndTime;
            }

            public int getVipId() {
                return vipId;
            }

            public void setVipId(int vipId) {
                this.vipId = vipId;
            }

            public String getVipIsTry() {
                return vipIsTry;
            }

            public void setVipIsTry(String vipIsTry) {
                this.vipIsTry = vipIsTry;
            }

            public int getVipLevel() {
                return vipLevel;
            }

            public void setVipLevel(int vipLevel) {
                this.vipLevel = vipLevel;
            }

            public long getVipStartTime() {
                return vipStartTime;
            }

            public void setVipStartTime(long vipStartTime) {
                this.vipStartTime = vipStartTime;
            }
        }
    }
}
