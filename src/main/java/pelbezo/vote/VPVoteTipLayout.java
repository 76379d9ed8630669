/*
 * A layout that draws attention by shaking sideways when shown and repeating the shake every
 * minute while visible. show(true) builds an animator set that slides right by the move distance,
 * shakes, then slides home. It also starts a timer whose background thread posts a message to a
 * handler, and the handler replays the set only while the view is still visible. show(false) hides
 * the view and cancels both the animation and the timer.
 */
package pelbezo.vote;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class VPVoteTipLayout extends LinearLayout {
    private AnimatorSet m_pAnimatorSet = null;
    /**
     * Horizontal travel in pixels; it is read when show(true) builds the animators, so set it
     * before showing.
     */
    private float		m_fMoveDistance = 0;		//每次移动多少距离
    /**
     * Length in ms of one shake cycle; the slides out and back each take half of it.
     */
    private long		m_nAnimationDuration = 500;	//移动动画的播放时长
    private Timer       m_pTimer = null;
    private Handler     m_pHandler = null;

    public VPVoteTipLayout(Context context) {
        super(context);
        init(context);
    }

    public VPVoteTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VPVoteTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The handler is created on the constructing thread, so timer messages are handled there,
        // where the animator may be started.
        m_pHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1000) {
                    if (m_pAnimatorSet != null && getVisibility() == View.VISIBLE)
                        m_pAnimatorSet.start();
                }
            }
        };
    }

    public void setMoveDistance(float fDis) {
        m_fMoveDistance = fDis;
    }

    public void show(boolean bShow) {
        if (bShow) {
            if (m_pAnimatorSet != null) {
                // Any earlier animation is cancelled so repeated show(true) calls don't stack.
                m_pAnimatorSet.cancel();
                m_pAnimatorSet = null;
            }

            setVisibility(View.VISIBLE);
            ObjectAnimator animationRightMove = ObjectAnimator.ofFloat(this, "translationX", 0, m_fMoveDistance);
            animationRightMove.setInterpolator(new LinearInterpolator());
            animationRightMove.setDuration(m_nAnimationDuration/2);

            ObjectAnimator animationShake = ObjectAnimator.ofFloat(this, "translationX",
                    m_fMoveDistance, 0, m_fMoveDistance);
            animationShake.setDuration(m_nAnimationDuration);
            // Repeat count 2 plays the shake three times, so with 500 ms this gives 250 ms right,
            // 1500 ms of shaking and 250 ms back, 2 s in all.
            animationShake.setRepeatCount(2);

            ObjectAnimator animationLeftMove = ObjectAnimator.ofFloat(this, "translationX",
                    m_fMoveDistance, 0);
            animationLeftMove.setInterpolator(new LinearInterpolator());
            animationLeftMove.setDuration(m_nAnimationDuration/2);

            m_pAnimatorSet = new AnimatorSet();
            // Orders the set as right move, then shake, then left move.
            m_pAnimatorSet.play(animationShake).before(animationLeftMove).after(animationRightMove);
            m_pAnimatorSet.start();

            if (m_pTimer != null) {
                m_pTimer.cancel();
                m_pTimer = null;
            }
            // First replay after 60 s, then every 60 s; any previous timer is cancelled above so
            // only one runs.
            m_pTimer = new Timer();
            m_pTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //send message to ui thread to replay the animation
                    if (m_pHandler != null) {
                        Message msg = new Message();
                        msg.what = 1000;
                        m_pHandler.sendMessage(msg);
                    }
                }
            }, 60000, 60000);
        }else {
            // INVISIBLE keeps the layout space and also makes any message still pending in the
            // handler skip the replay.
            setVisibility(View.INVISIBLE);
            if (m_pAnimatorSet != null) {
                m_pAnimatorSet.cancel();
                m_pAnimatorSet = null;
            }

            if (m_pTimer != null) {
                m_pTimer.cancel();
                m_pTimer = null;
            }
        }

    }
}
