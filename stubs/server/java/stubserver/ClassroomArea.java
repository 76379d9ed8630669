// Stand-in server (see StubServer) for the live-classroom client's web login site and its HTTP DNS, and for the
// app's launch answers. /courseList.action answers INI text in GB2312 (the user's classes, replays and user info)
// after checking the client's salted password; /d?dn=<host>. answers the IP of a host the data names;
// /enterCourse.htm, /enterWrfPlayer.htm and /enterWrfPlayer_vod.htm hand the client a paramJson that points it at
// this server. Data: users, courses (meetId, times) and "classroom" (classes, replay courses and files, profiles); a
// meeting ("meet" meetings) and a company course (corp "courses") are classes of their own; a replay file names the
// video of the app that it is the recording of (courseVideoId: corp "courseVideos", vodVideoId: a lesson of "vods").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pelbezo.common.KeyGen;

public class ClassroomArea {

    /** The salt text the client appends before hashing (VPWebLoginMgr.createURL). */
    static final String SALT = "SALT_PLACEHOLDER";

    public static void register(final StubServer s) {
        // The course's class, as LOGIN (site, user, MD5 password, meeting id) or, for users whose profile says so,
        // RUN (a KeyGen-encoded URL of this site).
        s.route("/enterCourse.htm", call -> {
            JsonObject user = call.user();
            if (user == null) {
                return refusal(2, "请先登录后再进入直播课堂");
            }
            JsonObject course = s.find("courses", "id", call.param("courseId", ""));
            JsonObject klass = course == null ? null : find(area(s).getAsJsonArray("classes"), "courseId", course.get("id"));
            if (course == null) {
                // a meeting's id, or a company course's id
                course = klass = meetingClass(s, call.param("courseId", ""));
            }
            if (course == null) {
                course = klass = corpClass(s, "id", call.param("courseId", ""));
            }
            if (klass == null) {
                return refusal(0, "该课程没有直播课堂");
            }
            if (System.currentTimeMillis() > end(course)) {
                return refusal(0, "该课程的直播已结束");
            }
            if (listenType(klass, course, user) == null) {
                return refusal(0, "您还没有报名该课程");
            }
            JsonObject profile = find(area(s).getAsJsonArray("profiles"), "userId", user.get("id"));
            // a meeting or company course is entered by its address: the client's class list then asks for that one
            String protocol = course == klass ? "RUN"
                    : profile != null && profile.has("protocol") ? profile.get("protocol").getAsString() : "LOGIN";
            JsonObject params = new JsonObject();
            if ("RUN".equals(protocol)) {
                params.addProperty("Pelbezo.Run.URLForRun", new KeyGen("KEYGEN_KEY_PLACEHOLDER")
                        .encodeStr(runUrl(s, user, "MeetId=" + course.get("meetId").getAsString())));
                params.addProperty("Pelbezo.Run.URLEncodeType", "VP");
            } else {
                params.addProperty("Pelbezo.Login.URL", site(s));
                params.addProperty("Pelbezo.Login.UserName", user.get("loginName").getAsString());
                params.addProperty("Pelbezo.Login.Password", user.get("password").getAsString());
                params.addProperty("Pelbezo.Login.PasswordEncodeType", "MD5");
                params.addProperty("Pelbezo.Login.MeetingID", course.get("meetId").getAsString());
                params.addProperty("Pelbezo.Charge.Token", "");
                params.addProperty("Pelbezo.Run.FinishURL", "");
            }
            params.addProperty("Pelbezo.Run.From", "Zerobook");
            return launch(s, protocol, "course", params);
        });
        // A live course's replay video and a video course's lesson: the video's WRF replay file, run by its URL.
        StubServer.Route replay = call -> {
            JsonObject user = call.user();
            if (user == null) {
                return refusal(2, "请先登录");
            }
            String key = call.path.endsWith("_vod.htm") ? "vodVideoId" : "courseVideoId";
            JsonArray files = CoreArea.filter(area(s).getAsJsonArray("replayFiles"),
                    f -> f.has(key) && f.get(key).getAsString().equals(call.param("videoId", "")));
            JsonObject file = files.size() == 0 ? null : files.get(0).getAsJsonObject();
            JsonObject replayCourse = file == null ? null
                    : find(area(s).getAsJsonArray("replayCourses"), "id", file.get("replayCourseId"));
            if (replayCourse == null || !"WRF".equals(file.get("fileType").getAsString())
                    || file.get("fileState").getAsInt() != 2) {
                return refusal(0, "该视频暂时无法回放");
            }
            if (!mayWatch(s, replayCourse, user)) {
                return refusal(0, "您还没有报名该课程");
            }
            JsonObject params = new JsonObject();
            params.addProperty("Pelbezo.Run.URLForRun", new KeyGen("KEYGEN_KEY_PLACEHOLDER")
                    .encodeStr(runUrl(s, user, "ReplayFileID=" + file.get("id").getAsString())));
            params.addProperty("Pelbezo.Run.URLEncodeType", "VP");
            params.addProperty("Pelbezo.Run.From", "Zerobook");
            return launch(s, "RUN", "vod", params);
        };
        s.route("/enterWrfPlayer.htm", replay);
        s.route("/enterWrfPlayer_vod.htm", replay);
        // The client's web login and its list pages.
        s.route("/courseList.action", call -> courseList(s, call));
        // HTTP DNS: "<ip>;" for a host of the data, nothing for others.
        s.route("/d", call -> {
            String host = call.param("dn", "").replaceAll("\\.$", "");
            JsonElement ip = area(s).getAsJsonObject("hosts").get(host);
            return ip == null ? "" : ip.getAsString() + ";";
        });
    }

    static JsonObject area(StubServer s) {
        return s.data.getAsJsonObject("classroom");
    }

    /**
     * A meeting that is not cancelled as a course that is its own class: meetId its id, members its users, its times
     * (as the meeting area keeps them) as offsets.
     */
    static JsonObject meetingClass(StubServer s, String id) {
        JsonObject meeting = MeetArea.meeting(s, id);
        if (meeting == null || "CANCEL".equals(meeting.get("status").getAsString())) {
            return null;
        }
        JsonObject klass = meeting.deepCopy();
        long begin = meeting.get("begintime").getAsLong();
        klass.addProperty("begintimeOffsetMin", begin / 60000 - System.currentTimeMillis() / 60000);
        klass.addProperty("durationMin", (meeting.get("endtime").getAsLong() - begin) / 60000);
        klass.add("meetId", meeting.get("id"));
        klass.add("members", meeting.get("users"));
        klass.addProperty("totalTimes", 1);
        klass.addProperty("pictureFile", "");
        return klass;
    }

    /** A company course (corp "courses") as a course that is its own class: members its enrolled users. */
    static JsonObject corpClass(StubServer s, String field, String value) {
        JsonObject course = CorpArea.first(CorpArea.list(s, "courses"), c -> CorpArea.str(c, field).equals(value));
        if (course == null) {
            return null;
        }
        JsonObject klass = course.deepCopy();
        JsonArray members = new JsonArray();
        CorpArea.filter(CorpArea.list(s, "enrolments"), e -> CorpArea.num(e, "courseId") == CorpArea.num(course, "id"))
                .forEach(e -> members.add(e.get("userId")));
        klass.add("members", members);
        klass.addProperty("totalTimes", 1);
        return klass;
    }

    /** The class of its own that has this meetId: a meeting or a company course. */
    static JsonObject ownClass(StubServer s, String meetId) {
        JsonObject klass = meetingClass(s, meetId);
        return klass != null ? klass : corpClass(s, "meetId", meetId);
    }

    static JsonObject find(JsonArray list, String field, Object value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(field).getAsString().equals(String.valueOf(value instanceof JsonElement
                    ? ((JsonElement) value).getAsString() : value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** "host:port/" of this server: the site the client asks. */
    static String site(StubServer s) {
        URI uri = URI.create(s.domain);
        return uri.getHost() + ":" + uri.getPort() + "/";
    }

    /** The course's start, on a whole minute as a timetable has it. */
    static long begin(JsonObject course) {
        return (System.currentTimeMillis() / 60000 + course.get("begintimeOffsetMin").getAsLong()) * 60000;
    }

    static long end(JsonObject course) {
        return begin(course) + course.get("durationMin").getAsLong() * 60000;
    }

    /** The meeting server's room of a class (data "room"). */
    static JsonObject meeting(StubServer s, int meetId) {
        JsonArray rooms = s.data.getAsJsonObject("room").getAsJsonArray("meetings");
        synchronized (rooms) {
            JsonObject room = find(rooms, "MeetId", meetId);
            JsonObject meeting = room == null ? ownClass(s, String.valueOf(meetId)) : null;
            if (meeting != null) {
                // a company meeting or course gets its room at its first class list: one session,
                // everyone may speak
                room = new JsonObject();
                room.addProperty("MeetId", meetId);
                room.add("subject", meeting.get("courseName"));
                room.addProperty("timesId", 1);
                room.addProperty("MemberPrivilege", 3);
                room.addProperty("giftToken", "gt-" + meetId + "-1");
                rooms.add(room);
            }
            return room;
        }
    }

    /** "0" for a member, "-2" for the course's teacher, null for anyone else. */
    static String listenType(JsonObject klass, JsonObject course, JsonObject user) {
        if (course.get("teaId").getAsLong() == user.get("id").getAsLong()) {
            return "-2";
        }
        return klass.getAsJsonArray("members").contains(user.get("id")) ? "0" : null;
    }

    static boolean mayWatch(StubServer s, JsonObject replayCourse, JsonObject user) {
        JsonObject course = s.find("courses", "id", replayCourse.get("courseId").getAsString());
        JsonObject klass = find(area(s).getAsJsonArray("classes"), "courseId", replayCourse.get("courseId"));
        return course != null && klass != null && listenType(klass, course, user) != null;
    }

    /** The launch answer: RETURN 1 with operateJson and paramJson. */
    static JsonObject launch(StubServer s, String protocol, String operate, JsonObject params) {
        JsonObject operateJson = new JsonObject();
        operateJson.addProperty("hasData", true);
        operateJson.addProperty("operate", operate);
        operateJson.addProperty("wxbAndroidMode", "plugin");
        operateJson.addProperty("wxbProtocol", protocol);
        operateJson.addProperty("wxbAndroidVersion", area(s).get("clientVersion").getAsInt());
        operateJson.addProperty("wxbMinVersion", "");
        operateJson.addProperty("netstudyApkUrl", s.filesUrl() + "/app.apk");
        operateJson.addProperty("wxbAndroidApkUrl", s.filesUrl() + "/app.apk");
        JsonObject o = new JsonObject();
        o.addProperty("RETURN", 1);
        o.addProperty("MSG", "");
        o.add("operateJson", operateJson);
        o.add("paramJson", params);
        return o;
    }

    /** RETURN 0 (message) or 2 (log in first). */
    static JsonObject refusal(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("RETURN", code);
        o.addProperty("MSG", msg);
        return o;
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** A login URL of this site for the user, hashed as the client's MD5 mode does, with extra parameters. */
    static String runUrl(StubServer s, JsonObject user, String extra) throws Exception {
        String name = user.get("loginName").getAsString();
        String salt = String.valueOf(System.currentTimeMillis() / 1000);
        return "http://" + site(s) + "courseList.action?uid=" + URLEncoder.encode(name, "UTF-8") + "&pwd2="
                + md5(name + user.get("password").getAsString() + salt + SALT) + "&salt=" + salt
                + "&callfrom=vpAndroid&" + extra;
    }

    // ---- the web login (INI) --------------------------------------------------------------------------------

    static Object courseList(StubServer s, StubServer.Call call) throws Exception {
        String uid = call.param("uid");
        String pwd2 = call.param("pwd2");
        String salt = call.param("salt");
        if (uid == null || pwd2 == null || salt == null) {
            // not a login this site understands
            return ini(new StringBuilder("[result]\r\nresult=0\r\n"));
        }
        JsonObject user = s.find("users", "loginName", uid);
        if (user == null) {
            user = s.find("users", "phone", uid);
        }
        // pwd2 = md5(user + md5(password) + salt + SALT), in Plain and MD5 mode alike
        if (user == null || !md5(uid + user.get("password").getAsString() + salt + SALT).equals(pwd2)) {
            return ini(error(new StringBuilder(), "用户名或密码错误"));
        }
        StringBuilder out = new StringBuilder();
        String need = call.param("needReplayInfo", "");
        if (call.param("ReplayFileID") != null) {
            JsonObject file = find(area(s).getAsJsonArray("replayFiles"), "id", call.param("ReplayFileID"));
            JsonObject replayCourse = file == null ? null
                    : find(area(s).getAsJsonArray("replayCourses"), "id", file.get("replayCourseId"));
            if (replayCourse == null || !mayWatch(s, replayCourse, user)) {
                return ini(error(out, "该回放不存在"));
            }
            section(out, "WRFPlay");
            fileKeys(s, out, file, uid);
        } else if ("ReplayCourseList".equals(need)) {
            replayCourses(s, out, user, (int) call.longParam("CoursePage", 1));
        } else if ("ReplayFileList".equals(need)) {
            JsonObject replayCourse = find(area(s).getAsJsonArray("replayCourses"), "id",
                    call.param("ReplayCourseID", ""));
            if (replayCourse == null || !mayWatch(s, replayCourse, user)) {
                return ini(error(out, "该课程不存在"));
            }
            replayFiles(s, out, replayCourse, (int) call.longParam("ReplayFilePage", 1), uid);
        } else {
            classes(s, out, user, call.param("MeetId"));
            if ("CourseListAndReplayCourseList".equals(need)) {
                replayCourses(s, out, user, 1);
            }
        }
        return ini(out);
    }

    /** [result] and [resultend] around the sections, as GB2312 text. */
    static StubServer.Reply ini(StringBuilder sections) {
        String text = (sections.indexOf("[result]") == 0 ? "" : "[result]\r\nresult=1\r\n") + sections
                + "[resultend]\r\nresultend=1\r\n";
        return new StubServer.Reply(200, "text/plain;charset=GB2312", text.getBytes(Charset.forName("GB2312")));
    }

    static StringBuilder error(StringBuilder out, String message) {
        section(out, "error");
        return kv(out, "message", message);
    }

    static void section(StringBuilder out, String name) {
        out.append('[').append(name).append("]\r\n");
    }

    static StringBuilder kv(StringBuilder out, String key, Object value) {
        return out.append(key).append('=').append(value).append("\r\n");
    }

    /** [userinfo1], [list] (joinable, then not started) and one [mtN] a class; errid 9 when there is none. */
    static void classes(StubServer s, StringBuilder out, JsonObject user, String meetId) {
        JsonObject area = area(s);
        long now = System.currentTimeMillis();
        JsonObject profile = find(area.getAsJsonArray("profiles"), "userId", user.get("id"));
        section(out, "userinfo1");
        kv(out, "username", user.get("loginName").getAsString());
        kv(out, "name", user.get("realname").getAsString());
        kv(out, "projectname", profile == null ? "" : profile.get("projectname").getAsString());
        kv(out, "unit", profile == null ? "" : profile.get("unit").getAsString());
        kv(out, "classname", profile == null ? "" : profile.get("classname").getAsString());
        kv(out, "headimgurl", s.filesUrl() + "/" + user.get("avatar").getAsString());
        List<String> joinable = new ArrayList<String>();
        List<String> waiting = new ArrayList<String>();
        StringBuilder rows = new StringBuilder();
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm:ss");
        long before = area.get("beforeMin").getAsLong() * 60000;
        List<JsonElement> all = new ArrayList<JsonElement>();
        area.getAsJsonArray("classes").forEach(all::add);
        // the meeting or company course asked for, as a class
        JsonObject meeting = meetId == null ? null : ownClass(s, meetId);
        if (meeting != null) {
            all.add(meeting);
        }
        for (JsonElement e : all) {
            JsonObject klass = e.getAsJsonObject();
            JsonObject course = klass == meeting ? meeting : s.find("courses", "id", klass.get("courseId").getAsString());
            String listenType = course == null ? null : listenType(klass, course, user);
            if (listenType == null || (meetId != null && !meetId.equals(course.get("meetId").getAsString()))
                    || end(course) + area.get("addMin").getAsLong() * 60000 <= now) {
                continue;
            }
            String index = String.valueOf(joinable.size() + waiting.size() + 1);
            (begin(course) - before <= now ? joinable : waiting).add(index);
            JsonObject teacher = s.find("users", "id", course.get("teaId").getAsString());
            section(rows, "mt" + index);
            kv(rows, "MeetId", course.get("meetId").getAsString());
            kv(rows, "Meeting-Subject", course.get("courseName").getAsString());
            kv(rows, "Meeting-Chairman", teacher == null ? "" : teacher.get("realname").getAsString());
            kv(rows, "Meeting-Duration", clock.format(new Date(begin(course))) + "-" + clock.format(new Date(end(course))));
            kv(rows, "MeetStartTime", stamp.format(new Date(begin(course))));
            kv(rows, "MeetCurrTime", stamp.format(new Date(now)));
            kv(rows, "EastimateTime", course.get("durationMin").getAsString());
            kv(rows, "Meeting-AddTime", area.get("addMin").getAsString());
            kv(rows, "Meeting-BeforeTime", area.get("beforeMin").getAsString());
            // what the meeting server checks comes from its room of the class (data "room"): the session, the
            // students' default privileges and the gift token
            JsonObject room = meeting(s, course.get("meetId").getAsInt());
            kv(rows, "timesId", room.get("timesId").getAsString());
            kv(rows, "Course-Total-time", klass.get("totalTimes").getAsString());
            kv(rows, "Course-Big-PictureUrl", s.filesUrl() + "/" + course.get("pictureFile").getAsString());
            kv(rows, "listenType", listenType);
            kv(rows, "userId", user.get("id").getAsString());
            kv(rows, "NickName", user.get("realname").getAsString());
            kv(rows, "ProjectName", profile == null ? "" : profile.get("projectname").getAsString());
            kv(rows, "StuSchool", profile == null ? "" : profile.get("unit").getAsString());
            kv(rows, "StuClass", profile == null ? "" : profile.get("classname").getAsString());
            kv(rows, "ServerIP", area.get("serverIP").getAsString());
            kv(rows, "MemberPrivilege", room.get("MemberPrivilege").getAsString());
            kv(rows, "signupCount", klass.getAsJsonArray("members").size());
            kv(rows, "EvaluateURL", s.domain + "/room/evaluate.htm?meetId=" + course.get("meetId").getAsString() + "&uid="
                    + user.get("id").getAsString() + "&");
            kv(rows, "GiftURL", s.domain + "/room/gift.htm");
            kv(rows, "GiftToken", room.get("giftToken").getAsString());
            kv(rows, "DocURL", s.domain + "/room/docs.htm?");
        }
        if (joinable.isEmpty() && waiting.isEmpty()) {
            section(out, "error");
            kv(out, "errid", 9);
        }
        section(out, "list");
        kv(out, "mtid", String.join(",", joinable));
        kv(out, "nsmtid", String.join(",", waiting));
        out.append(rows);
    }

    /** [ReplayCourseList] and a [ReplayCourse<id>] for each replay course of the user's classes on the page. */
    static void replayCourses(StubServer s, StringBuilder out, JsonObject user, int page) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : area(s).getAsJsonArray("replayCourses")) {
            if (mayWatch(s, e.getAsJsonObject(), user)) {
                mine.add(e);
            }
        }
        JsonArray items = paged(s, mine, page, out, "ReplayCourseList");
        for (JsonElement e : items) {
            JsonObject replayCourse = e.getAsJsonObject();
            section(out, "ReplayCourse" + replayCourse.get("id").getAsString());
            courseKeys(s, out, replayCourse);
            kv(out, "UpdateTo", replayCourse.get("updateTo").getAsString());
        }
    }

    /** [ReplayFileList] with the course's details and a [ReplayFile<id>] for each file on the page. */
    static void replayFiles(StubServer s, StringBuilder out, JsonObject replayCourse, int page, String uid) throws Exception {
        JsonArray files = CoreArea.filter(area(s).getAsJsonArray("replayFiles"),
                f -> f.get("replayCourseId").getAsString().equals(replayCourse.get("id").getAsString()));
        JsonArray items = paged(s, files, page, out, "ReplayFileList");
        courseKeys(s, out, replayCourse);
        for (JsonElement e : items) {
            section(out, "ReplayFile" + e.getAsJsonObject().get("id").getAsString());
            fileKeys(s, out, e.getAsJsonObject(), uid);
        }
    }

    /** Writes the list section (List, Page, IsLastPage) and returns the page's items. */
    static JsonArray paged(StubServer s, JsonArray all, int page, StringBuilder out, String name) {
        int size = area(s).get("pageSize").getAsInt();
        JsonObject one = StubServer.page(all, page, size, "items");
        JsonArray items = one.getAsJsonArray("items");
        List<String> ids = new ArrayList<String>();
        items.forEach(e -> ids.add(e.getAsJsonObject().get("id").getAsString()));
        section(out, name);
        kv(out, "List", String.join(",", ids));
        kv(out, "Page", page);
        kv(out, "IsLastPage", page >= one.get("totalPage").getAsInt() ? 1 : 0);
        return items;
    }

    static void courseKeys(StubServer s, StringBuilder out, JsonObject replayCourse) {
        JsonObject course = s.find("courses", "id", replayCourse.get("courseId").getAsString());
        JsonObject teacher = s.find("users", "id", course.get("teaId").getAsString());
        kv(out, "TotalNum", replayCourse.get("totalNum").getAsString());
        kv(out, "SubjectName", replayCourse.get("subjectName").getAsString());
        kv(out, "PresenterName", teacher == null ? "" : teacher.get("realname").getAsString());
        kv(out, "CourseName", course.get("courseName").getAsString());
        kv(out, "CourseID", replayCourse.get("id").getAsString());
    }

    /**
     * A replay file's keys: URL and Verify KeyGen-encoded, MP4 URLs with the "PELBEZO" key; the reports and the
     * validation go to the recording area (RecordingArea), by the recording's id (its file name).
     */
    static void fileKeys(StubServer s, StringBuilder out, JsonObject file, String uid) throws Exception {
        String url = s.filesUrl() + "/" + file.get("path").getAsString();
        String name = url.substring(url.lastIndexOf('/') + 1);
        String rec = s.domain + "/rec/%s.htm?id=" + name.substring(0, name.lastIndexOf('.')) + "&user="
                + URLEncoder.encode(uid, "UTF-8");
        kv(out, "Title", file.get("title").getAsString());
        kv(out, "FileType", file.get("fileType").getAsString());
        kv(out, "FileState", file.get("fileState").getAsString());
        kv(out, "PlayState", file.get("playState").getAsString());
        kv(out, "FileTime", file.get("fileTime").getAsString());
        if ("WRF".equals(file.get("fileType").getAsString())) {
            kv(out, "URL", new KeyGen("KEYGEN_KEY_PLACEHOLDER").encodeStr(url));
            kv(out, "Verify", new KeyGen("KEYGEN_KEY_PLACEHOLDER").encodeStr(s.domain + "/"));
            kv(out, "PlayReportURL", String.format(rec, "report") + "&pos=");
            kv(out, "ValidationURL", String.format(rec, "validate"));
            kv(out, "ValidationTimeOut", 2);
        } else {
            kv(out, "URLMP4", new KeyGen("PELBEZO").encodeStr(url));
            kv(out, "PlayingReportURL", String.format(rec, "report"));
        }
        kv(out, "SeekTo", 0);
        kv(out, "PreviewTime", 0);
        kv(out, "ShowChat", "show");
    }
}
