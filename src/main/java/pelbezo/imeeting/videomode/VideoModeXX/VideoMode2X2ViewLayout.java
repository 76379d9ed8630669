/*
 * Four-video layout on a 2 by 2 division, placing children 0 to 3 one per cell in row-major order:
 * 0 and 1 across row 1, then 2 and 3 across row 2.
 */
package pelbezo.imeeting.videomode.VideoModeXX;

import android.content.Context;

public class VideoMode2X2ViewLayout extends VideoModeLayoutBase {

    public VideoMode2X2ViewLayout(Context context) {
        super(context);
    }

    @Override
    protected void doInit() {
        m_nVideoNums = 4;
        m_nLayoutType = 0;

        m_XDivNum = 2;
        m_YDivNum = 2;
        // The int division 2 / 2 is 1, so the scale is 4/3.
        m_fScale  = 4.0f/3.0f / (m_XDivNum / m_YDivNum);
    }

    @Override
    protected void calcChildrenMarginLayoutParams(int winWidth, int winHeight)
    {
        setChildLayoutParams(0, Left(1), Top(1), Right(1), Bottom(1));
        setChildLayoutParams(1, Left(2), Top(1), Right(2), Bottom(1));
        setChildLayoutParams(2, Left(1), Top(2), Right(1), Bottom(2));
        setChildLayoutParams(3, Left(2), Top(2), Right(2), Bottom(2));
    }



}
