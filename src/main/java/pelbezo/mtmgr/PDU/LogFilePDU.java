/*
 * Carries the exchange of log files between two users. Every message has the same header of
 * command byte, source and target user ids, transaction id, PDU index and total count, then a body
 * chosen by m_byCommandID. encode and decode use the same branches in the same order, so the body
 * layouts stay matched; SMCID_NeedLogFileList, or any command without a branch, has no body. The
 * zip finish body carries the zip's name and size and then the description of the requested file.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class LogFilePDU extends IPDU {
	/**
	 * One file entry. It does not override equals or hashCode, so the HashSet m_LogFile keeps
	 * every decoded entry even when two have the same fields.
	 */
	public static class LogInfo {
		public String strLogFileName = null;
		public int dwLogFileSize = 0;
		public long lCreateTime = 0;
		public byte byLogFileDir = 0;
	}

	public static final byte SMCID_NeedLogFileList = 0x00;
	public static final byte SMCID_SendLogFileList = 0x01;
	public static final byte SMCID_NeedLogFileZip = 0x02;
	public static final byte SMCID_UPLoadLogZipFinish = 0x03;
	public static final byte SMCID_Fail = 0x04;
	public static final byte SMCID_UPLoadLogTransferProgress = 0x05;

	/** 日志文件路径的ID值 */
	public static final byte LOGDIR = 0;
	/** 本地的日志文件路径的ID值 */
	public static final byte VPLOCALDIR = 1 ;

	public static final int RESULT_NONE = 0;
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_UPLOADFAIL = 2;
	public static final int RESULT_DOWNLOADFAIL = 3;
	public static final int RESULT_ZIPFAIL = 4;
	public static final int RESULT_UNZIPFAIL = 5;
	public static final int RESULT_USERLEAVE = 6;
	public static final int RESULT_FILEDELETED = 7;



	public byte m_byCommandID = 0;
	public int m_dwSourceUserID = 0;
	public int m_dwTargetUserID = 0;
	public short m_wTransactionID = 0;
	/**
	 * Used only by SMCID_SendLogFileList; decode adds to it without clearing.
	 */
	public Set<LogInfo> m_LogFile = new HashSet<LogInfo>();
	public LogInfo m_NeedDownLogFile = new LogInfo();
	public LogInfo m_LogFileZipInfo = new LogInfo();
	
	public byte m_byPDUIndex = 0;
	public short m_wPduTotalNumber = 0;
	public int m_dwUserData = 0;
	
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_LogFile;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		
		if( !BaseEncode(buf) )
			return false;

		// The header is 14 bytes after the command code: 1 + 4 + 4 + 2 + 1 + 2.
		buf.put(m_byCommandID);
		buf.putInt(m_dwSourceUserID);
		buf.putInt( m_dwTargetUserID );
		buf.putShort(m_wTransactionID);
		buf.put(m_byPDUIndex);
		buf.putShort(m_wPduTotalNumber);

		if( m_byCommandID == SMCID_UPLoadLogZipFinish ) 
		{
			WriteString(buf, m_LogFileZipInfo.strLogFileName);
			buf.putInt(m_LogFileZipInfo.dwLogFileSize);	
			// The requested file goes out as time, name, size, directory, while list entries below
			// put the name first and the time third; decode keeps the same order in each branch.
			buf.putLong(m_NeedDownLogFile.lCreateTime);
			WriteString( buf, m_NeedDownLogFile.strLogFileName );
			buf.putInt(m_NeedDownLogFile.dwLogFileSize);
			buf.put( m_NeedDownLogFile.byLogFileDir );
		}
		else if( m_byCommandID == SMCID_SendLogFileList )
		{
			// The list count is one byte, read back as signed, so lists must stay at 127 entries
			// or fewer to round-trip.
			buf.put((byte) m_LogFile.size() );
			
			for (Iterator<LogInfo> iterator = m_LogFile.iterator(); iterator.hasNext();)
			{
				LogInfo logInfo = iterator.next( );
			    WriteString( buf, logInfo.strLogFileName );
				buf.putInt(logInfo.dwLogFileSize);
			    buf.putLong(logInfo.lCreateTime);
			    buf.put( logInfo.byLogFileDir );
			}
		}
		else if( m_byCommandID == SMCID_NeedLogFileZip )
		{
			buf.putLong(m_NeedDownLogFile.lCreateTime);
			WriteString( buf, m_NeedDownLogFile.strLogFileName );
			buf.putInt(m_NeedDownLogFile.dwLogFileSize);
			buf.put( m_NeedDownLogFile.byLogFileDir );
		}
		else if( m_byCommandID == SMCID_Fail )
		{
			WriteString( buf, m_NeedDownLogFile.strLogFileName );
			// Only this branch uses m_dwUserData, and it follows the file name.
			buf.putInt(m_dwUserData);
		}
		else if( m_byCommandID == SMCID_UPLoadLogTransferProgress )
		{
			// This branch sends only the requested file's name and its size field.
			WriteString( buf, m_NeedDownLogFile.strLogFileName );
			buf.putInt(m_NeedDownLogFile.dwLogFileSize);
		}
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		if( !BaseDecode(buf) )
			return false;
		
		// The branch below depends on this byte, so a command without a branch leaves any
		// remaining bytes unread.
		m_byCommandID = buf.get();
		m_dwSourceUserID = buf.getInt();
		m_dwTargetUserID = buf.getInt();
		m_wTransactionID = buf.getShort();
		m_byPDUIndex = buf.get();
		m_wPduTotalNumber = buf.getShort();

		if( m_byCommandID == SMCID_UPLoadLogZipFinish ) 
		{
			m_LogFileZipInfo.strLogFileName = ReadString( buf );
			m_LogFileZipInfo.dwLogFileSize = buf.getInt();	
			m_NeedDownLogFile.lCreateTime = buf.getLong();
			m_NeedDownLogFile.strLogFileName = ReadString( buf );
			m_NeedDownLogFile.dwLogFileSize = buf.getInt();	
			m_NeedDownLogFile.byLogFileDir = buf.get();
		}
		else if( m_byCommandID == SMCID_SendLogFileList )
		{
			byte nCount = buf.get( );
			for ( int i=0;i<nCount;i++ ) 
			{
				LogInfo logInfo = new LogInfo( );
				logInfo.strLogFileName = ReadString( buf );
				logInfo.dwLogFileSize = buf.getInt();
				logInfo.lCreateTime = buf.getLong();
				logInfo.byLogFileDir = buf.get();
				m_LogFile.add( logInfo );
			}
		}
		else if( m_byCommandID == SMCID_NeedLogFileZip )
		{
			m_NeedDownLogFile.lCreateTime = buf.getLong();
			m_NeedDownLogFile.strLogFileName = ReadString( buf );
			m_NeedDownLogFile.dwLogFileSize = buf.getInt();
			m_NeedDownLogFile.byLogFileDir = buf.get();
		}
		else if( m_byCommandID == SMCID_Fail )
		{
			m_NeedDownLogFile.strLogFileName = ReadString( buf );
			m_dwUserData = buf.getInt();
		}
		else if( m_byCommandID == SMCID_UPLoadLogTransferProgress )
		{
			m_NeedDownLogFile.strLogFileName = ReadString( buf );
			m_NeedDownLogFile.dwLogFileSize = buf.getInt();
		}
		return true;
	}
}
