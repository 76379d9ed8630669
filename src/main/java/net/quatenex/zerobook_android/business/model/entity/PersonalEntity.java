package net.quatenex.zerobook_android.business.model.entity;

/**
 * The personal centre: the user, the teacher record, corporate details and the counters of the
 * page.
 */
public class PersonalEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String userCorpName;
        private String corpPositionOne;
        private String corpPositionTwo;
        /**
         * Read as a field by PersonalFragment.
         */
        public boolean isCorpUser;
        private boolean canCreateMeeting;
        private UserInfoBean userInfo;
        private UserTeacherBean userTeacher;
        private DtoBean dto;

        public String getUserCorpName() {
            return userCorpName;
        }

        public String getCorpPositionOne() {
            return corpPositionOne;
        }

        public String getCorpPositionTwo() {
            return corpPositionTwo;
        }

        public boolean isCanCreateMeeting() {
            return canCreateMeeting;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public UserTeacherBean getUserTeacher() {
            return userTeacher;
        }

        public DtoBean getDto() {
            return dto;
        }

        public static class DtoBean {

            /**
             * The next live course to attend; null when there is none.
             */
            private CourseBean course;
            /**
             * The next offline meeting; null when there is none.
             */
            private CourseBean meeting;
            private int meetingNum;
            private int courseNum;
            private int exerHomeworkNum;
            private int askNum;
            private int collectNum;
            private int funsNum;
            private float learningPointNum;
            private float myAppleFunds;
            private float fundsIncome;

            public CourseBean getCourse() {
                return course;
            }

            public CourseBean getMeeting() {
                return meeting;
            }

            public int getMeetingNum() {
                return meetingNum;
            }

            public int getCourseNum() {
                return courseNum;
            }

            public int getExerHomeworkNum() {
                return exerHomeworkNum;
            }

            public int getAskNum() {
                return askNum;
            }

            public int getCollectNum() {
                return collectNum;
            }

            public int getFunsNum() {
                return funsNum;
            }

            public float getLearningPointNum() {
                return learningPointNum;
            }

            public float getMyAppleFunds() {
                return myAppleFunds;
            }

            public float getFundsIncome() {
                return fundsIncome;
            }

            public static class CourseBean {

                private long id;
                private String courseName;
                private String pictureFile;
                private long begintime;
                private int inClassStatus;
                private String courseStatusMsg;
                private String teaRealName;
                private String courseSubtype;

                public long getId() {
                    return id;
                }

                public String getCourseName() {
                    return courseName;
                }

                public String getPictureFile() {
                    return pictureFile;
                }

                public long getBegintime() {
                    return begintime;
                }

                public int getInClassStatus() {
                    return inClassStatus;
                }

                public String getCourseStatusMsg() {
                    return courseStatusMsg;
                }

                public String getTeaRealName() {
                    return teaRealName;
                }

                public String getCourseSubtype() {
                    return courseSubtype;
                }
            }
        }

        public static class UserInfoBean {

            private long id;
            private String phone;
            private String password;
            private String realname;
            private String nickname;
            private String showName;
            private String avatar;
            /**
             * e.g. "USER_STUDENT"; may hold several identities.
             */
            private String userIdentity;

            public long getId() {
                return id;
            }

            public String getPhone() {
                return phone;
            }

            public String getPassword() {
                return password;
            }

            public String getRealname() {
                return realname;
            }

            public String getNickname() {
                return nickname;
            }

            public String getShowName() {
                return showName;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getUserIdentity() {
                return userIdentity;
            }
        }

        public static class UserTeacherBean {

            private float divideRatio;
            private int collectNum;
            private String teacherRank;

            public float getDivideRatio() {
                return divideRatio;
            }

            public int getCollectNum() {
                return collectNum;
            }

            public String getTeacherRank() {
                return teacherRank;
            }
        }
    }
}
