/*
 * Shared numeric constants for the network object protocol: attribute flags, server result codes,
 * event codes, request codes, token types and token statuses. The attribute flags are distinct
 * single bits (1, 2, 4, 8), so they combine with bitwise OR; for example SAVEDISK | MSGLIST is
 * 0x0A, and (attr & 0x02) != 0 detects SAVEDISK. The other groups use separate ranges: results
 * 1300–1306, events 1111–1123, requests 1001–1019, token statuses 1401–1404.
 */
package pelbezo.netobj;

public class NetObjDefine
{
	public final static int APP_MSG_ID_LEN = 2;
	/**
	 * NetObject's constructor stores this in its byte-sized version field, so it must stay within
	 * -128..127.
	 */
	public final static int NOBJ_CURR_VERSION = 2; 
	//**对象从服务器拿  1.绑定到用户视图 2.有没有没收到的空间  存在本地  5最新以及以后的5个点数据
	public final static int NOBJ_ATTRIB_LOADWITHMEET = 0x01;
	//客户端销毁该对象时，保存到本地
	public final static int NOBJ_ATTRIB_SAVEDISK = 0x02;	
	//客户端发布点对象时，发到自己队列 播放一步走一步， 否则全发
	public final static int NOBJ_ATTRIB_MSGLIST_SMOOTH = 0x04;
	//客户端发布墨迹对象时，将该对象的所有子对象发到自己队列
	public final static int NOBJ_ATTRIB_MSGLIST = 0x08;
	/**
	 * Shares the value 0 with TOKEN_RET_OK; each marks success within its own group.
	 */
	public final static int NET_OBJECTS_OK = 0;

	//返回的消息
	public static final int NO_PRIVILEGE_TO_OPT	   = 1300;//没有操作权限
	public static final int HAVE_EXIST_ON_GROUP	   = 1301;//该对象已经存在
	public static final int NO_NET_OBJECTS         = 1302;//已经没有对象
	public static final int NO_SUCH_OBJECT   	   = 1303;//没有这个对象
	public static final int NOT_IN_GROUP   	       = 1304;//不在Group中
	public static final int USER_NOT_EXIST         = 1305;//客户端用户不存在
	public static final int OBJECT_NOT_READY       = 1306;//对象未就绪
	public static final int EVENT_NEW_OBJECT = 1113;
	public static final int EVENT_OBJECT_DROPED = 1114;
	public static final int EVENT_TOKEN_STATUS = 1111;
	public static final int EVENT_OBJECT_GROUP_DROPED = 1117;
	public static final int EVENT_SENDNETOBJ =   1116;	// 发送对象
	public static final int EVENT_GETNETOBJECTSOF_OK = 1120;
	public static final int EVENT_GETNETOBJECTSOFTYPE_OK=1119;
	public static final int EVENT_CREATENETOBJBYCLIENT_OK = 1121;
	public static final int EVENT_GETNETOBJECTSOFTYPE_NONE = 1122; //登录成功且无对象情况下获取对象
	public static final int EVENT_GET_ONE_OBJECT_NONE = 1123; //获取单个对象时，没有对象情况


	//消息号
	public static final int F_GETTOKEN = 1001;
	public static final int F_RELEASETOKEN = 1002;
	public static final int F_GETNETOBJECTSOFTYPE = 1004;	
	public static final int F_CREATENETOBJBYCLIENT = 1007;
	public static final int F_DROPNETOBJECT =  1008;	
	public static final int F_CALL_FUNCTION    =  1013;
	public static final int	F_GET_ONE_OBJECT    =  1015;	//获取某个对象的数据
	public static final int F_GET_TYPEOBJLIST   =  1016;	
	public static final int F_GET_OBJLIST		=  1018;	//获取对象id列表
	public static final int F_GET_COMM_CONF     = 1019;	//获取mqtt的频道名称

	//**Token Type**//
	public static final int TOKEN_NODEF = 0;
	/**
	 * Token type values fit in a byte, matching the byte tokenType parameter of
	 * INetObjCallback.onNObjTokenStatus.
	 */
	public static final int TOKEN_REMOTEDOC = 1;
	public static final int TOKEN_WHITEBOARD = 2;
	//**Token Status**//
	public static final int TOKEN_RET_OK = 0;
	public static final int TOKEN_RET_ERROR = 1401;
	public static final int TOKEN_RET_USER_USING = 1402;
	public static final int TOKEN_RET_OBJECT_COUNT_LIMIT = 1403;
	public static final int TOKEN_RET_RELEASE_OTHER_USER = 1404;
	public static final int TOKEN_REMOTEDOC_OBJECT_COUNT = 6;//远程协同：同时存在的墨迹、白板数量上限（墨迹和白板，一共6个）
	public static final int TOKEN_WHITEBOARD_OBJECT_COUNT = 6;//白板：同时存在的墨迹、图标数量上限（墨迹和图标，一共6个）

	
}
