/*
 * Requests one page of face-to-face classes of a given size and passes its data bean or a failure
 * to the presenter on the main thread.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.FaceToFaceEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class FaceToFaceModel
{
    private final IPresenter<FaceToFaceEntity.DataBean> mPresenter;

    public FaceToFaceModel(IPresenter<FaceToFaceEntity.DataBean> presenter)
    {
        mPresenter = presenter;
    }

    /**
     * page and pageSize are passed unchanged to getFace2FaceClass; page is final because the
     * observer reads it.
     */
    public void loaData(final int page, int pageSize)
    {
        //page 1表示第一页
        HttpUtil.getInstance()
                .getApiService()
                .getFace2FaceClass(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FaceToFaceEntity>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onNext(FaceToFaceEntity faceToFaceEntity)
                    {
                        // Any code other than 200 is a failure; page == 1 gives true for the first
                        // page and false for later ones.
                        if (faceToFaceEntity.getCode() != 200)
                        {
                            mPresenter.loadDataFailure(page == 1, faceToFaceEntity.getMsg());
                            return;
                        }

                        // Only the data bean reaches loadDataSuccess.
                        mPresenter.loadDataSuccess(faceToFaceEntity.getData());

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Errors follow the same page rule, with the exception message.
                        mPresenter.loadDataFailure(page == 1, e.getMessage());
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });

    }
}
