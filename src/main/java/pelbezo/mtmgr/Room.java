/*
 * Runs one meeting session on the client. It asks a login server for a proxy, joins the meeting
 * over a command connection to that proxy, then opens separate audio and video connections to the
 * same proxy address and port, which carry the AV engine's output. advLogin wraps
 * loginToLoginServer and joinMeeting in retry loops. Those two leave the proxy address, user id,
 * server time and join response in fields that connectAudio, connectVideo, initAVEngine and
 * getServerTime read later. The command, audio and video sinks share the work thread and this
 * room, and the audio and video connection fields are changed only while their sink is locked.
 */
package pelbezo.mtmgr;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import pelbezo.av.AVEngine;
import pelbezo.av.AVEngineCallback;
import pelbezo.common.TfxStr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.WebDAVServerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.AllowSpeakPDU;
import pelbezo.mtmgr.PDU.AllowVideoPDU;
import pelbezo.mtmgr.PDU.CMD_PDU_Value;
import pelbezo.mtmgr.PDU.ChangeMeetingModePDU;
import pelbezo.mtmgr.PDU.DenySpeakPDU;
import pelbezo.mtmgr.PDU.DenyVideoPDU;
import pelbezo.mtmgr.PDU.GetServerInfoPDU;
import pelbezo.mtmgr.PDU.GetServerInfoResPDU;
import pelbezo.mtmgr.PDU.GetWebDAVServerPDU;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;
import pelbezo.wcp.IWCPConnection;
import pelbezo.wcp.WCP;

/**
 * Keeps one command, one audio, one video and one short-lived login connection. Each connection's
 * receive sink is a field created once and reused across reconnects.
 */
public class Room implements IRoom
{
	/**
	 * Created when the class loads and handed out by GetRoom, so callers of GetRoom share this
	 * instance's connection and meeting state.
	 */
	private static Room						s_Room					= new Room();

	private RoomWCPConnectionLoginSink		m_LoginRecvSink			= new RoomWCPConnectionLoginSink();
	private RoomWCPConnectionCommandSink	m_CommandRecvSink		= new RoomWCPConnectionCommandSink();
	private RoomWCPConnectionAudioSink		m_AudioRecvSink			= new RoomWCPConnectionAudioSink();
	private RoomWCPConnectionVideoSink		m_VideoRecvSink			= new RoomWCPConnectionVideoSink();
	private RoomWCPConnectionGetWebDAVServerSink m_GetWebDAVServerSink = new RoomWCPConnectionGetWebDAVServerSink();


	private IWCPConnection					m_LoginConnection;
	private IWCPConnection					m_CommandConnection;
	private IWCPConnection					m_AudioConnection;
	private IWCPConnection					m_VideoConnection;
	/**
	 * Proxy ids whose join attempts all failed during the current advLogin. The set is cleared at
	 * the start of each advLogin, and the same set object is attached to every GetServerInfoPDU,
	 * so later requests carry it.
	 */
	private Set<Integer>					m_FailedProxyID			= new HashSet<Integer>();
	public String							m_szLocalInternetProvider;
	public String							m_szServerInternetProvider;

	/**
	 * Remembered by loginToLoginServer so getWebDAVServer can reconnect to the same login server
	 * without the address list.
	 */
	private String							m_strLoginServerIP;

	private short []						m_wRoomServerIPPort		= new short[3];
	/**
	 * Proxy address as returned by the login server. All three proxy connections and
	 * getServerConnInfo use it together with port slot 0.
	 */
	private int								m_dwProxyServerIPAddr;
	private short []						m_wProxyServerIPPort	= new short[3];
	/**
	 * Server time in seconds from the join response, paired with m_ServerTimeResponseTime
	 * (monotonic milliseconds at receipt) in getServerTime.
	 */
	private int								m_dwServerTime			= 0;
	private long							m_ServerTimeResponseTime	= 0;
	private int								m_dwProxyID;
	public int								m_dwUserID				= 0;
	public long								m_ullWebUserID			= 0;

	public int								m_dwMeetingID;

	public AVEngine							m_AVEngine				= null;

	public AVSender							m_AVSender				= null;
	public IRoomSink m_RoomSink						= null;
	Context									m_Context				= null;
	SurfaceView								m_rendererView			= null;
	SurfaceView								m_captureView			= null;
	private int								m_nLoginPort			= 0;

	/**
	 * Incremented on every connectAudio/connectVideo attempt and reset to zero by each
	 * joinMeeting. getAVReconnectTimes derives its count from these.
	 */
	public int								m_AudioReconnectTimes	= 0;
	public int								m_VideoReconnectTimes	= 0;
	
	public boolean                           m_bNeedRestartCameraFlag = false;

	public RoomState						m_RoomState				= RoomState.RS_FREE;
	private Handler							m_MainThreadMsgHandler;
	public MtMgrWorkThread					m_WorkThread			= new MtMgrWorkThread();

	public static IRoom GetRoom()
	{
		return s_Room;
	}


	/**
	 * Splits an int into bytes, most significant first; for example 0x0A000001 gives {10, 0, 0,
	 * 1}.
	 */
	public static byte[] intToByteArray(int i)
	{
		byte[] result = new byte[4];
		result[0] = (byte) ((i >> 24) & 0xFF);
		result[1] = (byte) ((i >> 16) & 0xFF);
		result[2] = (byte) ((i >> 8) & 0xFF);
		result[3] = (byte) (i & 0xFF);
		return result;
	}
	
	/**
	 * Same split as intToByteArray but as unsigned values 0..255 in ints, which avoids negative
	 * bytes when formatting.
	 */
	public static int[] intToIntArray(int i)
	{
		int[] result = new int[4];
		result[0] = ((i >> 24) & 0xFF);
		result[1] = ((i >> 16) & 0xFF);
		result[2] = ((i >> 8) & 0xFF);
		result[3] = (i & 0xFF);
		return result;
	}

	/**
	 * Only the command, audio and video sinks get the work thread and room; the login and WebDAV
	 * sinks are used synchronously through waitFor. 1448 is the chunk payload size used by
	 * sendBulkData.
	 */
	public Room()
	{
		m_WorkThread.init(this);
		
		m_CommandRecvSink.setRoomThread(m_WorkThread);
        m_AudioRecvSink.setRoomThread(m_WorkThread);
        m_VideoRecvSink.setRoomThread(m_WorkThread);        
        
		m_CommandRecvSink.setRoom(this);
		m_AudioRecvSink.setRoom(this);
		m_VideoRecvSink.setRoom(this);

		m_dwBulkDataPacketSize = 1448;
	}

	@Override public boolean setRoomSink(IRoomSink sink)
	{
		m_RoomSink = sink;

		return true;
	}

	@Override public boolean setContext(Context ctx, SurfaceView rendererView, SurfaceView captureView)
	{
		m_Context = ctx;
		m_rendererView = rendererView;
		m_captureView = captureView;

		return true;
	}

	@Override public SurfaceView createRendererView(Context ctx)
	{
		return AVEngine.CreateRendererView(ctx);
	}

	@Override public SurfaceView createCaptureView(Context ctx)
	{
		return AVEngine.CreateCaptureView(ctx);
	}

	/**
	 * Installs an AVSender as the engine callback, so captured audio and video leave through
	 * sendByAudio and sendByVideo. This must run before release, initAVEngine, allowSpeak and
	 * similar calls, which use m_AVEngine without a null check.
	 */
	@Override public boolean setAVEngine(AVEngine engine)
	{
		m_AVEngine = engine;

		m_AVSender = new AVSender();
		m_AVEngine.SetAVEngineCallback(m_AVSender);
		
		VPLog.logI("SetAVEngineCallback ");

		return true;
	}

	/**
	 * Returns the stored 1-based list position of the last address that logged in. A missing value
	 * (default 0) or anything below 1 becomes 1, so advLogin's index nlast - 1 is never negative.
	 */
	int getLastLoginAddrPos()
	{
		int sp = iMeetingApp.getInstance().getpreint("LoginAddrPos",0);
		if(sp < 1)
			sp = 1;
		return sp;
	}

	void setLastLoginAddrPos(int npos)
	{
		iMeetingApp.getInstance().setpre("LoginAddrPos",npos);
	}
	
	/**
	 * Tries every address in the semicolon-separated list for up to three rounds. For each
	 * address, up to six login attempts are made; each success is followed by up to five join
	 * attempts. Returns true as soon as a join succeeds, otherwise the last result with
	 * response.response holding the last error. An empty list after splitting skips all loops and
	 * returns false.
	 */
	@Override public boolean advLogin(String ipaddrs,JoinMeetingPDU JoinInfo,RetInfo response)
	{
		if (ipaddrs == null || ipaddrs.isEmpty())
		{
			VPLog.logW("LoginServerIP err %d", response.response);
			return false;
		}

		boolean loginresult = false;		

		int nlast = getLastLoginAddrPos();

		// address (without the '@' prefix, lower case) -> 1-based position in the list
		Map<String,Integer> maployser = new TreeMap<String,Integer>();
			List<String> loginserv = new ArrayList<String>();
			TfxStr.tfxSplitParm(ipaddrs, ";", loginserv);
			for (int i = 0; i < loginserv.size(); i++)
			{
				String ip = loginserv.get(i).trim();
				if (!ip.isEmpty() && ip.getBytes()[0] == '@')
				{
					ip = ip.substring(1);
				}
				// Duplicate addresses keep the position of their last occurrence, because put
				// overwrites.
				maployser.put(ip.toLowerCase(),i+1);
			}

			// Clamping keeps a stored position from a longer, older list inside the current one;
			// for example a stored 5 with three addresses becomes 3.
			if(nlast > loginserv.size()) nlast = loginserv.size();

			// try the last successful address first
			if(loginserv.size() > 1 && nlast > 1)
			{
				String headerv =loginserv.get(nlast - 1);
				loginserv.remove(headerv);
				loginserv.add(0,headerv);
			}

			m_FailedProxyID.clear();
			int nPortIdx = 0;
			boolean bTLS = false;
			int maxlogintrytimes = 3;		
			while(maxlogintrytimes > 0 )
			{
				for (int i = 0; i < loginserv.size(); i++)
				{
					String strIP = loginserv.get(i).trim();
					nPortIdx = i + 1;
					bTLS = false;
					
					// an '@' prefix selects the TLS port
					if (!strIP.isEmpty() && strIP.getBytes()[0] == '@')
					{
						strIP = strIP.substring(1);
						bTLS = true;
					}

					// Addresses missing from the map cannot be reached here, since the map was
					// built from this list, but an empty entry is skipped.
					if(strIP.isEmpty() || !maployser.containsKey(strIP.toLowerCase()))
						continue;
					nPortIdx = maployser.get(strIP.toLowerCase());
					int trytimes = 6;
					while(trytimes > 0)
					{
						loginresult = loginToLoginServer(strIP, bTLS ? 7070 : 7000,JoinInfo, response);
						if (!loginresult)
						{
							VPLog.logW("LoginToLoginServer err %d trytime %d", response.response, 6 - trytimes);
							trytimes--;
							// Codes 4 (connect failure) and 8 (no reply), plus 30, abandon this
							// address at once and move on to the next one.
							if (response.response == 4
								|| response.response == 8
								|| response.response == 30)
								break;

							// Version mismatch: IPDU switches its PDU version and the login is
							// retried at once. The attempt still counts, because trytimes was
							// already decremented.
							if (response.response == 1)
							{
								IPDU.switchPDUVersion();
								continue;
							}

							// Redirect to another login server named in strParam. It is followed
							// only when that address is in the caller's list; otherwise the
							// failure becomes 15 and this address is abandoned. The redirect keeps
							// the current TLS choice and port.
							if (response.response == 40)
							{
								if (response.strParam == null || response.strParam.isEmpty())
								{
								    response.response = 15;
								    break;
								}

								strIP = response.strParam;
								if (!maployser.containsKey(strIP.toLowerCase()))
								{
									response.response = 15;
									break;
								}

								nPortIdx = maployser.get(strIP.toLowerCase());
								continue;
							}

							// Any other login failure waits one second before the next of the six
							// attempts.
							try
							{
								Thread.sleep(1000);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							continue;
						}
						// Saved before joining, so the next advLogin starts with this address even
						// if the join then fails.
						setLastLoginAddrPos(nPortIdx);

						VPLog.logI("GetProxy %d", m_dwProxyID);

						int jointrytimes = 5;
						while (jointrytimes > 0)
						{
							loginresult = joinMeeting(JoinInfo, response);
							if (loginresult)
								return true;
							// VP_ERR_PROXY_NOT_READY: retried after 500 ms against the same proxy,
							// without logging in again.
							if (response.response == 31)
							{
								VPLog.logW("JoinMeeting VP_ERR_PROXY_NOT_READY");
								jointrytimes--;
								try
								{
									Thread.sleep(500);
								}catch (InterruptedException e)
								{
									e.printStackTrace();
								}
								continue;
							}

							// VP_ERR_AUDIO_CODEC_UNMATCH: switches JoinInfo's audio type between
							// 12 and 7 (any other value becomes 12) and rejoins.
							if(response.response == 5)
							{
								VPLog.logW("JoinMeeting VP_ERR_AUDIO_CODEC_UNMATCH dwMeetingAttrib=%d",JoinInfo.dwMeetingAttrib);
								jointrytimes--;
								if(12 == JoinInfo.getAudioType())
								{
									JoinInfo.setAudioType(7);
								}
								else
								{
									JoinInfo.setAudioType(12);
								}

								continue;
							}
							VPLog.logW("JoinMeeting err %d Jointrytime %d", response.response, 5 - jointrytimes);
							jointrytimes--;							
						}

						// After five failed joins, the proxy is recorded so the next login request
						// reports it. The outer loop then logs in again, using one of the six
						// attempts.
						if (m_dwProxyID != 0)
						{
							VPLog.logI("Ignore Proxy %d", m_dwProxyID);
							m_FailedProxyID.add(m_dwProxyID);
						}
						trytimes--;
					}
					if (loginresult)
						break;
				}
				if (loginresult)
					break;					
				maxlogintrytimes--;
			}

			return loginresult;
	}

	/**
	 * Opens a fresh login connection, sends a GetServerInfoPDU and waits up to 5 s each for the
	 * connect and for the reply. On success it stores the proxy address, ports, proxy id, any
	 * server-assigned user id and provider names, and always closes the login connection before
	 * returning. Failures set response.response to 4 (connect), 8 (no reply), 15 (no proxy) or the
	 * server's code.
	 */
	private boolean loginToLoginServer(String server_ip, int server_port,JoinMeetingPDU JoinInfo, RetInfo response)
	{
		if (m_LoginConnection != null)
		{
			m_LoginConnection.disconnect();
			m_LoginConnection = null;
		}
		
		m_strLoginServerIP = server_ip;
		m_nLoginPort = server_port;


		m_ullWebUserID = JoinInfo.ullWebUserID;
		m_dwMeetingID = JoinInfo.dwMeetingID;

		m_LoginConnection = WCP.createWCPConnection();
		m_LoginConnection.setSink(m_LoginRecvSink);
		VPLog.logI("LoginToLoginServer Connect ip=%s port=%d local_ver=%s", server_ip, server_port,
			VPUtils.getPDUVersionString(IPDU.getPDUVersion()));
		char connflag = 'A';
		
		m_LoginConnection.connect(server_ip, server_port,(byte)connflag);
		
		m_LoginRecvSink.waitFor(5000);
		// The sink reports a connect failure through m_Reason; m_LoginConnection may also have
		// been cleared while waiting.
		if (m_LoginRecvSink.m_Reason != 0 || m_LoginConnection == null)
		{
			VPLog.logW("connect timeout m_LoginConnection=%s", m_LoginConnection);

			response.response = 4;
			if (m_LoginConnection != null)
				m_LoginConnection.disconnect();
			m_LoginConnection = null;
			
			return false;
		}



		GetServerInfoPDU ServerInfo = new GetServerInfoPDU();
		ServerInfo.szNickName = JoinInfo.szNickName;
		ServerInfo.dwMeetingID = JoinInfo.dwMeetingID;
		ServerInfo.ullWebUserID = JoinInfo.ullWebUserID;
		ServerInfo.dwUserID = JoinInfo.dwUserID;
		// Shares the failed-proxy set by reference, so entries added by advLogin appear in the
		// next request.
		ServerInfo.m_vProxyID = m_FailedProxyID;
		ServerInfo.LanguageID = 1;


		if (JoinInfo.getServerType() == 0)
		{
			ServerInfo.bClientUseServerType = 1;
		}
		else
		{
			ServerInfo.bClientUseServerType = 2;
		}
		
		if(VPUtils.isPadDevice())
		{
			ServerInfo.dwClientType = 17;
		}
		else
		{
			ServerInfo.dwClientType = 1;
		}
		
		ServerInfo.wUserRole = JoinInfo.wUserRole;
		ServerInfo.m_Info.put("PAT",String.format("%d", GlobalSetting.getInstance().m_nProxyAllocType));
		
		// Cleared before sending, so a reply left from an earlier exchange is not taken as the
		// answer to this request.
		m_LoginRecvSink.m_ResPDU = null;
		ByteBuffer buffer = ByteBuffer.allocate(1000);
		ServerInfo.encode(buffer);
		buffer.flip();

		VPLog.logI("wait pdu begin");
		m_LoginConnection.send(buffer);

		m_LoginRecvSink.waitFor(5000);
		VPLog.logI("wait pdu end");
		if (m_LoginRecvSink.m_ResPDU == null)
		{
			VPLog.logI("VP_ERR_RES_TIME_OUT_LOGINSERVER");
			response.response = 8;
			m_LoginConnection.disconnect();
			m_LoginConnection = null;

			return false;
		}

		GetServerInfoResPDU ResPDU = m_LoginRecvSink.m_ResPDU;


		// Reset only after a reply arrives, so every failure path below leaves the proxy id 0.
		// advLogin then skips adding a proxy to the failed set.
		m_wRoomServerIPPort[0] = 0;
		m_wRoomServerIPPort[1] = 0;
		m_wRoomServerIPPort[2] = 0;
		m_dwProxyID = 0;
		m_dwProxyServerIPAddr = 0;
		m_wProxyServerIPPort[0] = 0;
		m_wProxyServerIPPort[1] = 0;
		m_wProxyServerIPPort[2] = 0;

		if (ResPDU.response != 0)
		{

			VPLog.logW("response=%d", ResPDU.response);
			response.response = ResPDU.response;

			// For a version mismatch, svrip holds the server's PDU version, which advLogin's
			// caller can read from intParam.
			if (ResPDU.response == 1)
			{
				response.intParam = ResPDU.svrip;
				VPLog.logW("VP_ERR_INVALID_VERSION local=%s server=%s", VPUtils.getPDUVersionString(IPDU.getPDUVersion()), VPUtils.getPDUVersionString(response.intParam));
			}
			else if (ResPDU.response == 40)
			{
				response.strParam = ResPDU.szType;
				VPLog.logW("VP_ERR_SWITCH_LOGINSERVER login_addr=%s", response.strParam);
			}

			m_LoginConnection.disconnect();
			m_LoginConnection = null;
			return false;
		}
		else if (ResPDU.proxyid == 0)
		{
			VPLog.logW("VP_ERR_NONE_SERVER");
			response.response = 15;
			m_LoginConnection.disconnect();
			m_LoginConnection = null;
			return false;
		}

		int addr = ResPDU.svrip;
		m_dwProxyServerIPAddr = addr;
		m_wProxyServerIPPort[0] = ResPDU.svrport[0];
		m_wProxyServerIPPort[1] = ResPDU.svrport[1];
		m_wProxyServerIPPort[2] = ResPDU.svrport[2];
		m_dwProxyID = ResPDU.proxyid;
		
		// A zero user id in the reply keeps the caller's id. A non-zero one is written back into
		// JoinInfo so the join that follows uses it.
		if(ResPDU.dwUserID != 0)
		{
			m_dwUserID = ResPDU.dwUserID;
			JoinInfo.dwUserID = m_dwUserID;
		}


		VPLog.logI("server_ip=%s port=%d proxy_id=%d ResPDU.dwUserID=%d JoinInfo.dwUserID=%d",VPUtils.getIPString(ResPDU.svrip), ResPDU.svrport[0], ResPDU.proxyid,ResPDU.dwUserID,JoinInfo.dwUserID);
		
		// Only the first provider name in iteration order is kept.
		if(!ResPDU.Provider.isEmpty())
			m_szServerInternetProvider = ResPDU.Provider.iterator().next();


		m_szLocalInternetProvider = ResPDU.szType;

		WebDAVServerMgr.getInstance().setWebDAVPara(ResPDU.NetDiskParam);

		response.response = 0;

		if (m_LoginConnection != null)
		{
			m_LoginConnection.disconnect();
			m_LoginConnection = null;
		}

		return true;

	}

	/**
	 * Connects the command channel to the proxy, sends JoinInfo and waits up to 5 s for each step.
	 * Failures set response.response to 3 (connect), 34 (no reply) or the server's dwResult. The
	 * join reply stays in m_CommandRecvSink.m_ResPDU for getJoinResultExtraInfo, initAVEngine and
	 * joinMeetingComplete.
	 */
	private boolean joinMeeting(JoinMeetingPDU JoinInfo, RetInfo response)
	{
		m_ullWebUserID = JoinInfo.ullWebUserID;
		
		if (m_CommandConnection != null)
		{
			m_CommandConnection.disconnect();
			m_CommandConnection = null;
		}

		m_CommandConnection = WCP.createWCPConnection();
		m_CommandConnection.setSink(m_CommandRecvSink);
		m_CommandRecvSink.m_ResPDU = null;
		
		// Both counters restart here, so getAVReconnectTimes counts only connects made since this
		// join.
		m_AudioReconnectTimes = 0;
		m_VideoReconnectTimes = 0;
		
		VPLog.logI("JoinMeeting Connect ip=%s port=%d local_ver=%s", VPUtils.getIPString(m_dwProxyServerIPAddr), m_wProxyServerIPPort[0], VPUtils.getPDUVersionString(IPDU.getPDUVersion()));
		char connflag = '1';
		m_CommandConnection.connect(m_dwProxyServerIPAddr, m_wProxyServerIPPort[0], (byte)connflag);

		m_CommandRecvSink.waitFor(5000);
		if (m_CommandRecvSink.m_Reason != 0)
		{
			VPLog.logW("connect timeout");
			response.response = 3;
			m_CommandConnection.disconnect();
			m_CommandConnection = null;
			return false;
		}

		VPLog.logI("wait pdu begin JoinInfo.dwUserID=%d",JoinInfo.dwUserID);
		
		
		// sendPDU2 sends on m_CommandConnection, so this works only after that connection is
		// created above.
		sendPDU2(JoinInfo);

		m_CommandRecvSink.waitFor(5000);
		VPLog.logI("wait pdu end");
		if (m_CommandRecvSink.m_ResPDU == null)
		{
			VPLog.logW("VP_ERR_RES_TIME_OUT_PROXYSERVER");
			response.response = 34;
			m_CommandConnection.disconnect();
			m_CommandConnection = null;
			return false;
		}

		response.response = m_CommandRecvSink.m_ResPDU.dwResult;
		if (response.response != 0)
		{
			VPLog.logW("response=%d", response.response);
			if(response.response == 1)
			{
				VPLog.logW("VP_ERR_INVALID_VERSION local=%s server=%s", VPUtils.getPDUVersionString(IPDU.getPDUVersion()), VPUtils.getPDUVersionString(response.intParam));
			}
			m_CommandConnection.disconnect();
			m_CommandConnection = null;
			return false;
		}
		response.intParam = m_CommandRecvSink.m_ResPDU.dwUserID;
		response.intParam2 = m_CommandRecvSink.m_ResPDU.dwNextOpt;
		m_dwUserID = m_CommandRecvSink.m_ResPDU.dwUserID;

		// The meeting mode from the join reply is encoded as a ChangeMeetingModePDU and handed to
		// the room sink as if it arrived from the server. setRoomSink must have been called before
		// joining.
		ChangeMeetingModePDU changepdu =  new ChangeMeetingModePDU();
		changepdu.m_MeetingMode = m_CommandRecvSink.m_ResPDU.bMeetingMode;
		ByteBuffer buffer = ByteBuffer.allocate(100);
		changepdu.encode(buffer);;
		buffer.flip();		
		m_RoomSink.onReceive((byte) 0x31, buffer, (short) -32214);

	    // The local monotonic time is taken as the reply arrives, so getServerTime can advance the
	    // server clock by the time elapsed since.
	    m_dwServerTime = m_CommandRecvSink.m_ResPDU.dwServerTime;
	    m_ServerTimeResponseTime = System.nanoTime()/1000/1000;
		VPLog.logW("join ok. uid=%d", m_dwUserID);

		return true;
	}

	/**
	 * Looks up extra information from the last join reply by type byte. Returns an empty string
	 * when there is no reply or no entry for that type.
	 */
	@Override public String getJoinResultExtraInfo(byte type)
	{
		String result = "";
		if(m_CommandRecvSink.m_ResPDU != null)
		{
			String diex = m_CommandRecvSink.m_ResPDU.ExtInfo.get(type);
			if(diex != null) result = diex;
		}
		return result;
		
	}
	
	/**
	 * Replaces any video connection while holding the sink lock that leaveMeeting also takes. The
	 * old connection's sink is detached before it closes, so it does not report into the shared
	 * sink. The up-to-5 s wait happens outside the lock. On failure the field is set back to null,
	 * so avConnCheck tries again on its next call.
	 */
	public void connectVideo()
	{
		char connflag = '5';
		synchronized (m_VideoRecvSink)
		{
			if (m_VideoConnection != null)
			{
				m_VideoConnection.setSink(null);
				m_VideoConnection.disconnect();
				m_VideoConnection = null;
			}

			m_VideoConnection = WCP.createWCPConnection();
			m_VideoConnection.setSink(m_VideoRecvSink);
            m_VideoReconnectTimes++;
			VPLog.logI("Video Connect");
			m_VideoConnection.connect(m_dwProxyServerIPAddr, m_wProxyServerIPPort[0], (byte)connflag);
		}

		m_VideoRecvSink.waitFor(5000);
		if (m_VideoRecvSink.m_Reason != 0)
		{
			VPLog.logI("Video Connect Failed "+m_VideoRecvSink.m_Reason);
			synchronized (m_VideoRecvSink)
			{
				if (m_VideoConnection != null)
				{
					m_VideoConnection.disconnect();
					m_VideoConnection = null;
				}
				
				return;
			}
		}
		VPLog.logI("Video Connect Sucess");
	}

	/**
	 * Same replace, wait and clear-on-failure sequence as connectVideo, for the audio connection
	 * and its sink lock.
	 */
	public void connectAudio()
	{
		char connflag = '4';
		synchronized (m_AudioRecvSink)
		{
			if (m_AudioConnection != null)
			{
				m_AudioConnection.setSink(null);
				m_AudioConnection.disconnect();
				m_AudioConnection = null;
			}

			m_AudioConnection = WCP.createWCPConnection();
			m_AudioConnection.setSink(m_AudioRecvSink);
			m_AudioReconnectTimes++;
			VPLog.logI("Audio Connect");
			m_AudioConnection.connect(m_dwProxyServerIPAddr, m_wProxyServerIPPort[0], (byte)connflag);
		}

		m_AudioRecvSink.waitFor(5000);
		if (m_AudioRecvSink.m_Reason != 0)
		{
			synchronized (m_AudioRecvSink)
			{
				VPLog.logI("Audio Connect Failed "+m_AudioRecvSink.m_Reason);
				if (m_AudioConnection != null)
				{
					m_AudioConnection.disconnect();
					m_AudioConnection = null;
				}
				return;
			}
		}
		VPLog.logI("Audio Connect Sucess");
	}

	/**
	 * The buffer is passed as given, so it must already be flipped for reading.
	 */
	@Override public boolean sendPDU(ByteBuffer sendBuffer)
	{
		if (m_CommandConnection == null)
		{
			VPLog.logW("m_CommandConnection == null");
			return false;
		}
		m_CommandConnection.send(sendBuffer);
		return true;
	}
	
	/**
	 * Encodes into a fresh 2000-byte buffer and flips it before sending on the command connection.
	 */
	@Override public boolean sendPDU2(IPDU pdu)
	{
		ByteBuffer sendBuffer = ByteBuffer.allocate(2000);
		pdu.encode(sendBuffer);
		sendBuffer.flip();
		
		return sendPDU(sendBuffer);		
	}

	@Override public boolean sendByAudio(ByteBuffer sendBuffer)
	{
		if (m_AudioConnection == null)
		{
			VPLog.logW("m_AudioConnection == null");
			return false;
		}
		m_AudioConnection.send(sendBuffer);
		return true;
	}

	@Override public boolean sendByVideo(ByteBuffer sendBuffer)
	{
		if (m_VideoConnection == null)
		{
			VPLog.logW("m_VideoConnection == null");
			return false;
		}
		m_VideoConnection.send(sendBuffer);
		return true;
	}

	@Override public boolean forwardByCommand(IPDU pdu,int nauxid,boolean broadcast)
	{
		ByteBuffer buffer = addForwardHead(pdu, nauxid, broadcast);
		return sendPDU(buffer);
	}	

	/**
	 * Builds little-endian headers. Bulk-data and DS commands get 6 bytes (command, sender id).
	 * Other commands above CMD_ForwardHead_DEFAULT get 11 bytes (forward command, broadcast flag
	 * byte, sender id, aux id). Any remaining command is encoded with no header. The PDU body
	 * follows in one 2000-byte buffer.
	 */
	protected ByteBuffer addForwardHead(IPDU pdu,int nAuxID,boolean broadcast)
	{
		ByteBuffer sendBuffer = ByteBuffer.allocate(2000);
    	sendBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		// direct forward commands carry only the sender id; other commands above the range get a full forward header
		if (pdu.m_Cmd == CMD_PDU_Value.CMD_SendBulkData || pdu.m_Cmd == CMD_PDU_Value.CMD_DS)
		{
			sendBuffer.putShort(pdu.m_Cmd);
			sendBuffer.putInt(m_dwUserID);
		}
		else if (pdu.m_Cmd > CMD_PDU_Value.CMD_ForwardHead_DEFAULT)
		{
			sendBuffer.putShort(CMD_PDU_Value.CMD_ForwardMessage);
			sendBuffer.put(broadcast ? (byte) 0x1 : (byte) 0x0);
			sendBuffer.putInt(m_dwUserID);
			sendBuffer.putInt(nAuxID);
		}

		pdu.encode(sendBuffer);
		sendBuffer.flip();
		return sendBuffer;
	}
	
	/**
	 * Does nothing unless in a meeting. Each channel is reconnected when its connection is absent,
	 * or when at least 10000 ms have passed since its last receive. For example, last receive
	 * 20000 and now 30500 gives 10500, which triggers a reconnect. A timestamp of 0, meaning
	 * nothing received yet, never triggers the silence case.
	 */
	public void avConnCheck()
	{
		if (m_RoomState != RoomState.RS_IN_MEETING)
			return;

		int dwNow = VPUtils.timeGetTime();
		if (m_AudioConnection == null)
		{
			VPLog.logI("AVConnCheck ConnectAudio");
			connectAudio();
		}
		else if (dwNow - m_AudioRecvSink.m_dwLastRecvTimeStamp >= 10000 && m_AudioRecvSink.m_dwLastRecvTimeStamp != 0)
		{
			VPLog.logI("AVConnCheck Audio No Data");
			connectAudio();
		}

		if (m_VideoConnection == null)
		{
			VPLog.logI("AVConnCheck ConnectVideo");
			connectVideo();
		}
		else if (dwNow - m_VideoRecvSink.m_dwLastRecvTimeStamp >= 10000 && m_VideoRecvSink.m_dwLastRecvTimeStamp != 0)
		{
			VPLog.logI("AVConnCheck Video No Data");
			connectVideo();
		}
	}

	@Override public RoomState getRoomState()
	{
		return m_RoomState;
	}
	
	private int m_dwBulkDataPacketSize;

	/**
	 * Splits the buffer into chunks of at most 1448 bytes, each sent as CMD_SendBulkData with
	 * control data carrying the total and the chunk's start offset. For example, 3000 bytes go out
	 * as 1448, 1448 and 104 at offsets 0, 1448 and 2896. Stops and returns false at the first
	 * chunk that cannot be built or sent. An empty buffer sends nothing and returns true.
	 */
	@Override public boolean sendBulkData(int dwChannelID, ByteBuffer pBuffer)
	{
		int dwBufLen = pBuffer.remaining();
		BULKCONTROLDATA bulkControlData = new BULKCONTROLDATA();
		bulkControlData.dwChannelID = dwChannelID;
		bulkControlData.dwStartPos = 0;
		bulkControlData.dwTotalBytes = dwBufLen;
		// The 100 extra bytes leave room for the command, sender id and control data ahead of a
		// full chunk. The buffer is reused for every chunk.
		ByteBuffer packetBuffer = ByteBuffer.allocate(m_dwBulkDataPacketSize + 100);
		packetBuffer.order(ByteOrder.LITTLE_ENDIAN);
		while(dwBufLen != 0)
		{
			int dwBytes = dwBufLen > m_dwBulkDataPacketSize ? m_dwBulkDataPacketSize : dwBufLen;

			// The control data is encoded again on each pass, so it picks up the start offset
			// advanced at the end of the previous pass.
			boolean bOk = createBulkDataBuffer(packetBuffer, CMD_PDU_Value.CMD_SendBulkData, bulkControlData.encode(), pBuffer, dwBytes);
			
			
			if(!bOk || !(bOk = sendPDU(packetBuffer)))
			{
				VPLog.logE("SendByCommand failed dwChannelID=%d dwBufLen=%d",dwChannelID,dwBufLen);
				return false;
			}
			dwBufLen -= dwBytes;
			bulkControlData.dwStartPos += dwBytes;
		}		
		return true;
	}

	/**
	 * Fills packetBuffer with command, sender id, control data and the next dwBytes of pBuffer,
	 * then flips it for sending. Reading advances pBuffer's position, which is how consecutive
	 * calls take consecutive chunks. Returns false, without touching packetBuffer, when fewer than
	 * dwBytes remain.
	 */
	public boolean createBulkDataBuffer(ByteBuffer packetBuffer, short nCmd, ByteBuffer pControlData, ByteBuffer pBuffer, int dwBytes)
	{
		if(pBuffer.remaining() < dwBytes)
		{
			return false;
		}
		
		packetBuffer.clear();
		
		packetBuffer.putShort(nCmd);
		
		packetBuffer.putInt(m_dwUserID);
		
		packetBuffer.put(pControlData);
		
		byte[] bytes = new byte[dwBytes];
		pBuffer.get(bytes);
		packetBuffer.put(bytes);
		packetBuffer.flip();
		
		return true;
	}
	
	/**
	 * Prepares the AV engine after a join, then posts MSG_DO_AFTERJOINMEETING to the work thread.
	 * AV setup is skipped in assistant mode or with no engine. Any exception during AV setup is
	 * logged and swallowed, so the post still happens. A relogin returns false without posting
	 * when there is no stored join reply.
	 */
	@Override public boolean joinMeetingComplete(boolean bRelogin)
	{
		VPLog.logI("> JoinMeetingComplete prepare AVEngine. bRelogin=%b", bRelogin);
		
try
{
		if (m_AVEngine != null && !iMeetingApp.getInstance().isAssistantMode())
		{
			// Every capture and render stops first, so both the fresh-join and relogin paths start
			// from a stopped engine.
			release();
			
			VideoMgr.getInstance().getLocalVideoEngine().getH264Hw();

			if (!bRelogin)
			{
				initAVEngine();

				// The remote view is toggled only if it is already showing, so a hidden view stays
				// hidden.
				if(iMeetingApp.getInstance().getIMainActivity().getVideoViewController().isRemoteVideoViewShowed())
				{
					iMeetingApp.getInstance().getIMainActivity().getVideoViewController().showVideoView(false);
					iMeetingApp.getInstance().getIMainActivity().getVideoViewController().showVideoView(true);
				}
				
				VPLog.logI("- m_AVEngine.start av end.");
			}
			else
			{
				// On relogin the engine is not initialised again. Only the meeting info from the
				// new join reply is applied, and audio rendering and transmission restart.
				if (m_CommandRecvSink.m_ResPDU == null
					)
				{
					VPLog.logE("m_CommandRecvSink.m_ResPDU == null");
					return false;
				}
				m_AVEngine.SetMeetingInfo(IPDU.getPDUVersion(), m_CommandRecvSink.m_ResPDU.dwMeetingID, m_dwUserID, 0);
				
				m_AVEngine.Set169VideoFirst(iMeetingApp.getInstance().isTeacherPhoneMode());
				
				m_AVEngine.StartAudioRender();
				
				m_AVEngine.SetAudioTransmit(true);
				
				m_AVEngine.SetVideoTransmit(true);

				if (iMeetingApp.getInstance().getIMainActivity().getVideoViewController().isLocalVideoViewShowed())
				{					
					iMeetingApp.getInstance().getIMainActivity().getVideoViewController().showLocalVideoView(false);
					iMeetingApp.getInstance().getIMainActivity().getVideoViewController().showLocalVideoView(true);
				}
			}

			m_AVEngine.StartCountAVLostPackets(300);
		}
	}catch (Exception ex2)
	{
		VPLog.logE("- m_AVEngine call exception.");
	}
		if(iMeetingApp.getInstance().isAssistantMode() && bRelogin)
		{
			if(m_CommandRecvSink.m_ResPDU == null)
			{
				VPLog.logE("m_CommandRecvSink.m_ResPDU == null");
				return false;
			}
		}
		
		m_WorkThread.postMessage(MSG_DO_AFTERJOINMEETING, 0, 0, null);
		
		VPLog.logI("< JoinMeetingComplete");
		return true;
	}

	@Override public boolean setMainThreadHandler(Handler msgHandler)
	{
		m_MainThreadMsgHandler = msgHandler;
		return true;
	}

	@Override public boolean getServerConnInfo(ServerConnInfo info)
	{
		int nAddr[] = intToIntArray(m_dwProxyServerIPAddr);
		info.m_nServerPort = m_wProxyServerIPPort[0];
		info.m_strServerAddr = String.format("%d.%d.%d.%d",nAddr[3],nAddr[2],nAddr[1],nAddr[0]);

		return true;
	}

	/**
	 * Requires setAVEngine to have been called; the engine is used without a null check.
	 */
	@Override public void release()
	{
		m_AVEngine.StopAudioCapture();
		m_AVEngine.StopVideoCapture();
		m_AVEngine.StopAudioRender();
		m_AVEngine.StopAllVideoRender();		
	}


	/**
	 * Acts only when the target is the local user. It sends the request on the command connection,
	 * then starts microphone capture and transmission.
	 */
	@Override public void allowSpeak(final int dwUserID)
	{
		if (dwUserID  != m_dwUserID)
			return;

		AllowSpeakPDU pdu = new AllowSpeakPDU();
		pdu.dwUserID = dwUserID;
		pdu.dwSourceId = MeetingMgr.myUserID();
		sendPDU2(pdu);
		
		m_AVEngine.StartAudioCapture();
		m_AVEngine.SetAudioTransmit(true);
	}

	/**
	 * Mirror of allowSpeak: acts only for the local user, sends the deny request, then stops
	 * capture and transmission.
	 */
	@Override public void denySpeak(final int dwUserID)
	{
		if (dwUserID  != m_dwUserID)
			return;

		DenySpeakPDU pdu = new DenySpeakPDU();
		pdu.dwUserID = dwUserID;
		pdu.dwSourceId = MeetingMgr.myUserID();
		sendPDU2(pdu);

		m_AVEngine.StopAudioCapture();
		m_AVEngine.SetAudioTransmit(false);
	}

	@Override public int getVideoRTT()
	{
		if (m_VideoRecvSink == null)
			return -1;

		// The RTT from the video sink, truncated to an int.
		return (int)m_VideoRecvSink.m_VideoRTT.getRealRTT();
	}

	@Override public void displayVideo(int dwUserID)
	{
		displayVideoInView(dwUserID, m_rendererView);
	}

	/**
	 * Asks the server for video only for a remote user; the local user's video is rendered without
	 * a request. Rendering uses the local engine's hardware-codec flag.
	 */
	@Override public void displayVideoInView(int dwUserID, SurfaceView rendererView)
	{
		AllowVideoPDU pdu = new AllowVideoPDU();
		pdu.dwSourceId = m_dwUserID;
		pdu.dwUserID = dwUserID;
		pdu.nVideoChannel = 1;

		if (pdu.dwSourceId != pdu.dwUserID)
			sendPDU2(pdu);



		if(m_AVEngine != null)
		{
			boolean bhwvencoder = VideoMgr.getInstance().getLocalVideoEngine().getH264Hw();
			
			m_AVEngine.StartVideoRenderExt(bhwvencoder,dwUserID,rendererView);
		}
		
	}

	@Override public void closeVideo(int dwUserID)
	{
		
		DenyVideoPDU pdu = new DenyVideoPDU();
		pdu.dwSourceId = m_dwUserID;
		pdu.dwUserID = dwUserID;

		sendPDU2(pdu);
		
		if(m_AVEngine != null)
		{
			m_AVEngine.StopVideoRenderExt(dwUserID);
		}
	}

	/**
	 * With cleanflag 0, the command sink's onDisconnect runs with reason 2 after closing, so the
	 * usual disconnect handling follows. Any other flag closes the connection without that
	 * callback. Audio and video connections are left open.
	 */
	@Override public void cleanConn(byte cleanflag)
	{
		VPLog.logI("> CleanConn()");
		if (m_CommandConnection != null)
		{
			m_CommandConnection.disconnect();
			if (m_CommandRecvSink != null && cleanflag == 0)
			{
				VPLog.logI("- cmd OnDisconnect()");
				m_CommandRecvSink.onDisconnect(m_CommandConnection, 2);
			}

			m_CommandConnection = null;
		}

		VPLog.logI("< CleanConn()");		
	}
	
	@Override public boolean isConnCleaned()
	{
		return (m_CommandConnection == null);	
	}

	@Override public void postRelogin()
	{
		if(m_WorkThread != null)
		{
			m_WorkThread.postMessage(MSG_SWITCH_RECONNECT, 0, 0, null);
		}
	}

	@Override public void forceReconnect()
	{
		cleanConn((byte)0);	
	}	
	/**
	 * The state becomes RS_FREE first, so avConnCheck stops reconnecting. Audio and video are
	 * closed under their sink locks, matching connectAudio and connectVideo.
	 */
	@Override public void leaveMeeting()
	{
		m_RoomState = RoomState.RS_FREE;
		if (m_CommandConnection != null)
		{

			m_CommandConnection.disconnect();
			m_CommandConnection = null;
		}

		synchronized (m_AudioRecvSink)
		{
			if (m_AudioConnection != null)
			{
				m_AudioConnection.disconnect();
				m_AudioConnection = null;
			}
		}

		synchronized (m_VideoRecvSink)
		{
			if (m_VideoConnection != null)
			{
				m_VideoConnection.disconnect();
				m_VideoConnection = null;
			}
		}

		if(m_AVEngine != null)
		{
		
			// Pairs with StartDelayDelete in initAVEngine.
			m_AVEngine.StopDelayDelete();
		}
	}
	@Override public void setClientStatus(byte status)
	{			
		m_WorkThread.setClientStatus(status);
	}
	/**
	 * Reconnects to the login server and port remembered by the last loginToLoginServer, so a
	 * login attempt must have run first. It sends the denied ids, waits up to 5 s for each step,
	 * and returns the data-server string in response.strParam. Codes 4 and 8 mean connect failure
	 * and no reply, as in the login path.
	 */
	@Override public boolean getWebDAVServer(Set<Integer> vDenyedID,RetInfo response)
	{		
		if (m_LoginConnection != null)
		{
			m_LoginConnection.disconnect();
			m_LoginConnection = null;
		}


		if (m_strLoginServerIP.isEmpty())
		{
			response.response = 4;
			return false;
		}		

		
		m_LoginConnection = WCP.createWCPConnection();
		m_LoginConnection.setSink(m_GetWebDAVServerSink);
		VPLog.logI("GetWebDAVServer LoginToLoginServer Connect ip=%s port=%d local_ver=%s",m_strLoginServerIP, m_nLoginPort, VPUtils.getPDUVersionString(IPDU.getPDUVersion()));
		char connflag = 'A';
		m_LoginConnection.connect(m_strLoginServerIP, m_nLoginPort,(byte)connflag);

		m_GetWebDAVServerSink.waitFor(5000);
		if (m_GetWebDAVServerSink.m_Reason != 0)
		{
			VPLog.logW("GetWebDAVServer connect LoginServer timeout");
			response.response = 4;
			m_LoginConnection.disconnect();
			m_LoginConnection = null;
			return false;
		}

		GetWebDAVServerPDU pdu = new GetWebDAVServerPDU();
		pdu.dwVersion = IPDU.getPDUVersion();
		pdu.m_vDenyedID = vDenyedID;
		pdu.m_Info = new TreeMap<String, String>();
		
		ByteBuffer buffer = ByteBuffer.allocate(1000);
		pdu.encode(buffer);
		buffer.flip();

		m_LoginConnection.send(buffer);
		m_GetWebDAVServerSink.waitFor(5000);
		
		if (m_GetWebDAVServerSink.m_ResPDU == null)
		{
			VPLog.logW("GetWebDAVServer m_ResPDU=null");
			response.response = 8;
			m_LoginConnection.disconnect();
			m_LoginConnection = null;
			return false;
		}

		response.strParam = m_GetWebDAVServerSink.m_ResPDU.strDataSvrInfo;			
		response.response = 0;
			

		m_LoginConnection.disconnect();
		m_LoginConnection = null;

		// Cleared after use, so a later call does not see this reply.
		m_GetWebDAVServerSink.m_ResPDU = null;


		return true;
	}
	/**
	 * Joins local and server provider names with a slash: "A" and "B" give "A/B", only "A" gives
	 * "A", and only "B" gives "/B".
	 */
	@Override public String getNetProvider()
	{
		String NetProvider = new String();
		if(m_szLocalInternetProvider != null && !m_szLocalInternetProvider.isEmpty())
			NetProvider = m_szLocalInternetProvider;
		if(m_szServerInternetProvider != null && !m_szServerInternetProvider.isEmpty())
		{
			NetProvider += "/";
			NetProvider += m_szServerInternetProvider;
		}
		
		return NetProvider;
	}
	/**
	 * Only connections open at the time of the call are counted.
	 */
	@Override public long getInTraffic()
	{
		long size = 0;

		// option 260: total received bytes
		if (m_CommandConnection != null)
			size += Long.valueOf(m_CommandConnection.getOpt(WCP.WCP_OPT_CONNECTION_OPT_GET_IN_TRAFFIC));
		if (m_AudioConnection != null)
			size += Long.valueOf(m_AudioConnection.getOpt(WCP.WCP_OPT_CONNECTION_OPT_GET_IN_TRAFFIC));
		if (m_VideoConnection != null)
			size += Long.valueOf(m_VideoConnection.getOpt(WCP.WCP_OPT_CONNECTION_OPT_GET_IN_TRAFFIC));

		return size;
	}
	@Override public long getOutTraffic()
	{
		long size = 0;
		// option 259: total sent bytes
		if (m_CommandConnection != null)
			size += Long.valueOf(m_CommandConnection.getOpt(WCP.WCP_OPT_CONNECTION_OPT_GET_OUT_TRAFFIC));
		if (m_AudioConnection != null)
			size += Long.valueOf(m_AudioConnection.getOpt(WCP.WCP_OPT_CONNECTION_OPT_GET_OUT_TRAFFIC));
		if (m_VideoConnection != null)
			size += Long.valueOf(m_VideoConnection.getOpt(WCP.WCP_OPT_CONNECTION_OPT_GET_OUT_TRAFFIC));
		return size;
	}

	@Override public int getAVReconnectTimes()
	{
		// The first audio and the first video connect each add one, so 2 is subtracted to count
		// only reconnects. For example, audio 3 and video 1 gives 2. Results below zero, as before
		// any connect, become 0.
		int nSize = m_AudioReconnectTimes+m_VideoReconnectTimes-2;
		return (nSize < 0 ? 0 : nSize);
	}
	
	@Override public double getAVLostPacketsRate()
	{
		double dRet = m_AVEngine.GetAVLostPacketsRate();
		if(dRet < 0)
			dRet = 0;
		return dRet;
	}
	
	@Override public Date getServerTime()
	{
		long lTime = 0;
		// The server seconds are multiplied with a long (1000L), so the milliseconds do not
		// overflow int. For example, server time 1000 s received at monotonic 5000 ms and read at
		// 8000 ms gives 8000 + 1000000 - 5000 = 1003000 ms. Without a join reply, the local clock
		// is used.
		if(m_ServerTimeResponseTime != 0 && m_dwServerTime != 0)
			lTime = System.nanoTime()/1000/1000 + m_dwServerTime* 1000L - m_ServerTimeResponseTime;
		else
			lTime = System.currentTimeMillis();
			
		return new Date(lTime);
	}
	
	public void setNeedRestartCameraFlag()
	{
		m_bNeedRestartCameraFlag = true;
	}
	
	/**
	 * Reads and clears the flag, so several camera errors before one read still produce a single
	 * true.
	 */
	@Override public boolean getNeedRestartCameraFlag()
	{
		boolean bNeedRestart = m_bNeedRestartCameraFlag;
		m_bNeedRestartCameraFlag = false;
	
		return bNeedRestart;
	}	
	
	/**
	 * Uses the context and views given to setContext. Without a stored join reply it stops after
	 * Init, leaving the meeting info unset and audio rendering stopped.
	 */
	@Override public void initAVEngine()
	{
		VPLog.logI("- m_AVEngine.Init begin.");
		m_AVEngine.Init(m_Context, m_captureView, m_rendererView);
		m_AVEngine.StartDelayDelete();

		VideoMgr.getInstance().setAVEngineLowFlowBitmap();
		

		VPLog.logI("- m_AVEngine.Init end.");

		if (m_CommandRecvSink.m_ResPDU == null)
		{
			VPLog.logE("m_CommandRecvSink.m_ResPDU == null");
			return;
		}

		VPLog.logI("- m_AVEngine.start av begin.");

		
		m_AVEngine.SetMeetingInfo(IPDU.getPDUVersion(), m_CommandRecvSink.m_ResPDU.dwMeetingID, m_dwUserID, 0);

		m_AVEngine.Set169VideoFirst(iMeetingApp.getInstance().isTeacherPhoneMode());

		
		
		m_AVEngine.StartAudioRender();
		

		
		m_AVEngine.GetAVLostPacketsRate();
	}
	
	/**
	 * Copies each engine buffer into its own buffer, flipped for reading, and sends it on the
	 * matching channel. Data is dropped with a warning while that connection is absent. Engine
	 * events are passed to the room sink as onUserCall codes 1 to 4, or dropped when no sink is
	 * set.
	 */
	public class AVSender implements AVEngineCallback{
		@Override public void OnAudioDataSend(byte[] data, int length) {
			ByteBuffer sendBuffer = ByteBuffer.allocate(length);
			sendBuffer.order(ByteOrder.LITTLE_ENDIAN);
			sendBuffer.put(data,0,length);
			sendBuffer.flip();
			Room.this.sendByAudio(sendBuffer);
		}

		@Override public void OnVideoDataSend(byte[] data, int length) {			
			ByteBuffer sendBuffer = ByteBuffer.allocate(length);
			sendBuffer.order(ByteOrder.LITTLE_ENDIAN);
			sendBuffer.put(data,0,length);
			sendBuffer.flip();
			Room.this.sendByVideo(sendBuffer);
		}

		@Override public void OnAudioDataRecVolume(int volume) {		
			if(Room.this.m_RoomSink == null)
				return;
			Room.this.m_RoomSink.onUserCall(1, volume, null);
		}

		@Override public void OnAudioDataPlayVolume(int volume) {		
			if(Room.this.m_RoomSink == null)
				return;
			Room.this.m_RoomSink.onUserCall(2, volume, null);
		}

		@Override public void OnVideoSize(int userId, int weight, int height) {		
			if(Room.this.m_RoomSink == null)
				return;
						
			Integer param1 = new Integer(userId);
			// Packs size as weight * 65535 + height; for example, 640 by 480 gives 41942880.
			Room.this.m_RoomSink.onUserCall(3, weight * 65535 + height, param1);
		}

		@Override public void OnCameraSize(int weight, int height) {
			if(Room.this.m_RoomSink == null)
				return;
						
			Room.this.m_RoomSink.onUserCall(4, weight * 65535 + height, null);
		}

		/**
		 * Only sets the restart flag, which getNeedRestartCameraFlag reads and clears later.
		 */
		@Override public void OnCameraError(int iError) {
			VPLog.logW("OnCameraError iError=%d", iError);
			Room.this.setNeedRestartCameraFlag();
		}
	}

	/**
	 * Posted to the work thread by joinMeetingComplete. MSG_SWITCH_RECONNECT is posted by
	 * postRelogin.
	 */
	protected static final int MSG_DO_AFTERJOINMEETING = 2;

	protected static final int MSG_SWITCH_RECONNECT = 101;
}
