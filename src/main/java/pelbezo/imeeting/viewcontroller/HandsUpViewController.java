/*
 * Runs the hands-up panel. It binds HandsUpMgr's list of raised hands to an adapter, keeps the top
 * block's counter and buttons in step with that list, and shows the "AHU" window status on the
 * allow switch. initOnCreate registers this controller with HandsUpMgr and SyncMgr, and unRegister
 * removes the SyncMgr registration. notifyNeedsRefresh redraws the top block and the list.
 * setTopBlock runs a state machine in m_AllHandsDownBtnState: when the last hand goes down, the
 * clear controls are briefly shown, faded out, then hidden, and the presenter's allow switch comes
 * back. Tab tip changes go through an optional callback.
 */
package pelbezo.imeeting.viewcontroller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.handsup.HandsUpAdapter;
import pelbezo.imeeting.handsup.HandsUpMgr;
import pelbezo.imeeting.iMeetingApp;

public class HandsUpViewController implements SyncMgr.IWindowSync {
    private View m_View = null;
    private View m_Pager_HandsUpView = null;
    private HandsUpAdapter m_HandsUpAdapter = null;
    /**
     * The state starts as Hide. It is HaveHandsUp while any hand is raised. Once the list empties
     * it moves through NeedShow, Showing, Fading and FadeDone back to Hide.
     */
    public int m_AllHandsDownBtnState = AHDBS_Hide;

    public static final int AHDBS_HaveHandsUp = 1;
    public static final int AHDBS_Hide = 2;
    public static final int AHDBS_NeedShow = 3;
    public static final int AHDBS_Showing = 4;
    public static final int AHDBS_Fading = 5;
    public static final int AHDBS_FadeDone = 6;

    private IMainActivity.ITabViewCallBack m_ITabViewCallBack = null;

    /**
     * The main activity must already provide the hands-up pager view, because every lookup below
     * goes through it.
     */
    public void initOnCreate(View view) {
        IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
        m_View = view;
        m_Pager_HandsUpView = mainActivity.getHandsUpViewPager();

        HandsUpMgr.getInstance().setVC(this);
        SyncMgr.getInstance().registerWindowSync(this);

        setTopBlock();

        // The adapter is created only once. Later calls reuse it, but still restart its timer and
        // register with both managers again.
        if (m_HandsUpAdapter == null) {
            ListView lv = (ListView) m_Pager_HandsUpView.findViewById(R.id.handsup_content_list);
            lv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The soft keyboard is hidden on finger down; returning false leaves scrolling
                    // and clicks to the list itself.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        iMeetingApp.getInstance().hideSoftInput();
                    }
                    return false;
                }
            });
            m_HandsUpAdapter = new HandsUpAdapter(iMeetingApp.getInstance().getMainActivity(), HandsUpMgr.getInstance().getHandsUpUsersList(), this);
            lv.setAdapter(m_HandsUpAdapter);
            // The empty view is shown instead of the list whenever the adapter has no rows.
            lv.setEmptyView((RelativeLayout) m_Pager_HandsUpView.findViewById(R.id.handsup_content_nouser));
            m_HandsUpAdapter.m_OwnerListView = lv;
        }
        m_HandsUpAdapter.startTimer();

        ImageView allowBtn = (ImageView) (m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_allow_btn));
        allowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHandsUpAllowBtn();
            }
        });

        adjustViewForPhone();
    }

    /**
     * Applies only in teacher phone mode, where the panel gets a tinted background, a 48 dp top
     * block, the phone colours and the phone empty-list image.
     */
    private void adjustViewForPhone() {
        if (!iMeetingApp.getInstance().isTeacherPhoneMode()) {
            return;
        }

        m_Pager_HandsUpView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        m_Pager_HandsUpView.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t));

        VPUtils.setViewSize(m_Pager_HandsUpView.findViewById(R.id.handsup_topblock), 0, VPUtils.dip2px(48));

        TextView text1 = (TextView) m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_text1);
        VPUtils.setViewMarge(text1, VPUtils.dip2px(10), 0, 0, 0);
        text1.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_l));

        TextView handsupNoText = (TextView) m_Pager_HandsUpView.findViewById(R.id.handsup_content_nouser_text);
        handsupNoText.setTextSize(13);
        VPUtils.setViewMarge(handsupNoText, 0, VPUtils.dip2px(15), 0, 0);

        TextView text2 = (TextView) m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_handsup_num);
        text2.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue_t));

        View dottedline = m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_bottom_dottedline);
        VPUtils.setViewSize(dottedline, 0, 1);
        dottedline.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_splitline_t));

        View noUserContent = m_Pager_HandsUpView.findViewById(R.id.handsup_content_nouser_image);
        noUserContent.setBackgroundResource(R.drawable.img_hands_nocontents_t);
    }

    /**
     * Reads the current list size, shows it as the counter, then branches on empty versus
     * non-empty. With zero hands the state decides what happens. Several branches change the state
     * and call this method again, so a single call can walk HaveHandsUp to NeedShow, or FadeDone
     * to Hide. Click listeners are installed again at the end of every call.
     */
    private void setTopBlock() {
        int nHandsUpSize = HandsUpMgr.getInstance().getHandsUpUsersList().size();
        ImageButton allHandsDownbtn = (ImageButton) (m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_handsdown_btn));
        TextView allHandsDownText = (TextView) (m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_handsdown_text));
        TextView clearText = (TextView) (m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_handsclear_text));
        Button clearBtn = (Button) (m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_handclear_btn));

        TextView handsNum = (TextView) (m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_handsup_num));
        handsNum.setText(String.valueOf(nHandsUpSize));
        if (nHandsUpSize == 0) {
            allHandsDownbtn.setImageResource(R.drawable.icon_l_hands_sel);
            clearBtn.setEnabled(false);
            // The list has just emptied: moving to NeedShow and calling again runs the
            // show-then-fade branch within this same call.
            if (m_AllHandsDownBtnState == AHDBS_HaveHandsUp) {
                m_AllHandsDownBtnState = AHDBS_NeedShow;
                setTopBlock();
            } else if (m_AllHandsDownBtnState == AHDBS_Hide) {
                if (allHandsDownText.getVisibility() != View.INVISIBLE) {
                    allHandsDownText.setVisibility(View.INVISIBLE);
                }
                if (allHandsDownbtn.getVisibility() != View.INVISIBLE) {
                    allHandsDownbtn.setVisibility(View.INVISIBLE);
                }
                if (clearText.getVisibility() != View.INVISIBLE) {
                    clearText.setVisibility(View.INVISIBLE);
                }
                if (clearBtn.getVisibility() != View.INVISIBLE) {
                    clearBtn.setVisibility(View.INVISIBLE);
                }

                boolean bPresenter = UserMgr.getInstance().isPresenter();
                if (bPresenter) {
                    ImageButton allowBtn = (ImageButton) (m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_allow_btn));
                    if (allowBtn.getVisibility() != View.VISIBLE) {
                        allowBtn.setVisibility(View.VISIBLE);
                    }

                    TextView allowText = (TextView) (m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_allow_text));
                    if (allowText.getVisibility() != View.VISIBLE) {
                        allowText.setVisibility(View.VISIBLE);
                    }
                }
            } else if (m_AllHandsDownBtnState == AHDBS_NeedShow) {
                // Teacher pad mode shows the hands-down pair and teacher phone mode shows the
                // clear pair; any other mode shows neither, but the state still advances.
                if (iMeetingApp.getInstance().isTeacherPadMode()) {
                    if (allHandsDownText.getVisibility() != View.VISIBLE) {
                        allHandsDownText.setVisibility(View.VISIBLE);
                    }
                    if (allHandsDownbtn.getVisibility() != View.VISIBLE) {
                        allHandsDownbtn.setVisibility(View.VISIBLE);
                    }
                } else if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
                    if (clearText.getVisibility() != View.VISIBLE) {
                        clearText.setVisibility(View.VISIBLE);
                    }
                    if (clearBtn.getVisibility() != View.VISIBLE) {
                        clearBtn.setVisibility(View.VISIBLE);
                    }
                }
                m_AllHandsDownBtnState = AHDBS_Showing;

                // After 100 ms the fade starts, but only if the state is still Showing. If a hand
                // goes up in the meantime the state is HaveHandsUp and the runnable does nothing.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    private void doAnimate(View v) {
                        // Null and non-visible views are skipped, so only the pair shown for the
                        // current mode is animated, each fading to alpha 0 over 500 ms.
                        if (v == null) {
                            return;
                        }
                        if (v.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        v.animate().setInterpolator(new DecelerateInterpolator()).alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator arg) {
                                // onAnimationEnd fires once for each animated view, and also when
                                // an animation is cancelled. Only the first end that still sees
                                // Fading moves the state to FadeDone and calls again, so the hide
                                // step runs once. A cancel from the hands-up branch finds
                                // HaveHandsUp and changes nothing.
                                if (m_AllHandsDownBtnState == AHDBS_Fading) {
                                    m_AllHandsDownBtnState = AHDBS_FadeDone;
                                    setTopBlock();
                                }
                            }
                        });
                    }

                    @Override
                    public void run() {
                        if (m_AllHandsDownBtnState != AHDBS_Showing) {
                            return;
                        }

                        m_AllHandsDownBtnState = AHDBS_Fading;

                        TextView allHandsDownText = (TextView) (m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_handsdown_text));
                        ImageButton allHandsDownbtn = (ImageButton) (m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_handsdown_btn));
                        Button clearBtn = (Button) (m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_handclear_btn));
                        TextView clearText = (TextView) (m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_handsclear_text));

                        doAnimate(allHandsDownText);
                        doAnimate(allHandsDownbtn);
                        doAnimate(clearBtn);
                        doAnimate(clearText);
                    }
                }, 100);
            } else if (m_AllHandsDownBtnState == AHDBS_Showing) {
            } else if (m_AllHandsDownBtnState == AHDBS_Fading) {
            } else if (m_AllHandsDownBtnState == AHDBS_FadeDone) {
                // FadeDone is reached only from the animation listener. The Showing and Fading
                // branches above do nothing, because the pending runnable or the listener moves
                // the state on. Switching to Hide and calling again hides the faded views and
                // restores the presenter's switch.
                m_AllHandsDownBtnState = AHDBS_Hide;
                setTopBlock();
            }
        } else {
            // Any non-empty list resets the state, which cancels a pending fade at its next state
            // check. A running fade is cancelled and alpha is restored to 1 because a fade may
            // have left it at 0.
            m_AllHandsDownBtnState = AHDBS_HaveHandsUp;

            // The texts and the hands-down icon are written on every refresh while hands are up;
            // the empty branch instead sets the icon's other variant and disables the clear
            // button.
            clearBtn.setEnabled(true);
            allHandsDownText.setText("点击取消所有举手");
            clearText.setText("清空将关闭所有人音视频");
            allHandsDownbtn.setImageResource(R.drawable.icon_l_hands);
            if (iMeetingApp.getInstance().isTeacherPadMode()) {
                if (allHandsDownText.getVisibility() != View.VISIBLE) {
                    allHandsDownText.setVisibility(View.VISIBLE);
                }
                allHandsDownText.animate().cancel();
                allHandsDownText.setAlpha(1.0f);
                if (allHandsDownbtn.getVisibility() != View.VISIBLE) {
                    allHandsDownbtn.setVisibility(View.VISIBLE);
                }
                allHandsDownbtn.animate().cancel();
                allHandsDownbtn.setAlpha(1.0f);
            } else if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
                if (clearText.getVisibility() != View.VISIBLE) {
                    clearText.setVisibility(View.VISIBLE);
                }
                clearText.animate().cancel();
                clearText.setAlpha(1.0f);
                if (clearBtn.getVisibility() != View.VISIBLE) {
                    clearBtn.setVisibility(View.VISIBLE);
                }
                clearBtn.animate().cancel();
                clearBtn.setAlpha(1.0f);
            }

            // While hands are up the presenter's allow switch and its label are hidden, so the top
            // block shows either the switch or the clear controls, never both.
            boolean bPresenter = UserMgr.getInstance().isPresenter();
            if (bPresenter) {
                ImageButton allowBtn = (ImageButton) (m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_allow_btn));
                if (allowBtn.getVisibility() != View.INVISIBLE) {
                    allowBtn.setVisibility(View.INVISIBLE);
                }
                TextView allowText = (TextView) (m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_allow_text));
                if (allowText.getVisibility() != View.INVISIBLE) {
                    allowText.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The hands-down button only lowers every hand. The clear button below also closes all
        // speakers and videos before showing its tip.
        allHandsDownbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandsUpMgr.getInstance().allHandsDown();
                iMeetingApp.getInstance().showAppTips("已取消所有人举手");
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandsUpMgr.getInstance().allHandsDown();

                AudioMgr.getInstance().closeAllSpeakers();
                VideoMgr.getInstance().closeAllVideos(false);

                iMeetingApp.getInstance().showAppTips("已取消所有人举手并清空音视频");
            }
        });
    }

    /**
     * initOnCreate must run first, since the adapter used here is created there.
     */
    public void notifyNeedsRefresh() {
        setTopBlock();
        m_HandsUpAdapter.onNotifyDataSetChanged();
    }

    public void setITabViewCallBack(IMainActivity.ITabViewCallBack callBack) {
        m_ITabViewCallBack = callBack;
    }

    /**
     * Both tip methods forward to the tab callback when one is set and do nothing otherwise.
     */
    public void clearHandsUpTip() {
        if (m_ITabViewCallBack != null) {
            m_ITabViewCallBack.clearHandsUpTip();
        }
    }

    public void setHandsUpTip() {
        if (m_ITabViewCallBack != null) {
            m_ITabViewCallBack.setHandsUpTip();
        }
    }

    /**
     * Removes the SyncMgr registration made in initOnCreate; the HandsUpMgr link set there is left
     * as is.
     */
    public void unRegister() {
        SyncMgr.getInstance().unRegisterWindowSync(this);
    }

    private void onClickHandsUpAllowBtn() {
        // A one-element array that getWindowStatus fills as an out parameter telling whether the
        // status exists.
        boolean[] pbEnabled = new boolean[1];
        int nStatus = SyncMgr.getInstance().getWindowStatus("AHU", pbEnabled);

        int nSetStatus = 0;
        // Toggle rule: a missing status or a value of 0 or less switches to 1, and anything else
        // switches to 0. For example, enabled with 1 becomes 0, and a status that is not enabled
        // becomes 1.
        if (!pbEnabled[0] || nStatus <= 0) {
            nSetStatus = 1;
            iMeetingApp.getInstance().showAppTips("打开举手权限");
        } else {
            iMeetingApp.getInstance().showAppTips("取消举手权限");
        }

        // The new value is stored and then fired with the same key, which is the "AHU" key that
        // onSetWindowStatus reacts to.
        SyncMgr.getInstance().setWindowStatus("AHU", nSetStatus);
        SyncMgr.getInstance().fireOnSetWindowStatus("AHU", nSetStatus);
    }

    @Override
    public void onSetWindowStatus(String pKey, int nStatus) {
        // Only the "AHU" key is handled. A value above 0 means hands-up is allowed. The switch
        // icon follows the teacher phone or pad variant, and in other modes only the empty-list
        // text changes.
        if (pKey.compareTo("AHU") == 0) {
            ImageButton allowBtn = (ImageButton) (m_Pager_HandsUpView.findViewById(R.id.handsup_topblock_allow_btn));
            TextView noHandsUpText = (TextView) (m_Pager_HandsUpView.findViewById(R.id.handsup_content_nouser_text));
            if (nStatus > 0) {
                if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
                    allowBtn.setImageResource(R.drawable.icon_switch_on_t);
                } else if (iMeetingApp.getInstance().isTeacherPadMode()) {
                    allowBtn.setImageResource(R.drawable.icon_switch_on);
                }
                noHandsUpText.setText("暂时没人举手");
            } else {
                if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
                    allowBtn.setImageResource(R.drawable.icon_switch_off_t);
                } else if (iMeetingApp.getInstance().isTeacherPadMode()) {
                    allowBtn.setImageResource(R.drawable.icon_switch_off);
                }
                noHandsUpText.setText("当前未开启举手功能");
            }
        }
    }

    /**
     * These remaining window-sync callbacks are left empty: this controller reacts only to window
     * status changes.
     */
    public void onUserPrivilegeChange(int nUserID) {}

    public void onWRFPlayingUserIDChange(int nNewUserID, int nOldUserID) {}

    public void onChairManChange(boolean nIsChairMan) {}

    public void onSetMeetingMode(byte nMode) {}

    public void onSyncUserIDChange(int nNewUserID, int nOldUserID) {
    }
}
