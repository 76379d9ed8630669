package net.quatenex.zerobook_android.business.model.entity;

import net.quatenex.zerobook_android.enums.NavStyleEnum;

/**
 * Where a page path leads: the activity to open, its nav style, nav type bits and the tab to
 * select.
 */
public class NavEntity {

    private Class<?> activity;
    private NavStyleEnum navStyle;
    private int navType;
    private int tabIndex;

    public Class<?> getActivity() {
        return activity;
    }

    public void setActivity(Class<?> activity) {
        this.activity = activity;
    }

    public NavStyleEnum getNavStyle() {
        return navStyle;
    }

    public void setNavStyle(NavStyleEnum navStyle) {
        this.navStyle = navStyle;
    }

    public int getNavType() {
        return navType;
    }

    public void setNavType(int navType) {
        this.navType = navType;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
