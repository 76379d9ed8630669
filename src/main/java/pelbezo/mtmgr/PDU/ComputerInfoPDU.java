/*
 * Reports computer properties: a user id, a web user id and an int count, followed by that many
 * key/value string pairs. AddProp builds the list in insertion order for encode. decode checks the
 * count before reading the pairs and appends them to PropList.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ComputerInfoPDU extends IPDU{
    public ComputerInfoPDU(){
        super();
        dwUserID = 0;
        ullWebUserID = 0;
        PropList = new ArrayList<PropNode>();
    }
    public void init(){
        m_Cmd = CMD_PDU_Value.CMD_StatComputeInfo;
    }
    /**
     * Appends without checking for duplicates, so the same key can be sent more than once, and the
     * order of calls is the order on the wire.
     */
    public void AddProp(String strKey,String   strValue)
    {
        PropNode oProp = new PropNode();
        oProp.m_strKey=strKey;
        oProp.m_strValue=strValue;
        this.PropList.add(oProp);
    }

    public boolean encode(ByteBuffer byteBuffer) {
        if(!this.BaseEncode(byteBuffer))
            return false;

        byteBuffer.putInt(this.dwUserID);
        byteBuffer.putLong(this.ullWebUserID);
        // Unlike most messages here, the count is a full 4-byte int.
        byteBuffer.putInt(this.PropList.size());
        PropNode oNode;
        for(int i=0;i<this.PropList.size();i++)
        {
            oNode=this.PropList.get(i);
            this.WriteString(byteBuffer, oNode.m_strKey);
            this.WriteString(byteBuffer, oNode.m_strValue);
        }
        return true;
    }

    public boolean decode(ByteBuffer byteBuffer) {
        if(!this.BaseDecode(byteBuffer))
            return false;
        this.dwUserID=byteBuffer.getInt();
        this.ullWebUserID=byteBuffer.getLong();

        // A negative count, or one larger than the bytes left, makes decode return false before
        // any pair is read. For example, 10 bytes left with a count of 50 fails. The two ids read
        // just before this check stay set on the object.
        int iCnt=byteBuffer.getInt();
        if(iCnt<0 || iCnt>byteBuffer.remaining())
            return false;

        PropNode oNode;
        for(int i=0;i<iCnt;i++){
            oNode=new PropNode();
            oNode.m_strKey =this.ReadString(byteBuffer);
            oNode.m_strValue =this.ReadString(byteBuffer);
            this.PropList.add(oNode);
        }
        return true;
    }

    /**
     * Its two fields are package-private, so only code in this package can read the key and value.
     */
    public class PropNode
    {
        String m_strKey ;
        String m_strValue ;

        public PropNode(){
            m_strKey = new String();
            m_strValue = new String();
        };
    };

    public int   dwUserID ;
    public long ullWebUserID;
    public ArrayList<PropNode> PropList;

}
