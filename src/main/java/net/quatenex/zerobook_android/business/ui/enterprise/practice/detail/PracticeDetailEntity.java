/*
 * Describes the response for a finished practice report, which PracticeDetailPresenter reads and
 * PracticeDetailsActivity shows. The top-level object extends BaseEntity, whose code and message
 * the presenter checks, and wraps a DataBean. DataBean pairs one AwardBean, the summary of the
 * whole attempt with its marks and grading status, with a list of per-answer status records. The
 * classes only store values through getters and setters.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.detail;

import java.util.List;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

public class PracticeDetailEntity extends BaseEntity{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload of the report. PracticeDetailsActivity.onSuccess reads the summary first to fill the
     * score header, then hands the answer list to its grid adapter.
     */
    public static class DataBean {

        private AwardBean exerHomework;

        private List<ExerHomeworkAnswersBean> exerHomeworkAnswers;

        public AwardBean getExerHomework() {
            return exerHomework;
        }

        public void setExerHomework(AwardBean exerHomework) {
            this.exerHomework = exerHomework;
        }

        public List<ExerHomeworkAnswersBean> getExerHomeworkAnswers() {
            return exerHomeworkAnswers;
        }

        public void setExerHomeworkAnswers(List<ExerHomeworkAnswersBean> exerHomeworkAnswers) {
            this.exerHomeworkAnswers = exerHomeworkAnswers;
        }

    }

    /**
     * Summary of one attempt. The activity treats a correctStatus that is non-empty and not
     * "NO_CORRECT" as graded and then shows totalMark. Otherwise it shows objectMark with a
     * trailing plus, or a pending label when objectNum is 0. exerModel and exerTitle are forwarded
     * when a question is opened from the grid.
     */
    public static class AwardBean {
        private String  correctStatus; //批阅状态
        private String  exerModel; //练习模式
        private String  exerTitle; //练习名称
        private long finishedTime;
        private String finishedTimeStr;
        private int     id;
        /**
         * In the activity, totalMark and objectMark are shown as points earned and totalScore as
         * the full score behind the "总分" label; objectNum only picks between the pending label and
         * objectMark.
         */
        private double  objectMark;
        private int     objectNum;
        private double  objectScore;
        private int     questionNum;
        private String  realname;
        private String studyType;
        private double subjectMark;
        private int subjectNum;
        private double subjectScore;
        private String teacherRemark;//老师评语
        private double totalMark;
        private double   totalScore;
        private int         userId;

        public String getExerTitle() {
            return exerTitle;
        }

        public void setExerTitle(String exerTitle) {
            this.exerTitle = exerTitle;
        }

        public long getFinishedTime() {
            return finishedTime;
        }

        public void setFinishedTime(long finishedTime) {
            this.finishedTime = finishedTime;
        }

        public String getFinishedTimeStr() {
            return finishedTimeStr;
        }

        public void setFinishedTimeStr(String finishedTimeStr) {
            this.finishedTimeStr = finishedTimeStr;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getObjectMark() {
            return objectMark;
        }

        public void setObjectMark(double objectMark) {
            this.objectMark = objectMark;
        }

        public int getObjectNum() {
            return objectNum;
        }

        public void setObjectNum(int objectNum) {
            this.objectNum = objectNum;
        }

        public double getObjectScore() {
            return objectScore;
        }

        public void setObjectScore(double objectScore) {
            this.objectScore = objectScore;
        }

        public int getQuestionNum() {
            return questionNum;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getStudyType() {
            return studyType;
        }

        public void setStudyType(String studyType) {
            this.studyType = studyType;
        }

        public double getSubjectMark() {
            return subjectMark;
        }

        public void setSubjectMark(double subjectMark) {
            this.subjectMark = subjectMark;
        }

        public int getSubjectNum() {
            return subjectNum;
        }

        public void setSubjectNum(int subjectNum) {
            this.subjectNum = subjectNum;
        }

        public double getSubjectScore() {
            return subjectScore;
        }

        public void setSubjectScore(double subjectScore) {
            this.subjectScore = subjectScore;
        }

        public String getTeacherRemark() {
            return teacherRemark;
        }

        public void setTeacherRemark(String teacherRemark) {
            this.teacherRemark = teacherRemark;
        }

        public double getTotalMark() {
            return totalMark;
        }

        public void setTotalMark(double totalMark) {
            this.totalMark = totalMark;
        }

        public double getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(double totalScore) {
            this.totalScore = totalScore;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getCorrectStatus() {
            return correctStatus;
        }

        public void setCorrectStatus(String correctStatus) {
            this.correctStatus = correctStatus;
        }

        public String getExerModel() {
            return exerModel;
        }

        public void setExerModel(String exerModel) {
            this.exerModel = exerModel;
        }
    }

    /**
     * Status record for one answer. The activity passes the list unchanged to
     * PracticeDetailsAdapter, and tapping the item at a position opens the question screen at that
     * same index. Status and type values stay as the server's strings.
     */
    public static class ExerHomeworkAnswersBean {

        private String correctStatus;  //批阅状态
        private String rightStatus;    //回答状态
        private String questionType;   //题型

        public String getCorrectStatus() {
            return correctStatus;
        }

        public void setCorrectStatus(String correctStatus) {
            this.correctStatus = correctStatus;
        }

        public String getRightStatus() {
            return rightStatus;
        }

        public void setRightStatus(String rightStatus) {
            this.rightStatus = rightStatus;
        }

        public String getQuestionType() {
            return questionType;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }
    }
}
