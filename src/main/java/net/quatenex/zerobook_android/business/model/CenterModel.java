/*
 * Two requests for the user center: the message count and whether a phone is bound. Each method
 * takes its presenter per call instead of holding one. Both report only success; errors, other
 * codes and missing data end silently, so the presenter hears nothing in those cases.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CenterModel
{
    public void requestMessageNum(final IPresenter<Integer> presenter)
    {
        HttpUtil.getInstance().getJson(ZerobookUtil.getPage("/msg/getUserMessageNum.htm"), null, new Observer<JSONObject>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onNext(JSONObject object)
            {
                if (object == null)
                {
                    return;
                }

                // The code is compared as a number here; a missing code reads as 0 and nothing is
                // reported.
                if (object.optInt("code") == 200)
                {
                    JSONObject object1 = object.optJSONObject("data");
                    if (object1 == null)
                    {
                        return;
                    }

                    // optInt gives 0 when "messageNum" is missing, so the presenter receives 0.
                    int messageNum = object1.optInt("messageNum");

                    presenter.loadDataSuccess(messageNum);

                }
            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    /**
     * 验证是否绑定手机
     *
     * @param presenter 回调，未绑定时为 true
     */
    public void checkBindPhone(final IPresenter<Boolean> presenter)
    {

        HttpUtil.getInstance().getJson(ZerobookUtil.getPage("/getUserIsBindPhone.htm"), null, new Observer<JSONObject>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onNext(JSONObject object)
            {

                try
                {
                    // Here the code is compared as a string; optString turns a numeric 200 into
                    // "200", so both forms match.
                    if (object.optString("code").equals("200"))
                    {
                        // getJSONObject throws JSONException when "data" is absent or not an
                        // object; the catch below only prints the trace and the presenter is not
                        // called.
                        JSONObject data = object.getJSONObject("data");
                        if (data == null)
                            return;
                        boolean hasBind = data.optBoolean("hasBind");
                        // Inverted so true means not bound: hasBind true sends false, and a
                        // missing hasBind reads as false and sends true.
                        presenter.loadDataSuccess(!hasBind);
                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onComplete()
            {

            }
        });

    }
}
