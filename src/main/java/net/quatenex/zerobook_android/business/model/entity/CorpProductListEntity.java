package net.quatenex.zerobook_android.business.model.entity;

/**
 * The company products list (deprecated call); CorpProductModel hands data on whole.
 */
public class CorpProductListEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
    }
}
