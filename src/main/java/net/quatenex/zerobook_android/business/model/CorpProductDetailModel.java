/*
 * Requests the sort list of one corporate product through the API service and passes its data bean
 * or a failure to the presenter on the main thread.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.CorpProductDetailEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class CorpProductDetailModel
{
    private final IPresenter<CorpProductDetailEntity.DataBean> mPresenter;

    public CorpProductDetailModel(IPresenter<CorpProductDetailEntity.DataBean> presenter)
    {
        mPresenter = presenter;
    }

    /**
     * productId and sortId are passed unchanged to getCorpProductSortList.
     */
    public void requestData(long productId, long sortId)
    {

        HttpUtil.getInstance()
                .getApiService()
                .getCorpProductSortList(productId, sortId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CorpProductDetailEntity>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onNext(CorpProductDetailEntity corpProductDetailEntity)
                    {
                        // Any code other than 200 is a failure carrying the server message; every
                        // failure path passes true.
                        if (corpProductDetailEntity.getCode() != 200)
                        {
                            mPresenter.loadDataFailure(true, corpProductDetailEntity.getMsg());
                            return;
                        }

                        // Only the data bean is forwarded, so the presenter never sees the code or
                        // message of a successful reply.
                        mPresenter.loadDataSuccess(corpProductDetailEntity.getData());

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Network and parse errors take the same failure path with the exception
                        // message.
                        mPresenter.loadDataFailure(true, e.getMessage());

                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
    }
}
