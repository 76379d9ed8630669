/*
 * Holds one teacher record as private fields, each read and written only through a getter and
 * setter that return or assign it unchanged, with no checks, defaults or derived values. The
 * fields are declared in two blocks, one at the top and one after the first group of accessors.
 * Java resolves fields by name wherever they are declared, so the smallPhotoFile accessors compile
 * even though the field comes later. Unset numbers read as 0, unset text and lists as null, and
 * the collect flag as false, so a missing value cannot be told from a real zero.
 */
package net.quatenex.zerobook_android.bean;

import java.util.List;

public class TeacherBean {
    private String realname;
    private String teacherRank;
    private int courseNum;
    private int fansNum;
    private int talkNum;
    private String tagShow;
    /**
     * starNum is a double, so fractional values such as 4.5 are kept; every other number in this
     * class is an int or, for the id, a long.
     */
    private double starNum;
    /**
     * The id is a long here, whereas VodBean keeps its id as an int, so an id copied between the
     * two must fit in the int range.
     */
    private long id;
    /**
     * The field is named isCollect but its accessors are isCollect() and setCollect(), so a mapper
     * that binds by field name sees the key isCollect, while one that follows bean accessors sees
     * a property named collect.
     */
    private boolean isCollect;
    private int itemType;

    /**
     * Reads smallPhotoFile, which is declared further down with the second block of fields.
     */
    public String getSmallPhotoFile() {
        return smallPhotoFile;
    }

    public void setSmallPhotoFile(String smallPhotoFile) {
        this.smallPhotoFile = smallPhotoFile;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getTeacherRank() {
        return teacherRank;
    }

    public void setTeacherRank(String teacherRank) {
        this.teacherRank = teacherRank;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public String getTagShow() {
        return tagShow;
    }

    public void setTagShow(String tagShow) {
        this.tagShow = tagShow;
    }

    public double getStarNum() {
        return starNum;
    }

    public void setStarNum(double starNum) {
        this.starNum = starNum;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isCollect() {
        return isCollect;
    }

    /**
     * Writes the isCollect field; because the parameter is named collect, no this. qualifier is
     * needed.
     */
    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    /**
     * The fields from here on are declared after the first accessors, but they belong to the same
     * object and are read and written the same way.
     */
    private int showOrder;
    private String intro;
    private String tag;
    /**
     * tagList and tags are both lists of strings with separate accessors; setting one leaves the
     * other unchanged.
     */
    private List<String> tagList;
    private List<String> tags;
    private int goodRate;
    private String photoFile;
    private String smallPhotoFile;
    private String homeTagShow;
    private String shortIntro;
    private String picPath;
    private int lockMoney;
    private int outMoney;
    private int heatNum;
    private int allIncome;
    private int divideRatio;
    private int collectNum;
    private int courseFileNum;
    private int fansGrowNum;
    private int status;
    private int themeNum;
    private int seq;
    private int sortId;
    private String teacherGrade;

    public int getAllIncome() {
        return allIncome;
    }

    public void setAllIncome(int allIncome) {
        this.allIncome = allIncome;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getCourseFileNum() {
        return courseFileNum;
    }

    public void setCourseFileNum(int courseFileNum) {
        this.courseFileNum = courseFileNum;
    }

    public int getDivideRatio() {
        return divideRatio;
    }

    public void setDivideRatio(int divideRatio) {
        this.divideRatio = divideRatio;
    }

    public int getFansGrowNum() {
        return fansGrowNum;
    }

    public void setFansGrowNum(int fansGrowNum) {
        this.fansGrowNum = fansGrowNum;
    }

    public int getGoodRate() {
        return goodRate;
    }

    public void setGoodRate(int goodRate) {
        this.goodRate = goodRate;
    }

    public int getHeatNum() {
        return heatNum;
    }

    public void setHeatNum(int heatNum) {
        this.heatNum = heatNum;
    }

    public String getHomeTagShow() {
        return homeTagShow;
    }

    public void setHomeTagShow(String homeTagShow) {
        this.homeTagShow = homeTagShow;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getLockMoney() {
        return lockMoney;
    }

    public void setLockMoney(int lockMoney) {
        this.lockMoney = lockMoney;
    }

    public int getOutMoney() {
        return outMoney;
    }

    public void setOutMoney(int outMoney) {
        this.outMoney = outMoney;
    }

    public String getPhotoFile() {
        return photoFile;
    }

    public void setPhotoFile(String photoFile) {
        this.photoFile = photoFile;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getTalkNum() {
        return talkNum;
    }

    public void setTalkNum(int talkNum) {
        this.talkNum = talkNum;
    }

    public String getTeacherGrade() {
        return teacherGrade;
    }

    public void setTeacherGrade(String teacherGrade) {
        this.teacherGrade = teacherGrade;
    }

    public int getThemeNum() {
        return themeNum;
    }

    public void setThemeNum(int themeNum) {
        this.themeNum = themeNum;
    }

    public List<String> getTagList() {
        return tagList;
    }

    /**
     * Stores the caller's list reference itself, and getTagList returns that same object, so any
     * change made to the list on either side shows up in this bean.
     */
    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Like setTagList, this keeps the given reference rather than a copy, and passing null makes
     * getTags return null.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
