/*
 * Contract for a refresh view: start, stop and query vertical refresh and load, and run horizontal
 * loading from an index.
 */
package net.quatenex.zerobook.common.component.refresh;

public interface RefreshViewEvent {
    void startVerticalRefresh();
    void startVerticalLoad();

    void stopVerticalRefresh();
    void stopVerticalLoad();

    boolean showVerticalRefresh();
    boolean showVerticalLoad();

    void startHorizonLoading(int currentIndex);
    void stopHorizonLoading();

    /**
     * 能否直接下滑 刷新 true 不能
     */
    boolean canForgiveVerticalRefresh();
}
