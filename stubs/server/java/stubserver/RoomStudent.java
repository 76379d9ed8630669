// Stand-in meeting server (see RoomServer): a student's client in a room, or the class's assistant (the room's host,
// role 8), played by the stand-in for the teacher's screens. Each doing sends what that client sends (pelbezo's
// MainActivity and its managers) through the room as if from it; the user is one of the app's data, by web id.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class RoomStudent {

    /** The words it knows (RoomArea.act hands the others to RoomTeacher). */
    static boolean knows(String word) {
        return word.matches("student|assistant|hand|answerQuick|confirm|chatToAll|focus|remind|callRoll");
    }

    static String act(Room room, String[] w) {
        if (w[0].equals("student") || w[0].equals("assistant")) { // student|assistant <meeting> <webId>: comes in
            RoomServer.Member s = member(room, w[2]);
            if (s == null) {
                JsonObject user = room.server.s.find("users", "id", w[2]);
                s = new RoomServer.Member(room, room.server.newUserId(), Long.parseLong(w[2]),
                        user.get("realname").getAsString(), (short) (w[0].equals("student") ? 2 : 8));
                room.join(null, s);
                // as UserStatusMgr does at login on a phone: phone (512), microphone (64) and camera (4)
                status(room, s, 512 | 64 | 4, 512 | 64 | 4);
            }
            return String.valueOf(s.userId);
        }
        RoomServer.Member s = member(room, w[2]);
        if (s == null) {
            return "no student " + w[2];
        }
        switch (w[0]) {
            case "hand": // hand <meeting> <webId> <up|down>
                status(room, s, w[3].equals("up") ? 32 : 0, 32);
                return "hand " + w[3];
            case "answerQuick": // answerQuick <meeting> <webId> <answer bits>: FastTestMgr.submitTest
                room.onCommand(s, new RoomPdu.Out(0x8244).i64(s.webId).u8(Integer.parseInt(w[3])).done());
                return "answered";
            case "confirm": // confirm <meeting> <webId> <seconds>: the roll call confirmed (ReplyNaming)
                room.onCommand(s, new RoomPdu.Out(0x8232).i32(s.userId).u8(Integer.parseInt(w[3])).done());
                return "confirmed";
            case "chatToAll": // chatToAll <meeting> <webId> <text>: a public chat message
                byte[] pdu = RoomTeacher.chat(s, 1, s.userId, "所有人", 0, w[3]).done();
                RoomChat.Chat c = RoomChat.Chat.read(new RoomPdu.In(java.util.Arrays.copyOfRange(pdu, 2, pdu.length)));
                c.props.remove("srn");
                c.props.put("sdt", "0");
                room.onCommand(s, c.write());
                return "said";
            case "remind": { // remind <meeting> <webId> <text>: the assistant reminds the presenter (CallPresenter)
                RoomServer.Member t = room.teacher();
                room.onCommand(s, new RoomPdu.Out(0x8501).u8(0).i32(s.userId).i32(t.userId).u16(0x850E).str(w[3]).done());
                return "reminded";
            }
            case "callRoll": // callRoll <meeting> <webId> <seconds>: the assistant starts a roll call (RequestNaming)
                room.onCommand(s, new RoomPdu.Out(0x8231).i32(s.userId).u8(Integer.parseInt(w[3])).done());
                return "calling";
            case "focus": { // focus <meeting> <webId> <1|0>: the student comes back to the app or leaves it
                room.meeting.getAsJsonObject("focus").addProperty(w[2], Integer.parseInt(w[3]));
                for (JsonElement watcher : room.meeting.getAsJsonArray("monitors")) {
                    focus(room, s, watcher.getAsInt());
                }
                return "focus " + w[3];
            }
            default:
                return "unknown " + w[0];
        }
    }

    static RoomServer.Member member(Room room, String webId) {
        for (RoomServer.Member m : room.members.values()) {
            if (String.valueOf(m.webId).equals(webId)) {
                return m;
            }
        }
        return null;
    }

    /** NotifyUserStatusInfo 0x8225 from the student about itself. */
    static void status(Room room, RoomServer.Member s, int status, int mask) {
        room.onCommand(s, new RoomPdu.Out(0x8225).i32(s.userId).i32(s.userId).i32(status).i32(mask).done());
    }

    /**
     * ScreenMonitor 0x850B to a student the stand-in plays: a quick monitor start (8, data 1) is answered with
     * whether the student is in the app (9, the meeting's "focus" by web id, 1 unless said otherwise); a stop (8, data
     * 2) ends the answers. The watching teachers are kept in "monitors".
     */
    static void onMonitor(Room room, RoomServer.Member s, byte[] msg) {
        RoomPdu.In in = new RoomPdu.In(msg);
        in.u16();
        int command = in.i32();
        int source = in.i32();
        in.i32();
        int data = in.i32();
        if (command != 8 || s.teacher()) {
            return;
        }
        for (String key : new String[]{"focus", "monitors"}) {
            if (!room.meeting.has(key)) {
                room.meeting.add(key, key.equals("focus") ? new JsonObject() : new com.google.gson.JsonArray());
            }
        }
        com.google.gson.JsonArray monitors = room.meeting.getAsJsonArray("monitors");
        monitors.remove(new com.google.gson.JsonPrimitive(source));
        if (data == 1) {
            monitors.add(source);
            focus(room, s, source);
        }
    }

    /** The student's focus (9) forwarded to a watching teacher, as ScreenMonitorMgr.sendMyUsingVP sends it. */
    static void focus(Room room, RoomServer.Member s, int watcher) {
        JsonObject focus = room.meeting.getAsJsonObject("focus");
        int using = focus.has(String.valueOf(s.webId)) ? focus.get(String.valueOf(s.webId)).getAsInt() : 1;
        room.onCommand(s, new RoomPdu.Out(0x8501).u8(0).i32(s.userId).i32(watcher).u16(0x850B).i32(9).i32(s.userId)
                .i32(watcher).i32(using).str("").u8(0).done());
    }

    /**
     * SendUserMessage 0x8502 to a teacher the stand-in plays (a large-screen teacher): the assistant's commands ("ao":
     * next, prev, swtdoc, cps:x,y) are kept in "assistOps"; a photo it put into the room's WebDAV ("uppic:<path>") is
     * fetched and shown, which the teacher's client reports back ("arsp": dlpic:100, then uppic:100).
     */
    static void onAssist(Room room, RoomServer.Member t, byte[] msg) {
        RoomPdu.In in = new RoomPdu.In(msg);
        in.u16();
        Map<String, String> props = RoomChat.readMap(in, new java.util.LinkedHashMap<String, String>());
        String op = props.get("ao");
        if (op == null) {
            return;
        }
        if (!room.meeting.has("assistOps")) {
            room.meeting.add("assistOps", new com.google.gson.JsonArray());
        }
        room.meeting.getAsJsonArray("assistOps").add(op);
        RoomServer.Member assistant = null;
        for (RoomServer.Member m : room.members.values()) {
            if ((m.role & 0x200) != 0) {
                assistant = m;
            }
        }
        if (op.startsWith("uppic:") && assistant != null) {
            boolean got = room.server.s.uploads.containsKey("uploads/" + room.meetingId + "/" + op.substring(6));
            for (String answer : got ? new String[]{"dlpic:100", "uppic:100"} : new String[]{"picerr:"}) {
                room.onCommand(t, new RoomPdu.Out(0x8501).u8(0).i32(t.userId).i32(assistant.userId).u16(0x8502).u8(1)
                        .str("arsp").str(answer).done());
            }
        }
    }
}
