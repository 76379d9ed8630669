// Stand-in meeting server (see RoomServer): the room's class tools that are not chat or shared objects.
package stubserver;

public class RoomTools {

    static void onCommand(Room room, RoomServer.Member from, int cmd, RoomPdu.In in, byte[] msg) {
        switch (cmd) {
            case 0x8239:
                RoomChat.onQuestion(room, from, in);
                break;
            case 0x823E:
                RoomChat.onAnswer(room, in, msg);
                break;
            default:
                break;
        }
    }
}
