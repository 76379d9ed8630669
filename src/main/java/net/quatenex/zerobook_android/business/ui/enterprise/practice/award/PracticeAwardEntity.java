/*
 * Response for a report request: BaseEntity adds the code and message that the presenter checks,
 * and data holds the report. DataBean wraps one AwardBean, under exerHomework, together with a
 * showAnswersType string. AwardBean is a plain holder of the report's title, scores, counts, times
 * and remark. The activity reads only some of these fields, and it skips display entirely when
 * exerHomework is null.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.award;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

public class PracticeAwardEntity extends BaseEntity {

    /**
     * The presenter passes this to onSuccess only when the response code is 200.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Carries the report itself and a display-type string.
     */
    public static class DataBean {
        private AwardBean exerHomework;
        /**
         * Reached through getAnswersType and setAnswersType, whose names differ from the field's;
         * the activity shown does not read it.
         */
        private String showAnswersType;

        public AwardBean getExerHomework() {
            return exerHomework;
        }

        public void setExerHomework(AwardBean exerHomework) {
            this.exerHomework = exerHomework;
        }

        public String getAnswersType() {
            return showAnswersType;
        }

        public void setAnswersType(String answersType) {
            this.showAnswersType= answersType;
        }

    }

    /**
     * One practice result; the activity reads realname, correctStatus, objectMark, totalMark,
     * totalScore, exerTitle, finishedTimeStr and teacherRemark.
     */
    public static class AwardBean {

        private String exerTitle;
        /**
         * Only the string form in finishedTimeStr is displayed; this numeric value is not read by
         * the activity.
         */
        private long finishedTime;
        private String finishedTimeStr;
        private int id;
        /**
         * Shown with a "+" suffix while correctStatus is empty or "NO_CORRECT".
         */
        private double objectMark;
        /**
         * The counts and the subject and objective scores here and below are carried but not
         * displayed by the activity.
         */
        private int objectNum;
        private double objectScore;
        private int questionNum;
        private String realname;
        private String studyType;
        private double subjectMark;
        private int subjectNum;
        private double subjectScore;
        /**
         * A null or empty remark makes the activity hide its remark frame.
         */
        private String teacherRemark;
        /**
         * Shown in place of objectMark once correctStatus is set to anything other than
         * "NO_CORRECT".
         */
        private double totalMark;
        /**
         * Printed inside the total-score label under the large mark.
         */
        private double totalScore;
        private int userId;
        /**
         * Null, empty and "NO_CORRECT" all mean the objective mark is shown; every other value
         * means the total mark is shown.
         */
        private String correctStatus;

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

        public String getFinishedTimeStr() {
            return finishedTimeStr;
        }

        public void setFinishedTimeStr(String finishedTimeStr) {
            this.finishedTimeStr = finishedTimeStr;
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
    }
}
