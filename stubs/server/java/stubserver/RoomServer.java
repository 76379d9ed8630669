// Stand-in for the live-classroom meeting server (pelbezo.mtmgr.Room talks to it): a plain one-machine version of
// the servers that run the rooms. The login server on TCP 7000 (the port the client names) hands out the room server
// on this machine; the room server keeps each class's room: its users, window state and privileges from the class's
// data under "room" in data.json, and relays to every client of the room what one client sends. Both speak WCP: the
// client sends the byte '1', the server answers "WCP 200.", then frames 02 02 <u16 len> 01 <message> both ways, the
// first message naming the connection ('A' login, '1' command, '4' audio, '5' video).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RoomServer {

    /** The login server's port: the client connects to 7000 (7070 for an '@' address) of its ServerIP. */
    static final int LOGIN_PORT = 7000;

    final StubServer s;
    private ServerSocket login;
    private ServerSocket room;
    /** Rooms by meeting id; made anew when the server's state is put back to its seed. */
    private final Map<Integer, Room> rooms = new HashMap<Integer, Room>();
    private JsonObject roomsOf;
    private int nextUserId = 100;

    RoomServer(StubServer s) {
        this.s = s;
    }

    void start() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        login = new ServerSocket();
        login.setReuseAddress(true);
        login.bind(new InetSocketAddress(local, LOGIN_PORT), 50);
        // the client keeps the room server's port in a signed 16-bit field: one below 32768, the first free after 7000
        for (int port = LOGIN_PORT + 1; room == null; port++) {
            try {
                room = new ServerSocket(port, 50, local);
            } catch (IOException e) {
                if (port > LOGIN_PORT + 100) {
                    throw e;
                }
            }
        }
        accept(login);
        accept(room);
    }

    int roomPort() {
        return room.getLocalPort();
    }

    private void accept(final ServerSocket server) {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Conn c = new Conn(server.accept());
                    Thread reader = new Thread(() -> c.run(server == login), "room-conn");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "room-accept-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    /** The room of a meeting the data names, or null; all rooms are dropped when the state was reset. */
    synchronized Room room(int meetingId) {
        if (roomsOf != s.data) {
            for (Room r : rooms.values()) {
                r.close();
            }
            rooms.clear();
            roomsOf = s.data;
        }
        Room r = rooms.get(meetingId);
        if (r == null) {
            JsonObject meeting = ClassroomArea.meeting(s, meetingId);
            if (meeting == null) {
                return null;
            }
            r = new Room(this, meeting);
            rooms.put(meetingId, r);
        }
        return r;
    }

    /** The file of a page picture object (get_bkimg), in any room, or null. */
    synchronized java.io.File pageFile(String id) {
        for (Room r : rooms.values()) {
            JsonObject o = r.netObj.find(id.toUpperCase());
            if (o != null && o.has("file")) {
                return new java.io.File(new java.io.File(s.dir, "files"), o.get("file").getAsString());
            }
        }
        return null;
    }

    synchronized int newUserId() {
        return ++nextUserId;
    }

    // ---- one connection -------------------------------------------------------------------------------------

    /** A client's connection: WCP handshake, then frames; sends are whole frames, written in order by a thread of its own. */
    class Conn {
        final Socket socket;
        private final OutputStream out;
        private final BlockingQueue<byte[]> sending = new LinkedBlockingQueue<byte[]>();
        char type;
        Member member;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            socket.setTcpNoDelay(true);
            out = socket.getOutputStream();
            Thread writer = new Thread(() -> {
                try {
                    while (!socket.isClosed()) {
                        byte[] frame = sending.poll(1, TimeUnit.SECONDS);
                        if (frame != null) {
                            out.write(frame);
                            out.flush();
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    close();
                }
            }, "room-send");
            writer.setDaemon(true);
            writer.start();
        }

        void run(boolean loginServer) {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                if (in.read() != '1') {
                    close();
                    return;
                }
                sending.add("WCP 200.".getBytes(StandardCharsets.US_ASCII));
                byte[] first = frame(in);
                type = first == null || first.length < 1 ? 0 : (char) first[0];
                for (byte[] msg; (msg = frame(in)) != null; ) {
                    if (loginServer) {
                        onLogin(this, msg);
                    } else if (type == '1') {
                        if (member == null) {
                            onJoin(this, msg);
                        } else {
                            member.room.onCommand(member, msg);
                        }
                    } else {
                        onMedia(this, msg);
                    }
                }
            } catch (IOException e) {
                // the client went away
            } catch (RuntimeException e) {
                System.out.println("[room] " + e);
                e.printStackTrace(System.out);
            }
            close();
            if (member != null && type == '1') {
                member.room.leave(member, this);
            }
        }

        /** The next message: 02 02 <u16 len> 01 <message>; null at the end of the stream. */
        private byte[] frame(DataInputStream in) throws IOException {
            while (true) {
                int a = in.read();
                if (a < 0) {
                    return null;
                }
                if (a != 2 || in.read() != 2) {
                    continue;
                }
                int len = in.read() | (in.read() << 8);
                byte[] payload = new byte[len];
                in.readFully(payload);
                if (len > 0 && payload[0] == 1) {
                    byte[] msg = new byte[len - 1];
                    System.arraycopy(payload, 1, msg, 0, msg.length);
                    return msg;
                }
            }
        }

        void send(byte[] msg) {
            int len = msg.length + 1;
            byte[] frame = new byte[len + 4];
            frame[0] = 2;
            frame[1] = 2;
            frame[2] = (byte) len;
            frame[3] = (byte) (len >> 8);
            frame[4] = 1;
            System.arraycopy(msg, 0, frame, 5, msg.length);
            sending.add(frame);
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    // ---- the login server -----------------------------------------------------------------------------------

    /** GetServerInfo 0x802B: the room server on this machine; GetWebDAVServer 0x804F: the WebDAV stand-in. */
    private void onLogin(Conn c, byte[] msg) {
        RoomPdu.In in = new RoomPdu.In(msg);
        int cmd = in.u16();
        if (cmd == 0x802B) {
            in.i32();
            int failed = in.u8();
            for (int i = 0; i < failed; i++) {
                in.i32();
            }
            int meetingId = in.i32();
            in.str();
            in.i64();
            int userId = in.i32();
            RoomPdu.Out out = new RoomPdu.Out(0x8025).u16(0)
                    .i32(0x7F000001) // 127.0.0.1, its octets reversed on the wire
                    .u16(roomPort()).u16(roomPort()).u16(roomPort()).i32(1).i32(userId != 0 ? userId : newUserId())
                    .u8(0).str("").str(netDisk()).u8(0);
            c.send(out.done());
        } else if (cmd == 0x804F) {
            c.send(new RoomPdu.Out(0x8050).u16(0).i32(0).str(netDisk()).u8(0).done());
        }
    }

    /** NetDiskParam "id\tip\tport\t": the WebDAV stand-in is the app's stand-in server (RoomArea, /uploads/). */
    String netDisk() {
        return "1\t127.0.0.1\t" + java.net.URI.create(s.domain).getPort() + "\t";
    }

    // ---- joining a room -------------------------------------------------------------------------------------

    /** JoinMeeting 0x8201 on a command connection: the answer 0x8202, then the room's users. */
    private void onJoin(Conn c, byte[] msg) {
        RoomPdu.In in = new RoomPdu.In(msg);
        if (in.u16() != 0x8201) {
            return;
        }
        in.i32();
        int meetingId = in.i32();
        int userId = in.i32();
        String nick = in.str();
        in.i32();
        long webId = in.i64();
        in.i32();
        short role = in.i16();
        Room r = room(meetingId);
        int result = r == null ? 18 : 0;
        if (userId == 0) {
            userId = newUserId();
        }
        RoomPdu.Out out = new RoomPdu.Out(0x8202).i32(result).i32(userId).i32(meetingId).i32(0x0100007F).u8(0)
                .i32((int) (System.currentTimeMillis() / 1000)).u16(role).i32(0).i64(System.currentTimeMillis() / 1000).u8(0);
        c.send(out.done());
        System.out.println("[room] join " + meetingId + " by " + nick + " (web " + webId + "): user " + userId + ", result " + result);
        if (result == 0) {
            r.join(c, new Member(r, userId, webId, nick, role));
        }
    }

    /** Audio ('4') and video ('5') connections: keep-alives (22 bytes) come back, media goes to the others. */
    private void onMedia(Conn c, byte[] msg) {
        if (msg.length == 22) {
            if (c.member == null) {
                RoomPdu.In in = new RoomPdu.In(msg);
                in.i32();
                Room r = room(in.i32());
                c.member = r == null ? null : r.member(in.i32());
                if (c.member != null) {
                    c.member.media.put(c.type, c);
                }
            }
            c.send(msg);
        } else if (c.member != null) {
            c.member.room.media(c.member, c.type, msg);
        }
    }

    // ---- members --------------------------------------------------------------------------------------------

    /** A user in a room: a client's command connection, or one the stand-in plays (its messages are kept). */
    static class Member {
        final Room room;
        final int userId;
        final long webId;
        final String nick;
        short role;
        int status;
        Conn conn;
        final Map<Character, Conn> media = new HashMap<Character, Conn>();
        /** What a member the stand-in plays was sent, newest last. */
        final List<byte[]> received = new ArrayList<byte[]>();

        Member(Room room, int userId, long webId, String nick, short role) {
            this.room = room;
            this.userId = userId;
            this.webId = webId;
            this.nick = nick;
            this.role = role;
        }

        void send(byte[] msg) {
            if (conn != null) {
                conn.send(msg);
            } else {
                synchronized (received) {
                    received.add(msg);
                }
                if (msg.length > 3 && (msg[0] & 0xFF) == 0x02 && (msg[1] & 0xFF) == 0x85 && teacher()) {
                    RoomStudent.onAssist(room, this, msg); // the teacher's phone assistant at work
                }
                if (msg.length == 2 && (msg[0] & 0xFF) == 0x0D && (msg[1] & 0xFF) == 0x85) {
                    // the presenter calls the host (CallHost): counted, as the host's client would show it
                    room.meeting.addProperty("hostCalls", room.intOf("hostCalls") + 1);
                }
                if (msg.length > 14 && (msg[0] & 0xFF) == 0x0B && (msg[1] & 0xFF) == 0x85) {
                    RoomStudent.onMonitor(room, this, msg); // a teacher watches whether the student is in the app
                }
                if (msg.length > 14 && (msg[0] & 0xFF) == 0x0F && (msg[1] & 0xFF) == 0x85) {
                    // the answer to the teacher's account info request: unit, class, contact by user
                    RoomPdu.In in = new RoomPdu.In(msg);
                    in.u16();
                    in.i32();
                    int user = in.i32();
                    in.i32();
                    JsonObject info = new JsonObject();
                    for (int n = in.u8(); n > 0; n--) {
                        info.addProperty(String.valueOf(in.u8()), in.str());
                    }
                    if (!room.meeting.has("accountInfo")) {
                        room.meeting.add("accountInfo", new JsonObject());
                    }
                    room.meeting.getAsJsonObject("accountInfo").add(String.valueOf(user), info);
                }
            }
        }

        boolean teacher() {
            return (role & 4) != 0;
        }

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("userId", userId);
            o.addProperty("webId", webId);
            o.addProperty("nick", nick);
            o.addProperty("role", role);
            o.addProperty("status", status);
            return o;
        }
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }
}
