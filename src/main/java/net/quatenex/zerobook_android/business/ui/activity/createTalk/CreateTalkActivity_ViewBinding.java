/*
 * Connects CreateTalkActivity to its layout. The constructor finds each required view by id,
 * stores it in the activity's matching field, and gives the three picker rows debounced click
 * listeners that all forward to onViewClicked. unbind reverses this by clearing those fields and
 * listeners, and may run only once per binding.
 */
package net.quatenex.zerobook_android.business.ui.activity.createTalk;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class CreateTalkActivity_ViewBinding implements Unbinder {
    private CreateTalkActivity target;

    /**
     * These three rows hold click listeners; they are kept here so unbind can detach them.
     */
    private View view2131296741;
    private View view2131296747;
    private View view2131296719;

    @UiThread
    public CreateTalkActivity_ViewBinding(CreateTalkActivity target) {
        // With no explicit root view, lookups search from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreateTalkActivity_ViewBinding(final CreateTalkActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.talk_container, "field 'mContainer'", LinearLayout.class);
        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.talk_headerView, "field 'mHeaderView'", NativeHeaderView.class);
        target.mThemeRemind = Utils.findRequiredViewAsType(source, R.id.crete_theme_remind, "field 'mThemeRemind'", TextView.class);
        target.mThemeEt = Utils.findRequiredViewAsType(source, R.id.crete_theme_et, "field 'mThemeEt'", EditText.class);
        target.mStartTimeTv = Utils.findRequiredViewAsType(source, R.id.crete_start_time_tv, "field 'mStartTimeTv'", TextView.class);
        target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.crete_time_tv, "field 'mTimeTv'", TextView.class);
        target.mPriceEt = Utils.findRequiredViewAsType(source, R.id.crete_price_et, "field 'mPriceEt'", EditText.class);
        target.mNumberEt = Utils.findRequiredViewAsType(source, R.id.crete_number_et, "field 'mNumberEt'", EditText.class);
        target.mCourseTv = Utils.findRequiredViewAsType(source, R.id.crete_course_tv, "field 'mCourseTv'", TextView.class);
        // The lookup description names the handler method rather than a field, because only a
        // listener is attached.
        view = Utils.findRequiredView(source, R.id.crete_start_time_item, "method 'onViewClicked'");
        view2131296741 = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap opens
        // only one picker or fetch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.crete_time_item, "method 'onViewClicked'");
        view2131296747 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.crete_course_item, "method 'onViewClicked'");
        view2131296719 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateTalkActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of silently
        // repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields releases the views from the activity.
        target.mContainer = null;
        target.mHeaderView = null;
        target.mThemeRemind = null;
        target.mThemeEt = null;
        target.mStartTimeTv = null;
        target.mTimeTv = null;
        target.mPriceEt = null;
        target.mNumberEt = null;
        target.mCourseTv = null;

        // Removing the listeners stops the rows from keeping the activity reachable through their
        // callbacks.
        view2131296741.setOnClickListener(null);
        view2131296741 = null;
        view2131296747.setOnClickListener(null);
        view2131296747 = null;
        view2131296719.setOnClickListener(null);
        view2131296719 = null;
    }
}
