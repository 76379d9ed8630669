/*
 * Holds one record of the file: its time, event code and content bytes, plus a seek flag and an
 * atomic reference count.
 */
package pelbezo.wrfplayer.struct;

import java.util.concurrent.atomic.AtomicInteger;

/**************************************************************************************************
 **************************************************************************************************
 * 录音文件一条记录的数据
 
 **************************************************************************************************
 **************************************************************************************************/

public class WrfRecordElement {
	public long  m_uTime;  	// 以会议日志的开始时间为基准的时长，毫秒表示
	public byte  m_uEvent;	// 事件
	public long  m_dwContentLength;
	public byte [] m_pContent;
	
	private boolean m_bSeek;
	
	/**
	 * Starts at 1 in both constructors; addRef raises it atomically.
	 */
	private AtomicInteger m_iRef;
	
	public WrfRecordElement()
	{
		m_uTime = 0;  	
		m_uEvent = 0;
		m_dwContentLength = 0;
		m_pContent = null;
		
		m_bSeek = false;
		m_iRef = new AtomicInteger(1);		
	}
	
	/**
	 * Copies time, event and content, but the seek flag and reference count start fresh.
	 */
	public WrfRecordElement( WrfRecordElement src )
	{
		m_bSeek = false;
		m_iRef = new AtomicInteger(1);	
		copy(src);
	}
	
	/**
	 * Allocates a new array of m_dwContentLength bytes; the source content must hold at least that
	 * many, or System.arraycopy throws.
	 */
	public void copy( WrfRecordElement src )
	{
		m_uTime = src.m_uTime;
		m_uEvent = src.m_uEvent;
		m_dwContentLength = src.m_dwContentLength;
		
		m_pContent = new byte[ (int)m_dwContentLength ];
		
		System.arraycopy(src.m_pContent, 0, m_pContent, 0, (int)m_dwContentLength );
	}
	
	/**
	 * Returns the stored array itself.
	 */
	public byte[] getContent()
	{
		return m_pContent;
	}
	
	public long getContentLength()
	{
		return m_dwContentLength;
	}
	
	public boolean isSeek()
	{
		return m_bSeek;
	}
	
	public void setSeek(boolean b )
	{
		m_bSeek = b;
	}
	
	/**
	 * Masks the signed byte into 0-255, e.g. a stored -1 reads as 255.
	 */
	public int getEvent()
	{
		return ( m_uEvent & 0xff );
	}

	public long getRecordTime()
	{
		return m_uTime;
	}
	
	public void addRef()
	{
		m_iRef.incrementAndGet();
	}
	
}
