/*
 * Binds the views of PracticeDetailsActivity by id and releases them again. The one-argument
 * constructor searches the activity window's decor view. The two-argument constructor looks up
 * each of the seven ids under the given source view, checks its type and stores it in the matching
 * activity field. unbind clears the stored activity first and then nulls every bound field, so a
 * second call throws IllegalStateException.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class PracticeDetailsActivity_ViewBinding implements Unbinder {
  private PracticeDetailsActivity target;

  @UiThread
  public PracticeDetailsActivity_ViewBinding(PracticeDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PracticeDetailsActivity_ViewBinding(PracticeDetailsActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class fails the whole binding
    // instead of leaving the field null, and the quoted text names the field in that error.
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.practice_details_headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.practice_details_recyclerview, "field 'mRecycler'", RecyclerView.class);
    target.mPracticeName = Utils.findRequiredViewAsType(source, R.id.practice_details_test_name, "field 'mPracticeName'", TextView.class);
    target.mFinishTime = Utils.findRequiredViewAsType(source, R.id.practice_details_finish_time, "field 'mFinishTime'", TextView.class);
    target.mFraction = Utils.findRequiredViewAsType(source, R.id.practice_details_fraction, "field 'mFraction'", TextView.class);
    target.mTotalFraction = Utils.findRequiredViewAsType(source, R.id.practice_details_total_fraction, "field 'mTotalFraction'", TextView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.practice_details_contentView, "field 'mContentView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mRecycler = null;
    target.mPracticeName = null;
    target.mFinishTime = null;
    target.mFraction = null;
    target.mTotalFraction = null;
    target.mContentView = null;
  }
}
