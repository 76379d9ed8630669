/*
 * Settings screen for account actions, cache and help pages. initView binds the views once, and
 * onResume reads the login state and the stored phone and password again each time the screen
 * returns, so the labels reflect changes made on the pages it opened. All clicks go through one
 * handler: account actions send logged-out users to login, help pages open as web pages through
 * skip, sign-out calls the server and then clears local login data, and clearing the cache asks
 * for confirmation, deletes, and measures again. DataCleanManager measures and deletes the same
 * four directory locations.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.CookieUtil;
import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.application.ZerobookApplication;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.ui.activity.longin.ModifyPasswordActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.BindThirdAccount;
import net.quatenex.zerobook_android.business.ui.activity.personal.FeedbackActivity;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.common.AppTempData;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
  private TextView mCacheSize;
  private TextView mModifyPassword;
  private TextView mBindPhone;
  private TextView mPhone;
  private LinearLayout mH5LL;
  private EditText mH5Url;
  private RelativeLayout mSigout;

  /**
   * Created again in each initData call and used later by the clear-cache confirm listener.
   */
  private DataCleanManager dataCleanManager;
  private NativeHeaderView mHeaderView;
  /**
   * Read from AppTempData in initData; the phone is also shown masked.
   */
  private String loginPhone;
  private String loginPassword;
  /**
   * Set in initData and read by the bind-phone click to choose between binding and changing.
   */
  private boolean hasPhone;
  private boolean hasPassword;

  @Override
  protected ImmersionBar initImmersionBar() {
    return ImmersionBar.with(this)
        .statusBarDarkFont(true, 0.2f)
        .statusBarColor(R.color.zb_web_nav_color_white)
        .fitsSystemWindows(true);
  }

  @Override protected boolean isImmersionBarEnabled() {
    return true;
  }

  @Override protected void initView() {
    super.initView();

    mHeaderView = findViewById(R.id.headerView);
    mHeaderView.createTitle("设置");
    mHeaderView.createBack();
    mHeaderView.createBottomUnderline();

    mCacheSize = (TextView) findViewById(R.id.m_cache_size);
    mSigout = (RelativeLayout) findViewById(R.id.m_sigout);
    mModifyPassword = (TextView) findViewById(R.id.m_modify_password_tv);
    mBindPhone = (TextView) findViewById(R.id.m_bind_phone_tv);
    mPhone = (TextView) findViewById(R.id.m_phone_tv);
    
  }

  @Override public void onResume() {
    super.onResume();
    // The sign-out row is visible only while logged in, and this is checked on every resume.
    mSigout.setVisibility(LoginUtil.isLogin() ? View.VISIBLE : View.GONE);
    initData();
  }

  @Override protected void initData() {
    loginPhone = AppTempData.getInstance().getLoginPhone();
    loginPassword = AppTempData.getInstance().getLoginPassword();

    hasPhone = !TextUtils.isEmpty(loginPhone);
    hasPassword = !TextUtils.isEmpty(loginPassword);

    mModifyPassword.setText(hasPassword ? "修改密码" : "设置密码");
    mBindPhone.setText(hasPhone ? "更换手机号" : "绑定手机号");
    if (hasPhone) {
      mPhone.setText(FormatUtil.enPhone(loginPhone));
    } else {
      mPhone.setText("未绑定");
    }

    // When logged out, the default labels replace whatever was stored.
    if (!LoginUtil.isLogin()) {
      mModifyPassword.setText("设置密码");
      mBindPhone.setText("绑定手机号");
      mPhone.setText("未绑定");
    }

    dataCleanManager = new DataCleanManager();
    String Size = "";
    // If measuring fails, the size label is left empty.
    try {
      Size = dataCleanManager.getTotalCacheSize(getApplicationContext());
    } catch (Exception e) {
      e.printStackTrace();
    }
    mCacheSize.setText(Size);
  }

  @OnClick({
      R.id.m_about, R.id.m_bind_phone, R.id.m_clear_cache, R.id.m_feedback, R.id.m_modify_password,
      R.id.m_new_hands_helping, R.id.m_sigout, R.id.m_third_party
  }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.m_modify_password:
        if (!LoginUtil.isLogin()) {
          PageUtil.startLogin(this, false);
          return;
        }
        startActivity(new Intent(this, ModifyPasswordActivity.class));
        break;
      case R.id.m_bind_phone: {
        if (!LoginUtil.isLogin()) {
          PageUtil.startLogin(this, false);
          return;
        }
        // Registers this activity with ZerobookApplication under the key "SettingActivity" before
        // the phone binding page opens.
        ZerobookApplication.addDestoryActivity(this, "SettingActivity");
        // "bind_change" is used when a phone is already bound, and "bind_phone" otherwise.
        if (hasPhone) {
          PageUtil.bindPhone(this, "bind_change", false);
        } else {
          PageUtil.bindPhone(this, "bind_phone", false);
        }
      }
        break;
      case R.id.m_third_party:
        if (!LoginUtil.isLogin()) {
          PageUtil.startLogin(this, false);
          return;
        }
        PageUtil.startActivity(SettingActivity.this, BindThirdAccount.class);
        break;
      case R.id.m_about:
        skip("/center/aboutSoft.htm");
        break;
      case R.id.m_feedback:

        if (!LoginUtil.isLogin()) {
          PageUtil.startLogin(this, false);
          return;
        }

        startActivity(new Intent(this, FeedbackActivity.class));

        break;
      case R.id.m_new_hands_helping:
        skip("/center/help.htm");
        break;
      case R.id.m_sigout:
        exitApp();
        break;
      case R.id.m_clear_cache:
        final ConfirmView confirm = new ConfirmView(this);
        confirm.setContentMsg("是否清理缓存？");
        confirm.setGravityMsg(Gravity.CENTER);
        confirm.setOkBtnName("确认");
        confirm.setOkBtnListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // The size is measured again after deleting, so the label shows whatever remains, such
            // as anything that could not be deleted.
            dataCleanManager.clearAllCache(getApplicationContext());

            String Size = "";
            try {
              Size = dataCleanManager.getTotalCacheSize(getApplicationContext());
            } catch (Exception e) {
              e.printStackTrace();
            }

            mCacheSize.setText(Size);
            confirm.dismiss();
          }
        });
        confirm.show();
        break;
    }
  }

  /**
   * Shows a loading indicator and sends the stored "ge_tui_client_id" value to the sign-out API.
   * The result is handled on the main thread, and the indicator is hidden on both success and
   * error.
   */
  private void exitApp() {
    showLoading();
    HttpUtil.getInstance()
        .getApiService()
        .exitApp(DataUtil.getData("ge_tui_client_id"))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<JSONObject>() {
          @Override public void onSubscribe(Disposable d) {

          }

          @Override public void onNext(JSONObject data) {
            hideLoading();

            try {
              // The code is compared as the text "200". Any other code, or a missing code that
              // throws JSONException, shows the failure toast.
              if (data.getString("code").equals("200")) {
                DataUtil.setData("is_login", false);
                DataUtil.setData("login_name’ ", "");
                DataUtil.setData("is_Enterprise_Version", false);
                DataUtil.setData("should_switch_enterprise", false);
                // Removes the cookies for the app's domain so web pages no longer carry the
                // session.
                CookieUtil.removeAllCookies(ZerobookUtil.getDomain(), ContextUtil.getContext());

                // Opens the center activity with index 3 and the personal page, then finish closes
                // the settings screen.
                PageUtil.startCenterActivity(SettingActivity.this, 3,
                    "/center/personal.htm");
                finish();

              } else {
                Toast.makeText(SettingActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
              }
            } catch (JSONException e) {
              e.printStackTrace();
              Toast.makeText(SettingActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
            }
          }

          @Override public void onError(Throwable e) {
            hideLoading();
            Toast.makeText(SettingActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
          }

          @Override public void onComplete() {

          }
        });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.zb_personal_setting;
  }

  public class DataCleanManager {
    /**
     * Adds up the internal cache, the external cache when storage is mounted, and the app's
     * "/cache/" and "/mediaData/" folders, then formats the total.
     */
    public String getTotalCacheSize(Context context) throws Exception {
      long cacheSize = getFolderSize(context.getCacheDir());
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        cacheSize += getFolderSize(context.getExternalCacheDir());
      }

      cacheSize += getFolderSize(FileUtil.getFile("/cache/"));
      cacheSize += getFolderSize(FileUtil.getFile("/mediaData/"));
      return getFormatSize(cacheSize);
    }

    /**
     * 删除缓存目录及webview数据库
     */
    public void clearAllCache(Context context) {
      // The two webview databases are deleted only inside the mounted-storage branch.
      deleteDir(context.getCacheDir());
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        deleteDir(context.getExternalCacheDir());

        // 清除数据缓存
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
      }

      deleteDir(FileUtil.getFile("/cache/"));
      deleteDir(FileUtil.getFile("/mediaData/"));

    }

    /**
     * Deletes depth-first, because File.delete removes only empty directories. It returns false at
     * the first child that fails, leaving the rest in place. A plain file skips the loop and is
     * deleted directly, and null gives false.
     */
    private boolean deleteDir(File dir) {
      if (dir != null && dir.isDirectory()) {
        String[] children = dir.list();
        // 递归删除目录中的子目录下
        for (int i = 0; i < children.length; i++) {
          boolean success = deleteDir(new File(dir, children[i]));
          if (!success) {
            return false;
          }
        }
      }
      return dir != null && dir.delete();
    }

    /**
     * 获取目录文件大小
     */
    public long getFolderSize(File dir) throws Exception {
      // Adds up file lengths recursively. Any exception, such as listFiles returning null for a
      // missing directory, is caught, and the size summed so far is returned.
      long size = 0;
      try {
        File[] fileList = dir.listFiles();
        for (int i = 0; i < fileList.length; i++) {
          if (fileList[i].isDirectory()) {
            size = size + getFolderSize(fileList[i]);
          } else {
            size = size + fileList[i].length();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return size;
    }

    /**
     * 格式化单位
     */
    public String getFormatSize(double size) {
      // Divides by 1024 at each step and uses the first unit below 1024, rounded half-up to two
      // decimals. For 1,572,864 bytes: 1536 KB, then 1.5 MB, shown as "1.50MB". Anything under
      // 1024 bytes returns the fixed text "0.00M".
      double kiloByte = size / 1024;
      if (kiloByte < 1) {
        return "0.00M";
      }

      double megaByte = kiloByte / 1024;
      if (megaByte < 1) {
        // Double.toString makes BigDecimal round the printed decimal value.
        BigDecimal result2 = new BigDecimal(Double.toString(kiloByte));
        return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
      }

      double gigaByte = megaByte / 1024;
      if (gigaByte < 1) {
        BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
        return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
      }

      double teraBytes = gigaByte / 1024;
      if (teraBytes < 1) {
        BigDecimal result2 = new BigDecimal(Double.toString(gigaByte));
        return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
      }
      BigDecimal result4 = new BigDecimal(teraBytes);
      return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
  }

  /**
   * Opens a web page path using its navigation entry and the full page URL from ZerobookUtil.
   */
  private void skip(String path) {
    NavEntity navBean = NavUtil.getNavBean(path);
    String url = ZerobookUtil.getPage(path);
    PageUtil.startActivity(this, navBean, url);
  }
}
