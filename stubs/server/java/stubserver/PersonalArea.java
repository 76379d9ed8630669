// Stand-in server (see StubServer): the personal centre, its pages and the notices.
package stubserver;

public class PersonalArea {

    public static void register(final StubServer s) {
    }
}
