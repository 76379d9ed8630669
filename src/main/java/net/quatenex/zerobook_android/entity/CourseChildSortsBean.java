/*
 * Plain data holder for a child course sort, made of a long corpId plus sortName and sortNo
 * strings. Each field is read and written through a matching getter and setter, with no checks.
 */
package net.quatenex.zerobook_android.entity;

/**
 * Entity - CourseChildSortsBean
 */
public class CourseChildSortsBean {
    private long corpId;
    private String sortName;
    private String sortNo;

    public long getCorpId() {
        return corpId;
    }

    public void setCorpId(long corpId) {
        this.corpId = corpId;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }
}
