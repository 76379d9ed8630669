/*
 * Coordinates the client's part in an online meeting room through one eagerly created instance.
 * Login parameters come from a start Properties object, or from a Login.txt file when that object
 * is null. login or relogin then joins through IRoom on a background thread. When the connect
 * message arrives, onLoginOK starts the many feature managers. Server PDUs reach a Handler that
 * dispatches them by command code, while onTimer drives the keepalive watchdog, the schedule
 * timeout, the speed sampling and the behaviour upload. The expected call order is
 * setMeetingStartParam, checkLoginInfo, startInital and loginAsync, and leaveMeeting resets the
 * shared fields so that a later meeting starts clean.
 */
package pelbezo.imeeting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.av.AVEngine;
import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.CrashHandler;
import pelbezo.common.PermissionUtil;
import pelbezo.common.ScreenUtils;
import pelbezo.common.TfxStr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.docview.DocUtil;
import pelbezo.docview.RemoteDocument;
import pelbezo.exam.CTestMgr;
import pelbezo.exam.FastTestMgr;
import pelbezo.gift.GiftMgr;
import pelbezo.imeeting.handsup.HandsUpMgr;
import pelbezo.imeeting.viewcontroller.MaskViewMgr;
import pelbezo.imeeting.viewcontroller.UserListMgr;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.mtmgr.BULKCONTROLDATA;
import pelbezo.mtmgr.IRoom;
import pelbezo.mtmgr.PDU.AccountInfoPDU;
import pelbezo.mtmgr.PDU.CallHostPDU;
import pelbezo.mtmgr.PDU.CallPresenterPDU;
import pelbezo.mtmgr.PDU.ChangeMeetingModePDU;
import pelbezo.mtmgr.PDU.ClientBehaviorNotifyPDU;
import pelbezo.mtmgr.PDU.ComputerInfoPDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;
import pelbezo.mtmgr.PDU.LogFilePDU;
import pelbezo.mtmgr.PDU.Login2ClientNotifyPDU;
import pelbezo.mtmgr.PDU.NOTIFYKeepAliveDataPDU;
import pelbezo.mtmgr.PDU.NotifyMeetingActionPDU;
import pelbezo.mtmgr.PDU.SendUserMessagePDU;
import pelbezo.mtmgr.PDU.ServerNotifyClientPDU;
import pelbezo.mtmgr.PDU.ServerNotifyPDU;
import pelbezo.mtmgr.PDU.WebDAVServerNotifyPDU;
import pelbezo.mtmgr.Room;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.NetObjSendData;
import pelbezo.vote.VoteMgr;
import pelbezo.weblogin.VPWebLoginMgr;

/**
 * Implements NetObjSendData so that NetObjClientImpl and DesktopShareMgr hand their outgoing bytes
 * to sendData, which sends them as room bulk data; incoming bulk data comes back through
 * onReceiveBulkData on the matching channels.
 */
public class MeetingMgr implements NetObjSendData {

    /**
     * Snapshot of the meeting identity, filled by saveMeetingInfoForDetailActivity. leaveMeeting
     * clears the live fields but does not touch this object, so the snapshot outlives the meeting.
     */
    public class MeetingInfoForDetailActivity {
        public int m_iMeetingId = 0;
        public String m_MyMeetingSubject = "";
        public String m_InviteCode = "";
        public String m_strNickName = "";
        public String m_strWebId = "";
        public String m_strDeclareText = "";
    };

    /**
     * Values sent as arg1 to the main activity's login result handler, with what set to 0. arg2
     * tells cases apart: MESSAGE_LOGIN carries 0 from login and 1 from relogin, and
     * MESSAGE_LOGIN_FAILED carries 0 for a failed advLogin, 1 for a relogin that timed out and 2
     * for a missing server address.
     */
    public static final int MESSAGE_LOGIN = 1;
    public static final int MESSAGE_LOGIN_FAILED = 2;
    public static final int MESSAGE_LOGIN_OK = 3;
    public static final int MESSAGE_MAIL_SEND_FAIL = 4;
    public static final int MESSAGE_MAIL_SEND_OK = 5;
    public static final int MESSAGE_TYPE_LOGIN = 0;
    public static final int MESSAGE_TYPE_RELOGIN = 1;
    public static final int MESSAGE_TYPE_PROCESSKILLED = 2;

    /**
     * Values of m_MeetingMode: isBigMeetingMode tests for 1 and isLargeMeetingMode for 2, and
     * isNormalMeetingMode treats any other value as normal.
     */
    public static final int MM_Normal = 0;			///< 普通会议
    public static final int MM_BigMeeting = 1;		///< 大型会议
    public static final int MM_LargeMeeting = 2;	///< 超大型会议

    // 会议媒体控制方式
    public static final int MEDIA_AUDIO_SPEEX_32_STEREO = 7;
    /**
     * fillLoginInfo puts this value into the join PDU as the audio type.
     */
    public static final int MEDIA_AUDIO_OPUS_48_STEREO = 12;

    /**
     * Values of msg.what on m_MainThreadNotifyHandler, which loginAsync passes to the room and the
     * sink. Its handleMessage maps them to onConnectOK, onReceiveBulkData and onReceiveUserCall.
     */
    public static final int MTM_CONNECT_OK = 1;

    public static final int MTM_RECV_BULKDATA = 2;

    public static final int MTM_USER_CALL = 3;

    /**
     * The constructor wires the sink and the room to each other; PDUs registered in
     * registerPDUReceiver arrive through this sink.
     */
    public RoomSink m_RoomSink = new RoomSink();

    /**
     * Taken from Room.GetRoom() in the constructor. Only sendData and getServerTime test it for
     * null; the other methods use it directly.
     */
    public IRoom m_Room = null;

    /**
     * Created without a view and handed to the room. relogin stops its audio capture, and
     * afterPermissionCheck restarts its audio render after the engine is reinitialized.
     */
    public AVEngine m_avEngine = null;


    public String m_MyMeetingSubject = "";

    /**
     * A null or empty value means no login target is set: checkLoginInfo then loads one, login and
     * relogin report failure code 2, and onLoginOK returns early. leaveMeeting sets it back to "".
     */
    private String m_ServerDomainOrIP; ///< 服务器IP

    /**
     * Identity of this client in the meeting. The two loaders fill it, fillLoginInfo copies it
     * into the join PDU, and leaveMeeting zeroes it.
     */
    private int m_MyUserID = 0;
    private long m_MyWebUserID = 0;
    private int m_MeetingID = 0;
    private short m_TimesID = 0;
    private String m_MyNickName = "";
    /**
     * Role actually sent in the join PDU; the loaders narrow it to 2 or 4, or to 0x200 in
     * assistant mode.
     */
    private short m_MyRole = 0;
    /**
     * Role as given by the login source, kept before narrowing; fillLoginInfo adds it as extra
     * info key 9 only when it differs from m_MyRole.
     */
    private short m_NotifyWebRole = 0;

    /**
     * Set by startInital and cleared by leaveMeeting.
     */
    private boolean m_bStarted = false;
    /**
     * Stays true until relogin clears it. onLoginOK uses it to skip the first-login-only steps on
     * reconnects and passes its negation to joinMeetingComplete; leaveMeeting restores it.
     */
    private boolean m_bIsFirstLogin = true;

    /**
     * True only between onLoginOK and the next relogin or leaveMeeting; callHost forwards its PDU
     * only while this holds.
     */
    private boolean m_bIsMeetingLogined = false;

    /**
     * Replaced before each advLogin call; onLoginOK reads intParam2 from it to decide whether to
     * clear the chat.
     */
    public IRoom.RetInfo m_RetInfoData = null;

    public int m_HostUserID = 0;
    public int m_SyncUserID = 0;
    public int m_WRFPlayingUserID = 0;
    /**
     * Written by onChangeMeetingMode and read by the three mode predicates; leaveMeeting resets it
     * to 0 (normal).
     */
    public int m_MeetingMode = 0;
    /**
     * Minutes, parsed from EastimateTime. A value of 0 makes isLateForClass return false.
     */
    public int m_EastimateTime = 0;///<预计会议耗时
    public String m_InviteCode = "";

    /**
     * Null marks debug login mode. Otherwise getStartParam reads every login key from it, and
     * onServerNotifyPDU writes refreshed time and times-id values back so that the lazy time
     * getters re-parse them.
     */
    private Properties m_MeetingStartParam = null;

    /**
     * Epoch milliseconds parsed from MeetCurrTime; 0 means not parsed yet.
     */
    private long m_WebServerTime = 0;
    /**
     * Monotonic milliseconds (nanoTime / 1,000,000) taken in tagResponseTime. getWebServerTime
     * adds the monotonic time elapsed since then to m_WebServerTime, and a value of 0 makes it
     * fall back to the device clock.
     */
    private long m_ServerTimeResponseTime= 0;
    /**
     * Lazily parsed caches. Setting either one to null forces its getter to rebuild it from the
     * start parameters.
     */
    private Date m_MeetingStartTime;
    private Date m_MeetingStopTime;
    private int m_MeetingAddTime = 0;

    /**
     * Counts the 1000-tick onTimer calls; multiples of 3, 5 and 10 choose the periodic jobs.
     */
    private int m_dwCounterForStat = 0;
    /**
     * Keepalive watchdog. 0 means stopped and 1 means armed or just refreshed, and each armed
     * timer step adds 1; checkRoomServerFailed posts a relogin once it passes 30.
     */
    private int m_dwLastKeepliveTick = 0;
    /**
     * Previous sample time and byte counter for each direction, plus the last computed rate, used
     * by getDownloadSpeed and getUploadSpeed.
     */
    private long m_LastDownloadSpeedTime = 0;
    private long m_LastUploadSpeedTime = 0;
    private long m_LastDownloadBytes = 0;
    private long m_LastUploadBytes = 0;
    private int m_DownloadSpeed = 0;
    private int m_UploadSpeed = 0;

    /**
     * Behaviour records queued by the addVPActionData methods; sendVPActionData packs them into
     * PDUs every tenth timer step and empties the list.
     */
    private List<ClientBehaviorNotifyPDU.ClientBehavior> m_VPActionDataArry = new ArrayList<ClientBehaviorNotifyPDU.ClientBehavior>();


    public MeetingInfoForDetailActivity m_meetingInfoForDetailActivity = new MeetingInfoForDetailActivity();

    /**
     * 0 when idle, 1 once checkRoomServerFailed has asked the room to post a relogin, and 2 while
     * onRelogin runs; further relogins are posted only at 0.
     */
    public int m_bPostRelogin = 0;
    /**
     * Set to 1 for the length of a reconnect; onLoginOK or a relogin that times out sets it back
     * to 0.
     */
    public int m_bReconnecting = 0;


    /**
     * Runs once, at class load through _instance. The Handler created in registerPDUReceiver binds
     * to the looper of the thread that first touches MeetingMgr.
     */
    private MeetingMgr() {
        m_Room = Room.GetRoom();
        m_Room.setRoomSink(m_RoomSink);
        m_RoomSink.setRoom(m_Room);

        m_avEngine = new AVEngine(null);
        m_Room.setAVEngine(m_avEngine);

        // Makes this object the outgoing channel for the shared net-object client and for desktop
        // sharing.
        NetObjClientImpl.getInstance().setSendData(this);
        DesktopShareMgr.getInstance().setSendData(this);

        m_bIsFirstLogin = true;

        registerPDUReceiver();
        m_dwCounterForStat = 0;
        m_dwLastKeepliveTick = 0;

        VPLog.logI("Done");


    }



    /**
     * Copies the current identity into the snapshot; the web id is kept as a decimal string, for
     * example 123 becomes "123".
     */
    public void saveMeetingInfoForDetailActivity(){
        m_meetingInfoForDetailActivity.m_iMeetingId = meetingID();
        m_meetingInfoForDetailActivity.m_MyMeetingSubject = MeetingMgr.getInstance().m_MyMeetingSubject;
        m_meetingInfoForDetailActivity.m_InviteCode = MeetingMgr.getInstance().m_InviteCode;
        m_meetingInfoForDetailActivity.m_strNickName = myNickName();
        m_meetingInfoForDetailActivity.m_strWebId = (new Long(myWebUserID())).toString();
        m_meetingInfoForDetailActivity.m_strDeclareText = MeetingMgr.getInstance().getDeclareText();
    }

    @Override
    public boolean sendData(byte[] data, int dwChannelID) {
        if (MeetingMgr.getInstance().m_Room == null) {
            return false;
        }

        // Copies the payload into a buffer 100 bytes larger and flips it, so the room reads only
        // the payload: for 40 bytes the capacity is 140, the position 0 and the limit 40.
        ByteBuffer byteBuffer = ByteBuffer.allocate(data.length+100);
        byteBuffer.put(data);
        byteBuffer.flip();

        MeetingMgr.getInstance().m_Room.sendBulkData(dwChannelID, byteBuffer);

        return false;
    }

    /**
     * Entry point for net-object bytes that onReceiveBulkData extracts from channel 1 or 11.
     */
    public void recvData(byte[] data) {
        NetObjClientImpl.getInstance().recvData(data);
    }

    public INetObjClient getNetObjClient() {
        return NetObjClientImpl.getInstance();
    }


    /**
     * Created eagerly, so getInstance returns the same object from first use onward.
     */
    private static MeetingMgr _instance = new MeetingMgr();

    public static WndStatus g_WndStatus = new WndStatus();


    public static MeetingMgr getInstance() {
        return _instance;
    }

    public void setMyUserID( int UserID) {
        VPLog.logI("MyUserID=%d",UserID);
        m_MyUserID = UserID;

    }


    public static int myUserID() {
        return _instance.m_MyUserID;
    }
    public static String myUserIDString() {
        return getUserIDString(myUserID());
    }

    /**
     * Masks the id to 32 unsigned bits before formatting, so -1 prints as "4294967295".
     */
    public static String getUserIDString(int dwUserID){
        return String.format("%d", dwUserID & 0xFFFFFFFFL);
    }

    public static long myWebUserID() {
        return _instance.m_MyWebUserID;
    }
    public static String myNickName() {
        return _instance.m_MyNickName;
    }
    public static String myRoleName() {
        return (PrivilegeMgr.getInstance().getRoleName(_instance.m_MyRole));
    }
    public static short myRole() {
        return _instance.m_MyRole;
    }
    public static void setMyRole( short role ) {
        VPLog.logI(" OldRole=%d NewRole=%d",_instance.m_MyRole,role);
        _instance.m_MyRole = role;
    }
    public static int meetingID() {
        return _instance.m_MeetingID;
    }
    public static String serverDomainOrIP() {
        return _instance.m_ServerDomainOrIP;
    }
    /**
     * Returns the field boxed as a Short.
     */
    public static Short timesID() {
        return _instance.m_TimesID;
    }
    public static String meetingName()
    {
        return (GlobalSetting.getInstance().m_strMeetingName);
    }
    public static String projectName()
    {
        return (GlobalSetting.getInstance().m_strProjectName);
    }


    public boolean setContext( Context pContext, SurfaceView localView, SurfaceView remoteView ) {
        return m_Room.setContext( pContext, localView, remoteView );
    }

    public SurfaceView createRendererView( Context pContext ) {
        return m_Room.createRendererView(pContext);
    }

    public SurfaceView createCaptureView( Context pContext ) {
        return m_Room.createCaptureView(pContext);
    }


    /**
     * Receives the PDUs that registerPDUReceiver subscribes on the sink. msg.what is the command
     * code and msg.obj the undecoded body. Each code registered with setPDUReceiver needs a
     * matching case in handleMessage, or it is only logged as unknown.
     */
    private Handler m_ReceivePDUHandler;
    //登录成功后，监听消息及触发相应的事件
    private void registerPDUReceiver(){
        m_ReceivePDUHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                ByteBuffer body = (ByteBuffer)msg.obj;
                // Every case decodes its own PDU type from body, and onEndMeeting ignores the
                // body.
                switch (msg.what) {
                    case -32737:
                        onServerNotifyClient(body);
                        break;
                    case -32233:
                        onEndMeeting();
                        break;
                    case -31473:
                        onAccountInfo(body);
                        break;
                    case -32663:
                        onServerNotifyPDU(body);
                        break;
                    case -32238:
                        onNotifyKeepAliveData(body);
                        break;
                    case -32666:
                        onLogin2ClientNotify( body );
                        break;
                    case -32690:
                        onWebDAVNotify( body );
                        break;
                    case -31474:
                        onCallPresenter(body);
                        break;
                    case -31475:
                        onCallHost(body);
                        break;
                    case -31471:
                        onLogFile(body);
                        break;
                    case -31486:
                        onSendUserMessage(body);
                        break;
                    case -32165:
                        onNotifyMeetingAction(body);
                        break;
                    case -32214:
                        onChangeMeetingMode(body);
                        break;
                    default:
                        VPLog.logW("MeetingMgr Handler Unknown Message " + msg.what + " " + msg.arg1 + " " + msg.arg2);
                        break;
                }
            }
        };

        //登录成功后，监听消息及触发相应的事件
        m_RoomSink.setPDUReceiver((short) -32238,m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -31486,m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -32737,m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -31473,m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -32233,m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -31475,m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -31474,m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -32690,m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -32666,m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -31471,m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -32663,m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -32214,m_ReceivePDUHandler);
        m_RoomSink.setPDUReceiver((short) -32165,m_ReceivePDUHandler);

    }


    /**
     * 判断当前登录是否为系统调试时直接登录主界面的模式，该模式仅用于开发人员调试系统用
     * @return
     */
    public boolean isMeetingDebugLoginMode() {
        return (m_MeetingStartParam == null);
    }

    /**
     * The default is used only when no parameters are set or the key is absent; a key stored with
     * an empty value returns "".
     */
    public String getStartParam(String paramKey, String DefaultValue) {
        if (m_MeetingStartParam != null) {
            String value = m_MeetingStartParam.getProperty(paramKey);
            if (value != null) {
                return value;
            }
        }
        return DefaultValue;
    }

    public String getStartParam(String paramKey) {
        return getStartParam(paramKey, "");
    }

    protected void onAccountInfo( ByteBuffer body ) {
        AccountInfoPDU pdu = new AccountInfoPDU();
        pdu.decode( body );

        // CommandID 0 is a request; this client answers with CommandID 1 sent straight back to the
        // requester.
        if ( pdu.CommandID == 0 ) {
            // A target of 0 is accepted as addressed to this client, and requests aimed at another
            // user are dropped.
            if (pdu.TargetUserID != 0 && pdu.TargetUserID != myUserID()) {
                return; // does not belong to me
            }
            AccountInfoPDU etPDU = new AccountInfoPDU();
            etPDU.CommandID = 1;
            etPDU.SourceUserID = myUserID();
            etPDU.TargetUserID = pdu.SourceUserID;

            // Only the requested keys 1, 2 and 3 get answers (unit, class and contact); unknown
            // keys are skipped, so an empty request gets a reply with an empty map.
            Set<Map.Entry<Byte,String>> set = pdu.InfoMap.entrySet();
            for(Map.Entry<Byte,String> entry:set) {
                switch (entry.getKey()) {
                    case 1:
                        etPDU.InfoMap.put((byte)1, GlobalSetting.getInstance().m_strUnitInfo);
                        break;
                    case 2:
                        etPDU.InfoMap.put((byte)2, GlobalSetting.getInstance().m_strClassInfo);
                        break;
                    case 3:
                        etPDU.InfoMap.put((byte)3, GlobalSetting.getInstance().m_strContactInfo);
                        break;
                }
            }
            // The reply goes only to the requester's user id.
            m_Room.forwardByCommand( etPDU, etPDU.TargetUserID, false );
        }
    }

    //已登录的学生？
    public boolean isLateForClass() {
        // Late means an attendee in a meeting with an estimated length, whose join extra info 1 is
        // empty or "1", at a server time after the meeting start.
        if( UserMgr.getInstance().isAttendee() ) {
            if(m_EastimateTime == 0 ) {
                return false;
            }
            String strLoginExtraInfo = m_Room.getJoinResultExtraInfo((byte) 1);
            Date now = getWebServerTime();
            Date start = getMeetingStartTime();
            if ((strLoginExtraInfo.isEmpty() || strLoginExtraInfo.equals("1")) && now.after(start)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Code 43 resets the class activity state and then pushes the local document and video sync
     * state. Any other code ends a running fast test (except in one-to-one mode) and forces the
     * room to reconnect.
     */
    protected void onServerNotifyClient(  ByteBuffer body ) {
        ServerNotifyClientPDU pdu = new ServerNotifyClientPDU();
        pdu.decode( body );
        VPLog.logW("code=" + pdu.dwCode);
        if ( pdu.dwCode == 43) {
            ChatMgr.getInstance().clearAll();
            AskQuestionMgr.getInstance().clearAll(true);
            // 签到
            RollCallMgr.getInstance().clearAllInfo();

            // The re-sync is posted 500 ms later on this thread's looper, after the clears above
            // have run.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    DocManger.getInstance().syncDocViewSend();
                    VideoMgr.getInstance().syncVideoSend();
                }
            }, 500);
        } else {
            if(!GlobalSetting.getInstance().isOneToOneMode()) {
                FastTestMgr.getInstance().onEndTest();
            }
            m_Room.forceReconnect();
        }
    }

    /**
     * Type 2 refreshes the schedule, type 4 changes the times id and resets class activity, type 8
     * only sets the times id, and types 6 and 7 force a reconnect. Other types are only logged.
     */
    protected void onServerNotifyPDU( ByteBuffer body) {
        ServerNotifyPDU pdu = new ServerNotifyPDU();
        pdu.decode( body );
        VPLog.logI("type=" + pdu.m_wType);
        if ( pdu.m_wType == 2) {
            String strMeetingID = (String)pdu.m_Info_Map.get("mtid");
            String subject = (String)pdu.m_Info_Map.get("msj");
            String timesid = (String)pdu.m_Info_Map.get("tid");
            String startTime = (String)pdu.m_Info_Map.get("mst");
            String beforeTime = (String)pdu.m_Info_Map.get("mbt");
            String addTime = (String)pdu.m_Info_Map.get("mat");
            String eastimateTime = (String)pdu.m_Info_Map.get("met");
            String durationTime = (String)pdu.m_Info_Map.get("mdt");
            String needSSR = (String)pdu.m_Info_Map.get("mnr");
            String SignupCount = (String)pdu.m_Info_Map.get("suc");

            Integer meetingID = 0;
            if (strMeetingID != null) {
                meetingID = VPUtils.atouid(strMeetingID);
            }

            // A notice for another meeting is logged and ignored. A missing mtid leaves meetingID
            // at 0 and the notice is still applied; for example, with m_MeetingID 1001, "1002" is
            // ignored while a missing mtid is processed.
            if(m_MeetingID != meetingID && strMeetingID != null ) {
                VPLog.logW(" (m_MeetingID != meetingID) isMeetingDebugLoginMode=%b"
                                + " subject=%s timesid=%s startTime=%s beforeTime=%s addTime=%s eastimateTime=%s durationTime=%s"
                                + " NeedSSR=%s SignupCount=%s"
                                + " m_MeetingID=%s strMeetingID=%s"
                        , isMeetingDebugLoginMode(), subject, timesid, startTime, beforeTime, addTime, eastimateTime, durationTime
                        , needSSR, SignupCount
                        , String.valueOf(m_MeetingID), strMeetingID);
                return;
            }
            else{
                // Writes the new values back into the start parameters so that getMeetingStartTime
                // and getMeetingStopTime, whose caches are cleared just below, rebuild from them.
                if( !isMeetingDebugLoginMode() && (m_MeetingStartParam != null) ) {
                    m_MeetingStartParam.setProperty("EastimateTime", eastimateTime );
                    m_MeetingStartParam.setProperty("MeetStartTime", startTime );
                    m_MeetingStartParam.setProperty("Meeting-AddTime",addTime);
                    m_MeetingStartParam.setProperty("Meeting-BeforeTime",beforeTime);
                    m_MeetingStartParam.setProperty("Meeting-Duration",durationTime);
                    m_MeetingStartParam.setProperty("timesId", timesid );
                }

                if( !isMeetingDebugLoginMode() ) {
                    // Also refreshes the fields that checkMeetingTimeOut and isLateForClass read
                    // directly.
                    m_TimesID = Short.valueOf(timesid);
                    m_EastimateTime = VPUtils.atouid(eastimateTime);
                    m_MeetingAddTime = VPUtils.atouid(addTime);
                    m_MeetingStartTime = null;
                    m_MeetingStopTime = null;
                }

                VPLog.logI("isMeetingDebugLoginMode=%b"
                                + " subject=%s timesid=%s startTime=%s beforeTime=%s addTime=%s eastimateTime=%s durationTime=%s"
                                + " NeedSSR=%s SignupCount=%s"
                                + " m_MeetingID=%s strMeetingID=%s"
                        , isMeetingDebugLoginMode(), subject, timesid, startTime, beforeTime, addTime, eastimateTime, durationTime
                        , needSSR, SignupCount
                        , String.valueOf(m_MeetingID), strMeetingID);
            }
        }
        else if ( pdu.m_wType == 4 ) {
            String strNewTimesID = (String)pdu.m_Info_Map.get("tid");
            String strMeetingID = (String)pdu.m_Info_Map.get("mtid");
            Integer meetingID = 0;
            if (strMeetingID != null) {
                meetingID = VPUtils.atouid(strMeetingID);
            }

            if(m_MeetingID != meetingID && strMeetingID != null ) {
                VPLog.logW(" NOTIFY_TYPE_TIMESIDCHANGE (m_MeetingID != meetingID) oldTimesID=%d strNewTimesID=%s m_MeetingID=%d meetingID=%d", m_TimesID, strNewTimesID, m_MeetingID, meetingID);
                return;
            }

            VPLog.logI(" NOTIFY_TYPE_TIMESIDCHANGE oldTimesID=%d strNewTimesID=%s m_MeetingID=%d meetingID=%d", m_TimesID, strNewTimesID, m_MeetingID, meetingID);

            if ( !isMeetingDebugLoginMode() && (m_MeetingStartParam != null) ) {
                m_MeetingStartParam.setProperty("timesId", strNewTimesID );
            }

            if ( !isMeetingDebugLoginMode() ) {
                // Narrowed through an int cast, so a value above 32767 wraps: 40000 becomes
                // -25536.
                m_TimesID = (short)VPUtils.atouid(strNewTimesID).intValue();
            }

            ChatMgr.getInstance().clearAll();
            AskQuestionMgr.getInstance().clearAll(true);
            // 签到
            RollCallMgr.getInstance().clearAllInfo();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    DocManger.getInstance().syncDocViewSend();
                    VideoMgr.getInstance().syncVideoSend();
                }
            }, 500);
        }
        else if ( pdu.m_wType == 8 ) {
            String strNewTimesID = (String)pdu.m_Info_Map.get("tid");
            String strMeetingID = (String)pdu.m_Info_Map.get("mtid");
            Integer meetingID = 0;
            if (strMeetingID != null) {
                meetingID = VPUtils.atouid(strMeetingID);
            }

            if(m_MeetingID != meetingID && strMeetingID != null ) {
                VPLog.logW(" NOTIFY_TYPE_CURRENTTIMESID (m_MeetingID != meetingID) oldTimesID=%d strNewTimesID=%s m_MeetingID=%d meetingID=%d", m_TimesID, strNewTimesID, m_MeetingID, meetingID);
                return;
            }

            VPLog.logI(" NOTIFY_TYPE_CURRENTTIMESID oldTimesID=%d strNewTimesID=%s m_MeetingID=%d meetingID=%d", m_TimesID, strNewTimesID, m_MeetingID, meetingID);

            if ( !isMeetingDebugLoginMode() && (m_MeetingStartParam != null) ) {
                m_MeetingStartParam.setProperty("timesId", strNewTimesID );
            }

            if ( !isMeetingDebugLoginMode() ) {
                m_TimesID = (short)VPUtils.atouid(strNewTimesID).intValue();
            }
            // Unlike type 4, this only records the current times id and leaves chat, questions and
            // roll call untouched.
            return;
        }
        else if ( pdu.m_wType == 6 || pdu.m_wType == 7 ) {
            // 强制重连
            if(!GlobalSetting.getInstance().isOneToOneMode()) {
                FastTestMgr.getInstance().onEndTest();
            }
            // Same reconnect path as the non-43 branch of onServerNotifyClient.
            m_Room.forceReconnect();
        }
    }

    /**
     * 将接收到的PDU包、连接成功、等消息发送到主线程，以便，更新界面
     */
    private Handler m_MainThreadNotifyHandler;

    /**
     * Returns false until loginAsync has created the main-thread handler; otherwise the message is
     * queued and true is returned.
     */
    public boolean postMsgToMainUIThread(int msgId, int arg1, int arg2) {
        if(m_MainThreadNotifyHandler == null ) {
            return false;
        }
        Message msg = m_MainThreadNotifyHandler.obtainMessage(msgId,arg1,arg2);
        m_MainThreadNotifyHandler.sendMessage(msg);

        return true;
    }

    /**
     * 登录
     * @param handler 处理登录事件返回
     * @return
     */
    public boolean loginAsync(Handler handler) {
        // The main-thread handler is created once, on the first call, and binds to the calling
        // thread's looper; the room and the sink get it at the same time, so later connect and
        // bulk-data messages run on that thread.
        if(m_MainThreadNotifyHandler == null ) {
            m_MainThreadNotifyHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MeetingMgr.MTM_CONNECT_OK:
                            onConnectOK((byte) msg.arg1);
                            break;
                        case MeetingMgr.MTM_RECV_BULKDATA:
                            onReceiveBulkData((byte) msg.arg1, (ByteBuffer) msg.obj, (short) msg.arg2);
                            break;
                        case MeetingMgr.MTM_USER_CALL:
                            onReceiveUserCall(msg.arg1, msg.arg2, msg.obj);
                            break;
                        default:
                            VPLog.logE("Unknown Message " + msg.what + " " + msg.arg1 + " " + msg.arg2);
                            break;
                    }
                }
            };
            m_Room.setMainThreadHandler(m_MainThreadNotifyHandler);
            m_RoomSink.setMainThreadHandler(m_MainThreadNotifyHandler);
        }
        // A second login is refused while the room is in any state other than RS_FREE.
        if (m_Room.getRoomState() != IRoom.RoomState.RS_FREE) {
            return false;
        }

        // Forces UserMgr to exist before the login thread runs.
        UserMgr.getInstance();

        // login blocks inside advLogin, so it runs on its own thread. Progress goes through the
        // main activity's login result handler.
        LoginThread thread = new LoginThread(handler);
        thread.start();
        thread.setName("MeetingMgr.LoginThread");
        return true;
    }

    /**
     * 登录处理线程
     */
    class LoginThread extends Thread {
        /**
         * Kept from the constructor; run only calls login.
         */
        private Handler m_Handler;

        public LoginThread(Handler handler) {
            m_Handler = handler;
        }

        @Override
        public void run() {
            login();
        }
    };

    /**
     * 实时音视频的设备处理
     * @param msgId
     * @param arg1
     * @param obj
     */
    protected void onReceiveUserCall(int msgId, int arg1, Object obj) {
        // Ids 1 and 2 set microphone and speaker volume from arg1. Ids 3 and 4 unpack a size from
        // arg1 as width = arg1 / 65535 and height = arg1 % 65535, so 41942880 gives 640 by 480. Id
        // 3 also parses the track id from obj.toString(). Other ids are ignored.
        switch(msgId) {
            case 1:
            {
                AudioMgr.getInstance().setMICVolume(arg1);
                break;
            }
            case 2:
            {
                AudioMgr.getInstance().setSpeakerVolume(arg1);
                break;
            }
            case 3:
            {
                int width = arg1/ 65535;
                int height = arg1 % 65535;
                int trackID = new Integer(obj.toString());
                VideoMgr.getInstance().setRemoteVideoSize(trackID, width, height);
                break;
            }
            case 4:
            {
                int width = arg1/ 65535;
                int height = arg1 % 65535;
                VideoMgr.getInstance().setLocalVideoSize(width, height);
                break;
            }
        }
    }


    /**
     * 服务器连接成功后的处理
     * @param type
     */
    private void onConnectOK(byte type) {
        // Only the character '1' counts as a completed login; other connect types do nothing.
        if (type == '1') {
            onLoginOK();
        }
    }


    /**
     * 接收课件文档的处理
     * @param isVideo
     * @param bulkData
     * @param tag
     */
    public void onReceiveBulkData(byte isVideo, ByteBuffer bulkData, short tag) {
        // Only tag -31743 is handled. Decoding BULKCONTROLDATA consumes its header, so the
        // remaining bytes are the payload.
        if (tag == -31743) {
            BULKCONTROLDATA simple = new BULKCONTROLDATA();
            simple.decode(bulkData);
            // Channels 1 and 11 feed the net-object client and channels 2 and 12 feed desktop
            // sharing; other channels are dropped.
            if (simple.dwChannelID == 1 || simple.dwChannelID == 11) {
                byte[] tmpBuffer = new byte[bulkData.remaining()];
                bulkData.get(tmpBuffer);
                recvData(tmpBuffer);
            } else if (simple.dwChannelID == 2 || simple.dwChannelID == 12) {
                byte[] tmpBuffer = new byte[bulkData.remaining()];
                bulkData.get(tmpBuffer);
                DesktopShareMgr.getInstance().recvData(tmpBuffer);
            }
        }
    }


    /**
     * A null PDU is ignored. Extra info keys are 1 unit, 2 class, 3 contact, 5 the local MAC
     * address and 9 the original role when narrowed. For example, listenType -1 gives
     * m_NotifyWebRole 8 and m_MyRole 2, so the PDU carries role 2 and ExtraInfo[9] "8".
     */
    private void fillLoginInfo(JoinMeetingPDU mIn) {
        if(mIn == null) {
            return;
        }
        mIn.dwUserID = m_MyUserID;
        mIn.szNickName = m_MyNickName;
        mIn.ullWebUserID = m_MyWebUserID;
        mIn.dwMeetingID = m_MeetingID;
        mIn.wUserRole = m_MyRole;
        mIn.wtimesId = m_TimesID;

        mIn.setPermanentMeeting( true );

        mIn.setPacketPattern(2);

        //【7】添加属性
        mIn.setAudioType(MEDIA_AUDIO_OPUS_48_STEREO);
        mIn.setAudioPacketType(0);
        mIn.setAudioChannelType(1);
        mIn.setAudioMixType(GlobalSetting.getInstance().isOneToOneMode());

        mIn.setServerType(GlobalSetting.getInstance().m_bUseMultiServer);

        mIn.ExtraInfo.put((byte) 1, GlobalSetting.getInstance().m_strUnitInfo);
        mIn.ExtraInfo.put((byte) 2, GlobalSetting.getInstance().m_strClassInfo);
        mIn.ExtraInfo.put((byte) 3, GlobalSetting.getInstance().m_strContactInfo);
        mIn.ExtraInfo.put((byte) 5, VPUtils.getLocalMacAddress( iMeetingApp.getInstance().getMainActivity()));

        if ( m_NotifyWebRole != m_MyRole ) {
            String webRole = String.format("%d", m_NotifyWebRole);
            mIn.ExtraInfo.put((byte) 9, webRole );
        }

        // The client type is 17 on pads and 1 on other devices.
        if(VPUtils.isPadDevice()) {
            mIn.dwClientType = 17;
        } else {
            mIn.dwClientType = 1;
        }
    }


    /**
     * 登录处理线程
     * @return
     */
    private boolean login()
    {
        // Reports MESSAGE_LOGIN before the blocking attempt. Here the activity is not checked for
        // null, unlike in the failure branches.
        Handler handler = iMeetingApp.getInstance().getIMainActivity().getLoginResultHandler();
        if( handler != null ) {
            Message msg = handler.obtainMessage(0, MeetingMgr.MESSAGE_LOGIN, 0);
            handler.sendMessage(msg);
        }

        //【5-1】生成RetInfo对象
        m_RetInfoData = new IRoom.RetInfo();
        //【5-2】生成JoinMeetingPDU进入会议的媒体PDU
        JoinMeetingPDU pduData = new JoinMeetingPDU();
        fillLoginInfo(pduData);
        boolean res =  false;
        // Without a server address, advLogin is not tried and failure code 2 is reported.
        if ((m_ServerDomainOrIP != null) && !(m_ServerDomainOrIP.isEmpty()))
        {
            //【5-3】调用advLogin登录音视频服务
            res = m_Room.advLogin(m_ServerDomainOrIP ,pduData,m_RetInfoData);
            if (res){
                // On success this only marks the app as in a meeting; onLoginOK runs later, when
                // the connect message arrives on the main-thread handler.
                iMeetingApp.getInstance().setIsInMeeting( true );
                VPLog.logI("JoinOK m_RetInfoData.intParam=" + m_RetInfoData.intParam + " m_RetInfoData.intParam2=" + m_RetInfoData.intParam2);
                //【登录流程结束】登录成功
            } else {
                VPLog.logI("advLogin failed m_ServerDomainOrIP=%s", m_ServerDomainOrIP);
                //弹出提示并返回登录界面
                IMainActivity theApp = iMeetingApp.getInstance().getIMainActivity();
                if( theApp != null ) {
                    handler = theApp.getLoginResultHandler();
                    if ( handler != null ) {
                        Message msg = handler.obtainMessage(0, MeetingMgr.MESSAGE_LOGIN_FAILED, 0);
                        handler.sendMessage(msg);
                    }
                }
            }
        } else {
            VPLog.logI("login failed m_ServerDomainOrIP=null");
            //弹出提示并返回登录界面
            IMainActivity theApp = iMeetingApp.getInstance().getIMainActivity();
            if( theApp != null ) {
                handler = theApp.getLoginResultHandler();
                if ( handler != null ) {
                    Message msg = handler.obtainMessage(0, MeetingMgr.MESSAGE_LOGIN_FAILED, 2);
                    handler.sendMessage(msg);
                }
            }
        }
        // The watchdog stays stopped until onLoginOK arms it with 1, so a slow join is not
        // mistaken for a dead connection.
        m_dwLastKeepliveTick = 0;
        return res;
    }

    /**
     * Holds m_bPostRelogin at 2 while relogin blocks, then clears it so that the watchdog can post
     * another relogin later.
     */
    public void onRelogin() {
        VPLog.logI("> OnRelogin");
        m_bPostRelogin = 2;
        m_bReconnecting  = 1;
        m_dwLastKeepliveTick = 0;
        relogin();
        m_bPostRelogin = 0;
        VPLog.logI("< OnRelogin");
    }

    /**
     * 重新登录处理线程
     */
    public void relogin()
    {
        // Without a server address, relogin reports failure code 2 and returns at once, without
        // touching the login flags.
        VPLog.logI("> Relogin");
        if ((m_ServerDomainOrIP == null) || m_ServerDomainOrIP.isEmpty())
        {
            VPLog.logI("relogin failed m_ServerDomainOrIP=null");
            //弹出提示并返回登录界面
            IMainActivity theApp = iMeetingApp.getInstance().getIMainActivity();
            if( theApp != null ) {
                Handler handler = theApp.getLoginResultHandler();
                if ( handler != null ) {
                    Message msg = handler.obtainMessage( 0, MeetingMgr.MESSAGE_LOGIN_FAILED, 2 );
                    handler.sendMessage( msg );
                }
            }
            VPLog.logI("< Relogin");
            return;
        }
        // After this, onLoginOK treats the next success as a reconnect (not first login) and skips
        // the first-login steps.
        UserMgr.getInstance().onReconnect();
        m_bIsMeetingLogined = false;
        m_bIsFirstLogin = false;
        //【5-1】生成RetInfo对象
        boolean res =  false;
        m_RetInfoData = new IRoom.RetInfo();
        // 关闭音频采集
        m_avEngine.StopAudioCapture();
        //【5-2】生成JoinMeetingPDU进入会议的媒体PDU
        JoinMeetingPDU pduData = new JoinMeetingPDU();
        fillLoginInfo(pduData);
        // 最多试2分钟，如果2分钟之内登录不上就算了
        long tmLoginLimitTime = 120*1000;
        // Start of the retry window, measured with the same millisecond clock that the loop
        // condition reads.
        long now = VPUtils.timeGetTime64();
        IMainActivity theApp = iMeetingApp.getInstance().getIMainActivity();
        Handler handler = theApp.getLoginResultHandler();
        if(handler != null)
        {
            Message msg = handler.obtainMessage(0, MeetingMgr.MESSAGE_LOGIN, 1);
            handler.sendMessage(msg);
        }


        // Retries every 3 seconds until 120,000 ms have passed. Checked after each sleep, so with
        // instant failures attempts start at 0, 3, …, 117 s: 40 in all.
        do
        {
            //【5-3】调用advLogin登录音视频服务
            res = m_Room.advLogin(m_ServerDomainOrIP ,pduData,m_RetInfoData);
            if (res){
                // 重连OK
                VPLog.logI("Relogin OK");
                break;
            } else {
                VPLog.logI("Relogin Failed err=%d", m_RetInfoData.response);
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } while ((VPUtils.timeGetTime64() - now) < tmLoginLimitTime);
        // Only a timeout clears m_bReconnecting here; on success it stays 1 until onLoginOK clears
        // it.
        if ( !res ) {
            m_bReconnecting  = 0;
            theApp = iMeetingApp.getInstance().getIMainActivity();
            if( theApp != null ) {
                handler = theApp.getLoginResultHandler();
                if (handler != null) {
                    Message msg = handler.obtainMessage(0, MeetingMgr.MESSAGE_LOGIN_FAILED, 1);
                    handler.sendMessage(msg);
                }
            }
        }
        VPLog.logI("< Relogin");
    }


    /**
     * 响度登录的相关信息，向MeetingMgr对象进行赋值
     */
    public void checkLoginInfo(Intent intent) {
        // Does nothing once a server address is set. With start parameters it loads from them;
        // otherwise it reads Login.txt only when the intent's LoginMode extra equals "Login.txt",
        // ignoring case.
        if ((m_ServerDomainOrIP == null) || m_ServerDomainOrIP.isEmpty()) {
            if (!isMeetingDebugLoginMode()) {
                loadLoginInfoFromProperties();
            } else {
                if (intent != null) {
                    String LoginMode = intent.getStringExtra("LoginMode");
                    if (LoginMode != null && (LoginMode.compareToIgnoreCase("Login.txt") == 0)) {
                        loadLoginInfoFromSDFile();
                    }
                }
            }
        }
    }


    /**
    * 对各个对象的内容进行初识化，此处的init，在真正登录前调用
    */
    public void startInital() {

        // Starts every feature manager before the join. The document, class-test and vote managers
        // receive the shared NetObjClientImpl, which onLoginOK later connects.
        VPLog.log("startInital >");

        boolean bLastStarted = m_bStarted;
        m_bStarted = true;

        // leaveMeeting unregisters this receiver.
        iMeetingApp.getInstance().registerDateTimeChangedReceiver();

        // 初始化截屏监控管理器
        ScreenMonitorMgr.getInstance().startInital();

        // 发送短信管理器
        SendSMSMgr.getInstance().startInital();

        // 初始化权限管理器
        PrivilegeMgr.getInstance().startInital();

        // 初始化用户管理器
        UserMgr.getInstance().startInital();

        // 初始化点名管理器
        UserRosterMgr.getInstance().startInital();

        // 初始化用户状态管理器
        UserStatusMgr.getInstance().startInital();

        // 初始化测试控制器
        FastTestMgr.getInstance().startInital();

        // 初始化WebDAV server
        WebDAVServerMgr.getInstance().startInital();


        // 初始化签到
        RollCallMgr.getInstance().startInital();

        // 初始化举手管理器
        HandsUpMgr.getInstance().startInital();

        // 初始化用户列表管理器
        UserListMgr.getInstance().startInital();

        // 初始化选人管理器
        SelectAttendeeMgr.getInstance().startInital();

        // 初始化语音管理器
        AudioMgr.getInstance().startInital();

        // 初始化视频管理器
        VideoMgr.getInstance().startInital();


        // 初始化聊天管理器
        ChatMgr.getInstance().startInital();

        // 初始化提问管理器
        AskQuestionMgr.getInstance().startInital();

        // 初始化同步白板管理器
        DocManger.getInstance().startInital( NetObjClientImpl.getInstance());

        // 初始化同步化刊管理器
        CTestMgr.getInstance().startInital( NetObjClientImpl.getInstance() );

        // 初始化同步投票管理器
        VoteMgr.getInstance().startInital( NetObjClientImpl.getInstance() );

        GiftMgr.getInstance().startInital();

        VPLog.log("startInital <");
    }


    /**
     * 登录成功后的数据初始化
     */
    public void onLoginOK() {
        // Without a server address the connect is ignored, and m_bIsMeetingLogined stays false.
        if ( (m_ServerDomainOrIP == null) || m_ServerDomainOrIP.isEmpty()) {
            VPLog.logW("LoginOK m_ServerDomainOrIP.isEmpty");
            return;
        }

        m_bIsMeetingLogined = true;
        m_bReconnecting = 0;

        VPLog.logI("LoginOK");

        // Cleared here and in leaveMeeting, so each join checks the audio and video permissions
        // afresh.
        PermissionUtil.resetAVPermissionsCheckData();

        // 助手进入会议代码即完成
        if(iMeetingApp.getInstance().isAssistantMode()) {
            // Assistant mode runs a shorter setup and returns: complete the join, report success,
            // connect the net-object client and documents, arm the watchdog and check permissions.
            m_Room.joinMeetingComplete( !m_bIsFirstLogin );
            // 发送登录OK消息，以便Activity显示主界面;
            Handler handler = iMeetingApp.getInstance().getIMainActivity().getLoginResultHandler();
            if( handler != null ) {
                Message msg = handler.obtainMessage(0, MeetingMgr.MESSAGE_LOGIN_OK, 0);
                handler.sendMessage(msg);
            }
            IRoom.ServerConnInfo ServerInfo = new IRoom.ServerConnInfo();
            m_Room.getServerConnInfo(ServerInfo);
            // Connects the shared net-object client to the room's server address on port 9990;
            // both login paths do this.
            NetObjClientImpl.getInstance().init(myUserID(), myWebUserID(), meetingID(), ServerInfo.m_strServerAddr, 9990);

            DocManger.getInstance().onLoginOK();

            // Arms the keepalive watchdog.
            m_dwLastKeepliveTick = 1;

            PermissionUtil.checkMicPermission();

            iMeetingApp.getInstance().checkAvailableDiskSize();//检查磁盘大小，只显示提示

            // TV devices skip the permission prompt. Android M and later ask at runtime; older
            // versions only recheck after one second.
            if(!VPUtils.isTVDevice()) {
                if (PermissionUtil.isAndroidMOrLater()) {
                    PermissionUtil.requestPermissions(iMeetingApp.getInstance().m_pCurrentActivity, false, 123, new PermissionUtil.PermissionCallBack() {

                        @Override
                        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                            PermissionUtil.checkMicPermission();

                            PermissionUtil.checkCameraPermission();
                            if (!PermissionUtil.getCameraPermissionResult() || !PermissionUtil.getMicPermissionResult()) {
                                iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的麦克风和摄像头权限。");
                            }

                        }
                    });
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            PermissionUtil.checkCameraPermission();
                            if (!PermissionUtil.getCameraPermissionResult() || !PermissionUtil.getMicPermissionResult()) {
                                iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的麦克风和摄像头权限。");
                            }
                        }
                    }, 1000);
                }
            }

            return;
        }

        // 使用麦克权限
        PermissionUtil.checkMicPermission();

        // Pads report STATUS_MOBILE_PAD together with STATUS_MOBILE_FLAG, and other devices report
        // STATUS_MOBILE_FLAG alone.
        int mediaStatus = VPUtils.isPadDevice() ? UserStatusMgr.STATUS_MOBILE_PAD | UserStatusMgr.STATUS_MOBILE_FLAG : UserStatusMgr.STATUS_MOBILE_FLAG;
        UserStatusMgr.getInstance().enableMyStatus(mediaStatus);

        m_Room.joinMeetingComplete( !m_bIsFirstLogin );

        // In big and large meetings the user list comes from the server: managers and assisters
        // fetch all users, everyone else one page.
        if( !getInstance().isNormalMeetingMode() ) {
            if( UserMgr.getInstance().isManagerOrAssister() ) {
                UserMgr.getInstance().searchAllUserFromServer();
            }
            else {
                UserMgr.getInstance().searchNextPageUserFromServer();
            }
        }
        //禁言
        AudioMgr.getInstance().denySpeak(myUserID());

        //【12】如果是第一次登录，就清除临时目录
        if(m_bIsFirstLogin) {
            // Temporary files are cleaned only on the first login, never on a reconnect.
            if(VPUtils.isTVDevice()){
                iMeetingApp.getInstance().cleanTmpFilesOnTV();
            } else {
                iMeetingApp.getInstance().cleanAllTmpFilesPost();
            }
        }

        //【14】发送登录提示
        IMainActivity theApp = iMeetingApp.getInstance().getIMainActivity();
        if( theApp != null ) {
            Handler handler;
            handler = theApp.getLoginResultHandler();
            if( handler != null ) {
                Message msg = handler.obtainMessage(0, MeetingMgr.MESSAGE_LOGIN_OK, 0);
                handler.sendMessage(msg);
            }
        }
        //清空聊天区
        if ((m_RetInfoData.intParam2 & 0x1) == 0x1 || (m_RetInfoData.intParam2 & 0x2) == 0x2 || (m_RetInfoData.intParam2 & 0x4) == 0x4) {
            // Reached when any of the low three bits of intParam2 is set; 0x4 clears the chat
            // while 0x8 does not.
            ChatMgr.getInstance().clearAll();
        }

        GiftMgr.getInstance().onLoginOK();

        //【15】登录初始化
        ChatMgr.getInstance().onLoginOK();
        AskQuestionMgr.getInstance().onLoginOK();
        SelectAttendeeMgr.getInstance().onLoginOK();
        // Roll call starts only for managers and assisters.
        if(UserMgr.getInstance().isManagerOrAssister()) {
            RollCallMgr.getInstance().onLoginOK();
        }

        // 强行同步一次窗口
        syncAllFromNet();

        // System info, roster download and the UIType switch run once per meeting, not on
        // reconnects.
        if( m_bIsFirstLogin) {
            // 推送sysinfo信息
            sendSystemInfo();
            VPLog.logI("SendSystemInto");

            if( UserMgr.getInstance().isManagerOrAssister()) {
                UserRosterMgr.getInstance().startDownload();
            }
            // UIType "2" switches to public chat only if attendees have public chat by default.
            String uiType = getStartParam("UIType");
            Integer UIType = VPUtils.atouid(uiType);
            if( UIType == 2 ) {
                if( PrivilegeMgr.getInstance().hasAttendeeDefaultPriv(PrivilegeMgr.PRIV_CHAT_TO_PUB) ) {
                    ChatMgr.getInstance().switchToPublicChat();
                }
            }
        }

        // Run on every login, reconnects included, so the shared client follows the room's current
        // server.
        IRoom.ServerConnInfo ServerInfo = new IRoom.ServerConnInfo();
        m_Room.getServerConnInfo(ServerInfo);
        NetObjClientImpl.getInstance().init(myUserID(), myWebUserID(), meetingID(), ServerInfo.m_strServerAddr, 9990);

        DocManger.getInstance().onLoginOK();

        CTestMgr.getInstance().onLoginOK();
        VoteMgr.getInstance().onLoginOK();

        VideoMgr.getInstance().onLoginOK();
        AudioMgr.getInstance().onLoginOK();

        // Arms the keepalive watchdog for the full path.
        m_dwLastKeepliveTick = 1;

        iMeetingApp.getInstance().checkAvailableDiskSize();//检查磁盘大小，只显示提示
        // One second later, on Android M and later the permission result callback rechecks the
        // microphone, reruns AudioMgr.onLoginOK and passes the results on. Older versions call
        // afterPermissionCheck with null arrays, which skips the reinit branch.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (PermissionUtil.isAndroidMOrLater()) {
                    PermissionUtil.requestPermissions(iMeetingApp.getInstance().m_pCurrentActivity, false, 123, new PermissionUtil.PermissionCallBack() {

                        @Override
                        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                            PermissionUtil.checkMicPermission();
                            AudioMgr.getInstance().onLoginOK();
                            afterPermissionCheck(requestCode, permissions,grantResults);
                        }
                    });
                }else{
                    afterPermissionCheck(0, null,null);
                }
            }
        }, 1000);


        // The low-flow flag from VideoMgr is applied to the AV engine on every login, and a tip is
        // shown when it is on.
        if (VideoMgr.getInstance().getLowFlow()) {
            VideoMgr.getInstance().setAVEngineLowFlowMode(true);
            iMeetingApp.getInstance().showAppTips("当前处于省流模式");
        } else{
            VideoMgr.getInstance().setAVEngineLowFlowMode(false);
        }
    }

    private void afterPermissionCheck(int requestCode, String[] permissions, int[] grantResults) {
        // Video is switched off first, then the install flag follows the camera permission.
        PermissionUtil.checkCameraPermission();
        UserStatusMgr.getInstance().disableMyStatus(UserStatusMgr.STATUS_VIDEO);
        VideoMgr.getInstance().onLoginOKDelay();

        if (PermissionUtil.getCameraPermissionResult()) {
            UserStatusMgr.getInstance().enableMyStatus(UserStatusMgr.STATUS_VIDEO_INSTALL);
        } else {
            UserStatusMgr.getInstance().disableMyStatus(UserStatusMgr.STATUS_VIDEO_INSTALL);
        }

        if(iMeetingApp.getInstance().getMainActivity() != null) {
            // Exact class comparisons, so subclasses of these activities do not get the extra
            // check.
            if (iMeetingApp.getInstance().getMainActivity().getClass() == MainActivityTeacherHD.class) {
                ((MainActivityTeacherHD) iMeetingApp.getInstance().getMainActivity()).checkCameraAndMicPermission();
            } else if (iMeetingApp.getInstance().getMainActivity().getClass() == MainActivityTeacher.class) {
                ((MainActivityTeacher) iMeetingApp.getInstance().getMainActivity()).checkCameraAndMicPermission();
            }
        }

        // Non-TV devices warn whenever camera or microphone permission is missing.
        if(!VPUtils.isTVDevice()){
            if(!PermissionUtil.getCameraPermissionResult() || !PermissionUtil.getMicPermissionResult()){
                iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的麦克风和摄像头权限。");
            }
        }

        // The loop assumes permissions and grantResults have the same length, as the platform
        // callback delivers them.
        boolean needCheckPermission = false;
        if(permissions != null && grantResults != null)
        {
            int length = permissions.length;
            for (int i = 0; i < length; ++i) {
                int result = grantResults[i];
                String permission = permissions[i];
                if(permission != null){
                    // A granted microphone or camera permission means the engine was set up
                    // without it, so it is rebuilt.
                    if(permission.compareToIgnoreCase("android.permission.RECORD_AUDIO") == 0
                            || permission.compareToIgnoreCase("android.permission.CAMERA") == 0)
                    {
                        if (result == PackageManager.PERMISSION_GRANTED) {
                            needCheckPermission = true;
                        }
                    }
                }
            }

            if(needCheckPermission == true)
            {
                // 延迟重新初始化录音与播放
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // One second later: reinitialize the engine, recheck the camera view,
                        // restart audio playback, and reopen the microphone only if the speaker
                        // status is set and the microphone is allowed.
                        m_Room.initAVEngine();
                        IMainActivity theApp = iMeetingApp.getInstance().getIMainActivity();
                        if( theApp != null ) {
                            VideoViewController mAVViewController = theApp.getVideoViewController();
                            if( mAVViewController != null ) {
                                mAVViewController.checkHasCamera();
                            }
                        }
                        // 重新启动播放
                        m_avEngine.StartAudioRender();
                        if( UserStatusMgr.getInstance().hasUserStatus( UserStatusMgr.STATUS_SPEAKER_OPEN ) && PermissionUtil.getMicPermissionResult()) {
                            m_Room.allowSpeak(myUserID());
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Builds one ComputerInfoPDU of named properties and sends it once; onLoginOK calls it on
     * first login only. Properties with no data on this platform are sent as empty strings.
     */
    private void sendSystemInfo() {
        String sysInfo = new String();
        ComputerInfoPDU pdu = new ComputerInfoPDU();
        pdu.dwUserID = myUserID();
        pdu.ullWebUserID = myWebUserID();
        String memoryTotal = "";
        String memoryAvail = "";
        List<String> memInfoArray = VPUtils.getMemoryInfo();
        if (memInfoArray.size() >= 2) {
            // Word 2 of each of the first two memory lines is divided by 1024, so 4194304 becomes
            // "4096". With fewer than two lines both values stay empty.
            memoryTotal = String.format("%d", Integer.valueOf(TfxStr.tfxGetWord(memInfoArray.get(0), 2)).intValue() / 1024);
        }
        pdu.AddProp("MEMORY_TOTAL(MB)", memoryTotal);

        VPLog.logI("MEMORY_TOTAL:%s", memoryTotal);

        if (memInfoArray.size() >= 2) {
            memoryAvail = String.format("%d", Integer.valueOf(TfxStr.tfxGetWord(memInfoArray.get(1),2)).intValue() / 1024);
        }
        pdu.AddProp("MEMORY_AVAIL(MB)", memoryAvail);
        VPLog.logI("MEMORY_AVAIL:%s", memoryAvail);

        String[] cpusInfo = VPUtils.getCpuInfo();

        String freqKHZ = VPUtils.getMaxCpuFreq();

        // Reports the core count and divides the maximum frequency by 1024 for the MHZ figure, so
        // 2016000 gives 1968.
        String strINFO2 = String.format("core *%d，freq %dMHZ", VPUtils.getNumCores(), Integer.valueOf(freqKHZ).intValue() / 1024);
        pdu.AddProp("CPU_CORE_INFO", strINFO2);

        pdu.AddProp("CPU_VENDOR","");
        pdu.AddProp("CPU_IDENTIFIER","");
        pdu.AddProp("CPU_NAME", cpusInfo[0]);

        VPLog.logI("CPU_CORE_INFO:%s", strINFO2);
        VPLog.logI("CPU_NAME:%s", cpusInfo[0]);

        sysInfo = "";
        // android build id 级别
        String[] versions = VPUtils.getVersion();
        // OS info is built as versions[2][versions[3]] versions[1](versions[0]).
        strINFO2 = String.format("%s[%s] %s(%s)", versions[2], versions[3], versions[1], versions[0]);
        sysInfo += strINFO2;
        pdu.AddProp("OS_INFO", sysInfo);
        VPLog.logI("OS_INFO:%s", sysInfo);

        //进程使用内存
        pdu.AddProp("MEMORY_PROCESS_USED(MB)", "");

        // Resolution is added only while an activity is current; otherwise the property is left
        // out.
        BaseActivity currentActivity = iMeetingApp.getInstance().m_pCurrentActivity;

        if(currentActivity != null) {
            int[] screenHeightAndWidth = VPUtils.getRealScreenSize( currentActivity );
            strINFO2 = String.format("%d*%d hasNotch=%b", screenHeightAndWidth[0], screenHeightAndWidth[1], ScreenUtils.hasNotchScreen(currentActivity));
            pdu.AddProp("DISPLAY_RESO", strINFO2);
            VPLog.logI("DISPLAY_RESO:%s",strINFO2);

        }

        pdu.AddProp("IE_VERSION", "");

        // The disk figures are memoryInfo[0] and memoryInfo[1] divided by VPUtils.GBYTES, with
        // integer division.
        long[] memoryInfo = VPUtils.getSDCardMemory();
        strINFO2 = String.format("%d", memoryInfo[0]/VPUtils.GBYTES);
        pdu.AddProp("DISK_INFO", strINFO2);
        VPLog.logI("DISK_INFO:%s",strINFO2);

        strINFO2 = String.format("%d", memoryInfo[1]/VPUtils.GBYTES);
        pdu.AddProp("DISK_AVAIL", strINFO2);
        VPLog.logI("DISK_AVAIL:%s", strINFO2);

        pdu.AddProp("OFFICE_VERSION", "");

        m_Room.sendPDU2(pdu);

    }

    /**
     * 获得其它权限
     * @param BitMap
     */
    public void appModuleAddMyself( int BitMap ) {
        // Requests meeting info from PrivilegeMgr, then starts SyncMgr.
        PrivilegeMgr.getInstance().requestMeetingInfo();


        SyncMgr.getInstance().startInital();
    }

    public boolean isMeetingLogined() {
        return ( m_bIsMeetingLogined );
    }

    /**
     * 读取登录文件
     * @return 读取登录文件成果标识
     */
    public boolean loadLoginInfoFromSDFile() {

        String stringPath = VPUtils.getVPLocalDir("")+"Login.txt";
        File LoginFile = new File(stringPath);
        // A missing file clears m_bHasLoginDotTXTFile and returns false.
        if( LoginFile.isFile() && LoginFile.exists()) {

            try {
                // Global settings are reset before the file's values are applied.
                GlobalSetting.getInstance().myInit();
                InputStreamReader read  = new InputStreamReader(new FileInputStream(LoginFile),"UTF-8");
                BufferedReader bufferedReader = new  BufferedReader(read);
                String line;
                try {
                    // 第一行不使用
                    bufferedReader.readLine();
                    // Any missing required line returns false, with the fields read so far left in
                    // place.
                    line = bufferedReader.readLine();
                    if(null != line){
                        m_ServerDomainOrIP = line.trim();
                    } else {
                        return false;
                    }

                    line = bufferedReader.readLine();
                    if(null != line){
                        m_MyNickName = line.trim();
                    } else {
                        return false;
                    }

                    line = bufferedReader.readLine();
                    if(null != line){
                        // Integer.decode accepts decimal, "0x" hex and a leading-zero octal form,
                        // so "0x10" gives 16.
                        m_MyWebUserID = Integer.decode(line);
                    } else {
                        return false;
                    }

                    line = bufferedReader.readLine();
                    if(null != line){
                        m_MeetingID = Integer.decode(line);
                    } else {
                        return false;
                    }

                    line = bufferedReader.readLine();
                    if(null != line){
                        setMyRole( Short.decode(line) );
                    } else {
                        return false;
                    }


                    //权限转换
                    // IMEETING_STUDENT = 0x2 student
                    // IMEETING_TEACHER = 0x4 presenter
                    if ((m_MyRole != 0x2) && (m_MyRole != 0x4)&&!iMeetingApp.getInstance().isAssistantMode()) {
                        iMeetingApp.getInstance().showAppTips( "当前仅听课，需要上课请用电脑登录！" );
                    }
                    // The role from the file is kept before narrowing so that fillLoginInfo can
                    // report it.
                    m_NotifyWebRole = m_MyRole;

                    // Any role other than 4 becomes 2, the student role.
                    if( m_MyRole != 0x4 ) {
                        // 将权限改为学生
                        setMyRole((short) 0x2);
                    }

                    iMeetingApp.getInstance().setClientWorkMode( iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_IMEETING  );

                    // A role of 4 is kept on pads. On phones it becomes 0x200 in assistant mode,
                    // and the web user id is replaced by one derived from the real id, which
                    // RemoteControlPadMgr keeps.
                    if ( m_NotifyWebRole == 0x4 ) {
                        if( VPUtils.isPadDevice() ) {
                            setMyRole((short) 0x4);
                            iMeetingApp.getInstance().setClientWorkMode( iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_IMEETING  );
                        }
                        else {
                            // 使用Phone模拟
                            setMyRole( (short) 0x200 );
                            iMeetingApp.getInstance().setClientWorkMode( iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_ASSISTANT  );
                            RemoteControlPadMgr.getInstance().setRealWebUserID( m_MyWebUserID );
                            long tempID = RemoteControlPadMgr.createWebUserIDFromRealID( m_MyWebUserID );
                            m_MyWebUserID = tempID;
                        }
                    }
                    else {
                        // A web user id of 0 from the file is replaced with a generated one.
                        if ( m_MyWebUserID == 0 ) {
                            m_MyWebUserID = VPUtils.createWebUserID();
                        }
                        iMeetingApp.getInstance().setClientWorkMode( iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_IMEETING  );
                    }

                    // The client type must be remote education or one-to-one; any other value or a
                    // missing line falls back to remote education.
                    line = bufferedReader.readLine();
                    if(null != line){
                        int clientType = Integer.decode(line);
                        if (clientType == GlobalSetting.CLIENT_TYPE_REMOTE_EDUCATION || clientType == GlobalSetting.CLIENT_TYPE_ONE_TO_ONE) {
                            GlobalSetting.getInstance().m_clientType = clientType;
                        } else {
                            GlobalSetting.getInstance().m_clientType = GlobalSetting.CLIENT_TYPE_REMOTE_EDUCATION;
                        }
                    } else {
                        GlobalSetting.getInstance().m_clientType = GlobalSetting.CLIENT_TYPE_REMOTE_EDUCATION;
                    }

                    m_MyMeetingSubject = "测试会议";

                    // 生成一个随机的个人信息
                    Random rand = new Random();
                    // Unit and class labels get a number from a random draw modulo 3 plus 1, and
                    // the contact field holds the current tick count.
                    String tempInfo = String.format("随机学校%d",Math.abs(rand.nextInt())%3+1);
                    GlobalSetting.getInstance().m_strUnitInfo = tempInfo;
                    tempInfo = String.format("随机班级%d",Math.abs(rand.nextInt())%3+1);
                    GlobalSetting.getInstance().m_strClassInfo = tempInfo;
                    tempInfo = String.format("%d", VPUtils.timeGetTime64());
                    GlobalSetting.getInstance().m_strContactInfo = tempInfo;

                    // Crash reports upload to the login server on port 8086.
                    CrashHandler.getInstance().m_strServerURL = String.format("http://%s:8086/upload_file", m_ServerDomainOrIP );
                    VPLog.logI("CrashUploadURL=%s.", CrashHandler.getInstance().m_strServerURL);

                    // The times id is fixed at 2 for file logins.
                    m_TimesID = 2;

                    DocUtil.Init();
                }catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    bufferedReader.close();
                }
                read.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else { // 没有找到文件
            GlobalSetting.getInstance().m_bHasLoginDotTXTFile = false;
            return false;
        }

        GlobalSetting.getInstance().m_bHasLoginDotTXTFile = true;
        return true;
    }

    //读取数据
    public boolean loadLoginInfoFromProperties()
    {
        // Without start parameters there is nothing to read, so it returns false.
        if( isMeetingDebugLoginMode() ) {
            return false;
        }
        // Any exception turns the result into false, with the fields set before it kept.
        boolean bLoad = true;
        try {
            GlobalSetting.getInstance().myInit();

            m_MeetingStopTime = null;
            m_MeetingStartTime = null;

            // Missing keys read as "" through getStartParam.
            m_ServerDomainOrIP = getStartParam("ServerIP");
            VPLog.logI("ServerIP=%s.", m_ServerDomainOrIP);

            m_MyNickName = getStartParam("NickName");
            VPLog.logI("NickName=%s.", m_MyNickName);

            m_MyMeetingSubject = getStartParam("Meeting-Subject");
            VPLog.logI("MeetingSubject=%s.", m_MyMeetingSubject);

            // In assistant mode the web user id is swapped for one derived from the real id, as in
            // the file loader.
            m_MyWebUserID = VPUtils.atolong(getStartParam("userId"));

            if ( iMeetingApp.getInstance().isAssistantMode() ) {
                // 使用Phone模拟
                RemoteControlPadMgr.getInstance().setRealWebUserID( m_MyWebUserID );
                long tempID = RemoteControlPadMgr.createWebUserIDFromRealID( m_MyWebUserID );
                m_MyWebUserID = tempID;
            }

            VPLog.logI("WebUserID=%d.", m_MyWebUserID);

            m_MeetingID = VPUtils.atouid(getStartParam("MeetId"));
            VPLog.logI("MeetingID=%d.", m_MeetingID);

            // A missing or non-numeric timesId makes Short.valueOf throw, so the method returns
            // false after the fields above are set.
            m_TimesID = Short.valueOf(getStartParam("timesId"));
            VPLog.logI("TimesID=%d.", m_TimesID);


            // listenType maps 0 to role 2, -1 to 8, -2 to 4, -3 to 64, -4 to 128 and -5 to 1024;
            // any other value leaves the role as it was.
            Short listenType = Short.valueOf(getStartParam("listenType"));
            if(listenType == (short)0){
                setMyRole( (short) 2 );
            }else if(listenType == (short)-1){
                setMyRole( (short) 8 );
            }
            else if(listenType == (short) -2){
                setMyRole( (short) 4 );
            }
            else if(listenType == (short) -3){
                setMyRole( (short) 64 );
            }
            else if(listenType == (short) -4){
                setMyRole( (short) 128 );
            }
            else if(listenType == (short) -5){
                setMyRole( (short) 1024 );
            }

            //权限转换
            // IMEETING_STUDENT = 0x2 student
            // IMEETING_TEACHER = 0x4 presenter
            if ((m_MyRole != 0x2) && (m_MyRole != 0x4)&&!iMeetingApp.getInstance().isAssistantMode()) {
                iMeetingApp.getInstance().showAppTips("当前仅听课，需要其他功能请用电脑登录！");
            }

            VPLog.logI("listenType=%d,InitialRole=%d.", listenType, m_MyRole);
            // The mapped role is kept for the join PDU before it is narrowed below.
            m_NotifyWebRole = m_MyRole;

            // Assistant mode always uses role 0x200; otherwise only roles 2 and 4 remain, and
            // anything else becomes 2.
            if(iMeetingApp.getInstance().isAssistantMode()){
                setMyRole( (short) 0x200 );
            } else if( (m_MyRole != 0x2) && (m_MyRole != 0x4)) {
                // 将权限改为学生
                setMyRole((short) 0x2);
            }

            //*******************学生个人信息**************************
            String strStudentExtraInfo = getStartParam("StuSchool");
            VPLog.logI("StuSchool=%s.", strStudentExtraInfo);
            // Here and for most keys below, an empty value or the literal "null" keeps the current
            // setting; StuClass and StuPhone are copied without that check.
            if( !strStudentExtraInfo.equals("") && !strStudentExtraInfo.equalsIgnoreCase("null")  )
                GlobalSetting.getInstance().m_strUnitInfo = strStudentExtraInfo;
            strStudentExtraInfo = getStartParam("StuClass");
            VPLog.logI("StuClass=%s.", strStudentExtraInfo);
            GlobalSetting.getInstance().m_strClassInfo = strStudentExtraInfo;
            strStudentExtraInfo = getStartParam("StuPhone");
            VPLog.logI("StuPhone=%s.", strStudentExtraInfo);
            GlobalSetting.getInstance().m_strContactInfo = strStudentExtraInfo;

            //*******************添加崩溃信息上传**************************
            CrashHandler.getInstance().m_strServerURL = String.format("http://%s:8086/upload_file", m_ServerDomainOrIP);
            VPLog.logI("CrashUploadURL=%s.", CrashHandler.getInstance().m_strServerURL);

            // EastimateTime is in minutes and feeds the late check and the stop-time calculation.
            String strParsedEastimateTime = getStartParam("EastimateTime");
            VPLog.logI("EastimateTime=%s.", strParsedEastimateTime);
            m_EastimateTime = VPUtils.atouid(strParsedEastimateTime);

            // 会议延时信息
            strParsedEastimateTime = getStartParam("Meeting-AddTime","0");
            VPLog.logI("Meeting-AddTime=%s.", strParsedEastimateTime);
            // Added minutes extend the kick-out point in checkMeetingTimeOut.
            m_MeetingAddTime = VPUtils.atouid(strParsedEastimateTime);

            strParsedEastimateTime = getStartParam("Meeting-Subject");
            VPLog.logI("Meeting-Subject=%s.", strParsedEastimateTime);
            if( !strParsedEastimateTime.isEmpty() ) {
                GlobalSetting.getInstance().m_strMeetingName = strParsedEastimateTime;
            }

            strParsedEastimateTime = getStartParam("ProjectName");
            VPLog.logI("ProjectName=%s.", strParsedEastimateTime);
            if( !strParsedEastimateTime.equals("") && !strParsedEastimateTime.equalsIgnoreCase("null")  )
                GlobalSetting.getInstance().m_strProjectName = strParsedEastimateTime;

            strParsedEastimateTime = getStartParam("ClientType");
            VPLog.logI("ClientType=%s.", strParsedEastimateTime);
            // Accepts only the two known client types; others fall back to remote education.
            if( !strParsedEastimateTime.equals("") && !strParsedEastimateTime.equalsIgnoreCase("null")  ) {
                int clientType = VPUtils.atouid(strParsedEastimateTime);
                if (clientType == GlobalSetting.CLIENT_TYPE_REMOTE_EDUCATION || clientType == GlobalSetting.CLIENT_TYPE_ONE_TO_ONE) {
                    GlobalSetting.getInstance().m_clientType = clientType;
                } else {
                    GlobalSetting.getInstance().m_clientType = GlobalSetting.CLIENT_TYPE_REMOTE_EDUCATION;
                }
            }

            // UseMultiServer is read only in one-to-one mode, and any nonzero value enables it.
            if( GlobalSetting.getInstance().isOneToOneMode() ) {
                strParsedEastimateTime = getStartParam("UseMultiServer");
                VPLog.logI("UseMultiServer=%s.", strParsedEastimateTime);
                if( !strParsedEastimateTime.equals("") && !strParsedEastimateTime.equalsIgnoreCase("null")  ) {
                    int UseMultiServer = VPUtils.atouid(strParsedEastimateTime);
                    GlobalSetting.getInstance().m_bUseMultiServer = (UseMultiServer != 0) ? true : false;
                }
            }

            String ShowUserCount = getStartParam("ShowUserCount");
            VPLog.logI("ShowUserCount=%s.", ShowUserCount);
            if( !ShowUserCount.equals("") && !ShowUserCount.equalsIgnoreCase("null")  ) {
                GlobalSetting.getInstance().m_bShowUserCount = VPUtils.atouid(ShowUserCount);
            }

            String SnapUploadURL = getStartParam("SnapUploadURL");
            VPLog.logI("SnapUploadURL=%s.", SnapUploadURL);
            if( !SnapUploadURL.equals("") && !SnapUploadURL.equalsIgnoreCase("null")  ) {
                GlobalSetting.getInstance().m_strSnapUploadURL = SnapUploadURL;
            }
            String SmsTempletURL = getStartParam("SmsTempletURL");
            VPLog.logI("SmsTempletURL=%s.", SmsTempletURL);
            if( !SmsTempletURL.equals("") && !SmsTempletURL.equalsIgnoreCase("null")  ) {
                GlobalSetting.getInstance().m_strSMSTempletURL = SmsTempletURL;
            }
            String UserRosterURL = getStartParam("UserRosterURL");
            VPLog.logI("UserRosterURL=%s.", UserRosterURL);
            if( !UserRosterURL.equals("") && !UserRosterURL.equalsIgnoreCase("null")  ) {
                GlobalSetting.getInstance().m_strUserRosterURL = UserRosterURL;
            }

            String signupCount = getStartParam("signupCount");
            VPLog.logI("signupCount=%s.", signupCount);
            if( !signupCount.equals("") && !signupCount.equalsIgnoreCase("null")  ) {
                GlobalSetting.getInstance().m_dwStudentNumber = VPUtils.atouid(signupCount);
            }

            String EvaluateURL = getStartParam("EvaluateURL");
            VPLog.logI("EvaluateURL=%s.", EvaluateURL);
            if( !EvaluateURL.equals("") && !EvaluateURL.equalsIgnoreCase("null")  ) {
                GlobalSetting.getInstance().m_strEvaluateURL = EvaluateURL;
            }

            String DocURL = getStartParam("DocURL");
            VPLog.logI("DocURL=%s.", DocURL);
            if( !DocURL.equals("") && !DocURL.equalsIgnoreCase("null")  ) {
                GlobalSetting.getInstance().m_strDocURL = DocURL;
            }

            String InviteCode = getStartParam("InviteCode");
            VPLog.logI("InviteCode=%s.", InviteCode);
            if( !InviteCode.equals("") && !InviteCode.equalsIgnoreCase("null")  ) {
                m_InviteCode = InviteCode;
            } else {
                m_InviteCode = "";
            }


            // Makes the gift URL end ready for more query parameters: "gift" becomes "gift?",
            // "gift?x=1" becomes "gift?x=1&", and a URL already ending in "?" or "&" is left as it
            // is.
            String strGiftURL = getStartParam("GiftURL");
            VPLog.logI("GiftURL=%s.", strGiftURL);
            if( !strGiftURL.equals("") && !strGiftURL.equalsIgnoreCase("null") ) {
                int idx1 = strGiftURL.lastIndexOf('?');
                if( idx1 == -1 ) {
                    strGiftURL += "?";
                } else if( idx1 != strGiftURL.length() -1 ) {
                    idx1 = strGiftURL.lastIndexOf('&');
                    if (idx1 != strGiftURL.length() - 1) {
                        strGiftURL += "&";
                    }
                }

                GlobalSetting.getInstance().m_strGiftURL = strGiftURL;
            }

            String strGiftToken = getStartParam("GiftToken");
            // Only whether the token is present is logged, never its value.
            VPLog.logI("GiftToken=%s.", strGiftToken.isEmpty() ? "" : "***");
            if( !strGiftToken.equals("") && !strGiftToken.equalsIgnoreCase("null")) {
                GlobalSetting.getInstance().m_strGiftToken = strGiftToken;
            }

            String strMemberPrivilege = getStartParam("MemberPrivilege");
            VPLog.logI("MemberPrivilege=%s.", strMemberPrivilege);
            if(!strMemberPrivilege.equals("") && !strMemberPrivilege.equalsIgnoreCase("null")) {
                GlobalSetting.getInstance().m_dwMemberPrivilege = VPUtils.atouid(strMemberPrivilege);
            }

            String strClassAutoLock = getStartParam("ClassAutoLock");
            VPLog.logI("ClassAutoLock=%s.", strClassAutoLock);
            if(!strClassAutoLock.equals("") && !strClassAutoLock.equalsIgnoreCase("null")) {
                GlobalSetting.getInstance().m_dwClassAutoLock = VPUtils.atouid(strClassAutoLock);
            }

            String strShowUserCount = getStartParam("ShowUserCount");
            VPLog.logI("ShowUserCount=%s.", strShowUserCount);
            if(!strShowUserCount.equals("") && !strShowUserCount.equalsIgnoreCase("null")) {
                GlobalSetting.getInstance().m_dwShowUserCount = VPUtils.atouid(strShowUserCount);
            }

            // The proxy allocation type falls back to 0 when missing.
            String strProxyAllocType = getStartParam("ProxyAllocType");
            VPLog.logI("ProxyAllocType=%s.", strProxyAllocType);
            if(!strProxyAllocType.equals("") && !strProxyAllocType.equalsIgnoreCase("null")) {
                GlobalSetting.getInstance().m_nProxyAllocType = VPUtils.atouid(strProxyAllocType);
            } else {
                GlobalSetting.getInstance().m_nProxyAllocType = 0;
            }

            // 敏感词
            String strSensitiveWordsURL = getStartParam("SensitiveWordsURL");
            if( !strSensitiveWordsURL.equals("") && !strSensitiveWordsURL.equalsIgnoreCase("null") ) {
                GlobalSetting.getInstance().m_strSensitiveWordsURL = strSensitiveWordsURL;
            }

            DocUtil.Init();

        } catch(Exception e) {
            // Catches every exception from the parsing above.
            VPLog.logW("loadLoginInfoFromProperties err");
            bLoad = false;
        }
        return bLoad;
    }

    public void syncDataViewFromNet(RemoteDocument nRemote) {
        // One-element array used as an out flag by getWindowStatus, so each lookup can tell
        // whether a state was stored.
        boolean[] exist = new boolean[1];
        //先恢复MeetingBar状态，然后再恢复文档工具栏状态
        int MeetingBarSt = SyncMgr.getInstance().getWindowStatus("MeetingBar",exist);
        // The meeting bar is restored before the document toolbar state.
        if (exist[0]) {
            SyncMgr.getInstance().fireOnSetWindowStatus("MeetingBar", MeetingBarSt);
        }
        // With a remote document, D-DOC is forced to 0; otherwise its stored state, if any, is
        // replayed.
        if (nRemote!=null) {
            SyncMgr.getInstance().fireOnSetWindowStatus("D-DOC", 0);
        } else {
            int DocSt = SyncMgr.getInstance().getWindowStatus("D-DOC",exist);
            if (exist[0]) {
                SyncMgr.getInstance().fireOnSetWindowStatus("D-DOC", DocSt);
            }
        }

        // A missing D-FBAR state falls back to 32872 and is always fired.
        int FBarSt = SyncMgr.getInstance().getWindowStatus("D-FBAR",exist);
        if( !exist[0] ) {
            FBarSt = 32872;
        }
        SyncMgr.getInstance().fireOnSetWindowStatus("D-FBAR", FBarSt);

        // D_FSCN is fired even when no state is stored.
        int DScrSt = SyncMgr.getInstance().getWindowStatus("D_FSCN",exist);
        SyncMgr.getInstance().fireOnSetWindowStatus("D_FSCN", DScrSt);

        // Document content syncs after the window states.
        DocManger.getInstance().syncFromNet();
    }

    public void syncAllFromNet() {
        // Replays the stored window states after login so that this client matches the room.
        syncDataViewFromNet(null);

        boolean[] exist = new boolean[1];
        int SyncVideoSt = SyncMgr.getInstance().getWindowStatus("Sync2Video",exist);
        // For these three video keys a status of 1000 is not replayed.
        if (SyncVideoSt != 1000) {
            SyncMgr.getInstance().fireOnSetWindowStatus("Sync2Video", SyncVideoSt);
        }
        int VideoMode = SyncMgr.getInstance().getWindowStatus("VM_SYNC",exist);
        if (VideoMode != 1000) {
            SyncMgr.getInstance().fireOnSetWindowStatus("VM_SYNC", VideoMode);
        }

        int VideoScaleMode = SyncMgr.getInstance().getWindowStatus("SyncVideoScaleMode",exist);
        if (VideoScaleMode != 1000) {
            SyncMgr.getInstance().fireOnSetWindowStatus("SyncVideoScaleMode", VideoScaleMode);
        }
        VideoMgr.getInstance().syncVideoModeRecv();
        VideoMgr.getInstance().syncVideoMaxRecv();
        VideoMgr.getInstance().sync2VideoRecv();

        // 强行触发一次用户权限更新
        SyncMgr.getInstance().fireOnUserPrivilegeChange(myUserID());
    }

    /**
     * 设置会议参数
     * @param prop
     */
    public void setMeetingStartParam(Properties prop) {
        // Every key and value is logged. Cached times are not reset here;
        // loadLoginInfoFromProperties does that.
        m_MeetingStartParam = prop;
        if (m_MeetingStartParam != null) {
            Set<Object> keys = m_MeetingStartParam.keySet();
            for(Object k : keys)
            {
                Object v = m_MeetingStartParam.get(k);
                VPLog.logI("%s : %s", k.toString(),v.toString());
            }
        }
    }

    public void tagResponseTime(){
        // Clearing the parsed web time makes the next getWebServerTime parse MeetCurrTime again
        // against this new reference point.
        m_WebServerTime = 0;
        m_ServerTimeResponseTime= System.nanoTime()/1000/1000;
    }
    /**
     * 获取后台服务器的当前时间，服务器在前台获取成功后，存储到参数m_MeetingStartParam中
     * @return 返回获取时间成功的日期
     */
    public Date getWebServerTime() {
        // Debug mode, or no reference point, uses the device clock.
        if( isMeetingDebugLoginMode() || 0 == m_ServerTimeResponseTime) {
            // 当前是会议调试模式，为了提高效率，则直接使用系统时间
            return new Date( System.currentTimeMillis() );
        }

        // 计算从从进入当前会议以来服务器的时间的毫秒数
        if( m_WebServerTime == 0 && m_ServerTimeResponseTime != 0) {
            // Parsed once per reference point. Input is cut to 23 characters, the length of the
            // millisecond pattern, then tried against that pattern and against the seconds-only
            // pattern.
            String strWebStartTime = getStartParam("MeetCurrTime");
            if(strWebStartTime.length()>23){strWebStartTime = strWebStartTime.substring(0,23);}

            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date=null;
            try {
                date = sdf.parse(strWebStartTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(date==null){
                try {
                    date = sdf2.parse(strWebStartTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // If neither pattern matches, the reference point is dropped, so later calls use the
            // device clock without parsing again.
            if (date != null) {
                m_WebServerTime = date.getTime();
            } else {
                // 如果时间格式不对也不用记录时间了
                m_ServerTimeResponseTime= 0;
            }
        }

        // 返回一个以服务器为基准的日期
        if( m_ServerTimeResponseTime != 0 && m_WebServerTime != 0 ) {
            // For example, if MeetCurrTime parses to T and 90,000 monotonic milliseconds have
            // passed since tagResponseTime, the result is T + 90000.
            return new Date( m_WebServerTime + System.nanoTime() / 1000 / 1000
                    - m_ServerTimeResponseTime);
        } else {
            return new Date( System.currentTimeMillis() );
        }
    }

    // 从VPWebLoginMgr管理类获取服务器时间
    public Date getWebServerTimeNew()
    {
        // Delegates to VPWebLoginMgr.
        return VPWebLoginMgr.getInstance().getWebServerTime();
    }

    public Date getServerTime() {
        // Falls back to the device clock without a room.
        if( m_Room == null )
            return new Date( System.currentTimeMillis() );

        return m_Room.getServerTime();
    }

    public int getServerTime2() {
        // Server time in whole seconds, truncated to an int; used as the behaviour timestamp.
        return Long.valueOf(MeetingMgr.getInstance().getServerTime().getTime()/1000).intValue();
    }

    public Date getMeetingStopTime() {

        // Returns null in debug mode, so callers need to check for null there.
        if( isMeetingDebugLoginMode() ) {
            // 当前是会议调试模式，为了提高效率，则返回null日期
            return null;
        }

        // Cached until onServerNotifyPDU, loadLoginInfoFromProperties or leaveMeeting clears it.
        if ( m_MeetingStopTime == null ) {
            String strWebStartTime = getStartParam("MeetStartTime");
            if(strWebStartTime.length()>23){strWebStartTime = strWebStartTime.substring(0,23);}
            // Stop time is the start plus EastimateTime minutes. For example, start S and "90"
            // give S + 5,400,000 ms.
            Long dwMeetingEastimateMinute = VPUtils.atolong(getStartParam("EastimateTime"));
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date=null;
            try {
                date = sdf.parse(strWebStartTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(date==null){
                try {
                    date = sdf2.parse(strWebStartTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


            // An unparseable start falls back to the current device time.
            if ( date == null ) {
                date = new Date( System.currentTimeMillis() );
            }

            if ( date != null ) {
                Long millisecond = date.getTime();
                millisecond += (dwMeetingEastimateMinute * 60 * 1000);
                m_MeetingStopTime = new Date( millisecond );
            }
            VPLog.log("m_MeetingStopTime=%s", m_MeetingStopTime.toString());
        }

        return m_MeetingStopTime;
    }

    public Date getMeetingStartTime() {

        if( isMeetingDebugLoginMode() ) {
            // 当前是会议调试模式，则返回null日期
            return null;
        }

        // Parsed the same way as in getMeetingStopTime and cached until one of the same clears.
        if ( m_MeetingStartTime == null ) {
            String strWebStartTime = getStartParam("MeetStartTime");
            if(strWebStartTime.length()>23){strWebStartTime = strWebStartTime.substring(0,23);}
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date=null;
            try {
                date = sdf.parse(strWebStartTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(date==null){
                try {
                    date = sdf2.parse(strWebStartTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // An unparseable start becomes the current device time, so schedule checks then count
            // from now.
            if ( date == null ) {
                date = new Date( System.currentTimeMillis() );
            }

            if ( date != null ) {
                m_MeetingStartTime = date;
            }
            VPLog.log("m_MeetingStartTime=%s", m_MeetingStartTime.toString());
        }

        return m_MeetingStartTime;
    }

    // 从服务器得到webdav URL
    public void  getWebdavSvr(int dwDelayTimes) {
        // A new Timer is made per call, and its task runs on the timer thread, not the UI thread,
        // after dwDelayTimes seconds (0 runs at once).
        Timer timer = new Timer();
        timer.schedule(new TimerTask(){
            public void run() {
                IRoom.RetInfo ri = new IRoom.RetInfo();
                // A failed query or a nonzero response leaves the current WebDAV settings
                // unchanged.
                if (!m_Room.getWebDAVServer(new HashSet<Integer>(), ri))
                    return;
                if (ri.response == 0)
                {
                    String strParamString = ri.strParam;
                    WebDAVServerMgr.getInstance().setWebDAVPara(strParamString);
                }
            }
        }, dwDelayTimes * 1000 );
    }

    public  boolean isFirstLogin() {
        return m_bIsFirstLogin;
    }


    protected void onNotifyKeepAliveData( ByteBuffer body) {

        NOTIFYKeepAliveDataPDU pdu = new NOTIFYKeepAliveDataPDU();
        pdu.decode( body );

        // Keepalive answers for other user ids are ignored.
        if ( pdu.dwUserID != myUserID() ) {
            VPLog.logW("PDU.dwUserID(%d) != MyUserID()",pdu.dwUserID);
            return;//增加安全措施 只处理满足
        }
        // Detailed keepalive logging happens only for file-based logins.
        if( GlobalSetting.getInstance().m_bHasLoginDotTXTFile ) {
            VPLog.logI("Recv dwResult=%d",pdu.dwResult );
        }

        // Any result except 12 resets the watchdog to 1: a count of 25 drops back to 1, giving
        // another 30 steps before a relogin.
        if( pdu.dwResult != 12 ) {
            m_dwLastKeepliveTick = 1;
        }
    }


    //发送消息
    protected void onSendUserMessage(ByteBuffer body) {
        SendUserMessagePDU pdu = new SendUserMessagePDU();
        pdu.decode(body);

        // Handles the first key that matches the kick-out command or the assist response, then
        // stops.
        Set<Map.Entry<String,String>> set = pdu.PropMap.entrySet();
        for(Map.Entry<String,String> entry:set) {
            String szProp = entry.getKey();
            if(szProp.compareToIgnoreCase(SendUserMessagePDU.CMDKICKOUT) == 0) {
                iMeetingApp.getInstance().kickout(1);
                break;
            }
            else if(szProp.compareToIgnoreCase(SendUserMessagePDU.CMDASSIST_RESPONSE) == 0) {
                RemoteControlPadMgr.getInstance().onHostNotify( entry.getValue() );
                break;
            }
        }
    }

    public int getWRFPlayingUserID() {
        return m_WRFPlayingUserID;
    }
    public int getWRFPlayingUserIDForViewOnly() {
        // Returns the id only when this client is the one playing; otherwise 0.
        if( m_WRFPlayingUserID == myUserID() ) {
            return m_WRFPlayingUserID;
        }
        return 0;
    }

    public void onTimer( int tick ) {
        // Only ticks of 1000 do anything, and each one is a step of m_dwCounterForStat.
        if( tick == 1000 ) {
            m_dwCounterForStat++;
            // Assistant mode sends no student status.
            if(!iMeetingApp.getInstance().isAssistantMode()) {
                // 助手模式不需要发送学生信息
                sendStudentInfoForClass();
            }

            // The watchdog and the schedule check run on every step; the speed and behaviour jobs
            // run on every fifth and tenth step.
            checkRoomServerFailed();
            checkMeetingTimeOut();

            // 统计网速
            if ( (m_dwCounterForStat % 5) == 0 ) {
                // Sampling every fifth step keeps the gap above the 500 ms floor and below the 20
                // s reset inside the speed getters.
                getUploadSpeed();
                getDownloadSpeed();
            }

            // 发送客户端行为数据
            if ( (m_dwCounterForStat % 10) == 0 ) {
                // Behaviour records are flushed every tenth step.
                sendVPActionData();
            }
        }
    }


    private void checkMeetingTimeOut() {
        // Debug logins and meetings without an estimated length are never timed out.
        if( isMeetingDebugLoginMode() || 0 == VPUtils.atouid(getStartParam("EastimateTime")) ) {
            // 调试模式不检查超时
            return;
        }
        Date meetingStopTime = MeetingMgr.getInstance().getMeetingStopTime();
        Date NowServerTime = MeetingMgr.getInstance().getWebServerTime();
        Long StopTime = meetingStopTime.getTime();
        // Milliseconds until the scheduled stop; a negative value means the stop time has passed.
        Long TimetoStop = StopTime - NowServerTime.getTime();

        if ( TimetoStop < 0 ) {
            long nAddTime = 0;
            // Added minutes give a grace period: with stop S and 10 added minutes, the client is
            // kicked (code 4) once server time is past S + 600,000 ms.
            nAddTime = m_MeetingAddTime*60*1000;

            if ( TimetoStop + nAddTime < 0 ) {

                VPLog.logI("- strWebStartTime=%s strMeetingEastimateTime=%s", MeetingMgr.getInstance().getStartParam("MeetStartTime"), MeetingMgr.getInstance().getStartParam("EastimateTime"));
                VPLog.logI("- NowServerTime=%s StopTime=%s TimetoStop=%d nAddTime=%d", NowServerTime.toLocaleString(), meetingStopTime.toLocaleString(), TimetoStop, nAddTime);

                // 强制退出会议
                iMeetingApp.getInstance().kickout( 4 );
            }
        }
    }


    // 在KeepAlive的时候对服务器状态进行检测，30秒没收到数据就重新登录
    private boolean checkRoomServerFailed() {
        // A stopped watchdog (0) does not count.
        if ( m_dwLastKeepliveTick != 0 ) {
            m_dwLastKeepliveTick++;
        }

        // Starting from 1, thirty steps without a keepalive reach 31, the first value over the
        // limit.
        if ( m_dwLastKeepliveTick > 30 ) {
            VPLog.logW("Keeplive timeout Relogin.");
            m_dwLastKeepliveTick = 0;
            // The watchdog is reset either way, but a relogin is posted only when none is pending
            // or running.
            if( m_bPostRelogin == 0 ) {
                m_bPostRelogin = 1;
                VPLog.logI("PostRelogin");
                m_Room.postRelogin();
            }
            return true;
        }

        return false;
    }


    /**
     * 向服务器更新学生状态信息。
     */
    private void sendStudentInfoForClass() {
        // Runs every third step. Outside the scheduled window it reports status 0; inside it
        // reports 1 when the app is active and 2 otherwise.
        if( (m_dwCounterForStat % 3) == 0 ) {
            Date NowServerTime = MeetingMgr.getInstance().getWebServerTime();
            Date dateMeetingStartTime = MeetingMgr.getInstance().getMeetingStartTime();
            Date dateMeetingStopTime = MeetingMgr.getInstance().getMeetingStopTime();

            // In debug mode the start and stop times are null, so the window check is skipped and
            // the active state is sent.
            if( NowServerTime != null && dateMeetingStartTime != null && dateMeetingStopTime != null
                    && (NowServerTime.before(dateMeetingStartTime) || NowServerTime.after(dateMeetingStopTime)))
            {
                // 不在上课时间内
                if( m_Room != null ) {
                    m_Room.setClientStatus((byte) 0);
                }
                return;
            }

            boolean bActive = iMeetingApp.getInstance().isAppActive();
            if( m_Room != null ) {
                m_Room.setClientStatus( (byte)(bActive ? 1 : 2));
            }
        }
    }

    /**
     * 离开会议
     */
    public void leaveMeeting() {
        VPLog.log("leaveMeeting");


        // Unregisters the receiver that startInital registered.
        iMeetingApp.getInstance().unRegisterDateTimeChangedReceiver();

        // The watchdog is stopped first, so no relogin is posted while the managers shut down.
        m_dwLastKeepliveTick = 0;

        iMeetingApp.getInstance().setIsInMeeting(false);

        PermissionUtil.resetAVPermissionsCheckData();

        // Assistant mode started fewer media and feature managers, so only the shared ones below
        // are shut down for it.
        if ( !iMeetingApp.getInstance().isAssistantMode() ) {
            // 通知大家我退出会议了
            SyncMgr.getInstance().broadMessage(SyncMgr.BWM_CHAT_VOICEEND,0,0L ,null);

            // 关闭录音
            AudioMgr.getInstance().leaveMeeting();

            // 关闭摄像头
            VideoMgr.getInstance().leaveMeeting();

            // 注销截屏监控触发事件，并销毁监听对象
            ScreenMonitorMgr.getInstance().leaveMeeting();

            // 注销发送短信触发事件，并销毁监听对象
            SendSMSMgr.getInstance().leaveMeeting();

            // 注销用户状态管理器
            UserStatusMgr.getInstance().leaveMeeting();
            FastTestMgr.getInstance().leaveMeeting();
            GiftMgr.getInstance().leaveMeeting();
            ChatMgr.getInstance().leaveMeeting();
            AskQuestionMgr.getInstance().leaveMeeting();
            CTestMgr.getInstance().leaveMeeting();

            //注销WebDAV server
            WebDAVServerMgr.getInstance().leaveMeeting();

            // 注销桌面分享
            DesktopShareMgr.getInstance().leaveMeeting();

            VoteMgr.getInstance().leaveMeeting();

            VPSoundEffectPlayerMgr.getInstance().leaveMeeting();
        }

        // SyncMgr, documents, privileges, users and the list managers are shut down in both modes.
        SyncMgr.getInstance().leaveMeeting();

        DocManger.getInstance().leaveMeeting();

        // 注销权限
        PrivilegeMgr.getInstance().leaveMeeting();

        // 注销用户管理器
        UserMgr.getInstance().leaveMeeting();

        // 注销点名管理器
        UserRosterMgr.getInstance().leaveMeeting();


        // 注销签到管理器
        RollCallMgr.getInstance().leaveMeeting();



        // 注销举手窗口管理
        HandsUpMgr.getInstance().leaveMeeting();

        // 注销用户列表管理器
        UserListMgr.getInstance().leaveMeeting();

        // 注销选人管理器
        SelectAttendeeMgr.getInstance().leaveMeeting();

        MaskViewMgr.getInstance().hideAllLayer();

        // Resets all meeting state so that the next checkLoginInfo loads fresh values; the detail
        // snapshot is kept.
        m_bStarted = false;

        m_MeetingID = 0;
        m_ServerDomainOrIP = "";
        m_MyWebUserID = 0;
        setMyRole( (short)0 );
        m_NotifyWebRole = 0;
        m_TimesID = 0;
        m_MyMeetingSubject = "";
        m_MyNickName = "";

        m_LastDownloadSpeedTime = 0;
        m_LastUploadSpeedTime = 0;
        m_LastDownloadBytes = 0;
        m_LastUploadBytes = 0;
        m_DownloadSpeed = 0;
        m_UploadSpeed = 0;
        // Queued behaviour records that were not yet sent are dropped.
        m_VPActionDataArry.clear();
        m_MeetingAddTime = 0;
        m_MyUserID = 0;
        m_MeetingMode = 0;
        m_bIsMeetingLogined = false;
        m_bIsFirstLogin = true;
        m_MeetingStopTime = null;
        m_MeetingStartTime = null;

        m_dwCounterForStat = 0;
        m_dwLastKeepliveTick = 0;

        // The room leaves first and is released last, after all managers have stopped using it.
        m_Room.leaveMeeting();

        m_Room.release();

    }

    /**
     * 弹出警告对话框
     */
    public void alertWarning( String strMsg ) {
        iMeetingApp.getInstance().alertWarning( strMsg );
    }


    protected void onEndMeeting() {
        // Kicks out with code 5.
        VPLog.logI("- OnEndMeeting() HOST end the meeting ");
        // 强制退出会议
        iMeetingApp.getInstance().kickout( 5 );
    }

    protected void onWebDAVNotify( ByteBuffer body) {
        WebDAVServerNotifyPDU pdu = new WebDAVServerNotifyPDU();
        pdu.decode( body );
        boolean bResetWebPath = false;
        // Type 1 switches servers only when the stopped server is the current one; type 2 switches
        // only if the current server is unavailable. Either way, getWebdavSvr waits m_dwDelayTime
        // seconds before fetching.
        if( pdu.m_wType == 1 ) {
            int dwSvrID = WebDAVServerMgr.getInstance().getServerID();
            if( (int)pdu.m_dwServerID == dwSvrID ) {
                // 服务器停止，需要请求另外一个服务器
                WebDAVServerMgr.getInstance().enbleWebDAVServer(false);
                // 请求备用服务器
                bResetWebPath = true;
            }
        }
        else if( pdu.m_wType == 2 ) {
            // 需要请求备用服务器
            bResetWebPath = !WebDAVServerMgr.getInstance().isServerAvailable();
        }
        else {
            VPLog.logW("- onWebDAVNotify() CMD_WEBDAVSERVER_NOTIFY_PDU Unknow PDU Type wType=%d dwSvrID=%d dwDelayTime=%d", pdu.m_wType, pdu.m_dwServerID, pdu.m_dwDelayTime);
        }

        if( bResetWebPath ) getWebdavSvr( pdu.m_dwDelayTime );
        VPLog.logI("- onWebDAVNotify() wType=%d dwSvrID=%d dwDelayTime=%d", pdu.m_wType, pdu.m_dwServerID, pdu.m_dwDelayTime);
    }

    protected void onLogin2ClientNotify( ByteBuffer body) {
        boolean bResetWebPath = false;
        int dwDelayTime = 0;

        Login2ClientNotifyPDU pdu = new Login2ClientNotifyPDU();
        pdu.decode(body);

        // Same decisions as onWebDAVNotify, but the server id and delay come as "sid" and "dtime"
        // strings. A missing "sid" leaves 0 for the id comparison, and a missing "dtime" means no
        // delay.
        if (pdu.m_wType == 1) {
            int svrid = 0;

            String uistr;

            uistr = pdu.m_NotifyInfo.get("sid");
            if (uistr != null) {
                svrid = VPUtils.atouid(uistr);
            }

            uistr = pdu.m_NotifyInfo.get("dtime");
            if (uistr != null) {
                dwDelayTime = VPUtils.atouid(uistr);
            }

            int dwSvrID = WebDAVServerMgr.getInstance().getServerID();
            if (svrid == dwSvrID) {
                // 服务器停止，需要请求另外一个服务器
                WebDAVServerMgr.getInstance().enbleWebDAVServer(false);
                // 请求备用服务器
                bResetWebPath = true;
            }
        } else if (pdu.m_wType == 2) {
            String uistr;

            uistr = pdu.m_NotifyInfo.get("sid");
            if (uistr != null) {
                int svrid = VPUtils.atouid(uistr);
            }

            uistr = pdu.m_NotifyInfo.get("dtime");
            if (uistr != null) {
                dwDelayTime = VPUtils.atouid(uistr);
            }

            // 需要请求备用服务器
            bResetWebPath = !WebDAVServerMgr.getInstance().isServerAvailable();
        } else {
            VPLog.logW("- onLogin2ClientNotify() CMD_LOGIN2CLIENT_NOTIFY_PDU Unknow PDU Type wType=%d", pdu.m_wType);
        }

        if (bResetWebPath) getWebdavSvr(dwDelayTime);
        VPLog.logI("- onLogin2ClientNotify() wType=%d", pdu.m_wType);

    }


    protected void onCallPresenter( ByteBuffer body) {
        // Only managers see the presenter's attention message; other roles ignore it.
        if ( !UserMgr.getInstance().isManager() ) {
            return ;
        }

        VPLog.logI("- onCallPresenter ");
        CallPresenterPDU pdu = new CallPresenterPDU();
        pdu.decode( body );

        // Needs the main activity as the dialog context. It runs on the PDU handler's looper.
        new AlertDialog.Builder(iMeetingApp.getInstance().getMainActivity())
                .setTitle("助教提醒")
                .setMessage(pdu.m_szAttentionMsg)
                .setPositiveButton("确定", null)
                .show();
    }


    protected void onCallHost( ByteBuffer body) {
        // Only managers react to a host call.
        if ( !UserMgr.getInstance().isManager() ) {
            return ; // 收到的主讲消息不是当前角色
        }
        VPLog.logI("- onCallHost ");
        new AlertDialog.Builder(iMeetingApp.getInstance().getMainActivity())
                .setTitle("主讲呼叫")
                .setMessage("主讲需要协助！")
                .setPositiveButton("确定", null)
                .show();
    }

    protected void onLogFile( ByteBuffer body ) {
        LogFilePDU pdu = new LogFilePDU();
        pdu.decode( body );
        // Command 0 asks for the log file list and 2 for a zipped upload; other commands are
        // ignored.
        switch(pdu.m_byCommandID) {
            case 0:
                onNeedLogFileList( pdu );
                break;
            case 2:
                onNeedLogFileZip(pdu);
                break;
            default:
                break;
        };
    }

    protected void onNeedLogFileList( LogFilePDU pduIn ) {
        Map<File, Byte> Files = getLogFiles();
        // No log files, or an unlistable directory, means no reply.
        if( Files == null || Files.size() < 1 ) {
            return;
        }
        // Pages of ten: the total is (n + 9) / 10, so 23 files give 3 PDUs with indexes 1, 2 and 3
        // holding 10, 10 and 3 entries.
        short dwLogFileCount = (short) ((Files.size() + 9)/10);
        //发送回应
        LogFilePDU pdu = new LogFilePDU();
        pdu.m_wPduTotalNumber = dwLogFileCount;
        pdu.m_byCommandID = 1;
        pdu.m_dwSourceUserID = myUserID();
        pdu.m_dwTargetUserID = pduIn.m_dwSourceUserID;
        pdu.m_wTransactionID = pduIn.m_wTransactionID;


        // One PDU object is reused; its file list is cleared before each page, and the transaction
        // id is echoed back.
        Iterator<Map.Entry<File, Byte>> iterator = Files.entrySet().iterator();
        int i = 1;
        while(iterator.hasNext()) {
            pdu.m_byPDUIndex = (byte)i;
            pdu.m_LogFile.clear();
            for( int j = 0; j< 10; j++ ) {

                Map.Entry<File, Byte> entry = iterator.next();
                File bf = entry.getKey();
                Byte fDir = entry.getValue();
                LogFilePDU.LogInfo logInfo = new LogFilePDU.LogInfo();
                logInfo.lCreateTime = bf.lastModified() / 1000;
                logInfo.dwLogFileSize = (int) bf.length();
                logInfo.byLogFileDir = fDir;
                // Files from the log folder are named "log\" plus the file name; dump files use
                // the last segment of their parent path instead.
                if(logInfo.byLogFileDir == 0) {
                    logInfo.strLogFileName = "log\\"+ bf.getName();
                }
                else {
                    String st = bf.getParent();
                    String[] strArray = st.split("/");
                    if(strArray.length > 0) {
                        logInfo.strLogFileName = strArray[strArray.length-1] + "\\"+ bf.getName();
                    }
                }


                pdu.m_LogFile.add(logInfo);
                if (!iterator.hasNext()) {
                    break;
                }
            }

            // 发送PDU...
            m_Room.forwardByCommand(pdu, pduIn.m_dwSourceUserID, false);
            i++;
        }
    }

    protected void onNeedLogFileZip( LogFilePDU pdu ) {
        WebDAVServerMgr.getInstance().pushLogFileZipToNet(pdu);
    }

    protected Map<File, Byte> getLogFiles() {
        try {
            // Tag 0 marks files from the log folder and tag 1 files from the dump folder.
            Map<File, Byte> Files = new HashMap<File, Byte>();
            File bf = new File( VPUtils.getVPLocalDir("log") );
            File[] fa = bf.listFiles();
            if ( fa == null ) {
                return null;
            }
            for (File f : fa) {//遍历目录下文件
                // Only regular .log files count, matched without regard to case. A name whose only
                // dot is the first character, such as ".log", is skipped.
                if ( f.isFile() ) {
                    String fileName = f.getName();
                    int index = fileName.lastIndexOf(".");
                    if ( index > 0) {
                        String strEnd = fileName.substring(index, fileName.length());
                        //扩展名一致
                        if (strEnd.equalsIgnoreCase(".log")) {
                            Files.put(f, (byte)0);
                        }
                    }
                }
            }

            // 如果崩溃日志存在也一起找来发走
            bf = new File( VPUtils.getVPLocalDir("dump") );
            // If the dump folder cannot be listed, the log files found so far are returned.
            fa = bf.listFiles();
            if ( fa == null ) {
                return Files;
            }
            for (File f : fa) {//遍历目录下文件
                String fileName = f.getName();
                int index = fileName.lastIndexOf(".");
                if ( index > 0) {
                    String strEnd = fileName.substring(index, fileName.length());
                    //扩展名一致
                    if (strEnd.equalsIgnoreCase(".log")) {
                        Files.put(f, (byte)1);
                    }
                }
            }
            return Files;
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取时时音视频重连次数
     */
    public int getAVReconnectTimes() {
        int nCount = 0;
        nCount = m_Room.getAVReconnectTimes();
        return nCount;
    }


    /**
     * 获取时时音视频丢包率
     */
    public double getAVLostPacketsRate() {
        double dwCount = 0;
        dwCount = m_Room.getAVLostPacketsRate();
        return dwCount;
    }


    public int getDownloadSpeed() {
        // Returns kilobits per second: bytes × 1000 / ms / 1024 × 8 with integer division. For
        // example, 600,000 bytes over 1,000 ms gives 585 × 8 = 4680.
        long currentBytes = m_Room.getInTraffic();

        long currentTime = VPUtils.timeGetTime64(); // 单位ms是为了使得计算结果精度更高
        long lTimeDiffMS = currentTime - m_LastDownloadSpeedTime;
        // A gap outside 0–20,000 ms, as on the first call, only resets the baseline and returns 0.
        if (lTimeDiffMS > 0 && lTimeDiffMS < 20 * 1000) {
            // Within 500 ms the last rate is returned, and the baseline is not moved.
            if (lTimeDiffMS <= 500) {
                //小于500ms，不更新下载速度，返回上一次计算结果，避免波动太大
                return m_DownloadSpeed;
            }

            // A byte counter that goes down counts as zero bytes.
            long lBytesWritten = currentBytes - m_LastDownloadBytes;
            if (lBytesWritten < 0) {
                lBytesWritten = 0;
            }

            m_LastDownloadSpeedTime = currentTime;
            m_LastDownloadBytes = currentBytes;
            m_DownloadSpeed = (int)(lBytesWritten * 1000 / lTimeDiffMS / 1024 * 8) ;
            return m_DownloadSpeed;
        } else {
            m_LastDownloadSpeedTime = currentTime;
            m_LastDownloadBytes = currentBytes;
            return 0;
        }
    }

    public int getUploadSpeed() {
        // Same sampling rules and units as getDownloadSpeed, using outbound traffic.
        long currentBytes = m_Room.getOutTraffic();

        long currentTime = VPUtils.timeGetTime64(); // 单位ms是为了使得计算结果精度更高
        long lTimeDiffMS = currentTime - m_LastUploadSpeedTime;
        if (lTimeDiffMS > 0 && lTimeDiffMS < 20 * 1000) {
            if (lTimeDiffMS <= 500) {
                //小于500ms，不更新上传速度，返回上一次计算结果，避免波动太大
                return m_UploadSpeed;
            }

            long lBytesWritten = currentBytes - m_LastUploadBytes;
            if (lBytesWritten < 0) {
                lBytesWritten = 0;
            }

            m_LastUploadSpeedTime = currentTime;
            m_LastUploadBytes = currentBytes;
            m_UploadSpeed = (int)(lBytesWritten * 1000 / lTimeDiffMS / 1024 * 8) ;
            return m_UploadSpeed;
        } else {
            m_LastUploadSpeedTime = currentTime;
            m_LastUploadBytes = currentBytes;
            return 0;
        }
    }

    public String getDeclareText(){
        // The stored text has a header before the first '&' and the content after it. The header's
        // '#'-separated fields include the index of the lesson the notice belongs to.
        String strInfo = SyncMgr.getInstance().getWindowAddParam("DeclareText");
        if(strInfo.isEmpty()){
            return "";
        }
        int nIndex = strInfo.indexOf("&", 0);
        if(nIndex == -1)
            return "";

        String strTimeInfo = TfxStr.tfxGetParm(strInfo, "&", 1);
        String strIndex = TfxStr.tfxGetParm(strTimeInfo, "#", 1);
        String strPassWord = TfxStr.tfxGetParm(strTimeInfo, "#", 2);
        String strContent = strInfo.substring(nIndex + 1);
        // The content is shown when no times id is set (0) or when it equals the index; otherwise
        // the result is "".
        int nStartIndex = Integer.parseInt(strIndex);
        // 通告只显示在对应的一场课中
        if(m_TimesID == 0 || m_TimesID == nStartIndex)
            return strContent;
        else
            return "";
    }

    public void doExit() {
        if(iMeetingApp.getInstance().getIMainActivity()!= null) {
            iMeetingApp.getInstance().getIMainActivity().onExit();
        }
    }


    // 判断当前时间是否为预约会议召开的时间
    public boolean IsInMeetingScheduleTime(){


        // Debug logins and meetings without an estimated length count as always in schedule.
        if(isMeetingDebugLoginMode() || 0 == VPUtils.atouid(getStartParam("EastimateTime"))){
            return true;
        }

        Date NowServerTime = MeetingMgr.getInstance().getWebServerTime();
        Date dateMeetingStartTime = MeetingMgr.getInstance().getMeetingStartTime();
        Date dateMeetingStopTime = MeetingMgr.getInstance().getMeetingStopTime();

        // The window includes both ends: a time equal to the start or the stop counts as inside.
        if ( NowServerTime.before(dateMeetingStartTime) ) {
            // 课堂未开始
            return false;
        }
        else {
            if(NowServerTime.after(dateMeetingStopTime)){
                // 课堂已结束
                return false;
            } else {
                return true;
            }
        }
    }

    public void callHost(){

        //查询一下是否有助教
        if(UserMgr.getInstance().getHostUserID() == 0) {
            // Without a host there is only a tip, and nothing is sent.
            iMeetingApp.getInstance().showAppTips("当前无助教");
            return;
        }
        CallHostPDU pdu1 = new CallHostPDU();
        // The call goes only to the host, and only while logged in.
        if(MeetingMgr.getInstance().isMeetingLogined()) {
            MeetingMgr.getInstance().m_Room.forwardByCommand(pdu1, UserMgr.getInstance().getHostUserID() , false);
        }
        iMeetingApp.getInstance().showAppTips("呼叫助教发送成功");
        VPLog.logI(" callhost");
    }

    private void onChangeMeetingMode( ByteBuffer body) {
        ChangeMeetingModePDU pdu = new ChangeMeetingModePDU();
        pdu.decode( body );

        int oldMode = m_MeetingMode;
        m_MeetingMode = pdu.m_MeetingMode;
        VPLog.logI(" onChangeMeetingMode %d->%d",oldMode,pdu.m_MeetingMode);
        // Broadcasts the old mode; listeners can read the new one from m_MeetingMode.
        SyncMgr.getInstance().broadMessage(SyncMgr.BWM_Meeting_Mode_Change,oldMode,0L ,null);
    }

    private void onNotifyMeetingAction( ByteBuffer body) {
        NotifyMeetingActionPDU pdu = new NotifyMeetingActionPDU();
        pdu.decode(body);

        // Options 3 and 4 go to chat, option 1 shows a rename notice with the new nickname, and
        // other options are ignored.
        if (pdu.m_wOptType == 3) {
            ChatMgr.getInstance().onNotifyMeetingActionPDU( pdu );
        }
        else if (pdu.m_wOptType == 4) {
            ChatMgr.getInstance().onNotifyMeetingActionPDU( pdu );
        }
        else if (pdu.m_wOptType == 1) { // 改名
            iMeetingApp.getInstance().getIMainActivity().showNotify(3,pdu.m_strDstNickName);
        }
    }


    public boolean isNormalMeetingMode() {
        // Any value other than 1 or 2, including the reset value 0, counts as normal.
        return (m_MeetingMode != 2 && m_MeetingMode != 1);
    }

    public boolean isBigMeetingMode() {
        return (m_MeetingMode == 1);
    }

    public boolean isLargeMeetingMode() {
        return (m_MeetingMode == 2);
    }


    public void addVPActionData( String strBehaviorName, int dwBehaviorValue ) {
        ClientBehaviorNotifyPDU.ClientBehavior etBehavior = new ClientBehaviorNotifyPDU.ClientBehavior();

        etBehavior.ullWebID = m_MyWebUserID;
        etBehavior.wRole = m_MyRole;
        etBehavior.strBehaviorName = strBehaviorName;
        etBehavior.dwBehaviorValue = dwBehaviorValue;
        // Timestamped in server seconds and queued until the next flush.
        etBehavior.dwBehaviorTime = getServerTime2();

        m_VPActionDataArry.add( etBehavior );
    }

    public void addVPActionDataForOther( String strBehaviorName, int dwBehaviorValue, long ullWebID ) {
        ClientBehaviorNotifyPDU.ClientBehavior etBehavior = new ClientBehaviorNotifyPDU.ClientBehavior();

        etBehavior.ullWebID = ullWebID;
        short wRole = 0;
        // The role is looked up through the user list, by mapping the web id to a user id first.
        Integer dwUserID = UserMgr.getInstance().getUserIDByWebUserID(ullWebID);
        wRole = UserMgr.getInstance().getUserRole(dwUserID);
        etBehavior.wRole = wRole;
        etBehavior.strBehaviorName = strBehaviorName;
        etBehavior.dwBehaviorValue = dwBehaviorValue;

        etBehavior.dwBehaviorTime = getServerTime2();

        m_VPActionDataArry.add( etBehavior );
    }

    /**
     * 向服务器发送客户端行为数据，按用户和角色分包
     */
    private void sendVPActionData() {
        // Nothing is sent when the queue is empty.
        if( m_VPActionDataArry.size() < 1 ) {
            return ;
        }
        ClientBehaviorNotifyPDU pdi = new ClientBehaviorNotifyPDU();

        long ullWebID = 0;
        int dwCount = 0;
        short wRole = 0;

        // Consecutive records with the same web id and role share a PDU. Records A, A, B give one
        // PDU of two and then one of one.
        for( int i = 0 ; i < m_VPActionDataArry.size(); i++ ) {
            ClientBehaviorNotifyPDU.ClientBehavior etBehavior = m_VPActionDataArry.get(i);
            if( etBehavior == null ) continue;

            boolean bSend = false;
            if( ullWebID == 0 ) {
                ullWebID = etBehavior.ullWebID;
                pdi.m_ullWebID = ullWebID;
            }
            else if( ullWebID != etBehavior.ullWebID ){
                bSend = true;
            }

            if( wRole == 0 ) {
                wRole = etBehavior.wRole;
                pdi.m_wRole = wRole;
            }
            else if( wRole != etBehavior.wRole ){
                bSend = true;
            }

            if( bSend )
            {
                // 发起发送
                m_Room.sendPDU2(pdi);
                pdi.m_Behaviors_L.clear();
                dwCount = 0;
                ullWebID = etBehavior.ullWebID;
                wRole = etBehavior.wRole;
                pdi.m_ullWebID = ullWebID;
                pdi.m_wRole = wRole;
            }

            // The PDU is sent once the summed record length reaches 1200. Records of 500 bytes fit
            // two per PDU: the third brings the sum to 1500, so the first two are sent and the
            // third starts the next PDU.
            dwCount += etBehavior.getLen();
            if( dwCount < 1200 ) {
                pdi.m_Behaviors_L.add(etBehavior);
            }
            else {
                // 发起发送
                m_Room.sendPDU2(pdi);
                pdi.m_Behaviors_L.clear();
                dwCount = etBehavior.getLen();
                pdi.m_Behaviors_L.add(etBehavior);
            }
        }
        if( pdi.m_Behaviors_L.size() > 0 ) {
            m_Room.sendPDU2(pdi);
            pdi.m_Behaviors_L.clear();
        }
        // The queue is cleared after all of its records have been packed and sent.
        m_VPActionDataArry.clear();
    }

    public boolean isMTabVCExpanded() {
        BaseActivity mf = iMeetingApp.getInstance().getMainActivity();
        // Uses instanceof, so subclasses of MainActivityTeacher also count; any other activity
        // gives false.
        if(mf== null || !(mf instanceof pelbezo.imeeting.MainActivityTeacher )) {
            return false;
        }

        return ((MainActivityTeacher)mf).isMTabVCExpanded();
    }



}
