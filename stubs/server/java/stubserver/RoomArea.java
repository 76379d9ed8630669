// Stand-in server (see StubServer): the live-classroom meeting server (login and room servers, WCP) and its WebDAV.
package stubserver;

public class RoomArea {

    public static void register(final StubServer s) {
    }
}
