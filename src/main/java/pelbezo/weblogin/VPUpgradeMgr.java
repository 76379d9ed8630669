/*
 * Checks a server ini file for a newer app version, asks the user on the main thread, then
 * downloads the APK with a progress dialog and hands it to the system installer. A worker thread
 * calls downLoadINI, then checkUpgrade, then doUpgrade when checkUpgrade returns true. setUIThread
 * must run on the main thread first, because both Handlers bind to the creating thread's Looper
 * and every later step posts to them. checkUpgrade posts a prompt and blocks in wait() on the
 * singleton until a dialog button listener sets m_bUserWantUpgrade and calls notify().
 */
package pelbezo.weblogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;

import pelbezo.common.BaseActivity;
import pelbezo.common.IniReader;
import pelbezo.common.VPFileProvider;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

// iMeeting新版本升级管理器(iMeeting新版本自动升级控制类)
public class VPUpgradeMgr {

    /**
     * Created eagerly, so getInstance never returns null; this same object is the monitor that
     * checkUpgrade waits on and the dialog listeners notify.
     */
    private static VPUpgradeMgr _instance = new VPUpgradeMgr();
    private VPUpgradeMgr(){
    }

    public static VPUpgradeMgr getInstance(){
        return _instance;
    }

    //Handler消息ID定义
    public static final int MTH_MsgID_ForceUpgrade = 1;//强制升级提示
    /**
     * Answered with two buttons; the choice is returned by checkUpgrade.
     */
    public static final int MTH_MsgID_NotifyUpgrade = 2;//有新版本，是否升级提示
    public static final int MTH_MsgID_DownloadStart = 3;//下载开始
    public static final int MTH_MsgID_DownloadProgress = 4;//下载进度
    public static final int MTH_MsgID_DownloadDone = 5;//下载完成

    /**
     * Posts from worker threads land here and run on the main thread, where dialogs may be shown.
     */
    private Handler m_MainThreadHandler;
    /**
     * Given to the APK downloader; its messages are forwarded to m_MainThreadHandler as
     * MTH_MsgID_DownloadProgress.
     */
    private Handler m_MainThreadProgressHandler;
    /**
     * Written by a button listener on the main thread before notify(), and read by checkUpgrade
     * after it wakes.
     */
    public boolean m_bUserWantUpgrade = false;//用户是否确认立即升级
    public boolean m_bUserMustUpgrade = false;//用户是否必须立即升级
    /**
     * Stops a second prompt from opening while one is up; only a button listener clears it.
     */
    public boolean m_bDlgboxShowing = false;//立即升级提示框是否显示时
    /**
     * Total size in bytes, taken from arg2 of each downloader progress message and used to size
     * the progress bar in KB.
     */
    private long m_APKFileLength;//新版本APK文件长度

    public static final String s_AndroidUpgradeTmpFileName = "android.ini";//自动升级配置文件下载后存放的文件名
    private String m_UpdateAPKFileName;//升级APK文件名名字
    private String m_UpdateAPKFilePathName;//新版APK本地存放文件名
    private String m_UpdateURLDir;//自动升级配置文件所在目录
    private String m_UpdateAPKURL;//升级APK完整URL
    /**
     * HTTP status of the last APK download, copied out of the downloader's one-element array.
     */
    public int m_nResponse = 0;//APK下载返回值
    /**
     * Starts at the epoch, so the first isUpgradeINIFileUsable call finds it older than an hour
     * and a download happens.
     */
    public Date m_lastUpgradeINIDownloadTime = new Date(0);//自动升级ini配置文件最后成功下载到本在地的时间

    //设置主线程handler
    public void setUIThread(){
        //创建Handler(主线程用)
        m_MainThreadProgressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Message 1 from the downloader carries bytes received so far in arg1 and total
                // bytes in arg2; the total is stored before forwarding so the progress branch can
                // size the bar.
                if (msg.what == 1) {//收到Downloader发来的进度消息更新进度条
                    int currentSize = msg.arg1;
                    m_APKFileLength = msg.arg2;
                    Message updMsg = m_MainThreadHandler.obtainMessage(MTH_MsgID_DownloadProgress, currentSize, msg.arg2);
                    m_MainThreadHandler.sendMessage(updMsg);
                }
            }
        };

        m_MainThreadHandler = new Handler() {
            //接收消息的
            @Override
            public void handleMessage(final Message msg) {

                super.handleMessage(msg);

                // Forced prompt has only an OK button; its listener wakes the waiting thread
                // without setting m_bUserWantUpgrade, since checkUpgrade returns true for this
                // case anyway.
                if(msg.what == MTH_MsgID_ForceUpgrade){//强制升级提示
                    DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            m_bUserWantUpgrade = false;
                            m_bDlgboxShowing = false;
                            // getInstance() returns the object that checkUpgrade synchronized on
                            // as this, so this notify() releases that wait().
                            synchronized (VPUpgradeMgr.this.getInstance()) {
                                VPUpgradeMgr.this.getInstance().notify();
                            }
                        }
                    };

                    // If a prompt is already open, no new dialog appears and no listener will fire
                    // for this request.
                    if(m_bDlgboxShowing == false) {
                        m_bDlgboxShowing = true;
                        iMeetingApp.getInstance().dialogBox("您目前的版本过低，需要立即升级到最新版本", "版本过低", "确定", okListener, null, null, null, null);
                    }
                }

                if(msg.what == MTH_MsgID_NotifyUpgrade){//是否进行新版本升级
                    // Cleared first so only a press of the upgrade button can make it true.
                    m_bUserWantUpgrade = false;
                    DialogInterface.OnClickListener doLoadListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            m_bUserWantUpgrade = true;
                            m_bDlgboxShowing = false;
                            synchronized (VPUpgradeMgr.this.getInstance()) {
                                VPUpgradeMgr.this.getInstance().notify();
                            }
                        }
                    };

                    DialogInterface.OnClickListener offLoadListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            m_bUserWantUpgrade = false;
                            m_bDlgboxShowing = false;
                            synchronized (VPUpgradeMgr.this.getInstance()) {
                                VPUpgradeMgr.this.getInstance().notify();
                            }
                        }
                    };

                    if(m_bDlgboxShowing == false) {
                        m_bDlgboxShowing = true;
                        iMeetingApp.getInstance().dialogBox("是否立即升级到最新版本", "有新版本", "升级", doLoadListener, "不升级", offLoadListener, null, null);
                    }
                }


                if(msg.what == MTH_MsgID_DownloadStart){//下载开始

                    // Built on the active activity; the max starts at 1, which the progress branch
                    // reads as not yet sized.
                    m_DownloadProgressDialog = new ProgressDialog(iMeetingApp.getInstance().m_pActiveActivity);
                    m_DownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    m_DownloadProgressDialog.setTitle("下载安装包");
                    m_DownloadProgressDialog.setMessage("下载进度:");
                    m_DownloadProgressDialog.setIcon(R.drawable.icon);
                    m_DownloadProgressDialog.setIndeterminate(false);
                    m_DownloadProgressDialog.setCancelable(false);
                    m_DownloadProgressDialog.setMax(1);
                    m_DownloadProgressDialog.show();
                }

                if(msg.what == MTH_MsgID_DownloadProgress){//下载进度
                    if(m_DownloadProgressDialog == null){
                        return;
                    }

                    // First progress message sets the max in KB; e.g. a 5,242,880-byte file gives
                    // max 5120, and 1,048,576 bytes received sets progress 1024.
                    if(m_DownloadProgressDialog.getMax() == 1) {
                        m_DownloadProgressDialog.setMax((int) m_APKFileLength / 1024);
                    }
                    m_DownloadProgressDialog.setProgress(msg.arg1/1024);
                }

                if(msg.what == MTH_MsgID_DownloadDone){//下载安装包完成，进行安装

                    // Done can arrive without a dialog, e.g. if the start message never built one,
                    // so the null check keeps dismiss from failing.
                    if(m_DownloadProgressDialog == null){
                        return;
                    }
                    m_DownloadProgressDialog.dismiss();
                    // Cleared so later progress messages for a finished download are dropped by
                    // the null check.
                    m_DownloadProgressDialog = null;
                }
            }
        };
    }

    //自动升级配置文件下载是否隔了很长时间，需要重新下载
    public boolean isUpgradeINIFileUsable() {
        Date tempDate = new Date();
        long diff = tempDate.getTime() - m_lastUpgradeINIDownloadTime.getTime();
        // Usable for one hour: downloaded 30 minutes ago gives diff 1,800,000, under 3,600,000, so
        // true; a negative diff from a clock set back counts as stale.
        if (diff < 3600*1000 && diff >= 0) {
            return true;
        }
        return false;
    }

    public boolean downLoadINI() {

        // Reused within the hour without touching the network; m_UpdateURLDir then keeps the value
        // from the last real download, and checkUpgrade builds the APK URL from it.
        if (isUpgradeINIFileUsable()){
            return true;
        }

        try {
            m_UpdateURLDir = VPWebLoginMgr.getInstance().getUpdateURLDir();
            // No upgrade directory configured means nothing to check, so the download is reported
            // as failed.
            if (m_UpdateURLDir.equals("")){
                return false;
            }
            if (!m_UpdateURLDir.endsWith("/")){
                m_UpdateURLDir += "/";
            }
            boolean bRet = doIniDownload(m_UpdateURLDir + s_AndroidUpgradeTmpFileName);
            return bRet;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    // WebService下载配置文件ini
    private boolean doIniDownload(String path) {
        // Same local path checkUpgrade reads back.
        String targetpath = VPUtils.getVPLocalDir("tmp") + s_AndroidUpgradeTmpFileName;

        // GB2312 is passed to the downloader as the file's character encoding.
        boolean bRet = pelbezo.common.VPUtils.downloadURL(path, targetpath, "GB2312");
        if (!bRet) {
            return false;
        }
        // Stamped only on success, so a failed download is retried on the next call instead of
        // being cached for an hour.
        m_lastUpgradeINIDownloadTime = new Date();
        return true;
    }

    //根据ini配置文件信息检查是否需要升级。
    public boolean checkUpgrade(){
        boolean bRet = false;
        try {
            // Reads the copy doIniDownload saved; downLoadINI must have succeeded at least once
            // before this runs.
            String iniFilePathName =pelbezo.common.VPUtils.getVPLocalDir("tmp") + s_AndroidUpgradeTmpFileName;
            pelbezo.common.IniReader ir = new pelbezo.common.IniReader(iniFilePathName);
            String APKFileName = ir.getValue("apkinfo", "APKFileName", "");
            String NewVersionName = ir.getValue("versioninfo", "NewVersionName", "");
            String NewVersionDesc = ir.getValue("versioninfo", "NewVersioncDescription", "");
            String NewVersionNotes = ir.getValue("versioninfo", "NewVersionNotes", "");
            // Missing keys read as 0, so a file without SupportVersionCode never forces an upgrade
            // and one without NewVersionCode never prompts.
            int NewVersionCode = ir.getIntValue("versioninfo", "NewVersionCode", 0);
            int nMinVersionCode = ir.getIntValue("versioninfo", "SupportVersionCode", 0);
            m_UpdateAPKURL = m_UpdateURLDir + APKFileName;
            // Only the last path segment is kept for the local copy, while the full name is still
            // used in the URL.
            m_UpdateAPKFileName = getLocalAPKFileName(APKFileName);

            int nCurVersionCode = iMeetingApp.getInstance().m_PackageInfoData.versionCode;
            m_bUserMustUpgrade = false;
            // E.g. current 10 with minimum 12 forces an upgrade; current 12 with minimum 10 and
            // new 15 only asks; current 15 does neither and returns false.
            if (nCurVersionCode < nMinVersionCode ){//当前版本低于最小版本,强制升级

                m_bUserMustUpgrade = true;

                Message msg = m_MainThreadHandler.obtainMessage(MTH_MsgID_ForceUpgrade, 0, 0);
                m_MainThreadHandler.sendMessage(msg);

                //等待MainThread从提示框线程唤醒。
                synchronized (this) {
                    // Blocks this worker thread until the OK listener calls notify(); an interrupt
                    // just ends the wait.
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                    }
                }
                // Forced upgrades report true whatever button closed the dialog.
                bRet = true;
            }else if (nCurVersionCode < NewVersionCode) {//要升级到NewVersionCode
                m_bUserWantUpgrade = false;

                Message msg = m_MainThreadHandler.obtainMessage(MTH_MsgID_NotifyUpgrade, 0, 0);
                m_MainThreadHandler.sendMessage(msg);

                //等待MainThread从提示框线程唤醒。
                synchronized (this) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                    }
                }
                // The user's choice, set by the pressed button's listener before it called
                // notify().
                bRet = m_bUserWantUpgrade;
            }
        }
        catch (IOException e) {
            // A read failure leaves bRet false, so no upgrade is attempted.
            e.printStackTrace();
        }
        return bRet;
    }

    //本地存放只使用APK文件名部分
    private static String getLocalAPKFileName(String APKFileName) {
        // File.getName keeps the text after the last separator, e.g. "dir/app.apk" gives
        // "app.apk"; "." and ".." give an empty name.
        String strName = new File(APKFileName).getName();
        if (strName.equals(".") || strName.equals("..")) {
            return "";
        }
        return strName;
    }

    public boolean doUpgrade(){
        if(VPUtils.isTVDevice()){
            // TV devices store the APK under getVPLocalDirEx with true; other devices use
            // getVPLocalDir.
            m_UpdateAPKFilePathName = VPUtils.getVPLocalDirEx("APKtmp", true) + m_UpdateAPKFileName;
        }else {
            m_UpdateAPKFilePathName = VPUtils.getVPLocalDir("APKtmp") + m_UpdateAPKFileName;
        }
        // Installation is attempted only after a download that both succeeded and returned HTTP
        // 200 or 206.
        boolean bRet = downLoadAPK(m_UpdateAPKURL, m_UpdateAPKFilePathName);
        if(bRet == false){
            return false;
        }
        bRet = installAPK(m_UpdateAPKFilePathName);
        return bRet;
    }

    //从webservices下载APK文件到本地缓存目录
    private boolean downLoadAPK(String apkUrl, String fileName) {

        //通知主线程显示下载进度条
        Message updMsg = m_MainThreadHandler.obtainMessage(MTH_MsgID_DownloadStart, 0, 0);
        // Posted before the download so the dialog exists when progress messages arrive.
        m_MainThreadHandler.sendMessage(updMsg);

        boolean bRet = false;
        // One-element array used as an out parameter for the HTTP status code.
        Integer[] nStatusCode = new Integer[1];
        nStatusCode[0] = 0;
        bRet = VPUtils.downloadURL2(apkUrl, fileName, nStatusCode, m_MainThreadProgressHandler);

        m_nResponse = nStatusCode[0];

        //允许下载完成，请求恢复内容,否则报错
        if(!(m_nResponse == HttpURLConnection.HTTP_OK || m_nResponse == HttpURLConnection.HTTP_PARTIAL)) {
            // Any status other than 200 or 206 fails the download even if downloadURL2 returned
            // true.
            bRet = false;
        }

        // Sent on success and failure alike so the progress dialog is always dismissed.
        Message doneMsg = m_MainThreadHandler.obtainMessage(MTH_MsgID_DownloadDone, 0, 0);
        m_MainThreadHandler.sendMessage(doneMsg);

        return bRet;
    }

    //进行安装.(指定文件)
    private  boolean installAPK(String filePathName) {

        // Installer is launched from the current activity; with none, installation is reported as
        // failed.
        Activity pActivity = iMeetingApp.getInstance().m_pCurrentActivity;
        if (pActivity == null) {
            return false;
        }

        Uri data = null;

        boolean bRet = true;

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(new File(filePathName));
            bRet = true;
        } else {

            String strAuthority = pelbezo.common.VPFileProvider.getAuthority("pelbezo.common.VPFileProvider");
            // Without a provider authority no content Uri can be built.
            if (strAuthority.isEmpty()) {
                return false;
            }
            File pFile = new File(filePathName);
            BaseActivity pCurActivity = iMeetingApp.getInstance().m_pCurrentActivity;
            try {
                data = pelbezo.common.VPFileProvider.getUriForFile(pCurActivity, strAuthority, pFile);
                bRet = true;
            } catch (Exception e) {
                e.printStackTrace();
                bRet = false;
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer read the content Uri; NEW_TASK allows starting it as its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);

        // The APK MIME type routes the intent to the package installer.
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        try {
            pActivity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // No app handles the intent, so the upgrade is reported as failed.
            bRet = false;
            e.printStackTrace();
        }
        // True means the installer was started, not that the app was installed.
        return bRet;
    }

    /**
     * Exists only between the start and done messages; the null checks in the progress and done
     * branches rely on this.
     */
    private ProgressDialog m_DownloadProgressDialog;
}
