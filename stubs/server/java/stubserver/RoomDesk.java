// Stand-in meeting server (see RoomServer): a teacher's desktop shared with the room, in bulk channel 2 as
// pelbezo.imeeting.DesktopShareMgr reads it: start (9), the screen's size (13, command 3), a picture of the screen
// (3, one rect of type 2 = an encoded picture), stop (5). The picture is a file of the meeting's seed ("desktop").
package stubserver;

import java.io.File;
import java.nio.file.Files;

public class RoomDesk {

    static void share(Room room, RoomServer.Member t, boolean on) throws Exception {
        if (!on) {
            room.bulkFrom(t, 2, new RoomPdu.Out(5).done());
            room.meeting.remove("desktop");
            return;
        }
        byte[] picture = Files.readAllBytes(new File(new File(room.server.s.dir, "files"),
                room.meeting.get("desktopPicture").getAsString()).toPath());
        int w = 320, h = 240;
        room.bulkFrom(t, 2, new RoomPdu.Out(9).i32(t.userId).i32(0).u16(1).done());
        room.bulkFrom(t, 2, new RoomPdu.Out(13).i32(t.userId).i32(0).i32(0).i32(3).i32(0).i32((h << 16) | w).i32(0).done());
        byte[] rects = new RoomPdu.Out().i32(1).i32(0).i32(0).i32(w).i32(h).u8(2).i32(picture.length).bytes(picture).done();
        room.bulkFrom(t, 2, new RoomPdu.Out(3).i32(0).i32(0).i32(w).i32(h).u8(3).i32(rects.length).bytes(rects).done());
    }
}
