// Stand-in (see RoomServer): a class's cloud documents and the service that converts one for the room. The list is the
// meeting's "documents" (DocURL, /room/docs.htm, signed as DocOpenFileController signs it); opening one (0x8251) makes
// it a shared document of the room, created by the document's id tagged as converted (DocManger.DOCCONVERT_WEBID),
// and tells its state (0x8252, 0x8254: 8 converting, 3 shown, 2 cancelled). The states are kept in "docStates".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

public class RoomDocs {

    /** The text the client adds before its MD5 (DocOpenFileController.getFileJsonInfoFromNet). */
    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
    static final long CONVERTED = 0x4000000000000000L;

    /** type=3&cid=<meeting>&recentcount=&time=&key=md5(3 cid recentcount time SALT): the documents, newest first. */
    static StubServer.Reply list(StubServer s, StubServer.Call call) throws Exception {
        Room room = RoomArea.rooms.room((int) call.longParam("cid", 0));
        JsonObject out = new JsonObject();
        String sign = call.param("type", "") + call.param("cid", "") + call.param("recentcount", "") + call.param("time", "");
        JsonArray files = new JsonArray();
        if (room == null) {
            out.addProperty("errcode", "1");
        } else if (!ClassroomArea.md5(sign + SIGN_SALT).equals(call.param("key", ""))) {
            out.addProperty("errcode", "2");
        } else {
            out.addProperty("errcode", "0");
            JsonArray docs = room.meeting.has("documents") ? room.meeting.getAsJsonArray("documents") : new JsonArray();
            for (JsonElement e : docs) {
                JsonObject d = e.getAsJsonObject();
                long length = 0;
                for (JsonElement page : d.getAsJsonArray("pages")) {
                    length += new File(new File(s.dir, "files"), page.getAsString()).length();
                }
                JsonObject f = new JsonObject();
                f.addProperty("fileid", d.get("id").getAsString());
                f.addProperty("filelength", String.valueOf(length));
                f.addProperty("filepath", s.domain + "/room/docfile/" + d.get("id").getAsString() + "/" + d.get("name").getAsString());
                f.addProperty("uploadtime", d.get("uploaded").getAsString());
                files.add(f);
            }
        }
        out.addProperty("totalnum", String.valueOf(files.size()));
        out.add("filearray", files);
        // the client reads the answer as GBK
        return new StubServer.Reply(200, "application/json;charset=GBK", out.toString().getBytes(Charset.forName("GBK")));
    }

    /** ServerDocConvertOperator 0x8251: open (1) or cancel (2) a cloud document. */
    static void onConvert(Room room, RoomServer.Member from, RoomPdu.In in) {
        int type = in.u16();
        in.i32();
        in.i64();
        in.i32();
        String nick = in.str();
        in.str();
        String dbid = in.str();
        String guid = in.str();
        JsonObject d = null;
        for (JsonElement e : room.meeting.getAsJsonArray("documents")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(dbid)) {
                d = e.getAsJsonObject();
            }
        }
        JsonObject states = states(room);
        if (type == 2) {
            for (JsonObject o : room.netObj.ofClass("CRemoteDocument")) {
                if (o.get("bytes").getAsString().startsWith("02" + o.get("id").getAsString() + creatorHex(dbid))) {
                    room.netObj.drop(null, o.get("id").getAsString());
                }
            }
            states.addProperty(dbid, 2);
            from.send(answer(2, dbid, guid));
        } else if (d == null) {
            states.addProperty(dbid, 5); // the document could not be fetched
            from.send(answer(5, dbid, guid));
        } else {
            states.addProperty(dbid, 8);
            from.send(answer(8, dbid, guid));
            RoomTeacher.document(room, null, guid.toUpperCase(), CONVERTED + Long.parseLong(dbid), nick, d, null);
            // published: every client shows it (DocComm.onNObjPublished)
            for (RoomServer.Member m : room.members.values()) {
                room.bulk(m, 1, new RoomPdu.Out(1121).vpstr("CRemoteDocument").bytes(RoomPdu.unhex(guid.toUpperCase())).done());
            }
            states.addProperty(dbid, 3);
            from.send(answer(3, dbid, guid));
        }
    }

    /** ServerDocQueryStatus 0x8253: the state of every document opened in the room. */
    static void onQuery(Room room, RoomServer.Member from) {
        JsonObject states = states(room);
        RoomPdu.Out out = new RoomPdu.Out(0x8254).u8(states.size());
        for (Map.Entry<String, JsonElement> e : states.entrySet()) {
            out.str(e.getKey()).u8(e.getValue().getAsInt());
        }
        from.send(out.done());
    }

    static byte[] answer(int response, String dbid, String guid) {
        return new RoomPdu.Out(0x8252).i32(response).str(dbid).str(guid).done();
    }

    static JsonObject states(Room room) {
        if (!room.meeting.has("docStates")) {
            room.meeting.add("docStates", new JsonObject());
        }
        return room.meeting.getAsJsonObject("docStates");
    }

    /** The creator field of a converted document's head: the document's id tagged, little-endian. */
    static String creatorHex(String dbid) {
        return RoomPdu.hex(new RoomPdu.Out().i64(CONVERTED + Long.parseLong(dbid)).done());
    }
}
