/*
 * Mutable record of bitmap size, row bytes, planes, bit depth and pixel bytes; every field starts
 * at zero or null.
 */
package pelbezo.desktopshare.struct;

public class BITMAP
{
    public int bmType = 0;
    public int bmWidth = 0;
    public int bmHeight = 0;
    public int bmWidthBytes = 0;
    public short bmPlanes = 0;
    public short bmBitsPixel = 0;
    public int bmBits = 0;
    public byte[] bmBitsBuffer = null;
}
