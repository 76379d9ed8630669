package net.quatenex.zerobook_android.business.ui.activity.notice.reply;

import java.util.List;

/**
 * One page of replies and likes, with the unread counts of the three notice tabs. code is text
 * here.
 */
public class ReplyEntity {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int bulltinNum;
        private int messageThemeNum;
        private int messageCollectNum;
        private int currentPage;
        private int totalPage;
        private List<UserMessagesBean> userMessages;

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

        public List<UserMessagesBean> getUserMessages() {
            return userMessages;
        }

        public static class UserMessagesBean {

            /**
             * "COMMENT_THEME", "ZAN_THEME", "REPLY_COMMENT", ...
             */
            private String messageType;
            private long themeId;
            private long commentId;
            private String avatar;
            private String realname;
            private long createTime;
            private String replyContent;
            private String otherName;

            public String getMessageType() {
                return messageType;
            }

            public long getThemeId() {
                return themeId;
            }

            public long getCommentId() {
                return commentId;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getRealname() {
                return realname;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getReplyContent() {
                return replyContent;
            }

            public String getOtherName() {
                return otherName;
            }
        }
    }
}
