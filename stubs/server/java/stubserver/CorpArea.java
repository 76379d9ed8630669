// Stand-in server (see StubServer): the company version: identity, college, classes, sign-up, timetable and statistics.
package stubserver;

public class CorpArea {

    public static void register(final StubServer s) {
    }
}
