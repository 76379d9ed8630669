package net.quatenex.zerobook_android.view.webview;

/**
 * Told the title of each page the web view loads.
 */
public interface OnTitleChangeListener {
    void onChangeTitle(String title);
}
