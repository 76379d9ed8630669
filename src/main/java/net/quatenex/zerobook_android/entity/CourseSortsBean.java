/*
 * Plain data holder for a top-level course sort. It has the same corpId, sortName and sortNo
 * fields as CourseChildSortsBean, plus an iconPath and a list of child sorts, forming a two-level
 * tree of sorts.
 */
package net.quatenex.zerobook_android.entity;

import java.util.List;

/**
 * Entity - CourseSortsBean
 */
public class CourseSortsBean {
    private long corpId;
    private String sortName;
    private String sortNo;
    private String iconPath;

    /**
     * childSort starts as null, and the setter keeps the given list reference itself, so callers
     * must null-check it and later changes to that list show through this bean.
     */
    private List<CourseChildSortsBean> childSort;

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

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public List<CourseChildSortsBean> getChildSort() {
        return childSort;
    }

    public void setChildSort(List<CourseChildSortsBean> childSort) {
        this.childSort = childSort;
    }
}
