package net.quatenex.zerobook_android.business.ui.activity.createTalk;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

import java.util.List;

/**
 * The courses a new talk can be linked to.
 */
public class CreateCourseListEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RelationCourseListBean> relationCourseList;

        public List<RelationCourseListBean> getRelationCourseList() {
            return relationCourseList;
        }

        public static class RelationCourseListBean {

            private long id;
            private String courseName;

            public long getId() {
                return id;
            }

            public String getCourseName() {
                return courseName;
            }
        }
    }
}
