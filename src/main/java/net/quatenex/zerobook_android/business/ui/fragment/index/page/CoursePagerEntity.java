/*
 * Models a paged server response: the outer entity adds a single data payload to BaseEntity, the
 * payload carries page counters and two lists, and two nested classes describe the list elements.
 * Each field has a plain getter and setter. Nothing validates or derives any value, so each reads
 * back exactly as last set, or as Java's 0, false or null if never set. Callers reach the counters
 * and lists through getData(), which is null until setData runs. Each list element exposes its
 * values only through its own accessors.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index.page;

import java.util.List;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

/**
 * Adds the payload next to whatever BaseEntity defines; no method here reads or changes anything
 * inherited.
 */
public class CoursePagerEntity extends BaseEntity {

    /**
     * Stays null until setData runs. setData stores the given object itself, so later changes to
     * it show through getData.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds paging counters next to two independent lists. Nothing here requires the list sizes to
     * agree with the counters or with each other.
     */
    public static class DataBean {

        /**
         * Stored as given with no range check. An unset value reads 0, so a reader can't tell a
         * missing page number from page zero.
         */
        private int currentPage;
        /**
         * Also unchecked against currentPage; for example, currentPage 3 with totalPage 2 is kept
         * as is, so any bound check belongs to the caller.
         */
        private int totalPage;
        /**
         * Null until set. An unset list and an empty list are different states, so a reader that
         * iterates it needs to handle null.
         */
        private List<CoursesBean> courses;
        /**
         * Elements are VodListBean. This list and courses are set and read separately, and either
         * may be null while the other is filled.
         */
        private List<VodListBean> vodList;

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<CoursesBean> getCourses() {
            return courses;
        }

        /**
         * Keeps the caller's list reference rather than a copy, so adding to that list afterwards
         * changes what getCourses returns.
         */
        public void setCourses(List<CoursesBean> courses) {
            this.courses = courses;
        }

        public List<VodListBean> getVodList() {
            return vodList;
        }

        /**
         * Same reference handling as setCourses: the list passed in is the one later returned.
         */
        public void setVodList(List<VodListBean> vodList) {
            this.vodList = vodList;
        }

    }

    /**
     * One element of the courses list: a flat set of fields with accessors only. Any rule about
     * which combinations of values make sense lives with the code that fills or reads it.
     */
    public static class CoursesBean {

        /**
         * Identifier fields in this class are long, except modifyuserid further down, which is
         * int.
         */
        private long assistantId;
        private String assistantName;
        private String auditStatus;
        private long auditUserId;
        /**
         * begintime, endtime, createtime, modifytime, publicTime and reportBegintime are plain
         * longs. This class fixes no unit or epoch, and an unset one reads 0.
         */
        private long begintime;
        private int commentNum;
        private long corpId;
        private long couponUseId;
        private int courseCount;
        private boolean courseIsEnd;
        private String courseName;
        private String courseStatusMsg;
        private String courseSubtype;
        private String courseType;
        private long createId;
        private String createName;
        private long createtime;
        /**
         * Independent of price and oldPrice; no accessor here computes one price from another.
         */
        private double discountsPrice;
        private int durationSum;
        private long endtime;
        private boolean enterPlay;
        private int fileNum;
        private boolean goReport;
        private boolean hasSign;
        private int hotValue;
        private long id;
        /**
         * inClassMark and inClassStatus are ints with no fixed set of values here; an unset one
         * reads 0.
         */
        private int inClassMark;
        private int inClassStatus;
        private String introduction;
        /**
         * Its accessors are isCollect and setCollect, following the bean convention for booleans,
         * so a property-based mapper sees the name collect while field-based access sees
         * isCollect. isDoing, isEnd, isLive, isMajor and isVipCourse follow the same pattern.
         */
        private boolean isCollect;
        private boolean isDoing;
        private boolean isEnd;
        /**
         * A String, unlike the boolean is-fields beside it, so its accessors are getIsHide and
         * setIsHide.
         */
        private String isHide;
        private boolean isLive;
        private boolean isMajor;
        private boolean isVipCourse;
        private boolean ishaveReport;
        /**
         * An int with getIsshare and setIsshare, not a boolean.
         */
        private int isshare;
        private long modifytime;
        /**
         * An int, so it holds only values within int range, unlike the long ids around it.
         */
        private int modifyuserid;
        private double oldPrice;
        /**
         * Stored as given; this class gives no special meaning to an empty or any other value.
         */
        private String pictureFile;
        private boolean playBack;
        private boolean playOver;
        /**
         * A double next to the separate priceStr text. setPrice does not touch priceStr, so both
         * must be set for them to agree.
         */
        private double price;
        private long publicTime;
        private String publicType;
        private long relationId;
        /**
         * An int with no lower bound here; nothing stops a negative value from being stored.
         */
        private int remainNum;
        private String remark;
        private long reportBegintime;
        private int reportNum;
        private int score;
        private int seq;
        private int shareMax;
        private int showOrder;
        private int showReportNum;
        /**
         * Kept apart from pictureFile; neither falls back to the other when empty.
         */
        private String smallPictureFile;
        /**
         * starNum is a double and starNumPercent is an int. Neither is computed from the other
         * here, so each must be set on its own.
         */
        private double starNum;
        private int starNumPercent;
        private String status;
        private long teaId;
        private String teaRealName;
        private long timeId;
        private int timeNum;
        private int times;
        private String videoFile;
        private long wxbid;
        /**
         * A plain String; no method here compares anything with it.
         */
        private String compare;

        /**
         * priceStr is declared after these accessors. Java lets a method use a field declared
         * later in the class, so the order has no effect.
         */
        public String getPriceStr() {
            return priceStr;
        }

        public void setPriceStr(String priceStr) {
            this.priceStr = priceStr;
        }

        /**
         * Text form of the price, filled separately from the double. For example, setting price to
         * 59.0 leaves priceStr null until setPriceStr runs.
         */
        private String priceStr;

        public String getOldPriceStr() {
            return oldPriceStr;
        }

        public void setOldPriceStr(String oldPriceStr) {
            this.oldPriceStr = oldPriceStr;
        }

        /**
         * Text form of oldPrice with the same independence: changing one never changes the other.
         */
        private String oldPriceStr;

        public long getAssistantId() {
            return assistantId;
        }

        public void setAssistantId(long assistantId) {
            this.assistantId = assistantId;
        }

        public String getAssistantName() {
            return assistantName;
        }

        public void setAssistantName(String assistantName) {
            this.assistantName = assistantName;
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(String auditStatus) {
            this.auditStatus = auditStatus;
        }

        public long getAuditUserId() {
            return auditUserId;
        }

        public void setAuditUserId(long auditUserId) {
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

        public long getCorpId() {
            return corpId;
        }

        public void setCorpId(long corpId) {
            this.corpId = corpId;
        }

        public long getCouponUseId() {
            return couponUseId;
        }

        public void setCouponUseId(long couponUseId) {
            this.couponUseId = couponUseId;
        }

        public int getCourseCount() {
            return courseCount;
        }

        public void setCourseCount(int courseCount) {
            this.courseCount = courseCount;
        }

        /**
         * Reads courseIsEnd, a separate field from isEnd; the two can hold different values
         * because nothing here keeps them in step.
         */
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

        public String getCourseSubtype() {
            return courseSubtype;
        }

        public void setCourseSubtype(String courseSubtype) {
            this.courseSubtype = courseSubtype;
        }

        public String getCourseType() {
            return courseType;
        }

        public void setCourseType(String courseType) {
            this.courseType = courseType;
        }

        public long getCreateId() {
            return createId;
        }

        public void setCreateId(long createId) {
            this.createId = createId;
        }

        public String getCreateName() {
            return createName;
        }

        public void setCreateName(String createName) {
            this.createName = createName;
        }

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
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

        public long getId() {
            return id;
        }

        public void setId(long id) {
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

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        /**
         * The setter's parameter is named collect and is assigned without this., which works only
         * because the names differ.
         */
        public boolean isCollect() {
            return isCollect;
        }

        public void setCollect(boolean collect) {
            isCollect = collect;
        }

        public boolean isDoing() {
            return isDoing;
        }

        public void setDoing(boolean doing) {
            isDoing = doing;
        }

        /**
         * Returns the isEnd field, not courseIsEnd.
         */
        public boolean isEnd() {
            return isEnd;
        }

        public void setEnd(boolean end) {
            isEnd = end;
        }

        public String getIsHide() {
            return isHide;
        }

        public void setIsHide(String isHide) {
            this.isHide = isHide;
        }

        public boolean isLive() {
            return isLive;
        }

        public void setLive(boolean live) {
            isLive = live;
        }

        public boolean isMajor() {
            return isMajor;
        }

        public void setMajor(boolean major) {
            isMajor = major;
        }

        public boolean isVipCourse() {
            return isVipCourse;
        }

        public void setVipCourse(boolean vipCourse) {
            isVipCourse = vipCourse;
        }

        /**
         * The getter keeps the field's own name, ishaveReport, while the setter is
         * setIshaveReport; callers have to use these exact names.
         */
        public boolean ishaveReport() {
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

        /**
         * Returns int to match its field, where the other id getters return long.
         */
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

        public long getPublicTime() {
            return publicTime;
        }

        public void setPublicTime(long publicTime) {
            this.publicTime = publicTime;
        }

        public String getPublicType() {
            return publicType;
        }

        public void setPublicType(String publicType) {
            this.publicType = publicType;
        }

        public long getRelationId() {
            return relationId;
        }

        public void setRelationId(long relationId) {
            this.relationId = relationId;
        }

        public int getRemainNum() {
            return remainNum;
        }

        public void setRemainNum(int remainNum) {
            this.remainNum = remainNum;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public long getReportBegintime() {
            return reportBegintime;
        }

        public void setReportBegintime(long reportBegintime) {
            this.reportBegintime = reportBegintime;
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

        public int getStarNumPercent() {
            return starNumPercent;
        }

        public void setStarNumPercent(int starNumPercent) {
            this.starNumPercent = starNumPercent;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public long getTeaId() {
            return teaId;
        }

        public void setTeaId(long teaId) {
            this.teaId = teaId;
        }

        public String getTeaRealName() {
            return teaRealName;
        }

        public void setTeaRealName(String teaRealName) {
            this.teaRealName = teaRealName;
        }

        public long getTimeId() {
            return timeId;
        }

        public void setTimeId(long timeId) {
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

        public String getVideoFile() {
            return videoFile;
        }

        public void setVideoFile(String videoFile) {
            this.videoFile = videoFile;
        }

        public long getWxbid() {
            return wxbid;
        }

        public void setWxbid(long wxbid) {
            this.wxbid = wxbid;
        }

        public String getCompare() {
            return compare;
        }

        public void setCompare(String compare) {
            this.compare = compare;
        }

        /**
         * The accessors for modifytime sit at the end of the class, away from its field; their
         * position has no effect.
         */
        public long getModifytime() {
            return modifytime;
        }

        public void setModifytime(long modifytime) {
            this.modifytime = modifytime;
        }
    }

    /**
     * One element of vodList. It offers getter names that VideoViewHolder reads from VodBean:
     * getPictureFile, getVodName, getTeaRealName, getVideoNum, getPrice, getOldPrice, getPriceStr,
     * getOldPriceStr and getId. It is a separate class, though, so an instance can't be passed to
     * bindData as is.
     */
    public static class VodListBean {

        private long corpId;
        private long createId;
        private String createName;
        /**
         * Timestamps here are createTime, modifyTime and publishTime in camel case, unlike
         * CoursesBean's createtime and modifytime. Code that reads both types must use each
         * class's own accessor names.
         */
        private long createTime;
        private int finishNum;
        private boolean goReport;
        /**
         * An int with no range check; an unset value reads 0.
         */
        private int hotValue;
        private long id;
        private String introduction;
        private String isPublish;
        private int learnNum;
        /**
         * A long, while totalDuration and playDuration are int; nothing here relates the three.
         */
        private long minTotalDuration;
        private long modifyTime;
        /**
         * An int, as with CoursesBean's modifyuserid, though spelled modifyUserid here.
         */
        private int modifyUserid;
        /**
         * A double kept apart from oldPriceStr, as in CoursesBean; neither setter updates the
         * other.
         */
        private double oldPrice;
        private String pictureFile;
        private int playDuration;
        private double price;
        private String publicType;

        public String getPriceStr() {
            return priceStr;
        }

        public void setPriceStr(String priceStr) {
            this.priceStr = priceStr;
        }

        /**
         * Text price set independently of price; it reads null even when price is set.
         */
        private String priceStr;

        public String getOldPriceStr() {
            return oldPriceStr;
        }

        public void setOldPriceStr(String oldPriceStr) {
            this.oldPriceStr = oldPriceStr;
        }

        /**
         * Text form of oldPrice, likewise null until its own setter runs.
         */
        private String oldPriceStr;

        private long publishTime;
        private int reportNum;
        private long teaId;
        private String teaRealName;
        private int totalDuration;
        /**
         * A count stored as an int with no range check. An unset value reads 0, and a negative one
         * is kept as given.
         */
        private int videoNum;
        private String vodName;
        private String vodSubtype;
        /**
         * vodType and vodSubtype are Strings with no fixed set of values here.
         */
        private String vodType;

        public long getCorpId() {
            return corpId;
        }

        public void setCorpId(long corpId) {
            this.corpId = corpId;
        }

        public long getCreateId() {
            return createId;
        }

        public void setCreateId(long createId) {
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

        public long getId() {
            return id;
        }

        public void setId(long id) {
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

        public long getMinTotalDuration() {
            return minTotalDuration;
        }

        public void setMinTotalDuration(long minTotalDuration) {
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

        public long getTeaId() {
            return teaId;
        }

        public void setTeaId(long teaId) {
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

        /**
         * The accessors for vodType come before those of vodSubtype, the reverse of field order;
         * the order has no effect.
         */
        public String getVodType() {
            return vodType;
        }

        public void setVodType(String vodType) {
            this.vodType = vodType;
        }

        /**
         * No equals or hashCode is defined in this class, so instances compare by identity.
         * contains or indexOf on vodList finds only the same instance, not another one holding
         * equal values.
         */
        public String getVodSubtype() {
            return vodSubtype;
        }

        public void setVodSubtype(String vodSubtype) {
            this.vodSubtype = vodSubtype;
        }
    }
}
