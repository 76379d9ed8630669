/*
 * Shared string keys and fixed values that are referenced by name across the app; the class holds
 * no logic. Values are compared as exact strings, so the case and spelling of each value matter
 * more than the constant's name.
 */
package net.quatenex.zerobook.common.util;

/**
 * 存放所有常量
 */
public class Constant {

    //签名
    public static final String signStr = "YOUR_SIGN_KEY";
    //分隔符
    public static final String separator = "1_9_9_9_1";
    //webview中是否保存账号密码的文件名
    public static final String USER_DATA_CACHE = "user_data_cache";
    /**
     * The last three values in this group are upper case while the others are lower case, and Java
     * string equality treats them as different keys.
     */
    public static final String USER_DATA_DEBUG = "user_data_debug";
    public static final String USER_DATA_DEFAULT_PAGE = "user_data_default_page";
    /**
     * The constant name says DOMAIN, but the stored value ends in _url, and readers only ever see
     * the value.
     */
    public static final String USER_DATA_FILE_DOMAIN = "user_data_file_url";
    public static final String USER_DATA_UPLOAD_FILE_DOMAIN = "user_data_upload_file_url";
    public static final String USER_DATA_REAL_NAME = "USER_DATA_REAL_NAME";
    public static final String USER_DATA_USER_NAME = "USER_DATA_USER_NAME";
    public static final String USER_DATA_PLAT_TYPE = "USER_DATA_PLAT_TYPE";

    public static final String TITLE = "title";
    /**
     * ADFilterTool reads this key through DataUtil.getStringSet and treats each entry as a host or
     * parent domain that is not an ad.
     */
    public static final String WHITE_LIST = "white_list";
    public static final String SERVER_TEST = "server_test";//是否是测试人员

    public static final String SERVER_CONFIG = "server_config";
    public static final String GET_SERVER_CONFIG_TIME = "get_server_config_time";

    public static final String ACCESS_TOKEN = "access_token";

    // 用于存储推送ClientId
    public static final String GE_TUI_CLIENT_ID = "ge_tui_client_id";

    // 微信登录回调
    public static final String WX_LOGIN_STATE = "zerobook_login_by_wechat_sdk";

    public static final String ERROR_PAGE = "file:///android_asset/404.html";

    public static final String ERROR_NET_PAGE = "file:///android_asset/error_net.html";

    /**
     * MEET_ID and MEET_INVITE_CODE have lower-case values, as do all the other MEET_ constants
     * further down.
     */
    public static final String MEET_ID = "meet_id";
    public static final String MEET_INVITE_CODE = "meet_invite_code";

    public static final String SMS_CODE = "sms_code";
    public static final String LOGIN_NAME = "login_name’ ";

    //自己项目参数
    public static final String PRACTICE_NAME = "practice_name";
    /**
     * The PRACTICE_ keys share the lower-case practice_ prefix, except the two flags further down,
     * whose values are upper case.
     */
    public static final String PRACTICE_ID = "practice_id";
    public static final String PRACTICE_STATUS = "practice_status";
    public static final String PRACTICE_DEAD_LINE = "practice_dead_line";
    public static final String PRACTICE_TIME_OUT = "practice_time_out";
    public static final String PRACTICE_TYPE = "practice_type";


    /**
     * PRACTICE_QUESTION_ID keeps the lower-case practice_ prefix used by the keys above.
     */
    public static final String PRACTICE_QUESTION_ID = "practice_question_id";

    public static final String PRACTICE_IS_FIRST_ANSWER = "PRACTICE_IS_FIRST_ANSWER";
    public static final String PRACTICE_IS_SUBMITTED = "PRACTICE_IS_SUBMITTED";

    /**
     * 是否是企业版小程序
     */
    public static final String IS_ENTERPRISE_VERSION = "is_Enterprise_Version";
    /**
     * IS_ENTERPRISE_VERSION above has the mixed-case value is_Enterprise_Version, and COURSE_TITLE
     * below is Course_TITLE, so both must be spelled exactly this way.
     */
    public static final String ENTERPRISE_CURRICULUM = "enterprise_curriculum";
    public static final String SHOULD_SWITCH_ENTERPRISE = "should_switch_enterprise";
    public static final String COURSE_TITLE = "Course_TITLE";

    /**
     * 分类的编号
     */
    public static final String COURSE_SORT_NO = "course_sort_no";
    /**
     * 分类的名称
     */
    public static final String COURSE_SORT_NAME = "course_sort_name";

    /**
     * This is a path that starts with a slash and carries no host.
     */
    public static final String MOBILE_CONFIG_URL = "/mobileConfig.htm";

    /**
     * 直播资源
     */
    public static final String ELEC_LIVE = "ELEC_LIVE";
    /**
     * 直播转录视频
     */
    public static final String COMP_LIVE = "COMP_LIVE";
    /**
     * 录播视频
     */
    public static final String ELEC_VIDEO = "ELEC_VIDEO";
    /**
     * 录播视频转码坐席 地址
     */
    public static final String COMP_VIDEO = "COMP_VIDEO";

    /**
     * Like the four resource codes above, END_LIVE and END_VIDEO hold their own names as values.
     */
    public static final String END_LIVE = "END_LIVE";

    public static final String END_VIDEO = "END_VIDEO";

    public static final String NOTIFY_URL = "notify_url";

    /**
     * 素材类型
     */
    public static final String MaterialImg = "img";
    public static final String MaterialRar = "rar";
    public static final String MaterialVideo = "video";
    /**
     * log_url
     */
    public static final String LOG_URL = "log_url";

    /**
     * Unlike most keys here, this value is camelCase, while NOTICE_URL just below uses snake_case.
     */
    public static final String SCAN_SIGN_CODE_URL = "scanSignCodeUrl";
    public static final String NOTICE_URL = "notice_url";

    /**
     * log_switch
     */
    public static final String LOG_SWITCH = "log_switch";
    /**
     * 日志文件大小最大限制
     */
    public static final long LOG_MAX_LENGTH = 1024 * 1024 * 2;

    /**
     * 是否从个人中心进入练习页面
     */
    public static final String IS_FROM_PERSON = "is_from_person";

    /**
     * 已经显示报名课程弹窗
     */
    public static final String HAS_SHOW_ENROLL_COURSE = "has_show_enroll_course";

    /**
     * 第一次从个人中心进入练习页面
     */
    public static final String IS_FRIST_IN_PERSONAL = "is_frist_in_personal";

    public static final String IS_LOGIN = "is_login";
    public static final String IS_LOGIN_CHANGE = "is_login_change";
    /**
     * Every BIND_ value is its constant name in lower case, from bind_id to bind_change.
     */
    public final static String BIND_ID = "bind_id";
    public final static String BIND_TOKEN = "bind_token";
    public final static String BIND_UNIONID = "bind_unionid";
    public final static String BIND_TYPE = "bind_type";
    public final static String BIND_PHONE = "bind_phone";
    public final static String BIND_NICKNAME = "bind_nickname";
    public final static String BIND_NORMAL = "bind_normal";
    public final static String BIND_WECHAT = "bind_wechat";
    public final static String BIND_QQ = "bind_qq"; //绑定Qq
    public final static String BIND_CHANGE = "bind_change";

    /**
     * These platform codes are upper case and differ in form from the lower-case BIND_ values
     * above.
     */
    public static final String PLAT_TYPE_WECHAT = "WX_OPEN";
    public static final String PLAT_TYPE_QQ = "QQ_PART";

    /**
     * FRAGMENT_NAME, PHONE and IS_FIRST_START_PRACTICE use lower-case snake_case values, like most
     * keys here.
     */
    public final static String FRAGMENT_NAME = "fragment_name";
    public final static String PHONE = "phone";
    public final static String IS_FIRST_START_PRACTICE = "is_first_start_practice";
    /**
     * These are the action and category strings for an intent; the category value extends the
     * action's PELBEZO segment with .LOGIN.
     */
    public static final String LOGIN_ACTIVITY_WXB = "android.intent.action.PELBEZO";
    public static final String LOGIN_ACTIVITY_CATEGORY_WXB = "android.intent.category.PELBEZO.LOGIN";

    /**
     * wxb的app下载地址
     */
    public static final String WXB_ANDROID_APK_URL = "wxbAndroidApkUrl";

    //会议类型
    public static final String MEET_TYPE = "meet_type";
    //新建会议
    public static final String MEET_CREATE = "meet_create";
    //编辑会议
    public static final String MEET_MODIFY = "meet_modify";
    //普通视频会议
    public static final String MEET_NORMAL = "meet_normal";
    //重启会议
    public static final String MEET_RELAUNCH = "meet_relaunch";
    //查找会议
    public static final String MEET_FIND = "meet_find";

    public static final String MEET_HOST = "meet_host";

    //是否是头一次修改密码
    public static final String RESET_PASSWORD = "reset_password";

    // wxb包名
    public static final String PACKAGE_NAME_WXB = "pelbezo.imeeting";

}
