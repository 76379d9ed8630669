// Stand-in server (see StubServer): the company version: identity, college, classes, sign-up, timetable and statistics.
// Its data is under "corp" in data.json: the company, its sorts and positions, internal courses and videos, the
// outside courses and videos the company bought (shared "courses" and "vods") with their quotas, enrolments, replays
// and study records. Members are users with a corpId; trainers have "trainer": true.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class CorpArea {

    private static final long MIN = 60000L;
    private static final long HOUR = 60 * MIN;
    private static final long DAY = 24 * HOUR;
    private static final int SIZE = 10;

    public static void register(final StubServer s) {
        // Identity: member, college, trainer.
        s.route("/classroom/course.htm", member(s, (call, user) -> {
            JsonObject corp = corp(s, user);
            JsonObject o = new JsonObject();
            o.addProperty("corpUser", true);
            o.addProperty("isCorpCollege", !str(corp, "collegeName").isEmpty());
            o.addProperty("corpTrainer", user.has("trainer") && user.get("trainer").getAsBoolean());
            o.addProperty("corpHasBuy", !filter(list(s, "outsideCourses"), e -> num(e, "corpId") == corpId(user)).isEmpty());
            return StubServer.ok(o);
        }));
        s.route("/corp/college/corpCollege.htm", member(s, (call, user) -> college(s, user)));

        // My live courses, ongoing and ended, with the study-type and sort filters; their sorts.
        s.route("/corpClassroom/openCorpCourses.htm", member(s, (call, user) -> liveList(s, call, user, false)));
        s.route("/corpClassroom/openCompleteCourse.htm", member(s, (call, user) -> liveList(s, call, user, true)));
        s.route("/corpClassroom/userCourseSorts.htm", member(s, (call, user) -> sortsOf(s, user, myCourses(s, user, false))));
        s.route("/corpClassroom/userCompleteCourseSorts.htm", member(s, (call, user) -> sortsOf(s, user, myCourses(s, user, true))));
        // My video courses, in progress and finished; their sorts.
        s.route("/corpClassroom/corpVod.htm", member(s, (call, user) -> vodList(s, call, user, false)));
        s.route("/corpClassroom/corpCompleteVod.htm", member(s, (call, user) -> vodList(s, call, user, true)));
        s.route("/corpClassroom/userVodSorts.htm", member(s, (call, user) -> sortsOf(s, user, myVods(s, user, false))));
        s.route("/corpClassroom/userCompleteVodSorts.htm", member(s, (call, user) -> sortsOf(s, user, myVods(s, user, true))));

        // The replays of an ended outside course; the first play starts the viewing period.
        s.route("/course/getCourseVideoApp.htm", member(s, (call, user) -> {
            JsonObject course = course(s, call.longParam("courseId", 0));
            if (course == null || enrolment(s, user, "enrolments", "courseId", num(course, "id")) == null) {
                return StubServer.fail(300, "请先报名该课程");
            }
            JsonArray videos = new JsonArray();
            for (JsonObject v : filter(list(s, "courseVideos"), e -> num(e, "courseId") == num(course, "id"))) {
                videos.add(replayView(s, user, course, v));
            }
            JsonObject o = new JsonObject();
            o.add("courseVideoList", videos);
            return StubServer.ok(o);
        }));
        s.route("/course/verifyFirstPlayApp.htm", member(s, (call, user) -> {
            JsonObject video = byId(list(s, "courseVideos"), call.longParam("courseVideoId", 0));
            if (video == null) {
                return StubServer.fail(300, "该视频不存在");
            }
            JsonObject course = course(s, num(video, "courseId"));
            JsonObject view = replayView(s, user, course, video);
            if (view.get("playOver").getAsBoolean()) {
                return StubServer.fail(300, "该视频已过期");
            }
            JsonObject o = new JsonObject();
            o.addProperty("videoPlayDuration", num(video, "validHours"));
            if (replayStart(s, user, num(video, "id")) == null) {
                JsonObject seen = new JsonObject();
                seen.addProperty("userId", num(user, "id"));
                seen.addProperty("videoId", num(video, "id"));
                seen.addProperty("firstPlay", System.currentTimeMillis());
                list(s, "replayViews").add(seen);
                o.addProperty("RETURN", "1");
                o.addProperty("DATE", format("yyyy-MM-dd", view.get("validEndTime").getAsLong()));
            } else {
                o.addProperty("RETURN", "0");
                o.addProperty("DATE", "");
            }
            return StubServer.ok(o);
        }));
        // Entering a video of a video course I signed up for; the course then counts as begun. Other courses
        // (bought by the user) are the home area's.
        StubServer.Route ownVod = s.routeOf("/classroom/internalVodHasEnter.htm");
        s.route("/classroom/internalVodHasEnter.htm", call -> {
            JsonObject user = call.user();
            JsonObject enrol = user == null ? null : enrolment(s, user, "vodEnrolments", "vodId", call.longParam("vodId", 0));
            if (enrol == null) {
                return ownVod.handle(call);
            }
            JsonObject vod = vod(s, num(enrol, "vodId"));
            if (byId(vod.getAsJsonArray("videos"), call.longParam("vodVideoId", 0)) == null) {
                return StubServer.fail(300, "该视频不存在");
            }
            enrol.addProperty("started", true);
            return StubServer.ok();
        });

        // Outside and inside live courses to sign up for, and the sign-ups.
        s.route("/corpClassroom/productSortList.htm", member(s, (call, user) -> {
            List<JsonObject> bought = new ArrayList<JsonObject>(outside(s, user, "outsideCourses", "courseId"));
            bought.addAll(outside(s, user, "outsideVods", "vodId"));
            JsonObject o = new JsonObject();
            o.add("sortList", sorts(s, user, bought, false));
            return StubServer.ok(o);
        }));
        s.route("/corpClassroom/outsideReportCourseBySortList.htm", member(s, (call, user) -> {
            String sortNo = call.param("sortNo", "");
            List<JsonObject> open = filter(outside(s, user, "outsideCourses", "courseId"), c -> !ended(c)
                    && enrolment(s, user, "enrolments", "courseId", num(c, "id")) == null && str(c, "sortNo").startsWith(sortNo));
            return StubServer.ok(StubServer.page(courseViews(s, user, open), call.page(), SIZE, "courseList"));
        }));
        s.route("/order/quickReportCorpCourse.htm", member(s, (call, user) -> {
            JsonObject course = course(s, call.longParam("courseId", 0));
            JsonObject bought = course == null ? null : quota(s, user, "outsideCourses", "courseId", num(course, "id"));
            String refused = bought == null ? "课程不存在" : ended(course) ? "课程已结束，无法报名"
                    : remain(s, user, bought, "enrolments", "courseId") <= 0 ? "报名人数已满" : null;
            if (refused != null) {
                return StubServer.fail(300, refused);
            }
            enrol(s, user, "enrolments", "courseId", num(course, "id"));
            return StubServer.ok(signUp());
        }));
        s.route("/corpClassroom/corpSortList.htm", member(s, (call, user) -> {
            JsonObject o = new JsonObject();
            o.add("sortList", sorts(s, user, null, true));
            return StubServer.ok(o);
        }));
        s.route("/corpClassroom/interalReportCourse.htm", member(s, (call, user) -> {
            String sortNo = call.param("sortNo", "");
            List<JsonObject> open = filter(list(s, "courses"), c -> num(c, "corpId") == corpId(user) && !ended(c)
                    && str(c, "sortNo").startsWith(sortNo));
            return StubServer.ok(StubServer.page(courseViews(s, user, open), call.page(), SIZE, "courseList"));
        }));
        s.route("/corpClassroom/reportInternalTrain.htm", member(s, (call, user) -> {
            JsonObject course = byId(list(s, "courses"), call.longParam("courseId", 0));
            if (course == null || num(course, "corpId") != corpId(user)) {
                return StubServer.fail(300, "课程不存在");
            }
            if (ended(course)) {
                return StubServer.fail(300, "课程已结束，无法报名");
            }
            enrol(s, user, "enrolments", "courseId", num(course, "id"));
            return StubServer.ok();
        }));

        // Outside and inside video courses to sign up for, by sort and position, and the sign-ups.
        s.route("/corpClassroom/outsideReportVodBySortList.htm", member(s, (call, user) -> {
            String sortNo = call.param("sortNo", "");
            List<JsonObject> open = filter(outside(s, user, "outsideVods", "vodId"), v ->
                    enrolment(s, user, "vodEnrolments", "vodId", num(v, "id")) == null && str(v, "sortNo").startsWith(sortNo));
            return StubServer.ok(StubServer.page(vodOffers(s, user, open), call.page(), SIZE, "courseList"));
        }));
        s.route("/order/quickReportCorpVod.htm", member(s, (call, user) -> {
            JsonObject bought = quota(s, user, "outsideVods", "vodId", call.longParam("vodId", 0));
            String refused = bought == null ? "课程不存在"
                    : remain(s, user, bought, "vodEnrolments", "vodId") <= 0 ? "报名人数已满" : null;
            if (refused != null) {
                return StubServer.fail(300, refused);
            }
            enrol(s, user, "vodEnrolments", "vodId", num(bought, "vodId"));
            return StubServer.ok(signUp());
        }));
        s.route("/corpClassroom/corpPositionList.htm", member(s, (call, user) -> {
            JsonArray positions = new JsonArray();
            filter(list(s, "positions"), p -> num(p, "corpId") == corpId(user)).forEach(positions::add);
            JsonObject o = new JsonObject();
            o.add("positionList", positions);
            return StubServer.ok(o);
        }));
        s.route("/corpClassroom/vodReportCourse.htm", member(s, (call, user) -> {
            String sortNo = call.param("sortNo", "");
            String position = call.param("positionCode", "");
            List<JsonObject> open = filter(list(s, "vods"), v -> num(v, "corpId") == corpId(user)
                    && str(v, "sortNo").startsWith(sortNo) && (position.isEmpty() || anyStarts(v.getAsJsonArray("positionCodes"), position)));
            return StubServer.ok(StubServer.page(vodOffers(s, user, open), call.page(), SIZE, "courseList"));
        }));
        s.route("/corpClassroom/reportInternalVod.htm", member(s, (call, user) -> {
            JsonObject vod = byId(list(s, "vods"), call.longParam("vodId", 0));
            if (vod == null || num(vod, "corpId") != corpId(user)) {
                return StubServer.fail(300, "课程不存在");
            }
            enrol(s, user, "vodEnrolments", "vodId", num(vod, "id"));
            return StubServer.ok();
        }));

        // The company timetable by week (cpType=1; any other cpType goes on to the route registered before
        // this one, the personal timetable) and the trainer's teaching calendar by month.
        final StubServer.Route personal = s.routeOf("/classroom/getScheduleItem.htm");
        s.route("/classroom/getScheduleItem.htm", call -> "1".equals(call.param("cpType"))
                ? member(s, (c, user) -> week(s, c, user)).handle(call) : personal == null ? null : personal.handle(call));
        s.route("/classroom/getTrainerScheduleItem.htm", member(s, (call, user) -> month(s, call, user)));

        // Learning and teaching statistics.
        s.route("/corp/stat/learnClassStat.htm", member(s, (call, user) -> {
            long now = System.currentTimeMillis();
            List<JsonObject> live = records(s, user, "studyRecords");
            List<JsonObject> vods = records(s, user, "vodRecords");
            JsonObject o = new JsonObject();
            o.addProperty("sevenSeqHour", minutes(live, 7, now) / 60);
            o.addProperty("totalSeqHour", hours(minutes(live, -1, now)));
            o.addProperty("sevenVideoHour", minutes(vods, 7, now) / 60);
            o.addProperty("todayVideoHour", minutes(vods, 1, now) / 60);
            o.addProperty("totalVideoHour", hours(minutes(vods, -1, now)));
            return StubServer.ok(o);
        }));
        s.route("/corp/stat/corpCourseStudyTimeStat.htm", member(s, (call, user) -> timeChart(s, call, user, "studyRecords")));
        s.route("/corp/stat/corpVodStudyTimeStat.htm", member(s, (call, user) -> timeChart(s, call, user, "vodRecords")));
        s.route("/corp/stat/getSeqStudyStat.htm", member(s, (call, user) -> {
            List<JsonObject> live = records(s, user, "studyRecords");
            List<JsonObject> week = filter(live, r -> num(r, "daysAgo") < 7);
            JsonObject o = new JsonObject();
            o.addProperty("allSeq", live.size());
            o.addProperty("allOnLineSeq", filter(live, CorpArea::online).size());
            o.addProperty("allDownLineSeq", filter(live, r -> !online(r)).size());
            o.addProperty("sevenSeq", week.size());
            o.addProperty("sevenOnLineSeq", filter(week, CorpArea::online).size());
            o.addProperty("sevenDownLineSeq", filter(week, r -> !online(r)).size());
            return StubServer.ok(o);
        }));
        s.route("/corp/stat/corpCourseStudyDataStat.htm", member(s, (call, user) -> {
            List<JsonObject> live = records(s, user, "studyRecords");
            List<JsonObject> mine = filter(list(s, "enrolments"), e -> num(e, "userId") == num(user, "id"));
            JsonObject o = new JsonObject();
            o.addProperty("totalSeqNum", mine.size());
            o.addProperty("studySeqNum", filter(mine, e -> !ended(course(s, num(e, "courseId")))).size());
            o.addProperty("onLineFinishedSeqNum", filter(live, r -> online(r) && "FINISHED".equals(str(r, "result"))).size());
            o.addProperty("finishedSeqNum", filter(live, r -> !online(r) && "FINISHED".equals(str(r, "result"))).size());
            o.addProperty("noSeriousSeqNum", filter(live, r -> "NOT_SERIOUS".equals(str(r, "result"))).size());
            o.addProperty("faildSeqNum", filter(mine, e -> ended(course(s, num(e, "courseId")))
                    && filter(live, r -> num(r, "courseId") == num(e, "courseId")).isEmpty()).size());
            JsonObject data = new JsonObject();
            data.add("seqStudyRecord", o);
            return StubServer.ok(data);
        }));
        s.route("/corp/stat/corpCourseStudyDetail.htm", member(s, (call, user) -> {
            long now = System.currentTimeMillis();
            JsonArray rows = new JsonArray();
            for (JsonObject r : sorted(records(s, user, "studyRecords"), "daysAgo")) {
                JsonObject c = course(s, num(r, "courseId"));
                JsonObject row = new JsonObject();
                row.addProperty("courseId", num(c, "id"));
                row.addProperty("courseName", str(c, "courseName"));
                row.addProperty("courseTimeBeginTime", now + num(c, "begintimeOffsetMin") * MIN);
                row.addProperty("courseType", c.has("corpId") ? "CORP" : "OPEN");
                row.addProperty("seqStr", (online(r) ? "线上" : "线下") + " " + num(r, "minutes") + "分钟");
                row.addProperty("seriousRateStr", num(r, "seriousRate") + "%");
                rows.add(row);
            }
            return StubServer.ok(StubServer.page(rows, call.page(), SIZE, "statUserStudyDetails"));
        }));
        s.route("/corp/stat/getVideoStudyStat.htm", member(s, (call, user) -> {
            List<JsonObject> done = filter(records(s, user, "vodRecords"), r -> r.get("finished").getAsBoolean());
            JsonObject o = new JsonObject();
            o.addProperty("todayEffectiveVideo", filter(done, r -> num(r, "daysAgo") < 1).size());
            o.addProperty("sevenEffectiveVideo", filter(done, r -> num(r, "daysAgo") < 7).size());
            o.addProperty("totalEffectiveVideo", done.size());
            return StubServer.ok(o);
        }));
        s.route("/corp/stat/corpVodStudyDataStat.htm", member(s, (call, user) -> {
            long total = 0;
            long finished = 0;
            long studying = 0;
            for (JsonObject e : filter(list(s, "vodEnrolments"), e -> num(e, "userId") == num(user, "id"))) {
                int videos = vod(s, num(e, "vodId")).getAsJsonArray("videos").size();
                int done = e.getAsJsonArray("done").size();
                total += videos;
                finished += done;
                studying += done < videos && (done > 0 || e.has("started")) ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalVideoNum", total);
            o.addProperty("finishedVideoNum", finished);
            o.addProperty("studyingVideoNum", studying);
            o.addProperty("studyVideoNum", total - finished - studying);
            JsonObject data = new JsonObject();
            data.add("seqStudyRecord", o);
            return StubServer.ok(data);
        }));
        s.route("/corp/stat/corpVodStudyDetail.htm", member(s, (call, user) -> {
            long now = System.currentTimeMillis();
            JsonArray rows = new JsonArray();
            for (JsonObject e : filter(list(s, "vodEnrolments"), e -> num(e, "userId") == num(user, "id"))) {
                List<JsonObject> played = sorted(filter(records(s, user, "vodRecords"), r -> num(r, "vodId") == num(e, "vodId")), "daysAgo");
                if (played.isEmpty()) {
                    continue;
                }
                JsonObject v = vod(s, num(e, "vodId"));
                JsonObject row = new JsonObject();
                row.addProperty("id", num(v, "id"));
                row.addProperty("vodName", str(v, "vodName"));
                row.addProperty("vodType", v.has("corpId") ? "CORP" : "OPEN");
                row.addProperty("lastPlayTime", now - num(played.get(0), "daysAgo") * DAY);
                row.addProperty("playDuration", minutes(played, -1, now));
                row.addProperty("studyRateStr", "已学" + e.getAsJsonArray("done").size() * 100 / v.getAsJsonArray("videos").size() + "%");
                rows.add(row);
            }
            return StubServer.ok(StubServer.page(rows, call.page(), SIZE, "statUserStudyDetails"));
        }));
        s.route("/corp/stat/teachClassStat.htm", member(s, (call, user) -> {
            List<JsonObject> taught = filter(taught(s, user), CorpArea::ended);
            long minutes = 0;
            for (JsonObject c : taught) {
                minutes += num(c, "durationMin");
            }
            JsonObject tags = first(list(s, "trainerTags"), t -> num(t, "userId") == num(user, "id"));
            JsonObject o = new JsonObject();
            o.addProperty("courseTimeNum", taught.size());
            o.addProperty("courseDuration", hours(minutes));
            o.add("tagNames", tags == null ? new JsonArray() : tags.getAsJsonArray("tags"));
            return StubServer.ok(o);
        }));
        s.route("/corp/stat/teachClassStatDetail.htm", member(s, (call, user) -> {
            long now = System.currentTimeMillis();
            JsonArray rows = new JsonArray();
            for (JsonObject c : sorted(filter(taught(s, user), CorpArea::ended), "durationMin")) {
                JsonObject row = new JsonObject();
                row.addProperty("courseId", num(c, "id"));
                row.addProperty("courseName", str(c, "courseName"));
                row.addProperty("courseTimeBeginTime", now + num(c, "begintimeOffsetMin") * MIN);
                row.addProperty("courseType", "CORP");
                row.addProperty("seqStr", "学员" + filter(list(s, "enrolments"), e -> num(e, "courseId") == num(c, "id")).size() + "人");
                row.addProperty("seriousRateStr", "");
                rows.add(row);
            }
            return StubServer.ok(StubServer.page(rows, call.page(), SIZE, "statUserStudyDetails"));
        }));
    }

    /** A route for company members; others get the refusal the app shows. */
    static StubServer.Route member(StubServer s, CoreArea.Signed body) {
        return CoreArea.signedIn((call, user) ->
                user.has("corpId") ? body.answer(call, user) : StubServer.fail(300, "您还不是企业用户"));
    }

    // ---- data ----------------------------------------------------------------------------------------------

    static JsonArray list(StubServer s, String key) {
        return s.data.getAsJsonObject("corp").getAsJsonArray(key);
    }

    static long num(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static long corpId(JsonObject user) {
        return num(user, "corpId");
    }

    static JsonObject corp(StubServer s, JsonObject user) {
        return byId(list(s, "corps"), corpId(user));
    }

    static List<JsonObject> filter(JsonArray list, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : list) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> keep) {
        JsonArray all = new JsonArray();
        list.forEach(all::add);
        return filter(all, keep);
    }

    static JsonObject first(JsonArray list, Predicate<JsonObject> keep) {
        List<JsonObject> found = filter(list, keep);
        return found.isEmpty() ? null : found.get(0);
    }

    static JsonObject byId(JsonArray list, long id) {
        return first(list, o -> num(o, "id") == id);
    }

    /** A company course, or else a course of the shared list (outside courses). */
    static JsonObject course(StubServer s, long id) {
        JsonObject c = byId(list(s, "courses"), id);
        return c != null ? c : s.find("courses", "id", id);
    }

    static JsonObject vod(StubServer s, long id) {
        JsonObject v = byId(list(s, "vods"), id);
        return v != null ? v : s.find("vods", "id", id);
    }

    static JsonObject enrolment(StubServer s, JsonObject user, String key, String field, long id) {
        return first(list(s, key), e -> num(e, "userId") == num(user, "id") && num(e, field) == id);
    }

    /** Signs the user up (elective, as a course chosen by oneself); a second sign-up changes nothing. */
    static void enrol(StubServer s, JsonObject user, String key, String field, long id) {
        if (enrolment(s, user, key, field, id) == null) {
            JsonObject e = new JsonObject();
            e.addProperty("userId", num(user, "id"));
            e.addProperty(field, id);
            e.addProperty("studyType", "ELECTIVE");
            if (key.equals("vodEnrolments")) {
                e.add("done", new JsonArray());
            }
            list(s, key).add(e);
        }
    }

    static JsonObject signUp() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("msg", "");
        return o;
    }

    /** The company's entry (with its quota) for an outside course or video, or null. */
    static JsonObject quota(StubServer s, JsonObject user, String key, String field, long id) {
        return first(list(s, key), e -> num(e, "corpId") == corpId(user) && num(e, field) == id);
    }

    /** Places left: the quota less the company's members signed up. */
    static long remain(StubServer s, JsonObject user, JsonObject bought, String enrolKey, String field) {
        long taken = filter(list(s, enrolKey), e -> num(e, field) == num(bought, field)
                && corpId(s.find("users", "id", num(e, "userId"))) == corpId(user)).size();
        return num(bought, "quota") - taken;
    }

    /** The outside courses (or videos) the user's company bought. */
    static List<JsonObject> outside(StubServer s, JsonObject user, String key, String field) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject e : filter(list(s, key), e -> num(e, "corpId") == corpId(user))) {
            out.add(field.equals("courseId") ? course(s, num(e, field)) : vod(s, num(e, field)));
        }
        return out;
    }

    static String teacher(StubServer s, long id) {
        JsonObject t = s.find("teachers", "id", id);
        return str(t != null ? t : s.find("users", "id", id), "realname");
    }

    static boolean ended(JsonObject c) {
        return num(c, "begintimeOffsetMin") + num(c, "durationMin") <= 0;
    }

    static boolean online(JsonObject r) {
        return r.get("online").getAsBoolean();
    }

    static boolean anyStarts(JsonArray codes, String prefix) {
        for (JsonElement e : codes) {
            if (e.getAsString().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    static List<JsonObject> sorted(List<JsonObject> list, String key) {
        list.sort((a, b) -> Long.compare(num(a, key), num(b, key)));
        return list;
    }

    static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** Midnight of the day of time. */
    static long day(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static String hours(long minutes) {
        return String.valueOf(Math.round(minutes / 6.0) / 10.0);
    }

    // ---- courses and videos as the app reads them ---------------------------------------------------------

    /** A live course for the user: the fields of CourseEntity, LiveClassEntity's rows and the college's rows. */
    static JsonObject courseView(StubServer s, JsonObject user, JsonObject c) {
        long now = System.currentTimeMillis();
        long id = num(c, "id");
        long offset = num(c, "begintimeOffsetMin");
        long begin = now + offset * MIN;
        boolean corp = c.has("corpId");
        boolean live = offset <= 0 && !ended(c);
        boolean today = !live && !ended(c) && day(begin) == day(now);
        JsonObject enrol = enrolment(s, user, "enrolments", "courseId", id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("corpId", num(c, "corpId"));
        o.addProperty("courseName", str(c, "courseName"));
        o.addProperty("pictureFile", str(c, "pictureFile"));
        o.addProperty("courseType", corp ? "CORP" : "OPEN");
        o.addProperty("courseSubtype", corp ? "CORP" : str(c, "courseSubtype"));
        o.addProperty("studyType", enrol != null ? str(enrol, "studyType") : str(c, "studyType"));
        o.addProperty("teaId", num(c, "teaId"));
        o.addProperty("teaRealName", teacher(s, num(c, "teaId")));
        o.addProperty("begintime", begin);
        o.addProperty("endtime", begin + num(c, "durationMin") * MIN);
        o.addProperty("inClassMark", live ? 1 : ended(c) ? 2 : today ? 3 : 0);
        o.addProperty("inClassStatus", live ? 1 : ended(c) ? 2 : 0);
        o.addProperty("courseStatusMsg", live ? "直播中" : ended(c) ? "已结束" : format(today ? "今天 HH:mm" : "MM-dd HH:mm", begin) + " 开课");
        o.addProperty("hasSign", enrol != null);
        o.addProperty("goReport", enrol == null && !ended(c));
        o.addProperty("enterPlay", !ended(c) && offset <= 30);
        boolean replays = corp ? num(c, "vodId") > 0 : !filter(list(s, "courseVideos"), v -> num(v, "courseId") == id).isEmpty();
        boolean over = !corp && replays && filter(list(s, "courseVideos"), v -> num(v, "courseId") == id
                && !replayView(s, user, c, v).get("playOver").getAsBoolean()).isEmpty();
        o.addProperty("playBack", ended(c) && replays);
        o.addProperty("playOver", ended(c) && over);
        o.addProperty("vodId", num(c, "vodId"));
        JsonObject bought = corp ? null : quota(s, user, "outsideCourses", "courseId", id);
        long remain = bought == null ? 0 : remain(s, user, bought, "enrolments", "courseId");
        o.addProperty("remainNum", remain);
        o.addProperty("allowReportNumStr", bought == null ? "" : "剩余名额：" + remain);
        o.addProperty("status", "");
        o.addProperty("price", num(c, "price"));
        o.addProperty("videoFile", "");
        JsonObject t = s.find("teachers", "id", num(c, "teaId"));
        o.addProperty("teaPhotoFile", str(t, "photoFile"));
        o.addProperty("teacherRank", str(t, "teacherRank"));
        JsonObject tea = new JsonObject();
        tea.addProperty("photoFile", str(t, "photoFile"));
        tea.addProperty("teacherRank", str(t, "teacherRank"));
        o.add("tea", tea);
        return o;
    }

    static JsonArray courseViews(StubServer s, JsonObject user, List<JsonObject> courses) {
        JsonArray out = new JsonArray();
        for (JsonObject c : sorted(courses, "begintimeOffsetMin")) {
            out.add(courseView(s, user, c));
        }
        return out;
    }

    /** The courses the user signed up for, ongoing or ended. */
    static List<JsonObject> myCourses(StubServer s, JsonObject user, boolean ended) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject e : filter(list(s, "enrolments"), e -> num(e, "userId") == num(user, "id"))) {
            JsonObject c = course(s, num(e, "courseId"));
            if (c != null && ended(c) == ended) {
                out.add(c);
            }
        }
        return out;
    }

    /** The video courses the user signed up for, finished (every video done) or not. */
    static List<JsonObject> myVods(StubServer s, JsonObject user, boolean finished) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject e : filter(list(s, "vodEnrolments"), e -> num(e, "userId") == num(user, "id"))) {
            JsonObject v = vod(s, num(e, "vodId"));
            if ((e.getAsJsonArray("done").size() >= v.getAsJsonArray("videos").size()) == finished) {
                out.add(v);
            }
        }
        return out;
    }

    /** The study type filter (1 required, 2 elective) and the sort filter (sortNo under sortCorpId). */
    static Predicate<JsonObject> filters(StubServer s, StubServer.Call call, JsonObject user, String key, String field) {
        long type = call.longParam("studyTypeflag", 0);
        String sortNo = call.param("sortNo", "");
        long sortCorp = call.longParam("sortCorpId", 0);
        return item -> {
            String study = str(enrolment(s, user, key, field, num(item, "id")), "studyType");
            return (type == 0 || study.equals(type == 1 ? "REQUIRED" : "ELECTIVE"))
                    && (sortNo.isEmpty() || str(item, "sortNo").startsWith(sortNo) && num(item, "corpId") == sortCorp);
        };
    }

    static Object liveList(StubServer s, StubServer.Call call, JsonObject user, boolean ended) {
        List<JsonObject> mine = filter(myCourses(s, user, ended), filters(s, call, user, "enrolments", "courseId"));
        JsonArray rows = courseViews(s, user, mine);
        if (ended) {
            JsonArray newest = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--) {
                newest.add(rows.get(i));
            }
            rows = newest;
        }
        JsonObject o = StubServer.page(rows, call.page(), SIZE, "courses");
        o.addProperty("validBackPlayTime", "7");
        return StubServer.ok(o);
    }

    static Object vodList(StubServer s, StubServer.Call call, JsonObject user, boolean finished) {
        JsonArray rows = new JsonArray();
        for (JsonObject v : filter(myVods(s, user, finished), filters(s, call, user, "vodEnrolments", "vodId"))) {
            rows.add(vodView(s, v, enrolment(s, user, "vodEnrolments", "vodId", num(v, "id"))));
        }
        JsonObject o = StubServer.page(rows, call.page(), SIZE, "userVodList");
        o.addProperty("validBackPlayTime", "7");
        o.addProperty("timeInterval", "30");
        return StubServer.ok(o);
    }

    /** A video course the user signed up for, with the next video to study. */
    static JsonObject vodView(StubServer s, JsonObject v, JsonObject enrol) {
        JsonArray videos = v.getAsJsonArray("videos");
        JsonArray done = enrol.getAsJsonArray("done");
        JsonObject next = first(videos, video -> !done.contains(video.get("id")));
        JsonObject o = new JsonObject();
        o.addProperty("id", num(v, "id"));
        o.addProperty("vodId", num(v, "id"));
        o.addProperty("vodName", str(v, "vodName"));
        o.addProperty("vodType", v.has("corpId") ? "CORP" : "OPEN");
        o.addProperty("studyType", str(enrol, "studyType"));
        o.addProperty("realName", teacher(s, num(v, "teaId")));
        o.addProperty("pictureFile", str(v, "pictureFile"));
        o.addProperty("sourceType", "");
        o.addProperty("learnNum", videos.size());
        o.addProperty("videoNum", videos.size());
        o.addProperty("finishNum", done.size());
        o.addProperty("finishMsg", done.size() >= videos.size() ? 2 : done.size() > 0 || enrol.has("started") ? 1 : 0);
        JsonObject video = next != null ? next : videos.get(0).getAsJsonObject();
        JsonObject b = new JsonObject();
        b.addProperty("id", num(video, "id"));
        b.addProperty("vodId", num(v, "id"));
        b.addProperty("corpId", num(v, "corpId"));
        b.addProperty("videoName", str(video, "videoName"));
        b.addProperty("fileExt", str(video, "fileExt"));
        b.addProperty("filePath", str(video, "filePath"));
        b.addProperty("filePathStr", str(video, "filePath"));
        b.addProperty("fileName", str(video, "filePath"));
        b.addProperty("videoDuration", num(video, "videoDuration"));
        b.addProperty("videoDurationStr", String.format("%02d:%02d", num(video, "videoDuration") / 60, num(video, "videoDuration") % 60));
        b.addProperty("playDuration", 0);
        b.addProperty("playDurationStr", "");
        b.addProperty("reportNum", 0);
        b.addProperty("fileSize", 0);
        b.addProperty("createTime", 0);
        o.add("video", b);
        return o;
    }

    /** Video courses offered for sign-up (InsideVideoCourseEntity). */
    static JsonArray vodOffers(StubServer s, JsonObject user, List<JsonObject> vods) {
        JsonArray out = new JsonArray();
        for (JsonObject v : vods) {
            List<JsonObject> signed = filter(list(s, "vodEnrolments"), e -> num(e, "vodId") == num(v, "id"));
            int videos = v.getAsJsonArray("videos").size();
            boolean mine = enrolment(s, user, "vodEnrolments", "vodId", num(v, "id")) != null;
            JsonObject o = new JsonObject();
            o.addProperty("id", num(v, "id"));
            o.addProperty("corpId", num(v, "corpId"));
            o.addProperty("vodName", str(v, "vodName"));
            o.addProperty("vodType", v.has("corpId") ? "CORP" : "OPEN");
            o.addProperty("pictureFile", str(v, "pictureFile"));
            o.addProperty("teaRealName", teacher(s, num(v, "teaId")));
            o.addProperty("videoNum", videos);
            o.addProperty("reportNum", signed.size());
            o.addProperty("learnNum", signed.size());
            o.addProperty("finishNum", filter(signed, e -> e.getAsJsonArray("done").size() >= videos).size());
            o.addProperty("playDuration", 0);
            o.addProperty("goReport", !mine);
            o.addProperty("isSingUp", mine);
            o.addProperty("createTime", 0);
            out.add(o);
        }
        return out;
    }

    /** A replay of an ended course for the user: valid for validDays after the course, then validHours after the first play. */
    static JsonObject replayView(StubServer s, JsonObject user, JsonObject course, JsonObject video) {
        long now = System.currentTimeMillis();
        long validEnd = now + (num(course, "begintimeOffsetMin") + num(course, "durationMin")) * MIN + num(video, "validDays") * DAY;
        JsonObject seen = replayStart(s, user, num(video, "id"));
        long playEnd = seen == null ? 0 : num(seen, "firstPlay") + num(video, "validHours") * HOUR;
        JsonObject o = new JsonObject();
        o.addProperty("id", num(video, "id"));
        o.addProperty("videoName", str(video, "videoName"));
        o.addProperty("completeDegree", seen == null ? 0 : 10);
        o.addProperty("playOver", now > validEnd || seen != null && now > playEnd);
        o.addProperty("playVideo", seen != null && now <= playEnd);
        o.addProperty("remainValidTime", seen == null ? "" : (playEnd - now + HOUR - 1) / HOUR + "小时");
        o.addProperty("validEndTime", validEnd);
        return o;
    }

    static JsonObject replayStart(StubServer s, JsonObject user, long videoId) {
        return first(list(s, "replayViews"), v -> num(v, "userId") == num(user, "id") && num(v, "videoId") == videoId);
    }

    /** The company's sorts (corpSortList shape when plain) or, with items, the sorts that hold one of them. */
    static JsonArray sorts(StubServer s, JsonObject user, List<JsonObject> items, boolean plain) {
        List<JsonObject> all = filter(list(s, "sorts"), t -> num(t, "corpId") == corpId(user));
        if (!plain) {
            all.addAll(filter(s.list("courseSorts"), t -> true));
        }
        JsonArray out = new JsonArray();
        for (JsonObject top : all) {
            long corp = num(top, "corpId");
            Predicate<JsonObject> holds = t -> items == null || !filter(items, i -> num(i, "corpId") == corp
                    && str(i, "sortNo").startsWith(str(t, "sortNo"))).isEmpty();
            if (!holds.test(top)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("sortNo", str(top, "sortNo"));
            o.addProperty("sortName", str(top, "sortName"));
            JsonArray children = new JsonArray();
            for (JsonObject child : filter(top.getAsJsonArray("childSort"), holds)) {
                JsonObject c = new JsonObject();
                c.addProperty("sortNo", str(child, "sortNo"));
                c.addProperty("sortName", str(child, "sortName"));
                if (!plain) {
                    c.addProperty("corpId", corp);
                }
                children.add(c);
            }
            if (!plain) {
                o.addProperty("corpId", corp);
                o.addProperty("iconPath", str(top, "iconPath"));
            }
            o.add("childSort", children);
            out.add(o);
        }
        return out;
    }

    static Object sortsOf(StubServer s, JsonObject user, List<JsonObject> items) {
        JsonObject o = new JsonObject();
        o.add("courseSorts", sorts(s, user, items, false));
        return StubServer.ok(o);
    }

    // ---- college, timetables, statistics ------------------------------------------------------------------

    static Object college(StubServer s, JsonObject user) {
        JsonObject corp = corp(s, user);
        long now = System.currentTimeMillis();
        List<JsonObject> members = filter(s.list("users"), u -> corpId(u) == corpId(user));
        JsonArray learners = new JsonArray();
        List<long[]> ranks = new ArrayList<long[]>();
        for (JsonObject m : members) {
            long minutes = minutes(records(s, m, "studyRecords"), 7, now) + minutes(records(s, m, "vodRecords"), 7, now);
            if (minutes > 0) {
                ranks.add(new long[]{minutes, num(m, "id")});
            }
        }
        ranks.sort((a, b) -> Long.compare(b[0], a[0]));
        for (long[] r : ranks.subList(0, Math.min(3, ranks.size()))) {
            JsonObject m = s.find("users", "id", r[1]);
            JsonObject o = new JsonObject();
            o.addProperty("avatar", str(m, "avatar"));
            o.addProperty("realname", str(m, "realname"));
            learners.add(o);
        }
        List<JsonObject> recent = filter(list(s, "courses"), c -> num(c, "corpId") == corpId(user) && !ended(c));
        recent.addAll(filter(outside(s, user, "outsideCourses", "courseId"), c -> !ended(c)));
        JsonArray courses = courseViews(s, user, recent);
        JsonArray trainers = new JsonArray();
        for (JsonObject m : filter(members, u -> u.has("trainer") && u.get("trainer").getAsBoolean())) {
            List<JsonObject> taught = taught(s, m);
            long minutes = 0;
            for (JsonObject c : taught) {
                minutes += num(c, "durationMin");
            }
            JsonObject tags = first(list(s, "trainerTags"), t -> num(t, "userId") == num(m, "id"));
            JsonObject o = new JsonObject();
            o.addProperty("avatar", str(m, "avatar"));
            o.addProperty("realname", str(m, "realname"));
            o.addProperty("courseNum", taught.size());
            o.addProperty("totalTime", minutes / 60);
            o.add("tags", tags == null ? new JsonArray() : tags.getAsJsonArray("tags"));
            trainers.add(o);
        }
        JsonObject c = new JsonObject();
        c.addProperty("collegeName", str(corp, "collegeName"));
        c.addProperty("corpName", str(corp, "corpName"));
        c.addProperty("logoFile", str(corp, "logoFile"));
        JsonObject o = new JsonObject();
        o.add("corp", c);
        o.add("learners", learners);
        o.add("recentCourses", courses);
        o.add("trainers", trainers);
        return StubServer.ok(o);
    }

    /** The company courses the user teaches. */
    static List<JsonObject> taught(StubServer s, JsonObject user) {
        return filter(list(s, "courses"), c -> num(c, "teaId") == num(user, "id"));
    }

    /** The week of today (yyyy-MM-dd; this week when absent): my courses by day. */
    static Object week(StubServer s, StubServer.Call call, JsonObject user) throws Exception {
        Calendar day = Calendar.getInstance();
        String today = call.param("today", "");
        if (!today.isEmpty()) {
            day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(today));
        }
        day.setTimeInMillis(day(day.getTimeInMillis()));
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        long monday = day.getTimeInMillis();
        long now = System.currentTimeMillis();
        List<JsonObject> mine = new ArrayList<JsonObject>(myCourses(s, user, false));
        mine.addAll(myCourses(s, user, true));
        String[] names = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        JsonArray days = new JsonArray();
        for (int i = 0; i < 7; i++) {
            day.setTimeInMillis(monday);
            day.add(Calendar.DAY_OF_MONTH, i);
            long from = day.getTimeInMillis();
            JsonObject o = new JsonObject();
            o.addProperty("title", format("MM月dd日 ", from) + names[i]);
            o.add("courseList", courseViews(s, user, filter(mine, c -> day(now + num(c, "begintimeOffsetMin") * MIN) == from)));
            days.add(o);
        }
        day.setTimeInMillis(monday);
        day.add(Calendar.DAY_OF_MONTH, 6);
        JsonObject o = new JsonObject();
        o.addProperty("monday", format("MM月dd日", monday));
        o.addProperty("sunday", format("MM月dd日", day.getTimeInMillis()));
        day.add(Calendar.DAY_OF_MONTH, -13);
        o.addProperty("preWeekDay", format("yyyy-MM-dd", day.getTimeInMillis()));
        day.add(Calendar.DAY_OF_MONTH, 14);
        o.addProperty("nextweekDay", format("yyyy-MM-dd", day.getTimeInMillis()));
        o.add("courses", days);
        return StubServer.ok(o);
    }

    /** The trainer's courses in month (yyyy-MM), one entry a day titled yyyy-MM-dd. */
    static Object month(StubServer s, StubServer.Call call, JsonObject user) throws Exception {
        Calendar month = Calendar.getInstance();
        month.setTime(new SimpleDateFormat("yyyy-MM").parse(call.param("month", format("yyyy-MM", System.currentTimeMillis()))));
        String name = format("yyyy-MM", month.getTimeInMillis());
        long now = System.currentTimeMillis();
        JsonArray days = new JsonArray();
        List<JsonObject> taught = sorted(filter(taught(s, user), c -> format("yyyy-MM", now + num(c, "begintimeOffsetMin") * MIN).equals(name)),
                "begintimeOffsetMin");
        for (JsonObject c : taught) {
            String title = format("yyyy-MM-dd", now + num(c, "begintimeOffsetMin") * MIN);
            JsonObject entry = first(days, d -> str(d, "title").equals(title));
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("title", title);
                entry.add("courseList", new JsonArray());
                days.add(entry);
            }
            entry.getAsJsonArray("courseList").add(courseView(s, user, c));
        }
        JsonObject o = new JsonObject();
        month.add(Calendar.MONTH, -1);
        o.addProperty("preMonth", format("yyyy-MM", month.getTimeInMillis()));
        month.add(Calendar.MONTH, 2);
        o.addProperty("nextMonth", format("yyyy-MM", month.getTimeInMillis()));
        o.add("courses", days);
        return StubServer.ok(o);
    }

    static List<JsonObject> records(StubServer s, JsonObject user, String key) {
        return filter(list(s, key), r -> num(r, "userId") == num(user, "id"));
    }

    /** Minutes of the records within the last days (all when days < 0). */
    static long minutes(List<JsonObject> records, int days, long now) {
        long sum = 0;
        for (JsonObject r : records) {
            sum += days < 0 || num(r, "daysAgo") < days ? num(r, "minutes") : 0;
        }
        return sum;
    }

    /** Minutes a day over the chosen range (timeIndex 1: 7 days, 2: 30 days, 3: 90 days by week), mine and my colleagues' mean. */
    static Object timeChart(StubServer s, StubServer.Call call, JsonObject user, String key) {
        int index = (int) call.longParam("timeIndex", 1);
        int step = index == 3 ? 7 : 1;
        int points = index == 3 ? 13 : index == 2 ? 30 : 7;
        long now = System.currentTimeMillis();
        List<JsonObject> others = filter(s.list("users"), u -> corpId(u) == corpId(user) && num(u, "id") != num(user, "id"));
        JsonArray mine = new JsonArray();
        JsonArray mean = new JsonArray();
        JsonArray dates = new JsonArray();
        for (int p = points - 1; p >= 0; p--) {
            int from = p * step;
            Predicate<JsonObject> within = r -> num(r, "daysAgo") >= from && num(r, "daysAgo") < from + step;
            mine.add(minutes(filter(records(s, user, key), within), -1, now));
            long sum = 0;
            for (JsonObject u : others) {
                sum += minutes(filter(records(s, u, key), within), -1, now);
            }
            mean.add(others.isEmpty() ? 0 : sum / others.size());
            dates.add(format("MM-dd", now - from * DAY));
        }
        JsonObject o = new JsonObject();
        o.add("myArrStr", mine);
        o.add("meanArrStr", mean);
        o.add("dateArrStr", dates);
        return StubServer.ok(o);
    }
}
