/*
 * Fetches the pending list and pages of the expired list through HttpUtil's API service and
 * forwards each outcome to the attached view. Requests run on the io scheduler and results arrive
 * on the Android main thread, so the view callbacks can update widgets. A response code other than
 * 200 becomes a failure carrying the server's message, and an exception becomes a failure with a
 * fixed message. mView is checked before sending and again on delivery, so nothing is reported
 * when no view is attached.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.meet.list;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.entity.MyMeetEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class MyMeetPresenter extends BasePresenter<MyMeetContract.View> implements MyMeetContract.Presenter {

    @Override
    public void getWaitList() {
        // No request is sent without a view to receive it.
        if (mView == null) return;
        HttpUtil.getInstance().getApiService().getMeetUnCompleteList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyMeetEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyMeetEntity entity) {
                        // The view may have been detached while the request was in flight.
                        if (mView == null) return;
                        // Only code 200 counts as success; anything else reaches the fail callback
                        // with the server's message.
                        if (entity.getCode() != 200) {
                            mView.onWaitListFail(true,entity.getMsg());
                            return;
                        }
                        mView.onWaitListSuccess(entity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) return;
                        e.printStackTrace();
                        mView.onWaitListFail(true,"获取数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getExpireList(int page) {
        if (mView == null) return;
        // The page number is passed straight to the API; paging state lives in the activity.
        HttpUtil.getInstance().getApiService().getMeetCompleteList(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyMeetEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyMeetEntity entity) {
                        if (mView == null) return;
                        // Same rule as the pending list: non-200 codes are reported as failures
                        // with the server's message.
                        if (entity.getCode() != 200) {
                            mView.onExpireListFail(true,entity.getMsg());
                            return;
                        }
                        mView.onExpireListSuccess(entity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) return;
                        e.printStackTrace();
                        mView.onExpireListFail(true,"获取数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
