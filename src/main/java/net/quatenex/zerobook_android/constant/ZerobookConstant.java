/*
 * Holds app-wide constant values: a few identifiers and key names, then server-relative page and
 * API paths grouped by area (teacher, personal centre, classroom, sign-in, discovery, messages,
 * course, order and user). It has no methods. Callers read the static fields directly. Each path
 * starts with a slash and holds no host, so the caller must supply the base address to join it to.
 */
package net.quatenex.zerobook_android.constant;

/**
 * 零点书空App常量
 */
public class ZerobookConstant {

	public static final String APP_IDENTIFICATION = "zerobook";
	/**
	 * This value already has the name=value form of a query parameter, so it can be added to a URL
	 * after a ? or & without further formatting.
	 */
	public static final String APP_REDIRECT = "__ar=no";
	public static final String APP_LOGIN_NAME = "loginName";
	public static final String APP_REQUEST_ID = "request-id";
	/**
	 * REQUEST_PAGE_DATA is the only int constant in the class; all the others are strings.
	 */
	public static final int REQUEST_PAGE_DATA = 1;

	/**
	 * These three key names use three different casings, so code that stores or reads by them
	 * should use the constants rather than retype the text, since a case mismatch gives a
	 * different key.
	 */
	public static final String NOT_FIRST_USE = "not_first_use";
	public static final String BULLETIN_ID = "bulletin_id";
	public static final String NOTIFY_PAGE_DATA = "notifyPageData";
	/**
	 * PAY_WECHAT's value is identical to its own name.
	 */
	public static final String PAY_WECHAT = "PAY_WECHAT";

	/**************************　api **************************/
	public static String api_enter_course = "/enterCourse.htm";

	/**************************　page **************************/
	public static final String page_index = "/index.htm";
	public static final String page_get_user_message_num = "/msg/getUserMessageNum.htm";
	public static final String page_get_user_is_bind_phone = "/getUserIsBindPhone.htm";
	public static final String page_index_item = "/indexItem.htm";
	public static final String page_index_menu = "/indexMenu.htm";
	public static final String page_index_idea = "/center/indexIdea.htm";
	public static final String page_search = "/search.htm";
	public static final String page_search_single = "/searchSingle.htm";
	public static final String page_enter_wxb_validate = "/order/enterWxbValidate.htm";
	// Tea
	public static final String page_teacher = "/teacher.htm";
	public static final String page_tea_home_page = "/tea/teaHomePage.htm";
	/**
	 * One path serves both the cancel and the follow action, as its text reads.
	 */
	public static final String page_tea_cocern_tea = "/tea/cancelOrconcernTea.htm";
	public static final String page_tea_course = "/tea/teaCourse.htm";
	public static final String page_tea_course_files = "/tea/teaCourseFiles.htm";
	public static final String page_tea_community = "/tea/teaCommunity.htm";
	public static final String page_theme_detail = "/theme/themeDetail.htm";
	public static final String page_theme_list = "/theme/themeList.htm";
	public static final String page_reply_detail = "/theme/replyDetail.htm";
	public static final String page_save_theme = "/theme/saveTheme.htm";
	public static final String page_save_dynamic = "/theme/saveDynamic.htm";
	// Mine
	public static final String page_personal = "/center/personalCenterApp.htm";
	/**
	 * This class holds several distinct personal-centre paths (personalCenterApp, personal,
	 * personalCenter), so pick the exact constant rather than the one with the closest name.
	 */
	public static final String page_normal_personal = "/center/personal.htm";
	public static final String page_my_coin = "/center/myCoin.htm";
	public static final String page_my_coupon = "/center/myCoupon.htm";
	public static final String page_new_hands_helping = "/center/help.htm";
	public static final String page_my_collect_course = "/center/myCollectCourse.htm";
	public static final String page_corp_personal = "/center/corpPersonal.htm";
	public static final String page_fifle_detail = "/center/userFileDetail.htm";
	public static final String page_recharge_apple_amount = "/center/rechargeAppleAmount.htm";
	public static final String page_my_wallet = "/center/myWallet.htm";
	public static final String page_about_soft = "/center/aboutSoft.htm";
	public static final String page_setting = "/center/setting.htm";
	public static final String page_user_collect_list = "/userCollectList.htm";
	public static final String page_buy_record = "/center/buyRecord.htm";
	public static final String page_my_coin_list = "/center/myCoinList.htm";
	public static final String page_bind_corp = "/center/bindCorp.htm";
	public static final String page_save_avatar = "/center/saveAvatar.htm";
	public static final String page_personal_info = "/center/personalInfo.htm";
	public static final String page_update_pwd = "/center/updatePwd.htm";
	public static final String page_personal_center = "/center/personalCenter.htm";
	/**
	 * The value ends with ?userId=, so the caller appends the user id directly to it, and any
	 * further parameters then need & rather than ?.
	 */
	public static final String page_tea_fans = "/center/teaFans.htm?userId=";
	public static final String page_user_course_files = "/center/userCourseFiles.htm";
	
	// Class
	public static final String page_live_class = "/classroom/courseDiv.htm";
	/**
	 * This holds the same path as page_live_class, so both names lead to one server page, and
	 * changing one without the other splits them.
	 */
	public static final String page_face2face_class = "/classroom/courseDiv.htm";
	public static final String page_inner_train_class = "/classroom/corpSubDiv.htm";
	public static final String page_crop_class = "/course/corpCourseDiv.htm";
	public static final String page_end_course = "/course/completeCourseDiv.htm";
	public static final String page_corp_course_detail = "/classroom/corpCourseDetail.htm";
	public static final String page_get_schedule_item = "/classroom/getScheduleItem.htm";
	// Sign in
	public static final String page_sign_in_list = "/discovery/signInList.htm";
	public static final String page_rank_content = "/discovery/rankContent.htm";
	public static final String page_zero_group = "/discovery/zeroGroup.htm";
	
	// discovery
	public static final String page_talk = "/talk.htm";
	public static final String page_talk_list = "/talkList.htm";
	
	// 	Msg
	public static final String page_bulltin_detail = "/msg/bulltinDetail.htm";
	public static final String page_user_message = "/msg/userMessage.htm";
	
	// Course
	public static final String page_course_detail = "/courseDetail.htm";
	public static final String page_course_file_detail = "/courseFileDetail.htm";
	public static final String page_schedule = "/classroom/schedule.htm";
	public static final String page_product_detail = "/productDetail.htm";
	public static final String page_product_detail_item = "/productDetailItem.htm";
	public static final String page_gift_reward = "/giftReward.htm";
	public static final String page_multi_course_detail ="/multiCourseDetail.htm";
	public static final String page_course_file_preview = "/courseFilePreview.htm";
	public static final String page_talk_detail = "/talkDetail.htm";
	/**
	 * The path already carries courseType=1 in its query string, so extra parameters must be
	 * joined with &. It also points under /course/, while page_talk_detail points at the
	 * root-level /talkDetail.htm.
	 */
	public static final String page_face_to_face = "/course/talkDetail.htm?courseType=1";
	public static final String page_attend_course = "/course/attendCourse.htm";
	public static final String page_attend_course_ele = "/course/attendCompCourse.htm";
	/**
	 * The name does not follow the path it holds (/classroom/course.htm), so trace this page by
	 * its value rather than by its name.
	 */
	public static final String page_is_crop_member = "/classroom/course.htm";

	/**
	 * These two paths have no .htm suffix, unlike the other page paths, so the string as given is
	 * the whole path a caller gets.
	 */
	public static final String page_attend_video = "/course/attendVideo";
	public static final String page_attend_video_ele = "/course/attendEleVideo";

	/**************************　adver **************************/
	public static final String ADVERTISEMENT_PICTURE_PATH = "/advertisement";
	/**
	 * ADVERTISEMENT_PICTURE_PATH is a slash-led path fragment, while ADVERTISEMENT_PICTURE is a
	 * bare key name, so the two are not interchangeable.
	 */
	public static final String ADVERTISEMENT_PICTURE = "advertisement_picture";
	
	// Order
	public static final String page_order_ready = "/order/orderReady.htm";
	public static final String page_order_pay = "/order/orderPay.htm";
	public static final String page_order_finish = "/order/orderFinish.htm";
    public static final String page_corp_product_list = "/course/corpProductList.htm";  //内训课
    public static final String page_corp_product_sort_list = "/course/corpProductSortList.htm";  //内训课
    public static final String page_corp_product_course_item = "/course/corpProductCourseItem.htm";  //内训

	// user
	public static final String page_to_login = "/toLogin.htm";
	public static final String page_register = "/register.htm";
	public static final String page_bind_phone= "/bindPhone.htm";

	// about me
	public static final String page_combo_detail = "/comboDetail.htm";

}
