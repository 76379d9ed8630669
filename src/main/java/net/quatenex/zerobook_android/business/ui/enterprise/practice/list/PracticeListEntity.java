/*
 * Response model for one page of practice items. BaseEntity carries the status, which the
 * presenter reads through getCode and getMsg. data holds a DataBean with the paging counters and
 * the item list, and each PracticeBean describes one item. The presenter hands DataBean to the
 * fragment, which uses the paging numbers to decide whether more pages can be loaded and rewrites
 * each item's deadLine before passing the list to the adapter. Fields hold only what is set on
 * them; nothing is checked or derived here.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.list;

import java.util.List;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

public class PracticeListEntity extends BaseEntity {
    /**
     * Null until set. The presenter passes it on to the view unchanged when the code is 200.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Paging info plus items. The fragment treats currentPage == totalPage as the last page and
     * copies currentPage into its own page counter.
     */
    public static class DataBean {


        private int currentPage;
        private int totalPage;
        /**
         * Stored under the name exerHomeworkList but read and written through getPracticeList and
         * setPracticeList. It may be null, and the fragment checks for that before walking the
         * list.
         */
        private List<PracticeBean> exerHomeworkList;

        public List<PracticeBean> getPracticeList() {
            return exerHomeworkList;
        }

        public void setPracticeList(List<PracticeBean> practiceList) {
            this.exerHomeworkList = practiceList;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }

    /**
     * One practice item. All fields stay at zero, false or null until they are set.
     */
    public static class PracticeBean {
        private boolean timeOut;//是否超时
        /**
         * The fragment treats a positive value as an offset in milliseconds to add to the current
         * device time. Zero or a negative value means no deadline.
         */
        private long subDeadLine;
        /**
         * The fragment overwrites this for every item on each received page. With subDeadLine
         * 60000 and a clock reading of 1000000 it becomes 1060000; with subDeadLine 0 it becomes
         * 0.
         */
        private long deadLine;
        private int id;
        private int objectId;
        private int objectNum;
        private int timeLimit;
        private double objectMark;
        private double totalMark;
        private String objectType;
        private String correctStatus;
        private String courseName;
        private String exerModel;//作业模式
        private String exerTitle;
        private String finishedStatus;
        private String showAnswersType;//查看答案
        private String studyType;//学习方式
        private String timeLimitStr;

        public boolean isTimeOut() {
            return timeOut;
        }

        public void setTimeOut(boolean timeOut) {
            this.timeOut = timeOut;
        }

        public long getSubDeadLine() {
            return subDeadLine;
        }

        public void setSubDeadLine(long subDeadLine) {
            this.subDeadLine = subDeadLine;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getObjectId() {
            return objectId;
        }

        public void setObjectId(int objectId) {
            this.objectId = objectId;
        }

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public String getCorrectStatus() {
            return correctStatus;
        }

        public void setCorrectStatus(String correctStatus) {
            this.correctStatus = correctStatus;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getExerTitle() {
            return exerTitle;
        }

        public void setExerTitle(String exerTitle) {
            this.exerTitle = exerTitle;
        }

        public String getFinishedStatus() {
            return finishedStatus;
        }

        public void setFinishedStatus(String finishedStatus) {
            this.finishedStatus = finishedStatus;
        }

        public String getShowAnswersType() {
            return showAnswersType;
        }

        public void setShowAnswersType(String showAnswersType) {
            this.showAnswersType = showAnswersType;
        }

        public String getStudyType() {
            return studyType;
        }

        public void setStudyType(String studyType) {
            this.studyType = studyType;
        }

        public double getTotalMark() {
            return totalMark;
        }

        public void setTotalMark(double totalMark) {
            this.totalMark = totalMark;
        }

        public double getObjectMark() {
            return objectMark;
        }

        public void setObjectMark(double objectMark) {
            this.objectMark = objectMark;
        }

        public String getExerModel() {
            return exerModel;
        }

        public void setExerModel(String exerModel) {
            this.exerModel = exerModel;
        }

        public int getObjectNum() {
            return objectNum;
        }

        public void setObjectNum(int objectNum) {
            this.objectNum = objectNum;
        }

        public int getTimeLimit() {
            return timeLimit;
        }

        public void setTimeLimit(int timeLimit) {
            this.timeLimit = timeLimit;
        }

        public long getDeadLine() {
            return deadLine;
        }

        public void setDeadLine(long deadLine) {
            this.deadLine = deadLine;
        }

        public String getTimeLimitStr() {
            return timeLimitStr;
        }

        public void setTimeLimitStr(String timeLimitStr) {
            this.timeLimitStr = timeLimitStr;
        }
    }
}
