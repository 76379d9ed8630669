/*
 * Two-video layout: doInit sets the inherited count, type code and a 2 by 1 division, and
 * calcChildrenMarginLayoutParams places child 0 in column 1 and child 1 in column 2, both in row
 * 1.
 */
package pelbezo.imeeting.videomode.VideoModeXX;

import android.content.Context;

public class VideoMode1X1ViewLayout extends VideoModeLayoutBase {

    public VideoMode1X1ViewLayout(Context context) {
        super(context);
    }

    @Override
    protected void doInit() {
        m_nVideoNums = 2;
        m_nLayoutType = 7;

        m_XDivNum = 2;
        m_YDivNum = 1;
        m_fScale  = 2.6666667f;
    }


    @Override
    protected void calcChildrenMarginLayoutParams(int winWidth, int winHeight)
    {
        setChildLayoutParams(0, Left(1), Top(1), Right(1), Bottom(1));
        setChildLayoutParams(1, Left(2), Top(1), Right(2), Bottom(1));
    }

}
