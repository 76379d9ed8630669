/*
 * Fetches the user's identity through the API service on an IO thread and reports to a
 * ResponseCallback on the main thread, passing the entity's data on success or a message on
 * failure.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.IdentityEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.net.ResponseCallback;

/**
 * 验证身份
 */
public class CheckIdentityModel
{

    public void checkIdentity(final ResponseCallback callback)
    {
        HttpUtil.getInstance()
                .getApiService()
                .checkIdentity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IdentityEntity>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onNext(IdentityEntity isIdentityEntity)
                    {
                        // Any code other than 200 goes to onFailure with the server message and
                        // true.
                        if (isIdentityEntity.getCode() != 200)
                        {
                            callback.onFailure(isIdentityEntity.getMsg(), true);
                            return;
                        }

                        // Only the entity's data, not the whole entity, reaches onSuccess.
                        callback.onSuccess(isIdentityEntity.getData());

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // e.toString() includes the exception class name, unlike the getMessage
                        // text used by the other models.
                        callback.onFailure(e.toString(),true);
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
    }

}
