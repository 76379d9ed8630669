/*
 * Holds one server's CPU description and usage, and serializes it inside a PDU through that PDU's
 * string helpers. The order is: vendor string, processor count byte, identifier and name strings,
 * frequency as a short, then the two usage bytes. encode and decode keep the same field order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 服务器的cpu信息
 */
public class CCpuInfo
{
    public static int                  CPU_PROCESSOR_MAX_LEN   = 50;

    public static int                  SEARCH_USER_KEY_MAX_LEN = 30;

    public static int                  CPU_VENDOR_MAX_LEN      = 30;

    public String                      VendorIdentifier        = new String( );
    public byte                        ProcesserNum            = 0;
    public String                      Identifier              = new String( );
    public String                      ProcessorNameString     = new String( );
    /**
     * To read a wrapped value as unsigned, use Frequency & 0xFFFF; for example, -30000 gives
     * 35536.
     */
    public short                       Frequency               = 0;    // 单位为MB(兆)，如果频率返回为负数,是因为服务器的CPU频率超过32768MB(兆)

    /**
     * Each usage is one signed byte, so values above 127 read back as negative.
     */
    public byte                        TotalUsage              = 0;
    public byte                        VPUsage                 = 0;

    public CCpuInfo( )
    {
    }

    public void decode( IPDU pdu , ByteBuffer data )
    {
        this.VendorIdentifier = pdu.ReadString( data );
        this.ProcesserNum = data.get( );
        this.Identifier = pdu.ReadString( data );
        this.ProcessorNameString = pdu.ReadString( data );
        this.Frequency = data.getShort( );// 单位为MB(兆)
        this.TotalUsage = data.get( );
        this.VPUsage = data.get( );
    }

    public void encode( IPDU pdu , ByteBuffer data )
    {
        pdu.WriteString( data , this.VendorIdentifier );
        data.put( this.ProcesserNum );
        pdu.WriteString( data , this.Identifier );
        pdu.WriteString( data , this.ProcessorNameString );

        data.putShort( this.Frequency );// 单位为MB(兆)
        data.put( this.TotalUsage );
        data.put( this.VPUsage );
    }
}
