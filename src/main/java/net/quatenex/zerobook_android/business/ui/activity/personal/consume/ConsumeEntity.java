package net.quatenex.zerobook_android.business.ui.activity.personal.consume;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

import java.util.List;

/**
 * One page of the user's orders and rewards.
 */
public class ConsumeEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int currentPage;
        private int totalPage;
        private List<ListBean> list;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int id;
            private long creationTime;
            private String status;
            /**
             * Ware kind, e.g. "COUESE", "TALK_COURSE", "MATERIAL", "GIFT".
             */
            private String wareType;
            private String wareName;
            private int wareNum;
            private double totalAmount;
            private double actualAmount;
            private String teaRealname;
            private String courseName;

            public int getId() {
                return id;
            }

            public long getCreationTime() {
                return creationTime;
            }

            public String getStatus() {
                return status;
            }

            public String getWareType() {
                return wareType;
            }

            public String getWareName() {
                return wareName;
            }

            public int getWareNum() {
                return wareNum;
            }

            public double getTotalAmount() {
                return totalAmount;
            }

            public double getActualAmount() {
                return actualAmount;
            }

            public String getTeaRealname() {
                return teaRealname;
            }

            public String getCourseName() {
                return courseName;
            }
        }
    }
}
