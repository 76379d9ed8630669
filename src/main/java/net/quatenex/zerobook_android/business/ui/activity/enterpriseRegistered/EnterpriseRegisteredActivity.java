/*
 * Collects an enterprise registration form and posts it to the server. Industry, scale and
 * location options are fetched from the server the first time each row is tapped, parsed into
 * SelectBean lists, and shown in option pickers whose callbacks store the chosen indices in
 * fields. confirm() validates the text inputs, reads the stored option values back through those
 * indices into a CorpstrBean, serialises it with Gson and posts it together with the scale value.
 * The listF/listS/listT string lists are shared by all three pickers and rebuilt each time one
 * opens. After a successful registration, a dialog's button closes this screen and another
 * activity by name.
 */
package net.quatenex.zerobook_android.business.ui.activity.enterpriseRegistered;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.util.SoftInputUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.application.ZerobookApplication;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.model.HttpUrlModel;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.InputCheck;
import net.quatenex.zerobook_android.wrap.MaxLengthWatcher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on the inherited show, showLoading and hideLoading helpers; getLayoutId and initView
 * supply this screen's layout and setup.
 */
public class EnterpriseRegisteredActivity extends BaseActivity {
    @BindView(R.id.enterprise_registered_headerView)
    NativeHeaderView mHeaderView;

    @BindView(R.id.read_enterprise_agreement)
    TextView mAgreementTV;
    @BindView(R.id.enterprise_agreement_cb)
    CheckBox mAgreementCb;

    @BindView(R.id.enterprise_name_et)
    EditText mEnterpriseName;
    @BindView(R.id.enterprise_industry_tv)
    TextView mIndustryTv;
    @BindView(R.id.enterprise_scale_tv)
    TextView mScaleTv;
    @BindView(R.id.enterprise_location_tv)
    TextView mLocationTv;
    @BindView(R.id.enterprise_contact_name_et)
    EditText mContactName;
    @BindView(R.id.enterprise_mailbox_et)
    EditText mMailbox;
    @BindView(R.id.enterprise_account_et)
    EditText mAccount;

    /**
     * Option data cached across picker openings; industryS.get(i) holds the children of
     * industryF.get(i), so both lists always keep the same outer size and index.
     */
    private List<SelectBean> industryF = new ArrayList<>();
    private List<List<SelectBean>> industryS = new ArrayList<>();
    private List<SelectBean> scaleF = new ArrayList<>();
    /**
     * Three-level location data indexed as locationT[first][second][third], parallel to locationF
     * and locationS at each level.
     */
    private List<SelectBean> locationF = new ArrayList<>();
    private List<List<SelectBean>> locationS = new ArrayList<>();
    private List<List<List<SelectBean>>> locationT = new ArrayList<>();

    /**
     * Display strings handed to whichever picker is opening; each show method clears and rebuilds
     * the lists, so they only ever hold the data of the most recently opened picker.
     */
    private List<String> listF = new ArrayList<>();
    private List<List<String>> listS = new ArrayList<>();
    private List<List<List<String>>> listT = new ArrayList<>();

    /**
     * -1 means nothing has been picked yet; only the picker callbacks assign these, and confirm
     * reads them to look values up in the cached lists.
     */
    private int industryPositionF = -1;
    private int industryPositionS = -1;
    private int scalePosition = -1;
    private int locationPositionF = -1;
    private int locationPositionS = -1;
    private int locationPositionT = -1;


    /**
     * Phone number passed in by the caller under the "phone" extra; it is null if the extra is
     * absent and is sent as contacterPhone.
     */
    private String mainPhone;

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_registered_activity;
    }

    @Override
    protected void initView() {
        mHeaderView.createBack();
        // Character offsets 7 to 15 and 16 to 22 cover the two bracketed titles, including the
        // brackets, so each title becomes its own clickable span.
        mainPhone = getIntent().getStringExtra("phone");
        SpannableString spannableString = new SpannableString("我已阅读并同意《企业用户协议》和《隐私政策》");
        spannableString.setSpan(new ClickSpan(), 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TwoClickSpan(), 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreementTV.setText(spannableString);
        // Without LinkMovementMethod the TextView would not deliver taps to the spans; the
        // transparent highlight removes the press background.
        mAgreementTV.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreementTV.setHighlightColor(Color.TRANSPARENT);
        // The 50, 50 and 20 limits match the length checks that confirm repeats before sending.
        mEnterpriseName.addTextChangedListener(new MaxLengthWatcher(50, mEnterpriseName, "企业名称不能超过50个字"));
        mContactName.addTextChangedListener(new MaxLengthWatcher(50, mContactName, "联系人姓名不能超过50个字"));
        mAccount.addTextChangedListener(new MaxLengthWatcher(20, mAccount, "管理员账号不能超过20个字符"));
    }

    /**
     * One handler for all tappable rows. Each option row hides the keyboard, then either opens its
     * picker from cached data or fetches the data, whose success path opens the picker.
     */
    @OnClick({R.id.enterprise_agreement_FL, R.id.enterprise_industry_item, R.id.enterprise_scale_item, R.id.enterprise_location_item, R.id.enterprise_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The whole agreement row acts as the checkbox's touch target.
            case R.id.enterprise_agreement_FL:
                mAgreementCb.toggle();
                break;
            case R.id.enterprise_industry_item:
                SoftInputUtil.hideSoftInput(view.getContext(), view);
                if (industryF != null && industryF.size() > 0 && industryS != null && industryS.size() > 0) {
                    showIndustry();
                } else {
                    getEnterpriseIndustry();
                }
                break;
            case R.id.enterprise_scale_item:
                SoftInputUtil.hideSoftInput(view.getContext(), view);
                if (scaleF != null && scaleF.size() > 0) {
                    showScale();
                } else {
                    getEnterpriseScale();
                }
                break;
            case R.id.enterprise_location_item:
                SoftInputUtil.hideSoftInput(view.getContext(), view);
                // All three location levels must be present before the cached data is reused;
                // otherwise everything is fetched again.
                if (locationF != null && locationF.size() > 0 && locationS != null && locationS.size() > 0 && locationT != null && locationT.size() > 0) {
                    showLocation();
                } else {
                    getEnterpriseLocation();
                }
                break;
            case R.id.enterprise_confirm:
                // Registration is only attempted after the agreement box is ticked.
                if (mAgreementCb.isChecked()) {
                    confirm();
                } else {
                    show("请先阅读《企业用户协议》和《隐私政策》并同意");
                }
                break;
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure, showing its message and sending
     * nothing. Enterprise name, industry, contact name and account are required; scale, location
     * and email are optional, but a non-empty email must pass the email check.
     */
    private void confirm() {
        CorpstrBean bean = new CorpstrBean();
        String enterpriseName = mEnterpriseName.getText().toString().trim();
        if (TextUtils.isEmpty(enterpriseName)) {
            show("请输入企业名称");
            return;
        }
        if (enterpriseName.length() > 50) {
            show("企业名称不能超过50个字");
            return;
        }
        bean.setCorpName(enterpriseName);
        if (industryPositionF == -1 || industryPositionS == -1) {
            show("请选择企业行业");
            return;
        }
        // Only the second-level industry value is sent. A top level without children still yields
        // a value, because the placeholder child copies its parent's value.
        bean.setIndtypeNo(industryS.get(industryPositionF).get(industryPositionS).getValue());
        // An empty string is sent as corpScales when no scale was picked.
        String scaleStr = "";
        if (scalePosition > -1) {
            scaleStr = scaleF.get(scalePosition).getValue();
        }
        // Region is set only when all three indices are chosen; otherwise the field is left unset
        // in the bean.
        if (locationPositionF > -1 && locationPositionS > -1 && locationPositionT > -1) {
            bean.setRegion(locationT.get(locationPositionF).get(locationPositionS).get(locationPositionT).getValue());
        }

        String contactName = mContactName.getText().toString().trim();
        if (TextUtils.isEmpty(contactName)) {
            show("请输入联系人姓名");
            return;
        }
        if (contactName.length() > 50) {
            show("联系人姓名不能超过50个字");
            return;
        }
        bean.setContacterName(contactName);
        String mailbox = mMailbox.getText().toString().trim();
        if (!TextUtils.isEmpty(mailbox)) {
            if (InputCheck.isEmail(mailbox)) {
                bean.setEmail(mailbox);
            } else {
                show("输入邮箱格式不正确");
                return;
            }
        }
        String account = mAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            show("请输入管理员账号");
            return;
        }
        // The digits-only check runs before the length check, so "1234567890123456789012" reports
        // the digits-only message rather than the length message.
        if (InputCheck.checkIsNumber(account)) {
            show("管理员账号不能使用纯数字");
            return;
        }
        if (account.length() > 20) {
            show("管理员账号不能超过20个字符");
            return;
        }
        // A true result from checkAccountRule is treated as a rule violation and blocks the
        // request.
        if (InputCheck.checkAccountRule(account)) {
            show("管理员账号只能包含数字、字母和下划线");
            return;
        }
        bean.setUsername(account);

        // The request carries two form fields: the scale value, and the whole bean as a JSON
        // string under "corpstr".
        Map<String, String> map = new HashMap<>();
        map.put("corpScales", scaleStr);
        // The phone is set just before serialisation, so it is always part of the JSON, even if it
        // is null.
        bean.setContacterPhone(mainPhone);
        map.put("corpstr", new Gson().toJson(bean));
        showLoading();
        // Every callback path calls hideLoading first, so the loading indicator set above is
        // always cleared.
        HttpUrlModel.post("/corpRegister.htm", map, new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(String error, boolean isShow) {
                hideLoading();
                show("申请失败，请重试。");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideLoading();
                if (jsonObject == null) {
                    show("申请失败，请重试。");
                    return;
                }
                // optInt returns 0 for a missing code, so a response without a code is handled as
                // a failure.
                int code = jsonObject.optInt("code");
                if (code != 200) {
                    String msg = jsonObject.optString("msg");
                    // The server's own message is preferred; the generic retry text is only used
                    // when msg is missing or empty.
                    if (TextUtils.isEmpty(msg)) {
                        show("申请失败，请重试。");
                    } else {
                        show(msg);
                    }
                    return;
                }
                // The success dialog shows only the cancel-side button, and setCancelable(false)
                // means it can only be dismissed through that button.
                ConfirmView failedView = new ConfirmView(EnterpriseRegisteredActivity.this);
                failedView.setTitleMsg("恭喜注册成功");
                failedView.setContentMsg("请等待管理员审核，审核通过后会以短信通知您，如有疑问请拨打客服热线000-00000000");
                failedView.setTitleColor(0xFF333333);
                failedView.setCancelBtnColor(0xFFFC4A5B);
                failedView.setCancelBtnName("确定");
                failedView.setOkBtnVisibility(View.GONE);
                failedView.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the named activity as well as this one, so the user does not
                        // return to it.
                        ZerobookApplication.destoryActivity("EnterpriseVerifyActivity");
                        finish();
                    }
                });
                failedView.setCancelable(false);
                failedView.show();
            }
        });
    }

    /**
     * Loads the two-level industry tree from data.indtypes, refills industryF/industryS, and opens
     * the picker on success.
     */
    private void getEnterpriseIndustry() {
        showLoading();
        HttpUrlModel.get("/getIndtypes.htm", new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(String error, boolean isShow) {
                hideLoading();
                show("获取数据失败，请重试。");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideLoading();
                if (jsonObject == null) {
                    show("获取数据失败，请重试。");
                    return;
                }
                int code = jsonObject.optInt("code");
                if (code != 200) {
                    String msg = jsonObject.optString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        show("获取数据失败，请重试。");
                    } else {
                        show(msg);
                    }
                    return;
                }
                JSONObject jo = jsonObject.optJSONObject("data");
                if (jo == null) {
                    show("获取数据失败，请重试。");
                    return;
                }
                JSONArray array = jo.optJSONArray("indtypes");
                // Clearing first keeps a repeated fetch from appending duplicates and keeps the
                // two lists aligned by index.
                industryF.clear();
                industryS.clear();
                for (int i = 0; i < array.length(); i++) {
                    SelectBean bF = new SelectBean();
                    JSONObject jF = array.optJSONObject(i);
                    bF.setText(jF.optString("text"));
                    bF.setValue(jF.optString("value"));

                    industryF.add(bF);
                    JSONArray arraySon = jF.optJSONArray("children");
                    List<SelectBean> sons = new ArrayList<>();
                    if (arraySon.length() > 0) {
                        for (int j = 0; j < arraySon.length(); j++) {
                            SelectBean bS = new SelectBean();
                            JSONObject jS = arraySon.optJSONObject(j);
                            bS.setText(jS.optString("text"));
                            bS.setValue(jS.optString("value"));
                            sons.add(bS);
                        }
                    } else {
                        SelectBean bS = new SelectBean();
                        bS.setText("--");
                        bS.setValue(bF.getValue());
                        sons.add(bS);
                    }
                    industryS.add(sons);
                }
                showIndustry();
            }
        });
    }

    /**
     * Loads the single-level scale list from data.corpScales into scaleF, then opens the picker.
     */
    private void getEnterpriseScale() {
        showLoading();
        HttpUrlModel.get("/getCorpScales.htm", new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(String error, boolean isShow) {
                hideLoading();
                show("获取数据失败，请重试。");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideLoading();
                if (jsonObject == null) {
                    show("获取数据失败，请重试。");
                    return;
                }
                int code = jsonObject.optInt("code");
                if (code != 200) {
                    String msg = jsonObject.optString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        show("获取数据失败，请重试。");
                    } else {
                        show(msg);
                    }
                    return;
                }
                JSONObject jo = jsonObject.optJSONObject("data");
                if (jo == null) {
                    show("获取数据失败，请重试。");
                    return;
                }
                JSONArray array = jo.optJSONArray("corpScales");
                scaleF.clear();
                for (int i = 0; i < array.length(); i++) {
                    SelectBean bF = new SelectBean();
                    JSONObject jF = array.optJSONObject(i);
                    bF.setText(jF.optString("text"));
                    bF.setValue(jF.optString("value"));

                    scaleF.add(bF);
                }
                showScale();
            }
        });
    }

    /**
     * Loads the three-level region tree from data.region into locationF, locationS and locationT,
     * keeping all three aligned by index, then opens the picker.
     */
    private void getEnterpriseLocation() {
        showLoading();
        HttpUrlModel.get("/getRegions.htm", new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(String error, boolean isShow) {
                hideLoading();
                show("获取数据失败，请重试。");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideLoading();
                if (jsonObject == null) {
                    show("获取数据失败，请重试。");
                    return;
                }
                int code = jsonObject.optInt("code");
                if (code != 200) {
                    String msg = jsonObject.optString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        show("获取数据失败，请重试。");
                    } else {
                        show(msg);
                    }
                    return;
                }
                JSONObject jo = jsonObject.optJSONObject("data");
                if (jo == null) {
                    show("获取数据失败，请重试。");
                    return;
                }
                JSONArray array = jo.optJSONArray("region");
                locationF.clear();
                locationS.clear();
                locationT.clear();
                for (int i = 0; i < array.length(); i++) {
                    SelectBean bF = new SelectBean();
                    JSONObject jF = array.optJSONObject(i);
                    bF.setText(jF.optString("text"));
                    bF.setValue(jF.optString("value"));

                    locationF.add(bF);
                    List<SelectBean> sons = new ArrayList<>();
                    JSONArray arrSon = jF.optJSONArray("children");
                    List<List<SelectBean>> threes = new ArrayList<>();
                    if (arrSon.length() > 0) {
                        for (int j = 0; j < arrSon.length(); j++) {
                            SelectBean bS = new SelectBean();
                            JSONObject jS = arrSon.optJSONObject(j);
                            bS.setText(jS.optString("text"));
                            bS.setValue(jS.optString("value"));
                            sons.add(bS);

                            JSONArray arrThree = jS.optJSONArray("children");
                            List<SelectBean> three = new ArrayList<>();
                            if (arrThree.length() > 0) {
                                for (int k = 0; k < arrThree.length(); k++) {
                                    SelectBean bT = new SelectBean();
                                    JSONObject jT = arrThree.optJSONObject(k);
                                    bT.setText(jT.optString("text"));
                                    bT.setValue(jT.optString("value"));
                                    three.add(bT);
                                }
                            } else {
                                SelectBean bT = new SelectBean();
                                bT.setText("  ");
                                bT.setValue(bS.getValue());
                                three.add(bT);
                            }
                            threes.add(three);
                        }
                    } else {
                        SelectBean bS = new SelectBean();
                        bS.setText("--");
                        bS.setValue(bF.getValue());
                        sons.add(bS);

                        List<SelectBean> lttt = new ArrayList<>();
                        lttt.add(bS);
                        threes.add(lttt);
                    }
                    locationS.add(sons);
                    locationT.add(threes);
                }
                showLocation();
            }
        });
    }

    /**
     * Converts the cached beans to display strings at the same indices, so the picker's
     * option1/option2 map straight back into industryF and industryS.
     */
    private void showIndustry() {
        listF.clear();
        listS.clear();
        for (SelectBean f : industryF) {
            listF.add(f.getText());
        }
        for (List<SelectBean> ls : industryS) {
            List<String> strs = new ArrayList<>();
            for (SelectBean s : ls) {
                strs.add(s.getText());
            }
            listS.add(strs);
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                industryPositionF = options1;
                industryPositionS = options2;
                // Builds "first-second" for display and drops the second part when it is the "--"
                // placeholder. For example, "A" and "B" gives "A-B", while "A" and "--" gives "A".
                String industry = industryF.get(options1).getText();
                String k = industryS.get(options1).get(options2).getText();
                String str = "";
                if (!TextUtils.isEmpty(industry)) {
                    str += industry;
                }
                if (!TextUtils.isEmpty(k) && !k.equals("--")) {
                    str += "-" + k;
                }
                mIndustryTv.setText(str);
            }
        })
                .isRestoreItem(true)
                .build();
        pvOptions.setPicker(listF, listS);
        pvOptions.show();
    }

    /**
     * Single-column picker; only listF is rebuilt, and options1 indexes scaleF directly.
     */
    private void showScale() {
        listF.clear();
        for (SelectBean f : scaleF) {
            listF.add(f.getText());
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                scalePosition = options1;
                mScaleTv.setText(scaleF.get(options1).getText());
            }
        })
                .build();
        pvOptions.setPicker(listF);
        pvOptions.show();
    }

    /**
     * Builds the three display columns from the cached beans in the same nested order, so the
     * callback's three indices address locationT directly.
     */
    private void showLocation() {
        listF.clear();
        listS.clear();
        listT.clear();
        for (SelectBean f : locationF) {
            listF.add(f.getText());
        }
        for (List<SelectBean> ls : locationS) {
            List<String> strs = new ArrayList<>();
            for (SelectBean s : ls) {
                strs.add(s.getText());
            }
            listS.add(strs);
        }
        for (List<List<SelectBean>> lls : locationT) {
            List<List<String>> ls = new ArrayList<>();
            for (List<SelectBean> llsj : lls) {
                List<String> strs = new ArrayList<>();
                for (SelectBean s : llsj) {
                    strs.add(s.getText());
                }
                ls.add(strs);
            }
            listT.add(ls);
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                locationPositionF = options1;
                locationPositionS = options2;
                locationPositionT = options3;

                String fs = locationF.get(options1).getText();
                String ss = locationS.get(options1).get(options2).getText();
                String ts = locationT.get(options1).get(options2).get(options3).getText();
                // Joins the selected texts with "-"; when the second level is the "--"
                // placeholder, both the second and third parts are left out, so only the top-level
                // text is shown.
                String str = "";
                if (!TextUtils.isEmpty(fs)) {
                    str += fs;
                }
                if (!TextUtils.isEmpty(ss) && !ss.equals("--")) {
                    str += "-" + ss;
                }
                if (!TextUtils.isEmpty(ts) && !ss.equals("--")) {
                    str += "-" + ts;
                }
                mLocationTv.setText(str);
            }
        })
                .isRestoreItem(true)
                .build();
        pvOptions.setPicker(listF, listS, listT);
        pvOptions.show();
    }
}
