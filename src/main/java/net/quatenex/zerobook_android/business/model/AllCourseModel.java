/*
 * Requests the classroom course page as JSON and forwards either its data object or a failure to
 * the presenter.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.json.JSONObject;

public class AllCourseModel
{
    private final IPresenter<JSONObject> mPresenter;

    public AllCourseModel(IPresenter<JSONObject> presenter)
    {
        this.mPresenter = presenter;
    }

    public void requestData()
    {
        // No schedulers are set here, so callbacks run on whatever thread getJson delivers on.
        HttpUtil.getInstance().getJson(ZerobookUtil.getPage("/classroom/course.htm"), null, new Observer<JSONObject>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onNext(JSONObject jsonObject)
            {

                // optInt returns 0 when "code" is missing, so such a reply counts as a failure;
                // every failure path passes true.
                if (jsonObject.optInt("code") != 200)
                {
                    mPresenter.loadDataFailure(true, jsonObject.optString("msg"));
                    return;
                }

                // optJSONObject yields null when "data" is missing or not an object, and that null
                // is passed to loadDataSuccess.
                mPresenter.loadDataSuccess(jsonObject.optJSONObject("data"));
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
