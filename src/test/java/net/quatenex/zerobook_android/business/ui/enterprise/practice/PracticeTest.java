/*
 * Drives stu01's homework screens: the pending and finished list, the answer pager in
 * PracticeActivity, the submit sheet, the report and medal screens, and the course web page's
 * JavaScript bridge. Screens are opened either with intents built as the app builds them or with
 * the intent the previous screen started. Each test then checks views, toasts and the homework
 * records in the stub's "meet" state, which record(id) reads. practice and loaded wait until the
 * pager has questions, and question turns the pager and finds that page's fragment. onTop fakes
 * the running task so the leave warning can appear. Deadlines are epoch milliseconds computed from
 * the current time, so timed tests depend on the clock.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice;

import static net.quatenex.zerobook_android.business.ui.enterprise.CorpUser.open;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpUser.shows;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpUser.tap;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpUser.tapDialog;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpUser.texts;
import static testsupport.Pages.started;
import static testsupport.Pages.toast;
import static testsupport.Pages.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrelio.imagepicker.ImagePickerActivity;

import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.enterprise.CorpUser;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.award.PracticeAwardActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.detail.PracticeDetailsActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.list.PracticeListActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.submit.PracticeSubmitActivity;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.js.WebAppInterface;
import net.quatenex.zerobook_android.util.MD5Util;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;

import testsupport.Pages;
import testsupport.Stub;

/** Homework as stu01 (company 1) does it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w400dp-h1400dp")
public class PracticeTest {

    @Before
    public void signIn() {
        // Runs before every test, so each test starts signed in as stu01.
        CorpUser.stu01();
    }

    /** m_practice opens the list; tab 0 待完成, tab 1 已完成. */
    static PracticeListActivity list() {
        return open(PracticeListActivity.class, new Intent(RuntimeEnvironment.getApplication(), PracticeListActivity.class));
    }

    /** The practice screen as PageUtil.startPractice opens it. */
    static PracticeActivity practice(int id, String type, boolean first, boolean submitted, long deadLine) {
        // The extras are the ones PracticeActivity reads. A deadline of 0 means untimed, as the
        // list itself sends for untimed homework; tab, name and time-out are fixed because no test
        // varies them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeActivity.class);
        intent.putExtra("practice_id", id);
        intent.putExtra("practice_type", type);
        intent.putExtra("PRACTICE_IS_FIRST_ANSWER", first);
        intent.putExtra("PRACTICE_IS_SUBMITTED", submitted);
        intent.putExtra("tabIndex", 0);
        intent.putExtra("practice_name", "练习");
        intent.putExtra("practice_time_out", false);
        intent.putExtra("practice_dead_line", deadLine);
        return loaded(open(PracticeActivity.class, intent));
    }

    static PracticeActivity loaded(PracticeActivity practice) {
        ViewPager pager = practice.findViewById(R.id.answer_sheet_viewPager);
        // The adapter gets its count only once the questions arrive, so callers can turn to any
        // page without a race.
        Stub.await("the questions", () -> pager.getAdapter().getCount() > 0);
        return practice;
    }

    /** Turns the pager to question i and returns that question's view. */
    static View question(PracticeActivity practice, int i) {
        ((ViewPager) practice.findViewById(R.id.answer_sheet_viewPager)).setCurrentItem(i, false);
        // Turning the page does nothing visible until the paused main looper runs. Idling it lets
        // the pager create and attach the fragment for page i.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : practice.getSupportFragmentManager().getFragments()) {
            // The manager also holds neighbouring pages, so the fragment is matched by its "index"
            // argument. An AssertionError is thrown when page i was not created.
            if (f instanceof PracticeFragment && f.getArguments().getInt("index") == i) {
                return f.getView();
            }
        }
        throw new AssertionError("no question " + i);
    }

    static RecyclerView options(View question) {
        // Holds a question's options and, for photo questions, its photo cells.
        return question.findViewById(R.id.practice_question_rerecyclerview);
    }

    static JsonObject record(int homework) {
        for (com.google.gson.JsonElement e : JsonParser.parseString(Stub.state("meet")).getAsJsonObject().getAsJsonArray("homework")) {
            if (e.getAsJsonObject().get("id").getAsInt() == homework) {
                // Returns the "1001" entry of that homework's "records" object: its status,
                // answers and marks. Null means the homework id is not in the state, and callers
                // then fail with a NullPointerException.
                return e.getAsJsonObject().getAsJsonObject("records").getAsJsonObject("1001");
            }
        }
        return null;
    }

    /** The device shows this screen on top (PracticeActivity asks the ActivityManager before it warns). */
    static void onTop(Activity activity) {
        // The activity manager shadow is given one task whose top activity is this screen, so the
        // screen believes it is in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, activity.getClass());
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void listShowsPendingAndFinishedHomework() {
        PracticeListActivity list = shows(list(), "安卓基础随堂练习");
        // The pending tab shows time limits, a time-out label and the start button next to the
        // titles.
        assertTrue(texts(list).containsAll(Arrays.asList("沟通技巧限时测验", "答题限时：30分钟", "项目方案分析", "该练习未关联课程",
                "安全规范限时考", "答题超时", "开始答题")));
        // The finished tab loads its own list, so the test waits for one of its titles before
        // checking the rest, including score texts.
        tap(list, "已完成");
        shows(list, "团队协作案例分析");
        assertTrue(texts(list).containsAll(Arrays.asList("Java 语法小测", "50+", "88", "管理常识测验", "0+")));
    }

    @Test
    public void aTimedHomeworkAsksFirstThenStartsItsClock() {
        PracticeListActivity list = shows(list(), "沟通技巧限时测验");
        tap(list, "沟通技巧限时测验");
        // A timed homework asks for confirmation before anything starts.
        assertTrue(Pages.dialogTexts().contains("你确定开始答题吗"));
        tapDialog("确定");
        Intent started = started(list);
        assertTrue(started.getBooleanExtra("PRACTICE_IS_FIRST_ANSWER", false));
        long deadLine = started.getLongExtra("practice_dead_line", 0);
        // The deadline is set on start. For example, with now = T it must lie within one minute of
        // T + 1,800,000 ms (30 × 60,000).
        assertTrue(Math.abs(deadLine - System.currentTimeMillis() - 30 * 60000L) < 60000);
        // Starting already tells the server, whose record turns "UNFINISHED" before the answer
        // screen opens.
        assertEquals("UNFINISHED", record(7002).get("finishedStatus").getAsString());
        PracticeActivity practice = loaded(open(PracticeActivity.class, started));
        // Only timed homework shows the countdown, while the first question offers three options.
        assertEquals(View.VISIBLE, practice.findViewById(R.id.practice_countdown_ll).getVisibility());
        assertEquals(Arrays.asList("A", "B", "C"), texts(options(question(practice, 0))));
    }

    @Test
    public void anUntimedHomeworkStartsAtOnceWithItsQuestionPaper() {
        PracticeListActivity list = shows(list(), "安卓基础随堂练习");
        tap(list, "安卓基础随堂练习");
        Intent started = started(list);
        assertEquals(7001, started.getIntExtra("practice_id", 0));
        // An untimed homework starts at once, with a deadline of 0 and no countdown.
        assertEquals(0, started.getLongExtra("practice_dead_line", -1));
        PracticeActivity practice = loaded(open(PracticeActivity.class, started));
        assertEquals(View.GONE, practice.findViewById(R.id.practice_countdown_ll).getVisibility());
        assertEquals(5, ((ViewPager) practice.findViewById(R.id.answer_sheet_viewPager)).getAdapter().getCount());
        // The downloaded PDF is cached under BASE_DIR/pdf, named by the MD5 of its upload URL. The
        // test computes the same name and waits until the file has bytes.
        File pdf = new File(FileUtil.BASE_DIR + "/pdf/" + MD5Util.getMD5Str(ZerobookUtil.getUploadFileUrl("practice2.pdf")) + ".pdf");
        Stub.await("the questions' PDF", () -> pdf.length() > 0);
        assertEquals(View.VISIBLE, practice.findViewById(R.id.practice_pdf_view).getVisibility());
    }

    @Test
    public void everyQuestionTypeIsAnsweredWithCameraAndAlbumPhotosAndSaved() throws Exception {
        PracticeActivity practice = practice(7001, "NO_UPLOAD", true, false, 0);
        // "B" is tapped on question 0, the current page, before the pager moves on.
        tap(practice, "B");
        CorpUser.find(question(practice, 1), "A").performClick();
        CorpUser.find(question(practice, 1), "C").performClick();
        // The judge control in the second row answers this question, and it is saved as "TRUE".
        options(question(practice, 2)).getChildAt(1).findViewById(R.id.practice_judge).performClick();
        ((EditText) question(practice, 3).findViewById(R.id.practice_question_et)).setText("onCreate 到 onDestroy");

        RecyclerView photos = options(question(practice, 4));
        photos.getChildAt(0).findViewById(R.id.practice_answer_image_add).performClick();
        tapDialog("拍照");
        Intent camera = shadowOf(practice).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its photo where the app's FileProvider uri (path "external") points.
        android.net.Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri's path starts with "/external". Stripping that prefix gives the path
        // relative to external storage, where the sample photo is copied before a RESULT_OK with
        // no data is delivered.
        File shot = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external".length()));
        Files.copy(Paths.get("stubs/server/files/practice1.png"), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(practice).receiveResult(camera, Activity.RESULT_OK, null);

        // Each added photo adds a cell ahead of the add cell: two children after the first photo,
        // three after the second.
        Stub.await("the photo's cell", () -> photos.getChildCount() == 2);
        photos.getChildAt(1).findViewById(R.id.practice_answer_image_add).performClick();
        tapDialog("从相册中选择");
        Intent album = shadowOf(practice).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), album.getComponent().getClassName());
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/desk.png");
        picked.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/files/practice2.png"), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The image picker answers with file paths in the "select_images" list.
        shadowOf(practice).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_images", new java.util.ArrayList<>(Collections.singletonList(picked.getPath()))));
        // Both uploads are done when the first two cells hide their upload indicators.
        Stub.await("both photos uploaded", () -> photos.getChildCount() == 3
                && photos.getChildAt(0).findViewById(R.id.practice_answer_image_upload).getVisibility() == View.GONE
                && photos.getChildAt(1).findViewById(R.id.practice_answer_image_upload).getVisibility() == View.GONE);

        // The header's right button opens the answer sheet, where saving stores the answers
        // without submitting them.
        practice.findViewById(R.id.zb_header_right_btn).performClick();
        PracticeSubmitActivity sheet = open(PracticeSubmitActivity.class, shadowOf(practice).getNextStartedActivity());
        sheet.findViewById(R.id.practice_submit_save_bt).performClick();
        toast("保存成功");
        JsonObject answers = record(7001).getAsJsonObject("answers");
        assertEquals("B", answers.getAsJsonObject("71").get("answer").getAsString());
        // Multiple choices are joined with "@#@" in the order chosen here, A then C.
        assertEquals("A@#@C", answers.getAsJsonObject("72").get("answer").getAsString());
        assertEquals("TRUE", answers.getAsJsonObject("73").get("answer").getAsString());
        assertEquals("onCreate 到 onDestroy", answers.getAsJsonObject("74").get("answer").getAsString());
        assertEquals(2, answers.getAsJsonObject("75").getAsJsonArray("files").size());
        // Uploaded photos are stored on the server under paths containing "uploads/practice/".
        assertTrue(Stub.state("meet").contains("uploads/practice/"));
    }

    @Test
    public void savedAnswersComeBackAndSubmittingMarksThem() {
        PracticeActivity practice = practice(7002, "PICTURE", true, false, System.currentTimeMillis() + 30 * 60000L);
        CorpUser.find(question(practice, 0), "A").performClick();
        // Without faking the top task, leaving would not bring up the save-or-leave dialog.
        onTop(practice);
        practice.onBackPressed();
        tapDialog("保存并离开");
        toast("保存成功");
        assertTrue(practice.isFinishing());

        // Reopened as not the first answer, with 29 minutes left, the saved choice comes back
        // checked.
        PracticeActivity again = practice(7002, "PICTURE", false, false, System.currentTimeMillis() + 29 * 60000L);
        assertTrue(((CheckBox) CorpUser.find(question(again, 0), "A")).isChecked());
        again.findViewById(R.id.zb_header_right_btn).performClick();
        PracticeSubmitActivity sheet = open(PracticeSubmitActivity.class, shadowOf(again).getNextStartedActivity());
        sheet.findViewById(R.id.practice_submit_bt).performClick();
        // Submitting while questions are unanswered warns that nothing can change afterwards.
        assertTrue(Pages.dialogTexts().contains("你还有未完成的练习，确认要提交练习吗？（提交之后不能修改）"));
        tapDialog("确定");
        toast("提交成功");
        assertEquals("FINISHED", record(7002).get("finishedStatus").getAsString());
        // Submitting finishes the record and marks question 81 as right.
        assertEquals("RIGHT", record(7002).getAsJsonObject("marks").getAsJsonObject("81").get("rightStatus").getAsString());
    }

    @Test
    public void aTimedOutHomeworkOpensReadOnly() {
        PracticeListActivity list = shows(list(), "答题超时");
        tap(list, "答题超时");
        Intent started = started(list);
        // The list flags the timed-out homework with practice_time_out.
        assertTrue(started.getBooleanExtra("practice_time_out", false));
        PracticeActivity practice = loaded(open(PracticeActivity.class, started));
        // The screen opens read-only: no submit button, and the saved answer "B" shows checked but
        // disabled.
        assertEquals(View.GONE, practice.findViewById(R.id.zb_header_right_btn).getVisibility());
        CheckBox b = (CheckBox) CorpUser.find(question(practice, 0), "B");
        assertTrue(b.isChecked());
        assertFalse(b.isEnabled());
    }

    @Test
    public void submittingAfterTheDeadlineIsRefused() {
        // On the device: the time ran out while the answer sheet was open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeSubmitActivity.class);
        intent.putExtra("practice_id", 7001);
        // A deadline one second in the past makes the sheet refuse on the device.
        intent.putExtra("practice_dead_line", System.currentTimeMillis() - 1000);
        PracticeSubmitActivity sheet = open(PracticeSubmitActivity.class, intent);
        sheet.findViewById(R.id.practice_submit_bt).performClick();
        tapDialog("确定");
        toast("提交失败，答题时间已到，练习无法提交");
        // On the server: the device still counts time left, the server's clock has run out (7007 began 40 of 30 minutes ago).
        ShadowToast.reset();
        // The device deadline is a minute ahead, so only the server's clock refuses this submit.
        PracticeActivity late = practice(7007, "NO_UPLOAD", false, false, System.currentTimeMillis() + 60000);
        late.findViewById(R.id.zb_header_right_btn).performClick();
        PracticeSubmitActivity lateSheet = open(PracticeSubmitActivity.class, shadowOf(late).getNextStartedActivity());
        lateSheet.findViewById(R.id.practice_submit_bt).performClick();
        tapDialog("确定");
        toast("提交失败，答题时间已到，练习无法提交");
        assertTrue(lateSheet.isFinishing());
        // After the refusal the sheet finishes and the record stays "UNFINISHED".
        assertEquals("UNFINISHED", record(7007).get("finishedStatus").getAsString());
    }

    @Test
    public void aFinishedHomeworkWithPublishedAnswersShowsItsReportAndItsQuestions() {
        PracticeListActivity list = shows(list(), "安卓基础随堂练习");
        tap(list, "已完成");
        tap(shows(list, "Java 语法小测"), "Java 语法小测");
        // A finished homework with published answers opens its report, which lists question
        // numbers.
        PracticeDetailsActivity report = shows(open(PracticeDetailsActivity.class, started(list)), "50+");
        assertTrue(texts(report).containsAll(Arrays.asList("Java 语法小测", "总分100分", "1", "2")));
        // Tapping question number "1" opens the answer pager for review.
        tap(report, "1");
        PracticeActivity review = loaded(open(PracticeActivity.class, started(report)));
        View first = question(review, 0);
        // The review shows the correct answer, and the saved choice "C" is checked.
        assertTrue(texts(first).contains("正确答案：C"));
        assertTrue(((CheckBox) CorpUser.find(first, "C")).isChecked());
    }

    @Test
    public void aHomeworkWithoutPublishedAnswersCannotBeViewed() {
        PracticeListActivity list = shows(list(), "安卓基础随堂练习");
        tap(list, "已完成");
        tap(shows(list, "管理常识测验"), "管理常识测验");
        toast("不公布答案的练习，无法查看详情");
        // Only a toast appears; no screen is started.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aMarkedHomeworkShowsItsMedalAndLeadsToItsAnswers() {
        PracticeListActivity list = shows(list(), "安卓基础随堂练习");
        tap(list, "已完成");
        tap(shows(list, "团队协作案例分析"), "团队协作案例分析");
        // A marked homework opens its medal screen, with score, name, title and comment.
        PracticeAwardActivity medal = shows(open(PracticeAwardActivity.class, started(list)), "88");
        assertTrue(texts(medal).containsAll(Arrays.asList("李同学", "团队协作案例分析", "总分100分", "分析透彻，继续保持")));
        tap(medal, "查看练习");
        // "查看练习" opens the same homework's answers.
        assertEquals(7005, started(medal).getIntExtra("practice_id", 0));
    }

    @Test
    public void aPdfHomeworkFetchesItsDocumentAndAPdfAnswerOpensInThePreview() throws Exception {
        practice(7003, "PDF", true, false, 0);
        String url = ZerobookUtil.getUploadFileUrl("practice1.pdf");
        File pdf = new File(FileUtil.BASE_DIR + "/pdf/" + MD5Util.getMD5Str(url) + ".pdf");
        Stub.await("the question's PDF", () -> pdf.length() > 0);
        // The cached file must match the server's file byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/server/files/practice1.pdf")), Files.readAllBytes(pdf.toPath())));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeActivity.class);
        intent.putExtra("practice_id", 7005);
        intent.putExtra("practice_type", "NO_UPLOAD");
        intent.putExtra("PRACTICE_IS_SUBMITTED", true);
        // Opened as submitted, with practice_status set, the screen shows the stored answers,
        // including a PDF answer on question 1.
        intent.putExtra("practice_status", true);
        PracticeActivity review = loaded(open(PracticeActivity.class, intent));
        View answer = question(review, 1);
        assertTrue(texts(answer).contains("案例分析.pdf"));
        answer.findViewById(R.id.practice_answer_pdf).performClick();
        Intent preview = shadowOf(review).getNextStartedActivity();
        // The preview receives the file name as PdfPath and the shown name as PdfName.
        assertEquals("practice1.pdf", preview.getStringExtra("PdfPath"));
        assertEquals("案例分析.pdf", preview.getStringExtra("PdfName"));
    }

    @Test
    public void theCoursePageStartsAndViewsHomeworkThroughTheBridge() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String page = ZerobookUtil.getPage("/classroom/internalTrainDetail.htm") + "?courseId=101";
        // PageUtil opens the course page in WebActivity, which registers the bridge under
        // "Android".
        PageUtil.startActivity(host, NavUtil.getNavBean("/classroom/internalTrainDetail.htm"), page);
        WebActivity web = open(WebActivity.class, shadowOf(host).getNextStartedActivity());
        WebAppInterface bridge = (WebAppInterface) shadowOf(web.getWebView()).getJavascriptInterface("Android");
        // This JSON describes a not-yet-begun, untimed homework (deadLine 0). The started
        // PracticeActivity intent is opened directly, with no confirmation tapped.
        bridge.startHomework("{\"id\":7001,\"exerTitle\":\"安卓基础随堂练习\",\"exerModel\":\"PDF\",\"sfNobegin\":true,"
                + "\"sfFinish\":false,\"deadLine\":0,\"subDeadLine\":0,\"timeOut\":false}");
        PracticeActivity practice = loaded(open(PracticeActivity.class, shadowOf(web).getNextStartedActivity()));
        assertEquals(Arrays.asList("A", "B", "C", "D"), texts(options(question(practice, 0))));
        // A corrected homework whose answers are published after finishing leads the bridge to the
        // medal screen rather than the answer pager.
        bridge.viewHomework("{\"id\":7005,\"exerTitle\":\"团队协作案例分析\",\"exerModel\":\"NO_UPLOAD\",\"correctStatus\":\"CORRECTED\","
                + "\"showAnswersType\":\"FINISHED_PUBLISH\",\"deadLine\":0,\"timeOut\":false}");
        shows(open(PracticeAwardActivity.class, shadowOf(web).getNextStartedActivity()), "分析透彻，继续保持");
    }
}
