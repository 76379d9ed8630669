/*
 * Watches an activity's window for the soft keyboard opening and closing by comparing the visible
 * display frame height on every global layout pass. The constructor registers a layout listener on
 * the decor view. The first pass records a baseline height, and later passes report a show or hide
 * when the height drops or rises by more than 200 pixels. Callers use setListener, which builds
 * the instance and attaches the callback in one step.
 */
package pelbezo.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener
{

    public interface OnSoftKeyBoardChangeListener
    {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
    private OnSoftKeyBoardChangeListener m_onSoftKeyBoardChangeListener;
    private View m_rootView;//activity的根视图
    /**
     * Last recorded visible height; 0 means no layout pass has been seen yet, so the first pass
     * only stores a baseline.
     */
    private int m_rootViewVisibleHeight = 0;

    public SoftKeyBoardListener(Activity activity)
    {
        m_rootView = activity.getWindow().getDecorView();
        m_rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                m_rootView.getWindowVisibleDisplayFrame(r);

                int visibleHeight = r.height();
                if (m_rootViewVisibleHeight == 0)
                {
                    m_rootViewVisibleHeight = visibleHeight;
                }
                else
                {
                    if (m_rootViewVisibleHeight == visibleHeight)
                    {
                        return;
                    }
                    // A shrink of more than 200 counts as the keyboard showing. Example: going
                    // from 1800 to 1000 reports keyBoardShow(800) and makes 1000 the new baseline.
                    // Changes of 200 or less fall through without updating the baseline.
                    if (m_rootViewVisibleHeight - visibleHeight > 200)
                    {
                        if (m_onSoftKeyBoardChangeListener != null)
                        {
                            m_onSoftKeyBoardChangeListener.keyBoardShow(m_rootViewVisibleHeight - visibleHeight);
                        }
                        m_rootViewVisibleHeight = visibleHeight;
                        return;
                    }
                    // A matching rise counts as hiding. Example: going back from 1000 to 1800
                    // reports keyBoardHide(800) and restores 1800 as the baseline.
                    if (visibleHeight - m_rootViewVisibleHeight > 200)
                    {
                        if (m_onSoftKeyBoardChangeListener != null)
                        {
                            m_onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - m_rootViewVisibleHeight);
                        }
                        m_rootViewVisibleHeight = visibleHeight;
                        return;
                    }

                }
            }
        });
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener)
    {
        m_onSoftKeyBoardChangeListener = listener;
    }

    /**
     * The listener is only attached through this factory, and the layout listener registered in
     * the constructor keeps the instance reachable from the decor view.
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener)
    {
        new SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
    }
}
