package net.quatenex.zerobook_android.business.ui.enterprise.college;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

import java.util.List;

/**
 * The company college page: the company, top learners, recent live courses and trainers.
 */
public class CollegeBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private CorpBean corp;
        private List<LearnersBean> learners;
        private List<RecentCoursesBean> recentCourses;
        private List<TrainersBean> trainers;

        public CorpBean getCorp() {
            return corp;
        }

        public List<LearnersBean> getLearners() {
            return learners;
        }

        public List<RecentCoursesBean> getRecentCourses() {
            return recentCourses;
        }

        public List<TrainersBean> getTrainers() {
            return trainers;
        }

        public static class CorpBean {

            private String collegeName;
            private String corpName;
            private String logoFile;

            public String getCollegeName() {
                return collegeName;
            }

            public String getCorpName() {
                return corpName;
            }

            public String getLogoFile() {
                return logoFile;
            }
        }

        public static class LearnersBean {

            private String avatar;
            private String realname;

            public String getAvatar() {
                return avatar;
            }

            public String getRealname() {
                return realname;
            }
        }

        public static class RecentCoursesBean {

            private long id;
            private String courseName;
            private String courseStatusMsg;
            private String teaRealName;
            private String courseType;
            private String pictureFile;
            private int inClassMark;
            private String allowReportNumStr;

            public long getId() {
                return id;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getCourseStatusMsg() {
                return courseStatusMsg;
            }

            public String getTeaRealName() {
                return teaRealName;
            }

            public String getCourseType() {
                return courseType;
            }

            public String getPictureFile() {
                return pictureFile;
            }

            public int getInClassMark() {
                return inClassMark;
            }

            public String getAllowReportNumStr() {
                return allowReportNumStr;
            }
        }

        public static class TrainersBean {

            private String avatar;
            private String realname;
            private int courseNum;
            private int totalTime;
            private List<String> tags;

            public String getAvatar() {
                return avatar;
            }

            public String getRealname() {
                return realname;
            }

            public int getCourseNum() {
                return courseNum;
            }

            public int getTotalTime() {
                return totalTime;
            }

            public List<String> getTags() {
                return tags;
            }
        }
    }
}
