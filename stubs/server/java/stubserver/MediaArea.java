// Stand-in server (see StubServer): the video players, comments, uploads of themes and dynamics, share objects and web pages.
package stubserver;

public class MediaArea {

    public static void register(final StubServer s) {
    }
}
