package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

/**
 * One page of a product tab's courses.
 */
public class ProductDetailPagerEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int currentPage;
        private int totalPage;
        private List<CourseEntity> courses;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<CourseEntity> getCourses() {
            return courses;
        }
    }
}
