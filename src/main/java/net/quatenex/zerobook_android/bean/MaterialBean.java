package net.quatenex.zerobook_android.bean;

/**
 * One course file found by the material search.
 */
public class MaterialBean {

    private long id;
    private String courseName;
    private String fileName;
    private String fileExt;
    /**
     * File size as text prepared by the server, e.g. "1.2M".
     */
    private String fileSize4Str;
    private String authorName;
    private long createTime;

    public long getId() {
        return id;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public String getFileSize4Str() {
        return fileSize4Str;
    }

    public String getAuthorName() {
        return authorName;
    }

    public long getCreateTime() {
        return createTime;
    }
}
