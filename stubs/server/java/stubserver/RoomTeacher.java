// Stand-in meeting server (see RoomServer): a teacher's client in a room, played by the stand-in. Each doing sends what
// the teacher's client sends (pelbezo's MainActivityTeacher and its managers) through the room as if from that client.
package stubserver;

import com.google.gson.JsonObject;

public class RoomTeacher {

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
        if (t == null) {
            return "no teacher";
        }
        switch (w[0]) {
            case "say": // a chat message to all: say <meeting> <text>
                send(room, t, chat(t, 1, t.userId, "所有人", 0, w[2]));
                return "said";
            default:
                return "unknown " + w[0];
        }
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
        com.google.gson.JsonObject item = new com.google.gson.JsonObject();
        com.google.gson.JsonObject props = new com.google.gson.JsonObject();
        props.addProperty("col", "0");
        item.add("props", props);
        item.addProperty("content", text);
        c.items.add(item);
        RoomPdu.Out out = new RoomPdu.Out();
        out.bytes(c.write());
        return out;
    }

    /** What the teacher's client sends on its command connection. */
    static void send(Room room, RoomServer.Member t, RoomPdu.Out pdu) {
        room.onCommand(t, pdu.done());
    }
}
