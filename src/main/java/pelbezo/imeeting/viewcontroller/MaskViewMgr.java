/*
 * Fades overlay panels in and out inside one shared backing ViewGroup, and keeps that backing
 * layer visible while any panel is shown. setViewBox has to be called first, because the other
 * methods return early while no box is set. showLayer fades a panel in and shows the box.
 * hideLayer fades a panel out and hides the box once no other child is visible. hideAllLayer hides
 * everything at once without animation. Visibility changes at the end of an animation are posted
 * to a Handler on the calling thread's Looper.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class MaskViewMgr {
	public static final int DurationTime = 500;
	/**
	 * A shared instance is created eagerly, and PraiseNotifyViewController uses it through
	 * getInstance.
	 */
	private static MaskViewMgr _instance = new MaskViewMgr();
	
	public MaskViewMgr() {
		
	}
	
	public static MaskViewMgr getInstance() {
		return _instance;
	}
	
	//----------------begin view box----------------
	private ViewGroup m_ViewBox = null;		//底部的遮罩层
	
	public void setViewBox(ViewGroup ViewBox) {
		m_ViewBox = ViewBox;
		m_ViewBox.setVisibility(View.INVISIBLE);
		// Returning true consumes every touch, so while the box is shown, taps never reach the
		// views beneath it.
		m_ViewBox.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	//----------------end view box---------------
	
	public void showLayer(final View fview) {
		if (m_ViewBox == null)
			return;
		
		// With both views already shown, a second fade is skipped; clearing a running animation
		// keeps the panel from staying partly transparent.
		if (fview.getVisibility() == View.VISIBLE && m_ViewBox.getVisibility() == View.VISIBLE) {
			//此时两个都已显示,清除动画防止有透明度
			pelbezo.common.VPUtils.myClearAnimation(fview);
			return;
		}
		
		fview.setVisibility(View.VISIBLE);
		
	    Animation anim = new AlphaAnimation(0, 1);
        anim.setDuration(DurationTime);
        // Without fill-after the view returns to full alpha when the fade ends, so the end state
        // comes from visibility alone.
        anim.setFillAfter(false);
        anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Visibility is set again in a posted runnable so it runs after the animation
				// callback has finished.
				Handler handler = new Handler();    
				Runnable runnable = new Runnable() {
				    @Override
				    public void run() {
						fview.setVisibility(View.VISIBLE);
						m_ViewBox.setVisibility(View.VISIBLE);
				    }
				};
				handler.post(runnable); 
			}
		});
        
        // The box is shown right away, before the fade, so it blocks touches during the animation.
        m_ViewBox.setVisibility(View.VISIBLE);
        pelbezo.common.VPUtils.myClearAnimation(fview);
        fview.startAnimation(anim);  
	}
	
	public void hideAllLayer() {
		if (m_ViewBox == null)
			return;
		
		// Each child's animation listener is detached before clearAnimation, so a pending end
		// callback cannot show the child again after this hide.
		for (int index = 0; index < m_ViewBox.getChildCount(); ++index) {
			View child = m_ViewBox.getChildAt(index);
			//调用这个来确保界面的底部显示会被Invalidate
			Animation childAnim = child.getAnimation();
			if (childAnim != null)
				childAnim.setAnimationListener(null);
			child.clearAnimation();
			child.setVisibility(View.INVISIBLE);
			child.invalidate();
		}
		
		m_ViewBox.setVisibility(View.INVISIBLE);
		m_ViewBox.invalidate();
	}
	
	public void hideLayer(final View fView) {
		if (m_ViewBox == null)
			return;
		
		// Skips the fade when both the panel and the box are already invisible; a view that is
		// GONE does not match this check.
		if (fView.getVisibility() == View.INVISIBLE && m_ViewBox.getVisibility() == View.INVISIBLE) {
			//此时两个都隐藏了
			return;
		}
			
        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(DurationTime);
        // Without fill-after the panel snaps back to full alpha when the fade ends, until the
        // posted runnable makes it invisible.
        anim.setFillAfter(false);
        anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Handler handler = new Handler();    
				Runnable runnable = new Runnable() {
				    @Override
				    public void run() {
						//看是否所有的面板都隐藏了,如果隐藏了的话，下面的黑色底版也必须隐藏
						boolean isHide = true;
						// The panel is hidden only if it is a direct child of the box; any other
						// visible child keeps the box shown.
						for (int index = 0; index < m_ViewBox.getChildCount(); ++index) {
							View child = m_ViewBox.getChildAt(index);
							if (child == fView) {
								fView.setVisibility(View.INVISIBLE);
							} else if (child.getVisibility() == View.VISIBLE)
								isHide = false;
						}
						
						if (isHide)
							m_ViewBox.setVisibility(View.INVISIBLE); 
				    }
				};
				
				handler.post(runnable); 	
			}
		});
			
        //调用这个来确保界面的底部显示会被Invalidate
        pelbezo.common.VPUtils.myClearAnimation(fView);
		fView.startAnimation(anim);    
	}
}
