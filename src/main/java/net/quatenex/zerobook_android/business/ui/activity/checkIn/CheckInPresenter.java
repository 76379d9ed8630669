/*
 * Sends a scanned check-in URL as a GET request and maps the JSON reply's code to view callbacks.
 * Code 3003 calls onRequestSuccess with false, and code 200 calls it with true. Any other code,
 * and any transport failure, goes to onRequestFaild. The server's msg is used when it is
 * non-empty; otherwise a fixed default text is shown.
 */
package net.quatenex.zerobook_android.business.ui.activity.checkIn;

import android.text.TextUtils;

import com.google.gson.Gson;

import net.quatenex.zerobook_android.bean.BaseBean;
import net.quatenex.zerobook_android.business.model.HttpUrlModel;
import net.quatenex.zerobook_android.business.net.ResponseCallback;

import org.json.JSONObject;

public class CheckInPresenter implements CheckInContract.Presenter {

    /**
     * Set only in the constructor; it is checked for null before the request and again in each
     * callback.
     */
    CheckInContract.View mView;

    public CheckInPresenter(CheckInContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void requestData(String url) {
        if(mView == null){
            return;
        }
        HttpUrlModel.get(url, new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(String errMsg, boolean isCallbackError) {
                if (mView == null) {
                    return;
                }
                mView.onRequestFaild("签到失败，请重新扫描");
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (mView == null) {
                    return;
                }
                // The reply is serialized and parsed again with Gson into BaseBean to read code
                // and msg. For example, code 3003 with an empty msg gives the view false plus the
                // "unrecognised code" text.
                BaseBean baseBean = new Gson().fromJson(response.toString(), BaseBean.class);
                String msg = baseBean.getMsg();
                if (baseBean.getCode() == 3003) {
                    String errorMsg = TextUtils.isEmpty(msg) ? "签到失败，所扫描的二维码非智人播客授课讲师所提供二维码，未能识别" : msg;
                    mView.onRequestSuccess(false, errorMsg);
                } else if (baseBean.getCode() == 200) {
                    String successMsg = TextUtils.isEmpty(msg) ? "签到成功" : msg;
                    mView.onRequestSuccess(true, successMsg);
                } else {
                    // Codes other than 3003 and 200 take the failure path, so the view shows a
                    // toast and rescans rather than showing a result card.
                    String faildMsg = TextUtils.isEmpty(msg) ? "签到失败，请重新扫描" : msg;
                    mView.onRequestFaild(faildMsg);
                }
            }
        });
    }
}
