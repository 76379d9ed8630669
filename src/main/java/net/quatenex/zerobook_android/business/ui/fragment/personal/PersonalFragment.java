/*
 * Builds the personal "me" screen from a presenter request and switches it between a logged-out
 * layout, a student layout and a teacher or assistant layout, with a dark corporate styling on
 * top. Loading starts in lazyLoadData, which also runs on resume and when the fragment is shown
 * again; the isLodding flag blocks overlapping requests, and the result comes back through
 * requestDataSuccess or requestDataFail. A successful response is stored in fields and in
 * AppTempData before a layout is chosen, because the layout and click code read those values
 * later. Every layout goes through changUI, which sets row visibility and colours from a
 * PersonalItemVisible, hides the course and meeting cards, and ends by offering a one-time guide
 * bubble over the version-switch row. Taps go through onViewClicked, where isClick (cleared in
 * onStop) blocks repeated navigation, and a broadcast receiver keeps the message badge current
 * between initView and onDestroyView.
 */
package net.quatenex.zerobook_android.business.ui.fragment.personal;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import net.quatenex.zerobook.common.component.toast.ToastUtil;
import net.quatenex.zerobook.common.component.toast.ToastView;
import net.quatenex.zerobook.common.util.ConfirmUtil;
import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.model.entity.PersonalEntity;
import net.quatenex.zerobook_android.business.model.entity.SignUpEntity;
import net.quatenex.zerobook_android.business.receiver.MessageNumReceiver;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.checkIn.CheckInActivity;
import net.quatenex.zerobook_android.business.ui.activity.enterpriseRegistered.EnterpriseRegisteredActivity;
import net.quatenex.zerobook_android.business.ui.activity.enterpriseRegistered.EnterpriseVerifyActivity;
import net.quatenex.zerobook_android.business.ui.activity.notice.NoticeActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.PersonalInfoActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.attention.AttentionActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.collect.CollectActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.coupon.CouponActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.fans.FansActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.learningpoint.LearningPointActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.material.MaterialActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.setting.SettingActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.list.MyMeetActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.list.PracticeListActivity;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.utils.TextViewUtil;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.CircleImageView;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.common.AppTempData;
import net.quatenex.zerobook_android.listener.PermissionsCallback;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.InputCheck;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.PermissionWrap;
import net.quatenex.zerobook_android.util.RequestUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;

/**
 * Acts as the presenter's view through PersonalContract.View and as the receiver's listener
 * through onGetMessageNum. The generic argument types mPresenter as PersonalPresenter, and
 * initPresenter creates that presenter.
 */
public class PersonalFragment extends BaseLazyFragment<PersonalPresenter> implements MessageNumReceiver.MessageNumReceiverListener, PersonalContract.View {

    @BindView(R.id.me_avatar_iv)
    CircleImageView meAvatarIv;
    @BindView(R.id.m_avatar_item)
    LinearLayout mAvatarItem;
    /**
     * These guide-bubble views and popupWindow are created only in initPopupWindow, so they stay
     * null when the guide had already been dismissed when initView ran.
     */
    private FrameLayout contentView;
    private PopupWindow popupWindow;
    private ImageView guideBg;
    private TextView guideName;
    private TextView guideDes;
    private ImageView guideClose;
    private View bottomUnderline;
    /**
     * Despite its name, this holds the screen width in dp, not a dpi value. For example,
     * widthPixels 1080 at density 3.0 gives 360. setMaxWidth subtracts a fixed margin from it.
     */
    private int densityDpi;
    /**
     * These are copied from the last successful response. changUI reads them when it draws the
     * corporate header, so requestDataSuccess assigns them before it calls any show*UI method.
     */
    private String corpName, corpPositionOne, corpPositionTwo;
    /**
     * Comes from the response. It decides whether students see the version-switch row and whether
     * showFirstRemind may show the guide. The corporate colour scheme follows
     * PersonalItemVisible.isCorpUser, not this field.
     */
    private boolean isCorpUser;
    /**
     * True from the moment lazyLoadData sends a request until either presenter callback clears it.
     * While it is true, further lazyLoadData calls send nothing.
     */
    private boolean isLodding;

    @BindView(R.id.personal_headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.m_personal_head_arrow)
    FrameLayout mHeadArrow;
    @BindView(R.id.m_nick)
    TextView mNick;
    @BindView(R.id.m_nick_remind)
    TextView mNickRemind;
    @BindView(R.id.m_personal_teacher_enter)
    TextView mTeacherEnter;
    @BindView(R.id.m_nick_item1)
    LinearLayout mNickItem;
    @BindView(R.id.m_login_bt)
    TextView mLoginBt;
    @BindView(R.id.m_no_login_display)
    View mNoLoginDisplay;
    @BindView(R.id.m_learningpoint_or_income_number)
    TextView mLearningpointOrIncomeNumber;
    @BindView(R.id.m_learningpoint_or_income_text)
    TextView mLearningpointOrIncomeText;
    @BindView(R.id.m_attention_or_fans_number)
    TextView mAttentionOrFansNumber;
    @BindView(R.id.m_attention_or_fans_text)
    TextView mAttentionOrFansText;
    @BindView(R.id.m_k_coins_number)
    TextView mKCoinsNumber;
    @BindView(R.id.m_k_coins_text)
    TextView mKCoinsText;
    @BindView(R.id.m_course_top_line)
    View mCourseTopLine;
    @BindView(R.id.m_course_tv)
    TextView mCourseTv;
    @BindView(R.id.m_course_icon)
    ImageView mCourseIcon;
    @BindView(R.id.m_course_enter)
    LinearLayout mCourseEnter;
    @BindView(R.id.m_course_time)
    TextView mCourseTime;
    @BindView(R.id.m_course)
    RelativeLayout mCourse;
    @BindView(R.id.m_course_item)
    RelativeLayout mCourseItem;
    @BindView(R.id.m_meet_tv)
    TextView mMeetTv;
    @BindView(R.id.m_meet_enter)
    LinearLayout mMeetEnter;
    @BindView(R.id.m_meet_time)
    TextView mMeetTime;
    @BindView(R.id.m_meet)
    RelativeLayout mMeet;
    @BindView(R.id.m_meet_item)
    RelativeLayout mMeetItem;
    @BindView(R.id.m_practice_tv)
    TextView mPracticeTv;
    @BindView(R.id.m_practice)
    RelativeLayout mPractice;
    @BindView(R.id.m_face_to_face_tv)
    TextView mFaceToFaceTv;
    @BindView(R.id.m_face_to_face)
    RelativeLayout mFaceToFace;
    @BindView(R.id.m_material_top_line)
    View mMaterialTopLine;
    @BindView(R.id.m_material)
    RelativeLayout mMaterial;
    @BindView(R.id.m_collection_item_tv)
    TextView mCollectionItemTv;
    @BindView(R.id.m_collection_line)
    View mCollectionLine;
    @BindView(R.id.m_collection_tv)
    TextView mCollectionTv;
    @BindView(R.id.m_collection)
    RelativeLayout mCollection;
    @BindView(R.id.m_voucher_tv)
    TextView mVoucherTv;
    @BindView(R.id.m_voucher)
    RelativeLayout mVoucher;
    @BindView(R.id.m_consumption_tv)
    TextView mConsumptionTv;
    @BindView(R.id.m_consumption)
    RelativeLayout mConsumption;
    @BindView(R.id.m_switch_version_tv)
    TextView mSwitchVersionTv;
    @BindView(R.id.m_switch_version)
    RelativeLayout mSwitchVersion;
    @BindView(R.id.m_line)
    View mLine;
    @BindView(R.id.m_setting)
    RelativeLayout mSetting;
    @BindView(R.id.m_login_display)
    RelativeLayout mLoginDisplay;
    @BindView(R.id.m_course_des)
    TextView mCourseDes;
    @BindView(R.id.m_meet_des)
    TextView mMeetDes;
    @BindView(R.id.m_collection_iv)
    ImageView mCollectioniv;
    @BindView(R.id.m_personal_container)
    FrameLayout mPersonalContainer;
    @BindView(R.id.m_student_level)
    TextView mStudentLevel;
    @BindView(R.id.m_personal_student_edit)
    TextView mStudentEdit;
    @BindView(R.id.m_personal_company_name)
    TextView mCompanyName;
    @BindView(R.id.m_personal_company_office_tag1)
    TextView mOfficeTag1;
    @BindView(R.id.m_personal_company_office_tag2)
    TextView mOfficeTag2;
    @BindView(R.id.m_teacher_type)
    ImageView mTeacherType;
    @BindView(R.id.m_enterprise_registered)
    RelativeLayout mEnterpriseRegistered;
    @BindView(R.id.m_ll_container1)
    LinearLayout mLLContainer1;
    @BindView(R.id.m_personal_special_identity)
    ImageView mIvSpecialIdentity;
    @BindView(R.id.personal_scrollview)
    NestedScrollView mScrollview;
    @BindView(R.id.m_learningpoint_or_income)
    RelativeLayout mLearningpointOrIncome;
    @BindView(R.id.m_attention_or_fans)
    RelativeLayout mAttentionOrFans;
    @BindView(R.id.m_k_coins)
    RelativeLayout mKCoins;
    @BindView(R.id.personal_enterprise_registered)
    FrameLayout flEnteriseRegistered;
    @BindView(R.id.m_video_item)
    RelativeLayout mVideoItem;

    private ImageButton rightImgBtn;
    private ImageButton leftImgBtn;
    private long mRequestId = -1;
    private TextView mMessageNumTipView;
    private MessageNumReceiver mMessageNumReceiver;

    //数据
    private PersonalEntity.DataBean.UserInfoBean userInfo;
    private PersonalEntity.DataBean.UserTeacherBean userTeacher;//老师信息
    private PersonalEntity.DataBean.DtoBean dto;//Dto
    private PersonalEntity.DataBean.DtoBean.CourseBean course;//直播课程
    private PersonalEntity.DataBean.DtoBean.CourseBean meeting;//线下会议
    /**
     * Set just before a tap navigates away, and checked first in onViewClicked so that a second
     * quick tap opens nothing more. onStop clears it again.
     */
    private boolean isClick = false;
    /**
     * This is true while a version switch request is in flight. Both switch callbacks clear it.
     */
    private boolean isSwitching = false;

    /**
     * 初始化
     *
     * @return
     */
    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_personal_fragment;
    }

    /**
     * Runs before any data arrives. It builds the header buttons, sets up the message badge and
     * its receiver, and measures the screen width that setMaxWidth uses later.
     */
    @Override
    protected void initView() {
        mHeaderView.createTitle("我的");
        //创建header底线
        bottomUnderline = mHeaderView.createBottomUnderline();

        //创建右边图片按钮及事件
        rightImgBtn = mHeaderView.createRightImgBtn(R.drawable.zb_button_message_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), NoticeActivity.class));
            }
        });
        // The id has to be set before createNumTip is called, because the badge is attached to the
        // header by this same R.id.zb_header_right_btn.
        rightImgBtn.setId(R.id.zb_header_right_btn);
        leftImgBtn = mHeaderView.createLeftImgBtn(R.drawable.zb_button_qrcode_scan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check-in scanner opens only after camera and storage permissions are
                // granted. A denial shows a permission explanation dialog instead.
                PermissionWrap.requestCameraAndStorage(new PermissionsCallback() {
                    @Override
                    public void onGranted() {
                        startActivity(new Intent(getContext(), CheckInActivity.class));
                    }

                    @Override
                    public void onDenied() {
                        ConfirmUtil.showPermission(getContext(), "相机相关");
                    }
                });
            }
        });
        leftImgBtn.setId(R.id.zb_header_left_btn);
        // The first badge value comes from the host's current count, and later values arrive
        // through onGetMessageNum. The cast requires the host activity to be a CenterActivity.
        mMessageNumTipView = mHeaderView.createNumTip(R.id.zb_header_right_btn, ((CenterActivity) getActivity()).getMessageNum());
        mRequestId = RequestUtil.getNewestRequestId(getContext());
        mMessageNumReceiver = new MessageNumReceiver(this);
        // This registration pairs with the unregisterReceiver call in onDestroyView. Broadcasts
        // with this action are passed on to onGetMessageNum.
        getActivity().registerReceiver(mMessageNumReceiver, new IntentFilter("net.quatenex.zerobook.receiver.message.num"));
        // Pixel width divided by density gives the width in dp, truncated to an int. For example,
        // 1440 / 3.5 = 411.4 becomes 411.
        this.densityDpi = (int) (getContext().getResources().getDisplayMetrics().widthPixels / getContext().getResources().getDisplayMetrics().density);
        // The guide popup is built only while the "is_frist_in_personal" flag is unset.
        // showFirstRemind checks the same flag before it uses popupWindow.
        if (!DataUtil.getBoolean("is_frist_in_personal")) {
            initPopupWindow();
        }
        mIsDataLoaded = true;
    }

    /**
     * 弹框的引导
     */
    private void initPopupWindow() {
        // Inflates the guide bubble and fills its image and text from the current version, but
        // does not show it. showFirstRemind does that after layout.
        contentView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.zb_guide_popup, null, false);
        guideBg = (ImageView) contentView.findViewById(R.id.guide_bg);
        guideName = (TextView) contentView.findViewById(R.id.guide_name);
        guideDes = (TextView) contentView.findViewById(R.id.guide_des);
        guideClose = (ImageView) contentView.findViewById(R.id.guide_close);

        //第一次点击根据版本判断
        if (DataUtil.getBoolean("is_Enterprise_Version")) {
            guideBg.setImageResource(R.drawable.zb_bg_guide_yello);
            guideName.setText("回到个人版");
            guideDes.setText("点击切换至个人版");
        } else {
            guideBg.setImageResource(R.drawable.zb_bg_guide_blue);
            guideName.setText("商学院搬家啦");
            guideDes.setText("点击切换至企业版");
        }

        // The height is fixed at 70dp, and showFirstRemind reads it back in pixels to place the
        // bubble. The last argument, true, makes the window focusable, and with a transparent
        // background and outside touch enabled, a tap outside dismisses it.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, UIUtil.dip2px(70), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Any dismissal, whether from an outside tap or from tapping the bubble, stores the flag.
        // After that, neither initView nor showFirstRemind shows the guide again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DataUtil.setData("is_frist_in_personal", true);
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void lazyLoadData() {
        // Logged-out users get the placeholder layout at once, with no request. For a logged-in
        // user the request is skipped while an earlier one is still in flight.
        if (LoginUtil.isLogin()) {
            if (!isLodding) {
                isLodding = true;
                mPresenter.requestData();
            }
        } else {
            showNoLoginUI();
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = new PersonalPresenter();
    }

    /**
     * 重新显示时加载数据
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again through a hide/show switch, it reloads the data.
        // Nothing is reloaded when it is being hidden.
        if (!hidden) {
            lazyLoadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //掉线,登录中和登陆后的处理
        if (!LoginUtil.isLogin()) {
            showNoLoginUI();
        } else {
            // The reload happens only while the fragment is visible, so a hidden tab does not send
            // a request on resume. The logged-out branch above resets the layout even while
            // hidden.
            if (isVisible()) {
                lazyLoadData();
            }
        }
    }

    /**
     * 获取信息数量
     *
     * @param messageNum
     */
    @Override
    public void onGetMessageNum(int messageNum) {
        // Zero or negative counts hide the badge. Larger counts are capped at 99, so 150 shows
        // "99" and 7 shows "7".
        if (messageNum <= 0) {
            mMessageNumTipView.setVisibility(View.GONE);
        } else {
            int num = (messageNum > 99) ? 99 : messageNum;
            mMessageNumTipView.setVisibility(View.VISIBLE);
            mMessageNumTipView.setText(String.valueOf(num));
        }
    }

    /**
     * 页面销毁的时候
     */
    @Override
    public void onDestroyView() {
        // Removes the receiver registered in initView before the views go away, so no later
        // broadcast updates a badge view that no longer exists.
        if (mMessageNumReceiver != null) {
            getActivity().unregisterReceiver(mMessageNumReceiver);
        }
        super.onDestroyView();
    }

    /**
     * 请求成功
     *
     * @param data
     */
    @Override
    public void requestDataSuccess(PersonalEntity.DataBean data) {
        // Cleared before any early return, so every path out of this method lets lazyLoadData send
        // a new request.
        isLodding = false;
        if (null == data) {
            showNoLoginUI();
            return;
        }
        // All response parts are stored first, because showStudentUI, showTeacherUI, changUI and
        // the click handlers read these fields instead of the data argument.
        corpName = data.getUserCorpName();
        corpPositionOne = data.getCorpPositionOne();
        corpPositionTwo = data.getCorpPositionTwo();
        isCorpUser = data.isCorpUser;
        userInfo = data.getUserInfo();
        userTeacher = data.getUserTeacher();
        dto = data.getDto();
        //未登陆的处理
        if (null == userInfo && null == userTeacher && null == dto) {
            showNoLoginUI();
            return;
        }
        // If userInfo is missing but another part is present, the method stops here and the screen
        // keeps whatever layout it had before.
        if (null == userInfo) {
            return;
        }

        // Login details are cached for the rest of the app. The enterprise-registration tap in
        // onViewClicked reads the phone number stored here.
        AppTempData.getInstance().setLoginPhone(userInfo.getPhone());
        AppTempData.getInstance().setLoginPassword(userInfo.getPassword());
        AppTempData.getInstance().setUserId(String.valueOf(userInfo.getId()));
        AppTempData.getInstance().setRealName(userInfo.getRealname());
        AppTempData.getInstance().setCanCreateMeeting(data.isCanCreateMeeting());

        //身份判断
        switch (userInfo.getUserIdentity()) {
            // This switch on a String requires getUserIdentity() to be non-null. Any identity
            // other than the three listed falls back to the logged-out layout and returns before
            // the avatar and name are set.
            case "USER_STUDENT":
                //学生页面
                showStudentUI();
                break;
            case "USER_TEACHER":
            case "USER_ASSISTANT":
                //老师页面
                showTeacherUI();
                break;
            default:
                //未登陆的处理
                showNoLoginUI();
                return;
        }

        // Runs after the layout is chosen, because showNoLoginUI would otherwise reset the avatar
        // image to the default.
        setAvatar();

        // The "no nickname set" hint appears only when the nickname is empty. The shown name falls
        // back to five asterisks when getShowName() is empty.
        mNickRemind.setVisibility(TextUtils.isEmpty(userInfo.getNickname()) ? View.VISIBLE : View.GONE);

        mNick.setText(TextUtils.isEmpty(userInfo.getShowName()) ? "*****" : userInfo.getShowName());
        // changUI has already hidden the course and meeting cards, so with no dto both cards stay
        // hidden. Only the show*UI calls above can re-show them, which is why this block must come
        // after them.
        if (null == dto) {
            return;
        }
        //课程直播
        PersonalEntity.DataBean.DtoBean.CourseBean course = dto.getCourse();
        // This local shadows the course field, so the rest of this block reads the local. The
        // click handlers read dto.getCourse() directly. With no course, the card stays hidden.
        if (course == null) {
            mCourseItem.setVisibility(View.GONE);
        } else {
            mCourseItem.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImage(mCourseIcon, ZerobookUtil.getUploadFileUrl(course.getPictureFile()), R.drawable.zb_personal_course);
            mCourseDes.setText(course.getCourseName());
            //直播时间判断
            long beginTime = course.getBegintime();
            int videoStatus = course.getInClassStatus(); //课程状态
            String nowYMD = FormatUtil.longToDate("yyyy.MM.dd", System.currentTimeMillis());
            String classYMD = FormatUtil.longToDate("yyyy.MM.dd", beginTime);
            // Picks the label by status and date. Status 1 gives "live now". Any other status
            // gives "starting soon" when the begin time falls on today's yyyy.MM.dd date, and
            // "next class" otherwise. For example, status 0 at 09:00 with a begin time of 20:00
            // the same day gives "starting soon".
            String liveStatus = (videoStatus == 1) ? "正在直播" : nowYMD.equals(classYMD) ? "即将开始" : "下节课";
            //进入直播按钮状态
            mCourseEnter.setVisibility(videoStatus == 1 ? View.VISIBLE : View.GONE);
            // The card line joins the label and the server's status message with a full-width
            // colon. The enter button above is visible only while the status is 1.
            mCourseTime.setText(liveStatus + " ：" + course.getCourseStatusMsg());
        }

        //线下会议
        mMeetTv.setText("待参加 " + dto.getMeetingNum());
        // The pending-meeting count is always written. The card appears only when the response
        // includes a meeting, and the meet-enter button only when that meeting's status is 1.
        meeting = dto.getMeeting();
        if (meeting == null) {
            mMeetItem.setVisibility(View.GONE);
        } else {
            mMeetItem.setVisibility(View.VISIBLE);
            mMeetDes.setText(meeting.getCourseName());
            int videoStatus = meeting.getInClassStatus(); //课程状态
            //进入直播按钮状态
            mMeetEnter.setVisibility(videoStatus == 1 ? View.VISIBLE : View.GONE);
            // The meeting line reads teacher name, a separator, then the server status message.
            mMeetTime.setText(meeting.getTeaRealName() + "丨" + meeting.getCourseStatusMsg());
        }
    }

    /**
     * If the avatar path has no "?", it appends "?t=" and the current milliseconds. Each call then
     * requests a different URL, so an image cached under the earlier URL is not reused. A path
     * that already has a query string is left as is, and a null avatar is passed on unchanged.
     */
    public void setAvatar() {
        String avatar = userInfo.getAvatar();
        if (avatar != null) {
            if (avatar.indexOf("?") < 0) {
                avatar += "?t=" + System.currentTimeMillis();
            }
        }
        // The default avatar is shown while loading and also when loading fails.
        Glide.with(getContext())
                .load(ZerobookUtil.getUploadFileUrl(avatar))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.zb_default_avatar)
                        .error(R.drawable.zb_default_avatar))
                .into(meAvatarIv);
    }

    /**
     * After a failed request the screen changes only if the user is no longer logged in. Otherwise
     * the last shown data stays on screen.
     */
    @Override
    public void requestDataFail() {
        isLodding = false;
        if (!LoginUtil.isLogin()) {
            showNoLoginUI();
        }
    }

    @Override
    public void switchVersionSuccess(SignUpEntity.DataBean data) {
        // Cleared first so that a new switch can be started. The stored version flag is flipped
        // and the host is moved to tab 0 only while the fragment is attached. If getActivity() is
        // null, the flag is left unchanged.
        isSwitching = false;
        if (getActivity() != null) {
            DataUtil.setData("is_Enterprise_Version", !DataUtil.getBoolean("is_Enterprise_Version"));
            ((CenterActivity) getActivity()).changeTabUI(0);
        }
    }

    /**
     * 切换失败
     *
     * @param isOpen
     * @param desc
     */
    @Override
    public void switchVersionFail(boolean isOpen, String desc) {
        // A failed switch only re-enables the switch row. The failure arguments are not used here.
        isSwitching = false;
    }

    /**
     * 学生页面
     */
    private void showStudentUI() {
        // The student layout follows the stored enterprise-version flag. It gets a 260dp name
        // margin in the enterprise version and 200dp otherwise; see setMaxWidth for how the margin
        // becomes a maximum width.
        boolean isEnterprise = DataUtil.getBoolean("is_Enterprise_Version");
        if (isEnterprise) {
            setMaxWidth(260);
        } else {
            setMaxWidth(200);
        }
        mCollectionLine.setVisibility(View.VISIBLE);
        mStudentLevel.setVisibility(View.VISIBLE);
        mTeacherEnter.setVisibility(View.GONE);
        mTeacherType.setVisibility(View.GONE);
        mFaceToFace.setVisibility(View.GONE);
        // Here the corporate styling, meetings and practice follow the enterprise-version flag,
        // while the vouchers and consumption rows show only outside it. The switch row follows the
        // server's isCorpUser, so only corporate users can switch versions.
        changUI(PersonalItemVisible.with()
                .setLogin(true)
                .setTeacher(false)
                .setCorpUser(isEnterprise)
                .setCourse(true)
                .setVideo(true)
                .setMeet(isEnterprise)
                .setPractice(isEnterprise)
                .setFaceToFace(false)
                .setMaterial(true)
                .setCollection(true)
                .setVoucher(!isEnterprise)
                .setConsumption(!isEnterprise)
                .setSwitchVersion(isCorpUser)
                .setEnterpriseRegistered(true));
        mLearningpointOrIncomeText.setText("学点");
        mAttentionOrFansText.setText("关注");
        // Labels are set even when dto is missing. In that case the counters keep their previous
        // text.
        if (null == dto) {
            return;
        }
        // For example, the learning points, the collect count and the funds fill the three header
        // counters. The course and practice rows show "waiting for class N" and "to complete N".
        mLearningpointOrIncomeNumber.setText(FormatUtil.FormatFloat(dto.getLearningPointNum()));
        mAttentionOrFansNumber.setText("" + dto.getCollectNum());
        mKCoinsNumber.setText(FormatUtil.FormatFloat(dto.getMyAppleFunds()));
        mCourseTv.setText("待上课 " + dto.getCourseNum());
        mPracticeTv.setText("待完成 " + dto.getExerHomeworkNum());
        mNickRemind.setText("未设置昵称");
    }

    /**
     * 老师页面
     */
    private void showTeacherUI() {
        // Teachers and assistants get the teacher entry, the rank icon and the video row, and lose
        // the student level badge. changUI then applies the teacher flags.
        mTeacherEnter.setVisibility(View.VISIBLE);
        mTeacherType.setVisibility(View.VISIBLE);
        mVideoItem.setVisibility(View.VISIBLE);
        mHeadArrow.setVisibility(View.VISIBLE);
        mCollectionLine.setVisibility(View.GONE);
        mStudentLevel.setVisibility(View.GONE);
        changUI(PersonalItemVisible.with()
                .setLogin(true)
                .setTeacher(true)
                .setCorpUser(false)
                .setCourse(true)
                .setVideo(true)
                .setMeet(false)
                .setPractice(false)
                .setFaceToFace(true)
                .setMaterial(false)
                .setCollection(true)
                .setVoucher(false)
                .setConsumption(false)
                .setSwitchVersion(false)
                .setEnterpriseRegistered(false));
        mLearningpointOrIncomeText.setText("关注");
        mAttentionOrFansText.setText("粉丝");
        // Without dto, the fans and pending counts keep their old text. The setMaxWidth call at
        // the end is also skipped, so mNick keeps any maximum width set earlier.
        if (null == dto) {
            return;
        }
        mAttentionOrFansNumber.setText("" + dto.getFunsNum());
        mCourseTv.setText("待上课 " + dto.getCourseNum());
        mFaceToFaceTv.setText("待直播 " + dto.getAskNum());
        // Without teacher details, the first counter keeps the "follows" label set above and its
        // number is not updated.
        if (null == userTeacher) {
            return;
        }
        //有分成比例时显示钱包，否则显示关注
        float divideRatio = userTeacher.getDivideRatio();
        // A positive divide ratio turns the first counter into a wallet showing the funds income.
        // Otherwise it shows the teacher's collect count. For example, a ratio of 0.3 shows the
        // wallet and a ratio of 0 shows the follows count. The first-counter tap in onViewClicked
        // uses the same test.
        mLearningpointOrIncomeText.setText(divideRatio > 0 ? "钱包" : "关注");
        mLearningpointOrIncomeNumber.setText(divideRatio > 0
                ? FormatUtil.FormatFloat(dto.getFundsIncome())
                : String.valueOf(userTeacher.getCollectNum()));
        // setTeacherRank needs userTeacher to be non-null, and the check above ensures it is.
        setTeacherRank();
        setMaxWidth(275);
    }

    /**
     * 老师等级图标
     */
    private void setTeacherRank() {
        // Switching on the rank string requires getTeacherRank() to be non-null. The expert rank
        // and any unrecognised rank share the same icon through the combined case.
        switch (userTeacher.getTeacherRank()) {
            case "GOLD_MEDAL_TEACHER":
                mTeacherType.setImageResource(R.drawable.zb_img_user_js);
                break;
            case "SPECIAL_BIGGIE":
                mTeacherType.setImageResource(R.drawable.zb_img_user_dk);
                break;
            case "FOREFRONT_EXPERT":
            default:
                mTeacherType.setImageResource(R.drawable.zb_img_user_zj);
                break;
        }
    }

    /**
     * 未登陆页面
     */
    private void showNoLoginUI() {
        // Resets everything tied to the user: the avatar goes back to the default, the counters
        // show "-", and the labels go back to the student wording. The material, collection and
        // consumption rows stay visible, and onViewClicked sends their taps to the login page.
        mTeacherEnter.setVisibility(View.GONE);
        meAvatarIv.setImageResource(R.drawable.zb_default_avatar);
        changUI(PersonalItemVisible.with()
                .setLogin(false)
                .setTeacher(false)
                .setCorpUser(false)
                .setCourse(false)
                .setVideo(false)
                .setMeet(false)
                .setPractice(false)
                .setFaceToFace(false)
                .setMaterial(true)
                .setCollection(true)
                .setVoucher(false)
                .setConsumption(true)
                .setSwitchVersion(false)
                .setEnterpriseRegistered(false));
        mLearningpointOrIncomeNumber.setText("-");
        mAttentionOrFansNumber.setText("-");
        mKCoinsNumber.setText("-");
        mCourseTv.setText("");
        mFaceToFaceTv.setText("");
        mLearningpointOrIncomeText.setText("学点");
        mAttentionOrFansText.setText("关注");
    }

    /**
     * 页面不可见时重置点击状态
     */
    @Override
    public void onStop() {
        super.onStop();

        // Clearing isClick here re-enables taps once this screen stops, for example when the
        // activity it started covers it.
        isClick = false;
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @OnClick({R.id.m_meet_item, R.id.m_meet_enter, R.id.m_course_enter, R.id.m_course_item,
            R.id.m_learningpoint_or_income, R.id.m_k_coins, R.id.m_video_item,R.id.m_attention_or_fans, R.id.m_course, R.id.m_meet,
            R.id.m_practice, R.id.m_face_to_face, R.id.m_material, R.id.m_collection, R.id.m_voucher, R.id.m_personal_teacher_enter,
            R.id.m_enterprise_registered, R.id.m_consumption, R.id.m_switch_version, R.id.m_setting, R.id.m_login_bt, R.id.personal_enterprise_registered,
            R.id.me_avatar_iv, R.id.m_nick, R.id.m_nick_remind, R.id.m_personal_special_identity, R.id.m_avatar_item})
    public void onViewClicked(View view) {
        // While isClick is set, every tap is ignored. Handlers that bail out early without
        // navigating leave it unset.
        if (isClick) {
            return;
        }
        // Settings is the only tap that opens without a login, and it is handled before the login
        // check.
        if (view.getId() == R.id.m_setting) {
            isClick = true;
            //设置
            startActivity(new Intent(getContext(), SettingActivity.class));
            return;
        }

        //以下为需要登陆的事件
        if (!LoginUtil.isLogin() && view.getId() != R.id.personal_enterprise_registered) {
            // When logged out, every remaining tap except the header enterprise-registration entry
            // opens the login page.
            isClick = true;
            PageUtil.startLogin(getContext(), true);
            return;
        }
        // Several cases fall through to share one handler. Intent variables declared in one case
        // are in scope for the whole switch block, so later cases assign intent without declaring
        // it.
        switch (view.getId()) {
            case R.id.personal_enterprise_registered:
            case R.id.m_enterprise_registered:
                isClick = true;
                // The registration page opens with the cached phone number only when the user is
                // logged in and that number passes the mobile-number check. Every other
                // combination, including the logged-out header entry, goes to the verification
                // page.
                if (LoginUtil.isLogin()
                        && !TextUtils.isEmpty(AppTempData.getInstance().getLoginPhone())
                        && InputCheck.isMobileNO(AppTempData.getInstance().getLoginPhone())) {
                    Intent intent = new Intent(getContext(), EnterpriseRegisteredActivity.class);
                    intent.putExtra("phone", AppTempData.getInstance().getLoginPhone());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), EnterpriseVerifyActivity.class));
                }
                break;
            case R.id.me_avatar_iv:
            case R.id.m_avatar_item:
                //用户详细信息
            case R.id.m_nick:
            case R.id.m_personal_special_identity:
            case R.id.m_nick_remind:
                // Avatar, name, identity icon and nickname hint all open the profile page. The
                // profile needs userInfo, so taps before data arrives do nothing.
                if (null == userInfo) {
                    return;
                }
                // The avatar row opens the profile only for identities containing "USER_STUDENT".
                // The avatar image and the name still open it for teachers.
                if (view.getId() == R.id.m_avatar_item) {
                    if (!userInfo.getUserIdentity().contains("USER_STUDENT")) {
                        return;
                    }
                }
                isClick = true;
                Intent intent = new Intent(getContext(), PersonalInfoActivity.class);
                intent.putExtra("userId", "" + userInfo.getId());
                intent.putExtra("userIdentity", userInfo.getUserIdentity());
                startActivity(intent);
                break;
            case R.id.m_course_enter:
                //进入课程
                if (null == dto) {
                    return;
                }
                if (dto.getCourse() == null) {
                    return;
                }
                // The loading toast is dismissed as soon as enterCourse returns. The entered
                // course is the one in dto, read again at tap time.
                ToastView toastView = ToastUtil.loading(getContext(), "正在加载中...");
                PelbezoUtil.enterCourse(getContext(), dto.getCourse().getId(), 0);
                toastView.dismiss();
                break;
            case R.id.m_meet_enter:
                //进入会议
                ToastView toastView2 = ToastUtil.loading(getContext(), "正在加载中...");
                // Opens the meeting shown on the card. This button is visible only when
                // requestDataSuccess found a meeting with status 1.
                PelbezoUtil.enterCourse(getContext(), dto.getMeeting().getId(), 0);
                toastView2.dismiss();
                break;
            case R.id.m_course_item:
                if (null == dto) {
                    return;
                }
                if (dto.getCourse() == null) {
                    return;
                }
                // Outside the enterprise version, the course detail page is always used. In the
                // enterprise version, the subtype decides: OPEN uses the course detail page and
                // CORP uses the internal-training page. An empty or other subtype shows a
                // maintenance message and returns without setting isClick.
                String navigationUrl = "/courseDetail.htm";
                if (DataUtil.getBoolean("is_Enterprise_Version")) {
                    String type = dto.getCourse().getCourseSubtype();
                    if (TextUtils.isEmpty(type)) {
                        show("课程正在维护，请稍后再试。");
                        return;
                    } else if (type.equals("OPEN")) {
                        navigationUrl = "/courseDetail.htm";
                    } else if (type.equals("CORP")) {
                        navigationUrl = "/classroom/internalTrainDetail.htm";
                    } else {
                        show("课程正在维护，请稍后再试。");
                        return;
                    }
                }
                NavEntity navEntity = NavUtil.getNavBean(navigationUrl);
                // The page URL gets the course id as a query parameter. For example, course id 42
                // adds courseId=42 to the resolved page for the chosen path.
                String pageUrl = UrlUtil.addParams(ZerobookUtil.getPage(navigationUrl), "courseId=" + dto.getCourse().getId());
                isClick = true;
                PageUtil.startActivity(getContext(), navEntity, pageUrl);
                break;
            case R.id.m_meet_item:
                //线下会议
                isClick = true;
                // The meeting id is narrowed from long to int for the meet-detail page.
                PageUtil.startMeetDetail(getContext(), "meet_normal", (int) dto.getMeeting().getId());
                break;

            case R.id.m_personal_teacher_enter:
                //点击老师个人页
                isClick = true;
                // With userInfo, the teacher home page opens with this user's id as teaId. Without
                // it, skip opens the same path without the parameter.
                if (userInfo != null) {
                    NavEntity navE = NavUtil.getNavBean("/tea/teaHomePage.htm");
                    String pateUrl = UrlUtil.addParams(ZerobookUtil.getPage("/tea/teaHomePage.htm"), "teaId=" + userInfo.getId());
                    PageUtil.startActivity(getContext(), navE, pateUrl);
                } else {
                    skip("/tea/teaHomePage.htm");
                }
                break;
            case R.id.m_attention_or_fans:
                if (null == userInfo) {
                    return;
                }

                //关注或粉丝
                isClick = true;
                // Students open the list of accounts they follow. Any identity not containing
                // "USER_STUDENT" opens its fans list, with the user id passed as "UseId".
                if (userInfo.getUserIdentity().contains("USER_STUDENT")) {
                    //用户的关注
                    startActivity(new Intent(getContext(), AttentionActivity.class));
                } else {
                    //老师的粉丝
                    Intent intent1 = new Intent(getContext(), FansActivity.class);
                    intent1.putExtra("UseId", "" + userInfo.getId());
                    startActivity(intent1);
                }
                break;
            case R.id.m_learningpoint_or_income:
                //收入和学点判断
                if (null == userInfo) {
                    return;
                }
                // A missing userTeacher counts as a ratio of 0. The branch below mirrors the label
                // chosen in showTeacherUI: students get learning points, and others get the wallet
                // when the ratio is positive or the follow list otherwise.
                float divideRatio = userTeacher != null ? userTeacher.getDivideRatio() : 0;
                isClick = true;
                if (userInfo.getUserIdentity().contains("USER_STUDENT")) {
                    //学生的学点
                    startActivity(new Intent(getContext(), LearningPointActivity.class));
                } else {
                    if (divideRatio > 0) {
                        skip("/center/myWallet.htm");
                    } else {
                        startActivity(new Intent(getContext(), AttentionActivity.class));
                    }
                }
                break;
            case R.id.m_k_coins:
                //苹果币
                isClick = true;
                // Opens the coin recharge page through skip. The path is never null here, so skip
                // does not fall back to login.
                skip("/center/rechargeAppleAmount.htm");
                break;
            case R.id.m_course:
                //课程进入直播页
                if (null == getActivity()) {
                    return;
                }
                // Instead of starting an activity, this hands the host a tab index and a page
                // path. The index is 1 in the enterprise version and 2 otherwise. isClick is not
                // set for this row or for the video row.
                intent = new Intent();
                if (DataUtil.getBoolean("is_Enterprise_Version")) {
                    intent.putExtra("tabIndex", 1);
                } else {
                    intent.putExtra("tabIndex", 2);
                }
                intent.putExtra("url", "/course/attendCourse.htm");
                ((CenterActivity) getActivity()).changeTab(intent);
                break;
            case R.id.m_video_item:
                if (null == getActivity()) {
                    return;
                }
                intent = new Intent();
                if (DataUtil.getBoolean("is_Enterprise_Version")) {
                    intent.putExtra("tabIndex", 1);
                } else {
                    intent.putExtra("tabIndex", 2);
                }
                // Same tab choice as the course row, but with the video path.
                intent.putExtra("url", "/course/attendVideo");
                ((CenterActivity) getActivity()).changeTab(intent);
                break;
            case R.id.m_meet:
                //线下课程
                isClick = true;
                startActivity(new Intent(getContext(), MyMeetActivity.class));
                break;
            case R.id.m_practice:
                //作业  考试
                isClick = true;
                startActivity(new Intent(getContext(), PracticeListActivity.class));
                break;
            case R.id.m_face_to_face:
                //1对1直播课程
                if (!DataUtil.getBoolean("is_Enterprise_Version")) {
                    // Acts only outside the enterprise version, where it switches the host to tab
                    // 2 with the one-to-one course path. In the enterprise version the tap does
                    // nothing.
                    if (null == getActivity()) {
                        return;
                    }
                    intent = new Intent();
                    intent.putExtra("tabIndex", 2);
                    intent.putExtra("url", "/course/talkDetail.htm?courseType=1");
                    ((CenterActivity) getActivity()).changeTab(intent);
                }
                break;
            case R.id.m_material:
                //教学资料
                isClick = true;
                startActivity(new Intent(getContext(), MaterialActivity.class));
                break;
            case R.id.m_collection:
                isClick = true;
                // The row's label and icon come from changUI's corporate flag. For students that
                // flag is the enterprise-version flag tested here, so "follows" and "collection"
                // match the page that opens.
                if (DataUtil.getBoolean("is_Enterprise_Version")) {
                    //学生的关注
                    startActivity(new Intent(getContext(), AttentionActivity.class));
                } else {
                    //学生的收藏
                    startActivity(new Intent(getContext(), CollectActivity.class));
                }
                break;
            case R.id.m_voucher:
                //代金卷
                isClick = true;
                startActivity(new Intent(getContext(), CouponActivity.class));
                break;
            case R.id.m_consumption:
                //消费记录
                isClick = true;
                skip("/center/buyRecord.htm");
                break;
            case R.id.m_switch_version:
                //切换版本
                if (isSwitching) {
                    return;
                }
                // isSwitching stays set until switchVersionSuccess or switchVersionFail clears it,
                // so repeated taps during a switch send nothing.
                isSwitching = true;
                // Requests the opposite of the stored version: 0 while the enterprise version is
                // active, 1 otherwise.
                mPresenter.switchVersion(DataUtil.getBoolean("is_Enterprise_Version") ? 0 : 1);
                break;
            case R.id.m_login_bt:
                // A logged-in tap requests the data directly through the presenter and does not
                // touch isLodding or isClick. A logged-out tap opens the login page.
                if (LoginUtil.isLogin()) {
                    mPresenter.requestData();
                } else {
                    isClick = true;
                    PageUtil.startLogin(getContext(), true);
                }
                break;
        }
    }

    /**
     * Resolves the navigation entry and page for a site path and opens it. A null path opens the
     * login page instead.
     */
    private void skip(String url) {
        if (null == url) {
            PageUtil.startLogin(getContext(), true);
            return;
        }
        NavEntity navigation = NavUtil.getNavBean(url);
        PageUtil.startActivity(getContext(), navigation, ZerobookUtil.getPage(url));
    }

    /**
     * 设置文本最大边际
     *
     * @param padding
     */
    private void setMaxWidth(int padding) {
        // The maximum name width is the screen width in dp minus the given margin. For example,
        // 360 - 200 gives 160dp. A result of zero or less hides the nickname hint and adds 85dp
        // back: 240 - 275 = -35 becomes 50dp.
        padding = densityDpi - padding;
        if (padding <= 0) {
            mNickRemind.setVisibility(View.GONE);
            padding += 85;
        }
        mNick.setMaxWidth(UIUtil.dip2px(padding));
    }

    /**
     * 登陆动态显示
     *
     * @param visible
     */
    private void changUI(PersonalItemVisible visible) {
        // Logged-out state shows the login button and placeholder block and hides the logged-in
        // block and the course divider. Each layout decision below is recomputed from the given
        // flags on every call.
        mLoginBt.setVisibility(visible.isLogin() ? View.GONE : View.VISIBLE);
        // mNoLoginDisplay 显示的话,mLoginDisplay隐藏
        mNoLoginDisplay.setVisibility(visible.isLogin() ? View.GONE : View.VISIBLE);
        mLoginDisplay.setVisibility(visible.isLogin() ? View.VISIBLE : View.GONE);
        // mNoLoginDisplay 显示的话,mCourseTopLine隐藏
        mCourseTopLine.setVisibility(visible.isLogin() ? View.VISIBLE : View.GONE);
        mMaterialTopLine.setVisibility(visible.isTeacher() ? View.GONE : View.VISIBLE);
        // The header arrow, the counter strip and its divider are hidden in corporate styling. The
        // coins counter and the material divider are hidden for teachers.
        mHeadArrow.setVisibility(visible.isCorpUser() ? View.GONE : View.VISIBLE);
        mKCoins.setVisibility(visible.isTeacher() ? View.GONE : View.VISIBLE);
        // 以下顺序根据UI页面来
        mCourse.setVisibility(visible.isCourse() ? View.VISIBLE : View.GONE);
        mVideoItem.setVisibility(visible.isVideo() ? View.VISIBLE : View.GONE);
        mMeet.setVisibility(visible.isMeet() ? View.VISIBLE : View.GONE);
        mPractice.setVisibility(visible.isPractice() ? View.VISIBLE : View.GONE);
        mFaceToFace.setVisibility(visible.isFaceToFace() ? View.VISIBLE : View.GONE);
        mMaterial.setVisibility(visible.isMaterial() ? View.VISIBLE : View.GONE);
        mCollection.setVisibility(visible.isCollection() ? View.VISIBLE : View.GONE);
        mVoucher.setVisibility(visible.isVoucher() ? View.VISIBLE : View.GONE);
        mConsumption.setVisibility(visible.isConsumption() ? View.VISIBLE : View.GONE);
        mSwitchVersion.setVisibility(visible.isSwitchVersion() ? View.VISIBLE : View.GONE);
        // 未登陆的时候才显示企业注册入口
        flEnteriseRegistered.setVisibility(visible.isLogin() ? View.GONE : View.VISIBLE);
        // 登陆后，是我们企业版的时候不显示，
        mEnterpriseRegistered.setVisibility(visible.isEnterpriseRegistered() && !visible.isSwitchVersion() ? View.VISIBLE : View.GONE);
        // Both cards are always hidden here. requestDataSuccess re-shows them after its show*UI
        // call when the response contains a course or meeting.
        mCourseItem.setVisibility(View.GONE);
        mMeetItem.setVisibility(View.GONE);
        mLLContainer1.setVisibility(visible.isCorpUser() ? View.GONE : View.VISIBLE);
        mLine.setVisibility(visible.isCorpUser() ? View.GONE : View.VISIBLE);
        mStudentEdit.setVisibility(visible.isCorpUser() ? View.VISIBLE : View.GONE);
        mIvSpecialIdentity.setVisibility(visible.isCorpUser() ? View.VISIBLE : View.GONE);
        leftImgBtn.setVisibility(visible.isCorpUser() ? View.VISIBLE : View.GONE);
        // In corporate styling, the level badge loses its red background and the edit button gets
        // a white pencil icon. The company name and the two position tags appear only for
        // non-empty values.
        if (visible.isCorpUser()) {
            mStudentLevel.setBackgroundColor(Color.TRANSPARENT);
            mStudentEdit.setText("编辑");
            TextViewUtil.with()
                    .setLeft(UIUtil.dip2px(16, getContext()), UIUtil.dip2px(16, getContext()))
                    .setLeftRes(R.drawable.zb_icon_personal_teacher_edit_white)
                    .setDrawPadding(UIUtil.dip2px(6, getContext()))
                    .into(mStudentEdit);
            if (!TextUtils.isEmpty(corpName)) {
                mCompanyName.setVisibility(View.VISIBLE);
                mCompanyName.setText(corpName);
            }
            if (!TextUtils.isEmpty(corpPositionOne)) {
                mOfficeTag1.setVisibility(View.VISIBLE);
                mOfficeTag1.setText(corpPositionOne);
            } else {
                mOfficeTag1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(corpPositionTwo)) {
                mOfficeTag2.setVisibility(View.VISIBLE);
                mOfficeTag2.setText(corpPositionTwo);
            } else {
                mOfficeTag2.setVisibility(View.GONE);
            }
        } else {
            mStudentLevel.setBackgroundResource(R.drawable.shape_round_rectangle_red);
            mCompanyName.setVisibility(View.GONE);
            mOfficeTag1.setVisibility(View.GONE);
            mOfficeTag2.setVisibility(View.GONE);
        }
        // The level badge's padding, icon and icon gap are all set to zero in corporate styling.
        // Otherwise they get 3dp and 5dp horizontal padding, the level icon and a 2.5dp gap.
        mStudentLevel.setPadding(visible.isCorpUser() ? 0 : UIUtil.dip2px(3), 0, visible.isCorpUser() ? 0 : UIUtil.dip2px(5), 0);
        mStudentLevel.setCompoundDrawablesWithIntrinsicBounds(visible.isCorpUser() ? 0 : R.drawable.zb_icon_personal_student_level, 0, 0, 0);
        mStudentLevel.setCompoundDrawablePadding(visible.isCorpUser() ? 0 : UIUtil.dip2px(2.5f));
        // Reads the existing layout params and moves the avatar further from the left edge in
        // corporate styling: 30dp instead of 20dp.
        LinearLayout.LayoutParams avatarParams = (LinearLayout.LayoutParams) meAvatarIv.getLayoutParams();
        avatarParams.leftMargin = UIUtil.dip2px(visible.isCorpUser() ? 30 : 20);
        meAvatarIv.setLayoutParams(avatarParams);
        mCollectionItemTv.setText(visible.isCorpUser() ? "我的关注" : "我的收藏");
        mSwitchVersionTv.setText(visible.isCorpUser() ? "切换至个人版" : "切换至商学院");
        rightImgBtn.setImageResource(visible.isCorpUser() ? R.drawable.zb_button_message_white : R.drawable.zb_button_message_black);
        mCollectioniv.setImageResource(visible.isCorpUser() ? R.drawable.zb_icon_personal_attention : R.drawable.zb_icon_personal_collection);
        mHeaderView.setTitleColor(visible.isCorpUser() ? Color.WHITE : 0xFF333333);
        mNick.setTextColor(visible.isCorpUser() ? Color.WHITE : 0XFF444444);
        mNickRemind.setTextColor(visible.isCorpUser() ? Color.WHITE : 0XFF999999);
        mPersonalContainer.setBackgroundColor(visible.isCorpUser() ? 0XFF37383E : Color.WHITE);
        mHeaderView.setBackgroundColor(visible.isCorpUser() ? 0XFF37383E : Color.WHITE);
        bottomUnderline.setBackgroundColor(visible.isCorpUser() ? 0xFF37383E : 0XFFE0E0E0);
        mLLContainer1.setBackgroundColor(visible.isCorpUser() ? 0xFF464855 : Color.WHITE);
        mLearningpointOrIncomeNumber.setTextColor(visible.isCorpUser() ? 0xFFCBCFD4 : 0XFF999999);
        mLearningpointOrIncomeText.setTextColor(visible.isCorpUser() ? 0xFF9DA4B1 : 0XFF777777);
        mAttentionOrFansNumber.setTextColor(visible.isCorpUser() ? 0xFFCBCFD4 : 0XFF999999);
        mAttentionOrFansText.setTextColor(visible.isCorpUser() ? 0xFF9DA4B1 : 0XFF777777);
        mKCoinsNumber.setTextColor(visible.isCorpUser() ? 0xFFCBCFD4 : 0XFF999999);
        mKCoinsText.setTextColor(visible.isCorpUser() ? 0xFF9DA4B1 : 0XFF777777);

        // Dark styling uses the black navigation colour with light status-bar icons, and the light
        // styling uses the white one with dark icons.
        int statusBarResId = visible.isCorpUser() ? R.color.zb_web_nav_color_black : R.color.zb_web_nav_color_white;
        // 当前fragment可见时才设置状态栏
        if (isVisible()) {
            // The status bar is shared with the host's other tabs, so a hidden fragment leaves it
            // alone.
            mImmersionBar.statusBarColor(statusBarResId)
                    .statusBarDarkFont(!visible.isCorpUser(), 0.2f)
                    .init();
        }
//      规则：只针对切换到ENTERPRISE的用户提醒
        showFirstRemind();
    }

    /**
     * 首次切换提醒
     */
    private void showFirstRemind() {
        // Offers the guide only to logged-in corporate users who have not yet dismissed it.
        // Because changUI calls this on every layout change, the bubble can come back until it is
        // dismissed.
        if (LoginUtil.isLogin()
                && isCorpUser &&
                !DataUtil.getBoolean("is_frist_in_personal")) {

            /**
             * 1. 往下滚动
             * 2. 显示气泡,
             */
            mScrollview.post(new Runnable() {
                @Override
                public void run() {
                    // This runs in a posted runnable so that the scroll and the view heights are
                    // read after layout. It scrolls to the bottom first so that the switch row is
                    // on screen.
                    mScrollview.fullScroll(View.FOCUS_DOWN);
                    // Returns the fixed 70dp height in pixels set in the constructor, not a
                    // measured one.
                    int popupHeight = popupWindow.getHeight();
                    int switchHeight = mSwitchVersion.getHeight();
                    // Checked again because the fragment may have been hidden between posting and
                    // running.
                    if (isVisible()) {
                        // showAsDropDown puts the top of the bubble at the bottom of the row.
                        // Shifting it up by the bubble's height plus the row's height, then down
                        // 5dp, leaves the bubble's bottom 5dp below the row's top. For example, a
                        // 48dp row gives -70 - 48 + 5 = -113dp, with the bubble also shifted 15dp
                        // to the right.
                        popupWindow.showAsDropDown(mSwitchVersion, UIUtil.dip2px(15, getContext()), -popupHeight - switchHeight
                                + UIUtil.dip2px(5, getContext()));
                    }
                }
            });
        }
    }

    /**
     * Turns on mImmersionBar for this fragment. changUI uses it to recolour the status bar.
     */
    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }
}
