/*
 * Sends client behavior records: a version byte, a user id, a role that is written only when the
 * shared PDU version is high enough, then a one-byte count of behaviors, each encoded by
 * ClientBehavior. The constructor fills in version 1 and an empty behavior list. m_wRole keeps
 * Java's default of 0 unless the caller sets it.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ClientBehaviorNotifyPDU   extends IPDU {
    public static byte CLIENT_BEHAVIOR_VERSION_1 = 1;
    public ClientBehaviorNotifyPDU() {
        super();
        m_bVersion = CLIENT_BEHAVIOR_VERSION_1;
        m_ullWebID = 0;
        m_Behaviors_L = new ArrayList<ClientBehavior>();
    }
    public void init(){
        m_Cmd = CMD_PDU_Value.CMD_CLIENT_BEHAVIOR_NOTIFY_PDU;
    }

    public boolean encode(ByteBuffer byteBuffer) {

        if(!BaseEncode(byteBuffer))
            return false;

        byteBuffer.put(this.m_bVersion);
        byteBuffer.putLong(this.m_ullWebID);
        // The role is written only when IPDU.getPDUVersion() is at least this threshold. Below it
        // the count byte follows the id directly, so the receiver must use the same version test.
        if (IPDU.getPDUVersion() >= 825569328)
        {
            byteBuffer.putShort(this.m_wRole);
        }

        // The behavior count goes on the wire as one byte.
        byte byCount=(byte)this.m_Behaviors_L.size();
        byteBuffer.put(byCount);
        ClientBehavior oClientBehavior;
        for(int i=0;i<byCount;i++) {
            oClientBehavior=this.m_Behaviors_L.get(i);
            oClientBehavior.encode(this, byteBuffer);
        }
        return true;
    }

    public boolean decode(ByteBuffer byteBuffer) {
        if(!BaseDecode(byteBuffer))
            return false;
        return false;
    }

    /**
     * One behavior entry. Its encode writes only the name, the value, the time and the info map.
     * ullWebID and wRole are not written.
     */
    public static class ClientBehavior
    {
        public long  ullWebID ; // User ID
        public short  wRole ;
        public String  strBehaviorName;
        public int dwBehaviorValue;
        public int dwBehaviorTime;
        public Map<String,String> strInfoMap;
        public ClientBehavior(){
            ullWebID = 0;
            wRole = 0 ;
            strBehaviorName = new String();
            dwBehaviorValue = 0;
            dwBehaviorTime = 0;
            strInfoMap = new TreeMap<String,String>();
        };

        /**
         * Adds the GBK byte length of the name to 11 fixed bytes, then adds 2 plus the GBK length
         * for every key and every value. For name "ab" and one entry "k"->"v" this gives
         * 2+11+(2+1+2+1) = 19. Any exception, such as an unsupported charset, prints the stack
         * trace and returns 0.
         */
        public int getLen()
        {
            int uiLen = 0;
            try
            {
                uiLen = strBehaviorName.getBytes("GBK").length + 2 + 4 + 4 + 1;

                Map.Entry<String,String> oEntry;
                Iterator<Map.Entry<String,String>> itr = this.strInfoMap.entrySet().iterator();
                while (itr.hasNext())
                {
                    oEntry =  itr.next();

                    byte[] strKeyProps = oEntry.getKey().getBytes("GBK");
                    byte[] strValueProps = oEntry.getValue().getBytes("GBK");

                    uiLen += 2;
                    uiLen += strKeyProps.length; //the len of a sz
                    uiLen += 2;
                    uiLen += strValueProps.length; //the len of a sz

                }
            }
            catch (Exception ex)
            {

                ex.printStackTrace();
                uiLen = 0;
            }

            return uiLen;
        }

        /**
         * The field order is name string, value int, time int and then the info map.
         */
        public void encode(IPDU pdu, ByteBuffer byteBuffer) {
            pdu.WriteString(byteBuffer, strBehaviorName);
            byteBuffer.putInt(dwBehaviorValue);
            byteBuffer.putInt(dwBehaviorTime);
            pdu.WriteMap(byteBuffer, this.strInfoMap, String.class,String.class);
        }

    };
    public byte   m_bVersion ;
    public long  m_ullWebID ; //user id
    public short  m_wRole;
    public ArrayList<ClientBehavior> m_Behaviors_L;

}
