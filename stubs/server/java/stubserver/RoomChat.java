// Stand-in meeting server (see RoomServer): the room's chat (0x823A) and questions (0x8239, 0x823E). Messages get
// the room's next chat index ("cin") and are kept in the meeting's "chat"; questions in its "questions".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class RoomChat {

    /** A chat PDU: u32 source, u32 target, u8 type, map props, u8 n, n x (map props, str content). */
    static class Chat {
        int source;
        int target;
        int type;
        final Map<String, String> props = new LinkedHashMap<String, String>();
        final JsonArray items = new JsonArray();

        static Chat read(RoomPdu.In in) {
            Chat c = new Chat();
            c.source = in.i32();
            c.target = in.i32();
            c.type = in.u8();
            readMap(in, c.props);
            for (int n = in.u8(); n > 0; n--) {
                JsonObject item = new JsonObject();
                Map<String, String> p = readMap(in, new LinkedHashMap<String, String>());
                JsonObject props = new JsonObject();
                p.forEach(props::addProperty);
                item.add("props", props);
                item.addProperty("content", in.str());
                c.items.add(item);
            }
            return c;
        }

        byte[] write() {
            RoomPdu.Out out = new RoomPdu.Out(0x823A).i32(source).i32(target).u8(type).u8(props.size());
            props.forEach((k, v) -> out.str(k).str(v));
            out.u8(items.size());
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                out.u8(item.getAsJsonObject("props").size());
                item.getAsJsonObject("props").entrySet().forEach(p -> out.str(p.getKey()).str(p.getValue().getAsString()));
                out.str(item.get("content").getAsString());
            }
            return out.done();
        }

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("source", source);
            o.addProperty("target", target);
            o.addProperty("type", type);
            JsonObject p = new JsonObject();
            props.forEach(p::addProperty);
            o.add("props", p);
            o.add("items", items);
            StringBuilder text = new StringBuilder();
            for (JsonElement e : items) {
                text.append(e.getAsJsonObject().get("content").getAsString());
            }
            o.addProperty("text", text.toString());
            return o;
        }

        static Chat of(JsonObject o) {
            Chat c = new Chat();
            c.source = o.get("source").getAsInt();
            c.target = o.get("target").getAsInt();
            c.type = o.get("type").getAsInt();
            o.getAsJsonObject("props").entrySet().forEach(p -> c.props.put(p.getKey(), p.getValue().getAsString()));
            c.items.addAll(o.getAsJsonArray("items"));
            return c;
        }
    }

    static Map<String, String> readMap(RoomPdu.In in, Map<String, String> map) {
        for (int n = in.u8(); n > 0; n--) {
            map.put(in.str(), in.str());
        }
        return map;
    }

    /**
     * A request for the history (no items, "cin" = the last index the client has) gets the public messages after it
     * and an end mark ("ofe" 2, or 1 when there were none). A message is kept with the next index and goes to
     * everyone when public (its sender shows it when it comes back), else to its target or the teachers.
     */
    static void onChat(Room room, RoomServer.Member from, RoomPdu.In in, byte[] msg) {
        Chat chat = Chat.read(in);
        JsonArray kept = room.meeting.getAsJsonArray("chat");
        if (chat.items.size() == 0) {
            int after = chat.props.containsKey("cin") ? Integer.parseInt(chat.props.get("cin")) : 0;
            int sent = 0;
            for (JsonElement e : kept) {
                Chat old = Chat.of(e.getAsJsonObject());
                if (old.type == 1 && Integer.parseInt(old.props.get("cin")) > after) {
                    old.props.put("ofe", "3");
                    from.send(old.write());
                    sent++;
                }
            }
            Chat end = new Chat();
            end.source = from.userId;
            end.target = from.userId;
            end.type = 1;
            end.props.put("ofe", sent == 0 ? "1" : "2");
            from.send(end.write());
            return;
        }
        chat.props.put("cin", String.valueOf(kept.size() + 1));
        kept.add(chat.json());
        byte[] out = chat.write();
        RoomServer.Member target = room.members.get(chat.target);
        if (chat.type == 1) {
            room.all(out);
        } else if (target != null && target != from) {
            target.send(out);
        } else {
            for (RoomServer.Member m : room.members.values()) {
                if (m.teacher() && m != from) {
                    m.send(out);
                }
            }
        }
    }

    /** 0x8239: submit (1) is kept with a new id and sent to all (2); like (3, 4), delete (5, 6), all (7, 8), state (10, 11). */
    static void onQuestion(Room room, RoomServer.Member from, RoomPdu.In in) {
        in.i32();
        int type = in.u8();
        in.i32();
        int n = in.u8();
        JsonArray questions = room.meeting.getAsJsonArray("questions");
        if (type == 7) {
            RoomPdu.Out out = new RoomPdu.Out(0x8239).i32(from.userId).u8(8).i32(questions.size()).u8(questions.size());
            for (JsonElement q : questions) {
                write(out, q.getAsJsonObject());
            }
            from.send(out.done());
            return;
        }
        for (int i = 0; i < n; i++) {
            JsonObject info = read(in);
            JsonObject q = null;
            for (JsonElement e : questions) {
                if (e.getAsJsonObject().get("id").getAsInt() == info.get("id").getAsInt()) {
                    q = e.getAsJsonObject();
                }
            }
            if (type == 1) {
                q = info;
                q.addProperty("id", questions.size() + 1);
                q.addProperty("webId", from.webId);
                questions.add(q);
            } else if (q == null) {
                continue;
            } else if (type == 3) {
                q.addProperty("likes", q.get("likes").getAsInt() + 1);
            } else if (type == 5) {
                questions.remove(q);
            } else if (type == 10) {
                q.addProperty("state", info.get("state").getAsInt());
                q.addProperty(info.get("state").getAsInt() == 1 ? "start" : "end", System.currentTimeMillis() / 1000);
            } else {
                continue;
            }
            room.all(write(new RoomPdu.Out(0x8239).i32(from.userId).u8(type + 1).i32(questions.size()).u8(1), q).done());
        }
    }

    /** 0x823E: the teacher's written answer to a question, kept and sent to all. */
    static void onAnswer(Room room, RoomPdu.In in, byte[] msg) {
        int id = in.i32();
        for (JsonElement e : room.meeting.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("id").getAsInt() == id) {
                q.addProperty("textState", in.u8());
                q.addProperty("answerWebId", in.i64());
                q.addProperty("answerNick", in.str());
                q.addProperty("answer", in.str());
            }
        }
        room.all(msg);
    }

    static JsonObject read(RoomPdu.In in) {
        JsonObject q = new JsonObject();
        q.addProperty("id", in.i32());
        q.addProperty("likes", in.i32());
        q.addProperty("webId", in.i64());
        q.addProperty("nick", in.str());
        q.addProperty("content", in.str());
        q.addProperty("state", in.u8());
        q.addProperty("start", in.i32());
        q.addProperty("end", in.i32());
        int textState = in.u8();
        q.addProperty("textState", textState);
        if (textState == 2) {
            q.addProperty("answerWebId", in.i64());
            q.addProperty("answerNick", in.str());
            q.addProperty("answer", in.str());
        }
        return q;
    }

    static RoomPdu.Out write(RoomPdu.Out out, JsonObject q) {
        out.i32(q.get("id").getAsInt()).i32(q.get("likes").getAsInt()).i64(q.get("webId").getAsLong())
                .str(q.get("nick").getAsString()).str(q.get("content").getAsString()).u8(q.get("state").getAsInt())
                .i32(q.get("start").getAsInt()).i32(q.get("end").getAsInt());
        int textState = q.get("textState").getAsInt();
        out.u8(textState);
        if (textState == 2) {
            out.i64(q.get("answerWebId").getAsLong()).str(q.get("answerNick").getAsString()).str(q.get("answer").getAsString());
        }
        return out;
    }
}
