/*
 * Loads one page of listing data for a type and key and passes the IndexPagerEntity to its
 * presenter. The service call runs on the io scheduler and its result is delivered on the Android
 * main thread. A null reply and a request error are both reported as failures.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.IndexPagerEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class IndexPagerModel {
    private IPresenter<IndexPagerEntity> mPresenter;

    public IndexPagerModel(IPresenter<IndexPagerEntity> presenter) {
        this.mPresenter = presenter;
    }

    /**
     * type, key and page go straight to getIndexPagerData. The page number does not change how
     * failures are flagged, so page 1 and page 5 both report true.
     */
    public void loadData(String type, String key, int page) {
        HttpUtil.getInstance().getApiService().getIndexPagerData(type, key, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IndexPagerEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(IndexPagerEntity value) {
                        // Only null is treated as empty. Any non-null entity is passed on whole,
                        // whatever status it carries.
                        if (value == null) {
                            mPresenter.loadDataFailure(true, "空数据");
                        } else {
                            mPresenter.loadDataSuccess(value);

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        mPresenter.loadDataFailure(true, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
