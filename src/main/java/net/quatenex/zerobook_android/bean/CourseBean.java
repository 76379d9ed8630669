/*
 * Holds one course record as plain mutable state. The record covers identity, teacher and
 * assistant, schedule times, sharing settings, pricing, media file references, audit state and
 * per-user flags. Every method is a bare getter or setter over one field, with no validation,
 * defaulting or cross-field logic. Any consistency between related fields, such as price against
 * oldPrice or isEnd against courseIsEnd, is left to whoever fills the object. Unset primitives
 * read as 0 or false and unset strings as null, so callers must tell these apart from real values
 * themselves.
 */
package net.quatenex.zerobook_android.bean;

/**
 * No constructor is declared, so an instance starts from Java's default values and is filled field
 * by field through the setters.
 */
public class CourseBean {
	private long id;
	private long corpId;
	/**
	 * dCorpId is text while corpId is numeric; the two are stored independently, and neither
	 * setter touches the other.
	 */
	private String dCorpId;// 笔尖ID
	private long teaId;// 任课老师
	private String teaRealname;
	private long assistantId;// 助手用户ID
	private int times;// 课时数
	private String tag;// 课程标签
	private String sortNo;// 课程分类
	/**
	 * Stored as an int, so an instance whose setter was never called holds 0, which is neither of
	 * the two listed codes; code branching on 1 or 2 needs a path for 0.
	 */
	private int wxbid;// 1=在线听课，2=在线练习
	private long auditUserId;// 审核人
	private String auditName;
	/**
	 * Kept as an int switch rather than a boolean, so checks compare against a number; it reads 0
	 * until set.
	 */
	private int isshare;// 是否分享 总开关
	private String shareGuid;// 分享GUID
	private String shareCode;// 分享二维码
	private int shareMax;// 分享最大人数
	private long createId;
	private int commentNum;
	private int reportNum;
	private int hotValue;
	private String pictureFile; // 封面图
	private String smallPictureFile;//小图封面
	private boolean goReport; // 是否提交报名
	private String assistantName;
	private long createtime;
	private boolean enterPlay;// 进入课前宣传
	private int seq; // 排序
	private String introduction; // 介绍
	private boolean hasSign; // 是否签到
	private boolean isCollect; // 是否收藏
	private boolean playBack; // 有回放
	private String courseStatusMsg; // 状态描述
	/**
	 * Declared boolean even though the note speaks of 0 and 1, so the value here is only true or
	 * false and starts false.
	 */
	private boolean isDoing; // 进行中。0否1是
	private boolean isEnd;
	/**
	 * Both prices are doubles kept side by side; no method here computes a discount or a
	 * difference from them.
	 */
	private double price; // 当前价格
	private double oldPrice; // 原价
	/**
	 * Like createtime, modifytime, publicTime and reportBegintime, these are raw long values with
	 * no conversion in this class, and 0 means never set.
	 */
	private long begintime; // 开课时间
	private long endtime; // 结课时间
	/**
	 * A separate field from teaRealname above, differing only in the case of one letter. Each has
	 * its own getter and setter, and setting one leaves the other unchanged.
	 */
	private String teaRealName;
	/**
	 * The type code is held as text, so comparisons must use strings such as "2" rather than the
	 * number 2.
	 */
	private String courseType; // 课程类型:0=音频课，1=视频课，2=直播课，3=签单
	private boolean courseIsEnd;
	/**
	 * The meaning of a code depends on courseType. For example, "2" is a paid series course under
	 * the video list but a different offer under the audio list.
	 */
	private String courseSubtype; //视频课:0=付费单课,1=免费单课,2=付费系列课,3=免费系列课 音频课:0=付费单课,1=免费单课,2=1元单餐
	private String courseName;
	private boolean isLive;// true正在直播（未开始/直播中）
	private long modifytime;
	private String videoFile;//视频URL
	private String publicType;//公开课 有取值为1
	private boolean playOver;//是否播放完毕
	private boolean ishaveReport;//是否有报名 1是0否
	private boolean isVipCourse;//(是否是会员课程:0否1是)
	private boolean isMajor;//调查是否维修(true:不需要调查)
	private String isHide; //是否隐藏
	private String status;
	private long publicTime;//公开课时间
	private String remark; // 到期提示
	private long reportBegintime;//报课开始时间
	/**
	 * Held as text, including the negative code "-1", so status checks must compare strings.
	 */
	private String auditStatus;//课程审核状态（-1未提交未通过，0未提交待审核，1=已通过审核，2=审核未通过）
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCorpId() {
		return corpId;
	}

	public void setCorpId(long corpId) {
		this.corpId = corpId;
	}

	/**
	 * The accessor names keep the field's lower-case second letter, giving getdCorpId and
	 * setdCorpId rather than getDCorpId.
	 */
	public String getdCorpId() {
		return dCorpId;
	}

	public void setdCorpId(String dCorpId) {
		this.dCorpId = dCorpId;
	}

	public long getTeaId() {
		return teaId;
	}

	public void setTeaId(long teaId) {
		this.teaId = teaId;
	}

	public String getTeaRealname() {
		return teaRealname;
	}

	public void setTeaRealname(String teaRealname) {
		this.teaRealname = teaRealname;
	}

	public long getAssistantId() {
		return assistantId;
	}

	public void setAssistantId(long assistantId) {
		this.assistantId = assistantId;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSortNo() {
		return sortNo;
	}

	public void setSortNo(String sortNo) {
		this.sortNo = sortNo;
	}

	public int getWxbid() {
		return wxbid;
	}

	public void setWxbid(int wxbid) {
		this.wxbid = wxbid;
	}

	public long getAuditUserId() {
		return auditUserId;
	}

	public void setAuditUserId(long auditUserId) {
		this.auditUserId = auditUserId;
	}

	public String getAuditName() {
		return auditName;
	}

	public void setAuditName(String auditName) {
		this.auditName = auditName;
	}

	public int getIsshare() {
		return isshare;
	}

	public void setIsshare(int isshare) {
		this.isshare = isshare;
	}

	public String getShareGuid() {
		return shareGuid;
	}

	public void setShareGuid(String shareGuid) {
		this.shareGuid = shareGuid;
	}

	public String getShareCode() {
		return shareCode;
	}

	public void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}

	public int getShareMax() {
		return shareMax;
	}

	public void setShareMax(int shareMax) {
		this.shareMax = shareMax;
	}

	public long getCreateId() {
		return createId;
	}

	public void setCreateId(long createId) {
		this.createId = createId;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getReportNum() {
		return reportNum;
	}

	public void setReportNum(int reportNum) {
		this.reportNum = reportNum;
	}

	public int getHotValue() {
		return hotValue;
	}

	public void setHotValue(int hotValue) {
		this.hotValue = hotValue;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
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

	public long getBegintime() {
		return begintime;
	}

	public void setBegintime(long begintime) {
		this.begintime = begintime;
	}

	/**
	 * courseIsEnd is a separate flag from isEnd, and the class does not keep the two in step.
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

	/**
	 * createName is declared at the end of the class; a field's position has no effect on the
	 * accessors that use it.
	 */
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

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	/**
	 * The getter and setter drop the "is" prefix from the field name, giving isCollect() and
	 * setCollect. The same pattern is used for isDoing, isEnd, isLive, isMajor and isVipCourse, so
	 * tools following JavaBeans naming see a property called collect rather than isCollect.
	 */
	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public boolean isDoing() {
		return isDoing;
	}

	public void setDoing(boolean isDoing) {
		this.isDoing = isDoing;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	/**
	 * isHide is a String, not a boolean, so a hidden check compares text, and an unset value is
	 * null.
	 */
	public String getIsHide() {
		return isHide;
	}

	public void setIsHide(String isHide) {
		this.isHide = isHide;
	}

	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

	public boolean isMajor() {
		return isMajor;
	}

	public void setMajor(boolean isMajor) {
		this.isMajor = isMajor;
	}

	public boolean isVipCourse() {
		return isVipCourse;
	}

	public void setVipCourse(boolean isVipCourse) {
		this.isVipCourse = isVipCourse;
	}

	/**
	 * The getter reuses the field name unchanged, while the setter adds "set" and capitalises the
	 * first letter.
	 */
	public boolean ishaveReport() {
		return ishaveReport;
	}

	public void setIshaveReport(boolean ishaveReport) {
		this.ishaveReport = ishaveReport;
	}

	public long getModifytime() {
		return modifytime;
	}

	public void setModifytime(long modifytime) {
		this.modifytime = modifytime;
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

	public String getSmallPictureFile() {
		return smallPictureFile;
	}

	public void setSmallPictureFile(String smallPictureFile) {
		this.smallPictureFile = smallPictureFile;
	}

	/**
	 * starNum is a double, so a rating such as 4.5 is kept with its fraction.
	 */
	public double getStarNum() {
		return starNum;
	}

	public void setStarNum(double starNum) {
		this.starNum = starNum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTeaRealName() {
		return teaRealName;
	}

	public void setTeaRealName(String teaRealName) {
		this.teaRealName = teaRealName;
	}

	public String getVideoFile() {
		return videoFile;
	}

	public void setVideoFile(String videoFile) {
		this.videoFile = videoFile;
	}

	/**
	 * These fields are declared after the accessors; Java resolves fields regardless of their
	 * position, so moving these lines changes nothing.
	 */
	private String createName;
	private double starNum;
}
