/*
 * Drives a column of tool buttons inside a RelativeLayout. initOnCreate wires each button's click
 * to the main activity. Every show/hide setter stores a flag and calls recalcLayout, which stacks
 * the visible buttons upward from a base bottom margin in a fixed order. Positions are pixel
 * values derived from m_Density, so setDensity (after initOnCreate, which sets the size it reads)
 * and a setBottomPos method should run before the layout is meaningful. With a null layout view,
 * setVisible, recalcLayout and showVoteTip return early. Hiding the vote button also hides its
 * tip.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.vote.VPVoteTipLayout;
import pelbezo.wrfplayer.WrfPlayerMainActivityHD;

public class DownToolViewController {
	
	private RelativeLayout	m_DownToolLayout;
	
	// 下排按钮间距
	private int				TOOL_BTN_INTERVAL_DP = 10;
	/**
	 * Default size only; initOnCreate replaces it with the pad or phone dimension resource, so
	 * setDensity must come after initOnCreate for m_ButtonAddPX to use the resource value.
	 */
	private int				TOOL_BTN_SIZE_DP = 48;
	
	// 按钮是否显示
	private boolean			m_bShowQExamBtn = false;
	private boolean			m_bShowVoteBtn = false;
	private boolean			m_bShowClassTestBtn = false;
	private boolean			m_bShowMicBtn = false;
	private boolean			m_bShowIntoDocBtn = false;
	private boolean			m_bShowIntoDSBtn = false;
	private boolean			m_bShowSelectAttendeeBtn = false;
	
	// 布局起始点
	private int				m_ButtonAddPX;
	/**
	 * Bottom margin in pixels given to the first visible button; each further visible button sits
	 * m_ButtonAddPX higher.
	 */
	private int				m_BottomPX;
	
	/**
	 * Pixels per dp used by DP2PX and PX2DP; stays 1.0 until setDensity is called.
	 */
	private float			m_Density = 1.0f;
	
	/**
	 * Taken once in initOnCreate; the click handlers use this cached reference and skip the call
	 * when it is null.
	 */
	private IMainActivity	m_pIMainActivity = null;
	
	/**
	 * Selects which HD activity class the document and desk-share handlers cast m_pIMainActivity
	 * to, so it has to match the real activity type.
	 */
	private boolean 		m_bWrfPlayer = false;
	/**
	 * Set by setNeedShowVoteTip and cleared by every showVoteTip call, so a pending tip is
	 * consumed by the next show or hide.
	 */
	private boolean 		m_bNeedShowVoteTip = false;
		
	// 初始化
	public void initOnCreate(View downToolView)
	{
		if (VPUtils.isPadDevice())
		{
			TOOL_BTN_SIZE_DP = (int) iMeetingApp.getInstance().getDimensionDP(R.dimen.vp_tool_btn_size_hd);
		}	
		else {
			TOOL_BTN_SIZE_DP = (int) iMeetingApp.getInstance().getDimensionDP(R.dimen.vp_tool_btn_size);
		}
		
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		
		// With no view, m_DownToolLayout stays null and no listeners are attached.
		if (downToolView == null) {
			
			m_DownToolLayout = null;
			
		} else {
			
			m_DownToolLayout = (RelativeLayout) downToolView;
			
			// 抢答
			Button btn_qexam = (Button) m_DownToolLayout.findViewById(R.id.toolbtn_qexam);
			if (btn_qexam != null) {
				btn_qexam.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (m_pIMainActivity != null) {
							m_pIMainActivity.onQExamButtonClicked();
						}
					}
				});
			}
			
			// 投票
			Button btn_vote = (Button) m_DownToolLayout.findViewById(R.id.toolbtn_vote);
			btn_vote.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Opening the vote hides its tip, which also clears the pending-tip flag.
					showVoteTip(false);
					
					if (m_pIMainActivity != null) {
						m_pIMainActivity.onVoteButtonClicked();
					}
				}
			});
			
			// 测试
			Button btn_classtest = (Button) m_DownToolLayout.findViewById(R.id.toolbtn_classtest);
			btn_classtest.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (m_pIMainActivity != null) {
						m_pIMainActivity.onCTestButtonClicked();
					}	
				}
			});
			
			// 点名
			Button btn_selectattendee = (Button) m_DownToolLayout.findViewById(R.id.toolbtn_selectattendee);
			btn_selectattendee.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (m_pIMainActivity != null) {
						m_pIMainActivity.onSAttendeeButtonClicked();
					}	
				}
			});
			
			// 语音
			RelativeLayout toolbtn_mic = (RelativeLayout) m_DownToolLayout.findViewById(R.id.toolbtn_mic);
			if (toolbtn_mic != null) {
				toolbtn_mic.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					}
				});
			}
			
			// 文档
			Button btn_intoDoc = (Button) m_DownToolLayout.findViewById(R.id.button_intodocview);
			if (btn_intoDoc != null) {
				btn_intoDoc.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Only pad devices react; on a phone this click does nothing.
						if (VPUtils.isPadDevice()) {
							if (m_bWrfPlayer) {
								((WrfPlayerMainActivityHD)m_pIMainActivity).onclickIntoDocView();
							} else {
								((MainActivityHD)m_pIMainActivity).onclickIntoDocView();
							}
						}
					}
				});
			}
			
			// 桌面共享
			Button btn_intoShare = (Button) m_DownToolLayout.findViewById(R.id.button_intodeskshare);
			if (btn_intoShare != null) {
				btn_intoShare.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (VPUtils.isPadDevice()) {
							if (m_bWrfPlayer) {
								((WrfPlayerMainActivityHD)m_pIMainActivity).onclickIntoDeskShare();
							} else {
								((MainActivityHD)m_pIMainActivity).onclickIntoDeskShare();
							}
						}
					}
				});
			}
		}
	}
	
	public void setDensity(float density) {
		m_Density = density;
		// Step between stacked buttons, e.g. density 2.0, size 48 dp and interval 10 dp give
		// (int)(58 * 2 + 0.5) = 116 px.
		m_ButtonAddPX = DP2PX(TOOL_BTN_SIZE_DP + TOOL_BTN_INTERVAL_DP); // 按钮宽度加间距
	}
	public int DP2PX(float dp) {
		// Rounds by adding 0.5 before truncating, e.g. 15 dp at density 1.5 gives 22.5 + 0.5 = 23
		// px.
		return (int) (dp * m_Density + 0.5f);
	}
	public int PX2DP(float px) {
		return (int) (px / m_Density + 0.5f);
	}
	
	// 区分WrfPlayer
	public void setWrfPlayer(boolean bWrfPlayer) {
		m_bWrfPlayer = bWrfPlayer;
	}
	
	// 设置下工具条的其实底部位置
	public void setBottomPosDP(int BottomDP, boolean hasToolInterval) {
		if(hasToolInterval) {
			// With the extra interval, BottomDP 20 at density 2.0 gives DP2PX(30) = 60 px for the
			// first button.
			m_BottomPX = DP2PX(BottomDP + TOOL_BTN_INTERVAL_DP);
		}else {
			m_BottomPX = DP2PX(BottomDP);
		}
		recalcLayout();
	}
	
	public void setBottomPosPX(int BottomPX, boolean hasToolInterval) {
		if(hasToolInterval) {
			// BottomPX is already in pixels, so only the interval is converted before adding.
			m_BottomPX = BottomPX + DP2PX(TOOL_BTN_INTERVAL_DP);
		}else {
			m_BottomPX = BottomPX;
		}
		recalcLayout(); 
	}
	
	public void setVisible(boolean bVisible) {
		
		if (m_DownToolLayout == null) {
			return;
		}
		
		if (bVisible) {
			m_DownToolLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the container keeps its space in the parent.
			m_DownToolLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Each show/hide setter stores its flag and relayouts at once; the getters only return the
	 * stored flag.
	 */
	public void setToolBtnQExamShowHide(boolean bShow) {
		m_bShowQExamBtn = bShow;
		recalcLayout();
	}
	public boolean getToolBtnQExamShowHide() {
		return m_bShowQExamBtn;
	}
	
	public void setToolBtnMicShowHide(boolean bShow) {
		m_bShowMicBtn = bShow;
		recalcLayout();
	}
	public boolean getToolBtnMicShowHide() {
		return m_bShowMicBtn;
	}
	
	public void setToolBtnVoteShowHide(boolean bShow) {
		m_bShowVoteBtn = bShow;
		recalcLayout();
	}
	public boolean getToolBtnVoteShowHide() {
		return m_bShowVoteBtn;
	}
	
	public void setToolBtnClassTestShowHide(boolean bShow) {
		m_bShowClassTestBtn = bShow;
		recalcLayout();
	}
	
	public void setToolBtnSelectAttendeeShowHide(boolean bShow) {
		m_bShowSelectAttendeeBtn = bShow;
		recalcLayout();
	}

	public boolean getToolBtnClassTestShowHide() {
		return m_bShowClassTestBtn;
	}
	
	public void setToolBtnIntoDocShowHide(boolean bShow) {
		m_bShowIntoDocBtn = bShow;
		recalcLayout();
	}
	public boolean getToolBtnIntoDocShowHide() {
		return m_bShowIntoDocBtn;
	}
	
	public void setToolBtnIntoDSShowHide(boolean bShow) {
		m_bShowIntoDSBtn = bShow;
		recalcLayout();
	}
	
	public boolean getToolBtnIntoDSShowHide() {
		return m_bShowIntoDSBtn;
	}
	
	/**
	 * Walks the buttons in a fixed order (desk share, document, qexam, vote, classtest,
	 * selectattendee, mic); each shown one takes the current nBottom as its bottomMargin and
	 * raises nBottom by m_ButtonAddPX, so hidden buttons leave no gap. With m_BottomPX 60 and a
	 * step of 116, three visible buttons get margins 60, 176 and 292.
	 */
	public void recalcLayout() { 

		if (m_DownToolLayout == null) {
			return;
		}
	
		int nBottom = m_BottomPX;	
		
		Button btn_qexam = (Button) m_DownToolLayout.findViewById(R.id.toolbtn_qexam);
		Button btn_vote = (Button) m_DownToolLayout.findViewById(R.id.toolbtn_vote);
		Button btn_classtest = (Button) m_DownToolLayout.findViewById(R.id.toolbtn_classtest);
		Button btn_intoDoc = (Button) m_DownToolLayout.findViewById(R.id.button_intodocview);
		Button btn_intoShare = (Button) m_DownToolLayout.findViewById(R.id.button_intodeskshare);
		RelativeLayout toolbtn_mic = (RelativeLayout) m_DownToolLayout.findViewById(R.id.toolbtn_mic);
		Button btn_selectattendee = (Button) m_DownToolLayout.findViewById(R.id.toolbtn_selectattendee);
		
		// 放大动画
		Animation anim = enlargeAnim();
		
		iMeetingApp app = iMeetingApp.getInstance();
		IMainActivity mainact = app.getIMainActivity();
		
		// Without a main activity, the desk-share and document buttons are treated as outside
		// video mode.
		boolean isInVideoUI = false;
		if(mainact != null) {
			isInVideoUI = mainact.isUIInVideoMode();
		}
		
		// Desk share and document appear only on pad devices outside video mode, and they take the
		// lowest slots.
		if (m_bShowIntoDSBtn && btn_intoShare != null && VPUtils.isPadDevice() && !isInVideoUI) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)btn_intoShare.getLayoutParams();
			param.bottomMargin = nBottom;
			nBottom += m_ButtonAddPX;
			btn_intoShare.setLayoutParams(param);
			
			btn_intoShare.setVisibility(View.VISIBLE);
		} else {
			if (btn_intoShare != null) {
				btn_intoShare.setVisibility(View.INVISIBLE);
			}
		}
		
		if (m_bShowIntoDocBtn && btn_intoDoc != null && VPUtils.isPadDevice() && !isInVideoUI) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)btn_intoDoc.getLayoutParams();
			param.bottomMargin = nBottom;
			nBottom += m_ButtonAddPX;
			btn_intoDoc.setLayoutParams(param);
			
			btn_intoDoc.setVisibility(View.VISIBLE);
		} else {
			if (btn_intoDoc != null) {
				btn_intoDoc.setVisibility(View.INVISIBLE);
			}
		}
		
		if (m_bShowQExamBtn && btn_qexam != null) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)btn_qexam.getLayoutParams();
			param.bottomMargin = nBottom;
			nBottom += m_ButtonAddPX;
			btn_qexam.setLayoutParams(param);
			
			// The scale-in plays only when a button goes from not visible to visible, not on every
			// relayout; all buttons share the one Animation made above.
			if (btn_qexam.getVisibility() != View.VISIBLE) {
				btn_qexam.startAnimation(anim);
			}
			btn_qexam.setVisibility(View.VISIBLE);
		} else {
			if (btn_qexam != null) {
				// Any running scale-in is cancelled before the button is hidden.
				btn_qexam.clearAnimation();
				btn_qexam.setVisibility(View.INVISIBLE);
			}
		}
		
		if (m_bShowVoteBtn) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)btn_vote.getLayoutParams();
			param.bottomMargin = nBottom;
			nBottom += m_ButtonAddPX;
			btn_vote.setLayoutParams(param);
			
			if (btn_vote.getVisibility() != View.VISIBLE) {
				btn_vote.startAnimation(anim);
			}
			btn_vote.setVisibility(View.VISIBLE);
		} else {
			btn_vote.clearAnimation();
			btn_vote.setVisibility(View.INVISIBLE);
			showVoteTip(false); // 隐藏时，同时需要隐藏提示
		}
		
		if (m_bShowClassTestBtn) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)btn_classtest.getLayoutParams();
			param.bottomMargin = nBottom;
			nBottom += m_ButtonAddPX;
			btn_classtest.setLayoutParams(param);
			
			if (btn_classtest.getVisibility() != View.VISIBLE) {
				btn_classtest.startAnimation(anim);
			}
			btn_classtest.setVisibility(View.VISIBLE);
		} else {
			btn_classtest.clearAnimation();
			btn_classtest.setVisibility(View.INVISIBLE);
		}
		
		if (m_bShowSelectAttendeeBtn) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)btn_selectattendee.getLayoutParams();
			param.bottomMargin = nBottom;
			nBottom += m_ButtonAddPX;
			btn_selectattendee.setLayoutParams(param);
			
			if (btn_selectattendee.getVisibility() != View.VISIBLE) {
				btn_selectattendee.startAnimation(anim);
			}
			btn_selectattendee.setVisibility(View.VISIBLE);
		} else {
			btn_selectattendee.clearAnimation();
			btn_selectattendee.setVisibility(View.INVISIBLE);
		}
		
		// Mic is placed last, so it is the highest of the visible buttons.
		if (m_bShowMicBtn && toolbtn_mic != null) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)toolbtn_mic.getLayoutParams();
			param.bottomMargin = nBottom;
			nBottom += m_ButtonAddPX;
			toolbtn_mic.setLayoutParams(param);
			
			if (toolbtn_mic.getVisibility() != View.VISIBLE) {
				toolbtn_mic.startAnimation(anim);
			}
			toolbtn_mic.setVisibility(View.VISIBLE);
		} else {
			if (toolbtn_mic != null) {
				toolbtn_mic.clearAnimation();
				toolbtn_mic.setVisibility(View.INVISIBLE);
			}
		}
		
		// Requests one layout pass for the container after all margins and visibilities have
		// changed.
		m_DownToolLayout.requestLayout();
	}
	
	public void setNeedShowVoteTip(boolean bNeedShowVoteTip) {
		m_bNeedShowVoteTip = bNeedShowVoteTip;
	}
	
	public void showVoteTip(boolean bShow) {
		
		if (m_DownToolLayout == null) {
			return;
		}
		
		VPVoteTipLayout toolbtn_vote_tip = (VPVoteTipLayout)m_DownToolLayout.findViewById(R.id.toolbtn_vote_tip);
		if (toolbtn_vote_tip == null) {
			return;
		}
		
		// A fixed -14 dp movement offset is converted to pixels before every show or hide.
		toolbtn_vote_tip.setMoveDistance(DP2PX(-14));
		// A show request does nothing unless setNeedShowVoteTip(true) came first; a hide request
		// always goes through.
		if (bShow) {
			// 仅在需要提示时显示
			if (m_bNeedShowVoteTip) {
				toolbtn_vote_tip.show(bShow);
			}
		} else {
			toolbtn_vote_tip.show(bShow);
		}
		
		// Cleared on every call, so a later showVoteTip(true) stays silent until the flag is set
		// again.
		m_bNeedShowVoteTip = false;
	}
	

	/**
	 * Picks between a started frame animation and a static background from the mic's recent-use
	 * state; needs initOnCreate to have received a non-null view.
	 */
	public void showVoiceSearchAnimForPad() {
		ImageView imgVoice = (ImageView) m_DownToolLayout.findViewById(R.id.imgvoice);
		if (AudioMgr.getInstance().isRecentlyMICUsing()) {
			imgVoice.setBackgroundResource(R.anim.vp_voice_search_hd_anim);

			// The background set from the animation resource is an AnimationDrawable, which runs
			// only after start().
			AnimationDrawable anim = (AnimationDrawable)imgVoice.getBackground();
			anim.start();
		} else {
			imgVoice.setBackgroundResource(R.drawable.voicesearch_btn_normal_hd);
		}

	}

	// 放大动画
	public Animation enlargeAnim() {
		// Scales from 0 to full size about the view's center over 1000 ms; with fill-after off, no
		// scale remains once it ends.
		Animation animation = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		animation.setDuration(1000);// 设置动画持续时间
		animation.setFillAfter(false);

		return animation;
	}
	
	// 根据屏幕方向和刘海调整右边距
	public void recalcLayout2() {
		
		// Phones only: in landscape the right padding becomes the notch size when a notch is
		// present, else 0; in any other orientation it is reset to 0. Left, top and bottom padding
		// are kept. Pad devices and a null main activity leave the padding untouched.
		Activity act = iMeetingApp.getInstance().getMainActivity();
		
		// 手机处理
		if(!VPUtils.isPadDevice() && act != null ) {
			Configuration mConfiguration = act.getResources().getConfiguration(); //获取设置的配置信息
			int orientation = mConfiguration.orientation; //获取屏幕方向
			
			// 横屏
			if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
				
				// 判断是否存在刘海
				boolean isCutScreen = VPUtils.isNotchScreenNow(act);
				
				if (m_DownToolLayout != null) {
					
					int paddingleft = m_DownToolLayout.getPaddingLeft();
					int paddingRight = m_DownToolLayout.getPaddingRight();
					int paddingTop = m_DownToolLayout.getPaddingTop();
					int paddingBottom = m_DownToolLayout.getPaddingBottom();
					
					int paddingRightNew = (int) (isCutScreen ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
					
					m_DownToolLayout.setPadding(paddingleft, paddingTop, paddingRightNew, paddingBottom);
				}
				
			} else {
				
				// 竖屏还原
				if (m_DownToolLayout != null) {
					
					int paddingleft = m_DownToolLayout.getPaddingLeft();
					int paddingRight = m_DownToolLayout.getPaddingRight();
					int paddingTop = m_DownToolLayout.getPaddingTop();
					int paddingBottom = m_DownToolLayout.getPaddingBottom();

					m_DownToolLayout.setPadding(paddingleft, paddingTop, 0, paddingBottom);
				}
			}
		}
		
		

	}
}
