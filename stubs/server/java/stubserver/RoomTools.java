// Stand-in meeting server (see RoomServer): the room's class tools besides chat and shared objects: quick tests and
// understand cards (0x8243-0x8245), roll calls (0x8231-0x8235), race and random selection (0x8258), class test
// rankings (0x8240-0x8242), and the PDUs that only go on to the others. What the room keeps is in the meeting's
// "quickTest", "rollCalls", "select" and "classTest".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RoomTools {

    static void onCommand(Room room, RoomServer.Member from, int cmd, RoomPdu.In in, byte[] msg) {
        JsonObject m = room.meeting;
        switch (cmd) {
            case 0x8239:
                RoomChat.onQuestion(room, from, in);
                break;
            case 0x823E:
                RoomChat.onAnswer(room, in, msg);
                break;
            case 0x8243: { // a quick test starts (type | options << 4) or closes (0): everyone gets it (the teacher too)
                in.i64();
                int type = in.u8();
                JsonObject test = new JsonObject();
                test.addProperty("type", type & 0x0F);
                test.addProperty("options", type >> 4);
                test.add("answers", new JsonObject());
                m.add("quickTest", test);
                room.all(msg);
                break;
            }
            case 0x8244: { // a student's answer: kept; the teachers get the counts per answer (0x8245)
                long webId = in.i64();
                int answer = in.u8();
                JsonObject test = m.has("quickTest") ? m.getAsJsonObject("quickTest") : null;
                if (test == null || test.get("type").getAsInt() == 0) {
                    break;
                }
                test.getAsJsonObject("answers").addProperty(String.valueOf(webId), answer);
                Map<Integer, Integer> counts = new TreeMap<Integer, Integer>();
                for (Map.Entry<String, JsonElement> e : test.getAsJsonObject("answers").entrySet()) {
                    counts.merge(e.getValue().getAsInt(), 1, Integer::sum);
                }
                RoomPdu.Out out = new RoomPdu.Out(0x8245).u8(test.get("type").getAsInt()).i64(0).u8(counts.size());
                counts.forEach((k, n) -> out.u8(k).i32(0).i32(n));
                room.teachers(out.done());
                break;
            }
            case 0x8231: { // a roll call: the caller is told it runs (0x8235), the students get it; 2 while one runs
                in.i32();
                int seconds = in.u8();
                JsonArray calls = rollCalls(m);
                JsonObject last = calls.size() == 0 ? null : calls.get(calls.size() - 1).getAsJsonObject();
                if (last != null && !last.get("complete").getAsBoolean()
                        && last.get("start").getAsLong() + last.get("seconds").getAsLong() + 5 > System.currentTimeMillis() / 1000) {
                    from.send(new RoomPdu.Out(0x8235).i32(2).i32(last.get("times").getAsInt()).done());
                    break;
                }
                JsonObject call = new JsonObject();
                call.addProperty("times", calls.size() + 1);
                call.addProperty("seconds", seconds);
                call.addProperty("start", System.currentTimeMillis() / 1000);
                call.addProperty("complete", false);
                int students = 0;
                for (RoomServer.Member u : room.members.values()) {
                    students += u.teacher() ? 0 : 1;
                }
                call.addProperty("students", students);
                call.add("replies", new JsonObject());
                calls.add(call);
                from.send(new RoomPdu.Out(0x8235).i32(0).i32(calls.size()).done());
                room.students(msg);
                break;
            }
            case 0x8232: { // a student confirms (seconds taken, or -1 when the time ran out)
                int user = in.i32();
                int seconds = in.buf.get();
                JsonArray calls = rollCalls(m);
                if (calls.size() > 0) {
                    JsonObject call = calls.get(calls.size() - 1).getAsJsonObject();
                    call.getAsJsonObject("replies").addProperty(String.valueOf(user), seconds);
                    room.teachers(namingInfo(call, 0, calls.size()).done());
                }
                break;
            }
            case 0x8234: { // the roll call ends
                JsonArray calls = rollCalls(m);
                if (calls.size() > 0) {
                    JsonObject call = calls.get(calls.size() - 1).getAsJsonObject();
                    call.addProperty("complete", true);
                    room.teachers(namingInfo(call, 0, calls.size()).done());
                }
                break;
            }
            case 0x8249: { // the record of roll call n; 0: every roll call of the session, in short
                in.i32();
                long times = in.i64();
                JsonArray calls = rollCalls(m);
                for (JsonElement e : calls) {
                    JsonObject call = e.getAsJsonObject();
                    if (times == 0) {
                        from.send(namingInfo(call, 1, calls.size()).done());
                    } else if (call.get("times").getAsLong() == times) {
                        from.send(namingInfo(call, 0, calls.size()).done());
                    }
                }
                break;
            }
            case 0x8258:
                onSelect(room, from, in, msg);
                break;
            case 0x8240: { // a student's class test score
                long webId = in.i64();
                float score = in.f32();
                JsonObject scores = child(m, "classTest").getAsJsonObject("scores");
                JsonObject one = new JsonObject();
                one.addProperty("score", score);
                one.addProperty("nick", from.nick);
                scores.add(String.valueOf(webId), one);
                break;
            }
            case 0x8241: { // the ranking: how many scored higher, the same, lower, and the best three
                long webId = in.i64();
                JsonObject scores = child(m, "classTest").getAsJsonObject("scores");
                if (!scores.has(String.valueOf(webId))) {
                    break;
                }
                float mine = scores.getAsJsonObject(String.valueOf(webId)).get("score").getAsFloat();
                int high = 0, same = 0, low = 0;
                List<Map.Entry<String, JsonElement>> all = new ArrayList<Map.Entry<String, JsonElement>>(scores.entrySet());
                for (Map.Entry<String, JsonElement> e : all) {
                    float s = e.getValue().getAsJsonObject().get("score").getAsFloat();
                    if (s > mine) {
                        high++;
                    } else if (s < mine) {
                        low++;
                    } else {
                        same++;
                    }
                }
                all.sort((a, b) -> Float.compare(b.getValue().getAsJsonObject().get("score").getAsFloat(),
                        a.getValue().getAsJsonObject().get("score").getAsFloat()));
                RoomPdu.Out out = new RoomPdu.Out(0x8242).i64(webId).u16(high).u16(same).u16(low).u8(Math.min(3, all.size()));
                for (Map.Entry<String, JsonElement> e : all.subList(0, Math.min(3, all.size()))) {
                    out.i64(Long.parseLong(e.getKey())).f32(e.getValue().getAsJsonObject().get("score").getAsFloat())
                            .str(e.getValue().getAsJsonObject().get("nick").getAsString());
                }
                from.send(out.done());
                break;
            }
            case 0x8251: // a cloud document opened or cancelled
                RoomDocs.onConvert(room, from, in);
                break;
            case 0x8253: // the states of the opened cloud documents
                RoomDocs.onQuery(room, from);
                break;
            case 0x825B: // what the room tells of a user (praise, chat denied): to everyone
                room.all(msg);
                break;
            case 0x8217: // the class ends: everyone is told
                room.all(msg);
                break;
            default: // speak, video, behaviour and system reports need no answer
                break;
        }
    }

    static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) {
            JsonObject o = new JsonObject();
            o.add("scores", new JsonObject());
            parent.add(key, o);
        }
        return parent.getAsJsonObject(key);
    }

    /** The session's roll calls, oldest first; a seeded one says how many minutes ago it started. */
    static JsonArray rollCalls(JsonObject m) {
        if (!m.has("rollCalls")) {
            m.add("rollCalls", new JsonArray());
        }
        for (JsonElement e : m.getAsJsonArray("rollCalls")) {
            JsonObject call = e.getAsJsonObject();
            if (call.has("startMinAgo")) {
                // half a minute more: the client's clock is set in whole seconds, so the minutes it shows stay the seed's
                call.addProperty("start", System.currentTimeMillis() / 1000 - 60 * call.remove("startMinAgo").getAsLong() - 30);
            }
        }
        return m.getAsJsonArray("rollCalls");
    }

    /**
     * NotifyNamingInfo 0x8233 of a roll call: type (0 with who replied, 1 in short), start, complete, its number, the
     * session's count, students, confirmed, timed out, replies.
     */
    static RoomPdu.Out namingInfo(JsonObject call, int type, int count) {
        JsonObject replies = call.getAsJsonObject("replies");
        int confirmed = 0, timedOut = 0;
        for (Map.Entry<String, JsonElement> e : replies.entrySet()) {
            if (e.getValue().getAsInt() < 0) {
                timedOut++;
            } else {
                confirmed++;
            }
        }
        RoomPdu.Out out = new RoomPdu.Out(0x8233).u8(type).i64(call.get("start").getAsLong())
                .u8(call.get("complete").getAsBoolean() ? 1 : 0).i32(call.get("times").getAsInt()).i32(count)
                .i32(call.get("students").getAsInt()).i32(confirmed).i32(timedOut).u8(type == 0 ? replies.size() : 0);
        for (Map.Entry<String, JsonElement> e : type == 0 ? replies.entrySet() : new JsonObject().entrySet()) {
            out.i32(Integer.parseInt(e.getKey())).u8(e.getValue().getAsInt());
        }
        return out;
    }

    /**
     * Race (1 start, 3 a student answers, 4 who answered, 2 end) and random selection (50 start, 53 the
     * students in the draw, 55 who was drawn, 52 end): the room answers the students and draws the names.
     */
    static void onSelect(Room room, RoomServer.Member from, RoomPdu.In in, byte[] msg) {
        int type = in.u8();
        int count = in.u8();
        int time = in.u8();
        JsonObject select = room.meeting.has("select") ? room.meeting.getAsJsonObject("select") : new JsonObject();
        if (type == 1 || type == 50) {
            select = new JsonObject();
            select.addProperty("type", type);
            select.addProperty("count", Math.max(1, count));
            select.add("chosen", new JsonArray());
            room.meeting.add("select", select);
            int start = (int) (System.currentTimeMillis() / 1000);
            room.others(from, selectPdu(type, count, time, start, new ArrayList<RoomServer.Member>()));
            if (type == 50) {
                List<RoomServer.Member> students = new ArrayList<RoomServer.Member>();
                for (RoomServer.Member u : room.members.values()) {
                    if (!u.teacher()) {
                        students.add(u);
                    }
                }
                room.all(selectPdu(53, count, time, start, students));
                Collections.shuffle(students);
                List<RoomServer.Member> drawn = students.subList(0, Math.min(select.get("count").getAsInt(), students.size()));
                for (RoomServer.Member u : drawn) {
                    select.getAsJsonArray("chosen").add(u.webId);
                }
                room.all(selectPdu(55, count, time, start, drawn));
            }
        } else if (type == 3 && select.has("type") && select.get("type").getAsInt() == 1) {
            JsonArray chosen = select.getAsJsonArray("chosen");
            if (chosen.size() < select.get("count").getAsInt() && !chosen.contains(new com.google.gson.JsonPrimitive(from.webId))) {
                chosen.add(from.webId);
            }
            List<RoomServer.Member> answered = new ArrayList<RoomServer.Member>();
            for (JsonElement e : chosen) {
                for (RoomServer.Member u : room.members.values()) {
                    if (u.webId == e.getAsLong()) {
                        answered.add(u);
                    }
                }
            }
            room.all(selectPdu(4, count, time, 0, answered));
        } else {
            room.others(from, msg);
        }
    }

    static byte[] selectPdu(int type, int count, int time, int start, List<RoomServer.Member> users) {
        RoomPdu.Out out = new RoomPdu.Out(0x8258).u8(type).u8(count).u8(time).i32(start).u8(users.size());
        for (RoomServer.Member u : users) {
            out.str(u.nick).i64(u.webId);
        }
        return out.u8(0).done();
    }
}
