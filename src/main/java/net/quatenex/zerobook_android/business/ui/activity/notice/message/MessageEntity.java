package net.quatenex.zerobook_android.business.ui.activity.notice.message;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

import java.util.List;

/**
 * One page of notices, with the unread counts of the three notice tabs.
 */
public class MessageEntity extends BaseEntity {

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
        private List<NoticesBean> notices;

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

        public List<NoticesBean> getNotices() {
            return notices;
        }

        public static class NoticesBean {

            private long id;
            private String iconUrl;
            private String title;
            private boolean isRead;
            private String remark;
            private long createTime;
            private String url;

            public long getId() {
                return id;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getTitle() {
                return title;
            }

            public boolean isRead() {
                return isRead;
            }

            public String getRemark() {
                return remark;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
