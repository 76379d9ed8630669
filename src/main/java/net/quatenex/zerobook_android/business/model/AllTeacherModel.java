/*
 * Loads one page of the teacher list through the API service and reports the whole entity or a
 * failure to the presenter.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.AllTeacherEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class AllTeacherModel
{
    private IPresenter<AllTeacherEntity> mPresenter;

    public AllTeacherModel(IPresenter<AllTeacherEntity> presenter)
    {
        mPresenter = presenter;
    }

    public void loadData(int page)
    {
        HttpUtil.getInstance()
                .getApiService()
                .getAllTeacherData(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AllTeacherEntity>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onNext(AllTeacherEntity allTeacherEntity)
                    {
                        // A null entity becomes a failure with a fixed message; every failure here
                        // passes true whatever the page.
                        if(allTeacherEntity == null)
                        {
                            mPresenter.loadDataFailure(true, "数据为空");
                            return;
                        }

                        // The entity is passed on without any check of its response code.
                        mPresenter.loadDataSuccess(allTeacherEntity);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        mPresenter.loadDataFailure(true, e.getMessage());
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });

    }
}
