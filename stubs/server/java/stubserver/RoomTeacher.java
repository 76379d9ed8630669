// Stand-in meeting server (see RoomServer): a teacher's client in a room, played by the stand-in. Each doing sends what
// the teacher's client sends (pelbezo's MainActivityTeacher and its managers) through the room as if from that client;
// the documents, votes and class tests it opens come from the meeting's seed data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

public class RoomTeacher {

    private static final SecureRandom RANDOM = new SecureRandom();

    static String act(Room room, String[] w) throws Exception {
        RoomServer.Member t = room.teacher();
        if (w[0].equals("teacher")) {
            if (t == null) {
                JsonObject data = room.meeting.getAsJsonObject("teacher");
                t = new RoomServer.Member(room, room.server.newUserId(), data.get("webId").getAsLong(),
                        data.get("nick").getAsString(), (short) 4);
                room.join(null, t);
                // as the teacher's client does once it is in: it is the host and the one whose view the room follows
                send(room, t, new RoomPdu.Out(0x821D).i32(t.userId).i32(2 | 4).i32(0).i32(t.userId).i32(t.userId)
                        .i32(0).i32(0));
            }
            return String.valueOf(t.userId);
        }
        switch (w[0]) { // what the room's server does by itself
            case "drop": // drop <meeting> <webId>: the student's command connection is cut
                RoomServer.Member s = student(room, w[2]);
                if (s != null && s.conn != null) {
                    s.conn.close();
                }
                return "dropped";
            case "keepAlive": // keepAlive <meeting> <true|false>: keep-alives answered or not
                room.meeting.addProperty("keepAlive", Boolean.parseBoolean(w[2]));
                return "keepAlive " + w[2];
            case "end": // end <meeting>: the class is over for everyone
                room.all(new RoomPdu.Out(0x8217).done());
                return "ended";
            case "praise": // praise <meeting> <webId>: the room tells everyone the teacher praised a student
                RoomServer.Member p = student(room, w[2]);
                room.all(new RoomPdu.Out(0x825B).i32(t == null ? 0 : t.userId).i32(p.userId).u16(1).u16(0)
                        .str(t == null ? "" : t.nick).str(p.nick).u8(0).done());
                return "praised";
            default:
                break;
        }
        if (t == null) {
            return "no teacher";
        }
        switch (w[0]) {
            case "say": // say <meeting> <text>: a chat message to all
                send(room, t, chat(t, 1, t.userId, "所有人", 0, w[2]));
                return "said";
            case "tell": { // tell <meeting> <webId> <text>: a private message to a student
                RoomServer.Member s = student(room, w[2]);
                send(room, t, chat(t, 2, s.userId, s.nick, s.webId, w[3]));
                return "told";
            }
            case "answer": { // answer <meeting> <question id> <text>: the teacher's written answer to a question
                send(room, t, new RoomPdu.Out(0x823E).i32(Integer.parseInt(w[2])).u8(2).i64(t.webId).str(t.nick).str(w[3]));
                return "answered";
            }
            case "voice": { // voice <meeting> <seconds>: a voice message: the file into WebDAV, then the chat that names it
                String name = java.util.UUID.randomUUID().toString().toUpperCase() + ".vmg";
                room.server.s.uploads.put("uploads/" + room.meetingId + "/VoiceMsg/" + name, java.nio.file.Files.readAllBytes(
                        new java.io.File(new java.io.File(room.server.s.dir, "files"), room.meeting.get("voiceFile").getAsString()).toPath()));
                RoomPdu.Out out = chat(t, 1, t.userId, "所有人", 0, "{" + name + "}");
                RoomChat.Chat c = RoomChat.Chat.read(new RoomPdu.In(java.util.Arrays.copyOfRange(out.done(), 2, out.done().length)));
                JsonObject props = c.items.get(0).getAsJsonObject().getAsJsonObject("props");
                props.remove("col");
                props.addProperty("vmg", "1");
                props.addProperty("vln", w[2]);
                room.onCommand(t, c.write());
                return name;
            }
            case "status": { // status <meeting> <webId> <bits> <mask>: a student's status (hand down: 0 32)
                RoomServer.Member s = student(room, w[2]);
                send(room, t, new RoomPdu.Out(0x8225).i32(t.userId).i32(s.userId).i32(Integer.parseInt(w[3]))
                        .i32(Integer.parseInt(w[4])));
                return "status";
            }
            case "privilege": { // privilege <meeting> <webId> <bits> <mask>
                RoomServer.Member s = student(room, w[2]);
                send(room, t, new RoomPdu.Out(0x821B).i32(t.userId).i32(s.userId).i32(Integer.parseInt(w[3]))
                        .i32(Integer.parseInt(w[4])).u8(0));
                return "privilege";
            }
            case "window": // window <meeting> <name> <value> [text]: a window state, as setWindowStatusEx sends it
                send(room, t, window(t, w[2], Integer.parseInt(w[3]), w.length > 4 ? w[4] : ""));
                return "window";
            case "announce": // announce <meeting> <text>: the announcement of this class's session
                send(room, t, window(t, "DeclareText", 0, room.intOf("timesId") + "#" + t.webId + "&" + w[2]));
                return "announced";
            case "video": // video <meeting> <on|off>: the teacher's camera; the room's view follows the teacher
                send(room, t, new RoomPdu.Out(0x8225).i32(t.userId).i32(t.userId).i32(w[2].equals("on") ? 2 : 0).i32(2));
                send(room, t, window(t, "Sync2Video", 0, t.userId + ":"));
                return "video";
            case "videoMode": // videoMode <meeting> <on|off>: the room switches to the video layout (its tab 32887) with the teacher's video
                send(room, t, window(t, "VM_SYNC", 0, t.userId + ""));
                send(room, t, window(t, "D-FBAR", w[2].equals("on") ? 32887 : 0x8068, ""));
                return "videoMode";
            case "quickTest": // quickTest <meeting> <type> <options>: 1 single, 2 multiple, 3 true/false, 4 understand, 0 close
                send(room, t, new RoomPdu.Out(0x8243).i64(t.webId)
                        .u8((Integer.parseInt(w[2]) & 0x0F) | (Integer.parseInt(w[3]) << 4)).u8(0));
                return "quickTest";
            case "rollCall": // rollCall <meeting> <seconds>
                send(room, t, new RoomPdu.Out(0x8231).i32(t.userId).u8(Integer.parseInt(w[2])));
                return "rollCall";
            case "race": // race <meeting> <count> <seconds>
                send(room, t, new RoomPdu.Out().bytes(RoomTools.selectPdu(1, Integer.parseInt(w[2]), Integer.parseInt(w[3]),
                        0, new java.util.ArrayList<RoomServer.Member>())));
                return "race";
            case "random": // random <meeting> <count>
                send(room, t, new RoomPdu.Out().bytes(RoomTools.selectPdu(50, Integer.parseInt(w[2]), 0, 0,
                        new java.util.ArrayList<RoomServer.Member>())));
                return "random";
            case "kick": { // kick <meeting> <webId>: SendUserMessage "ko", forwarded to the student
                RoomServer.Member s = student(room, w[2]);
                send(room, t, new RoomPdu.Out(0x8501).u8(0).i32(t.userId).i32(s.userId)
                        .u16(0x8502).u8(1).str("ko").str(""));
                return "kicked";
            }
            case "askInfo": { // askInfo <meeting> <webId>: the student's unit, class and contact (AccountInfo, forwarded)
                RoomServer.Member s = student(room, w[2]);
                send(room, t, new RoomPdu.Out(0x8501).u8(0).i32(t.userId).i32(s.userId)
                        .u16(0x850F).i32(0).i32(t.userId).i32(s.userId).u8(3).u8(1).str("").u8(2).str("").u8(3).str(""));
                return "asked";
            }
            case "vote": // vote <meeting> <index>: a vote of the seed is published and opened
                return publish(room, t, "CVoteNetObject", vote(room, t, Integer.parseInt(w[2])), "SetVoteStatus", "int", 1);
            case "classTest": // classTest <meeting> <index>: a class test of the seed is published and started
                return publish(room, t, "CCTestObj", classTest(room, t, Integer.parseInt(w[2])), null, null, 0);
            case "document": // document <meeting> <index>: a document of the seed is opened and shown to all
            case "whiteboard": { // whiteboard <meeting> <title>
                JsonObject o = document(room, t, w[0].equals("whiteboard") ? -1 : Integer.parseInt(w[2]),
                        w[0].equals("whiteboard") ? w[2] : null);
                send(room, t, window(t, "D-FBAR", 0x8068, ""));
                send(room, t, window(t, "D-DOC", 0, o.get("id").getAsString()));
                return o.get("id").getAsString();
            }
            case "pen": { // pen <meeting> <page> <x1> <y1> <x2> <y2>: a red line on the shown document's page (AddPenObj)
                String doc = room.meeting.getAsJsonObject("sync").getAsJsonObject("D-DOC").get("s").getAsString();
                sendObj(room, t, new RoomPdu.Out(1013).u8(0).i32(t.userId).i32(0).bytes(RoomPdu.unhex(doc)).vpstr("AddPenObj")
                        .vpstr("int").i32(Integer.parseInt(w[2])).vpstr("CLineObj").u8(1).bytes(RoomPdu.unhex(guid())).u8(2)
                        .i32(0x0000FF).u8(0).u8(0).vpstr(t.nick).i32((int) (System.currentTimeMillis() / 1000)).i64(t.webId)
                        .i32(0).u8(1).u16(Integer.parseInt(w[3])).u16(Integer.parseInt(w[4])).u16(Integer.parseInt(w[5]))
                        .u16(Integer.parseInt(w[6])));
                return "pen";
            }
            case "share": // share <meeting> <on|off>: the teacher's desktop, shared with everyone
                RoomDesk.share(room, t, w[2].equals("on"));
                return "share " + w[2];
            default:
                return "unknown " + w[0];
        }
    }

    static RoomServer.Member student(Room room, String webId) {
        for (RoomServer.Member m : room.members.values()) {
            if (String.valueOf(m.webId).equals(webId)) {
                return m;
            }
        }
        throw new IllegalArgumentException("no user of web id " + webId + " in the room");
    }

    /** A chat message as ChatMgr.sendChatInfo sends it from a presenter. */
    static RoomPdu.Out chat(RoomServer.Member t, int type, int target, String toName, long toWebId, String text) {
        RoomChat.Chat c = new RoomChat.Chat();
        c.source = t.userId;
        c.target = target;
        c.type = type;
        c.props.put("dnm", toName);
        c.props.put("did", String.valueOf(target == t.userId ? 0 : target));
        c.props.put("dwd", String.valueOf(toWebId));
        c.props.put("tme", new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date()) + " ");
        c.props.put("nme", t.nick);
        c.props.put("sid", String.valueOf(t.userId));
        c.props.put("swd", String.valueOf(t.webId));
        c.props.put("sdt", "1");
        c.props.put("srn", "主讲");
        c.props.put("rtn", "\n");
        JsonObject item = new JsonObject();
        JsonObject props = new JsonObject();
        props.addProperty("col", "0");
        item.add("props", props);
        item.addProperty("content", text);
        c.items.add(item);
        return new RoomPdu.Out().bytes(c.write());
    }

    /** A window state with a text, as SyncMgr.setWindowStatusEx sends it (0x822E command 6). */
    static RoomPdu.Out window(RoomServer.Member t, String name, int value, String text) {
        return new RoomPdu.Out(0x822E).u8(6).i32(t.userId).i32(1).i32(0).i32(1).i32(0).str(name).i32(value).i32(0).str(text);
    }

    /** What the teacher's client sends on its command connection. */
    static void send(Room room, RoomServer.Member t, RoomPdu.Out pdu) {
        room.onCommand(t, pdu.done());
    }

    /** What it sends in bulk channel 1 (net objects), as NetObjClientImpl does. */
    static void sendObj(Room room, RoomServer.Member t, RoomPdu.Out msg) {
        byte[] data = msg.done();
        room.bulkFrom(t, 1, data);
    }

    static String guid() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return RoomPdu.hex(b);
    }

    /** A net object's head: u8 version 2, its id, the creator's web id, its attributes. */
    static RoomPdu.Out head(String id, RoomServer.Member t, int attrib) {
        return new RoomPdu.Out().u8(2).bytes(RoomPdu.unhex(id)).i64(t.webId).i32(attrib);
    }

    /** New object (1007), then the call that opens it (1013) if any, as the teacher side of VoteMgr and CTestMgr does. */
    static String publish(Room room, RoomServer.Member t, String cls, byte[] bytes, String func, String type, int value) {
        sendObj(room, t, new RoomPdu.Out(1007).i32(t.userId).i32(0).vpstr(cls).bytes(bytes));
        if (func == null) {
            return RoomPdu.hex(java.util.Arrays.copyOfRange(bytes, 1, 17));
        }
        RoomPdu.Out call = new RoomPdu.Out(1013).u8(0).i32(t.userId).i32(0).bytes(java.util.Arrays.copyOfRange(bytes, 1, 17))
                .vpstr(func).vpstr(type);
        sendObj(room, t, type.equals("BYTE") ? call.u8(value) : call.i32(value));
        return RoomPdu.hex(java.util.Arrays.copyOfRange(bytes, 1, 17));
    }

    /** CVoteNetObject: head, version 6, theme, showUser, voting, start time, questions, answers. */
    static byte[] vote(Room room, RoomServer.Member t, int index) {
        JsonObject v = room.meeting.getAsJsonArray("votes").get(index).getAsJsonObject();
        RoomPdu.Out out = head(guid(), t, 1).u8(6).vpstr(v.get("theme").getAsString()).i32(0).i32(0)
                .i32((int) (System.currentTimeMillis() / 1000));
        JsonArray questions = v.getAsJsonArray("questions");
        out.i32(questions.size());
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            JsonArray options = q.getAsJsonArray("options");
            out.u8(2).vpstr(q.get("question").getAsString()).u8(q.get("type").getAsInt()).i32(options.size());
            for (JsonElement o : options) {
                out.vpstr(o.getAsString());
            }
        }
        return out.i32(0).done();
    }

    /** CCTestObj: head, version 2, status (1: testing), the question sheet (CCQuestion), answers, change times. */
    static byte[] classTest(Room room, RoomServer.Member t, int index) {
        JsonObject c = room.meeting.getAsJsonArray("classTests").get(index).getAsJsonObject();
        int now = (int) (System.currentTimeMillis() / 1000);
        JsonArray items = c.getAsJsonArray("questions");
        RoomPdu.Out out = head(guid(), t, 1).u8(2).u8(1).u8(2).i64(t.webId).vpstr(t.nick).i32(now)
                .i32(now + 60 * c.get("minutes").getAsInt()).i32(items.size());
        int id = 1;
        for (JsonElement e : items) {
            JsonObject q = e.getAsJsonObject();
            out.u8(3).u16(id++).u8(0).u8(q.get("type").getAsInt()).u8(q.get("options").getAsInt())
                    .i32(q.get("answer").getAsInt()).u8(q.get("mark").getAsInt()).u8(0);
        }
        return out.i32(0).i32(0).i32(0).done();
    }

    /**
     * A document of the seed (its pages' pictures become page image objects the room serves with get_bkimg) or an
     * empty whiteboard: CRemoteDocument, as DocComm publishes one.
     */
    static JsonObject document(Room room, RoomServer.Member t, int index, String title) {
        JsonObject d = index < 0 ? null : room.meeting.getAsJsonArray("documents").get(index).getAsJsonObject();
        return document(room, t, guid(), t.webId, t.nick, d, title);
    }

    /**
     * The document d (or a whiteboard of that title) as the object id, created by creator: sent by the member's
     * client (1007), or kept by the room itself when from is null (a converted cloud document).
     */
    static JsonObject document(Room room, RoomServer.Member from, String id, long creator, String nick, JsonObject d,
                               String title) {
        JsonArray pages = d == null ? new JsonArray() : d.getAsJsonArray("pages");
        RoomPdu.Out out = new RoomPdu.Out().u8(2).bytes(RoomPdu.unhex(id)).i64(creator).i32(0x0b).u8(6).u8(d == null ? 1 : 0)
                .vpstr(d == null ? title : d.get("name").getAsString())
                .vpstr(nick).u8(0).u8(0).i32(1).u16(100).u8(1).i32(0).i32(0).i32(0).i32(0)
                .i32(Math.max(1, pages.size()));
        String[] images = new String[pages.size()];
        for (int i = 0; i < Math.max(1, pages.size()); i++) {
            String image = i < pages.size() ? guid() : "00000000000000000000000000000000";
            if (i < pages.size()) {
                images[i] = image;
            }
            out.u8(3).u8(1).bytes(RoomPdu.unhex(image)).u8(0).u8(0).u16(d == null ? 0 : i + 1).i32(0);
        }
        out.i32(0).u8(0);
        if (from != null) {
            sendObj(room, from, new RoomPdu.Out(1007).i32(from.userId).i32(0).vpstr("CRemoteDocument").bytes(out.done()));
        } else {
            room.netObj.add(null, "CRemoteDocument", out.done(), "", "");
        }
        for (int i = 0; i < images.length; i++) {
            // the page's picture: an object of its own, served by get_bkimg under its id
            JsonObject image = room.netObj.addImage(images[i], id, pages.get(i).getAsString());
            image.addProperty("page", i + 1);
        }
        return room.netObj.find(id);
    }
}
