/*
 * Runs a form screen for creating a face-to-face session. The user types a theme, picks a start
 * time, a duration and an optional linked course from pickers, enters a participant count and an
 * optional fee, then taps the header's publish button. Every watched edit or picker choice reruns
 * checkPublishStatus, which sets the shared canPublish flag and the button colour, and the button
 * calls publish only when that flag is true. publish validates the count and fee, serializes a
 * CtstrBean to JSON with Gson, maps the shown course name to an id through courseList, and sends
 * both through the API service. courseList is filled only by getCourse, which fetches the linkable
 * courses before the course picker opens.
 */
package net.quatenex.zerobook_android.business.ui.activity.createTalk;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.quatenex.zerobook.common.util.SoftInputUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.net.HttpResultIntercept;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.net.exception.ApiException;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.InputCheck;
import net.quatenex.zerobook_android.wrap.MaxLengthWatcher;
import net.quatenex.zerobook_android.wrap.TextWatcherWrap;

public class CreateTalkActivity extends BaseActivity {

    @BindView(R.id.talk_container)
    LinearLayout mContainer;

    @BindView(R.id.talk_headerView)
    NativeHeaderView mHeaderView;//头部

    @BindView(R.id.crete_theme_remind)
    TextView mThemeRemind;//主题字数提示

    @BindView(R.id.crete_theme_et)
    EditText mThemeEt;

    @BindView(R.id.crete_start_time_tv)
    TextView mStartTimeTv;//开始时间备注

    @BindView(R.id.crete_time_tv)
    TextView mTimeTv;//时长备注

    @BindView(R.id.crete_price_et)
    EditText mPriceEt;

    @BindView(R.id.crete_number_et)
    EditText mNumberEt;

    @BindView(R.id.crete_course_tv)
    TextView mCourseTv;


    /**
     * Publish text button created in initView; its colour is kept in step with canPublish by
     * checkPublishStatus.
     */
    private TextView rightBtn;//发布按钮

    //发布状态
    private boolean canPublish;

    //消息处理器
    private Handler handler = new Handler();

    //选择的时间
    private ArrayList<String> mTimeList;
    /**
     * The duration picker's initial selection is recomputed from mTimeTv's text each time, not
     * read from this index.
     */
    private int courseTimePosition = 0;//选择的时间下旗标

    //选择的课程
    private ArrayList<String> mCourseList;
    /**
     * Offset by one from courseList, because entry 0 of mCourseList is the "无" option.
     */
    private int coursePosition = 0;//选择的课程下旗标


    /**
     * Courses from the last code-200 getCourse response; publish looks up the course id here, so
     * it stays null until the course row has been tapped.
     */
    private List<CreateCourseListEntity.DataBean.RelationCourseListBean> courseList;//课程列表

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_create_talk_activity;
    }

    @Override
    protected void initView() {
        mHeaderView.createTitle("创建面对面");
        mHeaderView.createBack();

        // The check is rerun at tap time, so the flag reflects the current fields even if no
        // watcher or picker has fired yet.
        rightBtn = mHeaderView.createRightTextBtn("发布", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏键盘
                SoftInputUtil.hideSoftInput(view.getContext(), view);
                //检查是否可以发布
                checkPublishStatus();
                if (canPublish) {
                    publish();
                }
            }
        });
        // Starts grey because all required fields are empty when the screen opens.
        rightBtn.setTextColor(0xff999999);


        //主题长度限制
        mThemeEt.addTextChangedListener(new MaxLengthWatcher(25, mThemeEt, false) {
            @Override
            public void afterTextChanged(Editable editable) {
                // Lets MaxLengthWatcher run its own afterTextChanged handling before the counter
                // is refreshed.
                super.afterTextChanged(editable);
                // The counter uses the trimmed length, so "  ab " shows 2/25 and whitespace-only
                // text shows 0/25.
                String theme = mThemeEt.getText().toString().trim();
                // 主题
                int themeLength = theme.length();
                if (themeLength > 0) {
                    mThemeRemind.setText(themeLength + "/" + 25);
                } else {
                    mThemeRemind.setText("0/25");
                }
                //检查是否可以发布
                checkPublishStatus();
            }
        });


        //人数变化时检查是否可以发布
        mNumberEt.addTextChangedListener(new TextWatcherWrap() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Only theme and count are typed fields that gate publishing; start time and
                // duration come from pickers, which call the check themselves.
                checkPublishStatus();
            }
        });


    }


    /**
     * 检查发布状态
     */
    private void checkPublishStatus() {
        // Price and course are optional, so they are not part of this check.
        String theme = mThemeEt.getText().toString().trim();
        String startTime = mStartTimeTv.getText().toString().trim();
        String time = mTimeTv.getText().toString().trim();
        String number = mNumberEt.getText().toString().trim();

        // All four values must be non-empty after trimming; a label holding only spaces counts as
        // empty.
        if (!TextUtils.isEmpty(theme) && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(time) && !TextUtils.isEmpty(number)) {
            //可以发布
            rightBtn.setTextColor(0xfffc4a5b);
            canPublish = true;
        } else {
            //不可以发布
            rightBtn.setTextColor(0xff999999);
            canPublish = false;
        }

    }


    @Override
    public void finish() {
        // Hides the keyboard on every way of closing, including the delayed finish after a
        // successful publish.
        SoftInputUtil.hideSoftInput(mRootView.getContext(), mRootView);
        super.finish();
    }

    /**
     * Wired to the three rows by the view binding; the keyboard is hidden first so the picker is
     * not covered.
     */
    @OnClick({R.id.crete_start_time_item, R.id.crete_time_item, R.id.crete_course_item})
    public void onViewClicked(View view) {
        //隐藏键盘
        SoftInputUtil.hideSoftInput(view.getContext(), view);
        switch (view.getId()) {

            case R.id.crete_start_time_item://开始时间点击
                showTimePicker();
                break;
            case R.id.crete_time_item://面对面时长
                showCourseTimePicker();
                break;
            case R.id.crete_course_item://课程选择点击
                // The course picker needs server data, so this row starts a fetch and the picker
                // opens from its response.
                getCourse();
                break;
        }
    }

    /**
     * 课程选择显示
     */
    public void showCoursePicker(List<CreateCourseListEntity.DataBean.RelationCourseListBean> courseList) {

        //1.数据源
        if (mCourseList == null) {
            mCourseList = new ArrayList<>();
        }
        // The list is reused and cleared on each open, so repeated fetches do not pile up
        // duplicate entries.
        mCourseList.clear();

        // Runs size+1 times. Index 0 is "无" and index i holds course i-1, so courses [A, B] give
        // ["无", A, B].
        for (int i = 0; i <= courseList.size(); i++) {

            if (i == 0) {
                mCourseList.add("无");
            } else {
                mCourseList.add(courseList.get(i - 1).getCourseName());
            }

        }


        //2.构造器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                checkPublishStatus();
                coursePosition = options1;
                mCourseTv.setText(mCourseList.get(options1));
            }
        }).build();

        //3.设置数据
        pvOptions.setPicker(mCourseList);

        String courseText = mCourseTv.getText().toString();
        int position = 0;
        // Preselects the entry equal to the current label. With no match, as on first open, it
        // stays 0 ("无"). A later duplicate name wins because the loop does not break.
        for (int i = 0; i < mCourseList.size(); i++) {
            if (courseText.equals(mCourseList.get(i))) {
                position = i;
            }
        }

        pvOptions.setSelectOptions(position);
        //4.弹出
        pvOptions.show();
    }


    /**
     * 时间选择显示
     */
    public void showCourseTimePicker() {
        //1.数据源
        if (mTimeList == null) {
            mTimeList = new ArrayList<>();
            // Built once: 15*i for i = 2..16 gives 15 options, 30, 45, … 240 分钟.
            for (int i = 2; i < 17; i++) {
                int time = 15 * i;
                mTimeList.add(time + "分钟");
            }
        }


        //2.构造器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                courseTimePosition = options1;
                mTimeTv.setText(mTimeList.get(options1));
                checkPublishStatus();
            }
        }).build();

        //3.设置数据
        pvOptions.setPicker(mTimeList);


        String timeText = mTimeTv.getText().toString();
        int position = 0;
        // Same text-match preselection as the course picker; an empty label selects 30 分钟 at index
        // 0.
        for (int i = 0; i < mTimeList.size(); i++) {
            if (timeText.equals(mTimeList.get(i))) {
                position = i;
            }
        }

        pvOptions.setSelectOptions(position);

        //4.弹出
        pvOptions.show();
    }


    /**
     * 开始时间选择显示
     */
    public void showTimePicker() {
        //控件出现的时间
        //Calendar对象
        Calendar start = Calendar.getInstance();
        Date date = new Date();
        // The earliest selectable time is the moment the picker opens.
        start.setTime(date);

        Calendar end = Calendar.getInstance();
        // Calendar months are zero-based, so the upper bound is 1 February 2200 (time of day taken
        // from now).
        end.set(2200, 1, 1);

        Calendar calendar = Calendar.getInstance();
        String time = mStartTimeTv.getText().toString().trim();
        // The label is parsed with the same pattern onTimeSelect writes, so reopening shows the
        // previous choice; otherwise the picker starts at now.
        if (!TextUtils.isEmpty(time) && !time.equals("请选择生日")) {
            Long aLong = FormatUtil.dateToLong("yyyy-MM-dd HH:mm", time);
            calendar.setTime(new Date(aLong));

        } else {
            calendar.setTime(new Date());
        }

        //构造器
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date1, View v) {
                String strTime;
                SimpleDateFormat format;
                // This pattern must match the one parsed in showTimePicker and publish. The
                // picker's type flags show year through minute but no seconds.
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                strTime = format.format(date1);
                mStartTimeTv.setText(strTime);
                checkPublishStatus();
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})

                .setLabel("年", "月", "日", " ", " ", " ")
                .setDate(calendar)
                .setRangDate(start, end)
                .build();
        //弹出
        pvTime.show();
    }


    /**
     * 点击发布按钮
     */
    private void publish() {

        String strTime = mStartTimeTv.getText().toString().trim();
        String strTimeCost = mTimeTv.getText().toString().trim();
        String strCount = mNumberEt.getText().toString().trim();
        String strCost = mPriceEt.getText().toString().trim();
        String courseName = mCourseTv.getText().toString().trim();


        // The message is shown but execution continues; the count check below then decides.
        if (TextUtils.isEmpty(strCount)) {
            show("请输入参与人数");
        }
        boolean isNumber = InputCheck.checkIsNumber(strCount);

        // The count must pass InputCheck.checkIsNumber and parse to a non-zero long; any other
        // count reaches the final else message.
        if (isNumber && Long.parseLong(strCount) != 0) {

            boolean isDecimal;
            // An empty fee is accepted, and bean.fee then stays at its default 0.0.
            if (!TextUtils.isEmpty(strCost)) {
                isDecimal = InputCheck.checkIsDecimal(strCost);
            } else {
                isDecimal = true;
            }

            if (!isDecimal) {
                show("入场费必须是不超过两位小数的数字");
            } else {

                // 1、创建面对面
                CtstrBean bean = new CtstrBean();
                bean.title = mThemeEt.getText().toString().trim();
                // Epoch value parsed with the same pattern used when the start-time label was
                // written.
                Long begTime = FormatUtil.dateToLong("yyyy-MM-dd HH:mm", strTime);
                bean.begintime = begTime;
                // The label only comes from mTimeList, so "45分钟" becomes 45.
                bean.duration = Long.parseLong(strTimeCost.replaceAll("分钟", ""));
                bean.times = Long.parseLong(strCount);
                if (!TextUtils.isEmpty(strCost)) {
                    bean.fee = Double.valueOf(strCost);
                }

                Gson gson = new Gson();
                String ctstr = gson.toJson(bean);
                // 0 is sent when no course was picked or the label is "无", which matches no course
                // unless one has that name. A later duplicate name overrides an earlier one.
                long courseId = 0;
                if (!TextUtils.isEmpty(courseName) && courseList != null) {
                    for (int i = 0; i < courseList.size(); i++) {
                        if (courseName.equals(courseList.get(i).getCourseName())) {
                            courseId = courseList.get(i).getId();
                        }
                    }
                }

                showLoading();
                // The response passes through HttpResultIntercept. The request runs on an io
                // thread and the callbacks on the main thread, so views can be updated there.
                HttpUtil.getInstance().getApiService()
                        .createTalk(ctstr, courseId)
                        .map(new HttpResultIntercept<Object>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                hideLoading();
                                show("创建面对面成功");
                                // handler was created on the main thread, so finish runs there 500
                                // ms after the success message.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 500);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                hideLoading();
                                // Server-side ApiException messages are shown as-is; any other
                                // failure gets the generic message.
                                if (e instanceof ApiException) {
                                    show(e.getMessage());
                                } else {
                                    show("创建面对面失败");
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        } else {  //参与人数必须是大于0的整数
            show("参与人数必须是大于0的整数！");
        }
    }


    //====================获取课程列表======================
    public void getCourse() {
        showLoading();
        HttpUtil.getInstance().getApiService()
                .getCreateTalkCourse()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CreateCourseListEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CreateCourseListEntity createTalkCourseEntity) {
                        hideLoading();

                        // Only a non-null response with code 200 updates courseList. Any other
                        // code just hides the loading view without a message.
                        if (createTalkCourseEntity != null && createTalkCourseEntity.getCode() == 200) {
                            courseList = createTalkCourseEntity.getData().getRelationCourseList();
                            if (courseList != null && courseList.size() > 0) {
                                showCoursePicker(courseList);
                            } else {
                                show("暂无可以关联的课程");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // Any request failure is reported as "no linkable courses".
                        show("暂无可以关联的课程");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * JSON body for createTalk: Gson writes these field names as the keys, and fee stays 0.0 when
     * no price was entered.
     */
    class CtstrBean {
        private String title;
        private long begintime;
        private long duration;
        private long times;
        private double fee;

    }


}
