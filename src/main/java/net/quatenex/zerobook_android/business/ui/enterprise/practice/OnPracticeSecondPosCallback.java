/*
 * Places a highlight tip 88 dp from the left. Its bottom margin is set to the highlighted
 * rectangle's top plus its height plus the offset given to the constructor.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice;

import android.graphics.RectF;

import net.quatenex.zerobook_android.business.utils.UIUtil;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBaseCallback;

public class OnPracticeSecondPosCallback extends OnBaseCallback {

    public OnPracticeSecondPosCallback() {
    }

    public OnPracticeSecondPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPosition(float left, float top, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = UIUtil.dip2px(88);
        // For example, with top 100, height 40 and offset 10, the bottom margin is 150.
        marginInfo.bottomMargin = top + rectF.height() + offset;
    }

    /**
     * Left empty because getPosition already sets the whole placement.
     */
    @Override
    public void posOffset(float left, float top, RectF rectF, HighLight.MarginInfo marginInfo) {
        /**不需要实现**/
    }
}
