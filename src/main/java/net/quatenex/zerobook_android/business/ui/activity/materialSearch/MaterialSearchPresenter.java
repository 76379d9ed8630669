/*
 * Runs the material search request and maps the reply to the view's two callbacks. The call runs
 * on an IO thread and delivers on the main thread. A code of 200 passes the data, possibly null,
 * to loadDataSuccess. A null reply, any other code or an error becomes loadDataFailure, carrying
 * the server message or a default text.
 */
package net.quatenex.zerobook_android.business.ui.activity.materialSearch;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class MaterialSearchPresenter extends BasePresenter<MaterialSearchContract.View> implements MaterialSearchContract.Presenter {

    @Override
    public void requestData(String search, int page) {
        // With no view, no request is sent.
        if (mView == null) return;
        HttpUtil.getInstance()
                .getApiService()
                .searchMaterial(search, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchMaterialEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SearchMaterialEntity searchEntity) {
                        // The view may be gone by the time the reply arrives, and the reply is
                        // then dropped.
                        if (mView == null) return;
                        if (searchEntity == null) {
                            mView.loadDataFailure("获取数据失败");
                        } else if (searchEntity.getCode() != 200) {
                            String msg = searchEntity.getMsg();
                            // An empty server message is replaced by the default failure text.
                            if (TextUtils.isEmpty(msg)) msg = "获取数据失败";
                            mView.loadDataFailure(msg);
                        } else {
                            // getData may be null; the activity treats null on page 1 as no
                            // results.
                            mView.loadDataSuccess(searchEntity.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) return;
                        mView.loadDataFailure("获取数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
