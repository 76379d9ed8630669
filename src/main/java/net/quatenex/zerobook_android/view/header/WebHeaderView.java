/*
 * Header for web pages whose children are chosen from the navType bit flags. The constructor calls
 * initUI, but navType is still 0 at that point, so that call adds nothing; the caller must set
 * navType and call initUI again.
 */
package net.quatenex.zerobook_android.view.header;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import net.quatenex.zerobook.common.component.statusbar.StatusManager;
import net.quatenex.zerobook_android.enums.NavTypeOption;

public class WebHeaderView extends HeaderView {

    public WebHeaderView(Context context) {
        this(context, null);
    }

    public WebHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    @Override
    public void initUI() {
        // Flags are tested in order and only the first match builds views, so a value with both
        // the Title and Share bits gets a title alone; this override skips the base background
        // call.
        if ((navType & NavTypeOption.Title.getValue()) > 0) {
            createTitle();
        } else if ((navType & NavTypeOption.TitleWhithBlack.getValue()) > 0) {
            createBack();
            createTitle();
        } else if ((navType & NavTypeOption.Share.getValue()) > 0) {
            createBack();
            createTitle();
            createShareBt();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusManager.setStatusBarFontColor(((Activity)getContext()),true);
    }

}
