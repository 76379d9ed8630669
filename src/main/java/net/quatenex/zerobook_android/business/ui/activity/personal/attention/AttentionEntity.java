package net.quatenex.zerobook_android.business.ui.activity.personal.attention;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

import java.util.List;

/**
 * One page of the teachers the user follows.
 */
public class AttentionEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int currentPage;
        private int totalPage;
        private List<UserCollectsBean> userCollects;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<UserCollectsBean> getUserCollects() {
            return userCollects;
        }

        public static class UserCollectsBean {

            private int collectId;
            private String userPicFile;
            private String realname;
            /**
             * "GOLD_MEDAL_TEACHER", "SPECIAL_BIGGIE" or "FOREFRONT_EXPERT".
             */
            private String teacherRank;
            private String tagShow;
            private int courseNum;
            private int fansNum;
            /**
             * Set on the client when the user stops following; the server lists followed teachers
             * only.
             */
            private boolean notAttention;

            public int getCollectId() {
                return collectId;
            }

            public String getUserPicFile() {
                return userPicFile;
            }

            public String getRealname() {
                return realname;
            }

            public String getTeacherRank() {
                return teacherRank;
            }

            public String getTagShow() {
                return tagShow;
            }

            public int getCourseNum() {
                return courseNum;
            }

            public int getFansNum() {
                return fansNum;
            }

            public boolean isNotAttention() {
                return notAttention;
            }

            public void setNotAttention(boolean notAttention) {
                this.notAttention = notAttention;
            }
        }
    }
}
