// Stand-in server (see StubServer): homework of the company's courses (data "meet" -> "homework"): the questions of
// each type, each user's record (started, saved answers and files, submitted, marks, the trainer's remark).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MeetPractice {

    static final int PAGE = 10;

    static void register(final StubServer s) {
        // The pending (sfFinish=false) or the finished homework of the user's company, paged.
        s.route("/corpClassroom/exerHomeworks.htm", CoreArea.signedIn((call, user) -> {
            return StubServer.ok(StubServer.page(listed(s, user, "true".equals(call.param("sfFinish"))), call.page(), PAGE,
                    "exerHomeworkList"));
        }));
        // Starting or going on; a timed homework's clock starts at the first start.
        s.route("/corpClassroom/validateExerHomeWork.htm", call -> {
            JsonObject hw = find(s, call);
            if (hw == null) {
                return StubServer.fail(300, "练习不存在");
            }
            JsonObject rec = record(hw, call.user());
            if ("FINISHED".equals(status(rec))) {
                return StubServer.fail(300, "该练习已提交");
            }
            if ("NO_BEGIN".equals(status(rec))) {
                rec.addProperty("finishedStatus", "UNFINISHED");
                rec.addProperty("startTime", System.currentTimeMillis());
            }
            JsonObject data = new JsonObject();
            data.addProperty("subDeadLine", left(hw, rec));
            data.addProperty("deadLine", timed(hw) ? end(hw, rec) : 0);
            return StubServer.ok(data);
        });
        // The questions with the user's answers; marks and right answers once submitted (or timed out).
        s.route("/corpClassroom/viewExerHomeworkAnswerDetail.htm", call -> {
            JsonObject hw = find(s, call);
            if (hw == null) {
                return StubServer.fail(300, "练习不存在");
            }
            JsonObject rec = record(hw, call.user());
            boolean done = "FINISHED".equals(status(rec)) || timeOut(hw, rec);
            boolean show = done && ("FINISHED_PUBLISH".equals(hw.get("showAnswersType").getAsString())
                    || "CORRECTED".equals(correct(rec)));
            JsonArray answers = new JsonArray();
            for (JsonElement e : hw.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                JsonObject a = answer(rec, q);
                JsonObject mark = mark(rec, q);
                JsonObject o = new JsonObject();
                o.addProperty("id", q.get("id").getAsInt());
                o.addProperty("questionType", q.get("questionType").getAsString());
                o.addProperty("questionScore", q.get("questionScore").getAsInt());
                o.addProperty("questionTips", text(q, "questionTips"));
                o.addProperty("questionAnswer", show ? text(q, "questionAnswer") : "");
                o.addProperty("questionOptionNum", q.has("questionOptionNum") ? q.get("questionOptionNum").getAsInt() : 0);
                o.addProperty("answer", text(a, "answer"));
                o.addProperty("answerMark", "FINISHED".equals(status(rec)) ? mark.get("answerMark").getAsDouble() : 0);
                o.addProperty("rightStatus", "FINISHED".equals(status(rec)) ? mark.get("rightStatus").getAsString() : "NONE");
                JsonArray files = new JsonArray();
                for (JsonElement f : a.getAsJsonArray("files")) {
                    JsonObject file = f.getAsJsonObject();
                    JsonObject out = new JsonObject();
                    out.addProperty("id", file.get("id").getAsInt());
                    out.addProperty("objectType", file.get("fileType").getAsInt() == 1 ? "STU_ANSWER_CARD_DOC" : "STU_ANSWER_CARD_IMG");
                    out.addProperty("fileName", text(file, "fileName"));
                    out.addProperty("filePath", text(file, "filePath"));
                    out.addProperty("smallPicFilePath", text(file, "filePath"));
                    out.addProperty("previewPicFilePath", text(file, "filePath"));
                    out.addProperty("fileSize", file.has("fileSize") ? file.get("fileSize").getAsLong() : 0);
                    files.add(out);
                }
                o.add("exerHomeworkAnswerFiles", files);
                answers.add(o);
            }
            JsonArray images = new JsonArray();
            for (JsonElement f : hw.getAsJsonArray("files")) {
                JsonObject o = new JsonObject();
                o.add("filePath", f);
                images.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("answers", answers);
            data.add("imageFileList", images);
            return StubServer.ok(data);
        });
        // A photo for an attachment answer (multipart, part newFile).
        s.route("/corpClassroom/uploadExerHomeworkFile.htm", call -> {
            JsonObject hw = find(s, call);
            Object[] part = call.files.get("newFile");
            if (hw == null || part == null || ((byte[]) part[1]).length == 0) {
                return StubServer.fail(300, "上传失败");
            }
            if (!"FINISHED".equals(status(record(hw, call.user()))) && !timeOut(hw, record(hw, call.user()))) {
                JsonObject data = new JsonObject();
                data.addProperty("filePath", CoreArea.keep(s, "practice", part));
                return StubServer.ok(data);
            }
            return StubServer.fail(300, "练习已提交或已超时，无法上传");
        });
        // Save or submit the answers (answerstr); 3002 once submitted or past the time limit.
        s.route("/corpClassroom/saveExerHomeworkAnswer.htm", call -> keepAnswers(s, call, false));
        s.route("/corpClassroom/submitExerHomeworkAnswer.htm", call -> keepAnswers(s, call, true));
        // The report of a submitted homework, when its answers are published or it is marked.
        s.route("/corpClassroom/viewExerHomeworkAnswer.htm", call -> {
            JsonObject hw = find(s, call);
            if (hw == null || !"FINISHED".equals(status(record(hw, call.user())))) {
                return StubServer.fail(300, "练习尚未提交");
            }
            JsonObject rec = record(hw, call.user());
            if (!"FINISHED_PUBLISH".equals(hw.get("showAnswersType").getAsString()) && !"CORRECTED".equals(correct(rec))) {
                return StubServer.fail(300, "不公布答案的练习，无法查看详情");
            }
            JsonArray answers = new JsonArray();
            for (JsonElement e : hw.getAsJsonArray("questions")) {
                JsonObject o = new JsonObject();
                o.addProperty("correctStatus", correct(rec));
                o.addProperty("rightStatus", mark(rec, e.getAsJsonObject()).get("rightStatus").getAsString());
                o.addProperty("questionType", e.getAsJsonObject().get("questionType").getAsString());
                answers.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("exerHomework", report(hw, call.user()));
            data.add("exerHomeworkAnswers", answers);
            return StubServer.ok(data);
        });
        // The medal page of a marked homework.
        s.route("/corpClassroom/viewMedal.htm", call -> {
            JsonObject hw = find(s, call);
            if (hw == null || !"CORRECTED".equals(correct(record(hw, call.user())))) {
                return StubServer.fail(300, "练习尚未批阅");
            }
            JsonObject data = new JsonObject();
            data.add("exerHomework", report(hw, call.user()));
            data.add("showAnswersType", hw.get("showAnswersType"));
            return StubServer.ok(data);
        });
    }

    /** The user's submitted homework, or the rest (the 待完成 tab and count), as PracticeBean. */
    static JsonArray listed(StubServer s, JsonObject user, boolean finished) {
        JsonArray list = new JsonArray();
        for (JsonElement e : homework(s)) {
            JsonObject hw = e.getAsJsonObject();
            if (assigned(hw, user) && "FINISHED".equals(status(record(hw, user))) == finished) {
                list.add(item(hw, user));
            }
        }
        return list;
    }

    static JsonArray homework(StubServer s) {
        return MeetArea.meet(s).getAsJsonArray("homework");
    }

    /** The homework exerHomeworkId names, when the call's user has it. */
    static JsonObject find(StubServer s, StubServer.Call call) {
        JsonObject user = call.user();
        for (JsonElement e : homework(s)) {
            JsonObject hw = e.getAsJsonObject();
            if (user != null && hw.get("id").getAsString().equals(call.param("exerHomeworkId")) && assigned(hw, user)) {
                return hw;
            }
        }
        return null;
    }

    static boolean assigned(JsonObject hw, JsonObject user) {
        return user.has("corpId") && user.get("corpId").getAsLong() == hw.get("corpId").getAsLong();
    }

    /** The user's record of a homework; seed offsets (minutes) become times on first use. */
    static JsonObject record(JsonObject hw, JsonObject user) {
        JsonObject records = hw.getAsJsonObject("records");
        String key = user.get("id").getAsString();
        if (!records.has(key)) {
            JsonObject rec = new JsonObject();
            rec.addProperty("finishedStatus", "NO_BEGIN");
            rec.add("answers", new JsonObject());
            rec.add("marks", new JsonObject());
            records.add(key, rec);
        }
        JsonObject rec = records.getAsJsonObject(key);
        long now = System.currentTimeMillis();
        if (rec.has("startOffsetMin")) {
            rec.addProperty("startTime", now + rec.remove("startOffsetMin").getAsLong() * 60000L);
        }
        if (rec.has("finishedOffsetMin")) {
            rec.addProperty("finishedTime", now + rec.remove("finishedOffsetMin").getAsLong() * 60000L);
        }
        return rec;
    }

    static String status(JsonObject rec) {
        return rec.get("finishedStatus").getAsString();
    }

    static String correct(JsonObject rec) {
        return rec.has("correctStatus") ? rec.get("correctStatus").getAsString() : "NO_CORRECT";
    }

    static boolean timed(JsonObject hw) {
        return hw.get("timeLimit").getAsInt() > 0;
    }

    static long end(JsonObject hw, JsonObject rec) {
        return rec.get("startTime").getAsLong() + hw.get("timeLimit").getAsLong() * 60000L;
    }

    /** Milliseconds left of a started timed homework; 0 when untimed, not started or over. */
    static long left(JsonObject hw, JsonObject rec) {
        return timed(hw) && rec.has("startTime") ? Math.max(0, end(hw, rec) - System.currentTimeMillis()) : 0;
    }

    static boolean timeOut(JsonObject hw, JsonObject rec) {
        return timed(hw) && rec.has("startTime") && !"FINISHED".equals(status(rec)) && left(hw, rec) == 0;
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonObject answer(JsonObject rec, JsonObject q) {
        JsonObject a = rec.getAsJsonObject("answers").getAsJsonObject(q.get("id").getAsString());
        if (a == null) {
            a = new JsonObject();
            a.add("files", new JsonArray());
        }
        return a;
    }

    static JsonObject mark(JsonObject rec, JsonObject q) {
        JsonObject m = rec.getAsJsonObject("marks").getAsJsonObject(q.get("id").getAsString());
        if (m == null) {
            m = new JsonObject();
            m.addProperty("rightStatus", "NONE");
            m.addProperty("answerMark", 0);
        }
        return m;
    }

    static boolean objective(JsonObject q) {
        String type = q.get("questionType").getAsString();
        return !"ESSAY_QUESTIONS".equals(type) && !"ATTACHMENT".equals(type);
    }

    /** Sums of one homework's scores and the user's marks: objective, subjective and all. */
    static double[] sums(JsonObject hw, JsonObject rec) {
        double[] sum = new double[6]; // objectScore, objectMark, subjectScore, subjectMark, objectNum, subjectNum
        for (JsonElement e : hw.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            int at = objective(q) ? 0 : 2;
            sum[at] += q.get("questionScore").getAsDouble();
            sum[at + 1] += mark(rec, q).get("answerMark").getAsDouble();
            sum[objective(q) ? 4 : 5]++;
        }
        return sum;
    }

    /** PracticeListEntity.PracticeBean. */
    static JsonObject item(JsonObject hw, JsonObject user) {
        JsonObject rec = record(hw, user);
        double[] sum = sums(hw, rec);
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "exerTitle", "exerModel", "objectType", "objectId", "courseName", "studyType",
                "showAnswersType", "timeLimit"}) {
            o.add(key, hw.get(key));
        }
        o.addProperty("timeLimitStr", "");
        o.addProperty("finishedStatus", status(rec));
        o.addProperty("correctStatus", correct(rec));
        o.addProperty("subDeadLine", left(hw, rec));
        o.addProperty("deadLine", timed(hw) && rec.has("startTime") ? end(hw, rec) : 0);
        o.addProperty("timeOut", timeOut(hw, rec));
        o.addProperty("objectNum", (int) sum[4]);
        o.addProperty("objectMark", sum[1]);
        o.addProperty("totalMark", sum[1] + sum[3]);
        return o;
    }

    /** The report (PracticeDetailEntity / PracticeAwardEntity AwardBean) of a submitted homework. */
    static JsonObject report(JsonObject hw, JsonObject user) {
        JsonObject rec = record(hw, user);
        double[] sum = sums(hw, rec);
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "exerTitle", "exerModel", "studyType"}) {
            o.add(key, hw.get(key));
        }
        o.addProperty("correctStatus", correct(rec));
        o.addProperty("finishedTime", rec.get("finishedTime").getAsLong());
        o.addProperty("finishedTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(rec.get("finishedTime").getAsLong())));
        o.addProperty("objectScore", sum[0]);
        o.addProperty("objectMark", sum[1]);
        o.addProperty("subjectScore", sum[2]);
        o.addProperty("subjectMark", sum[3]);
        o.addProperty("objectNum", (int) sum[4]);
        o.addProperty("subjectNum", (int) sum[5]);
        o.addProperty("questionNum", hw.getAsJsonArray("questions").size());
        o.addProperty("totalScore", sum[0] + sum[2]);
        o.addProperty("totalMark", sum[1] + sum[3]);
        o.addProperty("teacherRemark", text(rec, "teacherRemark"));
        o.addProperty("realname", user.get("realname").getAsString());
        o.addProperty("userId", user.get("id").getAsLong());
        return o;
    }

    private static JsonObject keepAnswers(StubServer s, StubServer.Call call, boolean submit) {
        JsonObject hw = find(s, call);
        if (hw == null) {
            return StubServer.fail(300, "练习不存在");
        }
        JsonObject rec = record(hw, call.user());
        if ("FINISHED".equals(status(rec))) {
            return StubServer.fail(3002, "该练习已提交，不能再修改");
        }
        if (timeOut(hw, rec)) {
            return StubServer.fail(3002, submit ? "提交失败，答题时间已到，练习无法提交" : "保存失败，答题时间已到，练习无法保存");
        }
        JsonArray given = JsonParser.parseString(call.param("answerstr", "[]")).getAsJsonArray();
        for (JsonElement e : given) {
            JsonObject a = e.getAsJsonObject();
            JsonObject q = question(hw, a.get("id").getAsString());
            if (q == null) {
                continue;
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("answer", text(a, "answer"));
            JsonArray files = new JsonArray();
            if (a.has("answerFilelist")) {
                for (JsonElement f : a.getAsJsonArray("answerFilelist")) {
                    JsonObject file = f.getAsJsonObject().deepCopy();
                    if (!file.has("id") || file.get("id").getAsLong() == 0) {
                        file.addProperty("id", s.nextId());
                    }
                    files.add(file);
                }
            }
            kept.add("files", files);
            rec.getAsJsonObject("answers").add(q.get("id").getAsString(), kept);
        }
        if (!rec.has("startTime")) {
            rec.addProperty("startTime", System.currentTimeMillis());
        }
        rec.addProperty("finishedStatus", submit ? "FINISHED" : "UNFINISHED");
        if (submit) {
            rec.addProperty("finishedTime", System.currentTimeMillis());
            rec.addProperty("correctStatus", "NO_CORRECT");
            for (JsonElement e : hw.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                rec.getAsJsonObject("marks").add(q.get("id").getAsString(), markOf(q, text(answer(rec, q), "answer")));
            }
        }
        return StubServer.ok();
    }

    static JsonObject question(JsonObject hw, String id) {
        for (JsonElement e : hw.getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Objective questions are marked at once: right, part right (some right options, none wrong) or wrong. */
    static JsonObject markOf(JsonObject q, String answer) {
        JsonObject m = new JsonObject();
        if (!objective(q)) {
            m.addProperty("rightStatus", "NONE");
            m.addProperty("answerMark", 0);
            return m;
        }
        String right = text(q, "questionAnswer");
        double score = q.get("questionScore").getAsDouble();
        boolean partial = !answer.isEmpty() && "MUlTIPLE_CHOICE".equals(q.get("questionType").getAsString());
        for (String option : answer.split("@#@")) {
            partial &= ("@#@" + right + "@#@").contains("@#@" + option + "@#@");
        }
        String status = answer.equalsIgnoreCase(right) ? "RIGHT" : partial ? "PARTIAL_RIGHT" : "ERROR";
        m.addProperty("rightStatus", status);
        m.addProperty("answerMark", "RIGHT".equals(status) ? score : "PARTIAL_RIGHT".equals(status) ? score / 2 : 0);
        return m;
    }
}
