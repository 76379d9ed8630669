/*
 * Requests timetable data from a given address and passes the data part of TimetableEntity to its
 * presenter. The call runs on the io scheduler and the result arrives on the Android main thread.
 * The status code in the reply decides success, and every failure is flagged true.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.TimetableEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class TimetableModel {
    private final IPresenter<TimetableEntity.DataBean> mPresenter;

    public TimetableModel(IPresenter<TimetableEntity.DataBean> presenter) {
        mPresenter = presenter;
    }

    /**
     * url and firstLoad go unchanged to getScheduleItem. Unlike HttpUrlModel, this class does not
     * run url through getUrl, so the address must already be in the form the service expects.
     */
    public void requestData(String url, int firstLoad) {
        HttpUtil.getInstance().getApiService().getScheduleItem(url, firstLoad)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TimetableEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        
                    }

                    @Override
                    public void onNext(TimetableEntity value) {
                        // A code of 200 passes getData() on. Any other code passes the server's
                        // msg with the flag true, whether or not this is a first load.
                        if (value.getCode() != 200) {
                            mPresenter.loadDataFailure(true, value.getMsg());
                        } else {
                            mPresenter.loadDataSuccess(value.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mPresenter.loadDataFailure(true, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
