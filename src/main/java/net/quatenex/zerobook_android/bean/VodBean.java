/*
 * Holds one video course record as private fields that are read and written only through plain
 * getters and setters, with no logic between them. Each price is kept twice, as a double and as a
 * separate string, and no accessor keeps the two in step; the same holds for the old price. Times
 * are longs, counts and durations are ints, and unset fields default to 0, false or null.
 */
package net.quatenex.zerobook_android.bean;

public class VodBean {
    private int corpId;
    private int createId;
    private String createName;
    /**
     * createTime, modifyTime and publishTime are longs, so values past the int limit of 2147483647
     * fit without overflow.
     */
    private long createTime;
    private int finishNum;
    private boolean goReport;
    private int hotValue;
    /**
     * The id is an int, unlike the long ids in TeacherBean and WeCourseBean.
     */
    private int id;
    private String introduction;
    /**
     * isPublish is a String, not a boolean, so callers must compare the text that getIsPublish
     * returns; null means it was never set.
     */
    private String isPublish;
    private int learnNum;
    /**
     * The duration fields are stored independently, and no accessor relates minTotalDuration,
     * totalDuration and playDuration to one another.
     */
    private int minTotalDuration;
    private long modifyTime;
    private int modifyUserid;
    private double oldPrice;
    private String oldPriceStr;
    private String pictureFile;
    private int playDuration;
    /**
     * price is a double, so a decimal amount such as 0.1 is held as a binary approximation;
     * priceStr is a separate text form that setPrice does not update.
     */
    private double price;
    private String priceStr;
    private String publicType;
    private long publishTime;
    private int reportNum;
    private int teaId;
    /**
     * teaId and teaRealName are separate values; setting one neither looks up nor changes the
     * other.
     */
    private String teaRealName;
    private int totalDuration;
    private int videoNum;
    private String vodName;
    private String vodType;

    public String getPriceStr() {
        return priceStr;
    }

    /**
     * Stores the text as given; it is not derived from price, so both must be set for them to
     * agree.
     */
    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }

    public String getOldPriceStr() {
        return oldPriceStr;
    }

    /**
     * Works like setPriceStr, but for the old price: setOldPrice and setOldPriceStr are
     * independent.
     */
    public void setOldPriceStr(String oldPriceStr) {
        this.oldPriceStr = oldPriceStr;
    }

    public int getCorpId() {
        return corpId;
    }

    public void setCorpId(int corpId) {
        this.corpId = corpId;
    }

    public int getCreateId() {
        return createId;
    }

    public void setCreateId(int createId) {
        this.createId = createId;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(int finishNum) {
        this.finishNum = finishNum;
    }

    /**
     * The getter for the boolean goReport uses the is prefix, so accessor-based mappers see a
     * property named goReport.
     */
    public boolean isGoReport() {
        return goReport;
    }

    public void setGoReport(boolean goReport) {
        this.goReport = goReport;
    }

    public int getHotValue() {
        return hotValue;
    }

    public void setHotValue(int hotValue) {
        this.hotValue = hotValue;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public int getLearnNum() {
        return learnNum;
    }

    public void setLearnNum(int learnNum) {
        this.learnNum = learnNum;
    }

    public int getMinTotalDuration() {
        return minTotalDuration;
    }

    public void setMinTotalDuration(int minTotalDuration) {
        this.minTotalDuration = minTotalDuration;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getModifyUserid() {
        return modifyUserid;
    }

    public void setModifyUserid(int modifyUserid) {
        this.modifyUserid = modifyUserid;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getPictureFile() {
        return pictureFile;
    }

    public void setPictureFile(String pictureFile) {
        this.pictureFile = pictureFile;
    }

    public int getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(int playDuration) {
        this.playDuration = playDuration;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPublicType() {
        return publicType;
    }

    public void setPublicType(String publicType) {
        this.publicType = publicType;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getReportNum() {
        return reportNum;
    }

    public void setReportNum(int reportNum) {
        this.reportNum = reportNum;
    }

    public int getTeaId() {
        return teaId;
    }

    public void setTeaId(int teaId) {
        this.teaId = teaId;
    }

    public String getTeaRealName() {
        return teaRealName;
    }

    public void setTeaRealName(String teaRealName) {
        this.teaRealName = teaRealName;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public String getVodName() {
        return vodName;
    }

    public void setVodName(String vodName) {
        this.vodName = vodName;
    }

    public String getVodType() {
        return vodType;
    }

    public void setVodType(String vodType) {
        this.vodType = vodType;
    }
}
