package net.quatenex.zerobook_android.business.ui.enterprise.attendClass.elective;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;
import net.quatenex.zerobook_android.entity.CourseSortsBean;

import java.util.List;

public class ClassSortsBean extends BaseEntity {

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
