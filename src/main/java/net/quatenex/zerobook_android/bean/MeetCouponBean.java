package net.quatenex.zerobook_android.bean;

/**
 * One meeting coupon. isCheck is the picker's own selection mark and is not sent by the server.
 */
public class MeetCouponBean {

    private int id;
    private String couponName;
    private String couponCode;
    private long beginTime;
    private long endTime;
    private boolean isCheck;

    public int getId() {
        return id;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
