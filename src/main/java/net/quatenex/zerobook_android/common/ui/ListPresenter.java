package net.quatenex.zerobook_android.common.ui;

/**
 * Base for the presenters of ListFragment: each subclass requests one page in getData and hands
 * the result to viewRoot.setData, or reports a failure through loadDataFailure.
 */
public abstract class ListPresenter implements ListContract.Presenter {

    protected ListContract.View viewRoot;

    public ListPresenter(ListContract.View viewRoot) {
        this.viewRoot = viewRoot;
    }

    /**
     * Passes the failure to the view, if it is still there.
     */
    protected void loadDataFailure(String msg) {
        if (viewRoot != null) {
            viewRoot.setError(msg);
        }
    }
}
