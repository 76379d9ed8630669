package net.quatenex.zerobook_android.business.ui.fragment.index;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.entity.HomeEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class IndexPresenter extends BasePresenter<IndexContract.View> implements IndexContract.Presenter{

    public static final String TAG = "IndexPresenter";

    @Override
    public void requestData() {
        // Does nothing when no view is attached, so no request starts for a detached fragment.
        if (mView == null) {
            return;
        }

        getHomeData();
    }


    public void getHomeData() {

        // The request runs on the io scheduler, and results are delivered on the main thread,
        // because the callbacks touch views.
        HttpUtil.getInstance().getApiService()
                .getHomeData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(HomeEntity value) {
                        // The view may have detached while the request was in flight.
                        if (mView == null) {
                            return;
                        }

                        // Any body code other than 200 is a failure even when the HTTP call itself
                        // succeeded.
                        if (value.getCode() != 200) {
                            onFaild();
                            return;
                        }

                        mView.onHomeSuccess(value.getData());

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing errors take the same failure path as a non-200 code.
                        e.printStackTrace();
                        onFaild();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Ends the refresh as failed, but only if a view is still attached.
     */
    public void onFaild() {
        if (mView == null) {
            return;
        }
        mView.onHomeFaild();
    }

}
