/*
 * Shows the answer card for a timed practice: a five-column grid with one numbered cell per
 * answer, filled when that answer has text or files, plus save and submit buttons. initData reads
 * the practice id, time-out flag and deadline from the launching intent. It then builds the done
 * flags from PracticeTempData's answers and either starts a countdown or shows the expired dialog.
 * Save and submit first require each question's images to be uploaded, re-check the deadline and
 * pass the answers as JSON to the presenter, whose callbacks show a message and close this screen
 * unless the failure is refreshable.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.submit;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.application.ZerobookApplication;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.OnItemClickListener;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.PracticeTempData;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.AnswerBean;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.PracticeImageBean;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.QuestionBean;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class PracticeSubmitActivity extends BaseActivity<PracticeSubmitPresenter>
        implements PracticeSubmitContract.View {
    private static final String TAG = "Submit";
    /**
     * Passed to setResult as the result code when a grid cell is tapped, together with the tapped
     * position as tabIndex.
     */
    private static final int REQUEST_REANSWER = 3;
    @BindView(R.id.practice_submit_headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.practice_submit_recyclerview)
    RecyclerView mRecycler;
    @BindView(R.id.practice_submit_ll)
    LinearLayout mPracticeSubmit;
    private PracticeSubmitAdapter mAdapter;
    /**
     * One flag per entry of answerDatas, in the same order, true when that answer has text or at
     * least one file; it feeds both the adapter and getRemindStr.
     */
    private List<Boolean> mData;
    /**
     * Answers taken from PracticeTempData in initData; getAnswers serializes the whole list for
     * both save and submit.
     */
    private ArrayList<AnswerBean> answerDatas;
    private CountDownTimer countDown;
    private int practiceId;
    /**
     * Starts from the intent extra and is set true when the countdown finishes or the deadline has
     * already passed on entry.
     */
    private boolean isTimeOut;
    /**
     * Deadline in epoch milliseconds from the intent; the default 0 means no deadline, because
     * every time check below first requires deadLine > 0.
     */
    private long deadLine;
    //事件跳转监听
    private OnItemClickListener listener = new OnItemClickListener() {
        // Tapping a cell returns its zero-based position to the caller as tabIndex, passes the
        // PracticeActivity name to removeActivity and closes this screen without saving anything.
        @Override
        public void onItemClick(View view, int position) {

            Intent intent = new Intent();

            intent.putExtra("tabIndex",position);

            setResult(REQUEST_REANSWER,intent);

            ZerobookApplication.removeActivity("PracticeActivity");

            finish();
        }
    };

    @Override
    protected void initPresenter() {
        mPresenter = new PracticeSubmitPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_practice_submit_activity;
    }

    @Override
    protected void initView() {
        mHeaderView.createBack();
        mHeaderView.createTitle("答题卡");
        mHeaderView.createBottomUnderline();
        mAdapter = new PracticeSubmitAdapter();
        mAdapter.setOnItemClickListener(listener);
        // Five cells per row, so answers 1 to 5 fill the first row and answer 6 starts the second.
        mRecycler.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        practiceId = getIntent().getIntExtra("practice_id", 0);
        isTimeOut = getIntent().getBooleanExtra("practice_time_out", false);
        deadLine = getIntent().getLongExtra("practice_dead_line", 0);
        // The bar's visibility is set only here, which is why the save and submit paths keep their
        // own deadline checks.
        mPracticeSubmit.setVisibility(isTimeOut ? View.GONE : View.VISIBLE);
        answerDatas = PracticeTempData.getAnswer();
        mData = new ArrayList<>();
        // An answer counts as done if its text is non-empty or its file list has any item; null
        // text with null files counts as not done.
        for (AnswerBean answerBean : answerDatas) {
            if (!TextUtils.isEmpty(answerBean.getAnswer())) {
                mData.add(true);
            } else if (answerBean.getAnswerFiles() != null && answerBean.getAnswerFiles().size() > 0) {
                mData.add(true);
            } else {
                mData.add(false);
            }
        }
        mAdapter.updata(mData);
        // Three cases: a future deadline starts a countdown for the remaining time, a past
        // deadline marks the practice timed out and shows the expired dialog, and a deadline of 0
        // does neither.
        if (deadLine > 0 && deadLine > System.currentTimeMillis()) {
            countDown = new CountDownTimer(deadLine - System.currentTimeMillis(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division of the remaining milliseconds, so a tick with 300000 to
                    // 300999 ms left, for example 300400 / 1000 = 300, shows the five-minute
                    // warning, but only while this activity is on top.
                    if (millisUntilFinished / 1000 == 300) {
                        if (isForeground(PracticeSubmitActivity.this)) {
                            final ConfirmView confirmView = new ConfirmView(PracticeSubmitActivity.this);
                            confirmView.setContentMsg("答题倒计时还剩5分钟，请务必在倒计时结束之前提交练习，否则将无法提交");
                            confirmView.setCancelBtnName("立即提交");
                            confirmView.setOkBtnName("继续答题");
                            confirmView.setTitleColor(0xFF333333);
                            confirmView.setOkBtnColor(0xFFFC4A5B);
                            // The cancel button is labelled as an immediate submit; it re-checks
                            // the deadline because the dialog can stay open past it, and it
                            // submits directly, without checkUpload or the confirmation dialog.
                            confirmView.setCancelBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (deadLine > 0 && deadLine < System.currentTimeMillis()) {
                                        show("提交失败，答题时间已到，练习无法提交");
                                        return;
                                    }
                                    mPresenter.submitData(getAnswers(), practiceId);
                                }
                            });
                            confirmView.setOkBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmView.dismiss();
                                }
                            });
                            confirmView.setCancelable(false);
                            if (!PracticeSubmitActivity.this.isFinishing()) {
                                confirmView.show();
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Set before the foreground check, so the flag records the time-out even when
                    // no dialog appears because another screen is on top.
                    isTimeOut = true;
                    if (isForeground(PracticeSubmitActivity.this)) {
                        ConfirmView confirmView = new ConfirmView(PracticeSubmitActivity.this);
                        confirmView.setContentMsg("答题倒计时结束，无法继续答题和提交练习。");
                        confirmView.setCancelBtnName("返回");
                        confirmView.setOkBtnVisibility(View.GONE);
                        confirmView.setTitleColor(0xFF333333);
                        // Leaving the expired dialog passes the PracticeActivity name to
                        // destoryActivity and then closes this screen.
                        confirmView.setCancelBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ZerobookApplication.destoryActivity("PracticeActivity");
                                finish();
                            }
                        });
                        confirmView.setCancelable(false);
                        if (!PracticeSubmitActivity.this.isFinishing()) {
                            confirmView.show();
                        }
                    }
                }
            };
            countDown.start();
        } else if (deadLine > 0 && deadLine < System.currentTimeMillis()) {
            isTimeOut = true;
            if (isForeground(PracticeSubmitActivity.this)) {
                ConfirmView confirmView = new ConfirmView(PracticeSubmitActivity.this);
                confirmView.setContentMsg("答题倒计时结束，无法继续答题和提交练习。");
                confirmView.setCancelBtnName("返回");
                confirmView.setOkBtnVisibility(View.GONE);
                confirmView.setTitleColor(0xFF333333);
                confirmView.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZerobookApplication.destoryActivity("PracticeActivity");
                        finish();
                    }
                });
                confirmView.setCancelable(false);
                if (!PracticeSubmitActivity.this.isFinishing()) {
                    confirmView.show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from firing and building dialogs after the activity
        // is destroyed.
        if (countDown != null) {
            countDown.cancel();
        }
    }

    @OnClick({R.id.practice_submit_save_bt, R.id.practice_submit_bt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.practice_submit_save_bt://保存练习
                // checkUpload returns the zero-based index of the first question with an image not
                // yet uploaded, or -1 when every question is ready; the index feeds the warning.
                int index = checkUpload();
                if (checkUpload() == -1) {
                    // Saving is refused once the deadline has passed; a deadline of 0 never blocks
                    // it.
                    if (deadLine > 0 && deadLine < System.currentTimeMillis()) {
                        show("保存失败，答题时间已到，练习无法保存");
                        return;
                    }
                    mPresenter.saveData(getAnswers(), practiceId);
                } else {
                    showWarning(index, view.getContext());
                }
                break;
            // Submit goes through a confirmation dialog, which re-checks the deadline itself
            // before calling the presenter.
            case R.id.practice_submit_bt://提交练习
                int index_submit = checkUpload();
                if (checkUpload() == -1) {
                    showConfirm(view.getContext());
                } else {
                    showWarning(index_submit, view.getContext());
                }
                break;
        }
    }

    private void showWarning(int index, Context context) {
        final ConfirmView confirmView = new ConfirmView(context);
        confirmView.setTitleMsg("提示");
        // Shown as a one-based question number: index 0 gives 第1题.
        confirmView.setContentMsg("第" + (index + 1) + "题的图片正在上传中/上传失败，无法提交");
        confirmView.setCancelBtnName("关闭");
        confirmView.setCancelBtnColor(0xFF3478F6);
        confirmView.setOkBtnVisibility(View.GONE);
        confirmView.show();
    }

    /**
     * Walks PracticeTempData's questions in order; in a non-empty file list, the first file whose
     * upload status is not 1 ends the walk with that question's index. Questions with no files
     * count as ready.
     */
    public int checkUpload() {
        //判断是否图片上传失败
        int index = 0;
        for (QuestionBean questionBean : PracticeTempData.getQuestionArray()) {
            List<PracticeImageBean> files = questionBean.getAnswerFileList();
            if (files != null && files.size() > 0) {
                for (PracticeImageBean fileBean : files) {
                    if (fileBean.getUploadStatus() != 1) {
                        return index;
                    }
                }
            }
            // Incremented for every question, including those without files, so the returned index
            // matches the question's position.
            index++;
        }
        return -1;
    }

    /**
     * The message comes from getRemindStr; confirming submits unless the deadline has passed, and
     * the dialog is dismissed either way.
     */
    public void showConfirm(Context context) {
        final ConfirmView confirmView = new ConfirmView(context);
        confirmView.setTitleMsg("提交练习");
        confirmView.setContentMsg(getRemindStr());
        confirmView.setOkBtnName("确定");
        confirmView.setOkBtnColor(0xFF3478F6);
        confirmView.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deadLine > 0 && deadLine < System.currentTimeMillis()) {
                    show("提交失败，答题时间已到，练习无法提交");
                } else {
                    mPresenter.submitData(getAnswers(), practiceId);
                }
                confirmView.dismiss();
            }
        });
        confirmView.show();
    }

    /**
     * Returns the stronger warning if any answer in mData is flagged not done; an empty list gives
     * the plain confirmation.
     */
    public String getRemindStr() {
        for (Boolean aBoolean : mData) {
            if (!aBoolean) {
                return "你还有未完成的练习，确认要提交练习吗？（提交之后不能修改）";
            }
        }
        return "你确认要提交练习吗？（提交之后练习不能修改）";
    }

    /**
     * Serializes the full answer list with Gson, so save and submit send the same JSON string.
     */
    public String getAnswers() {
        Gson gson = new Gson();
        return gson.toJson(answerDatas);
    }

    @Override
    public void saveSuccess() {
        show("保存成功");
        ZerobookApplication.destoryActivity("PracticeActivity");
        finish();
    }

    /**
     * isRefresh true, which the presenter passes for errors and for codes other than 200 and 3002,
     * only shows the message; false, passed for code 3002, also closes PracticeActivity and this
     * screen.
     */
    @Override
    public void saveFailure(boolean isRefresh, String msg) {
        show(msg);
        if (!isRefresh) {
            ZerobookApplication.destoryActivity("PracticeActivity");
            finish();
        }
    }

    @Override
    public void submitSuccess() {
        show("提交成功");
        ZerobookApplication.destoryActivity("PracticeActivity");
        finish();
    }

    /**
     * Same isRefresh handling as saveFailure, for the submit request.
     */
    @Override
    public void submitFailure(boolean isRefresh, String msg) {
        show(msg);
        if (!isRefresh) {
            ZerobookApplication.destoryActivity("PracticeActivity");
            finish();
        }
    }

    /**
     * 判断activity是否处于前台
     *
     * @param activity 需要判断的activity
     * @return 是否处于前台
     */
    public static boolean isForeground(Activity activity) {
        // Checks the activity against its own runtime class name.
        return isForeground(activity, activity.getClass().getName());
    }

    /**
     * 判断activity是否处于前台
     *
     * @param className 需要判断的activity类名
     * @param context   activity对象
     * @return 是否处于前台
     */
    public static boolean isForeground(Activity context, String className) {
        // A null activity or an empty class name counts as not in front.
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is read, and only its top activity's class name is compared,
        // so an activity lower in the stack gives false.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }
}
