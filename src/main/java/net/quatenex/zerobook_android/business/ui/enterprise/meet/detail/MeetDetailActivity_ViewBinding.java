/*
 * Connects a meeting-detail activity's view fields to views in its layout and later releases them.
 * A constructor looks up each view by resource id under a root view and stores it in the matching
 * field of the activity. unbind sets all those fields back to null. The binding holds the activity
 * in target until unbind runs, and unbind may run only once per binding.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.meet.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

import pl.droidsonroids.gif.GifImageView;

public class MeetDetailActivity_ViewBinding implements Unbinder {
  private MeetDetailActivity target;

  @UiThread
  public MeetDetailActivity_ViewBinding(MeetDetailActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole window; the layout must
    // already be set on the activity or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeetDetailActivity_ViewBinding(MeetDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing under source or the view is not of the given
    // class, and the quoted field name goes into that error message. Because it throws, one
    // missing id leaves every later field unbound.
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.meet_detail_headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mMeetItem = Utils.findRequiredViewAsType(source, R.id.meet_item, "field 'mMeetItem'", RelativeLayout.class);
    // mRed is looked up without a type check, so any kind of View is accepted.
    target.mRed = Utils.findRequiredView(source, R.id.meet_detail_red, "field 'mRed'");
    target.mExpireIv = Utils.findRequiredViewAsType(source, R.id.meet_expire_iv, "field 'mExpireIv'", ImageView.class);
    target.mMeetShare = Utils.findRequiredViewAsType(source, R.id.meet_share_item, "field 'mMeetShare'", LinearLayout.class);
    target.mShareCode = Utils.findRequiredViewAsType(source, R.id.meet_share_code, "field 'mShareCode'", TextView.class);
    target.mShareBt = Utils.findRequiredViewAsType(source, R.id.meet_share_bt, "field 'mShareBt'", ImageView.class);
    target.mMeetName = Utils.findRequiredViewAsType(source, R.id.meet_name, "field 'mMeetName'", TextView.class);
    target.mMeetTime = Utils.findRequiredViewAsType(source, R.id.meet_time, "field 'mMeetTime'", TextView.class);
    target.mMeetCard = Utils.findRequiredViewAsType(source, R.id.meet_card, "field 'mMeetCard'", CardView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.meet_participants, "field 'mRecycler'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.meet_participant_title, "field 'mTitle'", RelativeLayout.class);
    target.mNumber = Utils.findRequiredViewAsType(source, R.id.meet_participant_number, "field 'mNumber'", TextView.class);
    target.mArrow = Utils.findRequiredViewAsType(source, R.id.meet_participant_arrow, "field 'mArrow'", ImageView.class);
    target.mEnter = Utils.findRequiredViewAsType(source, R.id.meet_enter, "field 'mEnter'", TextView.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel_enter, "field 'mCancel'", TextView.class);
    target.mPalying = Utils.findRequiredViewAsType(source, R.id.meet_palying, "field 'mPalying'", GifImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetDetailActivity target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views, so using any of them after
    // unbind gives a NullPointerException.
    target.mHeaderView = null;
    target.mMeetItem = null;
    target.mRed = null;
    target.mExpireIv = null;
    target.mMeetShare = null;
    target.mShareCode = null;
    target.mShareBt = null;
    target.mMeetName = null;
    target.mMeetTime = null;
    target.mMeetCard = null;
    target.mRecycler = null;
    target.mTitle = null;
    target.mNumber = null;
    target.mArrow = null;
    target.mEnter = null;
    target.mCancel = null;
    target.mPalying = null;
  }
}
