/*
 * Requests the corporate product list through the API service and passes its data bean or a
 * failure to the presenter on the main thread.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.CorpProductListEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class CorpProductModel
{
    private final IPresenter<CorpProductListEntity.DataBean> mPresenter;

    public CorpProductModel(IPresenter<CorpProductListEntity.DataBean> presenter)
    {
        mPresenter = presenter;
    }

    public void requestData()
    {
        HttpUtil.getInstance()
                .getApiService()
                .getCorpProductList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CorpProductListEntity>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onNext(CorpProductListEntity corpProductListEntity)
                    {
                        // Any code other than 200 is a failure carrying the server message; every
                        // failure passes true.
                        if(corpProductListEntity.getCode() != 200)
                        {
                            mPresenter.loadDataFailure(true, corpProductListEntity.getMsg());
                            return;
                        }

                        // Only the data bean is forwarded to the presenter.
                        mPresenter.loadDataSuccess(corpProductListEntity.getData());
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
