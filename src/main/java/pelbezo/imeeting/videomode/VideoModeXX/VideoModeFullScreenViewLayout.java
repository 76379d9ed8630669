/*
 * Single-video layout: doInit sets a count of one and a 1 by 1 division, and child 0 is given that
 * one cell, covering the whole grid.
 */
package pelbezo.imeeting.videomode.VideoModeXX;

import android.content.Context;

public class VideoModeFullScreenViewLayout extends VideoModeLayoutBase {

    public VideoModeFullScreenViewLayout(Context context) {
        super(context);
    }

    @Override
    protected void doInit() {
        m_nVideoNums = 1;
        m_nLayoutType = 6;

        m_XDivNum = 1;
        m_YDivNum = 1;
        m_fScale  = 0.0f;
    }

    @Override
    protected void calcChildrenMarginLayoutParams(int winWidth, int winHeight)
    {
        setChildLayoutParams(0, Left(1), Top(1), Right(1), Bottom(1));
    }

}
