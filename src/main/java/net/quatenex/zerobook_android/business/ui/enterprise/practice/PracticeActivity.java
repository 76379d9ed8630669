/*
 * Runs a timed practice screen: the practice id and flags come from the launching Intent, the
 * presenter's onSuccess builds one PracticeFragment per answer in a ViewPager, and four header
 * strips scroll in step with the pager. The question material sits above the pager in a
 * drag-resizable panel, shown as images in a WebView, as a PDF, or not at all. Answers live in the
 * shared PracticeTempData, which save, submit and the photo handlers read. Photos are compressed
 * and uploaded on a thread pool, with progress kept on each PracticeImageBean. A CountDownTimer to
 * deadLine warns near the end and locks the fragments, and finish() stops an early exit unless
 * canFinish is set.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.google.gson.Gson;
import com.zalrelio.imagepicker.ImagePickerActivity;
import com.zalrelio.imagepicker.manager.SelectionManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.util.ConfirmUtil;
import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook.common.util.SoftInputUtil;
import net.quatenex.zerobook.common.util.ViewUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.application.ZerobookApplication;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.base.BaseFragmentStatePagerAdapter;
import net.quatenex.zerobook_android.business.model.entity.BaseEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.AnswerBean;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.PracticeEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.PracticeImageBean;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.QuestionBean;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.submit.PracticeSubmitActivity;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.entity.AlbumOpt;
import net.quatenex.zerobook_android.entity.ImageItem;
import net.quatenex.zerobook_android.listener.PermissionsCallback;
import net.quatenex.zerobook_android.threadpool.ThreadPoolProxyFactory;
import net.quatenex.zerobook_android.util.FileDownloadUtil;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.GlideLoader;
import net.quatenex.zerobook_android.util.MD5Util;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.PermissionWrap;
import net.quatenex.zerobook_android.util.XHttpUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.util.uploadFile.RequestCallBack;
import net.quatenex.zerobook_android.util.uploadFile.UploadFileHttp;
import net.quatenex.zerobook_android.view.ScrollView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnLeftPosCallback;
import zhy.com.highlight.shape.CircleLightShape;
import zhy.com.highlight.shape.RectLightShape;

/**
 * View side of PracticeContract: onSuccess and onFailure are the view callbacks, and mPresenter is
 * created in initPresenter before requestData is called from initData.
 */
public class PracticeActivity extends BaseActivity<PracticePresenter> implements PracticeContract.View {

    private static final String TAG = "PracticeActivity";
    /**
     * Request codes told apart in onActivityResult: camera capture, album picker, and the return
     * from PracticeSubmitActivity.
     */
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_PICK = 2;
    private static final int REQUEST_REANSWER = 3;//重新回答题目
    @BindView(R.id.practice_container)
    RelativeLayout mPracticeContainer;
    @BindView(R.id.practice_headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.answer_sheet_viewPager)
    ViewPager mViewPager;
    @BindView(R.id.practice_countdown_tv)
    TextView countdownTv;
    @BindView(R.id.practice_countdown_ll)
    LinearLayout countdownLL;
    @BindView(R.id.drag_line)
    LinearLayout mDragLine;
    @BindView(R.id.practice_image_view)
    WebView mWebView;
    @BindView(R.id.drag_bt)
    FrameLayout mDragBt;
    @BindView(R.id.drag_title)
    FrameLayout mDragTitle;
    @BindView(R.id.drag_container)
    LinearLayout mDragContainer;
    @BindView(R.id.practice_content_view)
    FrameLayout contentView;
    @BindView(R.id.practice_pdf_view)
    PDFView mPDFView;
    @BindView(R.id.practice_scroll_question_imge)
    ScrollView mQuestionImge;
    @BindView(R.id.practice_scroll_question_name)
    ScrollView mQuestionName;
    @BindView(R.id.practice_scroll_question)
    ScrollView mQuestionNumber;
    @BindView(R.id.practice_scroll_score)
    ScrollView mQuestionScore;
    @BindView(R.id.practice_placeholder_view)
    View mPlaceholderView;

    private BaseFragmentStatePagerAdapter mAdapter;
    private HighLight mHightLight;
    private TextView titleView;
    private ImageButton rightImgBtn;
    /**
     * Only initNoQuestionUI sets this false, and that turns off the drag handling in
     * dispatchTouchEvent, since that layout has no panel to resize.
     */
    private boolean isMoveType = true;

    private String practiceType;
    private int practiceId;
    private String practiceName;
    private CountDownTimer countDown;
    /**
     * Read from the "practice_status" extra; when true, essay and attachment questions also show
     * their result icon and score, not just the other question types.
     */
    private boolean isCorrect;
    /**
     * When true the answer-sheet button is hidden, each fragment gets false as its second
     * argument, and the result icons and scores can be shown.
     */
    private boolean isSubmitted;
    private boolean isFirstAnswer;
    /**
     * Page shown once data arrives; replaced by the page index returned from the submit screen.
     */
    private int tabIndex;
    /**
     * Starts from the Intent and is set to true by the timer's onFinish; while true, skip2submit
     * is called with true and so opens nothing.
     */
    private boolean isTimeOut;
    /**
     * Epoch milliseconds; 0 means no time limit, so no countdown runs and none of the deadline
     * checks apply.
     */
    private long deadLine; //当前时间大于deadLine判定 答题超时
    private List<PracticeEntity.AnswerBean> answers;
    /**
     * Page titles "1" to "n" handed to the pager adapter with the fragments.
     */
    private String[] mQuestionNames;
    /**
     * Set when the camera is launched and read back in the REQUEST_CAPTURE result, so it must
     * survive until that result arrives.
     */
    private Uri photoUri;
    /**
     * Order matters: initImageList indexes this directly, 0 for right, 1 for wrong, 2 for partly
     * right and 3 for no result.
     */
    private int resArray[] = {
            R.drawable.zb_icon_practice_right,
            R.drawable.zb_icon_practice_wrong,
            R.drawable.zb_icon_practice_half_right,
            R.drawable.zb_icon_practice_normal,
    };
    /**
     * Gate read by finish(): paths that must leave without the "save and leave" prompt set this to
     * true before calling finish().
     */
    boolean canFinish = false;
    /**
     * Set on the first over-scroll past the last page so a single drag opens the submit screen
     * only once; cleared in onStop.
     */
    boolean jumping = false;


    @Override
    protected void initPresenter() {
        mPresenter = new PracticePresenter();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return contentView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_practice_activity;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from running and showing dialogs after the
        // activity is gone.
        super.onDestroy();
        if (countDown != null) {
            countDown.cancel();
        }

    }

    @Override
    protected void initView() {
        // The answer-sheet button opens the submit screen with isAutoSubmit false, so it works
        // whenever the practice is not yet submitted.
        mHeaderView.createBack();
        titleView = mHeaderView.createTitle("");
        mHeaderView.createBottomUnderline();
        rightImgBtn = mHeaderView.createRightImgBtn(R.drawable.zb_icon_answer_sheet, new OnClickListener() {
            @Override
            public void onClick(View v) {
                skip2submit(false);
            }
        });
        // Giving the button a fixed id lets showTipView point its highlight at
        // R.id.zb_header_right_btn.
        rightImgBtn.setId(R.id.zb_header_right_btn);

        mAdapter = new BaseFragmentStatePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // pagerListner keeps the number, name, icon and score strips aligned with the pager and
        // detects over-scrolling past the last page.
        mViewPager.addOnPageChangeListener(pagerListner);
    }

    /*.跳转到提交页*/
    public void skip2submit(boolean isAutoSubmit) {
        //避免多次提交
        if (!isSubmitted && !isAutoSubmit) {
            Intent intent = new Intent(PracticeActivity.this, PracticeSubmitActivity.class);
            intent.putExtra("practice_id", practiceId);
            intent.putExtra("practice_time_out", isTimeOut);
            intent.putExtra("practice_dead_line", deadLine);
            ZerobookApplication.addDestoryActivity(this, "PracticeActivity");

            startActivityForResult(intent, REQUEST_REANSWER);
        }
    }

    @Override
    protected void initData() {
        // Reset so a fresh load starts with the leave prompt active; onFailure and the success
        // paths set it back to true.
        canFinish = false;
        Intent intent = getIntent();
        // All launch state comes from extras; a missing id becomes 0 and a missing deadline
        // becomes 0, which means no countdown.
        practiceId = intent.getIntExtra("practice_id", 0);
        practiceName = intent.getStringExtra("practice_name");
        practiceType = intent.getStringExtra("practice_type");
        isFirstAnswer = intent.getBooleanExtra("PRACTICE_IS_FIRST_ANSWER", false);
        isSubmitted = intent.getBooleanExtra("PRACTICE_IS_SUBMITTED", false);
        tabIndex = intent.getIntExtra("tabIndex", 0);
        isCorrect = intent.getBooleanExtra("practice_status", false);
        isTimeOut = intent.getBooleanExtra("practice_time_out", false);
        deadLine = intent.getLongExtra("practice_dead_line", 0L);

        titleView.setText(practiceName);
        rightImgBtn.setVisibility(isSubmitted ? View.GONE : View.VISIBLE);

        // practiceType must not be null, because a switch on a null String throws
        // NullPointerException; an unknown type leaves the panel as inflated.
        switch (practiceType) {
            case "NO_UPLOAD":
                initNoQuestionUI();
                break;
            case "PICTURE":
                initImageUI();
                break;
            case "PDF":
                initPDFUI();
                break;
        }
        // After a timeout the second argument is isTimeOut, so it is always true; otherwise it is
        // isSubmitted. The answer-sheet button is hidden in the timeout case.
        if (isTimeOut) {
            rightImgBtn.setVisibility(View.GONE);
            mPresenter.requestData(practiceId, isTimeOut,isFirstAnswer);
        } else {
            mPresenter.requestData(practiceId, isSubmitted,isFirstAnswer);
        }
        // The timer is built only for a deadline still in the future. Example: a deadline 90
        // seconds away gives a 90000 ms timer with a tick every 1000 ms.
        if (deadLine > 0 && deadLine > System.currentTimeMillis()) {
            countdownLL.setVisibility(View.VISIBLE);
            countDown = new CountDownTimer(deadLine - System.currentTimeMillis(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, truncated: 300999 ms gives 300. The exact match on 300
                    // shows the five-minute warning only on that tick, and only if this screen is
                    // on top.
                    long forSeconds = millisUntilFinished / 1000;
                    if(forSeconds == 300 && isForeground(PracticeActivity.this)) {
                        ConfirmView confirmView = new ConfirmView(PracticeActivity.this);
                        confirmView.setContentMsg("答题倒计时还剩5分钟，请务必在倒计时结束之前提交练习，否则将无法提交");
                        confirmView.setCancelBtnName("立即提交");
                        confirmView.setOkBtnName("继续答题");
                        confirmView.setTitleColor(0xff333333);
                        confirmView.setOkBtnColor(0xfffc4a5b);
                        // The left button, labelled "submit now", leads straight into the normal
                        // submit confirmation; the right button only dismisses and keeps
                        // answering.
                        confirmView.setCancelBtnListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmView.dismiss();
                                showConfirm();
                            }
                        });
                        confirmView.setOkBtnListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmView.dismiss();
                            }
                        });
                        // Not cancelable, so the user has to pick one of the two buttons.
                        confirmView.setCancelable(false);
                        if (!PracticeActivity.this.isFinishing()) {
                            confirmView.show();
                        }
                    }
                    // Guards against ticks arriving after the bound views were released.
                    if(countdownTv == null) {
                        return;
                    }

                    // Shown as hours : minutes : seconds, each part built from the same total
                    // number of seconds by ZerobookUtil.
                    countdownTv.setText(ZerobookUtil.getHourStr(forSeconds) + " : " + ZerobookUtil.getMinuteStr(forSeconds) + " : " + ZerobookUtil.getSecondStr(forSeconds));
                }

                @Override
                public void onFinish() {
                    if(countdownTv == null) {
                        return;
                    }
                    // isTimeOut is set before the fragments are closed, so later save, submit and
                    // swipe checks already see the timeout.
                    countdownTv.setText("00 : 00 : 00");
                    isTimeOut = true;
                    // fragments is still null if the presenter never delivered data, so there may
                    // be nothing to close.
                    if(fragments != null && fragments.size() > 0) {
                        for(Fragment fragment : fragments) {
                            if(fragment instanceof PracticeFragment) {
                                ((PracticeFragment) fragment).closeAnswer();
                            }
                        }
                    }

                    // The only button sets canFinish first so that finish() leaves at once instead
                    // of offering to save after time is up.
                    if(isForeground(PracticeActivity.this)) {
                        ConfirmView view = new ConfirmView(PracticeActivity.this);
                        view.setContentMsg("答题倒计时结束，无法继续答题和提交练习。");
                        view.setCancelBtnName("返回");
                        view.setOkBtnVisibility(View.GONE);
                        view.setTitleColor(0xff333333);
                        view.setCancelBtnListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                canFinish = true;
                                finish();
                            }
                        });
                        view.setCancelable(false);
                        if (!PracticeActivity.this.isFinishing()) {
                            view.show();
                        }
                    }
                }
            };
            countDown.start();
        } else {
            countdownLL.setVisibility(View.GONE);
        }

    }

    /**
     * Confirmation before submitting; the message depends on whether any answer still looks
     * unfinished.
     */
    public void showConfirm() {
        final ConfirmView confirmView = new ConfirmView(this);
        confirmView.setTitleMsg("提交练习");
        confirmView.setContentMsg(getRemindStr());
        confirmView.setOkBtnName("确定");
        confirmView.setOkBtnColor(0xff3478f6);
        confirmView.setOkBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deadline is checked again at click time because the dialog can stay open
                // past the deadline.
                if (deadLine > 0 && deadLine < System.currentTimeMillis()) {
                    show("提交失败，答题时间已到，练习无法提交");
                } else {
                    submitPratice();
                }
                confirmView.dismiss();
            }
        });
        confirmView.show();
    }

    /**
     * An answer counts as finished only when it has non-empty answer text and at least one answer
     * file; the first one missing either gives the "unfinished" message. An empty list gives the
     * plain confirmation.
     */
    public String getRemindStr() {
        List<AnswerBean> answers = PracticeTempData.getAnswer();
        for (AnswerBean answer : answers) {
            if (TextUtils.isEmpty(answer.getAnswer())) {
                return "你还有未完成的练习，确认要提交练习吗？（提交之后不能修改）";
            }
            if (answer.getAnswerFiles() == null || answer.getAnswerFiles().size() == 0) {
                return "你还有未完成的练习，确认要提交练习吗？（提交之后不能修改）";
            }
        }
        return "你确认要提交练习吗？（提交之后练习不能修改）";
    }

    private void submitPratice() {
        // checkUpload returns -1 only when every attached image has upload status 1; otherwise it
        // returns the zero-based index of the first question still uploading or failed.
        int position = checkUpload();
        if(checkUpload() == -1) {
            showLoading();
            List<AnswerBean> answers = PracticeTempData.getAnswer();
            Gson gson = new Gson();
            // The whole PracticeTempData answer list is sent to the server as one JSON string.
            String json = gson.toJson(answers);
            // The request runs on the IO scheduler and results come back on the main thread, so
            // hideLoading, the toasts and finish() touch views on the UI thread.
            HttpUtil.getInstance().getApiService()
                    .submitPracticeList(json, practiceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseEntity entity) {
                            hideLoading();
                            // Code 3002 shows the server's message, or a generic failure, and then
                            // leaves anyway; any other non-200 code keeps the user here to retry;
                            // 200 confirms and leaves.
                            if (entity.getCode() == 3002) {
                                String msg = entity.getMsg();
                                if (!TextUtils.isEmpty(msg)) {
                                    show(msg);
                                } else {
                                    show("提交失败");
                                }
                                canFinish = true;
                                finish();
                            } else if (entity.getCode() != 200) {
                                show("提交失败");
                            } else {
                                show("提交成功");
                                canFinish = true;
                                finish();
                            }

                        }

                        // A network or parse error keeps the activity open so the answers are not
                        // lost.
                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                            show("提交失败");

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            showWarning(position, this);
        }
    }

    @Override
    public void finish() {
        if(canFinish || !isForeground(this)) {
            //返回上级时销毁倒计时
            if(countDown != null) {
                countDown.cancel();
            }
            super.finish();
        } else {
            if (deadLine > 0 && deadLine > System.currentTimeMillis()) {
                // Integer division truncates: 125000 ms left gives 2 minutes, and anything under
                // 60 seconds gives 0.
                long minutesLeft = (deadLine - System.currentTimeMillis()) / 1000 / 60;
                String timeString = FormatUtil.getPracticeTimeLimitStr(minutesLeft);

                final ConfirmView confirmView = new ConfirmView(this);
                confirmView.setContentMsg("答题倒计时还剩" + timeString + "，记得在规定时间内提交练习哦");
                confirmView.setCancelBtnName("保存并离开");
                confirmView.setOkBtnName("继续答题");
                confirmView.setTitleColor(0xff333333);
                confirmView.setOkBtnColor(0xfffc4a5b);
                confirmView.setCancelBtnListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // savePratice sets canFinish and calls finish() again only after a
                        // successful or 3002 response, which then passes the gate.
                        savePratice();
                    }
                });
                confirmView.setOkBtnListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmView.dismiss();
                    }
                });
                confirmView.setCancelable(false);
                confirmView.show();
            } else {
                if (countDown != null) {
                    countDown.cancel();
                }
                super.finish();
            }
        }

    }

    /**
     * Same flow as submitPratice but calls the save endpoint. It refuses once the deadline has
     * passed and blocks while any image is not uploaded.
     */
    private void savePratice() {
        int position = checkUpload();
        if(position == -1) {
            if (deadLine > 0 && deadLine < System.currentTimeMillis()) {
                show("保存失败，答题已经超时，无法保存");
            } else {
                showLoading();
                List<AnswerBean> answers = PracticeTempData.getAnswer();
                Gson gson = new Gson();
                String json = gson.toJson(answers);
                HttpUtil.getInstance().getApiService()
                        .savePracticeList(json, practiceId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseEntity>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseEntity entity) {
                                hideLoading();
                                // Result handling matches submit: 3002 leaves after showing the
                                // message, any other non-200 code stays, and 200 leaves.
                                if (entity.getCode() == 3002) {
                                    String msg = entity.getMsg();
                                    if (!TextUtils.isEmpty(msg)) {
                                        show(msg);
                                    } else {
                                        show("保存失败");
                                    }
                                    canFinish = true;
                                    finish();
                                } else if (entity.getCode() != 200) {
                                    show("保存失败");
                                } else {
                                    show("保存成功");
                                    canFinish = true;
                                    finish();
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                                show("保存失败");

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        } else {
            showWarning(position, this);
        }
    }

    /**
     * Upload status values set in this file: 0 when picked, 2 while uploading, 1 when uploaded, 3
     * when failed. Questions with a null or empty file list pass. Example: if question 0 is all 1
     * and question 1 has a 3, this returns 1.
     */
    public int checkUpload() {
        List<QuestionBean> questionArray = PracticeTempData.getQuestionArray();
        for(int i=0; i<questionArray.size(); i++) {
            QuestionBean questionBean = questionArray.get(i);
            List<PracticeImageBean> answerFileList = questionBean.getAnswerFileList();
            if(answerFileList != null && answerFileList.size()> 0) {
                for(PracticeImageBean imageBean : answerFileList) {
                    // 1 表示上传成功
                    if(imageBean.getUploadStatus() != 1) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    private void showWarning(int position, Context context) {
        ConfirmView view = new ConfirmView(context);
        view.setTitleMsg("提示");
        // position is zero-based, so 1 is added: index 1 is shown to the user as question 2.
        view.setContentMsg("第" + (position + 1) + "题的图片正在上传中/上传失败，无法保存");
        view.setCancelBtnName("关闭");
        view.setCancelBtnColor(0xff3478f6);
        view.setOkBtnVisibility(View.GONE);
        view.show();
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the finish() gate so an open practice asks whether to save
        // before leaving.
        finish();
    }

    /**
     * No question material: the panel fills the parent and the drag handle, divider, WebView and
     * PDF view are hidden.
     */
    private void initNoQuestionUI() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDragContainer.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mDragContainer.setLayoutParams(params);
        mDragBt.setVisibility(View.GONE);
        mDragLine.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mPDFView.setVisibility(View.GONE);
        isMoveType = false;
    }

    private void initImageUI() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDragContainer.getLayoutParams();
        // The panel starts at 240dp, and the placeholder inside it is set separately to 220dp.
        params.height = UIUtil.dip2px(240);
        mDragContainer.setLayoutParams(params);
        mDragBt.setVisibility(View.VISIBLE);
        mDragLine.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.VISIBLE);
        mPDFView.setVisibility(View.GONE);
        isMoveType = true;

        mPlaceholderView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams paramsPlacehoder = (LinearLayout.LayoutParams) mPlaceholderView.getLayoutParams();
        paramsPlacehoder.height = UIUtil.dip2px(220);
        mPlaceholderView.setLayoutParams(paramsPlacehoder);
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));//设置背景透明
        // setInitialScale takes a percentage, so the image page opens at 25% and the overview
        // settings below then fit it to the screen width.
        mWebView.setInitialScale(25);//默认缩放比例
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is needed because showImageQuestion calls addImages in the loaded page.
        webSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setSupportZoom(true);    //缩放
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件，若为false，则该webview不可缩放
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放按钮
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        webSettings.setLoadWithOverviewMode(true); //缩放至屏幕大小

    }

    /**
     * Same panel sizes as the image layout, but the PDF view is shown and the WebView hidden.
     */
    private void initPDFUI() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDragContainer.getLayoutParams();
        params.height = UIUtil.dip2px(240);
        mDragContainer.setLayoutParams(params);
        mDragBt.setVisibility(View.VISIBLE);
        mDragLine.setVisibility(View.VISIBLE);

        mWebView.setVisibility(View.GONE);
        mPDFView.setVisibility(View.VISIBLE);
        isMoveType = true;
        mPlaceholderView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams paramsPlacehoder = (LinearLayout.LayoutParams) mPlaceholderView.getLayoutParams();
        paramsPlacehoder.height = UIUtil.dip2px(220);
        mPlaceholderView.setLayoutParams(paramsPlacehoder);
    }

    /**
     * Loads a bundled HTML page and, once it has finished loading, passes the image URLs to its
     * addImages function. images is never empty here because initQuestion returns on an empty
     * list; an empty list would make substring(0, -1) throw.
     */
    private void showImageQuestion(final List<String> images) {
        showLoading();
        mWebView.loadUrl("file:///android_asset/imageLoad.html");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
                String imageUrls = "";
                for (String item : images) {
                    // Example: ["a", "b"] builds "a","b", with a trailing comma that the next line
                    // removes.
                    imageUrls += toJsString(item) + ",";
                }
                imageUrls = imageUrls.substring(0, imageUrls.length() - 1);
                mWebView.loadUrl("javascript:addImages([" + imageUrls + "]);void(0);");
            }
        });
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    private void showPDF(String fileName) {
        // The cache name is the MD5 of the URL, so the same URL maps to the same file and is
        // downloaded only once.
        String filePath = "/pdf/" + MD5Util.getMD5Str(fileName) + ".pdf";
        if (FileUtil.isExists(filePath)) {
            loadPdf(FileUtil.BASE_DIR + filePath);
        } else {
            showLoading();
            FileDownloadUtil.download(this, filePath, fileName, new XHttpUtil.XDownLoadCallBack() {
                @Override
                public void onSuccess(Object o) {
                    // The relative path is prefixed with FileUtil.BASE_DIR to get the file that is
                    // loaded; on a download error only the spinner is hidden and the PDF area
                    // stays empty.
                    loadPdf(FileUtil.BASE_DIR + filePath);
                    hideLoading();
                }

                @Override
                public void onError(boolean isNetError) {
                    hideLoading();
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                }
            });
        }
    }

    private void loadPdf(String filePath) {
        try {
            OnLoadCompleteListener listener = new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int nbPages) {

                }
            };
            // Vertical scrolling, fit to width, 15 spacing between pages, first page shown; any
            // exception while building the loader is only printed.
            mPDFView.fromFile(new File(filePath))
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .onLoad(listener)
                    .enableAnnotationRendering(true)
                    .password(null)
                    .pageFitPolicy(FitPolicy.WIDTH)
                    .scrollHandle(null)
                    .enableAntialiasing(true)
                    .spacing(15)
                    .load();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess(PracticeEntity.DataBean practiceEntity) {
        // The guided tour shows only while the "is_first_start_practice" flag is unset
        // (showTipView sets it) and never for an already submitted practice.
        if (!DataUtil.getBoolean("is_first_start_practice") && !isSubmitted) {
            showTipView();
        }
        answers = practiceEntity.getAnswers();

        //fragment页码列表和上方标签分数图片示意
        initAnswers(answers);

        //问题--仅图片和PDF使用
        initQuestion(practiceEntity.getImageFileList());

    }

    /**
     * A null list leaves the pager empty. PracticeTempData is filled first, because checkUpload,
     * getRemindStr and the photo handlers read questions from it by page index.
     */
    private void initAnswers(List<PracticeEntity.AnswerBean> answers) {
        if (answers == null) {
            return;
        }
        PracticeTempData.initQuestionList(practiceId, answers);
        initFragments(answers);
        initImageList(answers);
        initNameList(answers);
        initTitleList(answers);
        initScoreList(answers);
        // Jumps to tabIndex without animation once the adapter holds the new fragments.
        mViewPager.setCurrentItem(tabIndex, false);
    }

    /**
     * An empty or null list shows nothing. PICTURE shows every file as an image, while PDF uses
     * only the first file.
     */
    private void initQuestion(List<PracticeEntity.QuestionBean> questions) {
        if (questions == null || questions.size() == 0) {
            return;
        }
        switch (practiceType) {
            case "NO_UPLOAD":
                break;
            case "PICTURE":
                List<String> images = new ArrayList<>();
                for (PracticeEntity.QuestionBean item : questions) {
                    images.add(ZerobookUtil.getUploadFileUrl(item.getFilePath()));
                }
                showImageQuestion(images);
                break;
            case "PDF":
                showPDF(ZerobookUtil.getUploadFileUrl(questions.get(0).getFilePath()));
                break;
        }
    }

    private void initScoreList(List<PracticeEntity.AnswerBean> answers) {
        // Scores show only for a submitted practice that did not time out.
        if (!isSubmitted || isTimeOut) {
            mQuestionScore.setVisibility(View.GONE);

        } else {
            scoreList = new ArrayList<>();
            for (int i = 0; i < answers.size(); i++) {
                PracticeEntity.AnswerBean item = answers.get(i);
                String itemType = item.getRightStatus();

                String questionType = item.getQuestionType();
                // Essay and attachment questions get a blank score unless isCorrect is true; every
                // other type uses its rightStatus.
                if (isCorrect || !(questionType.equals("ESSAY_QUESTIONS") || questionType.equals("ATTACHMENT"))) {
                    switch (itemType) {
                        case "NONE":
                            scoreList.add("");
                            break;
                        case "RIGHT":
                            scoreList.add(FormatUtil.formatDoubleOrInt(item.getAnswerMark()));
                            break;
                        case "ERROR":
                            scoreList.add(FormatUtil.formatDoubleOrInt(item.getAnswerMark()));
                            break;
                        case "PARTIAL_RIGHT":
                            scoreList.add(FormatUtil.formatDoubleOrInt(item.getAnswerMark()));
                            break;
                        default:
                            scoreList.add("");
                            break;
                    }
                } else {
                    scoreList.add("");
                }
            }
            // Only the score strip is filled here; the icon strip's visibility is handled in
            // initImageList.
            mQuestionScore.setTextList(scoreList);
            mQuestionImge.setVisibility(View.VISIBLE);
        }
    }

    //初始化顶部题号列表
    private void initTitleList(List<PracticeEntity.AnswerBean> answers) {
        titleList = new ArrayList<>();
        for (int i = 0; i < answers.size(); i++) {
            titleList.add(String.valueOf(i + 1));
        }
        mQuestionNumber.setTextList(titleList);
        mQuestionNumber.setRemindText("/" + titleList.size());
    }

    //初始化顶部不同问题标签页的显示名字
    private void initNameList(List<PracticeEntity.AnswerBean> answers) {
        nameList = new ArrayList<>();
        for (int i = 0; i < answers.size(); i++) {
            PracticeEntity.AnswerBean item = answers.get(i);
            String questiontype = item.getQuestionType();
            switch (questiontype) {
                case "SINGLE_CHOICE":
                    nameList.add("单选题（" + item.getQuestionScore() + "分）");
                    break;
                case "MUlTIPLE_CHOICE":
                    nameList.add("多选题（" + item.getQuestionScore() + "分）");
                    break;
                case "ESSAY_QUESTIONS":
                    nameList.add("简答题（" + item.getQuestionScore() + "分）");
                    break;
                case "TFNG":
                    nameList.add("判断题（" + item.getQuestionScore() + "分）");
                    break;
                case "ATTACHMENT":
                    nameList.add("附件题（" + item.getQuestionScore() + "分）");
                    break;
                default:
                    nameList.add("简答题（" + item.getQuestionScore() + "分）");
                    break;
            }
        }
        mQuestionName.setTextList(nameList);
    }

    private List<String> titleList;
    private ArrayList<String> scoreList;
    private List<String> nameList;

    //切换上方指示标签对应效果图标背景
    private void initImageList(List<PracticeEntity.AnswerBean> answers) {
        if (!isSubmitted || isTimeOut) {
            mQuestionImge.setVisibility(View.GONE);
        } else {
            imageList = new ArrayList<>();
            for (int i = 0; i < answers.size(); i++) {
                PracticeEntity.AnswerBean item = answers.get(i);
                String itemType = item.getRightStatus();
                String questionType = item.getQuestionType();
                if (isCorrect || !(questionType.equals("ESSAY_QUESTIONS") || questionType.equals("ATTACHMENT"))) {
                    switch (itemType) {
                        case "NONE":
                            imageList.add(resArray[3]);
                            break;
                        case "RIGHT":
                            imageList.add(resArray[0]);
                            break;
                        case "ERROR":
                            imageList.add(resArray[1]);
                            break;
                        case "PARTIAL_RIGHT":
                            imageList.add(resArray[2]);
                            break;
                        default:
                            imageList.add(resArray[3]);
                            break;
                    }
                } else {
                    imageList.add(resArray[3]);
                }
            }
            mQuestionImge.setVisibility(View.VISIBLE);
            mQuestionImge.setImgeList(imageList);
        }
    }

    /**
     * Indexed by page; the upload callbacks and onActivityResult cast fragments.get(page) to
     * PracticeFragment to refresh a page.
     */
    private ArrayList<Fragment> fragments;
    private List<Integer> imageList;

    /**
     * One fragment per answer, created with its index, the negated isSubmitted flag and isTimeOut;
     * the adapter replaces any earlier data.
     */
    private void initFragments(List<PracticeEntity.AnswerBean> answers) {
        mQuestionNames = new String[answers.size()];
        fragments = new ArrayList<>();
        for (int i = 0; i < answers.size(); i++) {
            mQuestionNames[i] = String.valueOf(i + 1);
            PracticeFragment fragment = PracticeFragment.newInstance(i, !isSubmitted, isTimeOut);
            fragments.add(fragment);

        }
        mAdapter.setNewData(mQuestionNames, fragments);
    }

    @Override
    public void onFailure(boolean isNetError, String msg) {
        // After a failed load there is nothing to save, so canFinish lets the back key leave
        // without the prompt.
        canFinish = true;
        showFaild(isNetError, msg);

    }

    /**
     * Drag state: downX and downY hold the touch-down point, moveY the last vertical position,
     * canMove whether the gesture began on the handle, and isMove whether it has turned into a
     * vertical drag.
     */
    private int downX;
    private int downY;
    private int moveY;
    boolean canMove = false;
    boolean isMove = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isMoveType) {
            return super.dispatchTouchEvent(event);
        }
        if (mHightLight != null && mHightLight.isShowing()) {
            return super.dispatchTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                downX = (int) event.getX();
                // A touch-down on the handle or the title is consumed at once, so children never
                // see the start of the drag.
                canMove = inDragRange(event);
                if (canMove) {
                    return canMove;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (!canMove) {
                    return super.dispatchTouchEvent(event);
                }

                // Checked on every move until the gesture turns vertical: |dy| >= |dx| counts as
                // vertical. Example: dy 12 and dx 5 start a drag; dy 3 and dx 10 keep waiting.
                if (!isMove) {
                    int moveY = (int) event.getY() - downY;
                    int moveX = (int) event.getX() - downX;
                    if (Math.abs(moveY) < Math.abs(moveX)) {
                        isMove = false;
                    } else {
                        isMove = true;
                    }
                    if (isMove) {
                        // The baseline goes back to the touch-down point so the first resize
                        // covers all movement since the touch-down.
                        this.moveY = downY;
                    }
                }


                if (isMove) {
                    // Height shrinks by the downward movement: a finger moving from y 500 to 480
                    // gives -20, which makes the panel 20px taller.
                    changeLayout((int) event.getY() - moveY);
                }
                moveY = (int) event.getY();
                if (isMove) {
                    return isMove;
                }
                break;
            // Drag state is cleared only on ACTION_UP.
            case MotionEvent.ACTION_UP:
                canMove = false;
                isMove = false;
                break;
            default:
                break;
        }


        return super.dispatchTouchEvent(event);
    }

    /**
     * A height outside the min–max range is dropped entirely, not clamped. The placeholder follows
     * the panel height minus the handle height.
     */
    private void changeLayout(int maxMoveY) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDragContainer.getLayoutParams();
        params.height -= maxMoveY;

        if (params.height >= getMinHeight() && params.height <= getMaxHeight()) {
            mDragContainer.setLayoutParams(params);

            LinearLayout.LayoutParams paramsPlacehoder = (LinearLayout.LayoutParams) mPlaceholderView.getLayoutParams();
            paramsPlacehoder.height = params.height - mDragBt.getHeight();
            mPlaceholderView.setLayoutParams(paramsPlacehoder);
        }
    }

    private boolean inDragRange(MotionEvent event) {
        return ViewUtil.inRangeOfView(mDragBt, event) || ViewUtil.inRangeOfView(mDragTitle, event);
    }


    private int mDragMinHeight;
    private int mDragMaxHeight;

    /**
     * Measured once views have height: the minimum is handle plus title. Before layout both are 0,
     * so the value is recomputed until it is non-zero.
     */
    private int getMinHeight() {
        if (mDragMinHeight == 0) {
            mDragMinHeight = mDragBt.getHeight() + mDragTitle.getHeight();
        }
        return mDragMinHeight;
    }

    /**
     * The largest panel height is the height of the whole practice container, cached the same way.
     */
    private int getMaxHeight() {
        if (mDragMaxHeight == 0) {
            mDragMaxHeight = mPracticeContainer.getHeight();
        }
        return mDragMaxHeight;
    }

    public String getPracticeId() {
        return String.valueOf(practiceId);
    }

    /**
     * Drives the header strips from the pager scroll and opens the submit screen when the user
     * keeps dragging on the last page.
     */
    private OnPageChangeListener pagerListner = new OnPageChangeListener() {
        boolean isLastPager = false;
        boolean isDragPage = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The number and name strips always follow the scroll; the icon and score strips
            // follow only when they are visible.
            mQuestionNumber.setoffset(position, positionOffset);
            mQuestionName.setoffset(position, positionOffset);
            if (mQuestionImge.getVisibility() == View.VISIBLE) {
                mQuestionImge.setoffset(position, positionOffset);
            }
            if (mQuestionScore.getVisibility() == View.VISIBLE) {
                mQuestionScore.setoffset(position, positionOffset);
            }
            // 在最后一页继续拖动时跳转到提交页
            if (isLastPager && isDragPage && positionOffsetPixels == 0) {
                if(!jumping) {
                    jumping = true;
                    skip2submit(isTimeOut);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // This is the only place isLastPager is updated, so it reflects the last page reported
            // here as selected.
            isLastPager = position == mAdapter.getCount() - 1;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The keyboard is hidden on every scroll-state change so it does not stay open over
            // the next question.
            SoftInputUtil.hideSoftInput(PracticeActivity.this, mHeaderView);
            isDragPage = state == ViewPager.SCROLL_STATE_DRAGGING;

        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Re-enables the swipe-to-submit path after returning from another screen, such as the
        // submit page.
        jumping = false;
    }

    /*.跳转下一页*/
    public void skipNext() {
        int currentIndex = mViewPager.getCurrentItem();
        if (currentIndex == mAdapter.getCount() - 1) {
            skip2submit(isTimeOut);
        }
        mViewPager.setCurrentItem(currentIndex + 1);
    }

    /**
     * 拍照
     */
    public void photo(final int index) {
        PermissionWrap.requestCameraAndStorage(new PermissionsCallback() {
            @Override
            public void onGranted() {
                photoUri = PageUtil.startMediaPhoto(PracticeActivity.this, REQUEST_CAPTURE);
            }

            @Override
            public void onDenied() {
                ConfirmUtil.showPermission(PracticeActivity.this, "相机和读写手机存储");
            }
        });
    }

    /*.相册选择照片*/
    public void album(final int index, final int position) {
        PermissionWrap.requestCameraAndStorage(new PermissionsCallback() {

            @Override
            public void onGranted() {
                // The picker's image loader is set once and reused by later calls.
                if (null == SelectionManager.getInstance().getImageLoader()) {
                    SelectionManager.getInstance().setImageLoader(new GlideLoader());
                }

                List<PracticeImageBean> imageList = PracticeTempData.getQuestion(position).getAnswerFileList();
                ArrayList<String> selectedImages = new ArrayList<>();
                //二次选择时,要传递已有的图片地址,根据图片地址类型,判断是本地路径还是线上路径
                for (PracticeImageBean item : imageList) {
                    String nativepath = item.getNativePath();
                    String filepath = item.getFilePath();
                    if (!TextUtils.isEmpty(nativepath)) {
                        selectedImages.add(nativepath);
                    } else if (!TextUtils.isEmpty(filepath)) {
                        selectedImages.add(ZerobookUtil.getUploadFileUrl(filepath));
                    }
                }
                Intent intent = new Intent(PracticeActivity.this, ImagePickerActivity.class);
                intent.putExtra("maxCount", 9);
                //传入已选择的图片地址
                SelectionManager.getInstance().setHasSelectedImagePaths(selectedImages);
                startActivityForResult(intent, REQUEST_PICK);
            }

            @Override
            public void onDenied() {
                ConfirmUtil.showPermission(PracticeActivity.this, "相机和读写手机存储");

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> selectImages = new ArrayList<>();
        switch (requestCode) {
            case REQUEST_CAPTURE:
                //拍照返回
                if (AlbumOpt.selectImages.size() < 9 && resultCode == RESULT_OK) {
                    String imagePath = photoUri.getPath();
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath(imagePath);
                    AlbumOpt.selectImages.add(imageItem);

                    for (int i = 0; i < AlbumOpt.selectImages.size(); i++) {
                        selectImages.add(AlbumOpt.selectImages.get(i).getImagePath());
                    }

                    final int currentIndex = mViewPager.getCurrentItem();
                    if (selectImages.size() > 0) {
                        List<PracticeImageBean> imagelist = new ArrayList<>();
                        for (String image : selectImages) {
                            PracticeImageBean imageBean = new PracticeImageBean();
                            imageBean.setNativePath(image);
                            imageBean.setAnswerId(PracticeTempData.getQuestion(currentIndex).getId());
                            // Status 0 marks a newly picked image; uploadFile then changes it to 2
                            // (uploading) or 3 (failed).
                            imageBean.setUploadStatus(0);
                            imagelist.add(imageBean);
                            uploadFile(imageBean, currentIndex);

                        }
                        // The new images are appended to the question's existing files, and the
                        // fragment is refreshed to show them.
                        PracticeTempData.getQuestion(currentIndex).getAnswerFileList().addAll(imagelist);
                        ((PracticeFragment) fragments.get(currentIndex)).updataImageData();
                    }

                    //刷新相册里面的内容
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // A media-scan broadcast for the new file so the photo appears in the gallery.
                    Uri contentUri = Uri.parse("file://" + imageItem.getImagePath());
                    mediaScanIntent.setData(contentUri);
                    ContextUtil.getContext().sendBroadcast(mediaScanIntent);

                    AlbumOpt.selectImages.clear();
                }
                break;
            case REQUEST_PICK:
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }

                // The picker returns its paths in the "select_images" extra; each one becomes a
                // new PracticeImageBean and is uploaded.
                selectImages = data.getStringArrayListExtra("select_images");
                if (selectImages != null && selectImages.size() > 0) {
                    int currentIndex = mViewPager.getCurrentItem();
                    List<PracticeImageBean> imagelist = new ArrayList<>();
                    for (String images : selectImages) {
                        PracticeImageBean imageBean = new PracticeImageBean();
                        imageBean.setNativePath(images);
                        imageBean.setAnswerId(PracticeTempData.getQuestion(currentIndex).getId());
                        imageBean.setUploadStatus(0);
                        imagelist.add(imageBean);
                        uploadFile(imageBean, currentIndex);
                    }
                    PracticeTempData.getQuestion(currentIndex).getAnswerFileList().addAll(imagelist);
                    ((PracticeFragment) fragments.get(currentIndex)).updataImageData();

                }
                break;
            case REQUEST_REANSWER:
                // The submit screen returns the page to revisit; a missing extra gives 0, and a
                // negative index is ignored.
                if (data == null) {
                    return;

                }
                tabIndex = data.getIntExtra("tabIndex", 0);
                if (mViewPager == null || tabIndex < 0) {
                    return;

                }
                mViewPager.setCurrentItem(tabIndex, false);
                break;
            default:
                break;
        }
    }

    /**
     * psotionTip counts taps on the guide and tip is the number of steps; when they become equal
     * the tour is over and the white status bar is restored.
     */
    private int psotionTip = 0;
    private int tip = 0;
    private HighLightInterface.OnClickCallback clickCallback = new HighLightInterface.OnClickCallback() {
        @Override
        public void onClick() {
            if (mHightLight != null) {
                psotionTip++;
                mHightLight.next();

            }
            if (psotionTip == tip) {
                mImmersionBar.statusBarColor(R.color.zb_web_nav_color_white).statusBarDarkFont(true, 0.2f).init();
            }
        }
    };

    public void showTipView() {
        // The flag is stored before showing, so the tour appears at most once even if it is left
        // part-way.
        DataUtil.setData("is_first_start_practice", true);
        mImmersionBar.statusBarColor(R.color.zb_web_nav_color_black).statusBarDarkFont(false, 0.2f).init();

        // NO_UPLOAD has no drag panel, so it gets two steps (pager and answer-sheet button); other
        // types add the panel step, for three.
        if (!TextUtils.isEmpty(practiceType) && practiceType.equals("NO_UPLOAD")) {
            tip = 2;
            mHightLight = new HighLight(this)
                    .addHighLight(R.id.answer_sheet_viewPager,
                            R.layout.zb_hight_light_practice_third_tip,
                            new OnPracticeThirdPosCallback(-UIUtil.dip2px(180)),
                            new RectLightShape())
                    .addHighLight(R.id.zb_header_right_btn,
                            R.layout.zb_hight_light_practice_first_tip,
                            new OnLeftPosCallback(-100),
                            new CircleLightShape())
                    .autoRemove(false)
                    .enableNext()
                    .setClickCallback(clickCallback);
        } else {
            tip = 3;
            mHightLight = new HighLight(this)
                    .addHighLight(R.id.answer_sheet_viewPager,
                            R.layout.zb_hight_light_practice_third_tip,
                            new OnPracticeThirdPosCallback(-UIUtil.dip2px(180)),
                            new RectLightShape())
                    .addHighLight(R.id.drag_container_tip,
                            R.layout.zb_hight_light_practice_second_tip,
                            new OnPracticeSecondPosCallback(-UIUtil.dip2px(125)),
                            new RectLightShape())
                    .addHighLight(R.id.zb_header_right_btn,
                            R.layout.zb_hight_light_practice_first_tip,
                            new OnLeftPosCallback(-100),
                            new CircleLightShape())
                    .autoRemove(false)
                    .enableNext()
                    .setClickCallback(clickCallback);
        }
        mHightLight.show();
    }

    public void uploadFile(PracticeImageBean imageBean, final int page) {
        // An image that fails to compress, or gives an empty file, is marked failed (3) and never
        // sent.
        File compressedPic = ZerobookUtil.compressImage(imageBean.getNativePath());
        if (compressedPic == null || compressedPic.length() == 0) {
            imageBean.setUploadStatus(3);
            ((PracticeFragment) fragments.get(page)).updataImageData();
            return;
        }
        String fileName = compressedPic.getName();
        imageBean.setFileSize(compressedPic.length());
        imageBean.setFileName(fileName);
        imageBean.setUploadStatus(2);
        // LinkedHashMap keeps the form fields in insertion order: homework id, content type, file
        // name, then the file.
        final Map<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("exerHomeworkId", practiceId);
        paramsMap.put("fileContentType", "img");
        paramsMap.put("fileName", fileName);
        paramsMap.put("newFile", compressedPic);
        // Runs on the download thread pool so the upload stays off the UI thread.
        ThreadPoolProxyFactory.getDownLoadThreadPoolProxy().submit(getUploadRunnable(imageBean, page, paramsMap));
    }

    private Runnable getUploadRunnable(final PracticeImageBean imageBean, final int page, final Map<String, Object> paramsMap) {
        return new Runnable() {
            @Override
            public void run() {
                // Posts the multipart form to the homework-file endpoint with the callback tied to
                // this bean and page.
                UploadFileHttp.getInstance().upLoadFile("/corpClassroom/uploadExerHomeworkFile.htm", paramsMap, getRequestCallBack(imageBean, page));
            }
        };
    }

    private RequestCallBack getRequestCallBack(final PracticeImageBean imageBean, final int page) {
        RequestCallBack callBack = new RequestCallBack<String>() {

            @Override
            public void onError(Call call, Exception e) {
                imageBean.setUploadStatus(3);
                ((PracticeFragment) fragments.get(page)).updataImageData();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    JSONObject object = json.optJSONObject("data");
                    // Only a 200 code with a data object counts as success; anything else, or JSON
                    // that cannot be parsed, marks the image failed.
                    if (code != 200 || object == null) {
                        imageBean.setUploadStatus(3);
                        ((PracticeFragment) fragments.get(page)).updataImageData();
                        return;
                    }
                    String filePath = object.optString("filePath");
                    // The server path is kept so the answer JSON can refer to the file; status 1
                    // is what checkUpload requires.
                    imageBean.setFilePath(filePath);
                    imageBean.setUploadStatus(1);
                    ((PracticeFragment) fragments.get(page)).updataImageData();

                } catch (JSONException e) {
                    e.printStackTrace();
                    imageBean.setUploadStatus(3);
                    ((PracticeFragment) fragments.get(page)).updataImageData();

                }
            }

            @Override
            public void onProgress(long total, long current, boolean isNumParent) {
                // Stored as the share still to upload, from 99 down to 0. Example: total 1000 and
                // current 250 give 99 - 24 = 75, using integer division.
                long progress = 99 - 99 * current / total;
                imageBean.setProgress((int) progress);
                ((PracticeFragment) fragments.get(page)).updataImageData();
            }
        };

        return callBack;
    }

    /**
     * 评估Activity是否处于正在前台显示
     * 注意：如果Activity切屏到二级界面，该方法也会返回false
     */
    public static boolean isForeground(Activity activity) {
        return isForeground(activity, activity.getClass().getName());
    }

    /**
     * 评估Activity是否处于正在前台显示
     * 注意：如果Activity切屏到二级界面，该方法也会返回false
     *
     * @param className 全路径类名
     */
    public static boolean isForeground(Activity context, String className) {
        // A null activity or empty class name counts as not on top.
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Compares the top activity of the most recent task from getRunningTasks(1) with the given
        // class name; an empty result counts as not on top.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }

        return false;
    }


}
