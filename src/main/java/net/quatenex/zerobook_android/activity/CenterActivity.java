/*
 * Hosts the tabbed main screen, where CenterTabbarView switches the tabs. Back keys, new intents,
 * activity results and finishing are handed to ActivityUtil together with this activity. tabIndex
 * records a url for a tab before switching to it, and getTabUrls exposes that array. Each onResume
 * refreshes the tab bar and asks the server whether the user has bound a phone; when the answer is
 * "false", an alert leads to the bind page. The CloseListen and HandlerListen methods give
 * ActivityUtil a place to keep its close prompt and a main-thread handler for posting work.
 */
package net.quatenex.zerobook_android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import net.quatenex.zerobook.common.component.dialog.AlertView;
import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.component.statusbar.StatusManager;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.enums.TabIndexEnum;
import net.quatenex.zerobook_android.util.ActivityUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.TaskUtil;
import net.quatenex.zerobook_android.util.XHttpUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.view.center.CenterTabbarView;

/**
 * 选项卡界面
 */
public class CenterActivity extends FragmentActivity implements ActivityUtil.CloseListen, ActivityUtil.HandlerListen {

    private CenterTabbarView centerTabbarView;
    /**
     * Bound to the main looper, so runnables given to post and postDelayed run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Uri photoUri;
    /**
     * Holds one url slot per tab, indexed by the TabIndexEnum value, so every enum value must lie
     * in 0..4. A slot stays null until tabIndex fills it.
     */
    private String[] tabUrls = new String[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zb_center);

        //设置状态栏
        StatusManager.setStatusBarTransparent(this, true, false);

        centerTabbarView = (CenterTabbarView) findViewById(R.id.buttonLayout);
        centerTabbarView.init();

        //如果有新版本,执行更新
        TaskUtil.updateVersion();
    }

    /**
     * 设置选择的分页
     *
     * @param tabIndex tab标识
     * @param url      url
     */
    public void tabIndex(TabIndexEnum tabIndex, String url) {
        // If onCreate has not yet set the tab bar, the call is ignored and the url is not
        // recorded.
        if (centerTabbarView != null) {
            //记录导航的url
            tabUrls[tabIndex.getValue()] = url;
            centerTabbarView.tabIndex(tabIndex.getValue());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActivityUtil.onNewIntent(intent, this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // ActivityUtil receives the fixed value 1, not the requestCode passed in.
        ActivityUtil.startActivityForResult(this, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        centerTabbarView.changeTabShow();
        // Runs on every resume, so coming back from the bind page checks again. The alert keeps
        // appearing until the server stops answering "false".
        bindPhone();
    }

    private void bindPhone() {
        XHttpUtil.getInstance().get(ZerobookUtil.getPage("/getUserIsBindPhone.htm"), null, new XHttpUtil.XCallBack() {
            @Override
            public void onSuccess(Object result) {
                // Only the exact string "false" shows the prompt; any other result, and onError,
                // leave the screen as it is.
                if ("false".equals(result)) {
                    final AlertView alertView = new AlertView(CenterActivity.this);
                    alertView.setTitleMsg("提示");
                    alertView.setContentMsg("请先绑定手机号！");
                    alertView.setOkBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavEntity navBean = NavUtil.getNavBean("/bindPhone.htm");
                            PageUtil.startActivity(CenterActivity.this, navBean, ZerobookUtil.getPage("/bindPhone.htm"));
                            alertView.dismiss();
                        }
                    });
                    alertView.show();
                }
            }

            @Override
            public void onError(boolean noWifi) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Passes 0 to ActivityUtil.finish, while CenterDynamicActivity and IndexCourseSortActivity
        // pass 2.
        ActivityUtil.finish(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ActivityUtil.onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return ActivityUtil.onKeyDown(keyCode, event, this);
    }

    /**
     * Kept here for ActivityUtil through the CloseListen getter and setter, and null until it is
     * set.
     */
    ConfirmView closeTip = null;

    @Override
    public ConfirmView getCloseTip() {
        return closeTip;
    }

    @Override
    public void setCloseTip(ConfirmView closeTip) {
        this.closeTip = closeTip;
    }

    @Override
    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public String[] getTabUrls() {
        return tabUrls;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }
}
