/*
 * Loads one page of live courses or recorded videos with RxJava and passes the result to the
 * attached view. requestData picks the API call by the live flag. Each call runs on the io
 * scheduler and delivers on the Android main thread. A non-null response goes through
 * loadDataSuccess, while a null response or an error goes through loadDataFailure. Both of those
 * check mView again, since the view may have detached while the request was running.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index.page;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class IndexPagerPresenter extends BasePresenter<IndexPagerContract.View> implements IndexPagerContract.Presenter, IPresenter<CoursePagerEntity.DataBean> {

    @Override
    public void requestData(int page, String type, String sortNo, boolean isLive) {
        // With no attached view, no request is started.
        if (null == mView)
            return;

        if (isLive) {
            // sortNo is sent as the subject id, and the live list call also takes the fixed
            // paramType "2".
            loadLiveData(page, sortNo, "2");
        } else {
            loadVideoData(page, sortNo);
        }
    }

    /**
     * 加载直播课数据
     *
     * @param page
     * @param subjectId
     * @param paramType
     */
    private void loadLiveData(int page, String subjectId, String paramType) {
        Observable<CoursePagerEntity> observable = HttpUtil.getInstance().getApiService().getLiveListData(page, subjectId, paramType);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CoursePagerEntity>() {
                    @Override
                    public void onNext(CoursePagerEntity coursePagerEntity) {
                        // A null entity is reported to the view as a failure rather than passed on
                        // as data.
                        if (null == coursePagerEntity) {
                            loadDataFailure(true, "空数据");
                        } else {
                            loadDataSuccess(coursePagerEntity.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loadDataFailure(true, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * 加载录播课数据
     *
     * @param page
     * @param subjectId
     */
    private void loadVideoData(int page, String subjectId) {
        Observable<CoursePagerEntity> observable = HttpUtil.getInstance().getApiService().getVideoListData(page, subjectId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CoursePagerEntity>() {
                    @Override
                    public void onNext(CoursePagerEntity coursePagerEntity) {
                        if (null == coursePagerEntity) {
                            loadDataFailure(true, "空数据");
                        } else {
                            loadDataSuccess(coursePagerEntity.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Errors take the same failure path as a null response.
                        loadDataFailure(true, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    @Override
    public void loadDataSuccess(CoursePagerEntity.DataBean data) {
        // Checked again because the response arrives asynchronously, possibly after the view has
        // detached.
        if (null == mView){
            return;
        }
        mView.requestDataSuccess(data);
    }

    @Override
    public void loadDataFailure(boolean isConnected, String msg) {
        if (null == mView){
            return;
        }

        // The view only learns that loading failed; it uses its own page number to decide how to
        // recover.
        mView.requestDataFaild();
    }
}
