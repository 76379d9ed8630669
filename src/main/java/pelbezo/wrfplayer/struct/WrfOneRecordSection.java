/*
 * Holds one section of a record: time, description, document and page identifiers, page timing,
 * and a page object byte block that copy duplicates.
 */
package pelbezo.wrfplayer.struct;

public class WrfOneRecordSection {
	public int		m_uIndex = 0;
	public long 	m_uTime = 0; 	// 以记录文件头时间为基准，其它为相对该时间以毫秒表示的时长
	public String 	m_strDesc = ""; 	// 会议ID描述，通过它可以识别录音的内容
	public int 		m_dwDocAttribute = 0;
	public String 	m_strDocGUID = "";
	public String 	m_strPageGUID = "";
	public String 	m_strDocName = "";	
	public int		m_uPageNo = 0;
	public int		m_uPageStayTime = 0;
	public long 	m_uDisplayTime = 0;
	
	public long 	m_PageObjDataLength = 0;	
	public byte[] m_PageObjData;
	
	
	public WrfOneRecordSection()
	{
		m_uIndex = 0;
		m_uTime = 0;
		m_strDesc = "";
		m_strDocGUID = "";
		m_strPageGUID = "";
		m_strDocName = "";
		m_uPageNo = 0;
		m_uPageStayTime = 0;
		m_uDisplayTime = 0;
		m_PageObjDataLength = 0;
	}
	
	public WrfOneRecordSection( WrfOneRecordSection wrs )
	{
		copy(wrs);
	}
	
	/**
	 * Copies every field except m_uIndex, so the copy constructor leaves the index at 0. The
	 * source's m_PageObjData must be non-null and hold at least m_PageObjDataLength bytes, or
	 * System.arraycopy throws. Strings are shared, while the byte block is a new array.
	 */
	public void copy( WrfOneRecordSection wrs )
	{
		m_uTime = wrs.m_uTime;
		m_strDesc = wrs.m_strDesc;
		m_dwDocAttribute = wrs.m_dwDocAttribute;
		m_strDocGUID = wrs.m_strDocGUID;
		m_strPageGUID = wrs.m_strPageGUID;
		m_strDocName = wrs.m_strDocName;
		m_uPageNo = wrs.m_uPageNo;
		m_uPageStayTime = wrs.m_uPageStayTime;
		m_uDisplayTime = wrs.m_uDisplayTime;
		m_PageObjDataLength = wrs.m_PageObjDataLength;

		m_PageObjData = new byte[(int)m_PageObjDataLength];
		
		System.arraycopy(wrs.m_PageObjData, 0, m_PageObjData, 0, (int)m_PageObjDataLength);
	}
}
