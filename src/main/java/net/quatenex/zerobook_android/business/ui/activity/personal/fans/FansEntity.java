package net.quatenex.zerobook_android.business.ui.activity.personal.fans;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

import java.util.List;

/**
 * One page of a teacher's fans.
 */
public class FansEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int currentPage;
        private int totalPage;
        private List<UsersBean> users;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<UsersBean> getUsers() {
            return users;
        }

        public static class UsersBean {

            private String avatar;
            private String showName;
            private long collectTime;

            public String getAvatar() {
                return avatar;
            }

            public String getShowName() {
                return showName;
            }

            public long getCollectTime() {
                return collectTime;
            }
        }
    }
}
