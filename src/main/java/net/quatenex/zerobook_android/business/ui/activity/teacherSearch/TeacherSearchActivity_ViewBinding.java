/*
 * Binds the views of a teacher search screen to fields of a TeacherSearchActivity and sends clicks
 * on the search button, clear area and cancel text to its onViewClicked method. The constructor
 * looks up each view by id under a source view and casts it to the field's type. It keeps the
 * three clickable views so that unbind can detach their listeners later. unbind may run only once;
 * it nulls the activity's fields and the stored views.
 */
package net.quatenex.zerobook_android.business.ui.activity.teacherSearch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.zerobook_android.R;

public class TeacherSearchActivity_ViewBinding implements Unbinder {
    private TeacherSearchActivity target;

    private View view7f090056;

    private View view7f090053;

    private View view7f090054;

    @UiThread
    public TeacherSearchActivity_ViewBinding(TeacherSearchActivity target) {
        // With no explicit source view, lookups start from the window's decor view, so the
        // activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TeacherSearchActivity_ViewBinding(final TeacherSearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this description if the id is missing from the layout,
        // instead of leaving the field null.
        view = Utils.findRequiredView(source, R.id.teacher_search_bt, "field 'mSearchBt' and method 'onViewClicked'");
        target.mSearchBt = Utils.castView(view, R.id.teacher_search_bt, "field 'mSearchBt'", ImageView.class);
        view7f090056 = view;
        // All three clickable views share one onViewClicked handler, which tells them apart by the
        // view passed in; the debouncing listener suppresses rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.teacher_search, "field 'mSearchEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.teacher_search_clear, "field 'mClear' and method 'onViewClicked'");
        target.mClear = Utils.castView(view, R.id.teacher_search_clear, "field 'mClear'", FrameLayout.class);
        view7f090053 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.teacher_search_cancel, "field 'mCancel' and method 'onViewClicked'");
        target.mCancel = Utils.castView(view, R.id.teacher_search_cancel, "field 'mCancel'", TextView.class);
        view7f090054 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.teacher_search_rv, "field 'mRecycler'", RecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.teacher_refreshLayout, "field 'mRefresh'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TeacherSearchActivity target = this.target;
        // A second call throws here because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchBt = null;
        target.mSearchEt = null;
        target.mClear = null;
        target.mCancel = null;
        target.mRecycler = null;
        target.mRefresh = null;

        // Listeners are removed before the views are dropped, because the anonymous listeners hold
        // the activity.
        view7f090056.setOnClickListener(null);
        view7f090056 = null;
        view7f090053.setOnClickListener(null);
        view7f090053 = null;
        view7f090054.setOnClickListener(null);
        view7f090054 = null;
    }
}
