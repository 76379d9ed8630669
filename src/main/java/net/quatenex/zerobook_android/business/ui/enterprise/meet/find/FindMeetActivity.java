/*
 * Lets the user look up a meeting by typing an invite code, then opens its detail page when one is
 * found. Once the code view reports a complete code, findMeet sends it in a GET request. If the
 * response has code 200 and a data object, it starts the meeting detail screen with the returned
 * courseId and closes itself. Every other outcome shows a message and clears the code view so the
 * user can type again.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.meet.find;

import android.text.TextUtils;
import android.view.WindowManager;

import butterknife.BindView;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.model.HttpUrlModel;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.view.VerifyCodeView;

import org.json.JSONObject;

public class FindMeetActivity extends BaseActivity {
    @BindView(R.id.find_meet_headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.m_Verification_Code)
    VerifyCodeView mCode;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_find_meet_activity;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        // Asks for the soft keyboard to be shown whenever this window gets focus, since the code
        // view is the only input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mHeaderView.createTitle("寻找会议");
        mHeaderView.createBack();
        mHeaderView.createBottomUnderline();
        mCode.setOnCodeFinishListener(new VerifyCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(String content) {
                findMeet(content);
            }
        });
    }

    private void findMeet(String inviteCode) {
        Map<String, String> params = new HashMap<>();
        params.put("inviteCode", inviteCode);
        HttpUrlModel.get("/corpClassroom/serachMeeting.htm", params, new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(String error, boolean canceled) {
                hideLoading();

                show("找不到对应的会议");
                mCode.clear();
            }

            @Override
            public void onSuccess(JSONObject body) {
                hideLoading();
                if (body == null) {
                    show("找不到对应的会议");
                    mCode.clear();
                    return;
                }
                // optInt gives 0 when code is absent, which also fails the 200 test. A server
                // message is shown when present; for example, {"code":404,"msg":""} shows the
                // fallback text and clears the input.
                int code = body.optInt("code");
                if (code != 200) {
                    String msg = body.optString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        show("找不到对应的会议");
                    } else {
                        show(msg);
                    }
                    mCode.clear();
                    return;
                }

                JSONObject json = body.optJSONObject("data");
                if (json == null) {
                    show("找不到对应的会议");
                    mCode.clear();
                    return;
                }
                // optInt yields 0 if courseId is absent, and that 0 is still passed on to the
                // detail page.
                int courseId = json.optInt("courseId");
                PageUtil.startMeetDetail(mHeaderView.getContext(), "meet_find", courseId);
                // Finishing removes this screen, so going back from the detail page skips the
                // search.
                finish();
            }
        });
    }
}
