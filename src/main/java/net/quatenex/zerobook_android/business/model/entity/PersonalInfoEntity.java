package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

/**
 * The user's profile with the choices offered for education and sex, and the corporate record.
 */
public class PersonalInfoEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<EducationEnumsBean> educationEnums;
        private List<SexTypesBean> sexTypes;
        private UserInfoBean userInfo;
        private UserCorpBean userCorp;
        private boolean isCorpUser;

        public List<EducationEnumsBean> getEducationEnums() {
            return educationEnums;
        }

        public List<SexTypesBean> getSexTypes() {
            return sexTypes;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public UserCorpBean getUserCorp() {
            return userCorp;
        }

        public boolean isIsCorpUser() {
            return isCorpUser;
        }

        public static class EducationEnumsBean {

            private String text;

            public String getText() {
                return text;
            }
        }

        public static class SexTypesBean {

            private String text;

            public String getText() {
                return text;
            }
        }

        public static class UserCorpBean {

            private String corpName;
            private String deptName;
            private String realname;

            public String getCorpName() {
                return corpName;
            }

            public String getDeptName() {
                return deptName;
            }

            public String getRealname() {
                return realname;
            }
        }

        public static class UserInfoBean {

            private String avatar;
            private String nickname;
            private String sex;
            /**
             * Birthday as text, e.g. "1990-01-31".
             */
            private String birthday;
            private String education;
            private String profession;
            private String email;
            private String introduce;

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public String getSex() {
                return sex;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getEducation() {
                return education;
            }

            public String getProfession() {
                return profession;
            }

            public String getEmail() {
                return email;
            }

            public String getIntroduce() {
                return introduce;
            }
        }
    }
}
