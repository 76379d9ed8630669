package net.quatenex.zerobook_android.business.model.entity;

import net.quatenex.zerobook_android.bean.BannerBean;
import net.quatenex.zerobook_android.bean.BulletinBean;
import net.quatenex.zerobook_android.bean.CourseBean;
import net.quatenex.zerobook_android.bean.CourseSortBean;
import net.quatenex.zerobook_android.bean.IndexColumnBean;
import net.quatenex.zerobook_android.bean.RecentCoursesBean;
import net.quatenex.zerobook_android.bean.VodBean;
import net.quatenex.zerobook_android.bean.WeCourseBean;

import java.util.List;

/**
 * The home page: bulletin, banners, course sorts, suggested courses, columns, daily courses, videos
 * and live courses.
 */
public class HomeEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private BulletinBean bulletin;
        private List<BannerBean> banners;
        private List<CourseSortBean> courseSorts;
        private List<CourseBean> courses;
        private List<IndexColumnBean> indexColumnList;
        private List<WeCourseBean> vmList;
        private List<VodBean> vodList;
        private List<RecentCoursesBean> recentCourses;

        public BulletinBean getBulletin() {
            return bulletin;
        }

        public List<BannerBean> getBanners() {
            return banners;
        }

        public List<CourseSortBean> getCourseSorts() {
            return courseSorts;
        }

        public List<CourseBean> getCourses() {
            return courses;
        }

        public List<IndexColumnBean> getIndexColumnList() {
            return indexColumnList;
        }

        public List<WeCourseBean> getVmList() {
            return vmList;
        }

        public List<VodBean> getVodList() {
            return vodList;
        }

        public List<RecentCoursesBean> getRecentCourses() {
            return recentCourses;
        }
    }
}
