package net.quatenex.zerobook_android.business.base;

/**
 * Holds the attached view. mView is null before attachView and after detachView, so presenters
 * check it before every call back into the view.
 */
public class BasePresenter<T extends BaseContract.View> implements BaseContract.Presenter<T> {

    protected T mView;

    @Override
    public void attachView(T view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        this.mView = null;
    }
}
