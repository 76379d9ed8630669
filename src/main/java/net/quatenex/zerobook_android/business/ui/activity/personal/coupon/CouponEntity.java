package net.quatenex.zerobook_android.business.ui.activity.personal.coupon;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

import java.util.List;

/**
 * One page of the user's coupons.
 */
public class CouponEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int currentPage;
        private int totalPage;
        private List<AssginListBean> assginList;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<AssginListBean> getAssginList() {
            return assginList;
        }

        public static class AssginListBean {

            /**
             * "AMOUNT" or "DISCOUNT".
             */
            private String couponType;
            private double discount;
            /**
             * "REPEATEDLY" when the coupon can be used more than once.
             */
            private String useType;
            private long beginTime;
            private long endTime;
            /**
             * 0 or less when the coupon is good for every course; otherwise courses lists where it
             * applies.
             */
            private long courseId;
            private List<CoursesBean> courses;

            public String getCouponType() {
                return couponType;
            }

            public double getDiscount() {
                return discount;
            }

            public String getUseType() {
                return useType;
            }

            public long getBeginTime() {
                return beginTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public long getCourseId() {
                return courseId;
            }

            public List<CoursesBean> getCourses() {
                return courses;
            }

            public static class CoursesBean {

                private String courseName;

                public String getCourseName() {
                    return courseName;
                }
            }
        }
    }
}
