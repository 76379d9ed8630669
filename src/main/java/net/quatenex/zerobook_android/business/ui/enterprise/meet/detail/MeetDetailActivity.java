/*
 * Shows the details of one meeting and the actions allowed on it. The meeting is fetched from the
 * server using the id passed in the launching intent. initView reads the id and the entry type,
 * one of "meet_normal", "meet_find" or "meet_create". initData calls getMeetDetail, which parses
 * the response with Gson and hands it to setData. setData fills the header and the participant
 * grid, and calls updataUi to choose the bottom button and the top-right button. Later clicks read
 * the text of those buttons back to decide what to do, so their labels act as shared state.
 * Cancel, relaunch and delete all go through showConfirmView, then operationMeet, then the network
 * call.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.meet.detail;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.component.toast.ToastUtil;
import net.quatenex.zerobook.common.component.toast.ToastView;
import net.quatenex.zerobook.common.util.SoftInputUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.application.ZerobookApplication;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.model.HttpUrlModel;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.participant.MeetParticipantAdapter;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.participant.ParticipantBean;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.RequestUtil;
import net.quatenex.zerobook_android.util.share.ShareUtil;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 会议详情/加入会议/查看参会人员(展开)
 */
public class MeetDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.meet_detail_headerView)
    NativeHeaderView mHeaderView;

    @BindView(R.id.meet_card)
    CardView mMeetCard;

    @BindView(R.id.meet_item)
    RelativeLayout mMeetItem;

    @BindView(R.id.meet_expire_iv)
    ImageView mExpireIv;

    @BindView(R.id.meet_name)
    TextView mMeetName;

    @BindView(R.id.meet_time)
    TextView mMeetTime;

    @BindView(R.id.meet_palying)
    GifImageView mPalying;

    /**
     * Colored bar shown when the meeting cannot be shared; updataUi swaps it with mMeetShare and
     * greys it for expired or cancelled meetings.
     */
    @BindView(R.id.meet_detail_red)
    View mRed;

    @BindView(R.id.meet_share_item)
    LinearLayout mMeetShare;

    @BindView(R.id.meet_share_bt)
    ImageView mShareBt;

    @BindView(R.id.meet_share_code)
    TextView mShareCode;

    @BindView(R.id.meet_participant_title)
    RelativeLayout mTitle;

    @BindView(R.id.meet_participant_number)
    TextView mNumber;

    @BindView(R.id.meet_participant_arrow)
    ImageView mArrow;

    @BindView(R.id.meet_participants)
    RecyclerView mRecycler;

    /**
     * Main bottom button. Its label is set by updataUi or setData and later read back by
     * onClickEnter to pick the action.
     */
    @BindView(R.id.meet_enter)
    TextView mEnter;

    /**
     * Secondary cancel button, made visible only when the meeting is in progress and the user may
     * cancel it.
     */
    @BindView(R.id.cancel_enter)
    TextView mCancel;

    private SpecialView specialView;
    private MeetParticipantAdapter mAdapter;
    /**
     * Meeting id from the "meet_id" extra; 0 means the extra was absent, and initData then shows
     * an error instead of loading.
     */
    private int id;
    private MeetDetailBean.CourseBean meetBean;
    private String meetType;
    /**
     * Ensures the share dialog pops up automatically only on the first successful load in
     * "meet_create" mode, not on reloads from onResume.
     */
    private boolean isFirstShow = true;

    /**
     * Kept as fields, not locals, because updataUi reads them to label the top-right button.
     */
    private boolean sfupdate;
    private boolean sfdelete;

    /**
     * -1 until initView stores the newest request id; onResume skips reloading while it is still
     * -1.
     */
    private long mRequestId = -1;
    private TextView rightBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_meet_detail_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When RequestUtil accepts the stored id, the newest id is stored and the details are
        // fetched again, so the page follows changes made elsewhere.
        if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, this)) {
            mRequestId = RequestUtil.getNewestRequestId(this);
            initData();
        }
        ShareUtil.dismissToast();
        if (mHeaderView != null) {
            SoftInputUtil.hideSoftInput(mHeaderView.getContext(), mHeaderView);
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        // Keeps the keyboard hidden whenever this window gets focus; onResume also hides it
        // explicitly.
        MeetDetailActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //默认设置
        mHeaderView.createTitle("会议详情");
        mHeaderView.createBack();
        mHeaderView.createBottomUnderline();
        mRed.setVisibility(View.VISIBLE);
        mMeetShare.setVisibility(View.GONE);
        // Created with empty text, so a tap does nothing until updataUi labels it "删除" or "修改"
        // from the server flags.
        rightBtn = mHeaderView.createRightTextBtn("", rightClickListener);
        //RecyclerView
        mRecycler.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        mAdapter = new MeetParticipantAdapter();
        specialView = new SpecialView(this);
        specialView.showCustmoise("暂无参会人员，去分享邀请码吧~", R.drawable.zb_icon_empty_meet_participant);
        mAdapter.setEmptyView(specialView);
        // An empty list shows the SpecialView hint; the "查看所有人" footer from createViewHolder
        // appears only when showNoMoreData(true) is set in setData.
        mAdapter.showNoData(true);
        mAdapter.setNoMoreDataViewHolder(createViewHolder(this));
        mRecycler.setAdapter(mAdapter);
        //点击 参与人员number
        mNumber.setOnClickListener(this);
        mArrow.setOnClickListener(this);
        //分享邀请码 (不可分享)
        mShareBt.setOnClickListener(this);
        // Sharing stays disabled until updataUi enables it for a meeting that is neither expired
        // nor cancelled.
        mShareBt.setEnabled(false);
        //底部按钮
        mEnter.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        id = getIntent().getIntExtra("meet_id", 0);
        meetType = getIntent().getStringExtra("meet_type");
        mRequestId = RequestUtil.getNewestRequestId(this);
    }

    @Override
    protected void initData() {
        // getIntExtra returns 0 when "meet_id" is missing, so 0 is treated as no meeting.
        if (id == 0) {
            show("无法查询到会议信息");
        } else {
            getMeetDetail(id);
        }
    }


    public void setData(MeetDetailBean detailBean) {
        final MeetDetailBean.DataBean data = detailBean.getData();
        // meetBean is assigned and the four flags are stored before the null check, so sfupdate
        // and sfdelete are updated even when the response has no course.
        meetBean = detailBean.getData().getCourse();
        sfupdate = data.isSfupdate();
        sfdelete = data.isSfdelete();
        final boolean sfCancle = data.isSfCancle();
        final boolean sfrelaunch = data.isSfrelaunch();
        final int reportNum = data.getReportNum();
        if (meetBean == null) {
            return;
        }
        int isshare = meetBean.getIsshare();
        int inClassMark = meetBean.getInClassMark();
        String status = meetBean.getStatus();
        //邀请码
        mShareCode.setText("邀请码：" + meetBean.getShareCode());
        // updataUi runs before the per-type branches, so the "meet_find" branch below can override
        // its bottom-button styling.
        updataUi(sfCancle, sfrelaunch, isshare, inClassMark, status);
        List<ParticipantBean> uclist;
        int noUclistSize;
        if (meetType.equals("meet_normal")) { //普通参会人员
            mTitle.setVisibility(View.VISIBLE);
            mRecycler.setVisibility(View.VISIBLE);
            uclist = data.getUclist();
            noUclistSize = reportNum;
            mNumber.setText("共" + reportNum + "人");
            // The grid holds only part of the participants when the returned list is shorter than
            // reportNum. For example, 8 entries with reportNum 12 gives 8 < 12: the arrow, the
            // footer and the clickable count open the full list. With 12 entries they are all
            // hidden and disabled.
            if (uclist.size() < noUclistSize) {
                mArrow.setVisibility(View.VISIBLE);
                mAdapter.showNoMoreData(true);
                mNumber.setEnabled(true);
                mArrow.setEnabled(true);
            } else {
                mAdapter.showNoMoreData(false);
                mArrow.setVisibility(View.GONE);
                mNumber.setEnabled(false);
                mArrow.setEnabled(false);
            }
            mAdapter.updata(uclist, true);
        } else if (meetType.equals("meet_find")) {//查找会议
            // A cancelled meeting found by search repeats the cancelled styling and leaves the
            // participant section's visibility as it is. Any other status hides the participant
            // section and turns the bottom button into an enabled "加入会议".
            if (status.equals("CANCEL")) {
                mPalying.setVisibility(View.GONE);
                mEnter.setText("会议已取消");
                mEnter.setTextColor(0xFFFFFFFF);
                mEnter.setBackgroundColor(0xFFC7C7CB);
                mShareBt.setEnabled(false);
                mRed.setBackgroundColor(0xFF999999);
                mMeetShare.setBackgroundResource(R.drawable.zb_icon_meet_detail_invite_gray);
                mEnter.setEnabled(false);
            } else {
                mTitle.setVisibility(View.GONE);
                mRecycler.setVisibility(View.GONE);
                mEnter.setText("加入会议");
                mEnter.setTextColor(0xFFFFFFFF);
                mEnter.setBackgroundColor(0xFFFC4A5B);
                mEnter.setEnabled(true);
            }
        } else if (meetType.equals("meet_create")) {//创建/编辑 会议 进入
            mTitle.setVisibility(View.VISIBLE);
            mRecycler.setVisibility(View.VISIBLE);
            uclist = data.getUclist();
            noUclistSize = reportNum;
            mNumber.setText("共" + reportNum + "人");
            if (uclist.size() < noUclistSize) {
                mArrow.setVisibility(View.VISIBLE);
                mAdapter.showNoMoreData(true);
                mNumber.setEnabled(true);
                mArrow.setEnabled(true);
            } else {
                mAdapter.showNoMoreData(false);
                mArrow.setVisibility(View.GONE);
                mNumber.setEnabled(false);
                mArrow.setEnabled(false);
            }
            mAdapter.updata(uclist, true);

            //创建/编辑会议默认 弹出分享
            String shareCode = meetBean.getShareCode();
            // Opens the share dialog once after creating or editing, passing the local invite code
            // so ShareUtil receives it along with the server data.
            if (!TextUtils.isEmpty(shareCode) && isFirstShow) {
                isFirstShow = false;
                shareMeet(shareCode);
            }
        }
        //会议名称
        mMeetName.setText(meetBean.getCourseName());
        //老师与会议状态
        mMeetTime.setText(meetBean.getTeaRealName() + "丨" + meetBean.getCourseStatusMsg());
    }

    /**
     * Applies the server state in a fixed order. First share visibility, then expiry styling, then
     * the playing indicator, then the bottom button, then the top-right label. The cancelled block
     * comes after the expiry block, so it overrides the red bar color and the share state set
     * there.
     */
    public void updataUi(boolean sfCancle, boolean sfrelaunch, int isshare, int inClassMark, String status) {
        //是否可以分享 , 只有查找会议不能分享
        if (isshare == 1 && !meetType.equals("meet_find")) {
            mRed.setVisibility(View.GONE);
            mMeetShare.setVisibility(View.VISIBLE);
        } else {
            mRed.setVisibility(View.VISIBLE);
            mMeetShare.setVisibility(View.GONE);
        }
        // inClassMark 2 means expired, 1 means in progress and 0 means not started, as the
        // branches below use them.
        if (inClassMark == 2) { //已过期
            mExpireIv.setVisibility(View.VISIBLE);
            mShareBt.setEnabled(false);
            mMeetShare.setBackgroundResource(R.drawable.zb_icon_meet_detail_invite_gray);
            mRed.setBackgroundColor(0xFF999999);
        } else {
            mRed.setBackgroundColor(0xFFFC4A5B);
            mExpireIv.setVisibility(View.GONE);
            mShareBt.setEnabled(true);
            mMeetShare.setBackgroundResource(R.drawable.zb_icon_meet_detail_invite_red);
        }
        if (inClassMark == 1) { //上课中
            mPalying.setVisibility(View.VISIBLE);
        } else {
            mPalying.setVisibility(View.GONE);
        }
        // Reset to visible first because an earlier load may have hidden it in the expired branch
        // below.
        mEnter.setVisibility(View.VISIBLE);
        //底部按钮
        if (status.equals("CANCEL")) {//会议 已取消
            //顶部样式设置
            mPalying.setVisibility(View.GONE);
            //底部按钮：会议已取消，按钮不可点击
            mEnter.setText("会议已取消");
            mEnter.setTextColor(0xFFFFFFFF);
            mEnter.setBackgroundColor(0xFFC7C7CB);
            //会议不能被分享
            mShareBt.setEnabled(false);
            mRed.setBackgroundColor(0xFF999999);
            mMeetShare.setBackgroundResource(R.drawable.zb_icon_meet_detail_invite_gray);
            //不可点击
            mEnter.setEnabled(false);
        } else {//表示除了取消以外，其他状态
            // When the user may cancel, an in-progress meeting (inClassMark 1) shows both the
            // separate cancel button and "进入会议". Any other mark shows only a grey-outlined "取消会议"
            // in the main button.
            if (sfCancle) {//可以取消会议
                if (inClassMark == 1) {//上课中
                    mCancel.setVisibility(View.VISIBLE);
                    //----底部按钮：会议取消，会议进入
                    mEnter.setText("进入会议");
                    mEnter.setTextColor(0xFFFFFFFF);
                    mEnter.setBackgroundColor(0xFFFC4A5B);
                } else {//不在上课中
                    mCancel.setVisibility(View.GONE);
                    //----底部按钮：取消会议
                    mEnter.setText("取消会议");
                    mEnter.setTextColor(0xFF333333);
                    mEnter.setBackgroundResource(R.drawable.shape_rect_edge_gray);
                }
                mEnter.setEnabled(true);
            } else if (sfrelaunch) {//可以重新发起会议
                //----底部按钮：重新发起，按钮可点击
                mEnter.setText("重新发起");
                mEnter.setTextColor(0xFFFFFFFF);
                mEnter.setBackgroundColor(0xFFFC4A5B);
                mEnter.setEnabled(true);
            } else {
                // With neither cancel nor relaunch allowed, the button depends only on
                // inClassMark. 1 enters, 0 is a disabled "会议未开始", and any other value such as 2
                // hides the button.
                if (inClassMark == 1) { //上课中
                    //----底部按钮：----"进入会议", 按钮可点击
                    mEnter.setText("进入会议");
                    mEnter.setTextColor(0xFFFFFFFF);
                    mEnter.setBackgroundColor(0xFFFC4A5B);
                    mEnter.setEnabled(true);
                } else if (inClassMark == 0) {
                    //不能进入会议
                    mEnter.setText("会议未开始");
                    mEnter.setTextColor(0xFFFFFFFF);
                    mEnter.setBackgroundColor(0xFFC7C7CB);
                    mEnter.setEnabled(false);
                } else {//已过期：那么底部按钮不显示
                    mEnter.setVisibility(View.GONE);
                }
            }
        }
        //右上角按钮
        if (sfdelete) {
            rightBtn.setText("删除");
        } else if (sfupdate) {
            rightBtn.setText("修改");
        } else {
            rightBtn.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meet_share_bt:
                // Passing null makes shareMeet use only the server response, without the local
                // invite code.
                shareMeet(null);
                break;
            case R.id.meet_participant_number:
            case R.id.meet_participant_arrow:
                startParticipant();
                break;
            case R.id.cancel_enter:
                showConfirmView(0);
                break;
            case R.id.meet_enter:
                onClickEnter();
                break;
        }
    }

    /**
     * 删除会议
     */
    private void deleteMeet() {
        // Disabled while the request runs to block repeated delete requests, then re-enabled in
        // both callbacks.
        rightBtn.setEnabled(false);
        showLoading();
        Map<String, String> bizDatas = new HashMap<>();
        bizDatas.put("courseId", String.valueOf(id));
        HttpUrlModel.get("/corpClassroom/deleteMeeting.htm", bizDatas, new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(String msg, boolean isNetError) {
                hideLoading();
                rightBtn.setEnabled(true);
                show("删除会议失败");
            }

            @Override
            public void onSuccess(JSONObject json) {
                hideLoading();
                rightBtn.setEnabled(true);
                if (json == null) {
                    show("删除会议失败");
                    return;
                }
                // Only code 200 counts as success. Otherwise the server's msg is shown when it is
                // non-empty, falling back to the generic failure text; the same pattern is used by
                // cancel, join and detail loading.
                int resCode = json.optInt("code");
                if (resCode != 200) {
                    String msg = json.optString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        show("删除会议失败");
                    } else {
                        show(msg);
                    }
                    return;
                }
                show("会议已删除");
                // Closes the page after deletion because the meeting no longer exists.
                finish();
            }
        });
    }

    /**
     * 修改会议
     */
    private void modifyMeet() {
        PageUtil.modifyMeet(MeetDetailActivity.this, String.valueOf(id));
    }

    /**
     * 分享会议
     */
    private void shareMeet(String ivitcode) {
        showLoading();
        Map<String, String> bizDatas = new HashMap<>();
        bizDatas.put("courseId", String.valueOf(id));
        HttpUrlModel.get("/themeCourse.htm", bizDatas, new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(String msg, boolean isNetError) {
                hideLoading();
                show("加入会议失败");
            }

            @Override
            public void onSuccess(JSONObject json) {
                hideLoading();
                if (TextUtils.isEmpty(ivitcode)) {
                    ShareUtil.showShareMeet(mHeaderView.getContext(), json);
                } else {//发起会议传添加本地参数邀请码
                    ShareUtil.showShareMeet(mHeaderView.getContext(), json, ivitcode);
                }
            }
        });
    }

    private void onClickEnter() {
        //加入会议
        if (meetType.equals("meet_find")) {
            joinMeet();
            return;
        }
        //其他入口
        String ret = mEnter.getText().toString().trim();
        if (TextUtils.isEmpty(ret)) {
            return;
        }
        // These strings must match exactly the labels written by updataUi. Labels such as "会议已取消"
        // or "会议未开始" match nothing and do nothing.
        if (ret.equals("取消会议")) {
            showConfirmView(0);
        } else if (ret.equals("重新发起")) {
            showConfirmView(1);
        } else if (ret.equals("进入会议")) {
            enterMeet();
        }
    }

    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the label set by updataUi or cancleMeet: "修改" opens the edit page,
            // "删除" asks for confirmation first.
            String ret = rightBtn.getText().toString().trim();
            if (ret.equals("修改")) {
                modifyMeet();
            } else if (ret.equals("删除")) {
                showConfirmView(2);
            }
        }
    };

    /**
     * The type codes are the same 0, 1 and 2 used by showConfirmView; any other value does
     * nothing.
     */
    private void operationMeet(int type) {
        if (type == 0) {
            cancleMeet();
        } else if (type == 1) {
            //登记本界面，以便之后销毁
            ZerobookApplication.addDestoryActivity(MeetDetailActivity.this, "MeetDetailActivity");
            //重新发起会议
            PageUtil.relaunchMeet(MeetDetailActivity.this, String.valueOf(id));
        } else if (type == 2) {
            deleteMeet();
        }
    }

    /**
     * 进入会议
     */
    private void enterMeet() {
        // The loading toast is dismissed as soon as enterCourse returns, so it covers only the
        // time spent inside that call.
        ToastView toastView = ToastUtil.loading(MeetDetailActivity.this, "正在加载中...");
        PelbezoUtil.enterCourse(MeetDetailActivity.this, id, 0L);
        toastView.dismiss();
    }

    /**
     * 取消会议
     */
    private void cancleMeet() {
        showLoading();
        Map<String, String> bizDatas = new HashMap<>();
        bizDatas.put("courseId", String.valueOf(id));
        HttpUrlModel.get("/corpClassroom/cancleMeeting.htm", bizDatas, new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(String msg, boolean isNetError) {
                hideLoading();
                show("取消会议失败");
            }

            @Override
            public void onSuccess(JSONObject json) {
                hideLoading();
                if (json == null) {
                    show("取消会议失败");
                    return;
                }
                int resCode = json.optInt("code");
                if (resCode != 200) {
                    String msg = json.optString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        show("取消会议失败");
                    } else {
                        show(msg);
                    }
                    return;
                }
                //更新UI
                rightBtn.setText("删除");
                mEnter.setText("会议已取消");
                mEnter.setTextColor(0xFFFFFFFF);
                mEnter.setBackgroundColor(0xFFC7C7CB);
                mShareBt.setEnabled(false);
                mPalying.setVisibility(View.GONE);
                mMeetShare.setBackgroundResource(R.drawable.zb_icon_meet_detail_invite_gray);
                mEnter.setEnabled(false);
                //隐藏取消按钮
                if (mCancel.getVisibility() == View.VISIBLE)
                    mCancel.setVisibility(View.GONE);

            }
        });
    }

    /**
     * 加入会议
     */
    private void joinMeet() {
        showLoading();
        Map<String, String> bizDatas = new HashMap<>();
        bizDatas.put("courseId", String.valueOf(id));
        HttpUrlModel.get("/corpClassroom/joinMeeting.htm", bizDatas, new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(String msg, boolean isNetError) {
                hideLoading();
                show("加入会议失败");
            }

            @Override
            public void onSuccess(JSONObject json) {
                hideLoading();
                if (json == null) {
                    show("加入会议失败");
                    return;
                }
                int resCode = json.optInt("code");
                if (resCode != 200) {
                    String msg = json.optString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        show("加入会议失败");
                    } else {
                        show(msg);
                    }
                    return;
                }
                //以普通参会人员身份重新打开会议详情
                PageUtil.startMeetDetail(mHeaderView.getContext(), "meet_normal", id);
                finish();
            }
        });
    }

    /**
     * 获取会议详情
     */
    private void getMeetDetail(int id) {
        showLoading();
        Map<String, String> bizDatas = new HashMap<>();
        bizDatas.put("courseId", String.valueOf(id));
        // Only search mode adds operation=find to the request.
        if (meetType.equals("meet_find")) {
            bizDatas.put("operation", "find");
        }
        HttpUrlModel.get("/corpClassroom/corpMeetingDetail.htm", bizDatas, new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(String msg, boolean isNetError) {
                hideLoading();
                show("无法查询到会议信息");
            }

            @Override
            public void onSuccess(JSONObject json) {
                hideLoading();
                if (json == null) {
                    show("无法查询到会议信息");
                    return;
                }
                int resCode = json.optInt("code");
                if (resCode != 200) {
                    String msg = json.optString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        show("无法查询到会议信息");
                    } else {
                        show(msg);
                    }
                    return;
                }
                Gson mGson = new Gson();
                // The whole response, including code and msg, is parsed into MeetDetailBean;
                // setData reads its data and course sections.
                MeetDetailBean detailBean = mGson.fromJson(json.toString(), MeetDetailBean.class);
                setData(detailBean);
            }
        });
    }

    /**
     * 展开
     */
    public void startParticipant() {
        PageUtil.startMeetParticipant(MeetDetailActivity.this, String.valueOf(id));
    }

    /**
     * RecyclerView设置NoMoreDataViewHolder
     */
    public RecyclerView.ViewHolder createViewHolder(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtil.dip2px(40));
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams0.gravity = Gravity.CENTER;
        //文字与图标
        TextView textView = new TextView(context);
        textView.setText("查看所有人");
        textView.setTextColor(0xFF777777);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        //图标
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(UIUtil.dip2px(8, context),
                UIUtil.dip2px(13, context));
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.setMargins(UIUtil.dip2px(7, context), 0, 0, 0);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.zb_btn_next_gray);


        layout.addView(textView, layoutParams0);
        layout.addView(imageView, layoutParams1);
        //给整个item设置点击事件
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startParticipant();
            }
        });
        //这里是使用匿名方式，直接返回一个ViewHolder
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    /**
     * 弹出确认框：0-取消会议，1-重新发起，2-删除会议
     */
    public void showConfirmView(final int type) {
        // The dialog is used inside the OK listener, so it must stay effectively final.
        ConfirmView confirmView = new ConfirmView(this);
        confirmView.setContentVisibility(View.GONE);
        confirmView.setTitleSize(16);

        if (type == 0) {
            confirmView.setTitleMsg("您确定要取消该会议吗？");
        } else if (type == 1) {
            confirmView.setTitleMsg("重新发起的会议，原参会人员全部复用");
            // Overrides the size 16 set above for this longer message.
            confirmView.setTitleSize(15);
        } else if (type == 2) {
            confirmView.setTitleMsg("您确定要删除该会议吗？");
        }
        confirmView.setTitleColor(0xFF333333);
        confirmView.setTitlePadding(UIUtil.dip2px(20, this), UIUtil.dip2px(20, this),
                UIUtil.dip2px(20, this), UIUtil.dip2px(10, this));
        confirmView.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the operation starts, so a slow request does not
                // keep it on screen.
                confirmView.cancel();
                operationMeet(type);
            }
        });
        confirmView.show();
    }
}
