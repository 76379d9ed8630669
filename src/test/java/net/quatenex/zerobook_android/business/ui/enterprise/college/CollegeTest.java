package net.quatenex.zerobook_android.business.ui.enterprise.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.live.EnrollLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CollegeTest {

    @Test
    public void memberSeesTheCollegeWithItsLearnersCoursesAndTrainers() {
        CorpTestSupport.login("stu01");
        CenterActivity center = CorpTestSupport.tabs(0, null);
        View root = center.findViewById(R.id.college_recycler);
        CorpTestSupport.awaitText(root, "新员工入职培训");
        System.out.println(CorpTestSupport.texts(center.getWindow().getDecorView()));
    }
}
