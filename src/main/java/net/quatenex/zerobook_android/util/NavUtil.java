/*
 * Holds a fixed routing table that maps web page paths such as "/index.htm" to NavEntity records
 * naming the activity that opens the page and how its bar is set up. initNav builds the table
 * once; getNavBean only reads it and returns null until initNav has run. An entry either selects a
 * CenterActivity tab by index or names an activity with a nav style and optional nav type flags.
 * Many paths share one NavEntity object. Because HashMap.put replaces earlier values, a path
 * registered twice in initNavBeanLocalMap keeps only its last entry.
 */
package net.quatenex.zerobook_android.util;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.courseList.CourseListActivity;
import net.quatenex.zerobook_android.business.ui.activity.longin.BindPhone;
import net.quatenex.zerobook_android.business.ui.activity.longin.LoginActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.material.MaterialActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.EnrollOutsideCourseActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.live.EnrollLiveActivity;
import net.quatenex.zerobook_android.enums.NavStyleEnum;
import net.quatenex.zerobook_android.enums.NavTypeOption;

/**
 * 页面跳转定义路由管理
 */
public class NavUtil {

    /**
     * Stays null until initNav builds it. After that, every getNavBean call reads this same map,
     * and it is never rebuilt.
     */
    private static Map<String, NavEntity> navBeanLocalMap;

    /**
     * Synchronized, with the null check inside, so concurrent first calls build the table only
     * once; later calls return without doing any work.
     */
    static synchronized void initNav() {
        if (null == navBeanLocalMap) {
            initNavBeanLocalMap();
        }
    }

    /**
     * 根据 path 获取导航对象
     */
    public static NavEntity getNavBean(String navPath) {
        // Before initNav, every lookup yields null, the same result as a path missing from the
        // table, so callers must initialise first. Matching is exact on the whole string, so
        // "/index.htm?x=1" does not find "/index.htm".
        if (null == navBeanLocalMap) {
            return null;
        }
        return navBeanLocalMap.get(navPath);
    }

    /**
     * 生成导航器
     */
    private static void initNavBeanLocalMap() {
        // Each block below creates a fresh NavEntity, configures it, then registers it under one
        // or more paths. The item variable only points at the block currently being built.
        navBeanLocalMap = new HashMap<>();
        NavEntity item;

        item = new NavEntity();
        item.setTabIndex(0);
        item.setActivity(CenterActivity.class);
        navBeanLocalMap.put("/index.htm", item);

        item = new NavEntity();
        item.setTabIndex(1);
        item.setActivity(CenterActivity.class);
        navBeanLocalMap.put("/teacher.htm", item);
        // Both paths share this object, so changing it through one path changes the other as well.
        navBeanLocalMap.put("/talk.htm", item);

        item = new NavEntity();
        item.setTabIndex(2);
        item.setActivity(CenterActivity.class);
        navBeanLocalMap.put("/course/attendCourse.htm", item);
        navBeanLocalMap.put("/classroom/schedule.htm", item);

        item = new NavEntity();
        item.setTabIndex(3);
        item.setActivity(CenterActivity.class);
        navBeanLocalMap.put("/center/personalCenter.htm", item);

        item = new NavEntity();
        // Orange is used only here. Every other styled entry is White except /center/myWallet.htm,
        // which is Red.
        item.setNavStyle(NavStyleEnum.Orange);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/tea/teaCommunity.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        // Registration and login both open LoginActivity through the same entity.
        item.setActivity(LoginActivity.class);
        navBeanLocalMap.put("/register.htm", item);
        navBeanLocalMap.put("/toLogin.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(BindPhone.class);
        navBeanLocalMap.put("/bindPhone.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/indexMenu.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/search.htm", item);
        navBeanLocalMap.put("/searchSingle.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        // /talkList.htm keeps this entry. /talkDetail.htm is registered again further down and
        // ends up with the shared Header and TitleWhithBlack entry instead.
        navBeanLocalMap.put("/talkList.htm", item);
        navBeanLocalMap.put("/talkDetail.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        // The nav type is a bit set: OR-ing Header and Share lets one entity carry both options.
        // Entries without setNavType keep whatever NavEntity holds by default.
        item.setNavType(NavTypeOption.Header.getValue() | NavTypeOption.Share.getValue());
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/courseDetail.htm", item);
        navBeanLocalMap.put("/openVodDetail.htm", item);
        navBeanLocalMap.put("/classroom/internalVodDetail.htm", item);
        navBeanLocalMap.put("/classroom/internalTrainDetail.htm", item);
        navBeanLocalMap.put("/indexColumnDetail.htm", item);
        navBeanLocalMap.put("/openMultiVodDetail.htm", item);


        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/comboDetail.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        // /multiCourseDetail.htm gets the same settings as the course detail group above, but as
        // its own object.
        item.setNavType(NavTypeOption.Header.getValue() | NavTypeOption.Share.getValue());
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/multiCourseDetail.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        // /tea/teaCourse.htm is re-registered later to the shared Header and TitleWhithBlack
        // entry, so this object ends up unreachable through the map.
        navBeanLocalMap.put("/tea/teaCourse.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/tea/teaCourseFiles.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/courseFileDetail.htm", item);
        navBeanLocalMap.put("/courseFilePreview.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/discovery/signInList.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/discovery/rankContent.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/discovery/zeroGroup.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/center/personalInfo.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/center/myCoin.htm", item);
        navBeanLocalMap.put("/center/myCoinList.htm", item);



        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/classroom/corpCourseDetail.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/center/bindCorp.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        // /center/userCourseFiles.htm opens MaterialActivity rather than WebActivity.
        item.setActivity(MaterialActivity.class);
        navBeanLocalMap.put("/center/userCourseFiles.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/center/myCollectCourse.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        // Header combined with TitleWhithBlack, the same pair used by the large shared entry near
        // the end.
        item.setNavType(NavTypeOption.Header.getValue() | NavTypeOption.TitleWhithBlack.getValue());
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/center/buyRecord.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        item.setNavType(NavTypeOption.Header.getValue() | NavTypeOption.TitleWhithBlack.getValue());
        navBeanLocalMap.put("/center/aboutSoft.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.Red);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/center/myWallet.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        // ReplyTheme is set alone, without the Header flag, for both theme pages.
        item.setNavType(NavTypeOption.ReplyTheme.getValue());
        navBeanLocalMap.put("/theme/themeDetail.htm", item);
        navBeanLocalMap.put("/theme/replyDetail.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/theme/themeList.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        // The three order pages share one entity, so a change made through any of them applies to
        // all three.
        navBeanLocalMap.put("/order/orderReady.htm", item);
        navBeanLocalMap.put("/order/orderPay.htm", item);
        navBeanLocalMap.put("/order/orderFinish.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        // /msg/userMessage.htm keeps this entry. /msg/bulltinDetail.htm is re-registered below and
        // ends up with the shared Header and TitleWhithBlack entry.
        navBeanLocalMap.put("/msg/userMessage.htm", item);
        navBeanLocalMap.put("/msg/bulltinDetail.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/tea/teaHomePage.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/userCollectList.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/giftReward.htm", item);


        // This entry re-registers paths added earlier in this method. /msg/bulltinDetail.htm,
        // /tea/teaCourse.htm and /talkDetail.htm now resolve to this object with Header and
        // TitleWhithBlack, because the last put for a key wins. All fourteen distinct paths here
        // share this one object.
        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setNavType(NavTypeOption.Header.getValue() | NavTypeOption.TitleWhithBlack.getValue());
        item.setActivity(WebActivity.class);
        navBeanLocalMap.put("/center/orderDetail.htm", item);
        navBeanLocalMap.put("/course/completeOptionalDiv.htm", item);
        navBeanLocalMap.put("/center/help.htm", item);
        navBeanLocalMap.put("/center/zerobookIntro.htm", item);
        navBeanLocalMap.put("/center/zerobookAgree.htm", item);
        navBeanLocalMap.put("/center/zerobookPrivacy.htm", item);
        navBeanLocalMap.put("/center/contact.htm", item);
        navBeanLocalMap.put("/msg/bulltinDetail.htm", item);
        navBeanLocalMap.put("/course/completeCourseDiv.htm", item);
        navBeanLocalMap.put("/center/fundsDetail.htm", item);
        navBeanLocalMap.put("/center/myBindCard.htm", item);
        navBeanLocalMap.put("/center/presentFunds.htm", item);
        navBeanLocalMap.put("/tea/teaCourse.htm", item);
        navBeanLocalMap.put("/tea/teaCourse.htm", item);
        navBeanLocalMap.put("/center/teaFans.htm", item);
        navBeanLocalMap.put("/talkDetail.htm", item);

        // Company classroom paths reuse CenterActivity tabs: optionalOpenCourse and corpVod select
        // tab 1, and personalSfExpireVodList selects tab 2.
        item = new NavEntity();
        item.setTabIndex(1);
        item.setActivity(CenterActivity.class);
        navBeanLocalMap.put("/corpClassroom/optionalOpenCourse.htm", item);

        // The outside report lists open their own activities: the course list opens
        // EnrollLiveActivity and the video list opens EnrollOutsideCourseActivity.
        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(EnrollLiveActivity.class);
        navBeanLocalMap.put("/corpClassroom/outsideReportCourseList.htm", item);

        item = new NavEntity();
        item.setTabIndex(2);
        item.setActivity(CenterActivity.class);
        // Replaces the earlier entry for /course/attendCourse.htm with an equal but separate tab-2
        // object, so it no longer shares an instance with /classroom/schedule.htm.
        navBeanLocalMap.put("/course/attendCourse.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        // /openCourseListApp.htm and, further down, /openVodListApp.htm both open
        // CourseListActivity, each through its own White-style object.
        item.setActivity(CourseListActivity.class);
        navBeanLocalMap.put("/openCourseListApp.htm", item);

        item = new NavEntity();
        item.setTabIndex(1);
        item.setActivity(CenterActivity.class);
        navBeanLocalMap.put("/corpClassroom/corpVod.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(EnrollOutsideCourseActivity.class);
        navBeanLocalMap.put("/corpClassroom/outsideReportVodList.htm", item);

        item = new NavEntity();
        item.setTabIndex(2);
        item.setActivity(CenterActivity.class);
        navBeanLocalMap.put("/classroom/personalSfExpireVodList.htm", item);

        item = new NavEntity();
        item.setNavStyle(NavStyleEnum.White);
        item.setActivity(CourseListActivity.class);
        navBeanLocalMap.put("/openVodListApp.htm", item);

    }


}
