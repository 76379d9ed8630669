/*
 * Fetches one page of outside video course items for a given secondId and hands the result to the
 * attached view. requestData runs the request on the io scheduler and delivers it on the Android
 * main thread. A response whose code is 200 goes to loadDataSuccess; any other code, or a stream
 * error, goes to loadDataFailure. Both callbacks forward only while mView is non-null, so results
 * that arrive after the view is gone are dropped.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.outside.video;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.EnrollVideoCourseEntity;

public class VideoCoursePagePresenter extends BasePresenter<VideoCoursePageContract.View>
        implements VideoCoursePageContract.Presenter,
        IPresenter<EnrollVideoCourseEntity.DataBean> {


    @Override
    public void loadDataSuccess(EnrollVideoCourseEntity.DataBean bean) {
        if (mView == null) {
            return;
        }
        mView.loadDataSuccess(bean);
    }

    @Override
    public void loadDataFailure(boolean isFirstPage, String message) {
        if (mView == null) {
            return;
        }
        mView.showFaild(isFirstPage, message);
    }

    @Override
    public void requestData(String secondId, final int page) {
        // Returns without making a request when no view is attached, so nothing is fetched that
        // could not be shown.
        if (mView == null) {
            return;
        }
        HttpUtil.getInstance()
                .getApiService()
                .getOutsideVideoCourseItem(secondId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EnrollVideoCourseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EnrollVideoCourseEntity entity) {
                        // A code other than 200 counts as a failure even though the call itself
                        // succeeded. page == 1 tells the view whether the first page failed; for
                        // example, requestData(id, 1) returning code 500 yields showFaild(true,
                        // msg).
                        if (entity.getCode() != 200) {
                            loadDataFailure(page == 1, entity.getMsg());
                            return ;
                        }
                        EnrollVideoCourseEntity.DataBean bean = entity.getData();
                        loadDataSuccess(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Network and parsing errors take the same failure path and pass the
                        // throwable's message, which can be null.
                        loadDataFailure(page == 1, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });



    }


}
