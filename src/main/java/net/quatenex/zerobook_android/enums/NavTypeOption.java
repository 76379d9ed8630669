package net.quatenex.zerobook_android.enums;

/**
 * Navigation type option flags
 */
public enum NavTypeOption {
    /**
     * default mode
     */
    Header(1),

    /**
     * page title mode
     */
    Title(2),

    /**
     * can refresh page
     */
    CanReload(4),

    /**
     * nav is theme type
     */
    ReplyTheme(8),

    /**
     * title whithe black
     */
    TitleWhithBlack(16),

    /**
     * share view open
     */
    Share(32),

    /**
     * message button
     */
    MessageBtn(64),

    /**
     * setting button
     */
    SettingBtn(128);

    /**
     * Each value is a distinct power of two, so options combine with "|" and are tested with "&".
     * For example, Header|CanReload|Share = 37.
     */
    private int value;

    NavTypeOption(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
