/*
 * Carries a text answer to one raised-hand question. After the shared header it writes the
 * question id, a state byte, the answerer's id as a long, and two strings (the answerer's nickname
 * and the answer). decode reads them back in that order. Unlike AskQuestionInfo, the answer fields
 * are sent whatever the state.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class AskQuestionTextPDU extends IPDU
{
    public int          m_dwQuesID         = 0;              // 发言顺序
    /**
     * encode unboxes this Byte, so it must not be set to null.
     */
    public Byte         m_bTextState       = 0;              // 0:(undo)为已接受问题; 1(ready)为已开始回答; 2(done)为回答完毕; -1(unhandle)已解决
    public long         m_AnswerWebID      = 0;              // 解答举手请求
    public String       m_szAnswerNickName = new String( );
    public String       m_szAnswer         = new String( );  // 文字
    
    public AskQuestionTextPDU( )
    {
    }
    
    @Override
    public void init( )
    {
        this.m_Cmd = CMD_PDU_Value.CMD_QUESTION_TEXTANSWER_PDU;
    }
    
    @Override
    public boolean encode( ByteBuffer data )
    {
        if( !BaseEncode( data ))
            return false;

        data.putInt( m_dwQuesID );
        data.put( m_bTextState );
        data.putLong( m_AnswerWebID );
        WriteString( data , m_szAnswerNickName );
        WriteString( data , m_szAnswer );
        return true;
    }
    
    @Override
    public boolean decode( ByteBuffer data )
    {
        if( !BaseDecode( data ))
            return false;

        m_dwQuesID = data.getInt( );
        m_bTextState = data.get( );
        m_AnswerWebID = data.getLong( );
        m_szAnswerNickName = ReadString( data );
        m_szAnswer = ReadString( data );
        return true;
    }
}
