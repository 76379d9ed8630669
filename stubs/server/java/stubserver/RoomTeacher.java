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
            default:
                return "unknown " + w[0];
        }
    }

    /** What the teacher's client sends on its command connection. */
    static void send(Room room, RoomServer.Member t, RoomPdu.Out pdu) {
        room.onCommand(t, pdu.done());
    }
}
