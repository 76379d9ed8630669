/*
 * Reads and writes one raise-hand entry inside an AskQuestionPDU, using the owning PDU's
 * ReadString and WriteString for its strings. The entry starts with the ids, the asker's strings
 * and a state byte. Two parts are optional: start and end times appear only when the global PDU
 * version reaches the threshold, and the answer fields appear only when m_bTextState is 2. encode
 * and decode test the same conditions in the same order, so both ends must share the PDU version.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 举手列表中的一项
 */
public class AskQuestionInfo
{
    public int                         m_dwQuesID          = 0;                // 发言顺序
    public int                         m_iAboutTimes       = 0;                // 本节课发言次数
    public long                        m_QuesWebID         = 0;                // 提问者的WebID
    
    public String                      m_szNickName        = new String( );    // 昵称...
    public String                      m_content           = new String( );    // 内容...
    
    public byte                        m_bState            = 0;                // 已解疑
    public int                         m_uStartTime        = 0;
    public int                         m_uEndTime          = 0;
    
    public byte                        m_bTextState        = 0;                // 0：(undo)为已接受问题; 1（ready）为已开始回答; 2（done）为回答完毕; -1（unhandle）已解决
    public long                        m_AnswerWebID       = 0;                // 解疑人员
    public String                      m_szAnswerNickName  = new String( );
    public String                      m_szAnswer          = new String( );    // 文字
    
    public AskQuestionInfo( )
    {
         
    }
   
    public void decode( IPDU pdu , ByteBuffer data )
    {
        this.m_dwQuesID = data.getInt( );
        this.m_iAboutTimes = data.getInt( );
        this.m_QuesWebID = data.getLong( );
        this.m_szNickName = pdu.ReadString( data );
        this.m_content = pdu.ReadString( data );
        
        this.m_bState = data.get( );
        
        // Below the version threshold the two time fields are absent from the stream, so they are
        // zeroed rather than left over from a previous decode.
        if( IPDU.getPDUVersion(  ) >= 825372726 )
        {
            this.m_uStartTime = data.getInt( );
            this.m_uEndTime = data.getInt( );
        }
        else
        {
            this.m_uStartTime = 0;
            this.m_uEndTime   = 0;
        }
        
        m_bTextState = data.get( );  // 0：(undo)为已接受问题; (ready)为已开始回答; (done)为回答完毕; -1（unhandle）已解决
        // Only the done state carries an answer. For example, state 1 ends the entry right after
        // this byte, while state 2 adds an eight-byte id and two strings.
        if( 2 == m_bTextState ) // (done)为回答完毕
        {
            this.m_AnswerWebID = data.getLong( );
            this.m_szAnswerNickName = pdu.ReadString( data );
            this.m_szAnswer = pdu.ReadString( data );
        }
    }
    
    public void encode( IPDU pdu , ByteBuffer data )
    {
        data.putInt( this.m_dwQuesID );
        data.putInt( this.m_iAboutTimes );
        data.putLong( this.m_QuesWebID );
        pdu.WriteString( data, this.m_szNickName );
        pdu.WriteString( data, this.m_content );

        data.put( this.m_bState );

        // There is no else branch: below the threshold nothing is written, which matches decode
        // reading no times.
        if( IPDU.getPDUVersion(  ) >= 825372726 )
        {
            data.putInt( this.m_uStartTime );
            data.putInt( this.m_uEndTime );
        }

        data.put( m_bTextState);  // 0：(undo)为已接受问题; (ready)为已开始回答; (done)为回答完毕; -1（unhandle）已解决
        if( 2 == m_bTextState ) // (done)为回答完毕
        {
            data.putLong( this.m_AnswerWebID );
            pdu.WriteString( data, this.m_szAnswerNickName );
            pdu.WriteString( data, this.m_szAnswer );
        }
    }
}
