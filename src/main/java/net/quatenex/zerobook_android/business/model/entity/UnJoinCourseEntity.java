/*
 * Holds a status code and message plus, under data, the page position, a playback time value and
 * the list of courses. Each course is a flat CoursesBean with dozens of fields covering pricing,
 * audit, timing, status flags, counts and the people involved. There is no logic anywhere, so
 * values are kept exactly as set: unset ints read 0, booleans read false, and Strings and lists
 * read null. The class does not extend BaseEntity and declares its own code and msg.
 */
package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

public class UnJoinCourseEntity {

    /**
     * code is a String, not a number, so a success check compares text, and a missing code leaves
     * it null.
     */
    private String code;
    /**
     * data is null until set, so callers check it before reading page numbers or courses.
     */
    private DataBean data;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Carries the paging state and the course rows. currentPage and totalPage are independent
     * ints, and nothing keeps one within the other.
     */
    public static class DataBean {

        private int currentPage;
        private int totalPage;
        /**
         * validBackPlayTime is kept as raw text. Nothing here parses it or checks its format, so
         * any conversion happens where it is read.
         */
        private String validBackPlayTime;
        /**
         * getCourses hands back this same list object, so callers that add or remove rows change
         * the data held here.
         */
        private List<CoursesBean> courses;

        public String getValidBackPlayTime() {
            return validBackPlayTime;
        }

        public void setValidBackPlayTime(String validBackPlayTime) {
            this.validBackPlayTime = validBackPlayTime;
        }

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

        public void setCourses(List<CoursesBean> courses) {
            this.courses = courses;
        }

        /**
         * Mirrors one course record field for field. Every accessor reads or writes only its own
         * field, so no field affects another inside this class.
         */
        public static class CoursesBean {

            /**
             * Ids such as assistantId, auditUserId, corpId, createId and teaId are ints that read
             * 0 when absent, so 0 cannot be told apart from a missing id.
             */
            private int assistantId;
            /**
             * assistantName, auditName, createName and teaRealName are stored beside their ids,
             * and nothing here keeps a name in step with its id.
             */
            private String assistantName;
            private String auditName;
            /**
             * auditStatus and status are Strings with no allowed values listed here, so they read
             * null when unset and are compared as text.
             */
            private String auditStatus;
            private int auditUserId;
            /**
             * begintime and endtime are longs, with no check that one comes before the other.
             */
            private long begintime;
            /**
             * commentNum, courseCount, durationSum, fileNum and hotValue are ints with no lower
             * bound, so a negative value passed to a setter is stored unchanged.
             */
            private int commentNum;
            private int corpId;
            /**
             * couponUseId and relationId are ints that read 0 when unset, and nothing here checks
             * that they refer to anything.
             */
            private int couponUseId;
            private int courseCount;
            private String courseName;
            private String courseStatusMsg;
            /**
             * courseSubtype, courseType and publicType are free text with no allowed values
             * defined here.
             */
            private String courseSubtype;
            private String courseType;
            private int createId;
            private String createName;
            /**
             * createtime keeps its lowercase spelling, and its accessors follow it, as in
             * getCreatetime.
             */
            private long createtime;
            /**
             * dcorpId is a String while corpId is an int, so the two are not directly comparable,
             * and converting one to the other needs parsing.
             */
            private String dcorpId;
            /**
             * discountsPrice, oldPrice and price are ints, so they hold whole numbers only.
             * Nothing here checks that a discounted price is below the old one.
             */
            private int discountsPrice;
            private int durationSum;
            private long endtime;
            /**
             * Boolean flags such as enterPlay, goReport, hasSign, playBack and playOver read false
             * when unset, so a missing value looks the same as an explicit false.
             */
            private boolean enterPlay;
            private int fileNum;
            private boolean goReport;
            private boolean hasSign;
            private int hotValue;
            /**
             * id is an int here, whereas the course rows in IndexPagerEntity use a long id.
             * Passing this id there widens without loss, but going the other way needs a range
             * check.
             */
            private int id;
            /**
             * inClassMark and inClassStatus are bare int codes with no constants defined here.
             */
            private int inClassMark;
            private int inClassStatus;
            /**
             * introduction holds text as given, with no length limit applied here.
             */
            private String introduction;
            /**
             * Flags named with an is prefix get accessors such as isIsCollect and setIsCollect.
             * Bean-style tools therefore see properties like isCollect, isDoing and isEnd,
             * matching the field names.
             */
            private boolean isCollect;
            private boolean isDoing;
            private boolean isEnd;
            /**
             * isHide is a String, unlike the boolean is-flags around it, so it is null when unset
             * and any test on it compares text.
             */
            private String isHide;
            private boolean isLive;
            private boolean isMajor;
            /**
             * isVipCourse and isMajor follow the same is-prefix pattern, so their getters are
             * isIsVipCourse and isIsMajor.
             */
            private boolean isVipCourse;
            /**
             * ishaveReport keeps a lowercase h, giving the accessors isIshaveReport and
             * setIshaveReport.
             */
            private boolean ishaveReport;
            /**
             * isshare is an int, not a boolean, so any check on it compares numbers. shareMax is
             * also a plain int, and no link between the two is enforced here.
             */
            private int isshare;
            private long modifytime;
            /**
             * modifyuserid and modifytime keep their lowercase spelling, and their accessors
             * follow it, as in getModifyuserid.
             */
            private int modifyuserid;
            private int oldPrice;
            /**
             * pictureFile and smallPictureFile are separate Strings. The accessors for pictureFile
             * sit at the end of the class, outside the alphabetical order of the rest.
             */
            private String pictureFile;
            private boolean playBack;
            private boolean playOver;
            private int price;
            private String publicType;
            private int relationId;
            /**
             * reportNum and showReportNum are independent ints, and nothing here derives one from
             * the other.
             */
            private int reportNum;
            /**
             * score is an int, so a fractional rating cannot be held here.
             */
            private int score;
            /**
             * seq and showOrder are plain ints. This class defines no comparison, so any sorting
             * by them happens where the rows are used.
             */
            private int seq;
            private int shareMax;
            private int showOrder;
            private int showReportNum;
            private String smallPictureFile;
            /**
             * starNumPercent is an int, so a percentage is held as a whole number. Nothing keeps
             * it within 0 to 100 or ties it to starNum or score.
             */
            private int starNum;
            private int starNumPercent;
            private String status;
            private int teaId;
            private String teaRealName;
            /**
             * timeId, timeNum and times are separate ints with no relation enforced among them.
             */
            private int timeId;
            private int timeNum;
            private int times;
            private int wxbid;

            public int getAssistantId() {
                return assistantId;
            }

            public void setAssistantId(int assistantId) {
                this.assistantId = assistantId;
            }

            public String getAssistantName() {
                return assistantName;
            }

            public void setAssistantName(String assistantName) {
                this.assistantName = assistantName;
            }

            public String getAuditName() {
                return auditName;
            }

            public void setAuditName(String auditName) {
                this.auditName = auditName;
            }

            public String getAuditStatus() {
                return auditStatus;
            }

            public void setAuditStatus(String auditStatus) {
                this.auditStatus = auditStatus;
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

            public long getCreatetime() {
                return createtime;
            }

            public void setCreatetime(long createtime) {
                this.createtime = createtime;
            }

            public String getDcorpId() {
                return dcorpId;
            }

            public void setDcorpId(String dcorpId) {
                this.dcorpId = dcorpId;
            }

            public int getDiscountsPrice() {
                return discountsPrice;
            }

            public void setDiscountsPrice(int discountsPrice) {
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

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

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

            public String getIsHide() {
                return isHide;
            }

            public void setIsHide(String isHide) {
                this.isHide = isHide;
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

            public long getModifytime() {
                return modifytime;
            }

            public void setModifytime(long modifytime) {
                this.modifytime = modifytime;
            }

            public int getModifyuserid() {
                return modifyuserid;
            }

            public void setModifyuserid(int modifyuserid) {
                this.modifyuserid = modifyuserid;
            }

            public int getOldPrice() {
                return oldPrice;
            }

            public void setOldPrice(int oldPrice) {
                this.oldPrice = oldPrice;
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

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public String getPublicType() {
                return publicType;
            }

            public void setPublicType(String publicType) {
                this.publicType = publicType;
            }

            public int getRelationId() {
                return relationId;
            }

            public void setRelationId(int relationId) {
                this.relationId = relationId;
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

            public int getStarNum() {
                return starNum;
            }

            public void setStarNum(int starNum) {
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

            /**
             * Placed last, but these accessors behave like every other pair, reading and writing
             * only pictureFile.
             */
            public String getPictureFile() {
                return pictureFile;
            }

            public void setPictureFile(String pictureFile) {
                this.pictureFile = pictureFile;
            }
        }
    }
}
