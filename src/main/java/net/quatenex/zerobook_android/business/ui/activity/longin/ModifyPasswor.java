/*
 * Activity that shows the zb_modify_passwor layout with the immersion bar enabled and no view
 * setup of its own.
 */
package net.quatenex.zerobook_android.business.ui.activity.longin;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;

public class ModifyPasswor extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.zb_modify_passwor;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }
}
