// Stand-in meeting server (see RoomServer): the room's shared objects (documents and whiteboards, their page images,
// votes, class tests), carried in bulk channel 1. Each object is kept as the bytes its creator sent plus the function
// calls made on it since, in the meeting's "objects"; a client that asks for it gets both, in that order.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class RoomNetObj {

    private final Room room;

    RoomNetObj(Room room) {
        this.room = room;
        if (!room.meeting.has("objects")) {
            room.meeting.add("objects", new JsonArray());
        }
    }

    JsonArray objects() {
        return room.meeting.getAsJsonArray("objects");
    }

    JsonObject find(String id) {
        for (JsonElement e : objects()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    List<JsonObject> ofClass(String cls) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : objects()) {
            if (e.getAsJsonObject().get("class").getAsString().equals(cls)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** A message a client sent: u16 action and its fields. */
    void onMessage(RoomServer.Member from, byte[] data) {
        RoomPdu.In in = new RoomPdu.In(data);
        int action = in.u16();
        switch (action) {
            case 1004: { // the objects of a class, one a round: the object, then "go on" (0) or the end (1)
                int index = in.i32();
                String cls = in.vpstr();
                boolean justId = in.u8() == 1;
                List<JsonObject> list = ofClass(cls);
                if (index < list.size()) {
                    sendObject(from, list.get(index));
                    room.bulk(from, 1, new RoomPdu.Out(1004).i32(0).i32(index).vpstr(cls).u8(justId ? 1 : 0).done());
                } else {
                    room.bulk(from, 1, new RoomPdu.Out(list.isEmpty() ? 1122 : 1119).vpstr(cls).done());
                    room.bulk(from, 1, new RoomPdu.Out(1004).i32(1).i32(index).vpstr(cls).u8(justId ? 1 : 0).done());
                }
                break;
            }
            case 1016: { // the list of a class: object, size, parent, owner
                String cls = in.vpstr();
                List<JsonObject> list = ofClass(cls);
                RoomPdu.Out out = new RoomPdu.Out(1016).i32(0).vpstr(cls).i32(list.size());
                for (JsonObject o : list) {
                    info(out, o);
                }
                room.bulk(from, 1, out.done());
                break;
            }
            case 1015: { // one object
                String id = RoomPdu.hex(in.bytes(16));
                JsonObject o = find(id);
                if (o == null) {
                    room.bulk(from, 1, new RoomPdu.Out(1123).bytes(RoomPdu.unhex(id)).done());
                } else {
                    sendObject(from, o);
                }
                break;
            }
            case 1007: { // a new object: kept, the others are told (1113) and ask for it
                in.i32();
                in.i32();
                String cls = in.vpstr();
                add(from, cls, in.rest(), "", "");
                break;
            }
            case 1008: { // an object dropped
                in.i32();
                in.i32();
                drop(from, RoomPdu.hex(in.bytes(16)));
                break;
            }
            case 1013: { // a function called on an object: kept with it and sent to the others
                in.u8();
                in.i32();
                in.i32();
                JsonObject o = find(RoomPdu.hex(in.bytes(16)));
                if (o != null) {
                    JsonObject call = new JsonObject();
                    call.addProperty("func", in.vpstr());
                    call.addProperty("by", from.webId);
                    call.addProperty("bytes", RoomPdu.hex(data));
                    o.getAsJsonArray("calls").add(call);
                }
                others(from, data);
                break;
            }
            default:
                break;
        }
    }

    /** Keeps an object (its bytes start with u8 version and its 16-byte id) and tells the others. */
    JsonObject add(RoomServer.Member from, String cls, byte[] bytes, String parent, String owner) {
        JsonObject o = new JsonObject();
        String id = RoomPdu.hex(java.util.Arrays.copyOfRange(bytes, 1, 17));
        o.addProperty("id", id);
        o.addProperty("class", cls);
        o.addProperty("by", from == null ? 0 : from.webId);
        o.addProperty("bytes", RoomPdu.hex(bytes));
        o.addProperty("size", bytes.length);
        o.addProperty("parent", parent.isEmpty() ? id : parent);
        o.addProperty("owner", owner.isEmpty() ? id : owner);
        o.add("calls", new JsonArray());
        objects().add(o);
        others(from, info(new RoomPdu.Out(1113).vpstr(cls), o).done());
        return o;
    }

    /** A document page's picture (CBKImgNetObj): the file under stubs/server/files that get_bkimg serves by its id. */
    JsonObject addImage(String id, String doc, String file) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("class", "CBKImgNetObj");
        o.addProperty("by", 0);
        o.addProperty("bytes", "");
        o.addProperty("size", new java.io.File(new java.io.File(room.server.s.dir, "files"), file).length());
        o.addProperty("parent", id);
        o.addProperty("owner", doc);
        o.addProperty("file", file);
        o.add("calls", new JsonArray());
        objects().add(o);
        others(null, info(new RoomPdu.Out(1113).vpstr("CBKImgNetObj"), o).done());
        return o;
    }

    void drop(RoomServer.Member from, String id) {
        JsonObject o = find(id);
        if (o != null) {
            objects().remove(o);
            others(from, new RoomPdu.Out(1114).i32(from == null ? 0 : from.userId).i32(0).bytes(RoomPdu.unhex(id)).done());
        }
    }

    /** NetObjInfo: object id, size, parent id, owner id. */
    private static RoomPdu.Out info(RoomPdu.Out out, JsonObject o) {
        return out.bytes(RoomPdu.unhex(o.get("id").getAsString())).i32(o.get("size").getAsInt())
                .bytes(RoomPdu.unhex(o.get("parent").getAsString())).bytes(RoomPdu.unhex(o.get("owner").getAsString()));
    }

    /** 1015 with the class and the bytes, then the calls made on it since. */
    private void sendObject(RoomServer.Member to, JsonObject o) {
        room.bulk(to, 1, new RoomPdu.Out(1015).vpstr(o.get("class").getAsString())
                .bytes(RoomPdu.unhex(o.get("bytes").getAsString())).done());
        for (JsonElement call : o.getAsJsonArray("calls")) {
            room.bulk(to, 1, RoomPdu.unhex(call.getAsJsonObject().get("bytes").getAsString()));
        }
    }

    private void others(RoomServer.Member from, byte[] data) {
        for (RoomServer.Member m : room.members.values()) {
            if (m != from) {
                room.bulk(m, 1, data);
            }
        }
    }
}
