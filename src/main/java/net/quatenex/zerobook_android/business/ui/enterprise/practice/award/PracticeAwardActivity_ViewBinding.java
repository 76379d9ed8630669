/*
 * Connects PracticeAwardActivity's nine view fields to views in its layout and clears them again
 * on unbind. Each view is found by id and checked for its type, so a missing id or a wrong view
 * class fails at bind time rather than later at first use. The one-argument constructor searches
 * the activity's whole window, and unbind nulls the same fields and can run only once.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.award;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class PracticeAwardActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as already cleared.
     */
    private PracticeAwardActivity target;

    @UiThread
    public PracticeAwardActivity_ViewBinding(PracticeAwardActivity target) {
        // The decor view is the root of the window, so ids anywhere in the content are found; the
        // layout has to be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PracticeAwardActivity_ViewBinding(PracticeAwardActivity target, View source) {
        this.target = target;

        // The quoted field name appears in the exception thrown when the id is missing or the view
        // has another type.
        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.practice_award_headerView, "field 'mHeaderView'", NativeHeaderView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.practice_award_name, "field 'mName'", TextView.class);
        target.mFraction = Utils.findRequiredViewAsType(source, R.id.practice_award_fraction, "field 'mFraction'", TextView.class);
        target.mTotalFraction = Utils.findRequiredViewAsType(source, R.id.practice_award_total_fraction, "field 'mTotalFraction'", TextView.class);
        target.mPracticeName = Utils.findRequiredViewAsType(source, R.id.practice_award_test_name, "field 'mPracticeName'", TextView.class);
        target.mFinishTime = Utils.findRequiredViewAsType(source, R.id.practice_award_finish_time, "field 'mFinishTime'", TextView.class);
        target.mTeacherRemarkTv = Utils.findRequiredViewAsType(source, R.id.practice_award_teacher_remark_tv, "field 'mTeacherRemarkTv'", TextView.class);
        target.mTeacherRemark = Utils.findRequiredViewAsType(source, R.id.practice_award_teacher_remark, "field 'mTeacherRemark'", FrameLayout.class);
        target.mContentView = Utils.findRequiredViewAsType(source, R.id.practice_award_contentView, "field 'mContentView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PracticeAwardActivity target = this.target;
        // A second call to unbind throws here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Drops the reference first, so any later unbind call hits the check above.
        this.target = null;

        // Nulling the fields stops the activity from holding on to its views after unbind.
        target.mHeaderView = null;
        target.mName = null;
        target.mFraction = null;
        target.mTotalFraction = null;
        target.mPracticeName = null;
        target.mFinishTime = null;
        target.mTeacherRemarkTv = null;
        target.mTeacherRemark = null;
        target.mContentView = null;
    }
}
