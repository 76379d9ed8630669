package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

/**
 * The company's positions, two levels deep.
 */
public class PostSortEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<PositionListBean> positionList;

        public List<PositionListBean> getPositionList() {
            return positionList;
        }

        public static class PositionListBean {

            private String positionCode;
            private String positionName;
            private List<ChildListBean> childList;

            public String getPositionCode() {
                return positionCode;
            }

            public String getPositionName() {
                return positionName;
            }

            public List<ChildListBean> getChildList() {
                return childList;
            }

            public static class ChildListBean {

                private String positionCode;
                private String positionName;

                public String getPositionCode() {
                    return positionCode;
                }

                public String getPositionName() {
                    return positionName;
                }
            }
        }
    }
}
