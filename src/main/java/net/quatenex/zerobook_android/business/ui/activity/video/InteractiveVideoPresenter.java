/*
 * Connects the interactive video view to the server for two tasks: reporting play duration through
 * InteractiveVideoModel and asking whether the user must comment on a resource. Results arrive on
 * the main thread and reach the view as requestSuccess, requestFailure, hasCommented or
 * mustComment. destroy detaches the view. Both entry points and every result callback check mView
 * first, so a response that arrives after destroy is dropped.
 */
package net.quatenex.zerobook_android.business.ui.activity.video;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.bean.BaseBean;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.net.ResponseCallback;

public class InteractiveVideoPresenter implements InteractiveVideoContract.Presenter {

    private InteractiveVideoContract.View mView;

    public InteractiveVideoPresenter(InteractiveVideoContract.View view) {
        this.mView = view;
    }

    @Override
    public void updatePlayDuration(long livingId, int playDuration, String resId) {
        // Once the view is gone, no request is sent.
        if (mView == null) {
            return;
        }

        InteractiveVideoModel.updatePlayDuration(livingId, playDuration, resId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String message) {
                if (mView == null) {
                    return;
                }
                mView.requestSuccess(message);
            }

            @Override
            public void onFailure(String error, boolean isLogin) {
                if (mView == null) {
                    return;
                }
                mView.requestFailure(error, isLogin);
            }
        });
    }

    @Override
    public void checkHasCommented(long resId) {
        if (mView == null) {
            return;
        }

        HttpUtil.getInstance()
                .getApiService()
                .checkHasCommented(resId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (mView == null) {
                            return;
                        }

                        // Only a response with code 200 asks for a comment. A null body, any other
                        // code, or an error (below) all lead to hasCommented, so a failed check
                        // does not prompt the user.
                        if (baseBean == null) {
                            mView.hasCommented();
                        } else {
                            int code = baseBean.getCode();
                            if (code != 200) {
                                mView.hasCommented();
                            } else {
                                mView.mustComment();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        mView.hasCommented();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Call this when the view is torn down. Requests already in flight are not cancelled; only
     * their results are ignored.
     */
    public void destroy() {
        this.mView = null;
    }
}
