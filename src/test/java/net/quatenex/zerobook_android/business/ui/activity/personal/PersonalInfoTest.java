/*
 * Tests PersonalInfoActivity and the avatar chain it starts (AvatarActivity, the album,
 * ClipImageActivity), started with the userId and userIdentity extras the personal tab sends.
 * controller() builds the activity and waits for the profile to load, judged by a non-empty
 * education text; tests then edit fields, tap the header save button and check the toast, the
 * stub's state or a reopened screen. The avatar test passes each activity result back by hand with
 * receiveResult, because Robolectric does not run started activities on its own.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal;

import static testsupport.Pages.login;
import static net.quatenex.zerobook_android.business.ui.TabUi.next;
import static net.quatenex.zerobook_android.business.ui.TabUi.start;
import static net.quatenex.zerobook_android.business.ui.TabUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import net.quatenex.zerobook_android.entity.AlbumOpt;
import net.quatenex.zerobook_android.entity.ImageItem;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.business.AvatarActivity;
import net.quatenex.zerobook_android.activity.common.ClipImageActivity;
import net.quatenex.zerobook_android.business.ui.TabUi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.Pages;
import testsupport.Stub;

/** 个人信息 and the avatar, started as 我的 starts them (extras userId and userIdentity). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonalInfoTest {

    /**
     * Resets the stub and session so a saved profile or avatar does not carry into the next test.
     */
    @Before
    public void fresh() {
        Pages.fresh();
    }

    /**
     * Returns just the activity for tests that only read and edit views; controller() is used when
     * the lifecycle must be driven.
     */
    private static PersonalInfoActivity open(String userId, String identity) {
        return controller(userId, identity).get();
    }

    private static ActivityController<PersonalInfoActivity> controller(String userId, String identity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class)
                .putExtra("userId", userId).putExtra("userIdentity", identity);
        ActivityController<PersonalInfoActivity> info = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup();
        // An empty education text means the profile reply has not been applied yet, and reading
        // fields before then would see blanks.
        Stub.await("profile", () -> ((TextView) info.get().findViewById(R.id.m_education_text)).length() > 0);
        return info;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void savedPersonalInfoShowsAgain() {
        login("stu01");
        PersonalInfoActivity info = open("1001", "USER_STUDENT");
        assertEquals("小李", text(info, R.id.m_nick_name));
        ((EditText) info.findViewById(R.id.m_nick_name)).setText("李小白");
        ((EditText) info.findViewById(R.id.m_career_text)).setText("设计师");
        info.findViewById(R.id.m_education_item).performClick();
        // Picks entry 3 from the education picker opened above, which the reload below expects to
        // read 硕士.
        TabUi.pick(3);
        info.findViewById(R.id.zb_header_right_btn).performClick();
        // Saving finishes the activity once the asynchronous reply arrives, so the test waits for
        // that.
        Stub.await("saved", info::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // A new activity fetches the profile again, so these checks prove what was stored, not
        // what the old views held; the sex stays 男 as seeded.
        PersonalInfoActivity again = open("1001", "USER_STUDENT");
        assertEquals("李小白", text(again, R.id.m_nick_name));
        assertEquals("设计师", text(again, R.id.m_career_text));
        assertEquals("硕士", text(again, R.id.m_education_text));
        assertEquals("男", text(again, R.id.m_sex_text));
    }

    @Test
    public void aLecturerEditsHisIntroductionButNoNickname() {
        login("tea01");
        PersonalInfoActivity info = open("1002", "USER_TEACHER");
        // For a lecturer the introduction field is the one that is edited and saved.
        assertEquals("十年安卓开发", text(info, R.id.m_introduction_text));
        ((EditText) info.findViewById(R.id.m_introduction_text)).setText("十二年安卓开发");
        info.findViewById(R.id.zb_header_right_btn).performClick();
        Stub.await("saved", info::isFinishing);
        assertTrue(Stub.state("personal").contains("十二年安卓开发"));
        // The users state still holds the nickname 王老师, so a lecturer's save leaves it as seeded.
        assertTrue(Stub.state("users").contains("\"nickname\":\"王老师\""));
    }

    @Test
    public void aNewAvatarIsUploadedAndShows() throws Exception {
        login("stu01");
        ActivityController<PersonalInfoActivity> controller = controller("1001", "USER_STUDENT");
        PersonalInfoActivity info = controller.get();
        info.findViewById(R.id.avatar_iv_item).performClick();
        // Pausing and stopping the screen matches leaving it for the avatar page, so the restart
        // at the end runs its return path.
        controller.pause().stop();
        Intent avatarIntent = next(info);
        // The current avatar's URL is handed to the avatar screen as an extra.
        assertTrue(avatarIntent.getStringExtra("avatarUrl").contains("/files/avatar1.png"));
        AvatarActivity avatar = start(AvatarActivity.class, avatarIntent);

        // Storage permissions are granted before the header button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        avatar.findViewById(R.id.zb_header_right_btn).performClick();
        tap(Pages.dialog(), "从相册中选择");
        // The album intent is kept so its result can be delivered against it below.
        Intent album = next(avatar);
        // What the album hands back: the picked picture in its shared selection.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 80×60 PNG written to the cache dir stands as the picked picture.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.setImagePath(picture.getPath());
        AlbumOpt.selectImages.add(item);
        // The result carries an empty intent; the picture is passed only through
        // AlbumOpt.selectImages.
        shadowOf(avatar).receiveResult(album, Activity.RESULT_OK, new Intent());

        Intent clipIntent = next(avatar);
        // The avatar screen then starts ClipImageActivity, and the clip's own result intent is
        // handed back to the avatar screen.
        ClipImageActivity clip = start(ClipImageActivity.class, clipIntent);
        tap(clip.getWindow().getDecorView(), "确定");
        shadowOf(avatar).receiveResult(clipIntent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        // The upload ends with a 修改成功 dialog, and the stub then stores the avatar under
        // uploads/avatar/.
        Stub.await("修改成功", () -> Pages.dialogTexts().contains("修改成功"));
        assertTrue(Stub.state("users").contains("\"avatar\":\"uploads/avatar/"));

        // Brings the stopped profile screen back to the foreground.
        controller.restart().start().resume();
        // Each attempt taps the avatar and reads the next started intent, repeating until its URL
        // points at the uploaded file, because the profile refresh is asynchronous.
        Stub.await("avatar shown", () -> {
            info.findViewById(R.id.avatar_iv_item).performClick();
            Intent shown = shadowOf(info).getNextStartedActivity();
            return shown != null && shown.getStringExtra("avatarUrl").contains("/files/uploads/avatar/");
        });
    }

    @Test
    public void aSavedProfileLeavesItsConfirmationShowing() {
        login("stu01");
        PersonalInfoActivity info = open("1001", "USER_STUDENT");
        info.findViewById(R.id.zb_header_right_btn).performClick();
        Stub.await("saved", info::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The save toast is not cancelled when the activity finishes, so it stays showing.
        assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }
}
