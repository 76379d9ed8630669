// Stand-in server (see StubServer): the video players (catalogue, comments, likes, play progress, company ratings),
// group topics, share objects of the detail pages and the web pages the app opens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class MediaArea {

    /** Web pages the app opens (HTML, loaded by its WebView): path to title. */
    static final Map<String, String> PAGES = new LinkedHashMap<String, String>();

    static {
        String[] pages = {"/search.htm", "搜索", "/searchSingle.htm", "搜索", "/tea/teaHomePage.htm", "讲师主页",
                "/tea/teaCourse.htm", "讲师课程", "/tea/teaCourseFiles.htm", "讲师资料", "/tea/teaCommunity.htm", "讲师社区",
                "/theme/themeList.htm", "话题", "/theme/themeDetail.htm", "帖子", "/theme/replyDetail.htm", "回复",
                "/talkDetail.htm", "面对面", "/talkList.htm", "面对面", "/order/orderReady.htm", "确认订单",
                "/order/orderPay.htm", "支付", "/order/orderFinish.htm", "支付完成", "/center/orderDetail.htm", "订单详情",
                "/center/myWallet.htm", "我的钱包", "/center/fundsDetail.htm", "资金明细", "/center/myBindCard.htm", "银行卡",
                "/center/presentFunds.htm", "提现", "/center/myCoin.htm", "K币", "/center/myCoinList.htm", "K币明细",
                "/center/rechargeAppleAmount.htm", "充值", "/giftReward.htm", "打赏", "/courseFileDetail.htm", "资料详情",
                "/courseFilePreview.htm", "资料预览", "/center/userFileDetail.htm", "资料详情",
                "/discovery/signInList.htm", "签到", "/discovery/rankContent.htm", "排行", "/discovery/zeroGroup.htm", "小组",
                "/center/help.htm", "帮助", "/center/aboutSoft.htm", "关于", "/center/zerobookAgree.htm", "用户协议",
                "/center/zerobookPrivacy.htm", "隐私政策", "/center/zerobookIntro.htm", "介绍", "/center/contact.htm", "联系我们",
                "/msg/userMessage.htm", "消息", "/msg/bulltinDetail.htm", "公告", "/center/personalInfo.htm", "个人信息",
                "/center/bindCorp.htm", "绑定企业", "/center/myCollectCourse.htm", "我的收藏", "/userCollectList.htm", "收藏",
                "/indexMenu.htm", "菜单", "/course/completeCourseDiv.htm", "已结束课程", "/course/completeOptionalDiv.htm", "已结束课程",
                "/center/teaFans.htm", "粉丝", "/center/buyRecord.htm", "消费记录", "/courseDetail.htm", "课程详情",
                "/comboDetail.htm", "套餐详情", "/multiCourseDetail.htm", "系列课详情", "/openVodDetail.htm", "视频课详情",
                "/openMultiVodDetail.htm", "视频课详情", "/classroom/internalTrainDetail.htm", "内训课详情",
                "/classroom/internalVodDetail.htm", "内训视频详情", "/indexColumnDetail.htm", "专栏",
                "/classroom/corpVodComment.htm", "课程评价"};
        for (int i = 0; i < pages.length; i += 2) {
            PAGES.put(pages[i], pages[i + 1]);
        }
    }

    public static void register(final StubServer s) {
        // The video with its counts for this user, and its course's lessons (the catalogue).
        s.route("/classroom/playVodDetail.htm", call -> {
            JsonObject vod = vodOf(s, call.longParam("videoId", 0));
            if (vod == null) {
                return StubServer.fail(300, "视频不存在");
            }
            JsonObject user = call.user();
            JsonArray lessons = new JsonArray();
            JsonObject video = null;
            for (JsonElement e : vod.getAsJsonArray("videos")) {
                JsonObject lesson = videoEntity(s, vod, e.getAsJsonObject(), user);
                lessons.add(lesson);
                if (lesson.get("id").getAsLong() == call.longParam("videoId", 0)) {
                    video = lesson;
                }
            }
            JsonObject data = new JsonObject();
            data.add("video", video);
            data.add("userVodList", lessons);
            return StubServer.ok(data);
        });
        // A video's comments, newest first, ten a page.
        s.route("/classroom/commentList.htm", call -> {
            JsonArray list = new JsonArray();
            JsonArray comments = media(s).getAsJsonArray("comments");
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i).getAsJsonObject();
                if (c.get("videoId").getAsLong() == call.longParam("videoId", 0)) {
                    JsonObject user = s.find("users", "id", c.get("userId").getAsLong());
                    JsonObject row = new JsonObject();
                    row.addProperty("userAvatarUrl", user.get("avatar").getAsString());
                    row.addProperty("realname", user.get("realname").getAsString());
                    row.addProperty("createTime", c.get("createTime").getAsLong());
                    row.addProperty("content", c.get("content").getAsString());
                    list.add(row);
                }
            }
            JsonObject page = StubServer.page(list, call.page(), 10, "commentList");
            page.addProperty("totalNum", list.size());
            return StubServer.ok(page);
        });
        // A comment of the logged-in user.
        s.route("/classroom/addComment.htm", CoreArea.signedIn((call, user) -> {
            String content = call.param("comment.content", "").trim();
            if (content.isEmpty() || content.length() > 100) {
                return StubServer.fail(300, "评论内容为1-100个字");
            }
            if (vodOf(s, call.longParam("comment.videoId", 0)) == null) {
                return StubServer.fail(300, "视频不存在");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId());
            c.addProperty("videoId", call.longParam("comment.videoId", 0));
            c.addProperty("userId", user.get("id").getAsLong());
            c.addProperty("content", content);
            c.addProperty("createTime", System.currentTimeMillis());
            media(s).getAsJsonArray("comments").add(c);
            return StubServer.ok();
        }));
        // One like a user and video.
        s.route("/classroom/addGood.htm", CoreArea.signedIn((call, user) -> {
            long videoId = call.longParam("videoId", 0);
            if (vodOf(s, videoId) == null) {
                return StubServer.fail(300, "视频不存在");
            }
            if (mine(s, "goods", user, "videoId", videoId) != null) {
                return StubServer.fail(300, "已经点过赞了");
            }
            JsonObject good = new JsonObject();
            good.addProperty("userId", user.get("id").getAsLong());
            good.addProperty("videoId", videoId);
            media(s).getAsJsonArray("goods").add(good);
            return StubServer.ok();
        }));
        // The play position (seconds) at each start, pause, stop and tick; the time watched adds up.
        s.route("/updatePlayDuration.htm", call -> {
            JsonObject user = call.user();
            long videoId = call.longParam("videoId", 0);
            if (user == null) {
                return StubServer.fail(300, "登录已过期，本次播放不记录学习时长");
            }
            if (vodOf(s, videoId) == null) {
                return StubServer.fail(300, "视频不存在");
            }
            JsonObject p = mine(s, "progress", user, "videoId", videoId);
            if (p == null) {
                p = new JsonObject();
                p.addProperty("userId", user.get("id").getAsLong());
                p.addProperty("videoId", videoId);
                p.addProperty("lastPlayPos", 0);
                p.addProperty("playDuration", 0);
                media(s).getAsJsonArray("progress").add(p);
            }
            long pos = call.longParam("lastPlayPos", 0);
            if (!"server_start".equals(call.param("opt"))) {
                p.addProperty("playDuration", p.get("playDuration").getAsLong() + Math.max(0, pos - p.get("lastPlayPos").getAsLong()));
            }
            p.addProperty("lastPlayPos", pos);
            p.addProperty("opt", call.param("opt", ""));
            return StubServer.ok();
        });
        // 200 while the user has not yet rated the company course.
        s.route("/classroom/getUserCanComment.htm", CoreArea.signedIn((call, user) -> {
            if (mine(s, "ratings", user, "vodId", call.longParam("vodId", 0)) != null) {
                return StubServer.fail(300, "已评价");
            }
            return StubServer.ok();
        }));
        // A group topic with its pictures (JS saveTheme, PublishThemeActivity): text SUCCESS or the message.
        s.route("/theme/saveTheme.htm", call -> {
            JsonObject user = call.user();
            if (user == null) {
                return "请先登录";
            }
            String name = call.param("themeName", "");
            if (name.length() < 4 || name.length() > 24 || call.param("content", "").isEmpty()) {
                return "ERROR";
            }
            JsonObject theme = new JsonObject();
            theme.addProperty("id", s.nextId());
            theme.addProperty("groupId", call.param("groupId", ""));
            theme.addProperty("userId", user.get("id").getAsLong());
            theme.addProperty("themeName", name);
            theme.addProperty("content", call.param("content"));
            JsonArray files = new JsonArray();
            for (Map.Entry<String, Object[]> part : call.files.entrySet()) {
                files.add(CoreArea.keep(s, "theme", part.getValue()));
            }
            theme.add("files", files);
            media(s).getAsJsonArray("themes").add(theme);
            return "SUCCESS";
        });
        // Share objects of the detail pages' share button (ShareUtil.getShareUrl).
        s.route("/course/themeCourse.htm", call -> share(s, s.find("courses", "id", call.param("courseId")),
                "courseName", "/courseDetail.htm?courseId="));
        s.route("/themeVod.htm", call -> share(s, s.find("vods", "id", call.param("vodId")),
                "vodName", "/openVodDetail.htm?vodId="));
        // The web pages: a title, and the links and bridge calls a page of that kind has.
        for (final Map.Entry<String, String> page : PAGES.entrySet()) {
            s.route(page.getKey(), call -> page(s, call, page.getKey(), page.getValue()));
        }
    }

    private static JsonObject media(StubServer s) {
        return s.data.getAsJsonObject("media");
    }

    /** The first item of media list key of this user whose field is value. */
    private static JsonObject mine(StubServer s, String key, JsonObject user, String field, long value) {
        for (JsonElement e : media(s).getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsLong() == user.get("id").getAsLong() && o.get(field).getAsLong() == value) {
                return o;
            }
        }
        return null;
    }

    /** The video course (shared or the company's own) that holds the video, or null. */
    static JsonObject vodOf(StubServer s, long videoId) {
        JsonArray vods = new JsonArray();
        vods.addAll(s.list("vods"));
        vods.addAll(CorpArea.list(s, "vods"));
        for (JsonElement v : vods) {
            JsonArray videos = v.getAsJsonObject().getAsJsonArray("videos");
            for (int i = 0; videos != null && i < videos.size(); i++) {
                if (videos.get(i).getAsJsonObject().get("id").getAsLong() == videoId) {
                    return v.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** VideoEntity of a lesson: its counts, and this user's like and progress. */
    private static JsonObject videoEntity(StubServer s, JsonObject vod, JsonObject lesson, JsonObject user) {
        long id = lesson.get("id").getAsLong();
        int duration = lesson.get("videoDuration").getAsInt();
        int comments = 0;
        for (JsonElement c : media(s).getAsJsonArray("comments")) {
            comments += c.getAsJsonObject().get("videoId").getAsLong() == id ? 1 : 0;
        }
        int goods = 0;
        for (JsonElement g : media(s).getAsJsonArray("goods")) {
            goods += g.getAsJsonObject().get("videoId").getAsLong() == id ? 1 : 0;
        }
        JsonObject p = user == null ? null : mine(s, "progress", user, "videoId", id);
        long watched = p == null ? 0 : p.get("playDuration").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("vodId", vod.get("id").getAsLong());
        o.addProperty("corpId", vod.has("corpId") ? vod.get("corpId").getAsInt() : 0);
        o.addProperty("videoName", lesson.get("videoName").getAsString());
        o.addProperty("fileExt", lesson.get("fileExt").getAsString());
        o.addProperty("filePath", lesson.get("filePath").getAsString());
        o.addProperty("filePathStr", lesson.get("filePath").getAsString());
        o.addProperty("fileName", lesson.get("filePath").getAsString());
        o.addProperty("fileSize", 0);
        o.addProperty("videoDuration", duration);
        o.addProperty("videoDurationStr", String.format("%02d:%02d", duration / 60, duration % 60));
        o.addProperty("goodNum", goods);
        o.addProperty("isGood", user != null && mine(s, "goods", user, "videoId", id) != null);
        o.addProperty("commentNum", comments);
        o.addProperty("reportNum", 0);
        o.addProperty("finishNum", 0);
        o.addProperty("createTime", 0);
        o.addProperty("playDuration", watched);
        o.addProperty("lastPlayPos", p == null ? 0 : p.get("lastPlayPos").getAsLong());
        o.addProperty("videoFinishType", watched >= duration ? 2 : watched > 0 ? 1 : 0);
        return o;
    }

    /** A share object (ShareEntity) of an item, linking to its page; null (404) when there is no such item. */
    private static JsonObject share(StubServer s, JsonObject item, String nameField, String page) {
        if (item == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        String url = s.domain + page + item.get("id").getAsString();
        o.addProperty("title", item.get(nameField).getAsString());
        o.addProperty("titleUrl", url);
        o.addProperty("text", item.get(nameField).getAsString());
        o.addProperty("imageUrl", s.filesUrl() + "/" + item.get("pictureFile").getAsString());
        o.addProperty("url", url);
        o.addProperty("comment", "");
        o.addProperty("site", "Zerobook");
        o.addProperty("siteUrl", s.domain);
        return o;
    }

    /** A minimal page: its title, the bridge calls of its kind, and links into the app. */
    private static StubServer.Reply page(StubServer s, StubServer.Call call, String path, String title) {
        StringBuilder body = new StringBuilder("<h1>").append(title).append("</h1>");
        if (path.contains("CourseFile") || path.contains("FileDetail")) {
            body.append("<a href=\"javascript:Android.downloadCourseFile('course1.pdf','course1.pdf','")
                    .append(call.user() == null ? "0" : call.user().get("id").getAsString()).append("','done')\">下载</a>");
        } else if (path.startsWith("/theme/theme")) {
            body.append("<a href=\"javascript:Android.saveTheme('1')\">发帖</a>")
                    .append("<a href=\"javascript:Android.replyTheme('楼主','true','reply')\">回复</a>");
        } else if (path.startsWith("/order/orderPay") || path.contains("recharge")) {
            body.append("<a href=\"javascript:Android.alipay('order','paid')\">支付宝</a>")
                    .append("<a href=\"javascript:Android.wechatPay('{}','paid')\">微信支付</a>");
        } else if (path.contains("VodDetail")) {
            JsonObject vod = s.find("vods", "id", call.param("vodId"));
            JsonObject lesson = vod == null ? null : vod.getAsJsonArray("videos").get(0).getAsJsonObject();
            if (lesson != null) {
                body.append("<a href=\"javascript:Android.startLearningVideo(JSON.stringify({videoTitle:'")
                        .append(lesson.get("videoName").getAsString()).append("',videoUrl:'").append(s.filesUrl()).append('/')
                        .append(lesson.get("filePath").getAsString()).append("',videoId:").append(lesson.get("id").getAsString())
                        .append(",vodId:").append(vod.get("id").getAsString()).append(",timeInterval:10,vodType:'")
                        .append(vod.get("vodType").getAsString()).append("'}))\">学习</a>");
            }
        }
        body.append("<a href=\"").append(s.domain).append("/index.htm\">首页</a>");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        return new StubServer.Reply(200, "text/html;charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
