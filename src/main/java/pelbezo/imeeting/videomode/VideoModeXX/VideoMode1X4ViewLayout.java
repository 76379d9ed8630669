/*
 * Five-video layout on a 4 by 4 division: child 0 spans columns 1 to 3 across all four rows, and
 * children 1 to 4 stack down column 4, one row each.
 */
package pelbezo.imeeting.videomode.VideoModeXX;

import android.content.Context;

public class VideoMode1X4ViewLayout extends VideoModeLayoutBase {

    public VideoMode1X4ViewLayout(Context context) {
        super(context);
    }

    @Override
    protected void doInit() {
        m_nVideoNums = 5;
        m_nLayoutType = 4;

        m_XDivNum = 4;
        m_YDivNum = 4;
        // Both counts are 4, so the int quotient is 1 and the scale comes out as 4/3.
        m_fScale  = 4.0f/3.0f / (m_XDivNum / m_YDivNum);
    }

    @Override
    protected void calcChildrenMarginLayoutParams(int winWidth, int winHeight)
    {
        setChildLayoutParams(0, Left(1), Top(1), Right(3), Bottom(4));
        setChildLayoutParams(1, Left(4), Top(1), Right(4), Bottom(1));
        setChildLayoutParams(2, Left(4), Top(2), Right(4), Bottom(2));
        setChildLayoutParams(3, Left(4), Top(3), Right(4), Bottom(3));
        setChildLayoutParams(4, Left(4), Top(4), Right(4), Bottom(4));
    }

}
