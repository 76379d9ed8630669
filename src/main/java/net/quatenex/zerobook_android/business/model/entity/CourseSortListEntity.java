package net.quatenex.zerobook_android.business.model.entity;

import net.quatenex.zerobook_android.entity.CourseSortsBean;

import java.util.List;

/**
 * The course sorts of the app.
 */
public class CourseSortListEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CourseSortsBean> courseSorts;

        public List<CourseSortsBean> getCourseSorts() {
            return courseSorts;
        }
    }
}
