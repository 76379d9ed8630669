/*
 * Defines the one-byte codes that tag each record type, the sub-values and bit flags used inside
 * records, and a holder for a recording's file header values. The header fields are public and
 * start at zero, and the getters only read them back, several of them narrowing a long field to
 * int. getSize reports a fixed length that does not depend on the field values.
 */
package pelbezo.wrfplayer.struct;

public class WrfRecordFileHeader {
    /**
     * Record type codes, each fitting in one byte: 0xFF and 0xFE bracket a primary key, codes 0x00
     * to 0x11 name document, view and control records, and codes 0xE1 to 0xF7 name media and chat
     * records.
     */
    public static final int REC_PRIMARY_KEY_START = 0xFF;
    public static final int REC_PRIMARY_KEY_STOP = 0xFE;
    public static final int REC_OBJ_CREATE = 0x01;
    public static final int REC_OBJ_DROP = 0x02;
    public static final int REC_OBJ_FUNCCALL = 0x03;
    public static final int REC_DOC_BKIMG = 0x00;
    public static final int REC_DOC_BKIMG_MOBILE = 0x0B;
    public static final int REC_SETCURVIEW = 0x04;
    public static final int REC_SCROLL_VIEW = 0x05;
    public static final int REC_CPS_VIEW = 0x06;
    public static final int REC_FILE_END = 0x07;
    public static final int REC_LOCAL_VIEW_PAGE = 0x08;
    public static final int REC_PAUSE_RESUME = 0x09;
    public static final int REC_KEYVALUE = 0x0A;
    public static final int REC_CHAT_DELETE = 0x0C;
    public static final int REC_CHAT_DELETE2 = 0x0D;
    public static final int REC_VIDEO_OPENCLOSE = 0x0E;

    public static final int REC_VIDEO_IFRAME = 0xE1;
    public static final int REC_VIDEO = 0xF1;
    public static final int REC_AUDIO = 0xF0;
    public static final int REC_AUDIO_MUTE = 0xF2;
    public static final int REC_CHAT = 0xF3;
    public static final int REC_SYNC = 0xF4;
    /**
     * REC_PK_USERLIST and REC_CHAT_IMAGE_OLD share the value 0xF5, so a record code alone cannot
     * tell them apart, and a switch with both as case labels would not compile.
     */
    public static final int REC_PK_USERLIST = 0xF5;
    public static final int REC_CHAT_IMAGE_OLD = 0xF5;
    public static final int REC_CHAT_VMG = 0xF6;
    public static final int REC_CHAT_IMAGE = 0xF7;
    public static final int REC_VIDEO2 = 0xE2;
    public static final int REC_VIDEO_IFRAME2 = 0xE3;
    public static final int REC_VIDEO3 = 0xE4;
    public static final int REC_VIDEO_IFRAME3 = 0xE5;
    public static final int REC_SYNCOBJ_INFO = 0x0F;
    public static final int REC_ASKQ_INFO = 0x10;
    public static final int REC_SECTION_INFO = 0x11;

    public static  int WRF_MOBILEIMG_FLAG = 0x4D494D47;
    public static  int WRF_CURRENT_VERSION = 1502;
    public static  int WRF_SUPPORTED_VERSION = 1100;

    /**
     * Sub-values carried inside video records, in two groups of info, open and close: 1 to 3 for
     * VIDEO and 4 to 6 for DS.
     */
    public static final int VALUE_REC_VIDEO_INFO = 1;
    public static final int VALUE_REC_VIDEO_OPEN = 2;
    public static final int VALUE_REC_VIDEO_CLOSE = 3;
    public static final int VALUE_REC_DS_INFO = 4;
    public static final int VALUE_REC_DS_OPEN = 5;
    public static final int VALUE_REC_DS_CLOSE = 6;
    // REC_ASKQ_INFO 
    public static  int VALUE_REC_ASKQ_OPEN = 1;
    public static  int VALUE_REC_ASKQ_CLOSE = 2;

    /**
     * Each DOC_ATTRIB, CHAT_ATTRIB and REC_ATTRIB constant is one distinct bit made by shifting 1
     * left. Several can be OR-ed into one attribute word and each tested with a bitwise AND; for
     * example IS_WHITEBOARD | IS_ZIPFORMAT is 0x3.
     */
    public static final int DOC_ATTRIB_FLAG = 0x00000001;
    public static final int DOC_ATTRIB_IS_WHITEBOARD = DOC_ATTRIB_FLAG;
    public static final int DOC_ATTRIB_IS_ZIPFORMAT = (DOC_ATTRIB_FLAG << 1);

    public static final int CHAT_ATTRIB_FLAG = 0x00000001;
    public static final int CHAT_ATTRIB_VOICEMSG = CHAT_ATTRIB_FLAG;
    public static final int CHAT_ATTRIB_GIFTMSG = (CHAT_ATTRIB_FLAG << 1);
    public static final int CHAT_ATTRIB_TEACHERMSG = (CHAT_ATTRIB_FLAG << 2);

    public static final int VIDEO_EXTINFO_NONE = 0x0;
    public static final int VIDEO_EXTINFO_LOCALTIME = 0x1;
    public static final int VIDEO_EXTINFO_EXTINFO = 0x2;

    public static final int REC_ATTRIB_FLAG = 0x00000001;
    public static final int REC_ATTRIB_AUDIO = REC_ATTRIB_FLAG;
    public static final int REC_ATTRIB_DOC = (REC_ATTRIB_FLAG << 1);
    public static final int REC_ATTRIB_VIDEO_NORMAL = (REC_ATTRIB_FLAG << 2);
    public static final int REC_ATTRIB_VIDEO_DS = (REC_ATTRIB_FLAG << 3);
    public static final int REC_ATTRIB_CHAT = (REC_ATTRIB_FLAG << 4);
    public static final int REC_ATTRIB_VOTE = (REC_ATTRIB_FLAG << 5);
    public static final int REC_ATTRIB_INCLUDE_IFRAME = (REC_ATTRIB_FLAG << 6);
    public static final int REC_ATTRIB_VPPT = (REC_ATTRIB_FLAG << 7);
    public static final int REC_ATTRIB_USERLIST = (REC_ATTRIB_FLAG << 8);
    public static final int REC_ATTRIB_CLASS_TEST = (REC_ATTRIB_FLAG << 9);
    public static final int REC_ATTRIB_SWITCH_VIDEO_WITH_AUDIO = (REC_ATTRIB_FLAG << 10);
    /**
     * Bit 12 is declared before bit 11, which has no effect; bits 0 to 14 are each used exactly
     * once in this group.
     */
    public static final int REC_ATTRIB_RECORD_ALLVIDEO = (REC_ATTRIB_FLAG << 12);
    public static final int REC_ATTRIB_DOC_MOBILE_USE = (REC_ATTRIB_FLAG << 11);
    public static final int REC_ATTRIB_VIDEO_NEWDS = (REC_ATTRIB_FLAG << 13);
    public static final int REC_ATTRIB_SECTION_INFO = (REC_ATTRIB_FLAG << 14);


        public int m_readLen = 0;
        public int m_uFileTag = 0;
        public int m_dwSize = 0;
        public int m_uVersion = 0;
        public int m_RecordAttrib = 0;
        public long m_uStartRecordTime = 0;
        public long m_uEndRecordTime = 0;
        public int m_uPrimaryIntervalSec = 0;
        public int m_uAudioCodec = 0;
        public int m_uAudioSampleRate = 0;
        public int m_uAudioChannels = 0;
        public int m_uVideoCodec = 0;
        public short m_wWindowCount = 0;
        public short m_wVideoBitRate = 0;
        public short m_wVideoWidth = 0;
        public short m_wVideoHeight = 0;
        public long m_dwDeletedHeaderTimes = 0;
        public long m_dwDeletedTailTimes = 0;
        /**
         * Returns 60 whatever the fields hold. This matches the field total if m_readLen is left
         * out, each other int and long counts 4 bytes and each short 2: 11 × 4 + 4 × 2 + 2 × 4 =
         * 60.
         */
        public static int getSize()
        {
            return 60;
        }

        /**
         * Subtracts in long arithmetic and then casts, so a start of 1000 and an end of 4600 give
         * 3600. An end before the start gives a negative result, and a difference outside the int
         * range keeps only its low 32 bits.
         */
        public int getRecordTotalTime() { return (int) (m_uEndRecordTime - m_uStartRecordTime); }
        /**
         * These casts from long to int keep the low 32 bits, so a stored value above
         * Integer.MAX_VALUE comes back negative.
         */
        public int getRecordStart() { return (int) m_uStartRecordTime; }
        public int getRecordEndTime() { return (int) m_uEndRecordTime; }
        public int getVideoCodec() { return m_uVideoCodec; }
        public int getAudioCodec() {return m_uAudioCodec;}
        public int getFileTag() {return m_uFileTag;}
        public int getAudioSampleRate() {return m_uAudioSampleRate;}
        public int getAudioChannels() {return m_uAudioChannels;}
        public int getRecordAttrib() {return m_RecordAttrib;}
        public short getWindowCount() {return m_wWindowCount;}
        public short getVideoWidth() {return m_wVideoWidth;}
        public short getVideoHeight() {return m_wVideoHeight;}
        public short getVideoBitRate() {return m_wVideoBitRate;}
        public int getFileVersion() {return m_uVersion;}
        public int getDeletedHeadTimes() {return (int) m_dwDeletedHeaderTimes;}
        public int getDeletedTailTimes() {return (int) m_dwDeletedTailTimes;}
}
