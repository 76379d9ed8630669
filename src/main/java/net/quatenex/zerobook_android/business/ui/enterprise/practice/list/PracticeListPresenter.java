/*
 * Fetches one page of practice items for the attached view and reports the result through the
 * view's onSuccess or onFailure. The request runs on the IO scheduler and its callbacks run on the
 * Android main thread. A response with code 200 passes its data on; any other code passes the
 * server message with a toast; a transport error passes a fixed message.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.list;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class PracticeListPresenter extends BasePresenter<PracticeListContract.View> implements PracticeListContract.Presenter {

    @Override
    public void requestData(int page, boolean isPending) {
        if (mView == null) return;

        // The API receives the negation of isPending, so true from the view is sent as false.
        HttpUtil.getInstance().getApiService().getPracticeList(page, !isPending)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PracticeListEntity>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PracticeListEntity practiceListEntity) {
                        // mView is checked again because the response arrives asynchronously,
                        // after requestData has returned.
                        if (mView == null) return;

                        if (practiceListEntity.getCode() != 200) {
                            mView.onFailure(true, practiceListEntity.getMsg());
                        } else {
                            mView.onSuccess(practiceListEntity.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) return;

                        e.printStackTrace();
                        // A toast is requested only when the first page fails.
                        mView.onFailure(page == 1, "获取数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
