/*
 * Wraps a coupon list together with two numeric amounts in a nested DataBean reached through
 * getData(), which is null until set. The list is returned as stored, without copying.
 */
package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

import net.quatenex.zerobook_android.bean.MeetCouponBean;

public class MeetCouponEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<MeetCouponBean> couponList;
        /**
         * Both amounts are doubles, so decimal values such as 0.1 are held as their nearest binary
         * value, and exact equality checks on them can fail.
         */
        private double rmb;
        private double spendCoinHour;

        public List<MeetCouponBean> getCouponList() {
            return couponList;
        }

        public void setCouponList(List<MeetCouponBean> couponList) {
            this.couponList = couponList;
        }

        public double getRmb() {
            return rmb;
        }

        public void setRmb(double rmb) {
            this.rmb = rmb;
        }

        public double getSpendCoinHour() {
            return spendCoinHour;
        }

        public void setSpendCoinHour(double spendCoinHour) {
            this.spendCoinHour = spendCoinHour;
        }

    }
}
