// Stand-in server (see StubServer): the recordings (WRF), MP4 and UND files of the live-classroom client.
package stubserver;

public class RecordingArea {

    public static void register(final StubServer s) {
    }
}
