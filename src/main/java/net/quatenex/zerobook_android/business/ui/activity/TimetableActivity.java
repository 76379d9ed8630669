package net.quatenex.zerobook_android.business.ui.activity;

import android.support.v4.app.Fragment;

import net.quatenex.zerobook_android.business.ui.fragment.course.Timetable.TimetableFragment;
import net.quatenex.zerobook_android.common.ui.ListActivity;

/**
 * 我的课表：the week timetable of the signed-in user under a header with a back button.
 */
public class TimetableActivity extends ListActivity {

    @Override
    protected Fragment setFragment() {
        return TimetableFragment.newInstance();
    }

    @Override
    protected String setTitle() {
        return "我的课表";
    }
}
