package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

/**
 * One page of the user's collected courses or themes.
 */
public class PersonalCollectEntity extends BaseEntity {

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

            private long collectId;
            private String collectType;
            private String picFile;
            private String courseName;
            private String realname;
            private String courseStatusMsg;
            private int inClassStatus;
            private double price;
            private double oldPrice;
            private String priceStr;
            private String oldPriceStr;
            private long themeId;
            private String themeName;
            private String shortIntro;
            private int themeReplyNum;

            public long getCollectId() {
                return collectId;
            }

            public String getCollectType() {
                return collectType;
            }

            public String getPicFile() {
                return picFile;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getRealname() {
                return realname;
            }

            public String getCourseStatusMsg() {
                return courseStatusMsg;
            }

            public int getInClassStatus() {
                return inClassStatus;
            }

            public double getPrice() {
                return price;
            }

            public double getOldPrice() {
                return oldPrice;
            }

            public String getPriceStr() {
                return priceStr;
            }

            public String getOldPriceStr() {
                return oldPriceStr;
            }

            public long getThemeId() {
                return themeId;
            }

            public String getThemeName() {
                return themeName;
            }

            public String getShortIntro() {
                return shortIntro;
            }

            public int getThemeReplyNum() {
                return themeReplyNum;
            }
        }
    }
}
