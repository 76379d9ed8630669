/*
 * Fills the activity's view fields by looking up each id under a root view and casting it to the
 * field's type; a required view that is missing makes the lookup throw. unbind clears every field
 * and the target. The activity's null check on mRefresh relies on this to ignore late network
 * callbacks.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.meet.participant;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.view.QuickIndexBar;

public class MeetParticipantActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null afterwards marks the bindings as cleared.
     */
    private MeetParticipantActivity target;

    @UiThread
    public MeetParticipantActivity_ViewBinding(MeetParticipantActivity target) {
        // With no root given, lookups start from the window's decor view, so the content layout
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MeetParticipantActivity_ViewBinding(MeetParticipantActivity target, View source) {
        this.target = target;

        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.meet_participant_headerView, "field 'mHeaderView'", NativeHeaderView.class);
        target.mNumber = Utils.findRequiredViewAsType(source, R.id.meet_participant_number, "field 'mNumber'", TextView.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.meet_participants_recycler, "field 'mRecycler'", RecyclerView.class);
        target.mRoot = Utils.findRequiredViewAsType(source, R.id.meet_participants_rootView, "field 'mRoot'", FrameLayout.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.meet_participants_refreshLayout, "field 'mRefresh'", SmartRefreshLayout.class);
        target.mIndexBar = Utils.findRequiredViewAsType(source, R.id.quiclIndexBar, "field 'mIndexBar'", QuickIndexBar.class);
        target.mLetter = Utils.findRequiredViewAsType(source, R.id.tv_letter, "field 'mLetter'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MeetParticipantActivity target = this.target;
        // A second unbind fails loudly instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views; code that runs later must check for null, as the
        // activity's response handlers do with mRefresh.
        target.mHeaderView = null;
        target.mNumber = null;
        target.mRecycler = null;
        target.mRoot = null;
        target.mRefresh = null;
        target.mIndexBar = null;
        target.mLetter = null;
    }
}
