/*
 * Static helpers shared by the app's activities. The lifecycle hooks report pause and resume to
 * analytics, show a pending notification, act on a pending pay callback and start background
 * tasks. onActivityResult routes page-data, album, video and camera results. Two methods pick
 * transition animation pairs for closing and opening screens; others switch tabs on a new intent
 * and ask for confirmation before back closes a screen. The nested interfaces let a screen expose
 * its web view and URL, post runnables, and hold its exit dialog.
 */
package net.quatenex.zerobook_android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.zerobook.common.business.service.WXPayService;
import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.NotifyUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.constant.ZerobookConstant;
import net.quatenex.zerobook_android.entity.AlbumOpt;
import net.quatenex.zerobook_android.entity.ImageItem;
import net.quatenex.zerobook_android.enums.TabIndexEnum;
import net.quatenex.zerobook_android.view.webview.ZerobookWebView;

@SuppressWarnings("ALL")
public class ActivityUtil {
    private static final String TAG = "ActivityUtil";

    /**
     * Implemented by a screen so onResume can read its web view and stored URL and clear that URL.
     */
    public interface UrlListen {
        ZerobookWebView getWebView();

        String getUrl();

        void setUrl(String url);
    }

    /**
     * Same signatures as android.os.Handler's post and postDelayed, so a screen can offer its own
     * scheduler.
     */
    public interface HandlerListen {
        boolean post(Runnable callback);

        boolean postDelayed(Runnable callback, long delayMillis);
    }

    /**
     * A screen that asks before it closes keeps its close tip here, so one dialog is made per screen.
     */
    public interface CloseListen {
        ConfirmView getCloseTip();

        void setCloseTip(ConfirmView closeTip);
    }

    /**
     * Request codes passed when launching the camera, album or video picker; onActivityResult
     * dispatches on them.
     */
    public static final int REQUEST_CAPTURE = 16; //调用照相机
    public static final int REQUEST_PICK = 32;    //调用相册
    public static final int REQUEST_VIDEO = 48;    //视频

    //切换动画方式
    public static final int LEFT = 0;
    /**
     * Values for the way argument of finish and startActivityForResult; any other value leaves the
     * system's default transition.
     */
    public static final int RIGHT = 1;
    public static final int VERTICAL = 2;
    public static final int STAY = 3;
    public static final int ZOOM = 4;

    /**
     * Only reports the pause to analytics; listen and url are not read.
     */
    public static void onPause(Activity activity, UrlListen listen, String url) {
        MobclickAgent.onPause(activity);
    }

    public static void onResume(Activity activity, UrlListen listen) {
        MobclickAgent.onResume(activity);

        String url = null;

        // The stored URL is cleared only when one is set and the screen has a web view.
        if (!ValidateUtil.isBlank(listen.getUrl()) && listen.getWebView() != null) {
            listen.setUrl(null);
        }

        // A "notice_url" extra is shown through GeTuiUtil with the "id" extra and then removed, so
        // the next resume of the same intent does not show it again.
        Bundle bundle = activity.getIntent().getExtras();

        if (bundle != null) {
            url = bundle.getString("notice_url");
        }

        if (!ValidateUtil.isBlank(url)) {
            // bundle is non-null here, because url can only be non-blank after it was read from
            // the bundle.
            GeTuiUtil.showNotify(activity, url, bundle.getInt("id"));
            activity.getIntent().removeExtra("notice_url");
        }

        if (activity instanceof WebActivity) {
            // WXPayService.payCallback is a static flag. It is reset before use so the check runs
            // once. The page is asked to run OrderPay.checkResult and
            // rechargeAppleAmount.checkResult, and then the activity finishes.
            if (WXPayService.payCallback) {
                WXPayService.payCallback = false;
                WebActivity webActivity = (WebActivity) activity;
                webActivity.getContentView().getWebView().loadUrl("javascript:OrderPay.checkResult();");
                webActivity.getContentView().getWebView().loadUrl("javascript:rechargeAppleAmount.checkResult();");
                activity.finish();
            }
        }

        // ConfigUtil.initConfig sets hasInit back to false when the config asks for refreshAgain,
        // so the next resume starts the tasks again.
        if (!TaskUtil.hasInit) {
            TaskUtil.startAync();
        }
    }

    /**
     * Request code 1 is handled whatever the result code, as long as data comes back.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        Uri uri = null;
        // The result code is not checked for page data; a null data intent sends no notification.
        if (requestCode == ZerobookConstant.REQUEST_PAGE_DATA) {
            Map<String, Object> params = new HashMap<>();
            if (data != null) {
                Bundle extras = data.getExtras();
                params.put("data", extras.get("data"));
                NotifyUtil.getInstance(activity).notify(ZerobookConstant.NOTIFY_PAGE_DATA, params);
            }
        } else if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            // Album and video results only open the dynamic page with "photo" or "video"; nothing
            // is read from the result intent.
            PageUtil.startDynamicActivity(activity, "photo");
        } else if (requestCode == REQUEST_VIDEO && resultCode == Activity.RESULT_OK) {
            PageUtil.startDynamicActivity(activity, "video");
        } else if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK) {
            // The camera writes to a URI the activity stored before launching it. It is read back
            // and cleared, so a later result cannot reuse it. Any activity that is not a
            // CenterActivity is assumed to be a WebActivity.
            if (activity instanceof CenterActivity) {
                CenterActivity centerActivity = (CenterActivity) activity;
                uri = centerActivity.getPhotoUri();
                centerActivity.setPhotoUri(null);
            } else {
                WebActivity webActivity = (WebActivity) activity;
                uri = webActivity.getPhotoUri();
                webActivity.setPhotoUri(null);
            }

            if (uri != null) {
                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(uri.getPath());
                // The image is added to the shared AlbumOpt.selectImages list before the photo
                // page opens, so that page can find it there.
                AlbumOpt.selectImages.add(imageItem);
                PageUtil.startDynamicActivity(activity, "photo");
                // 最后通知图库更新
                ContextUtil.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + imageItem.getImagePath())));
            }
        }
    }

    /**
     * Applies the animation pair (incoming, outgoing) for a screen closing; it is meant to be
     * called right after Activity.finish(). LEFT and RIGHT use the opposite pairs to the ones used
     * when opening, so a screen opened with LEFT slides back out the way it came.
     */
    public static void finish(Activity activity, int way) {
        if (way == LEFT) {
            activity.overridePendingTransition(R.anim.zb_activity_out, R.anim.zb_activity_out_reset);
        } else if (way == RIGHT) {
            activity.overridePendingTransition(R.anim.zb_activity_in, R.anim.zb_activity_in_reset);
        } else if (way == VERTICAL) {
            activity.overridePendingTransition(R.anim.zb_activity_stay, R.anim.zb_activity_top_out);
        } else if (way == STAY) {
            activity.overridePendingTransition(R.anim.zb_activity_stay, R.anim.zb_activity_stay);
        }  else if (way == ZOOM) {
            activity.overridePendingTransition(R.anim.zb_activity_stay, R.anim.zb_activity_zoom_out);
        }
    }

    /**
     * Applies only the opening animation pair and starts nothing itself; it is meant to be called
     * right after starting the activity.
     */
    public static void startActivityForResult(Activity activity, int way) {
        if (way == LEFT) {
            activity.overridePendingTransition(R.anim.zb_activity_in, R.anim.zb_activity_in_reset);
        } else if (way == RIGHT) {
            activity.overridePendingTransition(R.anim.zb_activity_out, R.anim.zb_activity_out_reset);
        } else if (way == VERTICAL) {
            activity.overridePendingTransition(R.anim.zb_activity_bottom_in, R.anim.zb_activity_stay);
        } else if (way == STAY) {
            activity.overridePendingTransition(R.anim.zb_activity_stay, R.anim.zb_activity_stay);
        } else if (way == ZOOM) {
            activity.overridePendingTransition(R.anim.zb_activity_zoom_in, R.anim.zb_activity_stay);
        }
    }

    /**
     * A new intent to the tab screen switches to its "tabIndex" (a TabIndexEnum, as
     * CenterTabbarView reads it; Index when absent) and hands that tab its "url".
     */
    public static void onNewIntent(Intent intent, net.quatenex.zerobook_android.activity.CenterActivity activity) {
        // Replacing the stored intent makes later getIntent calls, such as onResume's "notice_url"
        // check, see the new extras.
        activity.setIntent(intent);
        TabIndexEnum tabIndex = (TabIndexEnum) intent.getSerializableExtra("tabIndex");
        if (tabIndex == null) {
            tabIndex = TabIndexEnum.Index;
        }
        activity.tabIndex(tabIndex, intent.getStringExtra("url"));
    }

    /**
     * Back asks before leaving: it shows the screen's close tip, whose ok button finishes the
     * screen. Back is always consumed; other keys are not.
     */
    public static <T extends Activity & CloseListen> boolean onKeyDown(int keyCode, KeyEvent event, final T activity) {
        // Keys other than back return false, so the caller's default handling goes on.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The dialog is built once and stored on the screen through setCloseTip. The ok listener
        // reads it back through getCloseTip to dismiss it before finishing.
        ConfirmView closeTip = activity.getCloseTip();
        if (closeTip == null) {
            closeTip = new ConfirmView(activity);
            closeTip.setTitleMsg("提示");
            closeTip.setContentMsg("确定要退出吗？");
            closeTip.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.getCloseTip().dismiss();
                    activity.finish();
                }
            });
            activity.setCloseTip(closeTip);
        }
        // A second back press while the dialog is up does not show it again.
        if (!closeTip.isShowing()) {
            closeTip.show();
        }
        return true;
    }
}
