package net.quatenex.zerobook_android.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.quatenex.zerobook.common.component.refresh.SpecialViewDataDelegate;

/**
 * Root of the load-failure pages (zb_common_error, zb_common_error_no_wifi). The page that shows it
 * passes itself as the special-view data; a tap on the error page asks that page to load again.
 */
public class ErrorView extends LinearLayout implements SpecialViewDataDelegate, View.OnClickListener {

    private ErrorViewDelegate delegate;

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void setSpecialViewData(Object object) {
        if (object instanceof ErrorViewDelegate) {
            delegate = (ErrorViewDelegate) object;
        }
    }

    @Override
    public void onClick(View v) {
        if (delegate != null) {
            delegate.refreshPage();
        }
    }

    /**
     * The page behind the error view; refreshPage reloads it.
     */
    public interface ErrorViewDelegate {
        void refreshPage();
    }
}
