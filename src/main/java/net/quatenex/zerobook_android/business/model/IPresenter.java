/*
 * Callback contract through which each model returns a loaded result or a failure message.
 */
package net.quatenex.zerobook_android.business.model;

public interface IPresenter<T> {
    void loadDataSuccess(T t);

    void loadDataFailure(boolean isRefresh, String msg);
}
