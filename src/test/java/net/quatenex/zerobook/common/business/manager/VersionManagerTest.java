/*
 * Tests the update prompt shown when the server's configuration offers a newer version. newVersion
 * rewrites the stubbed configuration to version 2 with a given package name, loads it, opens
 * CenterActivity from the splash host, waits for the update dialog, checks its text and confirms.
 * Tests then wait for what follows: an install intent for a downloaded package, or a failure
 * message. The looper is paused, so each wait goes through Stub.await.
 */
package net.quatenex.zerobook.common.business.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.util.PageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Pages;
import testsupport.Stub;

/** A newer version in the server's configuration, seen when the tab screen opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VersionManagerTest {

    /**
     * Set by newVersion and read by the tests to see what it starts.
     */
    private CenterActivity center;

    @Before
    public void start() {
        // Each test starts from fresh stubbed server state.
        Stub.fresh();
    }

    /** The server offers version 2 as package name; the splash reads it, the tab screen opens. */
    private void newVersion(String name) {
        // The replace matches only this exact text; if the stored configuration differs, nothing
        // changes and no update dialog appears.
        Stub.put("config", Stub.state("config").replace("\"versionCode\":1,\"name\":\"app.apk\"",
                "\"versionCode\":2,\"name\":\"" + name + "\""));
        Pages.config();
        Activity splash = Pages.host();
        PageUtil.startCenterActivity(splash, 0);
        center = Pages.next(splash, CenterActivity.class);
        // Waits both for a dialog and for its title view, so a different dialog shown first does
        // not end the wait.
        Stub.await("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog()
                .findViewById(R.id.zb_confirm_title) != null);
        assertEquals("版本更新", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.zb_confirm_title)).getText().toString());
        assertEquals("新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.zb_confirm_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.zb_confirm_ok).performClick();
    }

    @Test
    public void updateDownloadsThePackageAndHandsItToTheInstaller() {
        newVersion("app.apk");
        // A one-slot array, because the lambda can only capture effectively final locals yet must
        // hand the intent out.
        Intent[] install = new Intent[1];
        // Each poll takes the next started activity, so activities that are not ACTION_VIEW are
        // skipped until the installer's intent comes.
        Stub.await("the installer", () -> (install[0] = shadowOf(center).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The package is handed over as a content Uri from the app's provider rather than as a
        // file path.
        assertEquals("content://net.quatenex.zerobook_android.provider/external/zerobook/apk/app.apk", install[0].getDataString());
    }

    @Test
    public void aFailedDownloadSaysSo() {
        // The same flow under another package name, for which the test expects the download
        // failure message.
        newVersion("gone.apk");
        Stub.await("the failure", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d.isShowing() && Pages.withText(d.getWindow().getDecorView(), "下载失败，请稍后重试") != null;
        });
    }
}
