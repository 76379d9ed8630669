package net.quatenex.zerobook.common.component.refresh;

/**
 * RefreshViewEvent with nothing to do: neither pull-to-refresh nor load-more is shown until a
 * subclass turns them on with showVerticalRefresh / showVerticalLoad.
 */
public class DefaultRefreshViewEvent implements RefreshViewEvent {

    @Override
    public void startVerticalRefresh() {
    }

    @Override
    public void startVerticalLoad() {
    }

    @Override
    public void stopVerticalRefresh() {
    }

    @Override
    public void stopVerticalLoad() {
    }

    @Override
    public boolean showVerticalRefresh() {
        return false;
    }

    @Override
    public boolean showVerticalLoad() {
        return false;
    }

    @Override
    public void startHorizonLoading(int currentIndex) {
    }

    @Override
    public void stopHorizonLoading() {
    }

    @Override
    public boolean canForgiveVerticalRefresh() {
        return false;
    }
}
