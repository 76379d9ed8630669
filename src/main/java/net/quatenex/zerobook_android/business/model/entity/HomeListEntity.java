/*
 * Holds a home-list response on top of BaseEntity. data leads to a DataBean with three lists, of
 * WeCourseBean, VodBean and RecentCoursesBean items, and each recent course row can embed one
 * CourseTimeBean with its own times, status, fee and title. All types only store and return
 * values: lists and nested beans stay null until set, and getters hand back the stored reference,
 * not a copy. Unlike the nested types in EnterpriseClassEntity, the nested types here do not
 * implement Serializable.
 */
package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

import net.quatenex.zerobook_android.bean.VodBean;
import net.quatenex.zerobook_android.bean.WeCourseBean;

public class HomeListEntity extends BaseEntity {

    /**
     * The only field added here; it is null until setData runs, so a chain such as
     * getData().getVodList() must check both levels before use.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it is created without a HomeListEntity instance; RecentCoursesBean refers
     * to it through its courseTime field.
     */
    public static class CourseTimeBean {

        /**
         * begintime and endtime are longs while duration, durationSum and times are ints. Nothing
         * checks that endtime minus begintime agrees with duration, so the values are kept as
         * given.
         */
        private long begintime;
        /**
         * classStatus, timeStatus and past are three separate status-like fields, and none is
         * derived from another. A row can hold past = true with any classStatus or timeStatus.
         */
        private String classStatus;
        /**
         * Links to a course only by number; nothing here compares it with RecentCoursesBean.id, so
         * a mismatched pair is kept without complaint.
         */
        private int courseid;
        private int duration;
        /**
         * The accessors are isIsLive and setIsLive, so bean-style tools that go by method names
         * see a property named isLive. Renaming the field leaves those names unchanged.
         */
        private boolean isLive;
        private int reportNum;
        private long endtime;
        private int seq;
        private int times;
        /**
         * An int sum wraps past 2147483647, so adding 1 to that value gives -2147483648; totals
         * built outside this class must stay below that limit.
         */
        private int durationSum;
        private int id;
        /**
         * fee is an int while course rows hold prices as double, so 9.5 assigned here through a
         * cast is stored as 9.
         */
        private int fee;
        /**
         * title here is separate from the course row's courseName.
         */
        private String title;
        private int wxbId;
        private boolean past;
        /**
         * timeDay is a String and is never parsed here, so it need not agree with begintime.
         */
        private String timeDay;
        private int timeStatus;


        public String getTimeDay() {
            return timeDay;
        }

        public void setTimeDay(String timeDay) {
            this.timeDay = timeDay;
        }

        public int getTimeStatus() {
            return timeStatus;
        }

        public void setTimeStatus(int timeStatus) {
            this.timeStatus = timeStatus;
        }


        public boolean isPast() {
            return past;
        }

        public void setPast(boolean past) {
            this.past = past;
        }


        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getWxbId() {
            return wxbId;
        }

        public void setWxbId(int wxbId) {
            this.wxbId = wxbId;
        }


        public long getBegintime() {
            return begintime;
        }

        public void setBegintime(long begintime) {
            this.begintime = begintime;
        }

        public String getClassStatus() {
            return classStatus;
        }

        public void setClassStatus(String classStatus) {
            this.classStatus = classStatus;
        }

        public int getCourseid() {
            return courseid;
        }

        public void setCourseid(int courseid) {
            this.courseid = courseid;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public boolean isIsLive() {
            return isLive;
        }

        public void setIsLive(boolean isLive) {
            this.isLive = isLive;
        }

        public int getReportNum() {
            return reportNum;
        }

        public void setReportNum(int reportNum) {
            this.reportNum = reportNum;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public int getDurationSum() {
            return durationSum;
        }

        public void setDurationSum(int durationSum) {
            this.durationSum = durationSum;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Each list may be null independently. A null list and an empty one are different states, and
     * readers must handle each.
     */
    public static class DataBean {
        private List<WeCourseBean> vmList;//邀请卡
        /**
         * This class only stores the list reference and never reads its items.
         */
        private List<VodBean> vodList;
        /**
         * Kept in the order set; the showOrder and seq values on each row are not used here to
         * sort it.
         */
        private List<RecentCoursesBean> recentCourses;

        public List<RecentCoursesBean> getRecentCourses() {
            return recentCourses;
        }

        public void setRecentCourses(List<RecentCoursesBean> recentCourses) {
            this.recentCourses = recentCourses;
        }

        public List<WeCourseBean> getVmList() {
            return vmList;
        }

        public void setVmList(List<WeCourseBean> vmList) {
            this.vmList = vmList;
        }

        public List<VodBean> getVodList() {
            return vodList;
        }

        public void setVodList(List<VodBean> vodList) {
            this.vodList = vodList;
        }

        /**
         * Every primitive field defaults to 0 or false, so an absent value cannot be told apart
         * from a real zero or false.
         */
        public static class RecentCoursesBean {

            private int score;
            private int times;
            private String compare;
            private long begintime;
            /**
             * showOrder and seq are both int orderings that default to 0, so rows without them tie
             * when compared by either.
             */
            private int showOrder;
            /**
             * price, oldPrice and discountsPrice are separate doubles, and none is computed from
             * the others. Most decimal fractions have no exact double form: 0.1 + 0.2 gives
             * 0.30000000000000004, so exact equality between prices can fail.
             */
            private double price;
            private long endtime;
            /**
             * remainNum, reportNum and showReportNum are independent counters. ishaveReport is not
             * derived from reportNum being above 0, so they can disagree.
             */
            private int remainNum;
            private boolean ishaveReport;
            /**
             * id is an int here but a long in CourseEntity. Copying into CourseEntity widens
             * without loss, while the reverse needs a cast that keeps only the low 32 bits of
             * larger values.
             */
            private int id;
            private int reportNum;
            private String courseStatusMsg;
            private int inClassMark;
            /**
             * teaId is int here but long in EnterpriseClassEntity.CoursesBean, so the same cast
             * rule applies when moving ids between them.
             */
            private int teaId;
            private int showReportNum;
            private String courseName;
            private String teaRealName;
            private int inClassStatus;

            private boolean isLive;

            private String smallPictureFile;//小封面

            private int hotValue;
            private int createId;
            private int modifyuserid;
            /**
             * starNumPercent is an int and starNum a double; neither is computed from the other.
             */
            private int starNumPercent;
            private int courseCount;
            /**
             * shareMax is an int cap stored as given; nothing here compares isshare or any share
             * count against it.
             */
            private int shareMax;

            /**
             * corpId, createId, modifyuserid and auditUserId are plain ints; none is checked
             * against another.
             */
            private int corpId;
            /**
             * pictureFile and smallPictureFile are separate strings; neither falls back to the
             * other when null.
             */
            private String pictureFile;
            private boolean playBack;
            private boolean goReport;

            /**
             * courseIsEnd and isEnd are two separate flags; setting one leaves the other as it
             * was.
             */
            private boolean courseIsEnd;
            /**
             * Read through isIsCollect(), so the bean property here is isCollect. TeasBean's field
             * of the same name is exposed as collect through isCollect().
             */
            private boolean isCollect;
            private boolean enterPlay;

            private double oldPrice;

            private boolean isDoing;

            private boolean isEnd;
            /**
             * seq here is independent of courseTime.seq.
             */
            private int seq;

            /**
             * isshare is an int while the neighbouring flags are boolean; when unset it reads 0.
             */
            private int isshare;
            private boolean isMajor;

            /**
             * assistantId is int here, matching EnterpriseClassEntity.CoursesBean.
             */
            private int assistantId;

            private double discountsPrice;
            private int auditUserId;
            /**
             * Null until set. Its own durationSum, begintime and endtime are separate from this
             * row's fields of the same names.
             */
            private CourseTimeBean courseTime;

            /**
             * timeId and timeNum are plain ints, and no link to courseTime.id is enforced.
             */
            private int timeId;
            private int timeNum;
            /**
             * A double here but an int in AllTeacherEntity.TeasBean, so copying into TeasBean
             * needs a cast that drops the fraction, turning 4.5 into 4.
             */
            private double starNum;

            private boolean isVipCourse;


            /**
             * Spelled wxbid, so its accessors are getWxbid and setWxbid, unlike getWxbId in
             * CourseTimeBean; code switching between the two must use each spelling.
             */
            private int wxbid;
            private int relationId;
            private boolean hasSign;
            /**
             * couponUseId is 0 when unset, which cannot be told from a real id of 0.
             */
            private int couponUseId;
            /**
             * commentNum and fileNum are counts set directly; they are not counted from any list
             * held here.
             */
            private int commentNum;
            private int fileNum;//课件数据
            private int durationSum;
            private String courseSubtype;
            /**
             * playOver, playBack and enterPlay are separate flags, and no rule here ties them
             * together.
             */
            private boolean playOver;

            public boolean isHasSign() {
                return hasSign;
            }

            public void setHasSign(boolean hasSign) {
                this.hasSign = hasSign;
            }

            public String getCourseSubtype() {
                return courseSubtype;
            }

            public void setCourseSubtype(String courseSubtype) {
                this.courseSubtype = courseSubtype;
            }

            public boolean isPlayOver() {
                return playOver;
            }

            public void setPlayOver(boolean playOver) {
                this.playOver = playOver;
            }

            public double getOldPrice() {
                return oldPrice;
            }

            public void setOldPrice(double oldPrice) {
                this.oldPrice = oldPrice;
            }

            public boolean isEnterPlay() {
                return enterPlay;
            }

            public void setEnterPlay(boolean enterPlay) {
                this.enterPlay = enterPlay;
            }

            public boolean isCourseIsEnd() {
                return courseIsEnd;
            }

            public void setCourseIsEnd(boolean courseIsEnd) {
                this.courseIsEnd = courseIsEnd;
            }

            public boolean isIsCollect() {
                return isCollect;
            }

            public void setIsCollect(boolean isCollect) {
                this.isCollect = isCollect;
            }

            public String getSmallPictureFile() {
                return smallPictureFile;
            }

            public void setSmallPictureFile(String smallPictureFile) {
                this.smallPictureFile = smallPictureFile;
            }

            public int getHotValue() {
                return hotValue;
            }

            public void setHotValue(int hotValue) {
                this.hotValue = hotValue;
            }

            public int getCreateId() {
                return createId;
            }

            public void setCreateId(int createId) {
                this.createId = createId;
            }

            public int getModifyuserid() {
                return modifyuserid;
            }

            public void setModifyuserid(int modifyuserid) {
                this.modifyuserid = modifyuserid;
            }

            public int getStarNumPercent() {
                return starNumPercent;
            }

            public void setStarNumPercent(int starNumPercent) {
                this.starNumPercent = starNumPercent;
            }

            public int getCourseCount() {
                return courseCount;
            }

            public void setCourseCount(int courseCount) {
                this.courseCount = courseCount;
            }

            public int getShareMax() {
                return shareMax;
            }

            public void setShareMax(int shareMax) {
                this.shareMax = shareMax;
            }

            public int getCorpId() {
                return corpId;
            }

            public void setCorpId(int corpId) {
                this.corpId = corpId;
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

            public boolean isGoReport() {
                return goReport;
            }

            public void setGoReport(boolean goReport) {
                this.goReport = goReport;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public int getTimes() {
                return times;
            }

            public void setTimes(int times) {
                this.times = times;
            }

            public String getCompare() {
                return compare;
            }

            public void setCompare(String compare) {
                this.compare = compare;
            }

            public long getBegintime() {
                return begintime;
            }

            public void setBegintime(long begintime) {
                this.begintime = begintime;
            }

            public int getShowOrder() {
                return showOrder;
            }

            public void setShowOrder(int showOrder) {
                this.showOrder = showOrder;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public long getEndtime() {
                return endtime;
            }

            public void setEndtime(long endtime) {
                this.endtime = endtime;
            }

            public int getRemainNum() {
                return remainNum;
            }

            public void setRemainNum(int remainNum) {
                this.remainNum = remainNum;
            }

            /**
             * The accessor pair isIshaveReport and setIshaveReport gives bean-style tools a
             * property named ishaveReport.
             */
            public boolean isIshaveReport() {
                return ishaveReport;
            }

            public void setIshaveReport(boolean ishaveReport) {
                this.ishaveReport = ishaveReport;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getReportNum() {
                return reportNum;
            }

            public void setReportNum(int reportNum) {
                this.reportNum = reportNum;
            }

            public String getCourseStatusMsg() {
                return courseStatusMsg;
            }

            public void setCourseStatusMsg(String courseStatusMsg) {
                this.courseStatusMsg = courseStatusMsg;
            }

            public int getInClassMark() {
                return inClassMark;
            }

            public void setInClassMark(int inClassMark) {
                this.inClassMark = inClassMark;
            }

            public int getTeaId() {
                return teaId;
            }

            public void setTeaId(int teaId) {
                this.teaId = teaId;
            }

            public int getShowReportNum() {
                return showReportNum;
            }

            public void setShowReportNum(int showReportNum) {
                this.showReportNum = showReportNum;
            }

            public String getCourseName() {
                return courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public String getTeaRealName() {
                return teaRealName;
            }

            public void setTeaRealName(String teaRealName) {
                this.teaRealName = teaRealName;
            }

            public int getInClassStatus() {
                return inClassStatus;
            }

            public void setInClassStatus(int inClassStatus) {
                this.inClassStatus = inClassStatus;
            }

            public boolean isIsLive() {
                return isLive;
            }

            public void setIsLive(boolean isLive) {
                this.isLive = isLive;
            }

            public double getDiscountsPrice() {
                return discountsPrice;
            }

            public void setDiscountsPrice(double discountsPrice) {
                this.discountsPrice = discountsPrice;
            }

            public int getAssistantId() {
                return assistantId;
            }

            public void setAssistantId(int assistantId) {
                this.assistantId = assistantId;
            }

            public CourseTimeBean getCourseTime() {
                return courseTime;
            }

            /**
             * Stores the reference given, so later edits to that CourseTimeBean are visible
             * through this row.
             */
            public void setCourseTime(CourseTimeBean courseTime) {
                this.courseTime = courseTime;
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

            public double getStarNum() {
                return starNum;
            }

            public void setStarNum(double starNum) {
                this.starNum = starNum;
            }

            public boolean isIsMajor() {
                return isMajor;
            }

            public void setIsMajor(boolean isMajor) {
                this.isMajor = isMajor;
            }

            public boolean isIsEnd() {
                return isEnd;
            }

            public void setIsEnd(boolean isEnd) {
                this.isEnd = isEnd;
            }

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public int getIsshare() {
                return isshare;
            }

            public void setIsshare(int isshare) {
                this.isshare = isshare;
            }

            public int getWxbid() {
                return wxbid;
            }

            public void setWxbid(int wxbid) {
                this.wxbid = wxbid;
            }

            public boolean isIsDoing() {
                return isDoing;
            }

            public void setIsDoing(boolean isDoing) {
                this.isDoing = isDoing;
            }

            public int getRelationId() {
                return relationId;
            }

            public void setRelationId(int relationId) {
                this.relationId = relationId;
            }

            public int getCouponUseId() {
                return couponUseId;
            }

            public void setCouponUseId(int couponUseId) {
                this.couponUseId = couponUseId;
            }

            public int getCommentNum() {
                return commentNum;
            }

            public void setCommentNum(int commentNum) {
                this.commentNum = commentNum;
            }

            public int getFileNum() {
                return fileNum;
            }

            public void setFileNum(int fileNum) {
                this.fileNum = fileNum;
            }

            public int getAuditUserId() {
                return auditUserId;
            }

            public void setAuditUserId(int auditUserId) {
                this.auditUserId = auditUserId;
            }

            /**
             * Like the other is-prefixed fields, isVipCourse is read through isIsVipCourse(), so
             * its bean property keeps the is prefix.
             */
            public boolean isIsVipCourse() {
                return isVipCourse;
            }

            public void setIsVipCourse(boolean isVipCourse) {
                this.isVipCourse = isVipCourse;
            }

            /**
             * This row's durationSum is not refreshed from courseTime.getDurationSum(); each holds
             * whatever value it was given.
             */
            public int getDurationSum() {
                return durationSum;
            }

            public void setDurationSum(int durationSum) {
                this.durationSum = durationSum;
            }
        }
    }
}
