/*
 * Holds one course entry with schedule, pricing, discount, rating, sharing and per-user progress
 * fields, exposed only through plain getters and setters. No method derives one field from
 * another, so price, oldPrice and discountsPrice, or timeNum and durationSum, stay exactly as they
 * were set. Ids and counts here are int, where CourseBean uses long. A long id taken from
 * CourseBean therefore needs an explicit narrowing cast to be stored here, and a value above
 * 2,147,483,647 would not survive that cast.
 */
package net.quatenex.zerobook_android.bean;

/**
 * No constructor is declared, so every field begins at 0, false or null until its setter is
 * called.
 */
public class RecentCoursesBean {

    private int id;
    private int corpId;
    private int teaId;

    private String teaRealName;

    private int assistantId;
    /**
     * fileNum is a separate count, and nothing here ties it to times.
     */
    private int times; // 课程总节数
    private int fileNum;

    private boolean isDoing; // 进行中。0否1是

    private boolean isEnd;

    private boolean ishaveReport;

    private int isshare;

    private int shareMax;

    private int createId;

    private int commentNum;

    /**
     * Stored as supplied. showReportNum below is a separate setting, and this class does not use
     * it to hide or change reportNum.
     */
    private int reportNum; // 今日报名

    private int showReportNum; // 首页报名数量显示配置

    private int hotValue;

    private String pictureFile;
    private String smallPictureFile;

    private boolean goReport;
    private boolean hasSign; // 是否需要签到

    private boolean isCollect;
    private boolean isLive;

    private String courseStatusMsg;

    private double price; // 当前价格

    private double oldPrice; // 原价
    /**
     * Raw long values with no unit conversion here; 0 means the value was never set.
     */
    private long begintime; // 开课时间
    private long endtime; // 结课时间
    private boolean courseIsEnd;

    private boolean isMajor;

    /**
     * Held as text, so checks compare the strings "0" or "1" rather than numbers.
     */
    private String courseSubtype; // 0付费 1免费

    private boolean isVipCourse;//(是否是会员课程:0否1是)

    private String courseName;

    /**
     * Stored alongside price and oldPrice without being computed from them. If only price is set
     * to 99.0, getDiscountsPrice() still returns 0.0.
     */
    private double discountsPrice;//优惠后价格
    /**
     * relationId and couponUseId are plain ints with no link to discountsPrice inside this class.
     */
    private int relationId;
    private int couponUseId;

    public int getAssistantId() {
        return assistantId;
    }

    public void setAssistantId(int assistantId) {
        this.assistantId = assistantId;
    }

    public int getAuditUserId() {
        return auditUserId;
    }

    public void setAuditUserId(int auditUserId) {
        this.auditUserId = auditUserId;
    }

    public long getBegintime() {
        return begintime;
    }

    public void setBegintime(long begintime) {
        this.begintime = begintime;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getCompare() {
        return compare;
    }

    public void setCompare(String compare) {
        this.compare = compare;
    }

    public int getCorpId() {
        return corpId;
    }

    public void setCorpId(int corpId) {
        this.corpId = corpId;
    }

    public int getCouponUseId() {
        return couponUseId;
    }

    public void setCouponUseId(int couponUseId) {
        this.couponUseId = couponUseId;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    public boolean isCourseIsEnd() {
        return courseIsEnd;
    }

    public void setCourseIsEnd(boolean courseIsEnd) {
        this.courseIsEnd = courseIsEnd;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseStatusMsg() {
        return courseStatusMsg;
    }

    public void setCourseStatusMsg(String courseStatusMsg) {
        this.courseStatusMsg = courseStatusMsg;
    }

    public int getCreateId() {
        return createId;
    }

    public void setCreateId(int createId) {
        this.createId = createId;
    }

    public double getDiscountsPrice() {
        return discountsPrice;
    }

    public void setDiscountsPrice(double discountsPrice) {
        this.discountsPrice = discountsPrice;
    }

    public int getDurationSum() {
        return durationSum;
    }

    public void setDurationSum(int durationSum) {
        this.durationSum = durationSum;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public boolean isEnterPlay() {
        return enterPlay;
    }

    public void setEnterPlay(boolean enterPlay) {
        this.enterPlay = enterPlay;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public boolean isGoReport() {
        return goReport;
    }

    public void setGoReport(boolean goReport) {
        this.goReport = goReport;
    }

    public boolean isHasSign() {
        return hasSign;
    }

    public void setHasSign(boolean hasSign) {
        this.hasSign = hasSign;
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

    public int getInClassMark() {
        return inClassMark;
    }

    public void setInClassMark(int inClassMark) {
        this.inClassMark = inClassMark;
    }

    public int getInClassStatus() {
        return inClassStatus;
    }

    public void setInClassStatus(int inClassStatus) {
        this.inClassStatus = inClassStatus;
    }

    /**
     * The boolean accessors here keep the full field name after the prefix, giving isIsCollect and
     * setIsCollect. CourseBean uses isCollect and setCollect for its field of the same name, so
     * code copying values between the two beans must map these names by hand.
     */
    public boolean isIsCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public boolean isIsDoing() {
        return isDoing;
    }

    public void setIsDoing(boolean isDoing) {
        this.isDoing = isDoing;
    }

    public boolean isIsEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public boolean isIsLive() {
        return isLive;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public boolean isIsMajor() {
        return isMajor;
    }

    public void setIsMajor(boolean isMajor) {
        this.isMajor = isMajor;
    }

    public boolean isIsVipCourse() {
        return isVipCourse;
    }

    public void setIsVipCourse(boolean isVipCourse) {
        this.isVipCourse = isVipCourse;
    }

    /**
     * The same doubled-prefix pattern applies here as isIshaveReport and setIshaveReport.
     */
    public boolean isIshaveReport() {
        return ishaveReport;
    }

    public void setIshaveReport(boolean ishaveReport) {
        this.ishaveReport = ishaveReport;
    }

    public int getIsshare() {
        return isshare;
    }

    public void setIsshare(int isshare) {
        this.isshare = isshare;
    }

    public int getModifyuserid() {
        return modifyuserid;
    }

    public void setModifyuserid(int modifyuserid) {
        this.modifyuserid = modifyuserid;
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

    public boolean isPlayBack() {
        return playBack;
    }

    public void setPlayBack(boolean playBack) {
        this.playBack = playBack;
    }

    public boolean isPlayOver() {
        return playOver;
    }

    public void setPlayOver(boolean playOver) {
        this.playOver = playOver;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getRelationId() {
        return relationId;
    }

    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public int getReportNum() {
        return reportNum;
    }

    public void setReportNum(int reportNum) {
        this.reportNum = reportNum;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getShareMax() {
        return shareMax;
    }

    public void setShareMax(int shareMax) {
        this.shareMax = shareMax;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public int getShowReportNum() {
        return showReportNum;
    }

    public void setShowReportNum(int showReportNum) {
        this.showReportNum = showReportNum;
    }

    public String getSmallPictureFile() {
        return smallPictureFile;
    }

    public void setSmallPictureFile(String smallPictureFile) {
        this.smallPictureFile = smallPictureFile;
    }

    public double getStarNum() {
        return starNum;
    }

    public void setStarNum(double starNum) {
        this.starNum = starNum;
    }

    /**
     * starNumPercent is an int stored independently of the double starNum. Setting starNum to 4.5
     * leaves starNumPercent at whatever it held before.
     */
    public int getStarNumPercent() {
        return starNumPercent;
    }

    public void setStarNumPercent(int starNumPercent) {
        this.starNumPercent = starNumPercent;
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

    public int getTimeId() {
        return timeId;
    }

    public void setTimeId(int timeId) {
        this.timeId = timeId;
    }

    public int getTimeNum() {
        return timeNum;
    }

    public void setTimeNum(int timeNum) {
        this.timeNum = timeNum;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getWxbid() {
        return wxbid;
    }

    public void setWxbid(int wxbid) {
        this.wxbid = wxbid;
    }

    public String getCourseSubtype() {
        return courseSubtype;
    }

    public void setCourseSubtype(String courseSubtype) {
        this.courseSubtype = courseSubtype;
    }

    /**
     * Fields from here down are declared after the accessors that use them; Java resolves fields
     * regardless of their position in the class.
     */
    private int courseCount;
    private int score;
    private int seq;
    private int inClassStatus;
    private int inClassMark;
    private String compare;
    private int modifyuserid;
    private int auditUserId;
    private int timeNum; // 课程总时长
    /**
     * The id is stored as given; this class does not search for the nearest sub-course itself.
     */
    private int timeId; // 根据课程时间离当前时间最近的一个子课程id
    private int showOrder;
    /**
     * durationSum is independent of timeNum, and neither setter updates the other.
     */
    private int durationSum;
    private boolean enterPlay;
    private double starNum;
    private int starNumPercent;
    /**
     * setRemainNum does no bounds check, so a negative value passed in is kept as it is.
     */
    private int remainNum;
    private boolean playOver;

    private boolean playBack;
    /**
     * Like the other int fields, this reads 0 until its setter is called.
     */
    private int wxbid;
}
