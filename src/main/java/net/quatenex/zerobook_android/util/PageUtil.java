/*
 * Turns navigation requests into Android Intents and starts the matching screens, each static
 * method filling a fixed set of extras for one target activity. The central startActivity takes a
 * NavEntity plus a url, rewrites some page urls to app route strings, and picks per target class
 * whether to consult the task stack, clear it or hand off to a list screen. That NavEntity comes
 * from NavUtil in the startWebActivity overloads, or is a default WebActivity entry when null. The
 * static currentPageUrl and currentPageReference are written by setCurrentPage and read by
 * startNoticeDetail, which reloads the recorded page in place instead of opening it again. Methods
 * that start for a result cast packageContext to Activity, so they need an Activity context.
 */
package net.quatenex.zerobook_android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTServiceManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.activity.business.AvatarActivity;
import net.quatenex.zerobook_android.activity.business.CenterDynamicActivity;
import net.quatenex.zerobook_android.activity.business.IndexCourseSortActivity;
import net.quatenex.zerobook_android.activity.business.PublishDynamicActivity;
import net.quatenex.zerobook_android.activity.business.PublishThemeActivity;
import net.quatenex.zerobook_android.activity.common.AlbumActivity;
import net.quatenex.zerobook_android.activity.common.PhotoViewActivity;
import net.quatenex.zerobook_android.activity.common.VideoActivity;
import net.quatenex.zerobook_android.activity.common.VideoWatchActivity;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.courseList.CourseListActivity;
import net.quatenex.zerobook_android.business.ui.activity.createTalk.CreateTalkActivity;
import net.quatenex.zerobook_android.business.ui.activity.dailyCourse.DailyCourseActivity;
import net.quatenex.zerobook_android.business.ui.activity.longin.BindPhone;
import net.quatenex.zerobook_android.business.ui.activity.longin.LoginActivity;
import net.quatenex.zerobook_android.business.ui.activity.longin.LoginPhone;
import net.quatenex.zerobook_android.business.ui.activity.longin.SetPassword;
import net.quatenex.zerobook_android.business.ui.activity.longin.SignUp;
import net.quatenex.zerobook_android.business.ui.activity.product.ProductDetailActivity;
import net.quatenex.zerobook_android.business.ui.activity.video.InteractiveVideoActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.EnrollOutsideCourseActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.create.CreateMeetActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.detail.MeetDetailActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.find.FindMeetActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.participant.MeetParticipantActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.PracticeActivity;
import net.quatenex.zerobook_android.constant.ZerobookConstant;
import net.quatenex.zerobook_android.enums.NavStyleEnum;
import net.quatenex.zerobook_android.enums.NavTypeOption;
import net.quatenex.zerobook_android.view.contentView.BaseContentView;

/**
 * 页面跳转并传递参数的操作
 */

public class PageUtil {
    private static final String TAG = "PageUtil";

    // 当前WebView的URL路径
    private static String currentPageUrl;

    // 当前WebView的容器界面
    private static WeakReference<BaseContentView> currentPageReference;

    /**
     * 启动Activity
     */
    public static void startActivity(Context packageContext, NavEntity nav, String url) {
        // With no NavEntity the page opens in WebActivity with the White nav style; url must be
        // non-null here, since each white_list entry is tested with url.contains.
        if (null == nav) {
            nav = new NavEntity();
            nav.setActivity(WebActivity.class);
            nav.setNavStyle(NavStyleEnum.White);

            // white_list is a stored string set. When any entry is a substring of url, the nav
            // type becomes Header OR TitleWhithBlack, a bitwise union of the two option values;
            // several matches just set the same value again, and no match leaves the nav type
            // NavEntity starts with.
            Set<String> white = DataUtil.getStringSet("white_list");
            if (white != null && white.size() > 0) {
                for (String str : white) {
                    if (url.contains(str)) {
                        nav.setNavType(NavTypeOption.Header.getValue() | NavTypeOption.TitleWhithBlack.getValue());
                    }
                }
            }

        }
        Log.e(TAG, "startActivity: " + url);
        // The NavEntity fields are copied into the tabIndex, navStyle and navType extras for the
        // target activity to read.
        Intent intent = new Intent();
        intent.setClass(packageContext, nav.getActivity());
        intent.putExtra("tabIndex", nav.getTabIndex());
        intent.putExtra("navStyle", nav.getNavStyle());
        intent.putExtra("navType", nav.getNavType());

        // A url containing /bindPhone.htm gets the same extras that bindPhone sets: is_from_person
        // false and bind_type bind_phone.
        if(url.contains("/bindPhone.htm")) {
            intent.putExtra("is_from_person", false);
            intent.putExtra("bind_type", "bind_phone");
        }
        // Some page urls are swapped for app route strings in the url extra, matched by substring
        // in this order so the first match wins. For example, a url containing
        // /corpClassroom/corpVod.htm is sent as /course/attendEleVideo, and any other url is sent
        // unchanged.
        if(url.contains("/classroom/personalSfExpireVodList.htm")){
            intent.putExtra("url", "/course/attendVideo");
        }else if(url.contains("/corpClassroom/corpVod.htm")){
            intent.putExtra("url", "/course/attendEleVideo");
        }else if(url.contains("/course/attendCourse.htm")){
            intent.putExtra("url", "/course/attendCourse.htm");
        }else if(url.contains("/corpClassroom/optionalOpenCourse.htm")){
            intent.putExtra("url", "/course/attendCompCourse.htm");
        }else intent.putExtra("url",url);

        // For WebActivity, ActivityTaskUtil.popActivityTop(url) is asked first, and when it
        // returns true no new activity is started for this url.
        if (nav.getActivity() == WebActivity.class) {
            if(ActivityTaskUtil.getInstance().popActivityTop(url)) {
                return;
            }
            packageContext.startActivity(intent);
        } else if (nav.getActivity() == CenterActivity.class) {
            // CenterActivity is started only after removeAllActivityFromStack has run.
            ActivityTaskUtil.getInstance().removeAllActivityFromStack();
            packageContext.startActivity(intent);
        } else if (nav.getActivity() == EnrollOutsideCourseActivity.class) {
            ActivityTaskUtil.getInstance().removeAllActivityFromStack();
        } else if (nav.getActivity() == CourseListActivity.class) {
            // For CourseListActivity the intent built above is not used. After the stack is
            // cleared, the live or video list helper builds its own intent with empty sort values,
            // and a url matching neither path starts nothing.
            ActivityTaskUtil.getInstance().removeAllActivityFromStack();
            if (url.contains("/openCourseListApp.htm")) {
                startLiveListActivity(packageContext, "", "");
            } else if (url.contains("/openVodListApp.htm")) {
                startVideoListActivity(packageContext,"");
            }
        } else {
            packageContext.startActivity(intent);
        }
    }

    /**
     * 启动Activity
     * @param packageContext
     * @param cls
     */
    public static void startActivity(Context packageContext, Class<?> cls) {
        Intent intent = new Intent(packageContext, cls);
        packageContext.startActivity(intent);
    }



    public static void startWebActivity(Context packageContext, String nav, String params) {
        // The nav bean is looked up by the bare nav string, while params are appended by
        // UrlUtil.addParams to the page address from ZerobookUtil.getPage(nav). A null bean makes
        // startActivity fall back to the default WebActivity entry.
        startActivity(packageContext, NavUtil.getNavBean(nav), UrlUtil.addParams(ZerobookUtil.getPage(nav), params));
    }

    public static void startWebActivity(Context packageContext, String nav) {
        // nav itself is passed on as the url, so the same text is both the nav lookup key and the
        // address.
        startActivity(packageContext, NavUtil.getNavBean(nav), nav);
    }

    //启动Tab中心页
    public static void startCenterActivity(Context packageContext, int tabIndex) {
        Intent intent = new Intent();
        intent.setClass(packageContext, CenterActivity.class);
        intent.putExtra("tabIndex", tabIndex);
        ActivityTaskUtil.getInstance().removeAllActivityFromStack();
        packageContext.startActivity(intent);
    }

    //启动Tab中心页传递url
    public static void startCenterActivity(Context packageContext, int tabIndex, String url) {
        // Same as the two-argument version, but the url extra is added only for a non-empty url,
        // so null or empty input leaves the receiver with no url key.
        Intent intent = new Intent();
        intent.setClass(packageContext, CenterActivity.class);
        intent.putExtra("tabIndex", tabIndex);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
        ActivityTaskUtil.getInstance().removeAllActivityFromStack();
        packageContext.startActivity(intent);
    }

    //启动发布话题页
    public static void startThemeActivity(String groupId, Context packageContext){
        Intent intent = new Intent();
        intent.setClass(packageContext, PublishThemeActivity.class);
        intent.putExtra("groupId", groupId);
        packageContext.startActivity(intent);
    }

    //启动发布动态页面
    public static void startDynamicActivity(Context packageContext, String type){
        Intent intent = new Intent();
        intent.setClass(packageContext, PublishDynamicActivity.class);
        intent.putExtra("type", type);
        packageContext.startActivity(intent);
    }

    //启动发布动态的选择页(文字、相册、视频、拍照)
    public static void startPublishDynamic(Context packageContext){
        Intent intent = new Intent(packageContext, CenterDynamicActivity.class);
        packageContext.startActivity(intent);
        // CenterDynamicActivity leaves with the VERTICAL animation, so it comes in with it.
        if (packageContext instanceof Activity) {
            ActivityUtil.startActivityForResult((Activity) packageContext, ActivityUtil.VERTICAL);
        }
    }

    //启动选择课程分类
    public static void startIndexCourseSort(Context packageContext, ArrayList<String> sortNames){
        // packageContext must be an Activity. The chosen position comes back under request code 1,
        // which ActivityUtil.onActivityResult sends out as the "data" of notifyPageData.
        Intent intent = new Intent(packageContext, IndexCourseSortActivity.class);
        intent.putStringArrayListExtra("sortNames", sortNames);
        ((Activity) packageContext).startActivityForResult(intent, ZerobookConstant.REQUEST_PAGE_DATA);
        ActivityUtil.startActivityForResult((Activity) packageContext, ActivityUtil.VERTICAL);
    }

    //启动头像放大显示
    public static void startAvatarActivity(String avatarUrl,Context packageContext){
        Intent intent = new Intent();
        intent.setClass(packageContext, AvatarActivity.class);
        intent.putExtra("avatarUrl", avatarUrl);
        packageContext.startActivity(intent);
    }

    /**
     * Delegates with relationId 0.
     */
    public static void startVideo(String VideoTitle, String VideoUrl, Context packageContext){
        startVideo(VideoTitle, VideoUrl,0,packageContext);
    }

    //启动视频观看
    public static void startVideo(String VideoTitle, String VideoUrl,long relationId, Context packageContext){
        Intent intent = new Intent(packageContext, VideoWatchActivity.class);
        intent.putExtra("videoTitle", VideoTitle);
        intent.putExtra("videoUrl", VideoUrl);
        intent.putExtra("relationId",relationId);
        packageContext.startActivity(intent);
    }

    //启动视频专题
    public static void startWeCourseVideo(String VideoTitle, String VideoUrl,long relationId,long weCourseId, Context packageContext){
        // Opens the same VideoWatchActivity as startVideo and adds the WeCourseId extra and the
        // playType extra set to WeCourse.
        Intent intent = new Intent(packageContext, VideoWatchActivity.class);
        intent.putExtra("videoTitle", VideoTitle);
        intent.putExtra("videoUrl", VideoUrl);
        intent.putExtra("relationId",relationId);
        intent.putExtra("WeCourseId",weCourseId);
        intent.putExtra("playType","WeCourse");
        packageContext.startActivity(intent);
    }


    //启动视频观看
    public static void startLearningVideo(String VideoTitle, String VideoUrl, Context packageContext,long VideoId,long TimeInterval,long vodId,String vodType){
        Intent intent = new Intent(packageContext, InteractiveVideoActivity.class);
        intent.putExtra("videoTitle", VideoTitle);
        intent.putExtra("videoUrl", VideoUrl);
        // The RecordTime extra holds its own key name as its value.
        intent.putExtra("RecordTime", "RecordTime");
        intent.putExtra("VideoId", VideoId);
        intent.putExtra("TimeInterval",TimeInterval);
        intent.putExtra("vodId",vodId);
        intent.putExtra("vodType",vodType);
        packageContext.startActivity(intent);
    }

    //开启拍照
    public static Uri startMediaPhoto(Context packageContext, int PHOTO_REQUEST_CODE){
        // The capture target is a file from FileUtil.getOutputMediaFile(1). On Android N and later
        // the camera gets a FileProvider content uri under the app's provider authority, with read
        // permission granted; earlier versions get the plain file uri.
        Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        File photo = FileUtil.getOutputMediaFile(1);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(packageContext, "net.quatenex.zerobook_android.provider", photo);
        }else {
            uri = Uri.fromFile(photo);
        }
        // With EXTRA_OUTPUT set, the camera writes to this uri and returns no image data, so
        // callers keep the returned uri to read the file in onActivityResult: it is the file's own
        // uri, whose getPath() is the file path (a content uri's path is not). packageContext must
        // be an Activity, or the cast below throws ClassCastException.
        intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        ((Activity)packageContext).startActivityForResult(intent2, PHOTO_REQUEST_CODE);
        return Uri.fromFile(photo);
    }

    //开启摄像头
    public static Uri startMediaRecorder(Context packageContext, int RECORDER_REQUEST_CODE){
        // Works like startMediaPhoto for video with getOutputMediaFile(2), but returns the uri
        // handed to the camera, so on N and later the caller gets a content uri rather than a file
        // uri.
        Intent intent2 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Uri uri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(packageContext, "net.quatenex.zerobook_android.provider", FileUtil.getOutputMediaFile(2));
        }else {
            uri = Uri.fromFile(FileUtil.getOutputMediaFile(2));
        }
        intent2.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        // EXTRA_VIDEO_QUALITY 0 asks the camera for low quality, and EXTRA_DURATION_LIMIT is in
        // seconds, so recordings are capped at 30 seconds.
        intent2.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent2.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
        ((Activity)packageContext).startActivityForResult(intent2, RECORDER_REQUEST_CODE);
        return uri;
    }


    //启动相册
    public static void startAlbumActivity(Context packageContext,int imageNum,int PHOTO_ALBUM_CODE){
        // imageNum goes to AlbumActivity and the result comes back under PHOTO_ALBUM_CODE; the
        // cast means packageContext must be an Activity.
        Intent intent = new Intent(packageContext, AlbumActivity.class);
        intent.putExtra("imageNum", imageNum);
        ((Activity)packageContext).startActivityForResult(intent, PHOTO_ALBUM_CODE);
    }

    //启动视频
    public static void startVideoActivity(Context packageContext, int videoNum, int Video_ALBUM_CODE){
        // videoNum goes to VideoActivity and the result comes back under Video_ALBUM_CODE;
        // packageContext must be an Activity.
        Intent intent = new Intent(packageContext, VideoActivity.class);
        intent.putExtra("videoNum", videoNum);
        ((Activity)packageContext).startActivityForResult(intent, Video_ALBUM_CODE);
    }

    //启动查看图片
    public static void startPhotoViewActivity(Context packageContext,String[] data,int position){
        Intent intent = new Intent(packageContext, PhotoViewActivity.class);
        intent.putExtra("photoUrls", data);
        // The position extra key is spelled postion, so the viewer must read it under that exact
        // spelling.
        intent.putExtra("postion", position);
        packageContext.startActivity(intent);
        // The cast and the ActivityUtil call are wrapped, so a non-Activity context still opens
        // the viewer and the exception is ignored.
        try {
            ActivityUtil.startActivityForResult((Activity)packageContext, 4);
        }catch (Exception e){
        }
    }

    //启动详情
    public static void startNoticeDetail(Context context, String url) {
        // A blank url falls back to the center page on tab 0.
        if (ValidateUtil.isBlank(url)) {
            startCenterActivity(context, 0);
            return;
        }

        // The relative form is used for the nav lookup and for the comparison with currentPageUrl,
        // but the full url is what gets loaded or started. A url with no nav bean opens nothing.
        String noticeUrl = UrlUtil.getRelativeUrl(url);

        NavEntity nav = NavUtil.getNavBean(noticeUrl);
        if (nav == null)
            return;

        // 页面未关闭(关闭)或与当前页不同, 重新打开页面
        if(context instanceof WebActivity && noticeUrl.equals(currentPageUrl)){
            // 当前页,刷新
            if(currentPageReference != null && currentPageReference.get() != null
                    && currentPageReference.get().getWebView() != null
                    ) {
                // 当前页存在
                currentPageReference.get().getWebView().loadUrl(UrlUtil.addParams(url, "__ar=no"));
                // After one in-place reload with __ar=no appended, the reference is dropped. A
                // later notice for the same page from a WebActivity then does nothing until
                // setCurrentPage records the view again.
                currentPageReference = null;
            }
        }
        else {
            // 新打开页
            startActivity(context, nav, url);
        }
    }

    //启动产品详情
    public static void startProduct(Context context,String extra_id,String extra_name){
        Intent intent=new Intent(context, ProductDetailActivity.class);
        intent.putExtra("extra_id",extra_id);
        intent.putExtra("extra_name",extra_name);
        context.startActivity(intent);
    }

    /**
     * Records the url and view that startNoticeDetail compares against. The view is held through a
     * WeakReference, so once it is collected startNoticeDetail skips the reload.
     */
    public static void setCurrentPage(String currentPageUrl, BaseContentView content){
        PageUtil.currentPageUrl = currentPageUrl;
        PageUtil.currentPageReference = new WeakReference<>(content);
    }

    //启动每日一学
    public static void startIndexDailyCourse(Context context){
        Intent intent=new Intent(context, DailyCourseActivity.class);
        context.startActivity(intent);
    }

    //启动创建畅谈
    public static void startCreateTalk(Context context){
        Intent intent=new Intent(context, CreateTalkActivity.class);
        context.startActivity(intent);
    }

    //启动直播列表
    public static void startLiveListActivity(Context packageContext,String course_sort_name, String course_sort_no){
        // Opens CourseListActivity titled 直播课 with the given sort name and number; startActivity
        // calls this with both empty.
        Intent intent = new Intent(packageContext, CourseListActivity.class);
        intent.putExtra("Course_TITLE","直播课");
        intent.putExtra("course_sort_name",course_sort_name);
        intent.putExtra("course_sort_no", course_sort_no);
        packageContext.startActivity(intent);
    }

    //启动视频列表
    public static void startVideoListActivity(Context packageContext,String course_sort_name){
        // The video list variant is titled 视频课 and carries only a sort name, with no sort number.
        Intent intent = new Intent(packageContext, CourseListActivity.class);
        intent.putExtra("Course_TITLE","视频课");
        intent.putExtra("course_sort_name", course_sort_name);
        packageContext.startActivity(intent);
    }

    //进入登录页面
    public static void startLogin(Context packageContext,boolean isFromPerson){
        Intent intent = new Intent(packageContext, LoginActivity.class);
        intent.putExtra("is_from_person",isFromPerson);
        packageContext.startActivity(intent);
    }

    //进入验证码登录页面
    public static void startLoginPhone(Context packageContext, boolean isFromPerson) {
        Intent intent = new Intent(packageContext, LoginPhone.class);
        intent.putExtra("is_from_person", isFromPerson);
        packageContext.startActivity(intent);
    }

    //跳转至注册页
    public static void startSignUp(Context packageContext, boolean isFromPerson) {
        Intent intent = new Intent(packageContext, SignUp.class);
        intent.putExtra("is_from_person", isFromPerson);
        packageContext.startActivity(intent);
    }

    //跳转至设置新密码页
    public static void resetPassword(Context packageContext, String phone, String sms_code) {
        // resetPassword and setNewPassword open the same SetPassword screen and differ only in the
        // reset_password flag, which is true here.
        Intent intent = new Intent(packageContext, SetPassword.class);
        intent.putExtra("phone", phone);
        intent.putExtra("sms_code", sms_code);
        intent.putExtra("reset_password", true);
        packageContext.startActivity(intent);
    }

    //跳转至设置新密码页
    public static void setNewPassword(Context packageContext, String phone, String sms_code) {
        // Same extras as resetPassword, with reset_password false.
        Intent intent = new Intent(packageContext, SetPassword.class);
        intent.putExtra("phone", phone);
        intent.putExtra("sms_code", sms_code);
        intent.putExtra("reset_password", false);
        packageContext.startActivity(intent);
    }

    //跳转至绑定手机号页面
    public static void bindPhone(Context packageContext, String bind_type, boolean isFromPerson) {
        Intent intent = new Intent(packageContext, BindPhone.class);
        intent.putExtra("is_from_person", isFromPerson);
        intent.putExtra("bind_type", bind_type);
        packageContext.startActivity(intent);
    }

    /**
     * Extends the three-argument bindPhone with bind_id, bind_token, bind_unionid and
     * bind_nickname; the overload below leaves out only bind_nickname.
     */
    public static void bindPhone(Context packageContext, String bind_type, String bind_id, String bind_token, String bind_unionid, String bind_nickname, boolean isFromPerson) {
        Intent intent = new Intent(packageContext, BindPhone.class);
        intent.putExtra("is_from_person", isFromPerson);
        intent.putExtra("bind_type", bind_type);
        intent.putExtra("bind_id", bind_id);
        intent.putExtra("bind_token", bind_token);
        intent.putExtra("bind_unionid", bind_unionid);
        intent.putExtra("bind_nickname", bind_nickname);
        packageContext.startActivity(intent);
    }

    public static void bindPhone(Context packageContext, String bind_type, String bind_id, String bind_token, String bind_unionid, boolean isFromPerson) {
        Intent intent = new Intent(packageContext, BindPhone.class);
        intent.putExtra("is_from_person", isFromPerson);
        intent.putExtra("bind_type", bind_type);
        intent.putExtra("bind_id", bind_id);
        intent.putExtra("bind_token", bind_token);
        intent.putExtra("bind_unionid", bind_unionid);
        packageContext.startActivity(intent);
    }

    public static void startSpecial(Context context, String courseId, String lessonId) {
        Intent intent = new Intent(GTServiceManager.context, WebActivity.class);
        GTServiceManager.context.startActivity(intent);
    }

    public static void createMeet(Context packageContext) {
        // CreateMeetActivity serves create, modify and relaunch, told apart by the meet_type
        // extra; modify and relaunch also pass meet_id as a String.
        Intent intent = new Intent(packageContext, CreateMeetActivity.class);
        intent.putExtra("meet_type", "meet_create");
        packageContext.startActivity(intent);
    }

    public static void modifyMeet(Context packageContext, String meet_id) {
        Intent intent = new Intent(packageContext, CreateMeetActivity.class);
        intent.putExtra("meet_type", "meet_modify");
        intent.putExtra("meet_id", meet_id);
        packageContext.startActivity(intent);
    }

    public static void relaunchMeet(Context packageContext, String meet_id) {
        Intent intent = new Intent(packageContext, CreateMeetActivity.class);
        intent.putExtra("meet_type", "meet_relaunch");
        intent.putExtra("meet_id", meet_id);
        packageContext.startActivity(intent);
    }

    public static void findMeet(Context packageContext) {
        Intent intent = new Intent(packageContext, FindMeetActivity.class);
        packageContext.startActivity(intent);
    }

    public static void startMeetDetail(Context packageContext, String meet_type, int meet_id, String meet_invite_code) {
        // The three MeetDetailActivity overloads always send meet_type and optionally add an int
        // meet_id and an invite code.
        Intent intent = new Intent(packageContext, MeetDetailActivity.class);
        intent.putExtra("meet_type",meet_type);
        intent.putExtra("meet_id",meet_id);
        intent.putExtra("meet_invite_code",meet_invite_code);
        packageContext.startActivity(intent);
    }

    public static void startMeetDetail(Context packageContext, String meet_type) {
        Intent intent = new Intent(packageContext, MeetDetailActivity.class);
        intent.putExtra("meet_type",meet_type);
        packageContext.startActivity(intent);
    }

    public static void startMeetDetail(Context packageContext, String meet_type, int meet_id) {
        Intent intent = new Intent(packageContext, MeetDetailActivity.class);
        intent.putExtra("meet_type",meet_type);
        intent.putExtra("meet_id", meet_id);
        packageContext.startActivity(intent);
    }

    public static void startMeetParticipant(Context packageContext, String meet_id) {
        Intent intent = new Intent(packageContext, MeetParticipantActivity.class);
        intent.putExtra("meet_id",meet_id);
        packageContext.startActivity(intent);
    }

    public static void startPractice(Context packageContext, int practice_id, String practice_type, boolean PRACTICE_IS_FIRST_ANSWER, boolean PRACTICE_IS_SUBMITTED, int tabIndex, String practiceName, boolean practice_time_out, long practice_dead_line) {
        // All practice state travels as extras; practice_dead_line is a long, and the two flag
        // keys keep their upper-case names.
        Intent intent = new Intent(packageContext, PracticeActivity.class);
        intent.putExtra("practice_id",practice_id);
        intent.putExtra("practice_type", practice_type);
        intent.putExtra("PRACTICE_IS_FIRST_ANSWER", PRACTICE_IS_FIRST_ANSWER);
        intent.putExtra("PRACTICE_IS_SUBMITTED", PRACTICE_IS_SUBMITTED);
        intent.putExtra("tabIndex", tabIndex);
        intent.putExtra("practice_name",practiceName);
        intent.putExtra("practice_time_out", practice_time_out);
        intent.putExtra("practice_dead_line", practice_dead_line);
        packageContext.startActivity(intent);
    }


}
