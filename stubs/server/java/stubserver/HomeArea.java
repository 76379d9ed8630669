// Stand-in server (see StubServer): the home tab, the course lists and sorts, the teachers tab, follows, face-to-face sessions and the courses tab.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeArea {

    /** Items a page in every list (the seed is small, so lists show their paging). */
    static final int SIZE = 2;
    static final long MINUTE = 60000L;
    static final long DAY = 24 * 60 * MINUTE;
    /** Days a finished live course can be replayed. */
    static final int BACK_PLAY_DAYS = 7;
    /** String fields of the course types the app parses; each is sent, "" when it has no value. */
    private static final String[] COURSE_TEXTS = {"dCorpId", "tag", "auditName", "shareGuid", "shareCode",
            "smallPictureFile", "assistantName", "introduction", "videoFile", "publicType", "isHide", "status", "remark",
            "auditStatus", "createName", "compare", "studyType", "teaPhotoFile", "teacherRank"};
    private static final String[] VOD_TEXTS = {"createName", "introduction", "isPublish", "publicType", "vodSubtype"};
    private static final String[] TEACHER_TEXTS = {"realname", "teacherRank", "tagShow", "smallPhotoFile", "photoFile",
            "shortIntro", "intro", "tag", "homeTagShow", "picPath", "teacherGrade"};

    public static void register(final StubServer s) {
        // The home feed.
        s.route("/indexApp.htm", call -> StubServer.ok(index(s, call.user())));
        // The sorts with their children.
        s.route("/getCourseSortApp.htm", call -> {
            JsonObject data = new JsonObject();
            data.add("courseSorts", s.list("courseSorts"));
            return StubServer.ok(data);
        });
        // Public live courses not yet ended, of a sort (and its children); type 1 free, 0 paid, else all.
        s.route("/openCourseListApp.htm", call -> {
            JsonObject user = call.user();
            String sortNo = call.param("sortNo", "");
            String type = call.param("type", "");
            JsonArray list = new JsonArray();
            for (JsonObject c : sorted(CoreArea.filter(s.list("courses"), c -> "OPEN".equals(text(c, "courseType"))
                    && text(c, "sortNo").startsWith(sortNo) && end(c) > now()
                    && ("1".equals(type) ? price(c) == 0 : !"0".equals(type) || price(c) > 0)))) {
                list.add(course(s, c, user));
            }
            return StubServer.ok(StubServer.page(list, call.page(), SIZE, "courses"));
        });
        // Public video courses of a sort.
        s.route("/openVodListApp.htm", call -> {
            String sortNo = call.param("sortNo", "");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("vods")) {
                JsonObject v = e.getAsJsonObject();
                if ("OPEN".equals(text(v, "vodType")) && text(v, "sortNo").startsWith(sortNo)) {
                    list.add(vod(s, v));
                }
            }
            return StubServer.ok(StubServer.page(list, call.page(), SIZE, "vodList"));
        });
        // The columns.
        s.route("/indexColumnListApp.htm", call ->
                StubServer.ok(StubServer.page(home(s).getAsJsonArray("columns"), call.page(), SIZE, "indexColumnList")));
        // A micro-course's video; one without a video answers an empty message (the app says it is under maintenance).
        s.route("/actualGetVodMicroFilePath.htm", call -> {
            JsonObject micro = micro(s, call.param("vodId"));
            if (micro == null || text(micro, "videoFile").isEmpty()) {
                return StubServer.fail(300, "");
            }
            JsonObject data = new JsonObject();
            data.addProperty("videoFilePath", text(micro, "videoFile"));
            return StubServer.ok(data);
        });
        // A play of a micro-course is counted.
        s.route("/updatePlayNum.htm", call -> {
            JsonObject micro = micro(s, call.param("vodId"));
            if (micro == null) {
                return StubServer.fail(300, "微课不存在");
            }
            micro.addProperty("playNum", micro.get("playNum").getAsInt() + 1);
            return StubServer.ok(micro.get("playNum"));
        });
        // Past micro-courses of a sort.
        s.route("/vodMicroListApp.htm", call -> {
            String sortNo = call.param("sortNo", "");
            JsonArray list = new JsonArray();
            for (JsonElement e : home(s).getAsJsonArray("micros")) {
                if (text(e.getAsJsonObject(), "sortNo").startsWith(sortNo)) {
                    list.add(micro(s, e.getAsJsonObject()));
                }
            }
            return StubServer.ok(StubServer.page(list, call.page(), SIZE, "vmList"));
        });
        // A teacher's dynamic: text, photos or a video with its thumbnail (plain text answer).
        s.route("/theme/saveDynamic.htm", call -> {
            JsonObject user = call.user();
            if (user == null) {
                return "请先登录";
            }
            if (!isTeacher(user)) {
                return "只有老师可以发布动态";
            }
            JsonArray files = new JsonArray();
            call.files.forEach((name, part) -> {
                if (name.startsWith("fileList")) {
                    files.add(CoreArea.keep(s, "dynamic", part));
                }
            });
            String content = call.param("content", "").trim();
            if (content.isEmpty() && files.size() == 0) {
                return "ERROR";
            }
            JsonObject dynamic = new JsonObject();
            dynamic.addProperty("id", s.nextId());
            dynamic.add("teaId", user.get("id"));
            dynamic.addProperty("content", content);
            dynamic.add("files", files);
            dynamic.addProperty("video", "true".equals(call.param("video")));
            dynamic.addProperty("duration", call.param("duration", ""));
            dynamic.addProperty("createTime", now());
            home(s).getAsJsonArray("dynamics").add(dynamic);
            return "SUCCESS";
        });
        // The teacher's courses a face-to-face session can be tied to.
        s.route("/editAnserQuestionCourse.htm", call -> {
            JsonObject user = call.user();
            if (!isTeacher(user)) {
                return StubServer.fail(300, "只有老师可以创建面对面");
            }
            JsonArray list = new JsonArray();
            for (JsonObject c : sorted(CoreArea.filter(s.list("courses"), c -> teaches(user, c) && !isTalk(c) && end(c) > now()))) {
                JsonObject item = new JsonObject();
                item.add("id", c.get("id"));
                item.add("courseName", c.get("courseName"));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("relationCourseList", list);
            return StubServer.ok(data);
        });
        // A new face-to-face session (ctstr: title, begintime, duration in minutes, times, fee).
        s.route("/saveAnswerQuestionCourse.htm", call -> {
            JsonObject user = call.user();
            if (!isTeacher(user)) {
                return StubServer.fail(300, user == null ? "请先登录" : "只有老师可以创建面对面");
            }
            JsonObject ct = JsonParser.parseString(call.param("ctstr", "{}")).getAsJsonObject();
            String title = text(ct, "title").trim();
            long begin = ct.has("begintime") ? ct.get("begintime").getAsLong() : 0;
            if (title.isEmpty()) {
                return StubServer.fail(300, "请输入面对面主题");
            }
            if (begin < now() - 5 * MINUTE) {
                return StubServer.fail(300, "开始时间不能早于现在");
            }
            if (!ct.has("duration") || ct.get("duration").getAsLong() <= 0 || !ct.has("times") || ct.get("times").getAsLong() <= 0) {
                return StubServer.fail(300, "请填写时长和参与人数");
            }
            JsonObject talk = new JsonObject();
            talk.addProperty("id", s.nextId());
            talk.addProperty("courseName", title);
            talk.addProperty("courseSubtype", "TALK");
            talk.addProperty("courseType", "TALK");
            talk.add("teaId", user.get("id"));
            talk.addProperty("pictureFile", "");
            talk.addProperty("price", ct.has("fee") ? ct.get("fee").getAsDouble() : 0);
            talk.addProperty("begintime", begin);
            talk.add("durationMin", ct.get("duration"));
            talk.add("times", ct.get("times"));
            talk.addProperty("relationId", call.longParam("relationId", 0));
            talk.add("students", new JsonArray());
            s.list("courses").add(talk);
            return StubServer.ok(course(s, talk, user));
        });

        // Followed lecturers (every page), then a page of the others.
        s.route("/teacher.htm", call -> {
            JsonObject user = call.user();
            JsonArray followed = new JsonArray();
            JsonArray others = new JsonArray();
            for (JsonElement e : s.list("teachers")) {
                JsonObject t = teacher(s, e.getAsJsonObject(), user);
                // This list reads the stars as a whole number.
                t.addProperty("starNum", Math.round(t.get("starNum").getAsDouble()));
                (t.get("isCollect").getAsBoolean() ? followed : others).add(t);
            }
            JsonObject page = StubServer.page(others, call.page(), SIZE, "teas");
            page.add("userCollects", followed);
            return page;
        });
        // Follow or unfollow a lecturer is PersonalArea's /cancelOrconcernTeaApp.htm (one store of follows).
        // Lecturers whose name or tags hold the words.
        s.route("/searchTeaApp.htm", call -> {
            JsonObject user = call.user();
            String words = call.param("searchContent", "").trim();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("teachers")) {
                JsonObject t = e.getAsJsonObject();
                if (!words.isEmpty() && (text(t, "realname").contains(words) || text(t, "tagShow").contains(words))) {
                    list.add(teacher(s, t, user));
                }
            }
            return StubServer.ok(StubServer.page(list, call.page(), SIZE, "teacherList"));
        });
        // Every face-to-face session, the newest first.
        s.route("/talk.htm", call -> {
            JsonObject user = call.user();
            JsonArray list = new JsonArray();
            List<JsonObject> talks = new ArrayList<JsonObject>();
            CoreArea.filter(s.list("courses"), HomeArea::isTalk).forEach(e -> talks.add(e.getAsJsonObject()));
            talks.sort(Comparator.comparingLong((JsonObject c) -> c.get("id").getAsLong()).reversed());
            talks.forEach(c -> list.add(course(s, c, user)));
            return StubServer.page(list, call.page(), SIZE, "courses");
        });

        // A student's live courses not yet ended.
        s.route("/classroom/optionalCourse.htm", call -> myCourses(s, call, c -> !isTalk(c) && end(c) > now()));
        // END_LIVE: a student's ended live courses.
        s.route("/course/completeOptionalDiv.htm", call -> myCourses(s, call, c -> !isTalk(c) && end(c) <= now()));
        // For a teacher: the live courses taught, not yet ended; courseType=1: my face-to-face sessions.
        s.route("/classroom/courseDiv.htm", call -> "1".equals(call.param("courseType"))
                ? myCourses(s, call, HomeArea::isTalk) : myCourses(s, call, c -> !isTalk(c) && end(c) > now()));
        // My video courses, valid (sfExpire=0) or expired (1).
        s.route("/classroom/personalSfExpireVodList.htm", CoreArea.signedIn((call, user) -> {
            boolean expired = "1".equals(call.param("sfExpire"));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("vods")) {
                JsonObject v = e.getAsJsonObject();
                JsonObject buy = buyer(v, user);
                if (buy != null && (expireTime(buy) <= now()) == expired) {
                    list.add(myVod(s, v, buy));
                }
            }
            JsonObject page = StubServer.page(list, call.page(), SIZE, "userVodList");
            page.addProperty("validBackPlayTime", String.valueOf(BACK_PLAY_DAYS));
            page.addProperty("timeInterval", "10");
            return StubServer.ok(page);
        }));
        // May this user study this lesson now.
        s.route("/classroom/internalVodHasEnter.htm", CoreArea.signedIn((call, user) -> {
            JsonObject vod = s.find("vods", "id", call.param("vodId", ""));
            JsonObject buy = vod == null ? null : buyer(vod, user);
            if (buy == null) {
                return StubServer.fail(300, "请先购买该课程");
            }
            if (expireTime(buy) <= now()) {
                return StubServer.fail(300, "课程已过期");
            }
            for (JsonElement e : vod.getAsJsonArray("videos")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(call.param("vodVideoId"))) {
                    return StubServer.ok();
                }
            }
            return StubServer.fail(300, "课时不存在");
        }));
        // The week (Monday to Sunday) holding day "today" (yyyy-MM-dd, this week when absent), by day.
        s.route("/classroom/getScheduleItem.htm", CoreArea.signedIn((call, user) -> {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Calendar monday = Calendar.getInstance();
            String today = call.param("today", "");
            if (!today.isEmpty()) {
                monday.setTime(day.parse(today));
            }
            monday.set(Calendar.HOUR_OF_DAY, 0);
            monday.set(Calendar.MINUTE, 0);
            monday.set(Calendar.SECOND, 0);
            monday.set(Calendar.MILLISECOND, 0);
            monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            long from = monday.getTimeInMillis();
            boolean corp = "1".equals(call.param("cpType"));
            JsonArray days = new JsonArray();
            String[] names = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
            for (int i = 0; i < 7; i++) {
                long start = from + i * DAY;
                JsonArray list = new JsonArray();
                for (JsonObject c : sorted(CoreArea.filter(s.list("courses"), c -> (takes(user, c) || teaches(user, c))
                        && "CORP".equals(text(c, "courseType")) == corp && begin(c) >= start && begin(c) < start + DAY))) {
                    list.add(course(s, c, user));
                }
                JsonObject item = new JsonObject();
                item.addProperty("title", names[i] + " " + new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(start)));
                item.add("courseList", list);
                days.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("monday", day.format(new Date(from)));
            data.addProperty("sunday", day.format(new Date(from + 6 * DAY)));
            data.addProperty("preWeekDay", day.format(new Date(from - 7 * DAY)));
            data.addProperty("nextweekDay", day.format(new Date(from + 7 * DAY)));
            data.add("courses", days);
            return StubServer.ok(data);
        }));
    }

    /** A page of the user's courses (signed up for, or taught) that keep says yes to. */
    private static Object myCourses(StubServer s, StubServer.Call call, java.util.function.Predicate<JsonObject> keep) {
        JsonObject user = call.user();
        if (user == null) {
            return StubServer.fail(300, "请先登录");
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : sorted(CoreArea.filter(s.list("courses"), c -> (takes(user, c) || teaches(user, c)) && keep.test(c)))) {
            list.add(course(s, c, user));
        }
        JsonObject page = StubServer.page(list, call.page(), SIZE, "courses");
        page.addProperty("validBackPlayTime", String.valueOf(BACK_PLAY_DAYS));
        return StubServer.ok(page);
    }

    /** HomeEntity.DataBean: bulletin, banners, sorts (and 全部), suggestions, live, columns, micro-courses, videos. */
    private static JsonObject index(StubServer s, JsonObject user) {
        JsonObject home = home(s);
        JsonObject data = new JsonObject();
        data.add("bulletin", home.get("bulletin"));
        data.add("banners", home.get("banners"));
        JsonArray sorts = new JsonArray();
        for (JsonElement e : s.list("courseSorts")) {
            if (sorts.size() < 7) {
                JsonObject sort = e.getAsJsonObject().deepCopy();
                sort.remove("childSort");
                sorts.add(sort);
            }
        }
        JsonObject all = new JsonObject();
        all.addProperty("sortName", "全部");
        all.addProperty("sortNo", "");
        all.addProperty("iconPath", "");
        sorts.add(all);
        data.add("courseSorts", sorts);
        JsonArray suggest = new JsonArray();
        for (JsonElement id : home.getAsJsonArray("recommend")) {
            JsonObject c = s.find("courses", "id", id.getAsString());
            if (c != null && end(c) > now()) {
                suggest.add(course(s, c, user));
            }
        }
        data.add("courses", suggest);
        JsonArray live = new JsonArray();
        for (JsonObject c : sorted(CoreArea.filter(s.list("courses"), c -> "OPEN".equals(text(c, "courseType")) && end(c) > now()))) {
            if (live.size() < 4) {
                live.add(course(s, c, user));
            }
        }
        data.add("recentCourses", live);
        data.add("indexColumnList", first(home.getAsJsonArray("columns"), 2));
        JsonArray micros = new JsonArray();
        for (JsonElement e : first(home.getAsJsonArray("micros"), 2)) {
            micros.add(micro(s, e.getAsJsonObject()));
        }
        data.add("vmList", micros);
        JsonArray vods = new JsonArray();
        for (JsonElement e : first(s.list("vods"), 4)) {
            vods.add(vod(s, e.getAsJsonObject()));
        }
        data.add("vodList", vods);
        return data;
    }

    /** A course as the app's course types read it, for this user (null when logged out). */
    static JsonObject course(StubServer s, JsonObject c, JsonObject user) {
        JsonObject o = new JsonObject();
        for (String key : COURSE_TEXTS) {
            o.addProperty(key, "");
        }
        o.add("id", c.get("id"));
        o.add("teaId", c.get("teaId"));
        for (String key : new String[]{"courseName", "courseSubtype", "courseType", "sortNo", "pictureFile"}) {
            o.addProperty(key, text(c, key));
        }
        o.addProperty("corpId", c.has("corpId") ? c.get("corpId").getAsLong() : 0);
        o.addProperty("relationId", c.has("relationId") ? c.get("relationId").getAsLong() : 0);
        double price = price(c);
        double oldPrice = c.has("oldPrice") ? c.get("oldPrice").getAsDouble() : price;
        o.addProperty("price", price);
        o.addProperty("oldPrice", oldPrice);
        o.addProperty("priceStr", money(price));
        o.addProperty("oldPriceStr", money(oldPrice));
        long begin = begin(c);
        long end = end(c);
        long now = now();
        o.addProperty("begintime", begin);
        o.addProperty("endtime", end);
        int status = now >= end ? 2 : now >= begin ? 1 : 0;
        o.addProperty("inClassStatus", status);
        o.addProperty("inClassMark", status == 1 ? 1 : status == 0 && sameDay(begin, now) ? 3 : 0);
        o.addProperty("courseStatusMsg", status == 2 ? "已结束" : status == 1 ? "直播中"
                : new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(begin)) + "开课");
        boolean signed = takes(user, c);
        boolean open = now >= begin - 30 * MINUTE && now < end;
        o.addProperty("hasSign", signed);
        o.addProperty("enterPlay", open && (signed || teaches(user, c)));
        o.addProperty("goReport", user != null && !signed && !teaches(user, c) && now < end);
        o.addProperty("playBack", status == 2 && now - end < BACK_PLAY_DAYS * DAY);
        o.addProperty("playOver", false);
        o.addProperty("isCollect", false);
        int signUps = c.has("students") ? c.getAsJsonArray("students").size() : 0;
        int times = c.has("times") ? c.get("times").getAsInt() : 0;
        o.addProperty("reportNum", signUps);
        o.addProperty("remainNum", Math.max(0, times - signUps));
        o.addProperty("allowReportNumStr", times > 0 ? "已报名" + signUps + "/" + times + "人" : "已报名" + signUps + "人");
        JsonObject tea = s.find("teachers", "id", text(c, "teaId"));
        String name = tea == null ? "" : text(tea, "realname");
        o.addProperty("teaRealName", name);
        o.addProperty("teaRealname", name);
        JsonObject t = new JsonObject();
        t.addProperty("photoFile", tea == null ? "" : text(tea, "photoFile"));
        t.addProperty("smallPhotoFile", tea == null ? "" : text(tea, "smallPhotoFile"));
        t.addProperty("teacherRank", tea == null ? "" : text(tea, "teacherRank"));
        o.add("tea", t);
        o.addProperty("teaPhotoFile", text(t, "smallPhotoFile"));
        o.addProperty("teacherRank", text(t, "teacherRank"));
        return o;
    }

    /** A video course as VodBean and CoursePagerEntity.VodListBean read it. */
    static JsonObject vod(StubServer s, JsonObject v) {
        JsonObject o = new JsonObject();
        for (String key : VOD_TEXTS) {
            o.addProperty(key, text(v, key));
        }
        for (String key : new String[]{"id", "vodName", "vodType", "teaId", "pictureFile"}) {
            o.add(key, v.get(key));
        }
        o.addProperty("sortNo", text(v, "sortNo"));
        double price = price(v);
        o.addProperty("price", price);
        o.addProperty("oldPrice", price);
        o.addProperty("priceStr", money(price));
        o.addProperty("oldPriceStr", money(price));
        o.addProperty("videoNum", v.getAsJsonArray("videos").size());
        o.addProperty("learnNum", v.has("students") ? v.getAsJsonArray("students").size() : 0);
        o.addProperty("corpId", 0);
        JsonObject tea = s.find("teachers", "id", text(v, "teaId"));
        o.addProperty("teaRealName", tea == null ? "" : text(tea, "realname"));
        return o;
    }

    /** A bought video course as VideoCourseEntity.VideoItemBean reads it; video is the lesson to study next. */
    private static JsonObject myVod(StubServer s, JsonObject v, JsonObject buy) {
        JsonArray videos = v.getAsJsonArray("videos");
        JsonArray finished = buy.has("finished") ? buy.getAsJsonArray("finished") : new JsonArray();
        JsonObject next = null;
        for (JsonElement e : videos) {
            if (next == null && !finished.contains(e.getAsJsonObject().get("id"))) {
                next = e.getAsJsonObject();
            }
        }
        next = next != null ? next : videos.size() > 0 ? videos.get(0).getAsJsonObject() : null;
        JsonObject o = new JsonObject();
        o.add("id", v.get("id"));
        o.add("vodId", v.get("id"));
        o.add("vodName", v.get("vodName"));
        o.add("vodType", v.get("vodType"));
        o.add("pictureFile", v.get("pictureFile"));
        o.addProperty("sourceType", "");
        JsonObject tea = s.find("teachers", "id", text(v, "teaId"));
        o.addProperty("realName", tea == null ? "" : text(tea, "realname"));
        o.addProperty("learnNum", videos.size());
        o.addProperty("videoNum", videos.size());
        o.addProperty("finishNum", finished.size());
        o.addProperty("finishMsg", finished.size() == 0 ? 0 : finished.size() < videos.size() ? 1 : 2);
        long expire = expireTime(buy);
        o.addProperty("expireTime", expire);
        o.addProperty("validityDays", Math.max(0, (expire - now() + DAY - 1) / DAY));
        if (next != null) {
            JsonObject video = new JsonObject();
            video.add("id", next.get("id"));
            video.add("vodId", v.get("id"));
            video.add("videoName", next.get("videoName"));
            video.add("fileExt", next.get("fileExt"));
            video.add("filePath", next.get("filePath"));
            video.add("filePathStr", next.get("filePath"));
            video.add("fileName", next.get("filePath"));
            video.add("videoDuration", next.get("videoDuration"));
            video.addProperty("videoDurationStr", String.format("%02d:%02d", next.get("videoDuration").getAsInt() / 60,
                    next.get("videoDuration").getAsInt() % 60));
            video.addProperty("playDurationStr", "");
            video.addProperty("createUserName", "");
            o.add("video", video);
        }
        return o;
    }

    /** A lecturer as AllTeacherEntity.TeasBean and TeacherBean read it. */
    private static JsonObject teacher(StubServer s, JsonObject t, JsonObject user) {
        JsonObject o = new JsonObject();
        for (String key : TEACHER_TEXTS) {
            o.addProperty(key, text(t, key));
        }
        o.add("id", t.get("id"));
        o.add("starNum", t.get("starNum"));
        o.add("tags", new JsonArray());
        o.add("tagList", new JsonArray());
        int courses = 0;
        for (JsonElement e : s.list("courses")) {
            courses += text(e.getAsJsonObject(), "teaId").equals(text(t, "id")) ? 1 : 0;
        }
        o.addProperty("courseNum", courses);
        o.addProperty("fansNum", PersonalArea.fans(s, t.get("id").getAsLong()).size());
        o.addProperty("isCollect", user != null && PersonalArea.follows(s, user, t.get("id").getAsLong()));
        o.addProperty("itemType", 0);
        return o;
    }

    /** A micro-course as WeCourseBean and DailyCourseEntity read it. */
    private static JsonObject micro(StubServer s, JsonObject m) {
        JsonObject o = m.deepCopy();
        JsonObject tea = s.find("teachers", "id", text(m, "teaId"));
        o.addProperty("teaRealname", tea == null ? "" : text(tea, "realname"));
        return o;
    }

    private static JsonObject micro(StubServer s, String id) {
        for (JsonElement e : home(s).getAsJsonArray("micros")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject home(StubServer s) {
        return s.data.getAsJsonObject("home");
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** Start in ms: fixed for courses made at run time, else relative to now as the seed says. */
    static long begin(JsonObject c) {
        return c.has("begintime") ? c.get("begintime").getAsLong()
                : now() / MINUTE * MINUTE + c.get("begintimeOffsetMin").getAsLong() * MINUTE;
    }

    static long end(JsonObject c) {
        return begin(c) + c.get("durationMin").getAsLong() * MINUTE;
    }

    static boolean isTalk(JsonObject c) {
        return "TALK".equals(text(c, "courseSubtype"));
    }

    static boolean isTeacher(JsonObject user) {
        return user != null && "11".equals(text(user, "identity"));
    }

    /** True when the user signed up for the course. */
    static boolean takes(JsonObject user, JsonObject c) {
        return user != null && c.has("students") && c.getAsJsonArray("students").contains(user.get("id"));
    }

    static boolean teaches(JsonObject user, JsonObject c) {
        return user != null && text(c, "teaId").equals(text(user, "id"));
    }

    /** The user's purchase of a video course ({id, expireOffsetDays, finished}), or null. */
    static JsonObject buyer(JsonObject vod, JsonObject user) {
        if (vod.has("students")) {
            for (JsonElement e : vod.getAsJsonArray("students")) {
                if (e.getAsJsonObject().get("id").equals(user.get("id"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static long expireTime(JsonObject buy) {
        return now() / DAY * DAY + buy.get("expireOffsetDays").getAsLong() * DAY;
    }

    private static List<JsonObject> sorted(JsonArray list) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        list.forEach(e -> out.add(e.getAsJsonObject()));
        out.sort(Comparator.comparingLong(HomeArea::begin));
        return out;
    }

    private static JsonArray first(JsonArray list, int n) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < list.size() && i < n; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static double price(JsonObject o) {
        return o.has("price") ? o.get("price").getAsDouble() : 0;
    }

    private static String money(double price) {
        return String.format(Locale.US, "￥%.2f", price);
    }

    private static boolean sameDay(long a, long b) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return day.format(new Date(a)).equals(day.format(new Date(b)));
    }
}
