/*
 * Loads one page of video courses, with a chosen page size, and passes the data part of
 * VideoCourseEntity to its presenter. The request runs on the io scheduler and the result arrives
 * on the Android main thread. The page number decides the failure flag, so a failed first page can
 * be told apart from a failed later page.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.VideoCourseEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class VideoCourseModel {
    private final IPresenter<VideoCourseEntity.DataBean> mPresenter;

    public VideoCourseModel(IPresenter<VideoCourseEntity.DataBean> presenter) {
        mPresenter = presenter;
    }

    /**
     * page and pageSize go unchanged to getVideoCourse. page is final so the Observer can read it
     * later.
     */
    public void loaData(final int page, int pageSize) {
        HttpUtil.getInstance().getApiService().getVideoCourse(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoCourseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        
                    }

                    @Override
                    public void onNext(VideoCourseEntity value) {
                        // A numeric code other than 200 is a failure. For example, code 401 on
                        // page 1 gives loadDataFailure(true, msg), and on page 4 it gives false.
                        if (value.getCode()!=200){
                            mPresenter.loadDataFailure(page==1,value.getMsg());
                        }else {
                            mPresenter.loadDataSuccess(value.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The stack trace is printed before the presenter is told, and the
                        // presenter gets e.getMessage(), which may be null.
                        e.printStackTrace();
                        mPresenter.loadDataFailure(page==1,e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
