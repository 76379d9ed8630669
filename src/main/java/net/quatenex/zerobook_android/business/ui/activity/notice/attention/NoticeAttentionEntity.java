package net.quatenex.zerobook_android.business.ui.activity.notice.attention;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

import java.util.List;

/**
 * One page of new followers, with the unread counts of the three notice tabs.
 */
public class NoticeAttentionEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int bulltinNum;
        private int messageThemeNum;
        private int messageCollectNum;
        private int currentPage;
        private int totalPage;
        private List<UsersBean> users;

        public int getBulltinNum() {
            return bulltinNum;
        }

        public int getMessageThemeNum() {
            return messageThemeNum;
        }

        public int getMessageCollectNum() {
            return messageCollectNum;
        }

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
