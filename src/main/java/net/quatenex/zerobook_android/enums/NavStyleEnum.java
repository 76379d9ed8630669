package net.quatenex.zerobook_android.enums;

/**
 * NavStyleEnum
 */
public enum NavStyleEnum{
    /**
     * the black style and text is while of style
     */
    White(0),

    /**
     * orange style for of nav
     */
    Orange(1),

    /**
     * red style for nav
     */
    Red(2);

    private int value;

    NavStyleEnum(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reverse lookup by number. Any value other than 0, 1 or 2 returns null, so callers must
     * handle a missing style.
     */
    public static NavStyleEnum getValue(int value){
        for(NavStyleEnum nse : NavStyleEnum.values()){
            if(value == nse.getValue()){
                return nse;
            }
        }
        return null;
    }
}
