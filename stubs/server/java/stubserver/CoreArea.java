// Stand-in server (see StubServer): the start's configuration and the files that the data names.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

public class CoreArea {

    public static void register(final StubServer s) {
        // The splash's configuration (TaskUtil): file domain at this server, white list, check-in path, version.
        s.route("/mobileConfig.htm", call -> {
            JsonObject config = s.data.getAsJsonObject("config").deepCopy();
            config.addProperty("trainUploadFileDomain", s.filesUrl());
            config.addProperty("trainFileDomain", s.filesUrl());
            // The app's package at this server; its versionCode is the app's own (src/main/AndroidManifest.xml), so
            // no update is offered.
            JsonObject android = config.getAsJsonObject("android");
            android.addProperty("name", s.filesUrl() + "/" + android.get("name").getAsString());
            String client = call.param("clientId");
            if (client != null) {
                config.addProperty("clientId", client);
            }
            return config;
        });
        // Files the data names (stubs/server/files) and those the app uploaded, with HEAD and Range.
        s.routePrefix("/files/", call -> {
            String name = call.path.substring("/files/".length());
            byte[] uploaded = s.uploads.get(name);
            if (uploaded != null) {
                return StubServer.file(call, uploaded, StubServer.typeOf(name));
            }
            File file = new File(new File(s.dir, "files"), name);
            if (name.contains("..") || !file.isFile()) {
                return null;
            }
            return StubServer.file(call, Files.readAllBytes(file.toPath()), StubServer.typeOf(name));
        });
    }

    /** Keeps an uploaded file part and returns its path under the file domain (uploads/<folder>/<name>). */
    public static String keep(StubServer s, String folder, Object[] part) {
        String name = s.nextId() + "-" + new File((String) part[0]).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "uploads/" + folder + "/" + name;
        s.uploads.put(path, (byte[]) part[1]);
        return path;
    }

    /** What a route answers to the signed-in user of a request. */
    public interface Signed {
        Object answer(StubServer.Call call, JsonObject user) throws Exception;
    }

    /** A route for signed-in users; a request without a session gets the refusal the app shows. */
    public static StubServer.Route signedIn(Signed body) {
        return call -> {
            JsonObject user = call.user();
            return user == null ? StubServer.fail(300, "请先登录") : body.answer(call, user);
        };
    }

    /** A copy of list without the items for which keep says false. */
    public static JsonArray filter(JsonArray list, java.util.function.Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        list.forEach(e -> {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e);
            }
        });
        return out;
    }
}
