/*
 * Nine-video layout on a 3 by 3 division: children 0 to 8 each get one cell in row-major order, so
 * child k sits in column k % 3 + 1 and row k / 3 + 1; child 5, for example, lands in column 3, row
 * 2.
 */
package pelbezo.imeeting.videomode.VideoModeXX;

import android.content.Context;

public class VideoMode3X3ViewLayout extends VideoModeLayoutBase {

    public VideoMode3X3ViewLayout(Context context) {
        super(context);
    }

    @Override
    protected void doInit() {
        m_nVideoNums = 9;
        m_nLayoutType = 1;

        m_XDivNum = 3;
        m_YDivNum = 3;
        // 3 / 3 is 1 in int division, so the scale is 4/3, the same as the 2 by 2 and 4 by 4
        // layouts.
        m_fScale  = 4.0f/3.0f / (m_XDivNum / m_YDivNum);
    }

    @Override
    protected void calcChildrenMarginLayoutParams(int winWidth, int winHeight)
    {
        setChildLayoutParams(0, Left(1), Top(1), Right(1), Bottom(1));
        setChildLayoutParams(1, Left(2), Top(1), Right(2), Bottom(1));
        setChildLayoutParams(2, Left(3), Top(1), Right(3), Bottom(1));
        setChildLayoutParams(3, Left(1), Top(2), Right(1), Bottom(2));
        setChildLayoutParams(4, Left(2), Top(2), Right(2), Bottom(2));
        setChildLayoutParams(5, Left(3), Top(2), Right(3), Bottom(2));
        setChildLayoutParams(6, Left(1), Top(3), Right(1), Bottom(3));
        setChildLayoutParams(7, Left(2), Top(3), Right(2), Bottom(3));
        setChildLayoutParams(8, Left(3), Top(3), Right(3), Bottom(3));
    }

}
