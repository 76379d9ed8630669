/*
 * Defines the wire command ids shared by the PDUs and the connection sinks. Each PDU stores one in
 * m_Cmd from init, and the sinks compare the short read at offset 0 of a received buffer against
 * these constants. Interface fields are implicitly public static final compile-time constants,
 * which lets the sinks use them as switch case labels.
 */
package pelbezo.mtmgr.PDU;

public interface CMD_PDU_Value
{
   /**
    * Subscription action codes, separate from the command ids below.
    */
   byte	FS_TYPE_SUBSCRIB							= 1;
   byte	FS_TYPE_UNSUBSCRIB							= 2;	// 取消订阅

   /**
    * 0x8000 cast to short is -32768, so every id built on it is negative; for example, CMD_BASE +
    * 0x001F is -32737. RoomWCPConnectionCommandSink relies on this, forwarding any negative id it
    * does not handle itself.
    */
   short	CMD_BASE									= (short) 0x8000;

   /**
    * Adding a short and an int gives an int. Because the result is a constant that fits in a
    * short, the assignment needs no cast.
    */
   short	CMD_SERVER_NOTIFY_CLIENT_PDU				= CMD_BASE + 0x001F;
   short	CMD_GETSERVERINFORESEX_PDU					= CMD_BASE + 0x0025;
   short	CMD_USERCOUNTS_NOTIFY_PDU					= CMD_BASE + 0x0028;
   short	CMD_GETSERVERINFOEX2_PDU					= CMD_BASE + 0x002B;
   short	CMD_WEBDAVSERVER_NOTIFY_PDU					= CMD_BASE + 0x004E;
   short	CMD_GETWEBDAVSERVER_PDU						= CMD_BASE + 0x004F;	// 请求WebDAVServer
   short	CMD_GETWEBDAVSERVERRES_PDU					= CMD_BASE + 0x0050;
   short	CMD_GETSNAPSHOOT_NOTIFY_PDU					= CMD_BASE + 0x0054;
   short	CMD_LOGIN2CLIENT_NOTIFY_PDU					= CMD_BASE + 0x0066;
   short	CMD_SERVER_NOTIFY_PDU						= CMD_BASE + 0x0069; // 服务器主动通知

   /**
    * Meeting commands start at offset 0x0200; for instance, CMD_AllowSpeak is -32768 + 0x0209 =
    * -32247. Many request and notify pairs sit at adjacent offsets.
    */
   short	CMD_JoinMeeting								= CMD_BASE + 0x0201;
   short	CMD_Notify_JoinMeeting						= CMD_BASE + 0x0202;
   short	CMD_Connect_Data							= CMD_BASE + 0x0203;
   short	CMD_Notify_Connect_Data						= CMD_BASE + 0x0204;
   short	CMD_Notify_UserJoin							= CMD_BASE + 0x0205;
   short	CMD_LeaveMeeting							= CMD_BASE + 0x0206;
   short	CMD_Notify_LeaveMeeting						= CMD_BASE + 0x0207;
   short	CMD_Notify_LeaveAWhile						= CMD_BASE + 0x0208;
   short	CMD_AllowSpeak								= CMD_BASE + 0x0209;
   short	CMD_Notify_AllowSpeak						= CMD_BASE + 0x020A;
   short	CMD_DenySpeak								= CMD_BASE + 0x020B;
   short	CMD_Notify_DenySpeak						= CMD_BASE + 0x020C;
   short	CMD_AllowVideo								= CMD_BASE + 0x020D;
   short	CMD_Notify_AllowVideo						= CMD_BASE + 0x020E;
   short	CMD_DenyVideo								= CMD_BASE + 0x020F;
   short	CMD_Notify_DenyVideo						= CMD_BASE + 0x0210;
   short	CMD_KeepAliveData							= CMD_BASE + 0x0211;
   short	CMD_NOTIFY_KeepAliveData					= CMD_BASE + 0x0212;
   short	CMD_Notify_EndMeeting						= CMD_BASE + 0x0217;
   short	CMD_RequestPrivilege						= CMD_BASE + 0x021A;
   short	CMD_Notify_PrivilegeInfo					= CMD_BASE + 0x021B;
   short	CMD_Notify_PrivilegeInfoEX					= CMD_BASE + 0x021C;
   short	CMD_Notify_MeetingPrivilegeInfo				= CMD_BASE + 0x021D;
   short	CMD_Notify_UserJoinEX						= CMD_BASE + 0x0220;
   short	CMD_SearchUser								= CMD_BASE + 0x0223;
   short	CMD_UserRoleChange							= CMD_BASE + 0x0224;
   short	CMD_Notify_UserStatusInfo					= CMD_BASE + 0x0225;
   short	CMD_Notify_UserStatusInfoEX					= CMD_BASE + 0x0226;
   short	CMD_Notify_UserJoinExOrder					= CMD_BASE + 0x0227;
   short	CMD_Notify_WebID_Duplicate					= CMD_BASE + 0x0228;
   short	CMD_ChangeMeetingMode						= CMD_BASE + 0x022A;
   short	CMD_SubmitStudentInfoForClass				= CMD_BASE + 0x022B;
   short	CMD_RequestAllStudentsInfoForClass			= CMD_BASE + 0x022C;
   short	CMD_Notify_RequestAllStudentsInfoForClass	= CMD_BASE + 0x022D;
   short	CMD_Notify_SyncObjectByCMD					= CMD_BASE + 0x022E;
   short	CMD_Notify_SyncControlByCMD					= CMD_BASE + 0x022F;
   short	CMD_StatComputeInfo							= CMD_BASE + 0x0230;

   /**
    * Naming commands take offsets 0x0231 to 0x0235 in sequence.
    */
   short	CMD_RequestNaming							= CMD_BASE + 0x0231;
   short	CMD_ReplyNaming								= CMD_BASE + 0x0232;
   short	CMD_NotifyNamingInfo						= CMD_BASE + 0x0233;
   short	CMD_RequestEndNaming						= CMD_BASE + 0x0234;
   short	CMD_RequestNamingRes						= CMD_BASE + 0x0235;

   /**
    * CMD_ASK_QUESTION and CMD_QUESTION_TEXTANSWER_PDU are the ids set by AskQuestionPDU and
    * AskQuestionTextPDU.
    */
   short	CMD_ASK_QUESTION							= CMD_BASE + 0x0239;
   short	CMD_Chat_New								= CMD_BASE + 0x023A;
   short	CMD_QUESTION_TEXTANSWER_PDU					= CMD_BASE + 0x023E;

   short	CMD_CLASSTEST_NOTIFY_ENDTEST				= CMD_BASE + 0x023F;
   short	CMD_CLASSTEST_SUBMIT_TESTSCORE				= CMD_BASE + 0x0240;
   short	CMD_CLASSTEST_GET_TESTRESULT				= CMD_BASE + 0x0241;
   short	CMD_CLASSTEST_NOTIFY_TESTRESULT				= CMD_BASE + 0x0242;

   short	CMD_FASTTEST_CREATE_CLOSE					= CMD_BASE + 0x0243;
   short	CMD_FASTTEST_ANSWER							= CMD_BASE + 0x0244;
   short	CMD_FASTTEST_NOTIFY_RESULT					= CMD_BASE + 0x0245;
   short	CMD_REQUEST_NAMINGINFO						= CMD_BASE + 0x0249;
   short	CMD_Notify_UserStatusInfoMass				= CMD_BASE + 0x024C;
   short	CMD_FASTTEST_SUBSCRIB_SOMEONE				= CMD_BASE + 0x024E;
   short	CMD_FASTTEST_VOTEDEV_INFO					= CMD_BASE + 0x024F;

   short	CMD_SERVERDOC_CONVERT_OPERATOR_PDU			= CMD_BASE + 0x0251;
   short	CMD_SERVERDOC_CONVERT_OPERATOR_RES_PDU		= CMD_BASE + 0x0252;
   short	CMD_SERVERDOC_QUERY_STATUS_PDU				= CMD_BASE + 0x0253;	// 请求进度
   short	CMD_SERVERDOC_QUERY_STATUS_RES_PDU			= CMD_BASE + 0x0254;	// 请求进度结果
   short	CMD_CLIENT_BEHAVIOR_NOTIFY_PDU				= CMD_BASE + 0x0255;
   short	CMD_SELECT_ATTENDEE_PDU						= CMD_BASE + 0x0258;
   short	CMD_NOTIFY_MEETING_ACTION_PDU				= CMD_BASE + 0x025B;

   /**
    * Stream commands start at offset 0x0400; CMD_SendBulkData is the id that the command sink
    * reassembles per channel.
    */
   short	CMD_StreamHead_PDU_DEFAULT					= CMD_BASE + 0x0400;
   short	CMD_SendBulkData							= CMD_BASE + 0x0401;
   short	CMD_DS										= CMD_BASE + 0x0402;
   short	CMD_Notify_DS								= CMD_BASE + 0x0403;

   /**
    * Forwarded and user-message commands start at offset 0x0500. CMD_Call_Host and CMD_AccountInfo
    * here are the ids set by CallHostPDU and AccountInfoPDU.
    */
   short	CMD_ForwardHead_DEFAULT						= CMD_BASE + 0x0500;
   short	CMD_ForwardMessage							= CMD_BASE + 0x0501;
   short	CMD_SendUserMessage							= CMD_BASE + 0x0502;
   short	CMD_GetUserComputerStatues					= CMD_BASE + 0x0503;
   short	CMD_Notify_GetUserComputerStatues			= CMD_BASE + 0x0504;
   short	CMD_ScreenMonitor							= CMD_BASE + 0x050B;
   short	CMD_Notify_PrivilegeResist					= CMD_BASE + 0x050C;
   short	CMD_Call_Host								= CMD_BASE + 0x050D;
   short	CMD_Call_Presenter							= CMD_BASE + 0x050E;
   short	CMD_AccountInfo								= CMD_BASE + 0x050F;
   short	CMD_LogFile									= CMD_BASE + 0x0511;
   short	CMD_GiftAction								= CMD_BASE + 0x0515;

}
