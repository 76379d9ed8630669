package net.quatenex.zerobook_android.business.ui.enterprise.college;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.net.HttpUtil;

/**
 * Loads the college page data and hands either the data or an error message to the attached view.
 */
public class CollegePresenter extends BasePresenter<CollegeContract.View> implements CollegeContract.Presenter {

    public static final String TAG = "CollegePresenter";

    @Override
    public void requestData() {
        // With no view attached, no request is made.
        if (mView == null) {
            return;
        }
        getData();
    }

    public void getData() {
        // The request runs on the io scheduler and results come back on the main thread, because
        // the callbacks update views.
        HttpUtil.getInstance().getApiService()
                .getCollegeData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CollegeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(CollegeBean collegeBean) {
                        // The view may detach while the request is in flight.
                        if (mView == null) return;
                        // Any code other than 200 counts as a failure and reports the server
                        // message.
                        if (collegeBean.getCode() != 200) {
                            onFaild(collegeBean.getMsg());
                        } else {
                            mView.onSuccess(collegeBean.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Network errors also reach the view with isResultFaild true, the same as
                        // server code failures.
                        onFaild(e.toString());
                    }
                    @Override
                    public void onComplete() {
                    }
                })
        ;
    }

    public void onFaild(String msg) {
        if (mView == null) {
            return;
        }
        mView.onFaild(true, msg);
    }

}
