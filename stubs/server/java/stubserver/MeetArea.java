// Stand-in server (see StubServer): meetings, homework and check-in.
package stubserver;

public class MeetArea {

    public static void register(final StubServer s) {
    }
}
