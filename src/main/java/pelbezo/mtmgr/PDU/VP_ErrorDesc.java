/*
 * Eagerly built singleton that maps VP_ErrorCode values to Chinese display text: the constructor
 * fills an array indexed by code, and getDesc checks the index against the array bounds before the
 * lookup.
 */
package pelbezo.mtmgr.PDU;

public class VP_ErrorDesc {

    /**
     * Created during class initialization, which the JVM runs once, so getInstance never returns
     * null and needs no locking.
     */
    private static VP_ErrorDesc _instance = new VP_ErrorDesc();
    protected String[] Desc = null;

    private VP_ErrorDesc() {
        // 0x29 gives 41 slots, indexes 0 to 40; every slot below is assigned, so no lookup in that
        // range returns null.
        Desc = new String[0x29];
        Desc[0] = "OK";
        Desc[1] = "客户端、服务器版本号不匹配";
        Desc[2] = "数据连接失败";
        Desc[3] = "命令连接失败";
        Desc[4] = "登录服务器连接失败";
        Desc[5] = "audio codec不匹配";
        Desc[6] = "同一个WebID重复登录";
        Desc[7] = "RoomServer应答超时";
        Desc[8] = "LoginServer应答超时";
        Desc[9] = "DFServer连接失败";
        Desc[10] = "MFServer连接失败";
        Desc[11] = "DS连接失败";
        Desc[12] = "RoomServer不能使用";
        Desc[13] = "内存分配失败";
        Desc[14] = "NULL pointer";
        Desc[15] = "没有服务器可以使用";
        Desc[16] = "超过最大用户数量";
        Desc[17] = "包大小不匹配";
        Desc[18] = "实例化CMeeting失败";
        Desc[19] = "应该是data-docview连接";
        Desc[20] = "CMD连接没有JoinMeeting";
        Desc[21] = "应该是没有用户在usermap";
        Desc[22] = "未知的连接名";
        Desc[23] = "视频订阅失败";
        Desc[24] = "发送LoginData失败";
        Desc[25] = "大视频连接建立失败";
        Desc[26] = "RoomServer已经被重启,用于代理服务器";
        Desc[27] = "取不到同步对象";
        Desc[28] = "代理已经存在此用户ID";
        Desc[29] = "RoomServer已经被重启,用于代理服务器";
        Desc[30] = "不可识别的命令ID号";
        Desc[31] = "代理服务器未准备好";
        Desc[32] = "交互服务器未准备好";
        Desc[33] = "代理服务器人数超过最大值";
        Desc[34] = "ProxyServer应答超时";
        Desc[35] = "加密狗验证失败";
        Desc[36] = "会议类型和服务器类型不匹配（海量会议连到交互/代理 或者普通会议连到海量服务器）";
        Desc[37] = "服务器间通信时，PDU包含数据的通知，不是错误";
        Desc[38] = "服务器IP地址没有配置";
        Desc[39] = "代理服务器与交互服务器没有相同的ISP";
        Desc[40] = "需要用户切换登录服务器";

    }

    public static VP_ErrorDesc getInstance() {
        return _instance;
    }

    public String getDesc(int n) {

        // Out-of-range codes get the generic unknown-error text instead of throwing; for example
        // getDesc(-1) and getDesc(41) both take this branch.
        if (n < 0 || n >= Desc.length) {
            return "未知错误";
        }
        return Desc[n];
    }
}
