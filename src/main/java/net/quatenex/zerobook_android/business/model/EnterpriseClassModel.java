/*
 * Requests one page of enterprise classes and passes the whole entity or a failure to the
 * presenter on the main thread. The presenter is a raw IPresenter, so the entity is not
 * type-checked against what the presenter expects.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.EnterpriseClassEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class EnterpriseClassModel
{
    private String TAG = "EnterpriseClassModel";
    private IPresenter presenter;
    public EnterpriseClassModel(IPresenter presenter)
    {
        this.presenter = presenter;
    }

    /**
     * page is final because the observer reads it to choose the failure flag.
     */
    public void loaData(final int page)
    {

        HttpUtil.getInstance()
                .getApiService()
                .getEnterpriseClass(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EnterpriseClassEntity>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onNext(EnterpriseClassEntity enterpriseClassEntity)
                    {
                        // Both a null entity and a non-200 code fall into the failure branch.
                        if (enterpriseClassEntity != null && enterpriseClassEntity.getCode() == 200)
                        {
                            presenter.loadDataSuccess(enterpriseClassEntity);
                        } else
                        {
                            // Page 1 reports true and any later page false; the fixed message
                            // "data is null" is used even when the entity exists with another
                            // code.
                            if (page == 1)
                            {
                                presenter.loadDataFailure(true, "data is null");
                            } else
                            {
                                presenter.loadDataFailure(false, "data is null");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // The same page rule applies to errors, with the fixed message "onError"
                        // in place of the exception detail.
                        if (page == 1)
                        {
                            presenter.loadDataFailure(true, "onError");
                        } else
                        {
                            presenter.loadDataFailure(false, "onError");
                        }
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
    }
}
