// Stand-in server (see StubServer): the personal centre's summary (/center/personalCenterApp.htm), computed from
// the user and the shared lists: a teacher's courses are those with his teaId, a student's those whose "students"
// list holds his id; the counters come from the personal area (PersonalArea.counters), the meetings and homework
// from MeetArea / MeetPractice.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LoginCentre {

    static JsonObject summary(StubServer s, JsonObject user) {
        boolean teacher = "11".equals(LoginArea.str(user, "identity"));
        JsonObject info = new JsonObject();
        info.add("id", user.get("id"));
        // No phone is sent as absent: the settings and password screens tell "no phone" by a null.
        if (!LoginArea.str(user, "phone").isEmpty()) {
            info.addProperty("phone", LoginArea.str(user, "phone"));
        }
        info.addProperty("password", LoginArea.str(user, "password"));
        info.addProperty("realname", LoginArea.str(user, "realname"));
        info.addProperty("nickname", LoginArea.str(user, "nickname"));
        String show = LoginArea.str(user, "nickname");
        info.addProperty("showName", show.isEmpty() ? LoginArea.str(user, "loginName") : show);
        info.addProperty("avatar", LoginArea.str(user, "avatar"));
        info.addProperty("userIdentity", teacher ? "USER_TEACHER" : "USER_STUDENT");

        JsonObject next = null;
        long nextBegin = Long.MAX_VALUE;
        int courses = 0;
        int talks = 0;
        long now = System.currentTimeMillis();
        for (JsonElement e : s.list("courses")) {
            JsonObject course = e.getAsJsonObject();
            boolean mine = teacher ? course.has("teaId") && course.get("teaId").equals(user.get("id"))
                    : course.has("students") && course.getAsJsonArray("students").contains(user.get("id"));
            if (!mine) {
                continue;
            }
            boolean talk = "TALK".equals(LoginArea.str(course, "courseSubtype"));
            long begin = now + course.get("begintimeOffsetMin").getAsLong() * 60000;
            long end = begin + course.get("durationMin").getAsLong() * 60000;
            // 待上课 counts the live courses not yet over; face-to-face sessions are counted apart.
            courses += !talk && end > now ? 1 : 0;
            talks += talk ? 1 : 0;
            if (!talk && end > now && begin < nextBegin) {
                nextBegin = begin;
                next = new JsonObject();
                next.add("id", course.get("id"));
                next.addProperty("courseName", LoginArea.str(course, "courseName"));
                next.addProperty("pictureFile", LoginArea.str(course, "pictureFile"));
                next.addProperty("begintime", begin);
                next.addProperty("inClassStatus", begin <= now ? 1 : 0);
                next.addProperty("courseStatusMsg", begin <= now ? "直播中"
                        : new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(begin)) + " 开课");
                JsonObject tea = s.find("users", "id", course.get("teaId"));
                next.addProperty("teaRealName", LoginArea.str(tea, "realname"));
                next.addProperty("courseSubtype", LoginArea.str(course, "courseSubtype"));
            }
        }
        // Learning points, follows, fans, K-coins and the lecturer's income come from the personal area's data.
        JsonObject counters = PersonalArea.counters(s, user);
        JsonObject dto = new JsonObject();
        if (next != null) {
            dto.add("course", next);
        }
        // 待参加 and 待完成 count what the meeting and homework lists show; the row is the running or next meeting.
        List<JsonObject> meetings = MeetArea.mine(s, user, false);
        if (!meetings.isEmpty()) {
            JsonObject m = MeetArea.courseBean(s, meetings.get(0));
            JsonObject meeting = new JsonObject();
            meeting.add("id", m.get("id"));
            meeting.add("courseName", m.get("courseName"));
            meeting.addProperty("pictureFile", "");
            meeting.add("begintime", meetings.get(0).get("begintime"));
            meeting.addProperty("inClassStatus", m.get("inClassMark").getAsInt() == 1 ? 1 : 0);
            meeting.add("courseStatusMsg", m.get("courseStatusMsg"));
            meeting.add("teaRealName", m.get("teaRealName"));
            meeting.addProperty("courseSubtype", "");
            dto.add("meeting", meeting);
        }
        dto.addProperty("meetingNum", meetings.size());
        dto.addProperty("courseNum", courses);
        dto.addProperty("exerHomeworkNum", MeetPractice.listed(s, user, false).size());
        dto.addProperty("askNum", talks);
        for (String key : new String[]{"collectNum", "funsNum", "learningPointNum", "myAppleFunds", "fundsIncome"}) {
            dto.add(key, counters.get(key));
        }

        JsonObject teacherInfo = new JsonObject();
        JsonObject rank = s.find("teachers", "id", user.get("id"));
        teacherInfo.add("divideRatio", counters.get("divideRatio"));
        teacherInfo.add("collectNum", counters.get("funsNum"));
        teacherInfo.addProperty("teacherRank", LoginArea.str(rank, "teacherRank"));

        JsonObject data = new JsonObject();
        data.addProperty("userCorpName", LoginArea.str(CorpArea.corp(s, user), "corpName"));
        data.addProperty("corpPositionOne", LoginArea.str(user, "corpPositionOne"));
        data.addProperty("corpPositionTwo", LoginArea.str(user, "corpPositionTwo"));
        data.addProperty("isCorpUser", user.has("corpId"));
        data.addProperty("canCreateMeeting", user.has("trainer") && user.get("trainer").getAsBoolean());
        data.add("userInfo", info);
        data.add("userTeacher", teacherInfo);
        data.add("dto", dto);
        return data;
    }
}
