/*
 * Models one question as shown to the learner: id, numeric question type, correct answer, the
 * learner's answer, question stem, blank count and the learner's answer files. The type arrives as
 * a string code, which setQuestionType maps to 1 to 5, or to 0 for empty or unknown codes.
 * setAnswerFileList converts PracticeEntity.AnswerFile records into PracticeImageBean items marked
 * with upload status 1. isPDF and isEmptyAnswerFileList read that converted list.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionBean{
    private int    id;
    private int    questionType; //1 单选题 2 多选题 3 判断题 4 填空题 5 附件题
    private String correctAnswer; //正确答案
    private String answer; //学生的答案
    private String           questionTips;//题干
    private int              optionNum; //填空需要填写的个数
    private List<PracticeImageBean> answerFileList; //学生作答的文件

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuestionType() {
        return questionType;
    }

    /**
     * Maps the code to the numbers listed on the field. Matching is exact and case-sensitive: for
     * example "TFNG" gives 3, while null, an empty string or any code not listed gives 0.
     */
    public void setQuestionType(String questionType) {
        if (TextUtils.isEmpty(questionType)){
            this.questionType = 0;
            return;
        }
        switch (questionType){
            case "SINGLE_CHOICE"://单选
                this.questionType = 1;
                break;
            case "MUlTIPLE_CHOICE"://多选
                this.questionType = 2;
                break;
            case "TFNG"://判断
                this.questionType = 3;
                break;
            case "ESSAY_QUESTIONS"://填空
                this.questionType = 4;
                break;
            case "ATTACHMENT"://附件
                this.questionType = 5;
                break;
            default:
                this.questionType = 0;
        }
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestionTips() {
        return questionTips;
    }

    public void setQuestionTips(String questionTips) {
        this.questionTips = questionTips;
    }

    public int getOptionNum() {
        return optionNum;
    }

    public void setOptionNum(int optionNum) {
        this.optionNum = optionNum;
    }

    public List<PracticeImageBean> getAnswerFileList() {
        return answerFileList;
    }

    public void setAnswerFileList(List<PracticeEntity.AnswerFile> answerFileList) {
        // Both branches start a new list, so after this call the field is never null. A null or
        // empty input leaves an empty list, and the caller's list itself is not kept.
        if (answerFileList == null||answerFileList.size()==0){
            this.answerFileList = new ArrayList<>();
        }else {
            this.answerFileList = new ArrayList<>();
            for (PracticeEntity.AnswerFile file : answerFileList) {
                PracticeImageBean bean = new PracticeImageBean();
                bean.setId(file.getId());
                bean.setUploadStatus(1);
                // The object type decides the file type: only "STU_ANSWER_CARD_DOC" gives 1, while
                // null, empty or any other value gives 0.
                String objectType = file.getObjectType();
                // 文件类型：1 为 PDF 文档，0 为图片
                if (TextUtils.isEmpty(objectType)){
                    bean.setFileType(0);
                }else if (objectType.equals("STU_ANSWER_CARD_DOC")){
                    bean.setFileType(1);
                }else {
                    bean.setFileType(0);
                }
                bean.setFileName(file.getFileName());
                bean.setFilePath(file.getFilePath());
                bean.setSmallPicFilePath(file.getSmallPicFilePath());
                bean.setPreviewPicFilePath(file.getPreviewPicFilePath());
                bean.setFileSize(file.getFileSize());
                this.answerFileList.add(bean);
            }
        }
    }
    /**
     * Looks only at the first file, so the result follows that entry's type alone. A null or empty
     * list gives false.
     */
    public boolean isPDF(){
        if(answerFileList==null||answerFileList.size()==0){
            return false;
        }else {
            return answerFileList.get(0).getFileType()==1;
        }

    }
    public boolean isEmptyAnswerFileList(){
        if (answerFileList==null||answerFileList.size()==0){
            return true;
        }else {
            return false;
        }
    }
}
