/*
 * Fetches one page of outside courses for a sort number and hands the result to the live course
 * page view. The request runs on the io scheduler and its callbacks run on the Android main
 * thread. A response with code 200 passes its data to loadDataSuccess. Any other code, or an
 * error, goes to loadDataFailure with page == 1 as the refresh flag, and that flag decides whether
 * the view clears its list or steps its page counter back.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.outside.live;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.entity.CorpProductDetailPagerEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class LiveCoursePagePresenter extends BasePresenter<LiveCoursePageContract.View> implements LiveCoursePageContract.Presenter,IPresenter<CorpProductDetailPagerEntity.DataBean> {
    @Override
    public void requestData(final String sortNo,final int page) {
        // When no view is attached, no request is sent.
        if(mView==null)return;
        HttpUtil.getInstance().getApiService().getOutsideCourseItem(sortNo,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CorpProductDetailPagerEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CorpProductDetailPagerEntity enrollCoursePageEntity) {
                        // A reply that arrives with a non-200 code is treated like a network
                        // error, using the server's message as the text.
                        if(enrollCoursePageEntity.getCode()!=200)
                        {
                            loadDataFailure(page==1,enrollCoursePageEntity.getMsg());
                        }
                        else
                        {
                            loadDataSuccess(enrollCoursePageEntity.getData());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDataFailure(page==1, e.getMessage());

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    //接口回调
    @Override
    public void loadDataSuccess(CorpProductDetailPagerEntity.DataBean dataBean) {
        // mView is read again at delivery time, because the answer arrives some time after the
        // request was made.
        if(mView==null)return;
        this.mView.loadDataSuccess(dataBean);

    }

    @Override
    public void loadDataFailure(boolean refresh,String msg) {
        if(mView==null)return;
        this.mView.showFaild(refresh,msg);
    }
}
