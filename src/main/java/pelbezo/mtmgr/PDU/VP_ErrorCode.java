/*
 * Numeric result codes for the connection and meeting protocol, from VP_OK at 0 up to 43;
 * VP_ErrorDesc maps codes 0 through 40 to text by using the code as an array index.
 */
package pelbezo.mtmgr.PDU;

/**
 * As fields of an interface, each value is implicitly public static final, so these are
 * compile-time constants that any class can reference or inherit by implementing the interface.
 */
public interface VP_ErrorCode {
	/**
	 * Zero means success; a code can be passed to VP_ErrorDesc.getDesc to get its display text.
	 */
	public short VP_OK= 0;
	public short VP_ERR_INVALID_VERSION = 1;					//	版本号不匹配
	public short VP_ERR_DATA_CONNECTION_FAILED = 2;			//	数据连接失败
	public short VP_ERR_CMD_CONNECTION_FAILED = 3;				//	命令连接失败
	public short VP_ERR_LOGIN_CONNECTION_FAILED = 4;			//	登录连接失败
	public short VP_ERR_AUDIO_CODEC_UNMATCH = 5;				//	音频CODEC不匹配
	public short VP_ERR_WEBID_DUPLICATE_LOGIN = 6;				//	相同WebID重复登录
	/**
	 * Codes 7, 8 and 34 are the three response timeouts, one each for the room, login and proxy
	 * server roles.
	 */
	public short VP_ERR_RES_TIME_OUT_ROOMSERVER = 7;			//	RoomServer应答超时
	public short VP_ERR_RES_TIME_OUT_LOGINSERVER = 8;			//	LoginServer应答超时
	public short VP_ERR_DF_FAILED = 9;							//	连接DF服务器失败
	public short VP_ERR_MF_FAILED = 10;							//	连接MF服务器失败
	public short VP_ERR_DS_CONNECTION_FAILED = 11;				//	连接DataServer失败
	public short VP_ERR_ROOMSERVER_FAILED = 12;					//	RoomServer不能使用
	public short VP_ERR_MEMORY_ALLOCATE_FAILED = 13;			//	内存分配失败
	public short VP_ERR_NULL_POINTER = 14;						//	NULL pointer
    public short VP_ERR_NONE_SERVER = 15;                        //没有服务器可以使用
	public short VP_ERR_EXCEED_MAX_USER_COUNT = 16;				//	超过最大用户数量
	public short VP_ERR_PACKET_PATTERN_UNMATCH = 17;			//	包大小不匹配
	public short VP_ERR_NEW_MEETING_FAILED = 18;				//	实例化CMeeting失败
	public short VP_ERR_SHOULD_DATA_DOCVIEW_CONN = 19;			//	应该是data-docview连接
	public short VP_ERR_MEETING_CMD_NOT_JOIN = 20;				//	CMD连接没有JoinMeeting
	public short VP_ERR_SHOULD_NO_USER_IN_USERMAP = 21;			//	应该是没有用户在usermap
	public short VP_ERR_UNKNOWN_CONN_NAME = 22;					//	未知的连接名
	public short VP_ERR_REQUESTVIDEO = 23;						//	视频订阅失败
	public short VP_ERR_SEND_LOGINDATA_FAILED = 24;				//	发送LoginData失败
	public short VP_ERR_BIG_VIDOE_CONNECTION_FAILED = 25;		//	大视频连接建立失败
	public short VP_ERR_ROOMSERVER_RESTART = 26;				//	RoomServer已经被重启,用于代理服务器
	public short VP_ERR_NONE_SYNC_OBJ = 27;						//	取不到同步对象
	public short VP_ERR_PROXY_EXISTS_USERID = 28;				//	代理已经存在此用户ID
	public short VP_ERR_PROXY_RECONNECT = 29;					//	RoomServer已经被重启,用于代理服务器
	public short VP_ERR_INVALID_COMMAND_ID = 30;				//	不可识别的命令ID号
	public short VP_ERR_PROXY_NOT_READY = 31;					//	代理服务器未准备好
	public short VP_ERR_ROOMSVR_NOT_READY = 32;                 //  交互服务器未准备好
	public short VP_ERR_PROXY_EXCEED_MAX_USER_COUNT = 33;		//	代理服务器人数超过最大值
    public short VP_ERR_RES_TIME_OUT_PROXYSERVER = 34;          //  ProxyServer应答超时
    public short VP_ERR_RES_DOG_VERIFY_FAILED = 35;             //加密狗验证失败
    public short VP_ERR_RES_MEETING_TYPE_MISMATCH = 36;         //会议类型和服务器类型不匹配
    public short VP_INF_RES_MEETING_INFO_INSIDE = 37; 	        //服务器间通信的通知，不是错误
    public short VP_ERR_RES_IP_NOT_CONFIG = 38;                 //服务器IP地址没有配置
    public short VP_ERR_RES_NO_MATCH_ISP = 39;                  //代理服务器与交互服务器没有相同的ISP
    public short VP_ERR_SWITCH_LOGINSERVER = 40;                //需要用户切换登录服务器
    public short VP_ERR_ALREADY_HAVE_BACKUPLOGIN = 41;          //已存在备份登录
    public short VP_ERR_ALREADY_HAVE_RECORD = 42;               //已在录制
    /**
     * Highest code; the values run from 0 to 43 with no gaps and no repeats, each stored as a
     * 2-byte short.
     */
    public short VP_ERR_TIMERSID_CHANGED = 43;                  //timersid发生改变
}
