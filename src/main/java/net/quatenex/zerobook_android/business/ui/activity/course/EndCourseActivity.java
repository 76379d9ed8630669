/*
 * Chooses the fragment shown on the ended-course screen from fragmentName. "END_VIDEO" gives a
 * video course fragment, and any other value gives a live class fragment. Both are created with
 * false.
 */
package net.quatenex.zerobook_android.business.ui.activity.course;

import android.support.v4.app.Fragment;

import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.EndClassActivity;
import net.quatenex.zerobook_android.business.ui.fragment.course.LiveCourse.LiveClassFragment;
import net.quatenex.zerobook_android.business.ui.fragment.course.VideoCourse.VideoCourseFragment;

public class EndCourseActivity extends EndClassActivity {

    /**
     * 根据fragmentName选择要显示的Fragment
     */
    @Override
    protected Fragment setFragment() {
        switch (fragmentName) {
            case "END_LIVE":
                return LiveClassFragment.newInstance(false);
            case "END_VIDEO":
                return VideoCourseFragment.newInstance(false);
            // Any unrecognised name falls back to the live class fragment, so a fragment is always
            // returned.
            default:
                return LiveClassFragment.newInstance(false);
        }
    }

}
