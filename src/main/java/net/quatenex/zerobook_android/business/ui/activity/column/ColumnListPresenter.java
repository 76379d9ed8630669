/*
 * Fetches one page of columns from the API and passes the result to the attached view. The request
 * runs on an IO thread and its result is delivered on the main thread. A null response or any code
 * other than 200 goes down the same failure path as a network error, and a valid response passes
 * only its data bean to the view. Every step checks mView first, because the view can be detached
 * while a request is in flight.
 */
package net.quatenex.zerobook_android.business.ui.activity.column;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class ColumnListPresenter extends BasePresenter<ColumnListContract.View> implements ColumnListContract.Presenter,IPresenter<ColumnListEntity.DataBean>{
    @Override
    public void requestData(int page) {
        // Without an attached view, no request is made at all.
        if (mView==null){
            return;
        }
        // Subscribing on Schedulers.io and observing on the main thread lets the view callbacks
        // update widgets safely.
        HttpUtil.getInstance().getApiService().getColumnList(page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ColumnListEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ColumnListEntity columnListEntity) {
                        if (mView==null){
                            return;
                        }
                        // Only a non-null response with code 200 counts as success. Its data can
                        // still be null, and the activity handles that case.
                        if (columnListEntity==null||columnListEntity.getCode()!=200){
                            loadDataFailure(true,"data is null");
                            return;
                        }
                        loadDataSuccess(columnListEntity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing errors end in the same view callback as a bad
                        // response code.
                        loadDataFailure(true,"onError");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadDataSuccess(ColumnListEntity.DataBean dataBean) {
        // The view is checked again here because this method is also part of the public interface.
        if (mView==null){
            return;
        }
        mView.onRequestSuccess(dataBean);
    }

    @Override
    public void loadDataFailure(boolean isEmpty, String error) {
        if (mView==null){
            return;
        }
        mView.onRequestFaild();
    }
}
