package net.quatenex.zerobook_android.business.model.entity;

/**
 * One tab of a product: its name and the sort number its list is loaded by.
 */
public class SortEntity {

    private String sortName;
    private String sortNo;

    public String getSortName() {
        return sortName;
    }

    public String getSortNo() {
        return sortNo;
    }
}
