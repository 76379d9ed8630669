/*
 * A change-phone screen with phone, SMS-code and confirm views. It gives the base activity its
 * layout id, turns on the immersion bar, and in initView only adds a back button to the header.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.changePhone;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener{

    /**
     * These fields are package-private so the generated binding class can assign them directly.
     * They are null before binding and again after unbind.
     */
    @BindView(R.id.change_phone_headerView)
    NativeHeaderView mHeaderView;              // 头部
    @BindView(R.id.change_phone_remind)
    TextView  mRemind;                         // 提示文字
    @BindView(R.id.m_change_phone)
    EditText  mPhone;                          // 手机号码
    @BindView(R.id.m_change_phone_clear)
    ImageView mPhoneClear;                     // 清除
    @BindView(R.id.m_change_sms_code)
    EditText  mSmsCode;                        // 短信验证码
    @BindView(R.id.m_get_change_sms_code)
    TextView  mGetSmsCode;                     // 获取短信
    @BindView(R.id.m_confirm)
    TextView  mConfirm;                        // 确定按钮

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_change_phone;
    }

    @Override
    protected void initView() {
        mHeaderView.createBack();

    }

    @Override
    public void onClick (View v) {
        // The clear icon's id is matched here, but its case runs no code, so a click on it has no
        // effect.
        switch (v.getId()){
            case R.id.m_change_phone_clear:
                break;
        }
    }
}
