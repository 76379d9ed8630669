/*
 * Reads the server's reply to joining a meeting: a fixed block of ints, a mode byte and a role
 * short, then optional tail sections read only while bytes remain. The tail holds the next-option
 * flags, the room server start time and a keyed map of extra strings. Encode writes nothing and
 * returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class NotifyJoinMeetingPUD extends IPDU {

    public int dwResult = 0;
    public int dwUserID = 0;
    public int dwMeetingID = 0;
    public int dwPublicIP = 0;
    public byte bMeetingMode = 0;
    public int dwServerTime = 0;
    public short wRole;

    public int   dwNextOpt = 0;
    public long  ullRoomSvrStartTime = 0L;

    /**
     * Extra strings keyed by one byte, filled only from the optional tail; stays empty when the
     * buffer ends earlier.
     */
    public Map<Byte, String> ExtInfo = new HashMap<>();
    public static final int EXTINFO_LOGIN_INDEX = 0x01;
    public static final int EXTINFO_NEW_PRIVATE_CHAT = 0x02;

    public static final int VP_NEXTOPT_BASE = 0x00000001;


    /**
     * Single-bit flags for dwNextOpt, with values 1, 2 and 4; test one with (dwNextOpt & flag) !=
     * 0, so a value of 5 carries both the first and third flags.
     */
    public static final int VP_NEXTOPT_ROOMSERVERRESTART = VP_NEXTOPT_BASE << 0;
    public static final int VP_NEXTOPT_ROOMSERVERSWITCH = VP_NEXTOPT_BASE << 1;
    public static final int VP_NEXTOPT_TIMESIDCHANGED = VP_NEXTOPT_BASE << 2;


    @Override
    public void init() {
        m_Cmd = CMD_PDU_Value.CMD_Notify_JoinMeeting;

    }

    @Override
    public boolean decode(ByteBuffer by) {
        if (!(BaseDecode(by))) return false;
        dwResult = by.getInt();
        dwUserID = by.getInt();
        dwMeetingID = by.getInt();
        dwPublicIP = by.getInt();
        bMeetingMode = by.get();
        dwServerTime = by.getInt();
        wRole = by.getShort();

        // the following fields are optional and only read when present
        if (by.remaining() < 4) {
            return true;
        }
        dwNextOpt = by.getInt();
        ullRoomSvrStartTime = by.getLong();
        // A buffer that ends right after the start time returns here with ExtInfo left empty.
        if (by.remaining() < 1) {
            return true;
        }
        // The entry count is one signed byte; each entry is a key byte followed by a ReadString
        // value, and a repeated key replaces the earlier value in the map.
        byte nSize = by.get();
        Byte key = 0;
        String value = "";
        for (byte i = 0; i < nSize; i++) {
            key = by.get();
            value = ReadString(by);
            this.ExtInfo.put(key, value);
        }
        return true;
    }

    @Override
    public boolean encode(ByteBuffer by) {
        return false;
    }

}
