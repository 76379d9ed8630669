/*
 * Holds region header counts and sizes, plus a Rect that the constructor allocates so it starts
 * non-null.
 */
package pelbezo.desktopshare.struct;

import android.graphics.Rect;

public class RGNDATAHEADER {
    public int dwSize;
    public int iType;
    public int nCount;
    public int nRgnSize;
    public Rect rect;
    public RGNDATAHEADER()
    {
        this.rect = new Rect();
    }
};
