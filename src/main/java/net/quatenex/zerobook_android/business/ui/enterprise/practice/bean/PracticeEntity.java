/*
 * Response shape for one practice. data pairs the answer list with the question sheets. Each
 * AnswerBean describes one question: its type, score, option count and tips, plus the answer
 * given, the mark earned, a correctness status and the files attached to the answer. Each
 * AnswerFile is one such attachment, and QuestionBean holds just the path of one sheet file. All
 * classes only expose getters, so every value comes from the parsed response.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.bean;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

import java.util.List;

/**
 * A practice with its questions, the answers given so far and the question sheets.
 */
public class PracticeEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<AnswerBean> answers;
        /**
         * The question sheets: pictures, or one PDF.
         */
        private List<QuestionBean> imageFileList;

        public List<AnswerBean> getAnswers() {
            return answers;
        }

        public List<QuestionBean> getImageFileList() {
            return imageFileList;
        }
    }

    public static class AnswerBean {

        /**
         * Id of this answer entry; attached files refer to the entry through their own answer id.
         */
        private int id;
        /**
         * e.g. "SINGLE_CHOICE", "ESSAY_QUESTIONS", "ATTACHMENT".
         */
        private String questionType;
        /**
         * Whole points for the question, while answerMark is a double, so a granted mark may be
         * fractional, such as 2.5 out of 5.
         */
        private int questionScore;
        private String questionTips;
        /**
         * questionAnswer and answer are separate strings kept apart in the response; code that
         * compares them must read both.
         */
        private String questionAnswer;
        private int questionOptionNum;
        private String answer;
        private double answerMark;
        private String rightStatus;
        /**
         * Null or empty when the answer has no attachments; callers iterating it must check for
         * null.
         */
        private List<AnswerFile> exerHomeworkAnswerFiles;

        public int getId() {
            return id;
        }

        public String getQuestionType() {
            return questionType;
        }

        public int getQuestionScore() {
            return questionScore;
        }

        public String getQuestionTips() {
            return questionTips;
        }

        public String getQuestionAnswer() {
            return questionAnswer;
        }

        public int getQuestionOptionNum() {
            return questionOptionNum;
        }

        public String getAnswer() {
            return answer;
        }

        public double getAnswerMark() {
            return answerMark;
        }

        public String getRightStatus() {
            return rightStatus;
        }

        public List<AnswerFile> getExerHomeworkAnswerFiles() {
            return exerHomeworkAnswerFiles;
        }
    }

    public static class AnswerFile {

        private int id;
        /**
         * "STU_ANSWER_CARD_DOC" for a PDF answer card; pictures otherwise.
         */
        private String objectType;
        private String fileName;
        private String filePath;
        /**
         * The same attachment carries up to three paths: the file itself, a small picture and a
         * preview picture.
         */
        private String smallPicFilePath;
        private String previewPicFilePath;
        private long fileSize;

        public int getId() {
            return id;
        }

        public String getObjectType() {
            return objectType;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getSmallPicFilePath() {
            return smallPicFilePath;
        }

        public String getPreviewPicFilePath() {
            return previewPicFilePath;
        }

        public long getFileSize() {
            return fileSize;
        }
    }

    public static class QuestionBean {

        /**
         * Path of one sheet; whether the list holds pictures or a PDF is not recorded here.
         */
        private String filePath;

        public String getFilePath() {
            return filePath;
        }
    }
}
