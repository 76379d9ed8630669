// Stand-in meeting server (see RoomServer): one class's room. It keeps the users, the window state (sync objects),
// privileges, chat, questions, tests and the shared objects in the meeting's entry under "room" in the server's state,
// and relays to the room's clients what one of them sends.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Room {

    final RoomServer server;
    /** The meeting's entry in the state: seed fields and what the room keeps. */
    final JsonObject meeting;
    final int meetingId;
    final Map<Integer, RoomServer.Member> members = new LinkedHashMap<Integer, RoomServer.Member>();
    final RoomNetObj netObj;
    /** Bulk data being put together, by member and channel. */
    private final Map<String, byte[]> bulk = new LinkedHashMap<String, byte[]>();

    Room(RoomServer server, JsonObject meeting) {
        this.server = server;
        this.meeting = meeting;
        this.meetingId = meeting.get("MeetId").getAsInt();
        this.netObj = new RoomNetObj(this);
        if (!meeting.has("sync")) {
            meeting.add("sync", new JsonObject());
        }
        JsonObject sync = meeting.getAsJsonObject("sync");
        // The class's default student privileges (MemberPrivilege) are the room's IMP2.
        if (!sync.has("IMP2") && meeting.has("MemberPrivilege")) {
            sync.add("IMP2", syncEntry(1, 0, meeting.get("MemberPrivilege").getAsString()));
        }
        for (String key : new String[]{"chat", "questions", "privileges"}) {
            if (!meeting.has(key)) {
                meeting.add(key, key.equals("privileges") ? new JsonObject() : new JsonArray());
            }
        }
        updateUsers();
    }

    static JsonObject syncEntry(int d1, int d2, String s) {
        JsonObject e = new JsonObject();
        e.addProperty("d1", d1);
        e.addProperty("d2", d2);
        e.addProperty("s", s);
        return e;
    }

    // ---- users ----------------------------------------------------------------------------------------------

    synchronized RoomServer.Member member(int userId) {
        return members.get(userId);
    }

    synchronized RoomServer.Member teacher() {
        for (RoomServer.Member m : members.values()) {
            if (m.teacher()) {
                return m;
            }
        }
        return null;
    }

    /** A user comes in (again): it gets everyone in the room, the others get it. */
    synchronized void join(RoomServer.Conn c, RoomServer.Member m) {
        RoomServer.Member old = members.get(m.userId);
        if (old != null) {
            m.status = old.status;
        }
        m.conn = c;
        if (c != null) {
            c.member = m;
        }
        members.put(m.userId, m);
        RoomPdu.Out all = new RoomPdu.Out(0x8220).i32(members.size()).i32(members.size());
        for (RoomServer.Member u : members.values()) {
            userInfo(all, u);
        }
        m.send(all.done());
        byte[] joined = userInfo(new RoomPdu.Out(0x8205).i32(members.size()), m).done();
        others(m, joined);
        updateUsers();
    }

    private static RoomPdu.Out userInfo(RoomPdu.Out out, RoomServer.Member u) {
        return out.i32(u.userId).u16(u.role).i32(u.status).str(u.nick).i64(u.webId).i32(1);
    }

    /** The user's command connection closed: it leaves, unless it has come in again on a new one. */
    synchronized void leave(RoomServer.Member m, RoomServer.Conn c) {
        if (members.get(m.userId) != m || m.conn != c) {
            return;
        }
        members.remove(m.userId);
        for (RoomServer.Conn media : m.media.values()) {
            media.close();
        }
        others(m, new RoomPdu.Out(0x8207).i32(m.userId).i32(members.size()).done());
        updateUsers();
    }

    /** Drops every connection (the state was put back to its seed). */
    synchronized void close() {
        for (RoomServer.Member m : members.values()) {
            if (m.conn != null) {
                m.conn.close();
            }
            for (RoomServer.Conn media : m.media.values()) {
                media.close();
            }
        }
        members.clear();
    }

    void updateUsers() {
        List<JsonElement> users = new ArrayList<JsonElement>();
        for (RoomServer.Member m : members.values()) {
            users.add(m.json());
        }
        meeting.add("users", RoomServer.array(users));
    }

    // ---- sending ------------------------------------------------------------------------------------------

    synchronized void all(byte[] msg) {
        for (RoomServer.Member m : members.values()) {
            m.send(msg);
        }
    }

    synchronized void others(RoomServer.Member from, byte[] msg) {
        for (RoomServer.Member m : members.values()) {
            if (m != from) {
                m.send(msg);
            }
        }
    }

    synchronized void students(byte[] msg) {
        for (RoomServer.Member m : members.values()) {
            if (!m.teacher()) {
                m.send(msg);
            }
        }
    }

    synchronized void teachers(byte[] msg) {
        for (RoomServer.Member m : members.values()) {
            if (m.teacher()) {
                m.send(msg);
            }
        }
    }

    /** Bulk data to one member, in pieces of 1448 bytes: 0x8401, channel | total << 8, start << 8, the bytes. */
    void bulk(RoomServer.Member to, int channel, byte[] data) {
        int pos = 0;
        do {
            int n = Math.min(1448, data.length - pos);
            RoomPdu.Out out = new RoomPdu.Out(0x8401).i32(channel | (data.length << 8)).i32(pos << 8);
            byte[] part = new byte[n];
            System.arraycopy(data, pos, part, 0, n);
            to.send(out.bytes(part).done());
            pos += n;
        } while (pos < data.length);
    }

    // ---- what a client sends ------------------------------------------------------------------------------

    void onCommand(RoomServer.Member from, byte[] msg) {
        RoomPdu.In in = new RoomPdu.In(msg);
        int cmd = in.u16();
        synchronized (this) {
            switch (cmd) {
                case 0x8211: // keep-alive: answered while the room answers them
                    if (!meeting.has("keepAlive") || meeting.get("keepAlive").getAsBoolean()) {
                        from.send(new RoomPdu.Out(0x8212).i32(from.userId).i32(0).done());
                    }
                    break;
                case 0x821A: // privilege request: the meeting's host and sync user, then everyone's privileges
                    from.send(meetingInfo().done());
                    JsonObject privileges = meeting.getAsJsonObject("privileges");
                    RoomPdu.Out list = new RoomPdu.Out(0x821C).i32(privileges.size());
                    for (Map.Entry<String, JsonElement> e : privileges.entrySet()) {
                        list.i32(Integer.parseInt(e.getKey())).i32(e.getValue().getAsInt()).i32(-1);
                    }
                    from.send(list.done());
                    break;
                case 0x821B: { // a privilege set: kept and relayed (the sender applies it when it comes back)
                    in.i32();
                    int target = in.i32();
                    int priv = in.i32();
                    int mask = in.i32();
                    JsonObject privs = meeting.getAsJsonObject("privileges");
                    int old = privs.has("" + target) ? privs.get("" + target).getAsInt() : 0;
                    privs.addProperty("" + target, (old & ~mask) | (priv & mask));
                    all(msg);
                    break;
                }
                case 0x821D: { // the meeting's host / sync user
                    in.i32();
                    int mask = in.i32();
                    in.i32();
                    int host = in.i32();
                    int sync = in.i32();
                    if ((mask & 2) != 0) {
                        meeting.addProperty("hostUserId", host);
                    }
                    if ((mask & 4) != 0) {
                        meeting.addProperty("syncUserId", sync);
                    }
                    all(msg);
                    break;
                }
                case 0x822E:
                    onSync(from, in, msg);
                    break;
                case 0x822F: { // an event to one user (or all)
                    in.u8();
                    in.i32();
                    int to = in.i32();
                    RoomServer.Member target = members.get(to);
                    if (target != null) {
                        target.send(msg);
                    } else {
                        others(from, msg);
                    }
                    break;
                }
                case 0x8225: { // a user's status bits: kept and relayed to all
                    in.i32();
                    setStatus(in.i32(), in.i32(), in.i32());
                    all(msg);
                    break;
                }
                case 0x824C: { // the same bits for many users
                    in.i32();
                    int status = in.i32();
                    int mask = in.i32();
                    for (int n = in.i32(); n > 0; n--) {
                        setStatus(in.i32(), status, mask);
                    }
                    all(msg);
                    break;
                }
                case 0x823A:
                    RoomChat.onChat(this, from, in, msg);
                    break;
                case 0x8223: { // search a user by id: the user, when in the room
                    in.i32();
                    RoomServer.Member u = members.get(in.i32());
                    if (u != null) {
                        from.send(userInfo(new RoomPdu.Out(0x8220).i32(members.size()).i32(1), u).done());
                    }
                    break;
                }
                case 0x8501: { // forwarded: the bare inner PDU goes to everyone or to one user
                    boolean broadcast = in.u8() == 1;
                    in.i32();
                    int aux = in.i32();
                    byte[] inner = in.rest();
                    RoomServer.Member target = members.get(aux);
                    if (broadcast || target == null) {
                        others(from, inner);
                    } else {
                        target.send(inner);
                    }
                    break;
                }
                case 0x8401: // bulk data: net objects (channel 1) and desktop share (channel 2)
                    onBulk(from, in);
                    break;
                default:
                    RoomTools.onCommand(this, from, cmd, in, msg);
            }
        }
    }

    RoomPdu.Out meetingInfo() {
        return new RoomPdu.Out(0x821D).i32(0).i32(2 | 4).i32(0).i32(intOf("hostUserId")).i32(intOf("syncUserId"))
                .i32(0).i32(0);
    }

    int intOf(String key) {
        return meeting.has(key) ? meeting.get(key).getAsInt() : 0;
    }

    void setStatus(int userId, int status, int mask) {
        RoomServer.Member m = members.get(userId);
        if (m != null) {
            m.status = (m.status & ~mask) | (status & mask);
            updateUsers();
        }
    }

    /** Window state 0x822E: a get (1) is answered with everything (3); sets (4, 6) are kept and sent on (5, 7). */
    private void onSync(RoomServer.Member from, RoomPdu.In in, byte[] msg) {
        int command = in.u8();
        int fromUser = in.i32();
        JsonObject sync = meeting.getAsJsonObject("sync");
        if (command == 1) {
            RoomPdu.Out out = new RoomPdu.Out(0x822E).u8(3).i32(0).i32(sync.size()).i32(0).i32(sync.size()).i32(0);
            for (Map.Entry<String, JsonElement> e : sync.entrySet()) {
                JsonObject v = e.getValue().getAsJsonObject();
                out.str(e.getKey()).i32(v.get("d1").getAsInt()).i32(v.get("d2").getAsInt()).str(v.get("s").getAsString());
            }
            from.send(out.done());
        } else if (command == 4 || command == 6) {
            in.i32();
            in.i32();
            int n = in.i32();
            in.i32();
            RoomPdu.Out out = new RoomPdu.Out(0x822E).u8(command + 1).i32(fromUser).i32(n).i32(0).i32(n).i32(0);
            for (int i = 0; i < n; i++) {
                String name = in.str();
                int d1 = in.i32();
                int d2 = in.i32();
                String s = in.str();
                JsonObject old = sync.has(name) ? sync.getAsJsonObject(name) : null;
                if (command == 4 && old != null) {
                    s = old.get("s").getAsString();
                }
                sync.add(name, syncEntry(d1, d2, s));
                out.str(name).i32(d1).i32(d2).str(s);
            }
            others(from, out.done());
        }
    }

    /** 0x8401 pieces from a member: put together, then handed to the net objects or sent on. */
    private void onBulk(RoomServer.Member from, RoomPdu.In in) {
        in.i32();
        int control = in.i32();
        int start = in.i32() >>> 8;
        int channel = control & 0xFF;
        int total = control >>> 8;
        String key = from.userId + "/" + channel;
        byte[] data = start == 0 ? new byte[total] : bulk.get(key);
        if (data == null) {
            return;
        }
        byte[] part = in.rest();
        System.arraycopy(part, 0, data, start, Math.min(part.length, total - start));
        bulk.put(key, data);
        if (start + part.length < total) {
            return;
        }
        bulk.remove(key);
        bulkFrom(from, channel, data);
    }

    /** A member's whole bulk message (after its pieces are put together). */
    synchronized void bulkFrom(RoomServer.Member from, int channel, byte[] data) {
        if (channel == 1 || channel == 11) {
            netObj.onMessage(from, data);
        } else {
            if (data.length >= 2 && data[0] == 6 && data[1] == 0) { // a viewer asks for the shared screen
                meeting.addProperty("screenRequests", intOf("screenRequests") + 1);
            }
            for (RoomServer.Member m : members.values()) {
                if (m != from) {
                    bulk(m, channel, data);
                }
            }
        }
    }

    /** Media from a member's audio or video connection goes to the others' same connection. */
    synchronized void media(RoomServer.Member from, char type, byte[] msg) {
        for (RoomServer.Member m : members.values()) {
            RoomServer.Conn c = m.media.get(type);
            if (m != from && c != null) {
                c.send(msg);
            }
        }
    }
}
