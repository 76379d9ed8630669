/*
 * Downloads an apk from a URL and opens the system package installer on it. instalAsy first posts
 * through ContextUtil.post to show an optional cancellable progress dialog, then starts a
 * background thread running download(). That thread streams the response to a file and posts
 * progress to the dialog. When it finishes, it posts back either the install intent or a failure
 * toast. The cancel button sets a flag that the download loop and the completion step both read.
 */
package net.quatenex.zerobook.common.component.install;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.quatenex.zerobook.common.component.progress.FileDownloadProgressView;
import net.quatenex.zerobook.common.component.toast.ToastUtil;
import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;

/**
 * 下载安装包并打开系统安装界面。instalAsy可在任意线程调用，下载在后台线程进行。
 * The apk is saved under FileUtil.BASE_DIR + "/apk/" and handed to the installer through the
 * app's FileProvider (authority: package name + ".provider") from API 24 on.
 */
public class InstallManager {
    /**
     * Subdirectory under FileUtil's base directory where downloaded packages are written.
     */
    private static final String APK_DIR = "/apk/";

    private final Activity activity;
    private final String apkUrl;
    private final boolean showProgress;
    private FileDownloadProgressView progressView;
    /**
     * volatile because the cancel click writes it on the UI thread while the download thread reads
     * it.
     */
    private volatile boolean cancelled;

    /**
     * @param showProgress 是否显示下载进度框(可取消)
     */
    public InstallManager(Activity activity, String apkUrl, boolean showProgress) {
        this.activity = activity;
        this.apkUrl = apkUrl;
        this.showProgress = showProgress;
    }

    public void instalAsy() {
        ContextUtil.post(new Runnable() {
            @Override
            public void run() {
                // With no progress dialog (or a finishing activity), the download still runs;
                // there is simply no way to cancel it.
                if (showProgress && !activity.isFinishing()) {
                    progressView = new FileDownloadProgressView(activity);
                    progressView.show();
                    progressView.setOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelled = true;
                            progressView.dismiss();
                        }
                    });
                }
                // The network work runs on a new thread, started from inside the posted runnable,
                // after the progress dialog exists.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download();
                    }
                }).start();
            }
        });
    }

    private void download() {
        // The file name comes from the URL (see getFileName), so a later download of the same name
        // overwrites the earlier file.
        File apkFile = FileUtil.getFile(APK_DIR + getFileName());
        try {
            File dir = apkFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            try {
                int code = conn.getResponseCode();
                // Only 2xx responses are accepted; other codes go to the failure path, which
                // deletes the file and shows a toast.
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " " + apkUrl);
                }
                // getContentLength is -1 when the server sends no length; updateProgress handles
                // that case.
                final long total = conn.getContentLength();
                InputStream input = conn.getInputStream();
                OutputStream output = new FileOutputStream(apkFile);
                try {
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    long lastUpdate = 0;
                    int len;
                    while ((len = input.read(buffer)) > 0) {
                        // Cancellation is checked after each read, so at most one more buffer is
                        // read and that chunk is not written.
                        if (cancelled) {
                            break;
                        }
                        output.write(buffer, 0, len);
                        current += len;
                        // Progress is posted at most every 64 KB so the UI thread is not flooded.
                        if (current - lastUpdate >= 64 * 1024) {
                            lastUpdate = current;
                            updateProgress(total, current);
                        }
                    }
                    output.flush();
                } finally {
                    input.close();
                    output.close();
                }
            } finally {
                conn.disconnect();
            }
            // A cancelled download leaves a partial file, which is deleted and never installed.
            if (cancelled) {
                apkFile.delete();
                return;
            }
            // Installing needs the activity to start an intent, so it is posted back through
            // ContextUtil.post instead of running on this thread.
            ContextUtil.post(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    install(apkFile);
                }
            });
        } catch (Exception e) {
            LogUtil.error(e, InstallManager.class);
            // Failures include bad URLs, non-2xx codes and I/O errors; any partial file is
            // removed.
            apkFile.delete();
            ContextUtil.post(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    // No toast is shown after the user cancelled or once the activity is
                    // finishing.
                    if (!cancelled && !activity.isFinishing()) {
                        ToastUtil.error(activity, "下载失败，请稍后重试", null);
                    }
                }
            });
        }
    }

    private void updateProgress(final long total, final long current) {
        if (progressView != null) {
            progressView.post(new Runnable() {
                @Override
                public void run() {
                    // With an unknown length, the current count is passed as the total, so the bar
                    // shows full instead of dividing by -1.
                    progressView.updateProgress(total > 0 ? total : current, current);
                }
            });
        }
    }

    private void dismissProgress() {
        if (progressView != null && progressView.isShowing()) {
            progressView.dismiss();
        }
    }

    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From API 24 (N) on, the file is shared through FileProvider with a read grant; older
        // versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    private String getFileName() {
        String path = apkUrl;
        // The query string is cut off first, so a URL ending in "/files/app?x=1" yields "app". An
        // empty last segment (URL ending in "/") becomes "update", and ".apk" is added when
        // missing, giving "app.apk" or "update.apk".
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.length() == 0) {
            name = "update";
        }
        return name.endsWith(".apk") ? name : name + ".apk";
    }
}
