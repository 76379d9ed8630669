// Stand-in for the FlycoTabLayout library (com.flyco.tablayout), written from this project's calls.
package com.flyco.tablayout.listener;

/**
 * Told when the user taps a tab: another one (select) or the current one (reselect).
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
