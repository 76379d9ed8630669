/*
 * Gives the stored byte lengths of index and video frame info structures, alongside mutable holder
 * classes for them. PlayMessage bundles playback state, and a helper turns a zero-terminated byte
 * field into a String. The Ex and Ex3 frame infos and FrameIndexObject extend a base class, and
 * each size method adds 4 to its base size, so the sizes stay in step by chaining.
 */
package pelbezo.wrfplayer.struct;

import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

public class WrfRecordReaderDef {
    /**
     * Distinct single bits, so they can be combined with OR and tested with AND.
     */
    public static final int INFO_RECORDVIDEOFRAMEINFOEX3_FROMDS = 0x00000001;
    public static final int INFO_RECORDVIDEOFRAMEINFOEX3_FLIP = 0x00000002;
    public static final int INFO_RECORDVIDEOFRAMEINFOEX3_265 = 0x00000004;

    public static class PlayMessage {
        public WrfPlayerCtrlMgr pControl = null;
        public WrfRecordElement pRecordElement = null;
        public long m_uTransactionID = 0;
        public boolean m_bSeeking = false;
    }

    public static int getRecordVideoFrameInfoSize()
    {
        return 4 +  4 +  4;
    }

    public static class RecordVideoFrameInfo {
        public int m_nUserID = 0;
        public int m_nWidth;
        public int m_nHeight;
    }

    public static int getRecordVideoFrameInfoExSize()
    {
        return (4  +  getRecordVideoFrameInfoSize());
    }

    public static class RecordVideoFrameInfoEx extends RecordVideoFrameInfo {
        public long m_dwLocalTime = 0;
    }

    public static int getRecordVideoFrameInfoEx3Size()
    {
        // The chain gives 12 for the base info, 16 with the local time and 20 with the extra info
        // word.
        return (4+  getRecordVideoFrameInfoExSize());
    }

    public static class CRecordVideoFrameInfoEx3 extends RecordVideoFrameInfoEx {
        public long m_dwExtInfo = 0;
    }

    public static class ChatMsg {
        public boolean bDeleteOpt = false;
        public String csCaption = "";
        public String csMsgInfo = "";
        public byte bMessageType = 0;
        public int dwWrfChatID = 0;
        public int dwChatAttribute = 0;
        public String csSenderRoleName = "";
    }

    public static int getDocIndexObjectSize()
    {
        // 40 ID bytes plus two 4-byte values make 48. The chat image and voice index sizes below
        // come to 60, and the frame index sizes to 40 and 44.
        return 40+ 4+  4;
    }

    public static class DocIndexObject {
        public byte[] m_ObjectID = new byte[40];
        public String m_csObjectID = null;
        public long m_nFilePos = 0;
        public int m_nContentLength = 0;
    }

    public static int getChatImgIndexObjectSize()
    {
        return 52+ 4+  4;
    }

    public static class ChatImgIndexObject {
        public byte[] m_FileID = new byte[52];
        public String m_csFileID = null;
        public long m_nFilePos = 0;
        public int m_nContentLength = 0;
    }

    public static int getChatVmgIndexObjectSize()
    {
        return 52+ 4+  4;
    }

    public static class ChatVmgIndexObject {
        public byte[] m_FileID = new byte[52];
        public String m_csFileID = null;
        public long m_nFilePos = 0;
        public int m_nContentLength = 0;
    }

    public static int getFrameBaseIndexObjectSize()
    {
        return 32+ 4+  4;
    }

    public static class FrameBaseIndexObject {
        public byte[] m_Desc = new byte[32];
        public long m_uTimePos = 0;
        public long m_nFilePos = 0;
    }

    public static int getFrameIndexObjectSize()
    {
        return (getFrameBaseIndexObjectSize() + 4);
    }

    public static class FrameIndexObject extends FrameBaseIndexObject {
        public long m_nChatFilePos = 0;
    }

    // Converts a zero-terminated byte buffer to a String
    public static String doBytesToString(byte[] bytes) {
        // Null returns null. Otherwise the scan stops at the first zero byte, so a 40-byte ID
        // whose fifth byte is zero decodes only its first 4 bytes. An array with no zero is used
        // whole, and an empty array yields an empty string.
        if(bytes == null) return null;
        int i = 0;
        while (i<bytes.length)
        {
            if(bytes[i] == 0) {
                break;
            }
            i++;
        }
        // Decodes with the platform default charset, so non-ASCII bytes may come out differently
        // on different systems.
        return new String(bytes, 0 , i);
    }
}
