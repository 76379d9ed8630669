// Stand-in server (see StubServer): the live-classroom meeting server (RoomServer: login and room servers, WCP), the
// document page pictures it serves (get_bkimg on HTTP 9990 of the room server's address, the port the client names)
// its WebDAV (/uploads/<meetingId>/ on this server) and a class's gift service (/room/gift.htm, RoomGift).
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class RoomArea {

    static RoomServer rooms;
    /** The WebDAV account the client signs in with (WebDAVServerMgr). */
    static final String WEBDAV_ACCOUNT = "webdav_user:<WEBDAV_PASSWORD>";

    public static void register(final StubServer s) throws Exception {
        rooms = new RoomServer(s);
        try {
            rooms.start();
            // get_bkimg?file_id=<page picture object id>: the picture's bytes (the client asks https on 19990 first)
            HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 9990), 20);
            images.createContext("/get_bkimg", exchange -> {
                String query = exchange.getRequestURI().getRawQuery();
                String id = query == null ? "" : query.replaceAll(".*file_id=([0-9A-Fa-f]{32}).*", "$1");
                File file = rooms.pageFile(id);
                byte[] body = file == null ? new byte[0] : Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(file == null ? 404 : 200, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            images.start();
        } catch (java.net.BindException e) {
            // the client fixes these ports: one stand-in meeting server a machine; the rest of the stand-in still serves
            System.out.println("[room] meeting server not started here, its ports are taken: " + e.getMessage());
        }
        // WebDAV (the client's Sardine, NetDiskParam from the login server): chat pictures, voice messages and log
        // files of a room under /uploads/<meetingId>/, for the account the client signs in with (Basic)
        s.routePrefix("/uploads/", call -> {
            String auth = call.exchange.getRequestHeaders().getFirst("Authorization");
            if (!("Basic " + java.util.Base64.getEncoder().encodeToString(
                    WEBDAV_ACCOUNT.getBytes(java.nio.charset.StandardCharsets.UTF_8))).equals(auth)) {
                StubServer.Reply denied = new StubServer.Reply(401, "text/plain", new byte[0]);
                denied.headers.put("WWW-Authenticate", "Basic realm=\"webdav\"");
                return denied;
            }
            String key = call.path.substring(1);
            byte[] kept = s.uploads.get(key);
            switch (call.method) {
                case "PUT":
                    s.uploads.put(key, call.body);
                    return new StubServer.Reply(201, "text/plain", new byte[0]);
                case "PROPFIND":
                    return kept == null ? null : new StubServer.Reply(207, "application/xml;charset=UTF-8",
                            ("<?xml version=\"1.0\" encoding=\"utf-8\"?><D:multistatus xmlns:D=\"DAV:\"><D:response><D:href>"
                                    + call.path + "</D:href><D:propstat><D:prop><D:getcontentlength>" + kept.length
                                    + "</D:getcontentlength></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat>"
                                    + "</D:response></D:multistatus>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                default:
                    return kept == null ? null : StubServer.file(call, kept, StubServer.typeOf(key));
            }
        });
        // The class's cloud documents (the class list's DocURL)
        s.route("/room/docs.htm", call -> RoomDocs.list(s, call));
        // The class's gift service (the class list's GiftURL): gifts, balances and sends
        s.route("/room/gift.htm", call -> RoomGift.answer(s, call));
        // The class's evaluation page (the class list's EvaluateURL): a form about the class; what is sent is kept
        s.route("/room/evaluate.htm", call -> {
            Room room = rooms.room((int) call.longParam("meetId", 0));
            if (room == null) {
                return null;
            }
            if ("POST".equals(call.method)) {
                JsonObject one = new JsonObject();
                one.addProperty("uid", call.param("uid", ""));
                one.addProperty("score", call.param("score", ""));
                one.addProperty("text", call.param("text", ""));
                if (!room.meeting.has("evaluations")) {
                    room.meeting.add("evaluations", new com.google.gson.JsonArray());
                }
                room.meeting.getAsJsonArray("evaluations").add(one);
                return new StubServer.Reply(200, "text/html;charset=UTF-8",
                        "<html><body><p>感谢您的评价</p></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            String page = "<html><head><meta charset=\"utf-8\"><title>课程评价</title></head><body><h3>"
                    + room.meeting.get("subject").getAsString() + "</h3><form method=\"post\">"
                    + "<input type=\"hidden\" name=\"uid\" value=\"" + call.param("uid", "") + "\">"
                    + "<select name=\"score\"><option>5</option><option>4</option><option>3</option><option>2</option><option>1</option></select>"
                    + "<textarea name=\"text\"></textarea><button type=\"submit\">提交评价</button></form></body></html>";
            return new StubServer.Reply(200, "text/html;charset=UTF-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }

    /**
     * What a teacher's or a student's client in a room does, played by the stand-in (tests and the start call it): the
     * first word names the doing, the second the meeting id, the rest its arguments (RoomTeacher, RoomStudent).
     * Answers what it did.
     */
    public static String act(String... words) throws Exception {
        Room room = rooms.room(Integer.parseInt(words[1]));
        if (room == null) {
            return "no such meeting";
        }
        return RoomStudent.knows(words[0]) ? RoomStudent.act(room, words) : RoomTeacher.act(room, words);
    }
}
