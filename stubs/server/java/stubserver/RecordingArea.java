// Stand-in server (see StubServer): the recordings (WRF), MP4 and UND files of the live-classroom client, with HEAD and
// Range, written from the descriptions under "recording" (RecordingFiles); the players' progress reports and the
// recording player's validation asks, kept under "recording" too.
//   <domain>/files/rec/<id>.wrf        a recording (recording.recordings)
//   <domain>/files/rec/<id>.mp4        an MP4 replay (recording.videos, its file from stubs/server/files)
//   <domain>/files/und/<id>.und        a UND document (recording.und)
//   <domain>/rec/report.htm?id=&user=  progress: the WRF player appends pos=<s>&start=&played=&mac=, the MP4 player &time=<s>
//   <domain>/rec/validate.htm?id=&user=&mac=   {"Play":1}, or {"Play":0,"Message":...} for a user the recording is not for
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class RecordingArea {

    public static void register(final StubServer s) {
        s.routePrefix("/files/rec/", call -> {
            String name = call.path.substring("/files/rec/".length());
            if (name.endsWith(".wrf")) {
                JsonObject r = item(s, "recordings", name.substring(0, name.length() - 4));
                return r == null ? null : StubServer.file(call, RecordingFiles.wrf(r), "application/octet-stream");
            }
            if (name.endsWith(".mp4")) {
                JsonObject v = item(s, "videos", name.substring(0, name.length() - 4));
                File file = v == null ? null : new File(new File(s.dir, "files"), v.get("file").getAsString());
                return file == null || !file.isFile() ? null : StubServer.file(call, Files.readAllBytes(file.toPath()), "video/mp4");
            }
            return null;
        });
        s.routePrefix("/files/und/", call -> {
            String name = call.path.substring("/files/und/".length());
            JsonObject u = name.endsWith(".und") ? item(s, "und", name.substring(0, name.length() - 4)) : null;
            return u == null ? null : StubServer.file(call, RecordingFiles.und(u), "application/octet-stream");
        });
        s.route("/rec/report.htm", call -> {
            String id = call.param("id", "");
            if (item(s, "recordings", id) == null && item(s, "videos", id) == null) {
                return null;
            }
            JsonObject report = new JsonObject();
            report.addProperty("id", id);
            report.addProperty("user", call.param("user", ""));
            if (call.param("time") != null) {
                report.addProperty("seconds", call.longParam("time", 0));
            } else {
                report.addProperty("position", call.longParam("pos", 0));
                report.addProperty("seconds", call.longParam("played", 0));
            }
            synchronized (s) {
                list(s, "reports").add(report);
            }
            return "OK";
        });
        s.route("/rec/validate.htm", call -> {
            JsonObject r = item(s, "recordings", call.param("id", ""));
            String user = call.param("user", "");
            JsonObject answer = new JsonObject();
            boolean allowed = r != null && (!r.has("viewers") || contains(r.getAsJsonArray("viewers"), user));
            answer.addProperty("Play", allowed ? 1 : 0);
            if (!allowed) {
                answer.addProperty("Message", r == null ? "该回放已删除" : "该回放仅限本课程学员观看");
            }
            JsonObject ask = new JsonObject();
            ask.addProperty("id", call.param("id", ""));
            ask.addProperty("user", user);
            ask.addProperty("mac", call.param("mac", ""));
            ask.addProperty("play", allowed ? 1 : 0);
            synchronized (s) {
                list(s, "validations").add(ask);
            }
            // the player reads the answer as GB2312
            return new StubServer.Reply(200, "application/json;charset=GB2312",
                    answer.toString().getBytes(Charset.forName("GB2312")));
        });
    }

    private static JsonObject area(StubServer s) {
        if (!s.data.has("recording")) {
            s.data.add("recording", new JsonObject());
        }
        return s.data.getAsJsonObject("recording");
    }

    private static JsonArray list(StubServer s, String key) {
        JsonObject area = area(s);
        if (!area.has(key)) {
            area.add(key, new JsonArray());
        }
        return area.getAsJsonArray(key);
    }

    private static JsonObject item(StubServer s, String key, String id) {
        for (JsonElement e : list(s, key)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(JsonArray list, String value) {
        for (JsonElement e : list) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
