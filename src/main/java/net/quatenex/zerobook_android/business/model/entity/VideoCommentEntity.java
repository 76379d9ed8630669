package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

/**
 * One page of a video's comments.
 */
public class VideoCommentEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int currentPage;
        private int totalPage;
        private int totalNum;
        private List<CommentBean> commentList;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public List<CommentBean> getCommentList() {
            return commentList;
        }

        public static class CommentBean {

            private String userAvatarUrl;
            private String realname;
            private long createTime;
            private String content;

            public String getUserAvatarUrl() {
                return userAvatarUrl;
            }

            public String getRealname() {
                return realname;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
