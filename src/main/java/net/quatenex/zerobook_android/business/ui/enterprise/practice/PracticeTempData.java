/*
 * Holds the question list and practice id of the practice being answered, in one instance shared
 * by the whole process. initQuestionList fills the list from a fetched practice's answer records
 * and replaces whatever list was there before. Callers then read and change questions by index
 * through getQuestion, getQuestionArray and getAnswerFiles. getAnswer finally turns the list into
 * submission beans. Every static helper goes through getInstance, and the list is handed out by
 * reference, so changes made by any caller are what getAnswer later submits.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.AnswerBean;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.AnswerFileBean;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.PracticeEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.PracticeImageBean;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.QuestionBean;
import net.quatenex.zerobook_android.common.AppTempData;

public class PracticeTempData {

    /**
     * Creates the instance lazily under a lock on AppTempData's class object. Because the null
     * check sits inside the lock, two threads racing on the first call still share one instance.
     */
    public static PracticeTempData getInstance() {
        synchronized (AppTempData.class) {
            if (mInstance == null) {
                mInstance = new PracticeTempData();
            }
        }
        return mInstance;
    }

    private static PracticeTempData mInstance;
    /**
     * Created once and never reassigned; initQuestionList clears it in place, so a list obtained
     * earlier through getQuestionArray is still the same object after a reload.
     */
    private List<QuestionBean> questionList = new ArrayList<>();
    /**
     * Stays 0 until initQuestionList stores an id.
     */
    private int practiceId;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private PracticeTempData() {
    }


    /**
     * get practiceId
     *
     * @return
     */
    public static int practiceId() {
        return getInstance().getPracticeId();
    }

    /**
     * 根据题目下标获取 题目
     *
     * @param position
     * @return
     */
    public static QuestionBean getQuestion(int position) {
        // A position outside 0..size-1 throws IndexOutOfBoundsException; for example, position 3
        // with three questions loaded.
        return getInstance().getQuestionList().get(position);
    }

    public static List<QuestionBean> getQuestionArray() {
        // Returns the live list rather than a copy, so adding or removing here changes what
        // getAnswer submits.
        return getInstance().getQuestionList();
    }

    /**
     * 根据题目下标 获取该题的答案图片
     *
     * @param i
     * @return
     */
    public static List<PracticeImageBean> getAnswerFiles(int i) {
        // Returns the question's own file list object, which is null if the record it came from
        // had none.
        return getInstance().getQuestionList().get(i).getAnswerFileList();
    }

    /**
     * 在请求数据 得到数据后，保存该练习的相关信息（练习id，题目的id，题目类型，正确答案，答案，选择题的选项数，提示，答案图片）
     *
     * @param id
     * @param answers
     */
    public static void initQuestionList(int id, List<PracticeEntity.AnswerBean> answers) {
        // The id is stored before the empty check, so null or empty answers still set the id and
        // leave an empty list.
        getInstance().setPracticeId(id);
        //清空列表
        getInstance().getQuestionList().clear();
        if (answers == null || answers.size() == 0) {
            return;
        }
        for (PracticeEntity.AnswerBean answerBean : answers) {
            // Each record becomes one QuestionBean in record order, so a list index here matches
            // the record's position in the response.
            QuestionBean question = new QuestionBean();
            question.setId(answerBean.getId());
            question.setQuestionType(answerBean.getQuestionType());
            question.setCorrectAnswer(answerBean.getQuestionAnswer());
            question.setAnswer(answerBean.getAnswer());
            question.setOptionNum(answerBean.getQuestionOptionNum());
            question.setQuestionTips(answerBean.getQuestionTips());
            // Keeps the record's file list object itself; later edits to the answer images go into
            // that same list.
            question.setAnswerFileList(answerBean.getExerHomeworkAnswerFiles());
            getInstance().getQuestionList().add(question);
        }
    }

    /**
     * 提交前先调用此方法，将题目封装到答案列表中
     *
     * @return
     */
    public static ArrayList<AnswerBean> getAnswer() {
        // Builds a new list on each call, with one entry per question, including questions that
        // have no answer yet.
        ArrayList<AnswerBean> answers = new ArrayList<>();
        for (QuestionBean question : getInstance().getQuestionList()) {
            AnswerBean answerBean = new AnswerBean();
            answerBean.setId(question.getId());
            answerBean.setQuestionType(question.getQuestionType());
            answerBean.setAnswer(question.getAnswer());
            // Only questions of type 5 get file parameters; every other question carries just its
            // id, type and answer.
            if (question.getQuestionType() == 5) {
                getAnswerFiles(question, answerBean);
            }
            answers.add(answerBean);
        }
        return answers;
    }

    /**
     * 补充提交时的答案图片参数
     *
     * @param question
     * @param answerBean
     */
    private static void getAnswerFiles(QuestionBean question, AnswerBean answerBean) {
        // A null or empty file list returns early and leaves answerFiles unset on the bean.
        List<PracticeImageBean> answerFileList = question.getAnswerFileList();
        if (answerFileList == null || answerFileList.size() == 0) {
            return;
        }
        List<AnswerFileBean> answerFiles = new ArrayList<>();
        //第一个文件类型为1时，只提交这一个文件；否则提交所有已上传的文件
        if (answerFileList.get(0).getFileType() == 1) {
            // Copies only type, path and name of the first file; id, answerId and size stay unset.
            // For example, files of types [1, 2] give a single entry.
            AnswerFileBean answerFile = new AnswerFileBean();
            answerFile.setFileType(1);
            answerFile.setFilePath(answerFileList.get(0).getFilePath());
            answerFile.setFileName(answerFileList.get(0).getFileName());
            answerFiles.add(answerFile);
            answerBean.setAnswerFiles(answerFiles);
        } else {
            // Copies every file whose uploadStatus is 1 and skips the rest; statuses 1, 0, 1 give
            // two entries. Setting the same list on every pass ends the same as setting it once,
            // and if no file has status 1 the bean gets an empty list rather than none.
            for (int i = 0; i < answerFileList.size(); i++) {
                PracticeImageBean imageBean = answerFileList.get(i);
                if (imageBean.getUploadStatus() == 1) {
                    AnswerFileBean answerFile = new AnswerFileBean();
                    answerFile.setId(imageBean.getId());
                    answerFile.setAnswerId(imageBean.getAnswerId());
                    answerFile.setFileName(imageBean.getFileName());
                    answerFile.setFilePath(imageBean.getFilePath());
                    answerFile.setFileSize(imageBean.getFileSize());
                    answerFile.setFileType(imageBean.getFileType());
                    answerFiles.add(answerFile);
                }
                answerBean.setAnswerFiles(answerFiles);
            }
        }
    }

    public int getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(int practiceId) {
        this.practiceId = practiceId;
    }

    /**
     * Same list object that the static helpers use.
     */
    public List<QuestionBean> getQuestionList() {
        return questionList;
    }


}
