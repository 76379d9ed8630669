package net.quatenex.zerobook_android.bean;

/**
 * One home-page column: its id, cover picture path and title.
 */
public class IndexColumnBean {

    private long id;
    private String picturePath;
    private String title;

    public long getId() {
        return id;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public String getTitle() {
        return title;
    }
}
