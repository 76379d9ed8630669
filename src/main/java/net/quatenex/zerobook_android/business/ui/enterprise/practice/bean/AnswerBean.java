/*
 * Holds one answer to a question for passing between Android components as a Parcelable. It pairs
 * the question id, a numeric question type and the answer text with a list of answer files.
 * writeToParcel and the protected Parcel constructor must handle the same fields in the same
 * order: id, question type, answer text, then the typed file list.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 将答案与作答文件结合的实体
 */
public class AnswerBean implements Parcelable {
  private static final long serialVersionUID = -2083503801443301445L;

  private String answer;
  private int id;//题目id
  private int questionType; // 题型 ,--单选1--多选2--判断3--填空4--附件题5
  private List<AnswerFileBean> answerFilelist; // 作答文件列表

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getAnswer() {
    return answer;
  }

  public void setAnswer(String answer) {
    this.answer = answer;
  }

  public int getQuestionType() {
    return questionType;
  }

  public void setQuestionType(int type) {
    this.questionType = type;
  }

  public List<AnswerFileBean> getAnswerFiles() {
    return answerFilelist;
  }

  public void setAnswerFiles(List<AnswerFileBean> answerFilelist) {
    this.answerFilelist = answerFilelist;
  }

  public static final Creator<AnswerBean> CREATOR = new Creator<AnswerBean>() {
    @Override
    public AnswerBean createFromParcel(Parcel source) {
      return new AnswerBean(source);
    }

    @Override
    public AnswerBean[] newArray(int size) {
      return new AnswerBean[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order here must match the Parcel constructor, since any mismatch shifts every later
    // read.
    dest.writeInt(this.id);
    dest.writeInt(this.questionType);
    dest.writeString(this.answer);
    dest.writeTypedList(this.answerFilelist);
  }

  public AnswerBean() {
  }

  protected AnswerBean(Parcel in) {
    this.id = in.readInt();
    this.questionType = in.readInt();
    this.answer = in.readString();
    // A fresh object always reaches this point with a null list, so an empty list is created for
    // readTypedList to fill, and the field is never null after unparcelling.
    if (this.answerFilelist == null) {
      this.answerFilelist = new ArrayList<>();
    }
    in.readTypedList(this.answerFilelist, AnswerFileBean.CREATOR);
  }
}
