/*
 * Tests the enterprise registration form, opened after logging in as stu01 with a phone extra that
 * becomes the contact phone. fill() types the name, contact and admin account, and uses choose()
 * for each choice row: it opens the row, waits for a dialog showing the server's choices, and
 * picks wheel positions. Tests submit with the confirm button and check the agreement gate, what
 * the stub server keeps in its personal state, and the refusal of an admin account that already
 * exists.
 */
package net.quatenex.zerobook_android.business.ui.activity.enterpriseRegistered;

import static net.quatenex.zerobook_android.business.ui.TabUi.click;
import static testsupport.Pages.login;
import static net.quatenex.zerobook_android.business.ui.TabUi.start;
import static net.quatenex.zerobook_android.business.ui.TabUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.TabUi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Pages;
import testsupport.Stub;

/** 企业注册 as 我的 (or the verify step) opens it for a user logged in with a mobile number (extra phone). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EnterpriseRegisteredTest {

    private EnterpriseRegisteredActivity form;

    @Before
    public void open() {
        Pages.fresh();
        login("stu01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseRegisteredActivity.class)
                .putExtra("phone", "13800000001");
        // The phone extra is what the server later stores as contacterPhone.
        form = start(EnterpriseRegisteredActivity.class, intent);
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private String shown(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Taps a choice row and picks on its wheels once the server's choices arrive. */
    private void choose(int row, int... items) {
        form.findViewById(row).performClick();
        // Waits for a showing dialog that already has text, because the choices come from the
        // server; picking earlier would pick from an empty dialog.
        Stub.await("choices", () -> {
            TabUi.settle();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && !Pages.dialogTexts().isEmpty();
        });
        // Each index sets one wheel in order; for example, industry 0,1 gives 信息技术-互联网 and
        // location 0,0,1 gives 广东省-广州市-越秀区.
        TabUi.pick(items);
    }

    private void fill(String account) {
        type(R.id.enterprise_name_et, "星辰教育");
        choose(R.id.enterprise_industry_item, 0, 1);
        choose(R.id.enterprise_scale_item, 1);
        choose(R.id.enterprise_location_item, 0, 0, 1);
        type(R.id.enterprise_contact_name_et, "李同学");
        type(R.id.enterprise_account_et, account);
    }

    @Test
    public void aTickedRegistrationIsKeptForReview() {
        fill("xingchen_admin");
        assertEquals("信息技术-互联网", shown(R.id.enterprise_industry_tv));
        assertEquals("51-500人", shown(R.id.enterprise_scale_tv));
        assertEquals("广东省-广州市-越秀区", shown(R.id.enterprise_location_tv));
        // Without the agreement ticked, confirm only shows a toast and nothing is stored.
        click(form.findViewById(R.id.enterprise_confirm));
        assertEquals("请先阅读《企业用户协议》和《隐私政策》并同意", ShadowToast.getTextOfLatestToast());
        assertFalse(Stub.state("personal").contains("星辰教育"));

        // Ticking the agreement row lets the same confirm submit.
        click(form.findViewById(R.id.enterprise_agreement_FL));
        click(form.findViewById(R.id.enterprise_confirm));
        Stub.await("registered", () -> Pages.dialogTexts().contains("恭喜注册成功"));
        String kept = Stub.state("personal");
        // The stub keeps codes, not labels: the chosen industry as 0102, the district as 440104,
        // and 51-500人 as MIDDLE.
        assertTrue(kept.contains("\"corpName\":\"星辰教育\",\"indtypeNo\":\"0102\",\"region\":\"440104\""));
        assertTrue(kept.contains("\"contacterPhone\":\"13800000001\"") && kept.contains("\"corpScales\":\"MIDDLE\""));
        // Confirming the success dialog closes the form.
        tap(Pages.dialog(), "确定");
        assertTrue(form.isFinishing());
    }

    @Test
    public void aTakenAdminAccountIsRefused() {
        // tea01 already exists, so the server refuses it with the toast and the stored data is
        // left unchanged.
        fill("tea01");
        click(form.findViewById(R.id.enterprise_agreement_FL));
        click(form.findViewById(R.id.enterprise_confirm));
        Pages.toast("管理员账号已存在");
        assertFalse(Stub.state("personal").contains("星辰教育"));
    }
}
