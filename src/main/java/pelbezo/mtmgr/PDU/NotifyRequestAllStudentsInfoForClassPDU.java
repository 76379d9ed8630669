/*
 * Reads the per-student attendance table for a class: an int count, then per student a long ID and
 * a fixed group of fields, then a completion flag and a short count at the end. Encode returns
 * false.
 */
package pelbezo.mtmgr.PDU;

import android.annotation.SuppressLint;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class NotifyRequestAllStudentsInfoForClassPDU extends IPDU {

    /**
     * Inner, non-static class, so instances are created through an outer PDU, as decode does.
     */
    public class UserStatisticsInfo {           //用户签到信息

        public short wUserAttend = 0;
        public short wUserAbsent = 0;
        public String szNickName = "";
        public short wUserRollCallAttendTime = 0;
        public short wUserRollCallSucessTime = 0;
        public int dwClientType = 0;                 //用户终端类型
        public int dwLastRecvMinute = 0;            //用户最后收到心跳分钟数
        public short wUserRole = 0; //用户角色
        public short wUserAbsentSingleTime = 0;              //用户单次缺勤时间
        public short wUserContinuityAbsentTimes = 0;         //用户连续缺勤次数

    }


    public short m_wNameTimes = 0;
    public boolean m_bComplete;
    public Map<Long, UserStatisticsInfo> m_UserStatisticsInfoMap = new HashMap<>();

    @Override
    public boolean encode(ByteBuffer by) {
        return false;
    }

    @Override
    public boolean decode(ByteBuffer by) {
        if (!(BaseDecode(by))) return false;

        long UserId = 0;
        UserStatisticsInfo StatisticsInfo = null;
        int nSize = by.getInt();
        int i = 0;
        for (i = 0; i < nSize; i++) {
            StatisticsInfo = new UserStatisticsInfo();
            // Each record on the wire is: long ID, absent short, attend short, two roll-call
            // shorts, nickname string, client type int; absent is read before attend.
            UserId = by.getLong();
            StatisticsInfo.wUserAbsent = by.getShort();
            StatisticsInfo.wUserAttend = by.getShort();
            StatisticsInfo.wUserRollCallAttendTime = by.getShort();
            StatisticsInfo.wUserRollCallSucessTime = by.getShort();
            StatisticsInfo.szNickName = ReadString(by);
            StatisticsInfo.dwClientType = by.getInt();
            // Keyed by user ID, so a repeated ID replaces the earlier record; the remaining fields
            // keep their defaults.
            m_UserStatisticsInfoMap.put(UserId, StatisticsInfo);
        }
        // These two trailing fields follow the whole list, so they are read only after every
        // record.
        m_bComplete = ReadBoolean(by);
        m_wNameTimes = by.getShort();
        return true;
    }

    @Override
    public void init() {
        m_Cmd = CMD_PDU_Value.CMD_Notify_RequestAllStudentsInfoForClass;
    }


}
