/*
 * Carries the raise-hand list. After the shared header come the requester id, a type byte, a total
 * count and a one-byte entry count, then each AskQuestionInfo serialized in turn through this PDU.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 举手PDU
 */
public class AskQuestionPDU extends IPDU
{
    public int                         m_ReqUserID;
    /**
     * This is a boxed Byte, so it must be set before encode; unboxing null throws
     * NullPointerException.
     */
    public Byte                        m_bType;
    public int                         m_dwQuesTotal;
    public ArrayList<AskQuestionInfo>  m_QuesVec           = new ArrayList<AskQuestionInfo>( );
    
    public AskQuestionPDU( )
    {
    }
    
    @Override
    public void init( )
    {
        this.m_Cmd = CMD_PDU_Value.CMD_ASK_QUESTION;
    }
    
    @Override
    public boolean encode( ByteBuffer data )
    {
        if( !BaseEncode( data ))
            return false;
        
        data.putInt( this.m_ReqUserID );
        data.put( this.m_bType );
        data.putInt( this.m_dwQuesTotal );
        // The entry count is one signed byte, so the list must hold at most 127 entries. Otherwise
        // the cast goes negative (200 becomes -56) and the loop writes none.
        byte size = (byte)this.m_QuesVec.size( );
        data.put( size );
        for( int i = 0; i < size; i++ )
        {
            AskQuestionInfo info = this.m_QuesVec.get( i );
            info.encode( this, data );
        }
        return true;
    }
    
    @Override
    public boolean decode( ByteBuffer data )
    {
        if( !BaseDecode( data ))
            return false;
        
        this.m_ReqUserID = data.getInt( );
        this.m_bType = data.get( );
        this.m_dwQuesTotal = data.getInt( );
        byte size = data.get( );
        for( byte i = 0; i < size; i++ )
        {
            AskQuestionInfo info = new AskQuestionInfo( );
            info.decode( this, data );
            this.m_QuesVec.add( info );
        }
        return true;
    }
}
