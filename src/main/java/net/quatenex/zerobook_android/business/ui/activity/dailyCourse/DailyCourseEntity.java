package net.quatenex.zerobook_android.business.ui.activity.dailyCourse;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

import java.util.List;

/**
 * One page of daily micro courses.
 */
public class DailyCourseEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int currentPage;
        private int totalPage;
        private List<VmListBean> vmList;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<VmListBean> getVmList() {
            return vmList;
        }

        public static class VmListBean {

            private long id;
            private long relationId;
            private String microName;
            private String pictureFile;
            private String teaRealname;

            public long getId() {
                return id;
            }

            public long getRelationId() {
                return relationId;
            }

            public String getMicroName() {
                return microName;
            }

            public String getPictureFile() {
                return pictureFile;
            }

            public String getTeaRealname() {
                return teaRealname;
            }
        }
    }
}
