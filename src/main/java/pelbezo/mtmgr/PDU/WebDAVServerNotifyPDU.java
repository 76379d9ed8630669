/*
 * Notification PDU about a WebDAV server: init sets its command ID, and encode and decode mirror
 * each other, handling a 2-byte type, a 4-byte server ID, a 4-byte delay and a config string after
 * the base part.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class WebDAVServerNotifyPDU extends IPDU{
	//WebDAV服务器通知PDU
	public WebDAVServerNotifyPDU() {
		super();
	}

	@Override
	public void init() {
		m_Cmd =CMD_PDU_Value.CMD_WEBDAVSERVER_NOTIFY_PDU;   
	}
	
	public boolean encode(ByteBuffer byteArr){
		boolean flag = BaseEncode(byteArr);
		if(!flag){
			return false;
		}
		
		byteArr.putShort(m_wType);
		byteArr.putInt(m_dwServerID);
		byteArr.putInt(m_dwDelayTime);
		// The config string goes last, so the three fixed fields take a known 10 bytes before it.
		WriteString(byteArr, m_strConfig);
				
		return true;
	}
	
	public boolean decode(ByteBuffer byteArr){
		boolean flag = BaseDecode(byteArr);
		if(!flag){
			return false;
		}
		m_wType = byteArr.getShort();
		m_dwServerID = byteArr.getInt();
		m_dwDelayTime = byteArr.getInt();
		m_strConfig = ReadString(byteArr);
		return true;
	}
	
	/**
	 *服务器异常通知 
	 */
	public static final int NOTIFY_WEBDAVSVR_ABNORMAL = 1;
	
	public static final int NOTIFY_WEBDAVSVR_NOSVRTOHAVESVR = 2;
	
	public short m_wType = 0;
	
	/**
	 * 服务器ID
	 */
	public int m_dwServerID = 0;
	
	/**
	 * WebDAVServer多长时间没有上报信息通知
	 */
	public int m_dwDelayTime = 0;
	
	/**
	 * 服务器配置信息
	 */
	public String m_strConfig;	
}
