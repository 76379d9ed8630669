package net.quatenex.zerobook_android.bean;

/**
 * One home-page banner: the picture path and the link it opens.
 */
public class BannerBean {

    private String filePath;
    private String linkUrl;

    public String getFilePath() {
        return filePath;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
