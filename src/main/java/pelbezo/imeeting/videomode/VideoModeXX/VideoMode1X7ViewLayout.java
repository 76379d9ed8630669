/*
 * Eight-video layout on a 4 by 4 division: child 0 spans columns and rows 1 to 3, children 1 to 3
 * fill column 4 in rows 1 to 3, and children 4 to 7 fill row 4 from column 1 to 4.
 */
package pelbezo.imeeting.videomode.VideoModeXX;

import android.content.Context;

public class VideoMode1X7ViewLayout extends VideoModeLayoutBase {

    public VideoMode1X7ViewLayout(Context context) {
        super(context);
    }

    @Override
    protected void doInit() {
        m_nVideoNums = 8;
        m_nLayoutType = 8;

        m_XDivNum = 4;
        m_YDivNum = 4;
        // With 4 by 4 the int quotient is 1, giving a scale of 4/3.
        m_fScale  = 4.0f/3.0f / (m_XDivNum / m_YDivNum);
    }

    @Override
    protected void calcChildrenMarginLayoutParams(int winWidth, int winHeight)
    {
        setChildLayoutParams(0, Left(1), Top(1), Right(3), Bottom(3));
        setChildLayoutParams(1, Left(4), Top(1), Right(4), Bottom(1));
        setChildLayoutParams(2, Left(4), Top(2), Right(4), Bottom(2));
        setChildLayoutParams(3, Left(4), Top(3), Right(4), Bottom(3));
        setChildLayoutParams(4, Left(1), Top(4), Right(1), Bottom(4));
        setChildLayoutParams(5, Left(2), Top(4), Right(2), Bottom(4));
        setChildLayoutParams(6, Left(3), Top(4), Right(3), Bottom(4));
        setChildLayoutParams(7, Left(4), Top(4), Right(4), Bottom(4));
    }


}
