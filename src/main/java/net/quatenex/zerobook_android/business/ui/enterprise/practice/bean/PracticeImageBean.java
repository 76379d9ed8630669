/*
 * Mutable state of one answer file while the answer sheet works on it. It joins the fields known
 * from the server (id, answer id, paths, size and type) with fields that exist only on the device:
 * the local path of a picked file, its upload status and its upload progress. Every field has a
 * plain getter and setter with no checks, so the ranges in the field comments hold only if callers
 * keep them.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.bean;

/**
 * One answer file of a question as the answer sheet holds it: picked locally, uploading, or
 * uploaded.
 */
public class PracticeImageBean {

    /**
     * Left at 0 until setId is called, which is the case for a file picked on the device and not
     * yet uploaded.
     */
    private int id;
    private int answerId;
    private String fileName;
    private String filePath;
    private String smallPicFilePath;
    private String previewPicFilePath;
    /**
     * Same role as fileSize in AnswerFileBean and PracticeEntity.AnswerFile, so a value can be
     * copied straight across.
     */
    private long fileSize;
    /**
     * 1 for a PDF document, 0 for a picture.
     */
    private int fileType;
    /**
     * The picked file on the device, before upload.
     */
    private String nativePath;
    /**
     * 0 waiting, 1 uploaded, 2 uploading, 3 failed.
     */
    private int uploadStatus;
    /**
     * Upload progress, 0 to 100.
     */
    private int progress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSmallPicFilePath() {
        return smallPicFilePath;
    }

    public void setSmallPicFilePath(String smallPicFilePath) {
        this.smallPicFilePath = smallPicFilePath;
    }

    public String getPreviewPicFilePath() {
        return previewPicFilePath;
    }

    public void setPreviewPicFilePath(String previewPicFilePath) {
        this.previewPicFilePath = previewPicFilePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getNativePath() {
        return nativePath;
    }

    public void setNativePath(String nativePath) {
        this.nativePath = nativePath;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    /**
     * Stores any int as given; values outside 0 to 3 are accepted and left to the caller.
     */
    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Not clamped, so a caller computing percentages must keep the value within 0 to 100 itself.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
