/*
 * Parcelable record for one uploaded answer file, so it can travel in a Bundle or Intent between
 * Android components. It has setters but no getters, so a caller fills it field by field and the
 * values come back out through the parcel. writeToParcel and the Parcel constructor must handle
 * the same six fields in the same order and with the same types.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 作答文件：一个已上传的答题文件，随答案一并提交
 */
public class AnswerFileBean implements Parcelable {

  private int id;
  private int answerId; // 题目id
  private String fileName;
  private String filePath;
  private long fileSize;
  private int fileType; // 文件类型：1 为 PDF 文档，0 为图片

  public void setId(int id) {
    this.id = id;
  }

  public void setAnswerId(int answerId) {
    this.answerId = answerId;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public void setFileType(int fileType) {
    this.fileType = fileType;
  }

  /**
   * Android looks up this field by name to rebuild instances from a parcel, so it must stay
   * public, static and named CREATOR.
   */
  public static final Creator<AnswerFileBean> CREATOR = new Creator<AnswerFileBean>() {
    @Override
    public AnswerFileBean createFromParcel(Parcel source) {
      return new AnswerFileBean(source);
    }

    @Override
    public AnswerFileBean[] newArray(int size) {
      return new AnswerFileBean[size];
    }
  };

  @Override
  public int describeContents() {
    // 0 because the parcel holds only plain ints, longs and strings, with no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The Parcel constructor reads back in this same order.
    dest.writeInt(this.id);
    dest.writeInt(this.answerId);
    dest.writeString(this.fileName);
    dest.writeString(this.filePath);
    dest.writeLong(this.fileSize);
    dest.writeInt(this.fileType);
  }

  public AnswerFileBean() {
  }

  /**
   * Reads fields back in the order writeToParcel wrote them; a field added to only one side would
   * shift every later read.
   */
  protected AnswerFileBean(Parcel in) {
    this.id = in.readInt();
    this.answerId = in.readInt();
    this.fileName = in.readString();
    this.filePath = in.readString();
    this.fileSize = in.readLong();
    this.fileType = in.readInt();
  }
}
