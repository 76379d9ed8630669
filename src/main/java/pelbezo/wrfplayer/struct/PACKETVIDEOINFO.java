/*
 * Holds a 12-byte video info block of frame-rate and traffic fields and packs it into bytes with
 * getContent.
 */
package pelbezo.wrfplayer.struct;

/**************************************************************************************************
 **************************************************************************************************
 * 
 * Video packet info struct
 *
 **************************************************************************************************
 **************************************************************************************************/
public class PACKETVIDEOINFO {
	public static final int VIDEO_INFO_WIG_LENGTH =		12;  //bytes
	
	public byte bDataSize;
	public byte bitVideoPresenter;
	public byte bitReserved;
	public byte bWantFrameRate;
	public byte bRealFrameRate;
	public short wWantTraffic;
	public short wRealTraffic;
	public short wWantTotalTraffic;
	public short wRealTotalTraffic;
	
	private byte m_pData[] = new byte[VIDEO_INFO_WIG_LENGTH];
    
    /**
     * Defaults: size field 12, no presenter, 15 fps wanted and real, and 800 for all four traffic
     * fields.
     */
    public PACKETVIDEOINFO()
    {
    	bDataSize = VIDEO_INFO_WIG_LENGTH;
    	bitVideoPresenter = 0;
    	bitReserved = 0;
    	bWantFrameRate = 15;
    	bRealFrameRate = 15;
    	wWantTraffic = 800;
    	wRealTraffic = 800;
    	wWantTotalTraffic = 800;
    	wRealTotalTraffic = 800;
    }
    
    /**
     * Byte 0 is the size and byte 1 the presenter bit with the reserved bits above it. Bytes 2-3
     * are the frame rates, followed by the four traffic shorts least significant byte first, e.g.
     * 800 (0x0320) as 0x20, 0x03. The same internal array is returned on every call.
     */
    public byte[] getContent()
    {
		m_pData[0] = bDataSize;
		m_pData[1] = (byte)( bitVideoPresenter | (bitReserved << 1) );
		m_pData[2] = bWantFrameRate;
		m_pData[3] = bRealFrameRate;
		m_pData[4] = (byte)wWantTraffic;
		m_pData[5] = (byte)(wWantTraffic >> 8);
		m_pData[6] = (byte)wRealTraffic;
		m_pData[7] = (byte)(wRealTraffic >> 8);
		m_pData[8] = (byte)wWantTotalTraffic;
		m_pData[9] = (byte)(wWantTotalTraffic >> 8);
		m_pData[10] = (byte)wRealTotalTraffic;
		m_pData[11] = (byte)(wRealTotalTraffic >> 8);

    	
    	return m_pData;
    }
}
