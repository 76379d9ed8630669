/*
 * Requests one page of course items for a corporate product, sort and type, and passes the data
 * bean or a failure to the presenter on the main thread.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.CorpProductDetailPagerEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class CorpProductDetailPagerModel
{
    private final IPresenter<CorpProductDetailPagerEntity.DataBean> mPresenter;

    public CorpProductDetailPagerModel(IPresenter<CorpProductDetailPagerEntity.DataBean> presenter)
    {
        mPresenter = presenter;
    }

    /**
     * page is read inside the observer, so it must stay effectively final. Failures pass page ==
     * 1: page 1 gives true, page 3 gives false, letting the presenter tell a first-page failure
     * from a later one.
     */
    public void requestData(long productId, long sortId, String type, int page)
    {
        HttpUtil.getInstance()
                .getApiService()
                .getCorpProductCourseItem(productId, sortId, type, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CorpProductDetailPagerEntity>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onNext(CorpProductDetailPagerEntity corpProductDetailPagerEntity)
                    {
                        // Any code other than 200 is a failure carrying the server message.
                        if (corpProductDetailPagerEntity.getCode() != 200)
                        {
                            mPresenter.loadDataFailure(page == 1, corpProductDetailPagerEntity.getMsg());
                            return;
                        }

                        // Only the data bean reaches loadDataSuccess.
                        mPresenter.loadDataSuccess(corpProductDetailPagerEntity.getData());

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Errors use the same page rule as the code check above.
                        mPresenter.loadDataFailure(page == 1, e.getMessage());

                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });

    }
}
