package net.quatenex.zerobook_android.business.ui.activity.teacherSearch;

import net.quatenex.zerobook_android.bean.TeacherBean;
import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

import java.util.List;

/**
 * One page of teachers found by a search.
 */
public class SearchTeaEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int currentPage;
        private int totalPage;
        private List<TeacherBean> teacherList;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<TeacherBean> getTeacherList() {
            return teacherList;
        }
    }
}
