/*
 * A ListActivity that hosts one course-list fragment, chosen from the intent extras
 * "fragment_name" and "title". Each page is created with newInstance(false), while
 * AttendClassFragment passes true. getBootomPoint reports the window y coordinate of the bottom
 * edge of bottomLine.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.attendClass;

import android.content.Intent;
import android.support.v4.app.Fragment;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.elective.ElecLiveClassFragment;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.elective.ElecVideoClassFragment;
import net.quatenex.zerobook_android.common.ui.ListActivity;

public class EndClassActivity extends ListActivity {
    private int bootomPoint;

    public String title;
    public String fragmentName;

    @Override
    protected void initView() {
        // The extras are read before super.initView(), so title and fragmentName are already set
        // during the base setup.
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        fragmentName = intent.getStringExtra("fragment_name");
        super.initView();
    }

    @Override
    protected String setTitle() {
        return title;
    }

    @Override
    protected Fragment setFragment() {
        // "ELEC_VIDEO" gives the video list. "ELEC_LIVE" and any other value give the live list.
        switch (fragmentName){
            case "ELEC_LIVE":
                return ElecLiveClassFragment.newInstance(false);
            case "ELEC_VIDEO":
                return ElecVideoClassFragment.newInstance(false);
            default:
                return ElecLiveClassFragment.newInstance(false);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Adds the top of bottomLine in window coordinates to its height. If it has not been laid out
     * yet, its height is 0 and zb_footer_height in pixels is used instead, truncated to int.
     * Example: a top of 1800 and a height of 0 with a 150.5px footer give 1950. Returns 0 when
     * bottomLine is null.
     */
    public int getBootomPoint() {
        if(bottomLine != null){
            int[] location = new int[2];
            bottomLine.getLocationInWindow(location);
            int measuredHeight = bottomLine.getHeight();
            float dimension = getResources().getDimension(R.dimen.zb_footer_height);
            if(measuredHeight == 0){
                measuredHeight = (int) dimension;
            }
            return location[1] + measuredHeight;
        }
        return 0;
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return true;
    }
}
