// Stand-in server (see StubServer): the home tab, the course lists and sorts, the teachers tab, follows, face-to-face sessions and the courses tab.
package stubserver;

public class HomeArea {

    public static void register(final StubServer s) {
    }
}
