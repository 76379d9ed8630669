/*
 * Six-video layout on a 4 by 4 division: children 0 and 1 each take two columns (1 to 2 and 3 to
 * 4) over rows 1 to 3, and children 2 to 5 take one cell each along row 4.
 */
package pelbezo.imeeting.videomode.VideoModeXX;

import android.content.Context;

public class VideoMode2X4ViewLayout extends VideoModeLayoutBase {

    public VideoMode2X4ViewLayout(Context context) {
        super(context);
    }

    @Override
    protected void doInit() {
        m_nVideoNums = 6;
        m_nLayoutType = 5;

        m_XDivNum = 4;
        m_YDivNum = 4;
        // 4 / 4 is 1 in int division, so the scale is 4/3.
        m_fScale  = 4.0f/3.0f / (m_XDivNum / m_YDivNum);
    }

    @Override
    protected void calcChildrenMarginLayoutParams(int winWidth, int winHeight)
    {
        setChildLayoutParams(0, Left(1), Top(1), Right(2), Bottom(3));
        setChildLayoutParams(1, Left(3), Top(1), Right(4), Bottom(3));
        setChildLayoutParams(2, Left(1), Top(4), Right(1), Bottom(4));
        setChildLayoutParams(3, Left(2), Top(4), Right(2), Bottom(4));
        setChildLayoutParams(4, Left(3), Top(4), Right(3), Bottom(4));
        setChildLayoutParams(5, Left(4), Top(4), Right(4), Bottom(4));
    }

}
