/*
 * Loads one page of talk data and passes the whole TalkEntity to its presenter. The request runs
 * on the io scheduler and the result arrives on the Android main thread. Only a null reply or an
 * error counts as failure.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.TalkEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class TalkModel {
    private IPresenter<TalkEntity> mPresenter;

    public TalkModel(IPresenter<TalkEntity> presenter) {
        this.mPresenter = presenter;
    }

    /**
     * page goes unchanged to getTalkData. It does not affect the failure flag, which is true on
     * every page.
     */
    public void loadData(int page) {
        HttpUtil.getInstance().getApiService().getTalkData(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TalkEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TalkEntity value) {
                        // A non-null entity is passed on whole, so any status code it carries is
                        // left for the presenter to check.
                        if (value == null) {
                            mPresenter.loadDataFailure(true, "空数据");
                        } else {
                            mPresenter.loadDataSuccess(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message is e.getMessage(), which can be null for exceptions built
                        // without a message.
                        mPresenter.loadDataFailure(true,e.getMessage());

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
