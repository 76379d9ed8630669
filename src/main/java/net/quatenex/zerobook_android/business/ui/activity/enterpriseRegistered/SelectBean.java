package net.quatenex.zerobook_android.business.ui.activity.enterpriseRegistered;

/**
 * One picker option: the text shown and the value sent.
 */
public class SelectBean {

    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
