// Stand-in server (see StubServer): the live-classroom client's web login (INI) and the app's launch answers.
package stubserver;

public class ClassroomArea {

    public static void register(final StubServer s) {
    }
}
