/*
 * Contract pairing a screen that shows loading, failure and no-network states with a presenter
 * that is attached to and detached from it.
 */
package net.quatenex.zerobook_android.business.base;

public interface BaseContract {
    interface View{
        void showLoading();
        void hideLoading();
        void showFaild(boolean isRetry,String retryMsg);
        void showNoNet();
    }
    interface Presenter<T extends View>{
        void attachView(T view);
        void detachView();
    }

}
