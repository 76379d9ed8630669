/*
 * Exposes native actions to the JavaScript of a ZerobookWebView page: navigation, clipboard, phone
 * calls, course-file download and open, Alipay and WeChat payment, sharing, video playback,
 * posting, homework screens and app information. Each annotated method is called on the WebView's
 * JavaScript bridge thread, not the UI thread, so most of them post their work to the view before
 * touching dialogs, views or activities. Results go back to the page by loading a
 * "javascript:fn(...)" URL, where fn is a function name the page passed in. All methods share the
 * context and webView fields set by the constructor, and several cast context to a specific
 * activity type.
 */
package net.quatenex.zerobook_android.js;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import net.quatenex.zerobook.common.business.manager.VersionManager;
import net.quatenex.zerobook.common.business.service.AlipayService;
import net.quatenex.zerobook.common.business.service.WXPayService;
import net.quatenex.zerobook.common.business.view.BaseWebView;
import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.util.ConfirmUtil;
import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.FileOpenUtil;
import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook.common.util.JsonUtil;
import net.quatenex.zerobook.common.util.NetworkUtil;
import net.quatenex.zerobook.common.util.NotifyUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.RewardChargeActivity;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.award.PracticeAwardActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.detail.PracticeDetailsActivity;
import net.quatenex.zerobook_android.listener.PermissionsCallback;
import net.quatenex.zerobook_android.threadpool.ThreadPoolProxyFactory;
import net.quatenex.zerobook_android.util.CourseFileDownloadUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.PermissionWrap;
import net.quatenex.zerobook_android.util.TaskUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.util.share.ShareUtil;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoCallBack;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;
import net.quatenex.zerobook_android.view.contentView.WebContentView;
import net.quatenex.zerobook_android.view.webview.ZerobookWebView;

import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.VPUtils;

/**
 * JS接口类
 */
public class WebAppInterface {
    private static final String TAG = "WebAppInterface";
    /**
     * Host used to show dialogs and start activities; methods cast it to Activity, WebActivity or
     * CenterActivity, so those calls need that kind of host.
     */
    Context context;
    ZerobookWebView webView;

    /**
     * The cast throws ClassCastException for any BaseWebView that is not a ZerobookWebView; a null
     * view passes the cast, and the methods that check webView then do nothing.
     */
    public WebAppInterface(Context context, BaseWebView webView) {
        this.context = context;
        this.webView = (ZerobookWebView) webView;
    }

    /**
     * 返回上一页
     */
    @JavascriptInterface
    public void pageBack() {
        if (webView != null) {
            // Posted because finish and setResult must run on the UI thread, not the bridge thread
            // that invoked this method.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // For a reward-charge host, the result is set before finish so the caller
                    // receives RESULT_OK with "store" set to "zb"; any other host finishes without
                    // setting a result.
                    if (webView.getActivity() instanceof RewardChargeActivity) {
                        // 从打赏返回页面，参数要返回："store"=="zb"
                        Bundle params = new Bundle();
                        params.putString("store", "zb");
                        Intent intent = new Intent();
                        intent.putExtras(params);
                        webView.getActivity().setResult(Activity.RESULT_OK, intent);
                    }
                    webView.getActivity().finish();
                }
            });
        }
    }

    /**
     * 头像上传
     */
    @JavascriptInterface
    public void editAvatar(final String avatarUrl) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    PageUtil.startAvatarActivity(avatarUrl, context);
                }
            });
        }
    }

    /**
     * 复制内容
     */
    @JavascriptInterface
    @SuppressLint("NewApi")
    public void clipboard(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Runs directly on the bridge thread and uses the application-wide context from
            // ContextUtil rather than the field; below API 11 the call does nothing.
            ClipboardManager clipboard = (ClipboardManager) ContextUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
    }

    /**
     * 拨打电话
     */
    @JavascriptInterface
    public void telCall(final String phoneNumber, final String fn) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The flow is a confirm dialog showing the number, then a permission request
                    // on OK, then the call; Cancel only closes the dialog and never invokes fn.
                    final ConfirmView confirmView = new ConfirmView(context);
                    confirmView.setContentMsg(phoneNumber);
                    confirmView.setOkBtnName("呼叫");
                    confirmView.setOkBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PermissionWrap.requestCall(new PermissionsCallback() {
                                @Override
                                public void onGranted() {
                                    // 直接拨打该号码
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Permission is checked again inside onGranted, so fn gets
                                    // true only when the call activity was actually started, and
                                    // false otherwise.
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                        webView.getActivity().startActivity(intent);
                                        // fn is inserted into the URL as-is, so it must be a plain
                                        // function name the page can reach globally.
                                        webView.loadUrl("javascript:" + fn + "(true);");
                                    } else {
                                        webView.loadUrl("javascript:" + fn + "(false);");
                                    }
                                    confirmView.dismiss();
                                }

                                @Override
                                public void onDenied() {
                                    // On denial the user is shown why the permission is needed,
                                    // the page is told false, and the dialog is closed as in the
                                    // granted path.
                                    ConfirmUtil.showPermission(context, "拨打电话");
                                    webView.loadUrl("javascript:" + fn + "(false);");
                                    confirmView.dismiss();
                                }

                            });
                        }
                    });
                    confirmView.setCancelBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmView.dismiss();
                        }
                    });
                    confirmView.show();
                }
            });
        }
    }

    /**
     * 帖子转发
     */
    @JavascriptInterface
    public void saveTheme(final String groupId) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    PageUtil.startThemeActivity(groupId, context);
                }
            });
        }
    }

    /**
     * 评论主贴
     */
    @JavascriptInterface
    public void replyTheme(final String name, final String showSoftInput, final String fn) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ((WebContentView) webView.getContentView()).replyTheme(name, Boolean.valueOf(showSoftInput), fn);
                }
            });
        }
    }

    /**
     * 隐藏回复输入框
     */
    @JavascriptInterface
    public void hideReplyInput(final String isSuccess, final String fn) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ((WebContentView) webView.getContentView()).hideReplyInput(Boolean.parseBoolean(isSuccess), fn);
                }
            });
        }
    }

    @JavascriptInterface
    public void isDownloadCourseFile(String fileName, String userId, String fn) {
        // The path check runs first and short-circuits, so the file lookup is never made for a
        // name outside the courseFile folder; such a name reports false.
        boolean isExits = isCourseFilePath(userId, fileName) && FileUtil.isExists("/courseFile/" + userId + "/" + fileName);
        // JSONObject.quote turns the name into a JavaScript string literal with quotes escaped,
        // e.g. a"b.pdf becomes "a\"b.pdf", so fn receives (exists, name).
        final String javascript = "javascript:" + fn + "(" + isExits + "," + JSONObject.quote(fileName) + ");";
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(javascript);
                }
            });
        }
    }

    /**
     * 下载课件中心的文件
     */
    @JavascriptInterface
    public void downloadCourseFile(final String fileName, final String fileUrl, final String userId, final String fn) {
        // A rejected path returns with no callback to fn.
        if (!isCourseFilePath(userId, fileName)) {
            return;
        }
        boolean isExits = FileUtil.isExists("/courseFile/" + userId + "/" + fileName);
        // An existing file is opened at once from the bridge thread; otherwise the download helper
        // is started on the UI thread and is given fn to report through.
        if (isExits) {
            File file = FileUtil.getFile("/courseFile/" + userId + "/" + fileName);
            FileOpenUtil.openFile(context, file.getAbsolutePath());
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    CourseFileDownloadUtil.download(FileUtil.BASE_DIR + "/courseFile/" + userId + "/" + fileName, ZerobookUtil.getUploadFileUrl(fileUrl), webView, fn);
                }
            });
        }
    }

    /**
     * 下载文件列表
     */
    @JavascriptInterface
    public void downloadCourseFileList(final String fileName, final String fileUrl, final String fileId, final String userId, final String fn) {
        if (!isCourseFilePath(userId, fileName)) {
            return;
        }
        final boolean isExits = FileUtil.isExists("/courseFile/" + userId + "/" + fileName);
        if (isExits) {
            File file = FileUtil.getFile("/courseFile/" + userId + "/" + fileName);
            FileOpenUtil.openFile(context, file.getAbsolutePath());
        } else {
            // Unlike downloadCourseFile, the download is handed to the download thread pool and
            // also receives fileId, so the page can tell which list entry finished.
            ThreadPoolProxyFactory.getDownLoadThreadPoolProxy().submit(new Runnable() {
                @Override
                public void run() {
                    CourseFileDownloadUtil.download(FileUtil.BASE_DIR + "/courseFile/" + userId + "/" + fileName, ZerobookUtil.getUploadFileUrl(fileUrl), webView, fn, fileId);
                }
            });
        }
    }

    /**
     * Returns true only when userId/fileName resolves strictly inside BASE_DIR/courseFile.
     * Canonical paths resolve ".", ".." and symbolic links, so userId "7" with fileName "../../x"
     * lands outside the base and fails. Appending the separator rejects the base itself (both
     * parts empty) and siblings such as "courseFile2". A null part becomes the literal segment
     * "null". Any IOException while resolving counts as outside.
     */
    private static boolean isCourseFilePath(String userId, String fileName) {
        try {
            File base = new File(FileUtil.BASE_DIR + "/courseFile").getCanonicalFile();
            File target = new File(base, userId + "/" + fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void refreshConfig() {
        // 刷新配置
        TaskUtil.hasInit = false;
        TaskUtil.startAync();
    }

    /**
     * 获取个推 ClientId
     */
    @JavascriptInterface
    public void getGeTuiClientId(String fn) {
        // The stored id is read on the bridge thread and placed inside single quotes without
        // escaping; only the page callback is posted.
        final String javascript = "javascript:" + fn + "('" + DataUtil.getData("ge_tui_client_id") + "');";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(javascript);
            }
        });
    }

    /**
     * 调用支付宝支付方法
     */
    @JavascriptInterface
    public void alipay(String orderInfo, String payType) {
        try {
            // The context must be an Activity; a failed cast or any error from the service is only
            // printed, and no callback is sent from here.
            AlipayService.pay(orderInfo, payType, (Activity) context, webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用微信支付接口
     */
    @JavascriptInterface
    public void wechatPay(String json, final String fn) {
        // Checks run in order: WeChat not installed, blank input, unparsable input. The first
        // reports a JavaScript object, the parse failure reports a JSON string in single quotes,
        // and blank input reports nothing, so the page handler must accept both forms.
        if (!WXPayService.isWXAppInstalled(context)) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + fn + "({\"status\":\"fail\",\"msg\":\"未安装\"});");
                }
            });
            return;
        }
        if (ValidateUtil.isBlank(json)) {
            return;
        }
        JSONObject payJson = null;
        try {
            payJson = JsonUtil.parseJson(json);
        } catch (JSONException e) {
            LogUtil.error(e, WebAppInterface.class);
        }
        if (payJson == null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + fn + "('{\"status\":\"fail\",\"msg\":\"json解析失败\"}');");
                }
            });
            return;
        }
        try {
            WXPayService.pay(context, payJson);
            // The listener is registered after the pay request and relays the "status" and "msg"
            // entries it receives to fn; a non-String value in the map throws ClassCastException
            // inside the listener.
            NotifyUtil.getInstance().register("PAY_WECHAT", new NotifyUtil.NotifyListen() {
                @Override
                public void run(Map<String, Object> map) {
                    final String status = (String) map.get("status");
                    final String msg = (String) map.get("msg");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + fn + "('{\"status\":\"" + status + "\",\"msg\":\"" + msg + "\"}');");
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Any exception from starting payment or registering the listener is reported to fn as
            // a failure with a fixed message.
            e.printStackTrace();
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + fn + "('{\"status\":\"fail\",\"msg\":\"支付失败\"}');");
                }
            });
        }
    }

    /**
     * 启动 Pelbezo 课堂
     */
    @JavascriptInterface
    public void startWxb(String json) {
        try {
            // A parse failure throws JSONException, which is caught below and logged by its
            // message only.
            JSONObject params = JsonUtil.parseJson(json);
            JSONObject operateJson = params.optJSONObject("operateJson");
            if (operateJson != null) {
                // JSONObject.put accepts any object, so the live context is handed over in memory
                // under "activity"; it is not meant to be serialized as JSON text.
                operateJson.put("activity", context);
            }
            // The callback ignores code and data, so the page gets no result from this call.
            PelbezoUtil.start(params, new PelbezoCallBack() {
                @Override
                public void run(String code, String data) {
                }
            });
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
    }

    @JavascriptInterface
    public void toReload() {
        // Posted so the reload runs on the UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.toReload();
            }
        });
    }

    @JavascriptInterface
    public void share(final String jsonStr) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Blank or unparsable input is dropped silently after the post; both checks
                    // run on the UI thread.
                    if (ValidateUtil.isBlank(jsonStr)) {
                        return;
                    }
                    JSONObject json = null;
                    try {
                        json = JsonUtil.parseJson(jsonStr);
                    } catch (JSONException e) {
                        LogUtil.error(e, WebAppInterface.class);
                    }
                    if (json == null) {
                        return;
                    }
                    ShareUtil.showShare(context, json);
                }
            });
        }
    }

    @JavascriptInterface
    public void startVideo(final String videoTitle, final String videoUrl) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Off Wi-Fi, playback starts only when the user presses the OK button; on
                    // Wi-Fi it starts at once.
                    if (!NetworkUtil.isWifi(context)) {
                        final ConfirmView confirmView = new ConfirmView(context);
                        confirmView.setContentMsg("播放将消耗流量，是否继续播放？");
                        confirmView.setCancelBtnName("取消播放");
                        confirmView.setOkBtnName("继续播放");
                        confirmView.setCancelBtnName("取消播放");
                        confirmView.setOkBtnName("继续播放");
                        confirmView.setOkBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmView.cancel();
                                PageUtil.startVideo(videoTitle, videoUrl, context);
                            }
                        });
                        confirmView.show();
                    } else {
                        PageUtil.startVideo(videoTitle, videoUrl, context);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void startLearningVideo(String json) {
        // The values are final locals so the anonymous classes below can capture them; because the
        // catch block returns, the compiler knows each one is assigned once the try completes.
        final String videoTitle;
        final String videoUrl;
        final long videoId;
        final long vodId;
        final long timeInterval;
        final String vodType;
        try {
            // Parsing happens on the bridge thread before posting; getString and getLong throw if
            // any of the six keys is missing or has the wrong type, so the whole request is
            // dropped with a log.
            JSONObject jsonObject = new JSONObject(json);
            videoTitle = jsonObject.getString("videoTitle");
            videoUrl = jsonObject.getString("videoUrl");
            videoId = jsonObject.getLong("videoId");
            vodId = jsonObject.getLong("vodId");
            timeInterval = jsonObject.getLong("timeInterval");
            vodType = jsonObject.getString("vodType");

        } catch (Exception e) {
            LogUtil.error(e, WebAppInterface.class);
            return;
        }
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtil.isWifi(context)) {
                        final ConfirmView confirmView = new ConfirmView(context);
                        confirmView.setContentMsg("播放将消耗流量，是否继续播放？");
                        confirmView.setCancelBtnName("取消播放");
                        confirmView.setOkBtnName("继续播放");
                        confirmView.setCancelBtnName("取消播放");
                        confirmView.setOkBtnName("继续播放");
                        confirmView.setOkBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmView.cancel();
                                // The arguments go in the order videoId, timeInterval, vodId,
                                // vodType, which is not the order they were read in.
                                PageUtil.startLearningVideo(videoTitle, videoUrl, context, videoId, timeInterval, vodId, vodType);
                            }
                        });
                        confirmView.show();
                    } else {
                        PageUtil.startLearningVideo(videoTitle, videoUrl, context, videoId, timeInterval, vodId, vodType);
                    }
                }
            });
        }
    }


    /**
     * 发布动态
     */
    @JavascriptInterface
    public void publishDynamic(final String type) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The type string picks the screen; a type matching none of the five branches
                    // does nothing. The numeric arguments below are passed through unchanged.
                    if ("text".equals(type)) {
                        PageUtil.startDynamicActivity(context, null);
                    } else if ("photo".equals(type)) {
                        PermissionWrap.requestStorage(new PermissionsCallback() {
                            @Override
                            public void onGranted() {
                                PageUtil.startAlbumActivity(context, 9, 32);
                            }

                            @Override
                            public void onDenied() {
                                ConfirmUtil.showPermission(context, "读写手机存储");
                            }
                        });

                    } else if ("video".equals(type)) {
                        PermissionWrap.requestStorage(new PermissionsCallback() {
                            @Override
                            public void onGranted() {
                                PageUtil.startVideoActivity(context, 1, 48);
                            }

                            @Override
                            public void onDenied() {
                                ConfirmUtil.showPermission(context, "读写手机存储");
                            }
                        });

                    } else if ("shot".equals(type)) {
                        PermissionWrap.requestCameraAndStorage(new PermissionsCallback() {
                            @Override
                            public void onGranted() {
                                // The Uri returned for the camera shot is handed to the host
                                // activity; any host that is not a CenterActivity must be a
                                // WebActivity or the cast fails.
                                Uri imageUri = PageUtil.startMediaPhoto(context, 16);
                                if (context instanceof CenterActivity) {
                                    ((CenterActivity)context).setPhotoUri(imageUri);
                                } else {
                                    ((WebActivity)context).setPhotoUri(imageUri);
                                }
                            }

                            @Override
                            public void onDenied() {
                                ConfirmUtil.showPermission(context, "相机和读写手机存储");
                            }
                        });

                    } else if("talk".equals(type)){
                        // 说一说
                        PageUtil.startCreateTalk(context);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void changeStatusBarColor(final String color) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Only these four names change the background, e.g. "red" sets rgb(248, 93,
                    // 107), which is 0xFFF85D6B; any other value leaves it unchanged. The context
                    // must be a WebActivity.
                    if ("red".equals(color)) {
                        ((WebActivity) context).getContentView().setBackgroundColor(Color.rgb(248, 93, 107));
                    } else if ("blue".equals(color)) {
                        ((WebActivity) context).getContentView().setBackgroundColor(Color.rgb(84, 166, 252));
                    } else if ("purple".equals(color)) {
                        ((WebActivity) context).getContentView().setBackgroundColor(Color.rgb(113, 128, 245));
                    } else if ("white".equals(color)) {
                        ((WebActivity) context).getContentView().setBackgroundResource(R.color.zb_web_nav_color_white);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void about(final String fn) {
        // Built on the bridge thread; a JSONException is only printed, so the object may lack a
        // key. It is inserted as an object literal, e.g. fn "cb" loads
        // javascript:cb({"version":...,"wxbVersion":...});
        final JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("version", VersionManager.getLocalVersion());
            dataJson.put("wxbVersion", VPUtils.getAppVersionCode(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + fn + "(" + dataJson.toString() + ");");
                }
            });
        }
    }

    /**
     * 是否是企业版
     */
    @JavascriptInterface
    public boolean corpAppType() {
        // Unlike the callback-based methods, this returns straight to the calling JavaScript as a
        // boolean.
        return DataUtil.getBoolean("is_Enterprise_Version");
    }

    /**
     * 从web页面进入作业
     */
    @JavascriptInterface
    public void startHomework(String json) {
        // The opt* getters supply defaults for missing keys: id 0, empty strings, false and 0L, so
        // a partial JSON still opens the practice screen. The activity is started directly from
        // the bridge thread.
        try {
            JSONObject jsonObject = new JSONObject(json);
            // 作业ID
            int practiceId = jsonObject.optInt("id");
            // 作业名称
            String title = jsonObject.optString("exerTitle");
            // 作业类型
            String exerModel = jsonObject.optString("exerModel");
            // 本单元任务是否未开始
            boolean sfNobegin = jsonObject.optBoolean("sfNobegin");
            // 判断本作业是否完成？
            boolean sfFinish = jsonObject.optBoolean("sfFinish");
            long deadLine = jsonObject.optLong("deadLine");
            long subDeadLine = jsonObject.optLong("subDeadLine");

            // A positive subDeadLine replaces deadLine with a time relative to now, e.g.
            // subDeadLine 600000 gives now plus ten minutes whatever deadLine held; zero or
            // negative keeps deadLine.
            if (subDeadLine > 0) {
                // 相对时间，从当前时间算起
                deadLine = System.currentTimeMillis() + subDeadLine;
            }
            boolean timeOut = jsonObject.optBoolean("timeOut");
            PageUtil.startPractice(context, practiceId, exerModel, sfNobegin, sfFinish, 0, title, timeOut, deadLine);

        } catch (Exception e) {
            LogUtil.error(e, WebAppInterface.class);
            return;
        }
    }

    /**
     * 查看作业/报告
     */
    @JavascriptInterface
    public void viewHomework(String json) {
        Log.e(TAG, "viewHomework: " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // 作业ID
            int practiceId = jsonObject.optInt("id");
            // 作业名称
            String title = jsonObject.optString("exerTitle");
            // 作业类型
            String exerModel = jsonObject.optString("exerModel");
            // 批阅状态：NO_CORRECT 未批阅，CORRECTED 已批阅
            String correctStatus = jsonObject.optString("correctStatus");
            // 公布时机
            String showAnswersType = jsonObject.optString("showAnswersType");
            // 截止时间
            long deadLine = jsonObject.optLong("deadLine");
            // 是否已超时
            boolean timeOut = jsonObject.optBoolean("timeOut");

            // A timed-out practice always opens the practice screen with the not-started and
            // finished flags false and timeOut true, ignoring correctStatus and showAnswersType.
            if (timeOut) {
                PageUtil.startPractice(context, practiceId, exerModel, false, false, 0, title, true, deadLine);
                return;
            }

            boolean isAnswerPublished = false;
            // Only the exact value FINISHED_PUBLISH marks the answers as published.
            if (!TextUtils.isEmpty(showAnswersType) && showAnswersType.equals("FINISHED_PUBLISH")) {
                isAnswerPublished = true;
            }
            // NO_CORRECT opens the details screen only when answers are published and otherwise
            // shows a message; CORRECTED opens the report screen with the published flag as
            // "practice_type"; an empty or other status does nothing.
            if (!TextUtils.isEmpty(correctStatus)) {
                Intent intent;
                if (correctStatus.equals("NO_CORRECT")) {
                    if (isAnswerPublished) {// 答案已公布，可查看详情
                        intent = new Intent(context, PracticeDetailsActivity.class);
                        intent.putExtra("practice_id", practiceId);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "不公布答案的练习，无法查看详情", Toast.LENGTH_SHORT).show();
                    }
                } else if (correctStatus.equals("CORRECTED")) {// 进入报告页面
                    intent = new Intent(context, PracticeAwardActivity.class);
                    intent.putExtra("practice_id", practiceId);
                    intent.putExtra("practice_type", isAnswerPublished);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Any failure, including invalid JSON or an error starting a screen, is logged and the
            // call ends with no feedback to the page.
            LogUtil.error(e, WebAppInterface.class);
            return;
        }
    }
}
