/*
 * Holds the file offset and byte length of each data section of a recording, one position and
 * length pair per section, with mobile variants for the document image sections, and reports the
 * fixed stored length of the block.
 */
package pelbezo.wrfplayer.struct;

public class WrfRecordMediaPosInfo {
    public long m_dwSize = 0;

    public long m_dwMsgFilePos = 0;
    public long m_dwMsgDataLen = 0;
    public long m_dwDocImgIndexFilePos = 0;
    public long m_dwDocImgIndexDataLen = 0;
    public long m_dwFrameIndexFilePos = 0;
    public long m_dwFrameIndexDataLen = 0;
    public long m_dwDocImgFilePos = 0;
    public long m_dwDocImgDataLen = 0;
    public long m_dwChatFilePos = 0;
    public long m_dwChatDataLen = 0;
    public long m_dwDescribFilePos = 0;
    public long m_dwDescribDataLen = 0;
    public long m_dwImgFilePos = 0;
    public long m_dwImgDataLen = 0;
    public long m_dwVmgFilePos = 0;
    public long m_dwVmgDataLen = 0;
    public long m_dwDocImgIndexFilePosMobile = 0;
    public long m_dwDocImgIndexDataLenMobile = 0;
    public long m_dwDocImgFilePosMobile = 0;
    public long m_dwDocImgDataLenMobile = 0;

    // Each of the 21 fields is stored as 4 bytes on disk
    public static int getSize()
    {
        // 21 × 4 = 84 bytes, counting m_dwSize along with the 20 position and length fields.
        return 4+ 4+ 4+ 4+ 4+ 4+ 4+ 4+ 4+ 4+ 4+ 4+ 4+ 4+ 4+ 4+ 4+ 4+ 4+ 4+ 4;
    }
}
