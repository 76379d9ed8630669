/*
 * Runs a meeting form that creates, edits or relaunches a meeting, chosen by the "meet_type"
 * intent extra. initData first loads the coupon list through RxJava. A successful response always
 * continues into getMeetData, but failures do so only when editing or relaunching; getMeetData
 * either fills the form from the server or just clears the loader and shows the coupon hint.
 * Pickers write the start time, duration and coupon into TextViews, and checkPublishStatus
 * re-reads that text to set canPublish and the header button colour. Publishing parses the same
 * text into a CourseStrBean, serializes it with Gson as "courseStr" and posts it to the create or
 * update endpoint.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.meet.create;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.util.SoftInputUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.application.ZerobookApplication;
import net.quatenex.zerobook_android.bean.MeetCouponBean;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.model.HttpUrlModel;
import net.quatenex.zerobook_android.business.model.entity.MeetCouponEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.common.AppTempData;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.widget.dialog.BottomDialog;
import net.quatenex.zerobook_android.wrap.MaxLengthWatcher;

import org.json.JSONObject;

public class CreateMeetActivity extends BaseActivity {

    /**
     * ButterKnife binds these views from zb_create_meet_activity. The text of the host, time and
     * duration TextViews is the form's only record of those values, because checkPublishStatus and
     * publish read it back rather than keeping separate fields.
     */
    @BindView(R.id.create_meet_headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.crete_meet_et)
    EditText mMeetEt;
    @BindView(R.id.crete_meet_host_et)
    TextView mMeetHostEt;
    @BindView(R.id.crete_meet_time_tv)
    TextView mMeetTime;
    @BindView(R.id.crete_meet_duration_tv)
    TextView mMeetDuration;
    @BindView(R.id.crete_coupon_tv)
    TextView mCoupon;
    @BindView(R.id.meet_container)
    LinearLayout mContainer;
    @BindView(R.id.crete_coupon_remind_tv)
    TextView mCouponRemindTV;
    /**
     * Character counter under the name field, kept as "n/25" by the watcher set up in initView.
     */
    @BindView(R.id.crete_meet_remind)
    TextView creteMeetRemind;
    /**
     * Row that shows the per-person cost when no coupon is used; it is hidden once a coupon is
     * picked and shown again when the coupon dialog's cancel button is pressed.
     */
    @BindView(R.id.crete_coupon_remind)
    LinearLayout mCouponRemind;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_create_meet_activity;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    private static final String TAG = "CreateMeet";

    /**
     * Header button returned by createRightTextBtn; it is grey until checkPublishStatus finds
     * every required field filled, and it is disabled while a create or update request is in
     * flight.
     */
    private TextView rightBtn;
    private TextView mCouponNumber;
    /**
     * Built lazily on the first duration picker open and reused afterwards, so its entries and
     * order stay fixed for the activity's life.
     */
    private ArrayList<String> mTimeList;
    /**
     * Null until getCouponList receives data; publish reads the chosen coupon from it by
     * checkPosition.
     */
    private List<MeetCouponBean> courseList;

    /**
     * Written only by checkPublishStatus; the publish click handler recomputes it just before
     * reading it.
     */
    private boolean canPublish;
    //是否是修改会议
    private boolean isModify;
    private String meetId;
    //会议是否正在提交
    private boolean isSubmitting;
    //需要返回修改的地方
    private long meetBegintime;
    private long meetEndtime;

    /**
     * Raw "meet_type" extra, read again by showConfirmView to decide whether to set the dialog
     * title.
     */
    private String meetType;
    private boolean isRelaunch;

    private BottomDialog bottomDialog;
    private BaseQuickAdapter<MeetCouponBean, BaseViewHolder> mCouponAdapter;
    /**
     * Called by BottomDialog with its inflated layout; it attaches whatever mCouponAdapter is
     * current, wires the cancel button and writes the coupon count into the header.
     */
    private BottomDialog.ViewListener viewBiding = new BottomDialog.ViewListener() {
        @Override
        public void bindView(View v) {
            RecyclerView rcv = v.findViewById(R.id.coupon_list);
            rcv.setLayoutManager(new LinearLayoutManager(v.getContext()));
            rcv.setAdapter(mCouponAdapter);
            v.findViewById(R.id.coupon_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the bean's flag and resetting checkPosition means a reopened list
                    // shows no check mark and publish sends no coupon id.
                    if (checkPosition != -1) {
                        mCouponAdapter.getData().get(checkPosition).setCheck(false);
                        checkPosition = -1;
                    }
                    if (bottomDialog != null && bottomDialog.isVisible())
                        bottomDialog.dismiss();
                    mCoupon.setText("未使用");
                    mCouponRemind.setVisibility(View.VISIBLE);
                }
            });

            // The count comes from courseList, so it reads 0 when the coupon list never loaded.
            mCouponNumber = v.findViewById(R.id.coupon_number);
            if (courseList != null)
                mCouponNumber.setText("选择优惠券（" + courseList.size() + "）");
            else
                mCouponNumber.setText("选择优惠券（0）");

        }
    };

    /**
     * -1 means no coupon is chosen; otherwise it is an index into the adapter's data, which is the
     * list passed from courseList, and publish uses the same index on courseList.
     */
    private int checkPosition = -1;
    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            // Example: with item 0 checked, tapping item 2 sets item 2's flag, clears item 0's,
            // stores 2 and redraws both rows through the full refresh.
            MeetCouponBean data = ((MeetCouponBean) adapter.getData().get(position));
            data.setCheck(true);
            mCoupon.setText(data.getCouponName());
            // Tapping the row that is already checked skips the unchecking, so it stays selected.
            if (checkPosition != -1 && checkPosition != position) {
                ((MeetCouponBean) adapter.getData().get(checkPosition)).setCheck(false);
            }
            checkPosition = position;
            adapter.notifyDataSetChanged();
            if (bottomDialog != null && bottomDialog.isVisible())
                bottomDialog.dismiss();
            mCouponRemind.setVisibility(View.GONE);
        }
    };

    @Override
    protected void initView() {
        // meetType is dereferenced directly, so callers must supply the extra; "meet_modify" and
        // "meet_relaunch" set one flag each, and any other value is treated as creation.
        meetType = getIntent().getStringExtra("meet_type");
        isModify = meetType.equals("meet_modify");
        isRelaunch = meetType.equals("meet_relaunch");
        meetId = getIntent().getStringExtra("meet_id");
        mHeaderView.createTitle(!isModify ? "创建会议" : "修改会议");
        mHeaderView.createBack();
        rightBtn = mHeaderView.createRightTextBtn(!isModify ? "发布" : "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first; canPublish is then recomputed from the current
                // field text so the decision never relies on an older value.
                SoftInputUtil.hideSoftInput(v.getContext(), v);
                checkPublishStatus();
                if (canPublish) {
                    publish();
                }
            }
        });

        // Starts grey to match canPublish being false; only checkPublishStatus switches it to the
        // active red.
        rightBtn.setTextColor(0xFF999999);
        //限制文字长度25字
        mMeetEt.addTextChangedListener(new MaxLengthWatcher(25, mMeetEt, false) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                int length = mMeetEt.getText().toString().trim().length();
                if (length > 0) {
                    creteMeetRemind.setVisibility(View.VISIBLE);
                    creteMeetRemind.setText(length + "/25");
                } else {
                    creteMeetRemind.setVisibility(View.GONE);
                    creteMeetRemind.setText("0/25");
                }
                checkPublishStatus();
            }
        });
        // The host is filled from AppTempData and is one of the four required fields in
        // checkPublishStatus.
        mMeetHostEt.setText(AppTempData.getInstance().getRealName());
        // Hidden until getMeetData, the coupon list result or the coupon dialog decides whether
        // the cost hint applies.
        mCouponRemind.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        //优惠券
        getCouponList();
    }

    /**
     * Only editing or relaunching fetches the existing meeting; the "operation" value tells the
     * server which of the two is happening. Creation only hides the loader and shows the cost
     * hint.
     */
    private void getMeetData() {
        if (isModify || isRelaunch) {
            //修改、重开会议
            Map<String, String> params = new HashMap<>();
            params.put("courseId", meetId);
            if (isModify)
                params.put("operation", "edit");
            else if (isRelaunch)
                params.put("operation", "relaunch");
            HttpUrlModel.get("/corpClassroom/editCorpMeeting.htm", params, new ResponseCallback<JSONObject>() {
                @Override
                public void onFailure(String errorMessage, boolean isCancel) {
                    hideLoading();
                    show("获取会议信息失败");
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    hideLoading();
                    // A missing body, or a code other than 200, shows the server's "msg" when
                    // present and otherwise a fixed failure text, leaving the form as it was.
                    if (jsonObject == null) {
                        show("获取会议信息失败");
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    if (code != 200) {
                        String msg = jsonObject.optString("msg");
                        show(TextUtils.isEmpty(msg) ? "获取会议信息失败" : msg);
                        return;
                    }
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A response without "data" returns silently after the loader is already
                    // hidden.
                    if (data == null)
                        return;
                    JSONObject course = data.optJSONObject("course");
                    JSONObject assign = data.optJSONObject("assign");

                    if (course != null) {
                        String courseName = course.optString("courseName");
                        if (!TextUtils.isEmpty(courseName))
                            mMeetEt.setText(courseName);
                    }

                    // A relaunch copies the name and duration but does not fill mMeetTime, so the
                    // user picks a new start time; the cost hint is shown because a coupon can be
                    // chosen again.
                    if (isRelaunch) {
                        //从重新开始过来
                        mCouponRemind.setVisibility(View.VISIBLE);
                        if (course != null) {
                            meetBegintime = course.optLong("begintime");
                            meetEndtime = course.optLong("endtime");
                            // Example: endtime minus begintime of 5,400,000 ms divided by 60,000
                            // gives "90分钟", which matches a duration picker entry; integer
                            // division drops partial minutes.
                            long duration = meetEndtime - meetBegintime;
                            if (duration > 0) {
                                mMeetDuration.setText(duration / (1000 * 60) + "分钟");
                            }
                        }
                    } else if (isModify) {
                        //从编辑过来
                        if (course != null) {
                            meetBegintime = course.optLong("begintime");
                            // optLong yields 0 when "begintime" is absent, so a 0 leaves the time
                            // field blank instead of formatting the epoch.
                            if (meetBegintime != 0)
                                mMeetTime.setText(FormatUtil.longToDate("yyyy-MM-dd HH:mm", meetBegintime));
                            meetEndtime = course.optLong("endtime");
                            long duration = meetEndtime - meetBegintime;
                            if (duration > 0) {
                                mMeetDuration.setText(duration / (1000 * 60) + "分钟");
                            }
                        }

                        // In edit mode the coupon is only displayed, because onViewClicked ignores
                        // taps on the coupon row and publish sends no couponUseId.
                        if (assign != null) {
                            String couponName = assign.optString("couponName");
                            if (!TextUtils.isEmpty(couponName))
                                mCoupon.setText(couponName);
                            else
                                mCoupon.setHint("未使用");
                        } else
                            mCoupon.setHint("未使用");

                    }

                }
            });
        } else {
            // Create mode has nothing to load, so it just clears the loader and shows the cost
            // hint for the optional coupon.
            hideLoading();
            mCouponRemind.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 优惠券的三种状态
     * 1,有可用，弹窗选择
     * 2，无可用，弹窗“无可用”
     * 3，有可用，但未选择
     */
    @OnClick({R.id.crete_meet_time_item, R.id.crete_meet_duration_item, R.id.crete_coupon_item})
    public void onViewClicked(View v) {
        // The keyboard is closed before any picker so it doesn't cover the dialog.
        SoftInputUtil.hideSoftInput(v.getContext(), v);
        switch (v.getId()) {
            case R.id.crete_meet_time_item:
                showTimePicker();
                break;
            case R.id.crete_meet_duration_item:
                showDurationPicker();
                break;
            case R.id.crete_coupon_item://优惠券修改模式不支持修改
                // Editing keeps the coupon the meeting already has, so the picker never opens in
                // that mode.
                if (isModify)
                    return;
                showCoursePicker(courseList);
                break;
            default:
                break;
        }
    }

    /**
     * The form counts as complete when name, host, start time and duration are all non-empty after
     * trimming; the coupon is optional, and whether the start time is still in the future is
     * checked later in publish.
     */
    private void checkPublishStatus() {
        String name = mMeetEt.getText().toString().trim();
        String hostName = mMeetHostEt.getText().toString().trim();
        String startTime = mMeetTime.getText().toString().trim();
        String meetDuration = mMeetDuration.getText().toString().trim();

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(hostName) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(meetDuration)) {
            rightBtn.setTextColor(0xFF999999);
            canPublish = false;
        } else {
            rightBtn.setTextColor(0xFFFC4A5B);
            canPublish = true;
        }
    }

    /**
     * 时间选择器
     */
    public void showTimePicker() {

        // The lower bound of the picker range is the moment the picker opens.
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTime(new Date());

        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 1 is February; this only sets a distant upper
        // bound for the picker.
        endDate.set(2200, 1, 1);

        //默认选中的时间
        Calendar startDate = Calendar.getInstance();
        String meetTime = mMeetTime.getText().toString().trim();
        // With no time chosen, the picker defaults to 15 minutes from now (900,000 ms); otherwise
        // it parses the shown text so reopening starts at the previous choice.
        if (TextUtils.isEmpty(meetTime) || meetTime.equals("选择开始时间")) {
            startDate.setTime(new Date(System.currentTimeMillis() + 1000 * 60 * 15));
        } else {
            Long millis = FormatUtil.dateToLong("yyyy-MM-dd HH:mm", meetTime);
            startDate.setTime(new Date(millis));
        }

        // The picker shows year, month, day, hour and minute with seconds hidden. The "yyyy-MM-dd
        // HH:mm" text it writes is parsed back by showTimePicker and publish with the same
        // pattern, so changing one pattern breaks the others.
        TimePickerView mTimePicker = new TimePickerBuilder(CreateMeetActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                mMeetTime.setText(simpleDateFormat.format(date));
                checkPublishStatus();
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", " ", " ", " ")
                .setDate(startDate)
                .setRangDate(timeCal, endDate)
                .build();
        mTimePicker.show();
    }

    /**
     * 时长选择器
     */
    public void showDurationPicker() {
        // Eight entries from i = 1 to 8: i = 1 gives "30分钟" and i = 8 gives "240分钟", in 30-minute
        // steps.
        if (mTimeList == null) {
            mTimeList = new ArrayList<>();
            for (int i = 1; i < 9; i++) {
                mTimeList.add(i * 30 + "分钟");
            }
        }
        OptionsPickerView mDurationPicker = new OptionsPickerBuilder(CreateMeetActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mMeetDuration.setText(mTimeList.get(options1));
                checkPublishStatus();
            }
        }).build();

        mDurationPicker.setPicker(mTimeList);
        String duration = mMeetDuration.getText().toString();
        // The current text is matched exactly; a loaded duration that is not a multiple of 30,
        // such as "45分钟", matches nothing and the picker falls back to index 0.
        int defaultPosition = 0;
        for (int i = 0; i < mTimeList.size(); i++) {
            if (duration.equals(mTimeList.get(i))) {
                defaultPosition = i;
            }
        }
        mDurationPicker.setSelectOptions(defaultPosition);
        mDurationPicker.show();
    }

    /**
     * 优惠券选择器
     */
    private void showCoursePicker(List<MeetCouponBean> list) {
        // An existing hidden dialog is shown again with its adapter and selection intact.
        // Otherwise a new adapter and dialog are built over the same list, so check flags already
        // set on the beans carry over.
        if (bottomDialog != null && bottomDialog.isHidden()) {
            Log.e(TAG, "空: ");
            bottomDialog.show();
        } else {
            mCouponAdapter = new BaseQuickAdapter<MeetCouponBean, BaseViewHolder>(R.layout.zb_meet_coupon_list_item) {
                @Override
                protected void convert(BaseViewHolder helper, MeetCouponBean item) {
                    // The check mark is shown only for the bean whose check flag is set; the
                    // validity line formats both epoch values as "yyyy-MM-dd".
                    helper.setGone(R.id.meet_coupon_check, item.isCheck());
                    helper.setText(R.id.meet_coupon_name, item.getCouponName());
                    helper.setText(R.id.meet_coupon_code, item.getCouponCode());
                    helper.setText(R.id.meet_coupon_time, "有效期：" + FormatUtil.longToDate("yyyy-MM-dd", item.getBeginTime()) + "~" + FormatUtil.longToDate("yyyy-MM-dd", item.getEndTime()));
                }
            };
            // A null or empty list gets a centred placeholder text as the adapter's empty view,
            // and null data makes the adapter show that view.
            if (list == null || list.size() == 0) {
                TextView textView = new TextView(this);
                textView.setText("暂无可用优惠券");
                textView.setTextColor(0xFF999999);
                textView.setTextSize(16);
                textView.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                textView.setLayoutParams(params);
                mCouponAdapter.setEmptyView(textView);
                mCouponAdapter.setNewData(null);
            } else {
                mCouponAdapter.setNewData(list);
            }
            mCouponAdapter.setOnItemClickListener(itemClickListener);
            // A new dialog is created on each rebuild, and viewBiding wires it to the adapter
            // assigned just above.
            bottomDialog = BottomDialog.create(getSupportFragmentManager())
                    .setViewListener(viewBiding)
                    .setLayoutRes(R.layout.zb_meet_coupon_list_dialog)
                    .setDimAmount(0.3f)
                    .setTag("BottomDialog")
                    .show();
        }

    }

    /**
     * 获取优惠券列表
     */
    public void getCouponList() {
        // The loader is cleared at the start of both onNext and onError, so it never stays up
        // after this request ends.
        showLoading();
        HttpUtil.getInstance().getApiService()
                .getCouponList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MeetCouponEntity>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MeetCouponEntity meetCouponEntity) {
                        hideLoading();
                        // A null entity or non-200 code stops here with the loader hidden and the
                        // meeting data still requested when modifying or relaunching.
                        // courseList stays as it was.
                        if (meetCouponEntity == null || meetCouponEntity.getCode() != 200) {
                            if (isModify || isRelaunch)
                                getMeetData();
                            return;
                        }
                        MeetCouponEntity.DataBean data = meetCouponEntity.getData();
                        // Data missing from a 200 response hides the cost hint and leaves
                        // courseList as it was, so the coupon dialog then shows its empty state or
                        // old data.
                        if (data == null) {
                            mCouponRemind.setVisibility(View.GONE);
                            if (isModify || isRelaunch)
                                getMeetData();
                            return;
                        }
                        // The server's list is stored as it arrives and can be null, which the
                        // picker treats as empty.
                        courseList = data.getCouponList();
                        double rmb = data.getRmb();
                        double spendCoinHour = data.getSpendCoinHour();

                        // The hint uses the per-hour point cost and its money equivalent, both
                        // formatted by FormatUtil.
                        mCouponRemindTV.setText("如不使用优惠券，每人每60分钟消耗" + FormatUtil.format(spendCoinHour) + "点，即" + FormatUtil.format(rmb) + "元");
                        //获优惠券的同时请求数据
                        getMeetData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // Resetting the index ensures publish does not look up a coupon from a
                        // list that failed to load.
                        checkPosition = -1;
                        mCouponRemind.setVisibility(View.GONE);
                        if (isModify || isRelaunch)
                            getMeetData();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Turns the displayed form text back into request values. For example, "90分钟" with the suffix
     * removed becomes durationSum 90, and the start text is parsed with the picker's pattern into
     * epoch milliseconds.
     */
    private void publish() {
        String name = mMeetEt.getText().toString().trim();
        String startTime = mMeetTime.getText().toString().trim();
        String duration = mMeetDuration.getText().toString().trim();

        CourseStrBean courseBean = new CourseStrBean();
        courseBean.courseName = name;
        courseBean.begintime = FormatUtil.dateToLong("yyyy-MM-dd HH:mm", startTime);
        courseBean.durationSum = Long.parseLong(duration.replaceAll("分钟", ""));
        // A coupon id is sent only when not editing and a coupon is picked; otherwise couponUseId
        // keeps the int default of 0.
        if (!isModify && checkPosition != -1) {
            courseBean.couponUseId = courseList.get(checkPosition).getId();
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The picker's lower bound is the moment it opened, so a time chosen close to it can be in
        // the past by submit time; such a start is rejected with a message.
        if (currentTimeMillis > courseBean.begintime) {
            show("会议开始时间不能早于当前时间");
            return;
        }

        if (isModify) {
            // In edit mode meetId must be a decimal integer, because it is parsed into the bean's
            // id.
            courseBean.id = Integer.parseInt(meetId);
        }
        Gson gson = new Gson();
        String courseStr = gson.toJson(courseBean);

        Map<String, String> params = new HashMap<>();
        // A relaunch is posted to the create endpoint, carrying the old course id and the
        // "relaunch" operation alongside the new course data.
        if (isRelaunch) {
            params.put("courseId", meetId);
            params.put("operation", "relaunch");
        }
        params.put("courseStr", courseStr);
        if (isModify) {
            // Example: loaded begin B and end B+3,600,000; keeping B and choosing "60分钟" gives B +
            // 60*60*1000, equal to the stored end, so the update is sent directly. Any change to
            // either value goes through the confirmation dialog first.
            if (courseBean.begintime == meetBegintime && (courseBean.begintime + courseBean.durationSum * 60 * 1000) == meetEndtime) {
                modifyMeet(params);
            } else {
                showConfirmView(params, courseBean);
            }
        } else {
            createMeet(params);
        }


    }

    /**
     * Asks before saving changed times. The title shows the new start in full and the end as HH:mm
     * only; for example, durationSum 30 puts the end 1,800,000 ms after the start. Only the OK
     * button is given a listener, and it closes the dialog and sends the update.
     */
    public void showConfirmView(final Map<String, String> params, CourseStrBean courseBean) {
        ConfirmView confirmView = new ConfirmView(CreateMeetActivity.this);
        confirmView.setContentVisibility(View.GONE);
        long beginTime = courseBean.begintime;
        long endTime = courseBean.begintime + courseBean.durationSum * 60 * 1000;
        // The title is set only for "meet_modify", which is also the only mode in which publish
        // calls this method.
        if (meetType.equals("meet_modify")) {
            confirmView.setTitleMsg("会议时间修改为" + FormatUtil.longToDate("yyyy-MM-dd HH:mm", beginTime) + "-" + FormatUtil.longToDate("HH:mm", endTime) + "，是否确定保存？");
        }
        confirmView.setTitleSize(16);
        confirmView.setTitleColor(0xFF333333);
        confirmView.setTitlePadding(UIUtil.dip2px(20, CreateMeetActivity.this),
                UIUtil.dip2px(20, CreateMeetActivity.this),
                UIUtil.dip2px(20, CreateMeetActivity.this),
                UIUtil.dip2px(10, CreateMeetActivity.this));
        confirmView.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmView.cancel();
                modifyMeet(params);
            }
        });
        confirmView.show();
    }

    /**
     * The header button stays disabled until any response arrives, so repeated taps can't send
     * duplicate updates; success closes the screen, and any failure re-enables the button for
     * another try.
     */
    private void modifyMeet(Map<String, String> params) {
        rightBtn.setEnabled(false);
        showLoading();
        HttpUrlModel.post("/corpClassroom/updateCorpMeeting.htm", params, new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(String errorMessage, boolean isCancel) {
                hideLoading();
                show("修改会议失败");
                rightBtn.setEnabled(true);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideLoading();
                rightBtn.setEnabled(true);
                if (jsonObject == null) {
                    show("修改会议失败");
                    return;
                }
                int code = jsonObject.optInt("code");
                if (code != 200) {
                    String msg = jsonObject.optString("msg");
                    show(TextUtils.isEmpty(msg) ? "修改会议失败" : msg);
                    return;
                }

                show("修改会议成功");
                finish();
            }
        });
    }

    /**
     * Uses the same button guard as modifyMeet. When the response carries "data", the meeting
     * detail screen opens with the returned courseId and shareCode; either way a relaunch also
     * calls ZerobookApplication.destoryActivity("MeetDetailActivity") before this screen finishes.
     */
    private void createMeet(Map<String, String> params) {
        rightBtn.setEnabled(false);
        showLoading();
        HttpUrlModel.post("/corpClassroom/saveCorpMeeting.htm", params, new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(String errorMessage, boolean isCancel) {
                hideLoading();
                show("创建会议失败");
                rightBtn.setEnabled(true);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideLoading();
                rightBtn.setEnabled(true);
                if (jsonObject == null) {
                    show("创建会议失败");
                    return;
                }
                int code = jsonObject.optInt("code");
                if (code != 200) {
                    String msg = jsonObject.optString("msg");
                    show(TextUtils.isEmpty(msg) ? "创建会议失败" : msg);
                    return;
                }

                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    show("创建会议成功");
                    if (isRelaunch) {
                        ZerobookApplication.destoryActivity("MeetDetailActivity");
                    }
                    finish();

                } else {
                    int courseId = data.optInt("courseId");
                    String shareCode = data.optString("shareCode");
                    PageUtil.startMeetDetail(mHeaderView.getContext(), "meet_create", courseId, shareCode);
                    if (isRelaunch) {
                        ZerobookApplication.destoryActivity("MeetDetailActivity");
                    }
                    finish();
                }

            }
        });
    }

    /**
     * Builds the same parameter map as publish from the current form text, but without the
     * start-time check or the choice between update, confirmation and create.
     */
    private Map<String, String> getParams_2() {
        String name = mMeetEt.getText().toString().trim();
        String startTime = mMeetTime.getText().toString().trim();
        String duration = mMeetDuration.getText().toString().trim();

        CourseStrBean courseBean = new CourseStrBean();
        courseBean.courseName = name;
        courseBean.begintime = FormatUtil.dateToLong("yyyy-MM-dd HH:mm", startTime);
        courseBean.durationSum = Long.parseLong(duration.replaceAll("分钟", ""));
        if (!isModify && checkPosition != -1) {
            courseBean.couponUseId = courseList.get(checkPosition).getId();
        }

        if (isModify) {
            courseBean.id = Integer.parseInt(meetId);
        }
        Gson gson = new Gson();
        String courseStr = gson.toJson(courseBean);

        Map<String, String> params = new HashMap<>();
        if (isRelaunch) {
            params.put("courseId", meetId);
            params.put("operation", "relaunch");
        }
        params.put("courseStr", courseStr);

        return params;
    }


    //json course
    class course {
        public long createId;
        public String createName;
        public String courseType;
        public String courseName;
        public long endtime;
        public long begintime;
        public long durationSum;
        public String courseSubtype;
        public String teaId;
        public long corpId;
        public String teaRealName;
        public long id;
        public long couponUseId;//优惠券使用的id
        public String shareCode;
        public boolean enterPlay;//是否直接进入播放
        public int inClassStatus;//是否上课中
        public int inClassMark;
    }

    /**
     * Public fields named after keys of the "assign" object, whose "couponName" getMeetData shows
     * in edit mode.
     */
    class assignBean {
        public int id;
        public String couponName;
        public String couponCode;
        public long endTime;
    }

    /**
     * Serialized by Gson into the "courseStr" parameter, with each public field written under its
     * own name, so renaming a field changes the JSON key. begintime is epoch milliseconds,
     * durationSum is minutes, and couponUseId and id stay 0 unless publish sets them.
     */
    class CourseStrBean {
        public String courseName;
        public long begintime;
        public long durationSum;
        public int couponUseId;
        public int id;
    }
}
