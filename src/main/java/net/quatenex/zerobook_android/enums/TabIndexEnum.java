/*
 * Numbers the four bottom tabs 0 to 3, and CenterTabbarView uses these numbers as tab host
 * positions and array indexes.
 */
package net.quatenex.zerobook_android.enums;

public enum TabIndexEnum {
    Index(0),
    Teacher(1),
    UserConcern(2),
    PersonalCenter(3);

    private int value;

    TabIndexEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear search by number that returns null for any number outside 0 to 3.
     */
    public static TabIndexEnum getValue(int _value) {
        for(TabIndexEnum tabIndex : TabIndexEnum.values()) {
            if(_value == tabIndex.getValue()) {
                return tabIndex;
            }
        }
        return null;
    }
}
