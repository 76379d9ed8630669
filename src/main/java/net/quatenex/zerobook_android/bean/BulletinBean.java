package net.quatenex.zerobook_android.bean;

/**
 * Home-page bulletin. id marks it as seen once shown; title is the text of the overlay.
 */
public class BulletinBean {

    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
