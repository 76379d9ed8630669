// Stand-in server (see StubServer): meetings, homework and check-in. Meetings with their invite codes and
// participants live under data "meet"; homework is in MeetPractice.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeetArea {

    static final int MEET_PAGE = 3;
    static final int PARTICIPANT_PAGE = 20;

    public static void register(final StubServer s) {
        // The user's meetings to come (all) and the ended or cancelled ones (paged).
        s.route("/corpClassroom/corpMeetingUnCompleteList.htm", call -> myMeetings(s, call, false));
        s.route("/corpClassroom/corpMeetingCompleteList.htm", call -> myMeetings(s, call, true));
        // The coupons a new meeting may use and the price without one; only company members create meetings.
        s.route("/corpClassroom/createCorpMeeting.htm", CoreArea.signedIn((call, user) -> {
            if (!user.has("corpId")) {
                return StubServer.fail(300, "您没有创建会议的权限");
            }
            JsonArray coupons = new JsonArray();
            long now = System.currentTimeMillis();
            for (JsonElement e : meet(s).getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject();
                long end = now + c.get("endOffsetDays").getAsLong() * 86400000L;
                if (c.get("corpId").getAsLong() == user.get("corpId").getAsLong() && c.get("usedBy").getAsLong() == 0 && end > now) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", c.get("id").getAsInt());
                    o.addProperty("couponName", c.get("couponName").getAsString());
                    o.addProperty("couponCode", c.get("couponCode").getAsString());
                    o.addProperty("beginTime", now + c.get("beginOffsetDays").getAsLong() * 86400000L);
                    o.addProperty("endTime", end);
                    o.addProperty("isCheck", false);
                    coupons.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("couponList", coupons);
            data.add("rmb", meet(s).get("rmb"));
            data.add("spendCoinHour", meet(s).get("spendCoinHour"));
            return StubServer.ok(data);
        }));
        // What the modify and relaunch forms start from.
        s.route("/corpClassroom/editCorpMeeting.htm", call -> {
            JsonObject m = own(s, call);
            if (m == null) {
                return StubServer.fail(300, "会议不存在或无权操作");
            }
            JsonObject course = new JsonObject();
            course.addProperty("courseName", m.get("courseName").getAsString());
            course.addProperty("begintime", m.get("begintime").getAsLong());
            course.addProperty("endtime", m.get("endtime").getAsLong());
            JsonObject assign = new JsonObject();
            JsonObject coupon = coupon(s, m.get("couponUseId").getAsLong());
            assign.addProperty("couponName", coupon == null ? "" : coupon.get("couponName").getAsString());
            JsonObject data = new JsonObject();
            data.add("course", course);
            data.add("assign", assign);
            return StubServer.ok(data);
        });
        // A new meeting, or a relaunch of an ended one with its participants.
        s.route("/corpClassroom/saveCorpMeeting.htm", call -> {
            JsonObject user = call.user();
            if (user == null || !user.has("corpId")) {
                return StubServer.fail(300, user == null ? "请先登录" : "您没有创建会议的权限");
            }
            JsonObject form = JsonParser.parseString(call.param("courseStr", "{}")).getAsJsonObject();
            String error = checkForm(form);
            if (error != null) {
                return StubServer.fail(300, error);
            }
            JsonObject old = null;
            if ("relaunch".equals(call.param("operation"))) {
                old = own(s, call);
                if (old == null || inClassMark(old) != 2) {
                    return StubServer.fail(300, "只有已结束的会议可以重新发起");
                }
            }
            long couponId = form.has("couponUseId") ? form.get("couponUseId").getAsLong() : 0;
            JsonObject coupon = coupon(s, couponId);
            if (couponId != 0 && (coupon == null || coupon.get("usedBy").getAsLong() != 0)) {
                return StubServer.fail(300, "优惠券不可用");
            }
            long id = s.nextId();
            JsonObject m = new JsonObject();
            m.addProperty("id", id);
            m.addProperty("courseName", form.get("courseName").getAsString().trim());
            m.addProperty("teaId", user.get("id").getAsLong());
            m.addProperty("corpId", user.get("corpId").getAsLong());
            m.addProperty("shareCode", newCode(s));
            m.addProperty("status", "NORMAL");
            m.addProperty("couponUseId", couponId);
            setTimes(m, form);
            JsonArray users = new JsonArray();
            users.add(user.get("id").getAsLong());
            if (old != null) {
                old.getAsJsonArray("users").forEach(u -> {
                    if (!users.contains(u)) {
                        users.add(u);
                    }
                });
            }
            m.add("users", users);
            if (coupon != null) {
                coupon.addProperty("usedBy", id);
            }
            meetings(s).add(m);
            JsonObject data = new JsonObject();
            data.addProperty("courseId", id);
            data.addProperty("shareCode", m.get("shareCode").getAsString());
            return StubServer.ok(data);
        });
        // The creator changes a meeting that has not begun.
        s.route("/corpClassroom/updateCorpMeeting.htm", call -> {
            JsonObject form = JsonParser.parseString(call.param("courseStr", "{}")).getAsJsonObject();
            call.params.put("courseId", form.has("id") ? form.get("id").getAsString() : "");
            JsonObject m = own(s, call);
            if (m == null) {
                return StubServer.fail(300, "会议不存在或无权操作");
            }
            if (inClassMark(m) != 0 || "CANCEL".equals(m.get("status").getAsString())) {
                return StubServer.fail(300, "会议已开始或已取消，不能修改");
            }
            String error = checkForm(form);
            if (error != null) {
                return StubServer.fail(300, error);
            }
            m.addProperty("courseName", form.get("courseName").getAsString().trim());
            setTimes(m, form);
            return StubServer.ok();
        });
        // The detail, with what this user may do to the meeting.
        s.route("/corpClassroom/corpMeetingDetail.htm", call -> {
            JsonObject user = call.user();
            JsonObject m = meeting(s, call.param("courseId"));
            if (user == null) {
                return StubServer.fail(300, "请先登录");
            }
            if (m == null) {
                return StubServer.fail(300, "会议不存在或已删除");
            }
            boolean mine = m.get("teaId").getAsLong() == user.get("id").getAsLong();
            boolean joined = m.getAsJsonArray("users").contains(user.get("id"));
            if (!mine && !joined && !"find".equals(call.param("operation"))) {
                return StubServer.fail(300, "您不是该会议的参会人员");
            }
            boolean cancelled = "CANCEL".equals(m.get("status").getAsString());
            int mark = inClassMark(m);
            JsonObject course = courseBean(s, m);
            course.addProperty("isshare", 1);
            course.addProperty("shareCode", m.get("shareCode").getAsString());
            JsonObject data = new JsonObject();
            data.add("course", course);
            List<JsonObject> people = participants(s, m);
            data.addProperty("reportNum", people.size());
            JsonArray uclist = new JsonArray();
            for (int i = 0; i < people.size() && i < 8; i++) {
                uclist.add(people.get(i));
            }
            data.add("uclist", uclist);
            data.addProperty("sfupdate", mine && !cancelled && mark == 0);
            data.addProperty("sfCancle", mine && !cancelled && mark != 2);
            data.addProperty("sfrelaunch", mine && !cancelled && mark == 2);
            data.addProperty("sfdelete", mine && (cancelled || mark == 2));
            return StubServer.ok(data);
        });
        // The creator cancels a meeting to come, or deletes a cancelled or ended one.
        s.route("/corpClassroom/cancleMeeting.htm", call -> {
            JsonObject m = own(s, call);
            if (m == null) {
                return StubServer.fail(300, "会议不存在或无权操作");
            }
            if (inClassMark(m) == 2 || "CANCEL".equals(m.get("status").getAsString())) {
                return StubServer.fail(300, "会议已结束或已取消");
            }
            m.addProperty("status", "CANCEL");
            return StubServer.ok();
        });
        s.route("/corpClassroom/deleteMeeting.htm", call -> {
            JsonObject m = own(s, call);
            if (m == null) {
                return StubServer.fail(300, "会议不存在或无权操作");
            }
            if (inClassMark(m) != 2 && !"CANCEL".equals(m.get("status").getAsString())) {
                return StubServer.fail(300, "请先取消会议再删除");
            }
            meetings(s).remove(m);
            return StubServer.ok();
        });
        // A found meeting takes the user among its participants.
        s.route("/corpClassroom/joinMeeting.htm", call -> {
            JsonObject user = call.user();
            JsonObject m = meeting(s, call.param("courseId"));
            if (user == null) {
                return StubServer.fail(300, "请先登录");
            }
            if (m == null || "CANCEL".equals(m.get("status").getAsString())) {
                return StubServer.fail(300, "会议不存在或已取消");
            }
            if (inClassMark(m) == 2) {
                return StubServer.fail(300, "会议已结束");
            }
            if (!m.getAsJsonArray("users").contains(user.get("id"))) {
                m.getAsJsonArray("users").add(user.get("id").getAsLong());
            }
            return StubServer.ok();
        });
        // What the share sheet sends for a meeting (root path).
        s.route("/themeCourse.htm", call -> {
            JsonObject m = meeting(s, call.param("courseId"));
            if (m == null) {
                return StubServer.fail(300, "会议不存在或已删除");
            }
            JsonObject share = new JsonObject();
            String url = s.domain + "/corpClassroom/meetingInvite.htm?shareCode=" + m.get("shareCode").getAsString();
            share.addProperty("title", m.get("courseName").getAsString());
            share.addProperty("titleUrl", url);
            share.addProperty("text", "邀请您参加会议，邀请码：" + m.get("shareCode").getAsString());
            share.addProperty("imageUrl", s.filesUrl() + "/course1.png");
            share.addProperty("url", url);
            share.addProperty("comment", "");
            share.addProperty("site", "会议邀请");
            share.addProperty("siteUrl", s.domain);
            return share;
        });
        // A meeting by its invite code.
        s.route("/corpClassroom/serachMeeting.htm", call -> {
            if (call.user() == null) {
                return StubServer.fail(300, "请先登录");
            }
            JsonObject m = null;
            for (JsonElement e : meetings(s)) {
                if (e.getAsJsonObject().get("shareCode").getAsString().equals(call.param("inviteCode", "").trim())) {
                    m = e.getAsJsonObject();
                }
            }
            if (m == null) {
                return StubServer.fail(300, "邀请码错误，找不到对应的会议");
            }
            JsonObject data = new JsonObject();
            data.addProperty("courseId", m.get("id").getAsLong());
            return StubServer.ok(data);
        });
        // All participants, A to Z by their name's pinyin, paged.
        s.route("/corpClassroom/userCourseList.htm", call -> {
            JsonObject m = meeting(s, call.param("courseId"));
            if (call.user() == null || m == null) {
                return StubServer.fail(300, call.user() == null ? "请先登录" : "会议不存在或已删除");
            }
            JsonArray list = new JsonArray();
            participants(s, m).forEach(list::add);
            JsonObject data = StubServer.page(list, call.page(), PARTICIPANT_PAGE, "uclist");
            data.addProperty("totalNum", list.size());
            return StubServer.ok(data);
        });
        // A trainer's check-in code signs the user in to the class it names.
        s.route("/corpCenter/scanSignCode.htm", call -> {
            JsonObject user = call.user();
            if (user == null) {
                return StubServer.fail(300, "请先登录后再签到");
            }
            JsonObject code = null;
            for (JsonElement e : meet(s).getAsJsonArray("signCodes")) {
                if (e.getAsJsonObject().get("code").getAsString().equals(call.param("signCode", ""))) {
                    code = e.getAsJsonObject();
                }
            }
            if (code == null) {
                return StubServer.fail(3003, "签到失败，签到码无效");
            }
            if (!user.has("corpId") || user.get("corpId").getAsLong() != code.get("corpId").getAsLong()) {
                return StubServer.fail(3003, "签到失败，您不是该课程的学员");
            }
            if (code.get("expireOffsetMin").getAsLong() < 0) {
                return StubServer.fail(3003, "签到失败，签到码已过期");
            }
            if (!code.getAsJsonArray("signed").contains(user.get("id"))) {
                code.getAsJsonArray("signed").add(user.get("id").getAsLong());
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("msg", code.get("courseName").getAsString());
            return reply;
        });
        MeetPractice.register(s);
    }

    static JsonObject meet(StubServer s) {
        return s.data.getAsJsonObject("meet");
    }

    static JsonArray meetings(StubServer s) {
        return meet(s).getAsJsonArray("meetings");
    }

    /** A meeting by id, its times (whole minutes) computed from the seed's offsets on first use. */
    static JsonObject meeting(StubServer s, String id) {
        for (JsonElement e : meetings(s)) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("id").getAsString().equals(id)) {
                // Two lists may ask at once: the times are set once, end before begin (begin marks them set).
                synchronized (m) {
                    if (!m.has("begintime")) {
                        long begin = (System.currentTimeMillis() / 60000L + m.get("begintimeOffsetMin").getAsLong()) * 60000L;
                        m.addProperty("endtime", begin + m.get("durationMin").getAsLong() * 60000L);
                        m.addProperty("begintime", begin);
                    }
                }
                return m;
            }
        }
        return null;
    }

    /** The meeting courseId names, when the user of the call created it. */
    static JsonObject own(StubServer s, StubServer.Call call) {
        JsonObject user = call.user();
        JsonObject m = meeting(s, call.param("courseId", ""));
        return user == null || m == null || m.get("teaId").getAsLong() != user.get("id").getAsLong() ? null : m;
    }

    static JsonObject coupon(StubServer s, long id) {
        for (JsonElement e : meet(s).getAsJsonArray("coupons")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 0 to come, 1 running, 2 ended. */
    static int inClassMark(JsonObject m) {
        long now = System.currentTimeMillis();
        return now < m.get("begintime").getAsLong() ? 0 : now < m.get("endtime").getAsLong() ? 1 : 2;
    }

    static String checkForm(JsonObject form) {
        if (!form.has("courseName") || form.get("courseName").getAsString().trim().isEmpty()) {
            return "请输入会议名称";
        }
        if (!form.has("begintime") || form.get("begintime").getAsLong() < System.currentTimeMillis()) {
            return "会议开始时间不能早于当前时间";
        }
        if (!form.has("durationSum") || form.get("durationSum").getAsLong() <= 0) {
            return "请选择会议时长";
        }
        return null;
    }

    static void setTimes(JsonObject m, JsonObject form) {
        long begin = form.get("begintime").getAsLong();
        m.addProperty("begintime", begin);
        m.addProperty("endtime", begin + form.get("durationSum").getAsLong() * 60000L);
    }

    /** A six-digit invite code no meeting has. */
    static String newCode(StubServer s) {
        while (true) {
            String code = String.valueOf(100000 + (int) (Math.random() * 900000));
            boolean used = false;
            for (JsonElement e : meetings(s)) {
                used |= e.getAsJsonObject().get("shareCode").getAsString().equals(code);
            }
            if (!used) {
                return code;
            }
        }
    }

    /** MyMeetEntity.CourseBean and the common part of the detail's course. */
    static JsonObject courseBean(StubServer s, JsonObject m) {
        JsonObject tea = s.find("users", "id", m.get("teaId").getAsLong());
        int mark = inClassMark(m);
        boolean cancelled = "CANCEL".equals(m.get("status").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("id", m.get("id").getAsLong());
        o.addProperty("courseName", m.get("courseName").getAsString());
        o.addProperty("teaId", m.get("teaId").getAsLong());
        o.addProperty("teaRealName", tea == null ? "" : tea.get("realname").getAsString());
        o.addProperty("courseStatusMsg", cancelled ? "已取消" : mark == 1 ? "会议中" : mark == 2 ? "已结束"
                : new SimpleDateFormat("MM-dd HH:mm").format(new Date(m.get("begintime").getAsLong())) + " 开始");
        o.addProperty("inClassMark", mark);
        o.addProperty("status", m.get("status").getAsString());
        return o;
    }

    /** The participants of a meeting as ParticipantBean, sorted by simpleName (pinyin of the surname). */
    static List<JsonObject> participants(StubServer s, JsonObject m) {
        List<JsonObject> people = new ArrayList<>();
        for (JsonElement id : m.getAsJsonArray("users")) {
            JsonObject u = s.find("users", "id", id.getAsLong());
            if (u == null) {
                continue;
            }
            String name = u.get("realname").getAsString();
            JsonElement pinyin = meet(s).getAsJsonObject("pinyin").get(name.isEmpty() ? "" : name.substring(0, 1));
            JsonObject p = new JsonObject();
            p.addProperty("id", m.get("id").getAsLong() * 100 + people.size());
            p.addProperty("userId", u.get("id").getAsLong());
            p.addProperty("ucorpId", u.has("corpId") ? u.get("corpId").getAsLong() : 0);
            p.addProperty("isInvite", u.get("id").getAsLong() == m.get("teaId").getAsLong() ? "YES" : "NO");
            p.addProperty("simpleName", pinyin == null ? "zz#" : pinyin.getAsString());
            p.addProperty("realname", name);
            p.addProperty("userAvatarUrl", u.get("avatar").getAsString());
            people.add(p);
        }
        people.sort((a, b) -> a.get("simpleName").getAsString().compareTo(b.get("simpleName").getAsString()));
        return people;
    }

    private static JsonObject myMeetings(StubServer s, StubServer.Call call, boolean ended) {
        JsonObject user = call.user();
        if (user == null) {
            return StubServer.fail(300, "请先登录");
        }
        JsonArray list = new JsonArray();
        mine(s, user, ended).forEach(m -> list.add(courseBean(s, m)));
        return StubServer.ok(StubServer.page(list, ended ? call.page() : 1, ended ? MEET_PAGE : Math.max(1, list.size()),
                "couponList"));
    }

    /** The user's meetings to come or running (soonest first), or the ended and cancelled ones (latest first). */
    static List<JsonObject> mine(StubServer s, JsonObject user, boolean ended) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : meetings(s)) {
            JsonObject m = meeting(s, e.getAsJsonObject().get("id").getAsString());
            boolean done = inClassMark(m) == 2 || "CANCEL".equals(m.get("status").getAsString());
            if (done == ended && (m.get("teaId").getAsLong() == user.get("id").getAsLong()
                    || m.getAsJsonArray("users").contains(user.get("id")))) {
                mine.add(m);
            }
        }
        mine.sort((a, b) -> Long.compare(a.get("begintime").getAsLong(), b.get("begintime").getAsLong()) * (ended ? -1 : 1));
        return mine;
    }
}
