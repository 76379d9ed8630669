package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

/**
 * The replay videos of a course.
 */
public class CoursePlaybackEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CourseVideoBean> courseVideoList;

        public List<CourseVideoBean> getCourseVideoList() {
            return courseVideoList;
        }
    }
}
