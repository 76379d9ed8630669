/*
 * Package-private bitmap file header fields, all left at Java defaults.
 */
package pelbezo.desktopshare.struct;

public class BITMAPFILEHEADER
{
    short bfType;
    int bfSize;
    short bfReserved1;
    short bfReserved2;
    int bfOffBits;
};
