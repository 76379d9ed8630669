/*
 * Connects the views of an inflated personal-page layout to fields of a PersonalFragment, and
 * sends clicks on 27 of those views to the fragment's single onViewClicked method. The constructor
 * looks up each view by resource id under the given root. It casts the view where a concrete type
 * is needed and stores it on the fragment. For clickable views it also keeps a private reference
 * and installs a debouncing listener. unbind may run at most once, after construction; it clears
 * every fragment field the constructor set, detaches each listener it installed and drops its own
 * reference to the fragment.
 */
package net.quatenex.zerobook_android.business.ui.fragment.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.CircleImageView;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

/**
 * Implements Butter Knife's Unbinder so the owner can release all bindings with one unbind call.
 * Each instance serves one fragment and one root view, both fixed in the constructor.
 */
public class PersonalFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. It stays non-null from construction until unbind, which sets it to null;
   * unbind then uses that null as the sign that the bindings were already cleared.
   */
  private PersonalFragment target;

  /**
   * Each of these fields holds the raw View that received a click listener. It is kept apart from
   * the fragment's typed field so unbind can still remove the listener after nulling the
   * fragment's fields. It also means the binding does not depend on the fragment leaving its own
   * field untouched.
   */
  private View meAvatarIvClickView;
  private View mLoginBtClickView;
  private View mNickClickView;
  private View mNickRemindClickView;
  private View mTeacherEnterClickView;
  private View mAvatarItemClickView;
  private View mLearningpointOrIncomeClickView;
  private View mAttentionOrFansClickView;
  private View mKCoinsClickView;
  private View mCourseClickView;
  private View mCourseEnterClickView;
  private View mCourseItemClickView;
  private View mPracticeClickView;
  private View mMeetClickView;
  private View mMeetItemClickView;
  private View mMeetEnterClickView;
  private View mVideoItemClickView;
  private View mMaterialClickView;
  private View mFaceToFaceClickView;
  private View mCollectionClickView;
  private View mVoucherClickView;
  private View mConsumptionClickView;
  private View mSettingClickView;
  private View mIvSpecialIdentityClickView;
  private View mSwitchVersionClickView;
  private View mEnterpriseRegisteredClickView;
  private View flEnteriseRegisteredClickView;

  /**
   * Must run on the main thread, and source must be a root whose subtree holds every id used
   * below. A missing id, or a view of the wrong class, throws during construction. The fragment
   * then keeps only the fields bound before the failing lookup, and no binding object is returned.
   */
  @UiThread
  public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
    // Stored first so unbind can reach the fragment later. The click listeners below capture the
    // final parameter directly, not this field.
    this.target = target;

    // findRequiredViewAsType does the lookup and the cast in one call. The quoted text only feeds
    // the exception message, so it names the field if personal_scrollview is absent or is not a
    // NestedScrollView.
    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.personal_scrollview, "field 'mScrollview'", NestedScrollView.class);
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.personal_headerView, "field 'mHeaderView'", NativeHeaderView.class);
    // Scratch reference reused for every clickable view. Each view is first found untyped so that
    // the same object can be cast into the fragment field and also saved in this class's own
    // click-view field.
    View view;
    // Lookup and cast are split here because this view needs both a typed field and a listener. If
    // me_avatar_iv is missing, the message names both the field and onViewClicked, since either
    // binding would fail.
    view = Utils.findRequiredView(source, R.id.me_avatar_iv, "field 'meAvatarIv' and method 'onViewClicked'");
    target.meAvatarIv = Utils.castView(view, R.id.me_avatar_iv, "field 'meAvatarIv'", CircleImageView.class);
    meAvatarIvClickView = view;
    // DebouncingOnClickListener calls doClick only while its shared enabled flag is set. It clears
    // that flag and posts a task to set it again on the main thread. So a rapid double tap, even
    // across two different bound views, produces one handler call, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Passes the tapped view itself. All 27 listeners call this same method, so onViewClicked
        // has to tell the sources apart from the view it receives.
        target.onViewClicked(clicked);
      }
    });
    // The login button follows the avatar's pattern: typed as TextView, saved for unbind, and
    // routed to the shared handler.
    view = Utils.findRequiredView(source, R.id.m_login_bt, "field 'mLoginBt' and method 'onViewClicked'");
    target.mLoginBt = Utils.castView(view, R.id.m_login_bt, "field 'mLoginBt'", TextView.class);
    mLoginBtClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The logged-in and not-logged-in containers are bound as two separate views with no
    // listeners. The not-logged-in one uses findRequiredView without a type, so it is stored as a
    // plain View and any view class under that id satisfies the lookup.
    target.mLoginDisplay = Utils.findRequiredViewAsType(source, R.id.m_login_display, "field 'mLoginDisplay'", RelativeLayout.class);
    target.mNoLoginDisplay = Utils.findRequiredView(source, R.id.m_no_login_display, "field 'mNoLoginDisplay'");
    // The resource id here is m_nick_item1, while the field is mNickItem. The lookup goes by the
    // id only, so the field name has no effect on which view is found.
    target.mNickItem = Utils.findRequiredViewAsType(source, R.id.m_nick_item1, "field 'mNickItem'", LinearLayout.class);
    // The nickname text and the reminder text below are both clickable and share the handler. A
    // tap on either reaches onViewClicked with a different source view.
    view = Utils.findRequiredView(source, R.id.m_nick, "field 'mNick' and method 'onViewClicked'");
    target.mNick = Utils.castView(view, R.id.m_nick, "field 'mNick'", TextView.class);
    mNickClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_nick_remind, "field 'mNickRemind' and method 'onViewClicked'");
    target.mNickRemind = Utils.castView(view, R.id.m_nick_remind, "field 'mNickRemind'", TextView.class);
    mNickRemindClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The level text and the teacher-type image are display only and get no listener from this
    // class.
    target.mStudentLevel = Utils.findRequiredViewAsType(source, R.id.m_student_level, "field 'mStudentLevel'", TextView.class);
    target.mTeacherType = Utils.findRequiredViewAsType(source, R.id.m_teacher_type, "field 'mTeacherType'", ImageView.class);
    // The teacher entry is a clickable TextView. Its resource id carries a personal prefix, while
    // the field name does not.
    view = Utils.findRequiredView(source, R.id.m_personal_teacher_enter, "field 'mTeacherEnter' and method 'onViewClicked'");
    target.mTeacherEnter = Utils.castView(view, R.id.m_personal_teacher_enter, "field 'mTeacherEnter'", TextView.class);
    mTeacherEnterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_avatar_item, "field 'mAvatarItem' and method 'onViewClicked'");
    target.mAvatarItem = Utils.castView(view, R.id.m_avatar_item, "field 'mAvatarItem'", LinearLayout.class);
    mAvatarItemClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The container and the number and text views are bound before their clickable parent. Order
    // within the constructor only decides which missing view throws first, because no lookup
    // depends on an earlier one.
    target.mLLContainer1 = Utils.findRequiredViewAsType(source, R.id.m_ll_container1, "field 'mLLContainer1'", LinearLayout.class);
    target.mLearningpointOrIncomeNumber = Utils.findRequiredViewAsType(source, R.id.m_learningpoint_or_income_number, "field 'mLearningpointOrIncomeNumber'", TextView.class);
    target.mLearningpointOrIncomeText = Utils.findRequiredViewAsType(source, R.id.m_learningpoint_or_income_text, "field 'mLearningpointOrIncomeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_learningpoint_or_income, "field 'mLearningpointOrIncome' and method 'onViewClicked'");
    target.mLearningpointOrIncome = Utils.castView(view, R.id.m_learningpoint_or_income, "field 'mLearningpointOrIncome'", RelativeLayout.class);
    mLearningpointOrIncomeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The attention-or-fans block follows the same shape: a number view and a text view, then a
    // clickable RelativeLayout that forwards to the shared handler.
    target.mAttentionOrFansNumber = Utils.findRequiredViewAsType(source, R.id.m_attention_or_fans_number, "field 'mAttentionOrFansNumber'", TextView.class);
    target.mAttentionOrFansText = Utils.findRequiredViewAsType(source, R.id.m_attention_or_fans_text, "field 'mAttentionOrFansText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_attention_or_fans, "field 'mAttentionOrFans' and method 'onViewClicked'");
    target.mAttentionOrFans = Utils.castView(view, R.id.m_attention_or_fans, "field 'mAttentionOrFans'", RelativeLayout.class);
    mAttentionOrFansClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // K-coins, like the two blocks before it, pairs a number and a text view with a clickable
    // RelativeLayout.
    target.mKCoinsNumber = Utils.findRequiredViewAsType(source, R.id.m_k_coins_number, "field 'mKCoinsNumber'", TextView.class);
    target.mKCoinsText = Utils.findRequiredViewAsType(source, R.id.m_k_coins_text, "field 'mKCoinsText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_k_coins, "field 'mKCoins' and method 'onViewClicked'");
    target.mKCoins = Utils.castView(view, R.id.m_k_coins, "field 'mKCoins'", RelativeLayout.class);
    mKCoinsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // mCourse is clickable, and so are mCourseEnter and mCourseItem below. That gives three
    // separate course click sources that onViewClicked receives as different views.
    view = Utils.findRequiredView(source, R.id.m_course, "field 'mCourse' and method 'onViewClicked'");
    target.mCourse = Utils.castView(view, R.id.m_course, "field 'mCourse'", RelativeLayout.class);
    mCourseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Title, icon, description and time are display-only children. The icon is the only one typed
    // as ImageView.
    target.mCourseTv = Utils.findRequiredViewAsType(source, R.id.m_course_tv, "field 'mCourseTv'", TextView.class);
    target.mCourseIcon = Utils.findRequiredViewAsType(source, R.id.m_course_icon, "field 'mCourseIcon'", ImageView.class);
    target.mCourseDes = Utils.findRequiredViewAsType(source, R.id.m_course_des, "field 'mCourseDes'", TextView.class);
    target.mCourseTime = Utils.findRequiredViewAsType(source, R.id.m_course_time, "field 'mCourseTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_course_enter, "field 'mCourseEnter' and method 'onViewClicked'");
    target.mCourseEnter = Utils.castView(view, R.id.m_course_enter, "field 'mCourseEnter'", LinearLayout.class);
    mCourseEnterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_course_item, "field 'mCourseItem' and method 'onViewClicked'");
    target.mCourseItem = Utils.castView(view, R.id.m_course_item, "field 'mCourseItem'", RelativeLayout.class);
    mCourseItemClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The practice row is clickable, and its text view is bound right after it without a listener.
    view = Utils.findRequiredView(source, R.id.m_practice, "field 'mPractice' and method 'onViewClicked'");
    target.mPractice = Utils.castView(view, R.id.m_practice, "field 'mPractice'", RelativeLayout.class);
    mPracticeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mPracticeTv = Utils.findRequiredViewAsType(source, R.id.m_practice_tv, "field 'mPracticeTv'", TextView.class);
    // The meet area mirrors the course area: mMeet, mMeetItem and mMeetEnter each get their own
    // listener, while the text, description and time views get none.
    view = Utils.findRequiredView(source, R.id.m_meet, "field 'mMeet' and method 'onViewClicked'");
    target.mMeet = Utils.castView(view, R.id.m_meet, "field 'mMeet'", RelativeLayout.class);
    mMeetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mMeetTv = Utils.findRequiredViewAsType(source, R.id.m_meet_tv, "field 'mMeetTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_meet_item, "field 'mMeetItem' and method 'onViewClicked'");
    target.mMeetItem = Utils.castView(view, R.id.m_meet_item, "field 'mMeetItem'", RelativeLayout.class);
    mMeetItemClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mMeetDes = Utils.findRequiredViewAsType(source, R.id.m_meet_des, "field 'mMeetDes'", TextView.class);
    target.mMeetTime = Utils.findRequiredViewAsType(source, R.id.m_meet_time, "field 'mMeetTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_meet_enter, "field 'mMeetEnter' and method 'onViewClicked'");
    target.mMeetEnter = Utils.castView(view, R.id.m_meet_enter, "field 'mMeetEnter'", LinearLayout.class);
    mMeetEnterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The video and material rows are clickable RelativeLayouts bound with no companion text
    // views.
    view = Utils.findRequiredView(source, R.id.m_video_item, "field 'mVideoItem' and method 'onViewClicked'");
    target.mVideoItem = Utils.castView(view, R.id.m_video_item, "field 'mVideoItem'", RelativeLayout.class);
    mVideoItemClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_material, "field 'mMaterial' and method 'onViewClicked'");
    target.mMaterial = Utils.castView(view, R.id.m_material, "field 'mMaterial'", RelativeLayout.class);
    mMaterialClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The face-to-face text is bound before its clickable row; only the row forwards clicks.
    target.mFaceToFaceTv = Utils.findRequiredViewAsType(source, R.id.m_face_to_face_tv, "field 'mFaceToFaceTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_face_to_face, "field 'mFaceToFace' and method 'onViewClicked'");
    target.mFaceToFace = Utils.castView(view, R.id.m_face_to_face, "field 'mFaceToFace'", RelativeLayout.class);
    mFaceToFaceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The collection row binds two text views and one image before its clickable container. The
    // image field is spelled mCollectioniv, and the quoted string repeats that spelling only for
    // the error message.
    target.mCollectionTv = Utils.findRequiredViewAsType(source, R.id.m_collection_tv, "field 'mCollectionTv'", TextView.class);
    target.mCollectioniv = Utils.findRequiredViewAsType(source, R.id.m_collection_iv, "field 'mCollectioniv'", ImageView.class);
    target.mCollectionItemTv = Utils.findRequiredViewAsType(source, R.id.m_collection_item_tv, "field 'mCollectionItemTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_collection, "field 'mCollection' and method 'onViewClicked'");
    target.mCollection = Utils.castView(view, R.id.m_collection, "field 'mCollection'", RelativeLayout.class);
    mCollectionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Voucher and consumption each pair a display text with a clickable RelativeLayout, in that
    // order.
    target.mVoucherTv = Utils.findRequiredViewAsType(source, R.id.m_voucher_tv, "field 'mVoucherTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_voucher, "field 'mVoucher' and method 'onViewClicked'");
    target.mVoucher = Utils.castView(view, R.id.m_voucher, "field 'mVoucher'", RelativeLayout.class);
    mVoucherClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mConsumptionTv = Utils.findRequiredViewAsType(source, R.id.m_consumption_tv, "field 'mConsumptionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_consumption, "field 'mConsumption' and method 'onViewClicked'");
    target.mConsumption = Utils.castView(view, R.id.m_consumption, "field 'mConsumption'", RelativeLayout.class);
    mConsumptionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The settings row is clickable and has no text view bound alongside it.
    view = Utils.findRequiredView(source, R.id.m_setting, "field 'mSetting' and method 'onViewClicked'");
    target.mSetting = Utils.castView(view, R.id.m_setting, "field 'mSetting'", RelativeLayout.class);
    mSettingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // mCollectionLine and mLine are looked up untyped, so the fragment sees them as plain Views.
    // The two FrameLayouts between them get no listener.
    target.mCollectionLine = Utils.findRequiredView(source, R.id.m_collection_line, "field 'mCollectionLine'");
    target.mHeadArrow = Utils.findRequiredViewAsType(source, R.id.m_personal_head_arrow, "field 'mHeadArrow'", FrameLayout.class);
    target.mPersonalContainer = Utils.findRequiredViewAsType(source, R.id.m_personal_container, "field 'mPersonalContainer'", FrameLayout.class);
    target.mLine = Utils.findRequiredView(source, R.id.m_line, "field 'mLine'");
    // The special-identity image is the only clickable ImageView besides the avatar. Its resource
    // id and field name differ.
    view = Utils.findRequiredView(source, R.id.m_personal_special_identity, "field 'mIvSpecialIdentity' and method 'onViewClicked'");
    target.mIvSpecialIdentity = Utils.castView(view, R.id.m_personal_special_identity, "field 'mIvSpecialIdentity'", ImageView.class);
    mIvSpecialIdentityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Company name, the two office tags and the student edit text are display only; this class
    // installs no listener on any of them.
    target.mCompanyName = Utils.findRequiredViewAsType(source, R.id.m_personal_company_name, "field 'mCompanyName'", TextView.class);
    target.mOfficeTag1 = Utils.findRequiredViewAsType(source, R.id.m_personal_company_office_tag1, "field 'mOfficeTag1'", TextView.class);
    target.mOfficeTag2 = Utils.findRequiredViewAsType(source, R.id.m_personal_company_office_tag2, "field 'mOfficeTag2'", TextView.class);
    target.mStudentEdit = Utils.findRequiredViewAsType(source, R.id.m_personal_student_edit, "field 'mStudentEdit'", TextView.class);
    target.mSwitchVersionTv = Utils.findRequiredViewAsType(source, R.id.m_switch_version_tv, "field 'mSwitchVersionTv'", TextView.class);
    // The switch-version row is clickable, while its text view, bound just before it, is not.
    view = Utils.findRequiredView(source, R.id.m_switch_version, "field 'mSwitchVersion' and method 'onViewClicked'");
    target.mSwitchVersion = Utils.castView(view, R.id.m_switch_version, "field 'mSwitchVersion'", RelativeLayout.class);
    mSwitchVersionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Both top-line views are bound untyped with no listener.
    target.mCourseTopLine = Utils.findRequiredView(source, R.id.m_course_top_line, "field 'mCourseTopLine'");
    target.mMaterialTopLine = Utils.findRequiredView(source, R.id.m_material_top_line, "field 'mMaterialTopLine'");
    // Two different ids both forward to the same onViewClicked: m_enterprise_registered as a
    // RelativeLayout and personal_enterprise_registered as a FrameLayout. The handler receives
    // whichever of the two was tapped.
    view = Utils.findRequiredView(source, R.id.m_enterprise_registered, "field 'mEnterpriseRegistered' and method 'onViewClicked'");
    target.mEnterpriseRegistered = Utils.castView(view, R.id.m_enterprise_registered, "field 'mEnterpriseRegistered'", RelativeLayout.class);
    mEnterpriseRegisteredClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_enterprise_registered, "field 'flEnteriseRegistered' and method 'onViewClicked'");
    target.flEnteriseRegistered = Utils.castView(view, R.id.personal_enterprise_registered, "field 'flEnteriseRegistered'", FrameLayout.class);
    flEnteriseRegisteredClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the field be nulled at once. A repeated call then sees null and throws,
    // while the rest of this call still works on the fragment.
    PersonalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, any fragment code that reads these fields gets null, so it must not
    // touch them between unbind and a new binding. The order matches the constructor, so each
    // binding has one matching clear.
    target.mScrollview = null;
    target.mHeaderView = null;
    target.meAvatarIv = null;
    target.mLoginBt = null;
    target.mLoginDisplay = null;
    target.mNoLoginDisplay = null;
    target.mNickItem = null;
    target.mNick = null;
    target.mNickRemind = null;
    target.mStudentLevel = null;
    target.mTeacherType = null;
    target.mTeacherEnter = null;
    target.mAvatarItem = null;
    target.mLLContainer1 = null;
    target.mLearningpointOrIncomeNumber = null;
    target.mLearningpointOrIncomeText = null;
    target.mLearningpointOrIncome = null;
    target.mAttentionOrFansNumber = null;
    target.mAttentionOrFansText = null;
    target.mAttentionOrFans = null;
    target.mKCoinsNumber = null;
    target.mKCoinsText = null;
    target.mKCoins = null;
    target.mCourse = null;
    target.mCourseTv = null;
    target.mCourseIcon = null;
    target.mCourseDes = null;
    target.mCourseTime = null;
    target.mCourseEnter = null;
    target.mCourseItem = null;
    target.mPractice = null;
    target.mPracticeTv = null;
    target.mMeet = null;
    target.mMeetTv = null;
    target.mMeetItem = null;
    target.mMeetDes = null;
    target.mMeetTime = null;
    target.mMeetEnter = null;
    target.mVideoItem = null;
    target.mMaterial = null;
    target.mFaceToFaceTv = null;
    target.mFaceToFace = null;
    target.mCollectionTv = null;
    target.mCollectioniv = null;
    target.mCollectionItemTv = null;
    target.mCollection = null;
    target.mVoucherTv = null;
    target.mVoucher = null;
    target.mConsumptionTv = null;
    target.mConsumption = null;
    target.mSetting = null;
    target.mCollectionLine = null;
    target.mHeadArrow = null;
    target.mPersonalContainer = null;
    target.mLine = null;
    target.mIvSpecialIdentity = null;
    target.mCompanyName = null;
    target.mOfficeTag1 = null;
    target.mOfficeTag2 = null;
    target.mStudentEdit = null;
    target.mSwitchVersionTv = null;
    target.mSwitchVersion = null;
    target.mCourseTopLine = null;
    target.mMaterialTopLine = null;
    target.mEnterpriseRegistered = null;
    target.flEnteriseRegistered = null;

    // Each listener captures the fragment. Without this step, a view that outlives the binding
    // would keep the fragment reachable and could still call onViewClicked after unbind. Every
    // saved field is non-null here, because a finished constructor set all 27 of them.
    meAvatarIvClickView.setOnClickListener(null);
    meAvatarIvClickView = null;
    mLoginBtClickView.setOnClickListener(null);
    mLoginBtClickView = null;
    mNickClickView.setOnClickListener(null);
    mNickClickView = null;
    mNickRemindClickView.setOnClickListener(null);
    mNickRemindClickView = null;
    mTeacherEnterClickView.setOnClickListener(null);
    mTeacherEnterClickView = null;
    mAvatarItemClickView.setOnClickListener(null);
    mAvatarItemClickView = null;
    mLearningpointOrIncomeClickView.setOnClickListener(null);
    mLearningpointOrIncomeClickView = null;
    mAttentionOrFansClickView.setOnClickListener(null);
    mAttentionOrFansClickView = null;
    mKCoinsClickView.setOnClickListener(null);
    mKCoinsClickView = null;
    mCourseClickView.setOnClickListener(null);
    mCourseClickView = null;
    mCourseEnterClickView.setOnClickListener(null);
    mCourseEnterClickView = null;
    mCourseItemClickView.setOnClickListener(null);
    mCourseItemClickView = null;
    mPracticeClickView.setOnClickListener(null);
    mPracticeClickView = null;
    mMeetClickView.setOnClickListener(null);
    mMeetClickView = null;
    mMeetItemClickView.setOnClickListener(null);
    mMeetItemClickView = null;
    mMeetEnterClickView.setOnClickListener(null);
    mMeetEnterClickView = null;
    mVideoItemClickView.setOnClickListener(null);
    mVideoItemClickView = null;
    mMaterialClickView.setOnClickListener(null);
    mMaterialClickView = null;
    mFaceToFaceClickView.setOnClickListener(null);
    mFaceToFaceClickView = null;
    mCollectionClickView.setOnClickListener(null);
    mCollectionClickView = null;
    mVoucherClickView.setOnClickListener(null);
    mVoucherClickView = null;
    mConsumptionClickView.setOnClickListener(null);
    mConsumptionClickView = null;
    mSettingClickView.setOnClickListener(null);
    mSettingClickView = null;
    mIvSpecialIdentityClickView.setOnClickListener(null);
    mIvSpecialIdentityClickView = null;
    mSwitchVersionClickView.setOnClickListener(null);
    mSwitchVersionClickView = null;
    mEnterpriseRegisteredClickView.setOnClickListener(null);
    mEnterpriseRegisteredClickView = null;
    // The last pair, for personal_enterprise_registered. After it, the instance holds no views and
    // no fragment and cannot be unbound again.
    flEnteriseRegisteredClickView.setOnClickListener(null);
    flEnteriseRegisteredClickView = null;
  }
}
