// Stand-in server (see StubServer): the live-classroom meeting server (RoomServer: login and room servers, WCP), the
// document page images it serves (get_bkimg on HTTP 9990 of the room server's address) and its WebDAV (/uploads/).
package stubserver;

public class RoomArea {

    static RoomServer rooms;

    public static void register(final StubServer s) throws Exception {
        rooms = new RoomServer(s);
        rooms.start();
    }

    /**
     * What a teacher's client in a room does, played by the stand-in (tests and the start call it): the first word
     * names the doing, the second the meeting id, the rest its arguments (RoomTeacher). Answers what it did.
     */
    public static String act(String... words) throws Exception {
        Room room = rooms.room(Integer.parseInt(words[1]));
        if (room == null) {
            return "no such meeting";
        }
        return RoomTeacher.act(room, words);
    }
}
