package net.quatenex.zerobook_android.business.ui.activity.enterpriseRegistered;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

/**
 * 《企业用户协议》 link of the agreement line: red, not underlined, opens /center/zerobookAgree.htm.
 */
public class ClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#FC4A5B"));
        //去掉下划线
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        PageUtil.startActivity(widget.getContext(), NavUtil.getNavBean("/center/zerobookAgree.htm"), ZerobookUtil.getPage("/center/zerobookAgree.htm"));
    }
}
