/*
 * Carries class test results: a user id, three 16-bit counts of higher, equal and lower scores,
 * then a one-byte count of user entries. Each entry holds an id, a float score and a nickname.
 * decode reads these in that order and appends the entries to UserInfo_Vector.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ClassTestNotifyTestResultPDU extends IPDU {
    public ClassTestNotifyTestResultPDU()
    {
        super();
        ullWebUserID = 0;
        UserInfo_Vector = new ArrayList<UserInfo>();
        wHighNum= 0 ; 
        wSameNum= 0 ;
        wLowNum= 0 ;
    }
    public void init(){
        m_Cmd = CMD_PDU_Value.CMD_CLASSTEST_NOTIFY_TESTRESULT;
    }
    public boolean encode(ByteBuffer byteBuffer) {
        return false;
    }

    public boolean decode(ByteBuffer byteBuffer) {
        if(!BaseDecode(byteBuffer))
            return false;
        this.ullWebUserID = byteBuffer.getLong();   
        this.wHighNum = byteBuffer.getShort();   
        this.wSameNum = byteBuffer.getShort();   
        this.wLowNum = byteBuffer.getShort();   

        // The entry count is one byte, and each entry is read as 8-byte id, 4-byte float score and
        // then a string.
        byte byCount = byteBuffer.get();
        UserInfo oInfo ;
        for(int i = 0; i < byCount; i++) 
        {
            oInfo = new UserInfo();
            oInfo.ullWebUserID = byteBuffer.getLong();   
            oInfo.fScore = byteBuffer.getFloat();   
			oInfo.strNickName = this.ReadString(byteBuffer);
			// Entries are appended, so decoding the same object twice keeps the earlier entries.
			this.UserInfo_Vector.add(oInfo);
        }


        return true;
    }

   /**
    * An inner, non-static class, so each instance is tied to the enclosing PDU that creates it.
    */
   public class UserInfo
    {
        public long ullWebUserID ;//在线用户ID
        public float fScore ;//测试成绩
		public String strNickName;
        public UserInfo(){
            ullWebUserID = 0;
            fScore = 0 ;
        }
    };
    public long ullWebUserID;
    public ArrayList<UserInfo> UserInfo_Vector;
    public short wHighNum;//得高分的数量
    public short wSameNum;//得同样分数的数量
    public short wLowNum;//得低分的数量
};
