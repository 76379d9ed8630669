/*
 * Sends a practice's answer JSON to the save or submit endpoint through HttpUtil and maps the
 * reply onto the view's success or failure callbacks. Both methods follow the same flow. They
 * return early with no view, show loading, subscribe on the io scheduler and observe on the main
 * thread. Then they hide loading and branch on the response code. Code 200 means success, 3002
 * gives a failure with isRefresh false, and any other code or a thrown error gives a failure with
 * isRefresh true.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.submit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.entity.BaseEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class PracticeSubmitPresenter extends BasePresenter<PracticeSubmitContract.View>
        implements PracticeSubmitContract.Presenter {
    @Override
    public void saveData(String answerJson,int practiceId) {
        // With no attached view, the request is not sent at all.
        if (mView == null) {
            return ;
        }
        mView.showLoading();
        // The network call runs on the io scheduler and results arrive on the main thread, where
        // the view can be updated.
        HttpUtil.getInstance().getApiService().savePracticeList(answerJson,practiceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseEntity entity) {
                        if (mView == null) {
                            return ;
                        }
                        mView.hideLoading();
                        // Example: code 3002 calls saveFailure(false, msg), which makes the
                        // activity close, while code 500 calls saveFailure(true, msg), which
                        // leaves it open.
                        if (entity.getCode() == 3002) {
                            mView.saveFailure(false, entity.getMsg());//返回练习列表
                        } else if (entity.getCode() != 200) {
                            mView.saveFailure(true, entity.getMsg());
                        } else {
                            mView.saveSuccess();//保存成功
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return ;
                        }
                        mView.hideLoading();
                        // Any error that reaches onError reports a fixed message with isRefresh
                        // true, so the screen stays open.
                        e.printStackTrace();
                        mView.saveFailure(true, "获取数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void submitData(String answerJson, int practiceId) {
        // Same flow as saveData, but against the submit endpoint and reporting through the submit
        // callbacks.
        if (mView == null) {
            return ;
        }
        mView.showLoading();
        HttpUtil.getInstance().getApiService().submitPracticeList(answerJson,practiceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseEntity entity) {
                        if (mView == null) {
                            return ;
                        }
                        mView.hideLoading();
                        if (entity.getCode() == 3002) {
                            mView.submitFailure(false, entity.getMsg());//返回练习列表
                        } else if (entity.getCode() != 200) {
                            mView.submitFailure(true, entity.getMsg());
                        } else {
                            mView.submitSuccess();//提交成功
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return ;
                        }
                        mView.hideLoading();
                        e.printStackTrace();
                        mView.submitFailure(true, "获取数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
