/*
 * Displays and edits a user's profile, chosen by the userId and userIdentity intent extras.
 * initView builds the header, whose save button calls saveData, and binds the form views. initData
 * picks the visible sections by role and calls loadData, which fetches the profile on an IO thread
 * and fills the form on the main thread. loadData also caches the sex and education option lists
 * that the pickers and saveData depend on. Load failures show a retry overlay that reruns
 * initData. saveData checks the email, turns the shown sex and education labels back into list
 * indexes, and posts the rest as JSON built from UserInfoBean.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.quatenex.zerobook.common.component.toast.ToastUtil;
import net.quatenex.zerobook.common.component.toast.ToastView;
import net.quatenex.zerobook.common.util.SoftInputUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.model.entity.BaseEntity;
import net.quatenex.zerobook_android.business.model.entity.PersonalInfoEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.utils.KeyboardUtil;
import net.quatenex.zerobook_android.business.utils.NetworkUtil;
import net.quatenex.zerobook_android.business.widget.CircleImageView;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.InputCheck;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.wrap.MaxLengthWatcher;

/**
 * Keeps the last fetched server lists and user records in fields, so the pickers and saveData can
 * map display labels back to indexes without another request.
 */
public class PersonalInfoActivity extends BaseActivity {

    private static final String TAG = "PersonalInfoActivity";
    private LinearLayout mBodyView;
    private SpecialView mEmptyView;
    private NestedScrollView mNestedScrollView;
    private CircleImageView mAvatar;
    private EditText mNickname;
    private TextView mSexText;
    private TextView mBirthText;
    private TextView mEducationText;
    private EditText mCareerText;
    private EditText mMailboxText;
    private EditText mIntroductionText;
    private String userId;
    private String userIdentity;
    /**
     * Server-provided option lists. saveData sends the position of the entry whose text matches
     * the shown label, so their order must match what the server expects.
     */
    private List<PersonalInfoEntity.DataBean.EducationEnumsBean> educationEnums;
    private List<PersonalInfoEntity.DataBean.SexTypesBean> sexTypes;
    /**
     * Last fetched records, replaced on every successful loadData.
     */
    private PersonalInfoEntity.DataBean.UserCorpBean userCorp;
    private PersonalInfoEntity.DataBean.UserInfoBean userInfo;
    /**
     * Display labels copied from sexTypes and educationEnums and used as picker data. They are
     * rebuilt only when the server returns a non-empty list, so an empty response keeps the
     * previous labels.
     */
    private List<String> mSex = new ArrayList<>();
    private ArrayList<String> mEducation = new ArrayList<>();
    /**
     * Set by the pickers and -1 until a pick is made; saveData matches on the label text instead.
     */
    private int sexPosition = -1;
    private int educationPosition = -1;
    /**
     * Avatar URL with a cache-busting query appended, passed to the avatar page.
     */
    private String avatarUrl;
    private TextView mCorporate;
    private TextView mDepartment;
    private TextView mName;
    private NativeHeaderView mHeaderView;
    private LinearLayout mCorporateInformation;
    private RelativeLayout mNicknameItem;
    private LinearLayout mIntroductionItem;
    private View mMailboxLine;


    @Override
    protected ImmersionBar initImmersionBar() {
        // Dark status-bar text on a white bar; fitsSystemWindows keeps the content below the
        // status bar.
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.zb_web_nav_color_white)
                .fitsSystemWindows(true);
    }

    @Override
    protected void initView() {
        super.initView();

        mHeaderView = findViewById(R.id.headerView);
        mHeaderView.createTitle("个人信息");
        mHeaderView.createBack();
        mHeaderView.createBottomUnderline();
        // The save text button runs saveData and is given a fixed resource id.
        mHeaderView.createRightTextBtn("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        }).setId(R.id.zb_header_right_btn);

        mBodyView = (LinearLayout) findViewById(R.id.bodyView);
        // Error and no-network overlay, inserted at index 0 of the body so it sits above the form.
        // It stays hidden until setError shows it.
        mEmptyView = new SpecialView(this);
        mBodyView.addView(mEmptyView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView.setVisibility(View.GONE);

        mNestedScrollView = (NestedScrollView) findViewById(R.id.m_NestedScrollView);
        mAvatar = (CircleImageView) findViewById(R.id.avatar_iv);
        mNickname = (EditText) findViewById(R.id.m_nick_name);
        mSexText = (TextView) findViewById(R.id.m_sex_text);
        mBirthText = (TextView) findViewById(R.id.m_birth_text);
        mEducationText = (TextView) findViewById(R.id.m_education_text);
        mCareerText = (EditText) findViewById(R.id.m_career_text);
        mMailboxText = (EditText) findViewById(R.id.m_mailbox_text);
        mMailboxLine = (View) findViewById(R.id.m_mailbox_line);
        mIntroductionText = (EditText) findViewById(R.id.m_introduction_text);

        mCorporateInformation = (LinearLayout) findViewById(R.id.m_corporate_information);
        mNicknameItem = (RelativeLayout) findViewById(R.id.m_nick_name_item);
        mIntroductionItem = (LinearLayout) findViewById(R.id.m_introduction_item);
        mCorporate = (TextView) findViewById(R.id.m_corporate);
        mDepartment = (TextView) findViewById(R.id.m_department);
        mName = (TextView) findViewById(R.id.m_name);


        // Limits the nickname to 20 characters, with the given warning message.
        mNickname.addTextChangedListener(new MaxLengthWatcher(20, mNickname, "昵称不能超过20个字！"));
        mNickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the IME action to the default handling.
                return false;
            }
        });
        // Drop focus from the input fields once the soft keyboard is hidden
        KeyboardUtil.registerSoftInputChangedListener(this, new KeyboardUtil.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height of zero or less is taken to mean the keyboard has closed. Only then is
                // focus cleared, so no field keeps its cursor.
                if (height <= 0) {
                    if (mNickname.isFocused()) {
                        mNickname.clearFocus();
                    }
                    if (mCareerText.isFocused()) {
                        mCareerText.clearFocus();
                    }
                    if (mMailboxText.isFocused()) {
                        mMailboxText.clearFocus();
                    }
                    if (mIntroductionText.isFocused()) {
                        mIntroductionText.clearFocus();
                    }
                }
            }
        });
    }

    private void hideInput(View view) {
        // Closes the keyboard for the window the given view belongs to. The isActive check skips
        // the call when no input method is active.
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard before leaving so it does not stay over the previous screen. The
        // header view is used only for its window token.
        hideInput(mHeaderView);
        super.finish();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // userId must parse as a long for saveData. userIdentity must be non-null, because a
        // switch on a null String throws NullPointerException.
        userId = intent.getStringExtra("userId");
        userIdentity = intent.getStringExtra("userIdentity");
        // Which sections are shown depends on the user's role; unknown roles load nothing
        switch (userIdentity) {
            case "USER_ASSISTANT":
            case "USER_TEACHER":
                // Assistants and teachers: the company block and nickname are hidden, while the
                // introduction and the mailbox divider are shown.
                mCorporateInformation.setVisibility(View.GONE);
                mNicknameItem.setVisibility(View.GONE);
                mIntroductionItem.setVisibility(View.VISIBLE);
                mMailboxLine.setVisibility(View.VISIBLE);
                break;
            case "USER_STUDENT":
                // Students: the company block is shown here, but loadData hides it again unless
                // the server marks the user as a company user.
                mCorporateInformation.setVisibility(View.VISIBLE);
                mNicknameItem.setVisibility(View.VISIBLE);
                mIntroductionItem.setVisibility(View.GONE);
                mMailboxLine.setVisibility(View.GONE);
                break;
            default:
                mCorporateInformation.setVisibility(View.GONE);
                mNicknameItem.setVisibility(View.GONE);
                mIntroductionItem.setVisibility(View.GONE);
                mMailboxLine.setVisibility(View.GONE);
                return;
        }
        loadData();
    }

    @Override
    protected void onRestart() {
        // Reloads each time the activity returns to the foreground, for example after the avatar
        // page, so a changed avatar shows. This also overwrites any unsaved edits in the form.
        super.onRestart();
        loadData();
    }

    @OnClick({R.id.m_sex_item, R.id.m_birth_item, R.id.m_education_item, R.id.m_corporate_department, R.id.m_corporate_name, R.id.avatar_iv_item})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.avatar_iv_item:
                // Opens the avatar page with the current cache-busted URL.
                PageUtil.startAvatarActivity(avatarUrl, this);
                break;
            case R.id.m_sex_item:
                SoftInputUtil.hideSoftInput(view.getContext(), view);
                OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Stores the index and shows the chosen label; saveData later maps the
                        // label back to an index.
                        sexPosition = options1;
                        mSexText.setText(mSex.get(options1));
                    }
                }).build();
                optionsPickerView.setPicker(mSex);
                // Preselects the entry matching the current label. The loop does not break, so the
                // last match wins, and 0 is used when nothing matches, for example an empty label.
                String sexS = mSexText.getText().toString();
                int SsexP = 0;
                for (int i = 0; i < mSex.size(); i++) {
                    if (sexS.equals(mSex.get(i))) {
                        SsexP = i;
                    }
                }
                optionsPickerView.setSelectOptions(SsexP);
                optionsPickerView.show();
                break;
            case R.id.m_education_item:
                SoftInputUtil.hideSoftInput(view.getContext(), view);
                OptionsPickerView optionsPickerPV = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        educationPosition = options1;
                        mEducationText.setText(mEducation.get(options1));
                    }
                }).build();
                optionsPickerPV.setPicker(mEducation);
                // Same preselection as the sex picker, over the education labels.
                String S = mEducationText.getText().toString();
                int p = 0;
                for (int i = 0; i < mEducation.size(); i++) {
                    if (S.equals(mEducation.get(i))) {
                        p = i;
                    }
                }
                optionsPickerPV.setSelectOptions(p);
                optionsPickerPV.show();
                break;
            case R.id.m_birth_item:
                SoftInputUtil.hideSoftInput(view.getContext(), view);
                Calendar startDate = Calendar.getInstance();
                // The selectable range runs from 1 January 1900 (month 0 is January in Calendar)
                // to now, so future birthdays cannot be picked.
                startDate.set(1900, 0, 1);
                Calendar endDate = Calendar.getInstance();
                endDate.setTime(new Date());
                Calendar selectedDate = Calendar.getInstance();
                String birth = mBirthText.getText().toString().trim();
                // Starts the wheel at the shown birthday, parsed with the yyyy-MM-dd pattern the
                // picker writes. Otherwise it starts at today.
                if (!TextUtils.isEmpty(birth) && !birth.equals("请选择生日")) {
                    Long l = FormatUtil.dateToLong("yyyy-MM-dd", birth);
                    selectedDate.setTime(new Date(l));
                } else {
                    selectedDate.setTime(new Date());
                }
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // Writes yyyy-MM-dd, the pattern both this picker and
                        // UserInfoBean.setBirthday parse back.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        mBirthText.setText(formatter.format(date));
                    }
                }).setDate(selectedDate).setRangDate(startDate, endDate).build();
                pvTime.show();
                break;
            default:
        }
    }

    public void loadData() {
        // Shows the loading indicator; every path below hides it, either directly or through
        // setError.
        showLoading();
        HttpUtil.getInstance().getApiService().getPersonalInfo(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PersonalInfoEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PersonalInfoEntity entity) {
                        // A non-200 code shows the server message and keeps whatever the form
                        // already holds.
                        if (entity.getCode() != 200) {
                            hideLoading();
                            show(entity.getMsg());
                            return;
                        }
                        // A successful reload after an earlier error removes the retry overlay.
                        if (mEmptyView.isShowing()) {
                            mEmptyView.dismiss();
                        }
                        hideLoading();
                        PersonalInfoEntity.DataBean data = entity.getData();
                        educationEnums = data.getEducationEnums();
                        sexTypes = data.getSexTypes();
                        userInfo = data.getUserInfo();
                        userCorp = data.getUserCorp();
                        // Lists are rebuilt only when non-empty; for example, a null or empty
                        // sexTypes keeps the previous sex labels.
                        if (educationEnums != null && educationEnums.size() > 0) {
                            mEducation.clear();
                            for (int i = 0; i < educationEnums.size(); i++) {
                                mEducation.add(educationEnums.get(i).getText());
                            }
                        }
                        if (sexTypes != null && sexTypes.size() > 0) {
                            mSex.clear();
                            for (int i = 0; i < sexTypes.size(); i++) {
                                mSex.add(sexTypes.get(i).getText());
                            }
                        }
                        avatarUrl = ZerobookUtil.getUploadFileUrl(userInfo.getAvatar());
                        // Append a timestamp so a changed avatar is not served from cache
                        if (avatarUrl != null) {
                            // A URL that already has a query is left unchanged. For example,
                            // .../a.png becomes .../a.png?t=<current millis>, so each load
                            // requests a fresh image.
                            if (avatarUrl.indexOf("?") < 0) {
                                avatarUrl = avatarUrl + "?t=" + System.currentTimeMillis();
                            }
                        }
                        ImageLoadUtil.loadImage(mAvatar, avatarUrl, R.drawable.zb_default_avatar);
                        mNickname.setText(userInfo.getNickname());
                        mSexText.setText(userInfo.getSex());
                        String sBirth = userInfo.getBirthday();
                        // The server sends the birthday as epoch milliseconds in a string. A
                        // non-numeric value, or any failure while formatting, falls back to the
                        // placeholder hint.
                        if (!TextUtils.isEmpty(sBirth)) {
                            try {
                                Long lBirth = Long.valueOf(sBirth);
                                String birth = FormatUtil.longToDate("yyyy-MM-dd", lBirth);
                                mBirthText.setText(birth);
                            } catch (Exception e) {
                                mBirthText.setHint("请选择生日");
                            }
                        } else {
                            mBirthText.setHint("请选择生日");
                        }
                        mEducationText.setText(userInfo.getEducation());
                        mCareerText.setText(userInfo.getProfession());
                        mMailboxText.setText(userInfo.getEmail());
                        mIntroductionText.setText(userInfo.getIntroduce());

                        // Company visibility from the server overrides the role-based choice made
                        // in initData.
                        mCorporateInformation.setVisibility(data.isIsCorpUser() ? View.VISIBLE : View.GONE);
                        if (data.isIsCorpUser() && userCorp != null) {
                            mCorporate.setText(userCorp.getCorpName());
                            mDepartment.setText(userCorp.getDeptName());
                            mName.setText(userCorp.getRealname());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing errors end here; setError chooses between the
                        // no-network and the general error view.
                        setError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void setError() {
        // Shows the overlay inserted in initView, using the no-network variant when the device is
        // offline.
        mEmptyView.setVisibility(View.VISIBLE);
        if (mEmptyView != null) {
            if (!NetworkUtil.isConnected(this)) {
                mEmptyView.showNoNet();
            } else {
                mEmptyView.showError();
            }
            mEmptyView.setSpecialViewListener(new SpecialView.SpecialViewListener() {
                @Override
                public void onOperatorBtnClicked() {
                    // Retry reruns initData, which re-reads the intent extras, reapplies the role
                    // layout and reloads.
                    initData();
                }
            });
        }
        hideLoading();
    }

    public void saveData() {
        // Checked first, so nothing is built or sent while offline.
        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(this, "当前无网络", Toast.LENGTH_SHORT).show();
            return;
        }
        UserInfoBean userInfo = new UserInfoBean();
        // Throws NumberFormatException if the userId extra is not numeric.
        userInfo.setId(Long.parseLong(userId));
        // Nickname and introduction are set only when their rows are visible. Otherwise those
        // fields stay null, and Gson omits null fields from the JSON by default.
        if (mNicknameItem.getVisibility() == View.VISIBLE) {
            userInfo.setNickname(mNickname.getText().toString().trim());
        }
        // The bean setter converts the shown yyyy-MM-dd text to epoch millis.
        userInfo.setBirthday(mBirthText.getText().toString().trim());
        userInfo.setProfession(mCareerText.getText().toString().trim());
        userInfo.setEmail(mMailboxText.getText().toString().trim());
        if (mIntroductionItem.getVisibility() == View.VISIBLE) {
            userInfo.setIntroduce(mIntroductionText.getText().toString().trim());
        }

        Gson gson = new Gson();
        // The JSON is built before the email check below, but nothing is sent until that check
        // passes.
        String json = gson.toJson(userInfo);
        int type = 0;
        String education = mEducationText.getText().toString().trim();
        String sex = mSexText.getText().toString().trim();
        // Education and sex are sent as indexes into the server-provided lists, defaulting to 0
        if (educationEnums != null) {
            for (int i = 0; i < educationEnums.size(); i++) {
                if(education.equals(educationEnums.get(i).getText())) {
                    type = i;
                    break;
                }
            }
        }
        int sexType = 0;
        if (sexTypes != null) {
            for (int i = 0; i < sexTypes.size(); i++) {
                if(sex.equals(sexTypes.get(i).getText())) {
                    sexType = i;
                    break;
                }
            }
        }
        String email = mMailboxText.getText().toString().trim();
        // An empty email is allowed; only a non-empty one must pass InputCheck.isEmail.
        if (email!= null&&email.length()>0&&!InputCheck.isEmail(email)) {
            Toast.makeText(this, "邮箱格式不对！请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
        // This loading toast is dismissed in both onNext and onError.
        ToastView loading = ToastUtil.loading(this, "数据保存中...");
        HttpUtil.getInstance().getApiService().savePersonalInfo(json, type, sexType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseEntity entity) {
                        loading.dismiss();
                        // A non-200 code shows the server message and keeps the page open for
                        // correction.
                        if (entity.getCode() != 200) {
                            show(entity.getMsg());
                            return;
                        }
                        Toast toast = Toast.makeText(PersonalInfoActivity.this, "保存成功", Toast.LENGTH_SHORT);
                        toast.show();
                        // Only a successful save closes the page, and finish also hides the
                        // keyboard.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading.dismiss();
                        Toast.makeText(PersonalInfoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // Layout resource for this screen; it must contain every id looked up in initView and
        // bound by @OnClick.
        return R.layout.zb_personal_info;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * Request body for savePersonalInfo. Gson serializes its fields, so the field names become the
     * JSON keys. The primitive id and birthday are always written, even when unset, while null
     * strings are left out.
     */
    class UserInfoBean {

        private long id;
        private String nickname;
        private long birthday;
        private String profession;
        private String email;
        private String introduce;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public long getBirthday() {
            return birthday;
        }

        /**
         * Takes the shown yyyy-MM-dd text and stores epoch milliseconds through FormatUtil, the
         * same millisecond form that loadData reads back from the server.
         */
        public void setBirthday(String birthday) {
            this.birthday = FormatUtil.dateToLong("yyyy-MM-dd", birthday);
        }

        public String getProfession() {
            return profession;
        }

        public void setProfession(String profession) {
            this.profession = profession;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

    }

}
