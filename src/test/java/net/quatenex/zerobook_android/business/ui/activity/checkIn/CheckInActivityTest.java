/*
 * Drives the check-in screen under Robolectric with the main looper paused, so each test hands
 * decoded QR text straight to the screen's handler and then idles the looper to run it. scan()
 * stands in for the camera, and result() waits for the result panel and returns its reminder line.
 * Tests read the outcome from that panel and from the stub server's meet record, then tap the
 * panel's button to close the screen or to scan again.
 */
package net.quatenex.zerobook_android.business.ui.activity.checkIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalrelio.qrcodescanner.activity.CaptureActivity;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.enterprise.CorpUser;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import testsupport.Stub;

/** Check-in by the trainer's QR code; the scanner hands each decoded text to the screen's handler. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CheckInActivityTest {

    private CheckInActivity scanner;

    @Before
    public void openScanner() {
        CorpUser.stu01();
        // Personal hdr-L, after the camera and storage permission: startActivity(new Intent(getContext(), CheckInActivity.class))
        scanner = Robolectric.buildActivity(CheckInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CheckInActivity.class)).setup().get();
    }

    /**
     * Skips the camera: the message is handled as if the scanner had decoded the text, and idling
     * the paused main looper runs the handler before this method returns.
     */
    private void scan(String text) {
        scanner.getHandler().obtainMessage(CaptureActivity.DECODE_SUCCEEDED, text).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String result() {
        // Polls because the check-in answer can arrive after the first idle; each poll idles the
        // main looper again so the result panel can become visible.
        Stub.await("the result screen", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return scanner.findViewById(R.id.fl_check_in_result).getVisibility() == View.VISIBLE;
        });
        return ((TextView) scanner.findViewById(R.id.tv_check_in_result_remind)).getText().toString();
    }

    @Test
    public void scanningTheTrainersCodeSignsTheUserIn() {
        scan(ZerobookUtil.getDomain() + "/corpCenter/scanSignCode.htm?signCode=QD5101");
        assertEquals("签到成功,学习使人进步", result());
        assertEquals("《安卓开发入门》", ((TextView) scanner.findViewById(R.id.tv_check_in_result_title)).getText().toString());
        // The stub's meet record must now list user 1001 as signed in for QD5101, which shows the
        // check-in reached the server and not only the screen.
        assertTrue(Stub.state("meet").contains("\"code\":\"QD5101\",\"corpId\":1,\"courseName\":\"安卓开发入门\",\"expireOffsetMin\":60,\"signed\":[1001]"));
        scanner.findViewById(R.id.bt_check_in_result).performClick();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aForeignOrExpiredCodeShowsTheFailureAndScansAgain() {
        // A URL outside the app's domain gets the not-recognised message rather than the expired
        // one.
        scan("https://shop.example.com/item?id=1");
        assertEquals("签到失败，所扫描的二维码非智人播客授课讲师所提供二维码，未能识别", result());
        scanner.findViewById(R.id.bt_check_in_result).performClick();
        // Idles so the work from the click settles before the scan frame's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.qrcode_scan_range).getVisibility());
        // QD5100 is on the app's own domain but the stub treats it as expired, so its failure text
        // differs from the foreign-code one.
        scan(ZerobookUtil.getDomain() + "/corpCenter/scanSignCode.htm?signCode=QD5100");
        assertEquals("签到失败，签到码已过期", result());
    }
}
