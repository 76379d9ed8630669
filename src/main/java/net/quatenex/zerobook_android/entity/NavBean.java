/*
 * Plain holder of navigation settings: a target activity class, a nav style, an integer nav type
 * and a tab index. Each is exposed through a getter and setter with no checks, so unset fields
 * stay null, or zero for navType.
 */
package net.quatenex.zerobook_android.entity;

import net.quatenex.zerobook_android.enums.NavStyleEnum;
import net.quatenex.zerobook_android.enums.TabIndexEnum;

public class NavBean {
    private Class<?> activity;
    private NavStyleEnum navStyle;
    private int navType;
    private TabIndexEnum tabIndex;

    public TabIndexEnum getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(TabIndexEnum tabIndex) {
        this.tabIndex = tabIndex;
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

    public Class<?> getActivity() {
        return activity;
    }

    public void setActivity(Class<?> activity) {
        this.activity = activity;
    }
}
