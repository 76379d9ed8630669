/*
 * Wraps one byte code for the pixel format a client receives, normally one of the CRF_ constants.
 * The code can be changed after construction and starts as CRF_NULL; setValue stores any byte
 * without a range check.
 */
package pelbezo.desktopshare.struct;

public class ClientReceiveFormat
{
    final static public byte CRF_NULL                            = 0;
    final static public byte CRF_8BIT_GRAY                        = 1;
    final static public byte CRF_16BIT                            = 2;
    final static public byte CRF_24BIT                            = 3;
    final static public byte CRF_LAST                            = 4;

    private byte val = CRF_NULL;

    public ClientReceiveFormat(byte v)
    {
        val = v;
    }

    public ClientReceiveFormat()
    {
        val = CRF_NULL;
    }

    public void setValue(byte v)
    {
        val = v;
    }

    public void setValue(ClientReceiveFormat v)
    {
        byte b = v.getValue();
        setValue(b);
    }

    public byte getValue()
    {
        return val;
    }

    /**
     * Returns the signed difference of the two codes: zero when they are equal and negative when
     * this code is lower. For example, CRF_8BIT_GRAY against CRF_24BIT gives 1 - 3 = -2.
     */
    public int CompareTo(byte v)
    {
        return val - v;
    }

    public int CompareTo(ClientReceiveFormat v)
    {
        byte b = v.getValue();
        return CompareTo(b);
    }
}
