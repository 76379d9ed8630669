/*
 * Runs the teacher's quick-test panel. It shows an operator layout for choosing the question type
 * and the number of options, or a result layout of percentage bars, depending on whether
 * FastTestMgr reports a test in progress. Most shared state lives in the FastTestMgr singleton:
 * current type, option counts and the combination selection list, which the touch and click
 * listeners change and then redraw. Set m_pExzmActivityTheacher before initOnCreate or
 * showQExamTeacherView, because init rebuilds the views, registers the handler with FastTestMgr
 * and restarts a two-second timer. Timer ticks and refresh messages reach the handler, which
 * redraws the bars at most once per 1000 ticks.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.BaseActivity;
import pelbezo.common.HoverButton;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.exam.FastTestMgr;
import pelbezo.imeeting.QExamActivityTheacherHD;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;

public class QExamTeacherViewController {

    /**
     * Root view passed to initOnCreate. Every lookup in setLayoutMarge, adjustOperatorBtn and the
     * phone adjustments goes through it, so those ids must resolve somewhere under this root.
     */
    private View m_view = null;

    /**
     * Host activity. It supplies the layout inflater and the context for the combination buttons.
     * When not in phone mode, doExit casts it to QExamActivityTheacherHD. initView builds nothing
     * while it is null.
     */
    public BaseActivity m_pExzmActivityTheacher = null;
    /**
     * Page index compared with the chat pager's current item in phone mode. refreshResultContent
     * skips all work while a different page is showing. The default -1 matches no page.
     */
    public int m_nPagerIDInViewPager = -1;

    /**
     * Stores the root first, because init and everything it calls find their views through m_view.
     */
    public void initOnCreate(View root) {
        m_view = root;
        init();
    }

    /**
     * Runs the whole init again on every show: content is re-inflated, listeners are re-attached
     * and the timer restarts. Only after that is the root made visible.
     */
    public void showQExamTeacherView() {
        init();

        if (m_view.getVisibility() != View.VISIBLE) {
            m_view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Message codes for m_controlHandler. P_TIME is posted by this class's own timer.
     * P_RefrshResult also leads to a refresh, P_SWITCHLAYOUT re-chooses the layout and
     * P_LEAVEMEETING stops the timer. P_AddVoteDevName has no case in handleMessage, so it passes
     * through the switch with no action.
     */
    private static final int P_TIME = 1;
    public static final int P_RefrshResult=2;
    public static final int P_AddVoteDevName=3;
    public static final int P_SWITCHLAYOUT = 4;
    public static final int P_LEAVEMEETING = 5;

    /**
     * Number of option slots. Each id table below has this many entries, and they are indexed
     * together by slot number.
     */
    private static final int MAX_OPTION_BTN_NUM = 7;
    /**
     * Block containers for option slots 0–6. They map to block ids 1–4 and 6–8, because block 5
     * holds the add button rather than an option.
     */
    private static int[] views_id = new int[] { R.id.option_btn_block1,R.id.option_btn_block2,
        R.id.option_btn_block3,R.id.option_btn_block4,R.id.option_btn_block6,R.id.option_btn_block7,R.id.option_btn_block8};
    /**
     * Option buttons for the same slots, with the same skip over id 5, which is the add button
     * handled in setListener.
     */
    private static int[] option_btns_id = new int[] {R.id.option_btn1,R.id.option_btn2,R.id.option_btn3,R.id.option_btn4,
        R.id.option_btn6,R.id.option_btn7,R.id.option_btn8};
    /**
     * Delete buttons per slot. Slots 0–3 hold 0 because they have no delete button, which matches
     * the minimum of four options kept by the delete handler. adjustOperatorBtn skips a 0 id.
     */
    private static int[] del_btns_id = new int[]{0,0,0,0,R.id.del_btn6,R.id.del_btn7,R.id.del_btn8};
    /**
     * One result bar row per slot. Row ids 1–7 map straight to slots 0–6, unlike the option blocks
     * above.
     */
    private static int[] histograms_id = new int[] {R.id.test_rankline1,R.id.test_rankline2,R.id.test_rankline3,R.id.test_rankline4,
        R.id.test_rankline5,R.id.test_rankline6,R.id.test_rankline7};

    /**
     * Container boxes that hold combination_bts[i] in the result layout. initCombinBtns moves each
     * button into its box.
     */
    private static int[] combination_bts_id_box = new int[] {R.id.mul_combination_btn1_box, R.id.mul_combination_btn2_box,
            R.id.mul_combination_btn3_box, R.id.mul_combination_btn4_box, R.id.mul_combination_btn5_box,
            R.id.mul_combination_btn6_box, R.id.mul_combination_btn7_box};
    /**
     * Static, so the same seven buttons are shared by every controller instance. They are created
     * once, with the context of the first non-null host activity, and moved into the current
     * result layout on each init.
     */
    private static Button[] combination_bts = new Button[MAX_OPTION_BTN_NUM];

    /**
     * Letter labels per slot. They are also joined to build combination names and the option_blank
     * strings in the result rows.
     */
    public static String[] titles = new String[]{"A", "B", "C", "D", "E", "F", "G"};

    /**
     * Container that holds both inflated layouts. initView empties and refills it on every init.
     */
    private LinearLayout m_testContentBox = null;
    private View m_testOperatorLayout = null;
    private View m_testResultLayout = null;

    public static final String[] VoteType = new String[] {"全部结果", "仅投票器", "客户端"};

    /**
     * Timer and task created together in startMyTimer and cancelled together in stopMyTimer.
     */
    private TimerTask m_timerTask = null;
    private Timer m_myTimer = null;
    /**
     * Tick value of the last full refresh, from VPUtils.getTickCount. It is reset to 0 on each
     * init and used to throttle refreshResultContent.
     */
    private int m_lastRefreshTick = 0;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates this controller. Messages posted from the Timer's background thread are
     * therefore handled on that thread, where the view updates run.
     */
    private Handler m_controlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case P_RefrshResult:
                case P_TIME:
                    refreshResultContent();
                    break;
                case P_SWITCHLAYOUT:
                    switchOperatorResultLayout();
                    break;
                case P_LEAVEMEETING:
                    leaveMeeting();
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Web ids recorded by addVoteDevName, kept free of duplicates. They are cleared when a test
     * begins or ends and when leaving the meeting.
     */
    private List<Long> m_userWebIDVector = new ArrayList<Long>();

    /**
     * Order matters. The handler is registered first, the views are built next, listeners need
     * those built views, and the timer starts last so its first tick finds them in place.
     */
    private void init() {
        initData();
        initView();
        initListener();
        startMyTimer();
    }

    private void initData() {
        // Gives FastTestMgr this controller's handler so refresh and layout messages from outside
        // reach handleMessage.
        FastTestMgr.getInstance().setActivityHandler(m_controlHandler);
        m_lastRefreshTick = 0;
    }

    private void initView() {

        // Without a host activity or root there is no inflater or container, so nothing is built.
        if (m_pExzmActivityTheacher == null) {
            return;
        }

        if (m_view == null) {
            return;
        }

        // Emptying the box first keeps repeated init calls from stacking extra copies of both
        // layouts.
        m_testContentBox = (LinearLayout) m_view.findViewById(R.id.fast_test_content_box);
        m_testContentBox.removeAllViews();
        LayoutInflater layoutInflater = m_pExzmActivityTheacher.getLayoutInflater();
        // Inflated with the box as parent but not attached, so the box supplies the LayoutParams
        // type, and then added explicitly. The result layout starts hidden, and
        // switchOperatorResultLayout decides which of the two shows.
        m_testOperatorLayout = layoutInflater.inflate(R.layout.fast_test_teacher_opeartor, m_testContentBox, false);
        m_testContentBox.addView(m_testOperatorLayout);
        m_testResultLayout = layoutInflater.inflate(R.layout.fast_test_teacher_result, m_testContentBox, false);
        m_testContentBox.addView(m_testResultLayout);
        m_testResultLayout.setVisibility(View.GONE);

        // Bars and combination buttons must be in the result layout before
        // switchOperatorResultLayout, which may refresh results and touch combination_bts. Phone
        // sizing comes last so it overrides the inflated defaults.
        initHistogram();
        initCombinBtns();
        switchOperatorResultLayout();
        updateChooseAllBtn();
        updateOptionLayout();
        adjustLayoutForPhone();
    }

    /**
     * Replaces the content of each of the seven result rows with a freshly inflated bar, colored
     * by slot, and then builds the separate combination row the same way.
     */
    private void initHistogram() {
        LayoutInflater layoutInflater = m_pExzmActivityTheacher.getLayoutInflater();
        // One color per slot index, applied to the bar of the matching row.
        int[] colorInts = new int[] {
            Color.parseColor("#5fb8f5"), Color.parseColor("#3dc5c5"), Color.parseColor("#b7dd70"),
            Color.parseColor("#e4d378"), Color.parseColor("#f9b14b"), Color.parseColor("#fc994e"),
            Color.parseColor("#ff82b1")
        };
        for (int i = 0; i < MAX_OPTION_BTN_NUM; ++i) {
            LinearLayout rankLineLayout = (LinearLayout) m_testResultLayout.findViewById(histograms_id[i]);
            RelativeLayout histogramLayout = (RelativeLayout) layoutInflater.inflate(R.layout.fast_test_teacher_histogram, rankLineLayout, false);
            histogramLayout.findViewById(R.id.option_rect).setBackgroundColor(colorInts[i]);
            rankLineLayout.removeAllViews();
            rankLineLayout.addView(histogramLayout);
        }

        // The combination row is built from the same bar layout and takes the color at index 4.
        LinearLayout rankLineLayout = (LinearLayout) m_testResultLayout.findViewById(R.id.test_combin_rankline);
        RelativeLayout histogramLayout = (RelativeLayout) layoutInflater.inflate(R.layout.fast_test_teacher_histogram, rankLineLayout, false);
        histogramLayout.findViewById(R.id.option_rect).setBackgroundColor(colorInts[4]);
        rankLineLayout.removeAllViews();
        rankLineLayout.addView(histogramLayout);
    }

    /**
     * Styles each combination button with a letter from titles and places it in its box. The
     * button is created only if the static slot is still empty.
     */
    private void initCombinBtns() {
        for (int i = 0; i < combination_bts.length; i++) {
            // A button is created only when missing, so the same Button objects survive every
            // later init.
            if (combination_bts[i] == null) {
                if (m_pExzmActivityTheacher != null) {
                    combination_bts[i] = new Button(m_pExzmActivityTheacher);
                }
            }
            if (combination_bts[i] != null) {
                combination_bts[i].setTextSize(16.0f);
                combination_bts[i].setTextColor(Color.parseColor("#333333"));
                combination_bts[i].setBackgroundResource(R.drawable.btn_kscy_selectround);
                combination_bts[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                combination_bts[i].setText(titles[i]);
                combination_bts[i].setPadding(0, 0, 0, 0);

                LinearLayout layout = (LinearLayout) m_testResultLayout.findViewById(combination_bts_id_box[i]);
                layout.removeAllViews();
                // A button may still sit in a box from an earlier result layout, or in a
                // second-row box used by switchFullScreenForPhone. Adding a view that already has
                // a parent throws IllegalStateException, so the old parent is emptied first.
                if (combination_bts[i].getParent() != null) {
                    ((LinearLayout)combination_bts[i].getParent()).removeAllViews();
                }
                layout.addView(combination_bts[i]);
            }
        }
    }

    /**
     * Click listeners go to close, start, end, add, delete and cancel. The type buttons and the
     * seven combination buttons get touch listeners instead. Each id is looked up in the layout
     * that contains it.
     */
    private void initListener() {
        setListener(m_view, R.id.closetbtn);
        setListener(m_testOperatorLayout, R.id.undotest_btn);
        setListener(m_testOperatorLayout, R.id.dotest_btn);
        setListener(m_testOperatorLayout, R.id.option_btn5);
        setListener(m_testOperatorLayout, R.id.del_btn6);
        setListener(m_testOperatorLayout, R.id.del_btn7);
        setListener(m_testOperatorLayout, R.id.del_btn8);
        setListener(m_testOperatorLayout, R.id.operator_cancel_btn);
        setListener(m_testResultLayout, R.id.overtest_btn);
        setListener(m_view, R.id.dotest_btn2);
        setListener(m_view, R.id.overtest_btn2);

        setChooseBtnTouchListener(m_testOperatorLayout, R.id.singlechosebtn);
        setChooseBtnTouchListener(m_testOperatorLayout, R.id.mulchosebtn);
        setChooseBtnTouchListener(m_testOperatorLayout, R.id.truefalsebtn);
        setChooseBtnTouchListener(combination_bts[0]);
        setChooseBtnTouchListener(combination_bts[1]);
        setChooseBtnTouchListener(combination_bts[2]);
        setChooseBtnTouchListener(combination_bts[3]);
        setChooseBtnTouchListener(combination_bts[4]);
        setChooseBtnTouchListener(combination_bts[5]);
        setChooseBtnTouchListener(combination_bts[6]);
    }

    private void setChooseBtnTouchListener(View layout, int viewId) {
        Button button = (Button) layout.findViewById(viewId);
        setChooseBtnTouchListener(button);
    }

    /**
     * Acts on ACTION_DOWN and returns true for every event. The touch is consumed, so these
     * buttons never reach a click callback and react as soon as they are pressed.
     */
    private void setChooseBtnTouchListener(final Button button) {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The three type buttons set m_emCurrentType to 1, 2 or 3, then redraw the
                    // type highlight and the visible option slots.
                    if (v.getId() == R.id.singlechosebtn) {
                        FastTestMgr.getInstance().m_emCurrentType = 1;
                        updateChooseAllBtn();
                        updateOptionLayout();
                    } else if (v.getId() == R.id.mulchosebtn) {
                        FastTestMgr.getInstance().m_emCurrentType = 2;
                        updateChooseAllBtn();
                        updateOptionLayout();
                    } else if (v.getId() == R.id.truefalsebtn) {
                        FastTestMgr.getInstance().m_emCurrentType = 3;
                        updateChooseAllBtn();
                        updateOptionLayout();
                    } else if (v == combination_bts[0]) {
                        if (FastTestMgr.getInstance().m_CombinBtnSelect.size() > 0) {
                            FastTestMgr.getInstance().m_CombinBtnSelect.get(0).changeSel();
                        }
                        FastTestMgr.getInstance().refreshCombinResult();
                        updateCombinResult();
                    } else if (v == combination_bts[1]) {
                        if (1 < FastTestMgr.getInstance().m_CombinBtnSelect.size()) {
                            FastTestMgr.getInstance().m_CombinBtnSelect.get(1).changeSel();
                        }
                        FastTestMgr.getInstance().refreshCombinResult();
                        updateCombinResult();
                    } else if (v == combination_bts[2]) {
                        if (2 < FastTestMgr.getInstance().m_CombinBtnSelect.size()) {
                            FastTestMgr.getInstance().m_CombinBtnSelect.get(2).changeSel();
                        }
                        FastTestMgr.getInstance().refreshCombinResult();
                        updateCombinResult();
                    } else if (v == combination_bts[3]) {
                        if (3 < FastTestMgr.getInstance().m_CombinBtnSelect.size()) {
                            FastTestMgr.getInstance().m_CombinBtnSelect.get(3).changeSel();
                        }
                        FastTestMgr.getInstance().refreshCombinResult();
                        updateCombinResult();
                    } else if (v == combination_bts[4]) {
                        if (4 < FastTestMgr.getInstance().m_CombinBtnSelect.size()) {
                            FastTestMgr.getInstance().m_CombinBtnSelect.get(4).changeSel();
                        }
                        FastTestMgr.getInstance().refreshCombinResult();
                        updateCombinResult();
                    } else if (v == combination_bts[5]) {
                        if (5 < FastTestMgr.getInstance().m_CombinBtnSelect.size()) {
                            FastTestMgr.getInstance().m_CombinBtnSelect.get(5).changeSel();
                        }
                        FastTestMgr.getInstance().refreshCombinResult();
                        updateCombinResult();
                    } else if (v == combination_bts[6]) {
                        if (6 < FastTestMgr.getInstance().m_CombinBtnSelect.size()) {
                            FastTestMgr.getInstance().m_CombinBtnSelect.get(6).changeSel();
                        }
                        FastTestMgr.getInstance().refreshCombinResult();
                        updateCombinResult();
                    }
                }

                return true;
            }
        });
    }

    /**
     * A single click handler serves all registered views and branches on the id of the clicked
     * view.
     */
    private void setListener(View layout, int viewId) {
        layout.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and undo clear the chosen data only when no test is running, so closing
                // the panel during a test leaves the test intact.
                if (v.getId() == R.id.closetbtn || v.getId() == R.id.undotest_btn) {
                    if (!FastTestMgr.getInstance().isTesting()) {
                        FastTestMgr.getInstance().clearChoseData();
                    }
                    doExit();
                } else if (v.getId() == R.id.del_btn6 || v.getId() == R.id.del_btn7
                    || v.getId() == R.id.del_btn8) {
                    // Delete lowers the count for the current type but never below 4. For example,
                    // 6 becomes 5, while 4 stays 4. Type 3 counts are not touched.
                    if (FastTestMgr.getInstance().m_emCurrentType == 1) {
                        if (FastTestMgr.getInstance().m_singleChoiseNum > 4) {
                            FastTestMgr.getInstance().m_singleChoiseNum--;
                        }
                    } else if (FastTestMgr.getInstance().m_emCurrentType == 2) {
                        if (FastTestMgr.getInstance().m_mulChoiseNum > 4) {
                            FastTestMgr.getInstance().m_mulChoiseNum--;
                        }
                    }
                    updateOptionLayout();
                } else if (v.getId() == R.id.option_btn5) {
                    if (FastTestMgr.getInstance().m_emCurrentType == 1) {
                        if (FastTestMgr.getInstance().m_singleChoiseNum < MAX_OPTION_BTN_NUM) {
                            if (FastTestMgr.getInstance().m_singleChoiseNum < MAX_OPTION_BTN_NUM) {
                                FastTestMgr.getInstance().m_singleChoiseNum++;
                            }
                        }
                    } else if (FastTestMgr.getInstance().m_emCurrentType == 2) {
                        if (FastTestMgr.getInstance().m_mulChoiseNum < MAX_OPTION_BTN_NUM) {
                            if (FastTestMgr.getInstance().m_mulChoiseNum < MAX_OPTION_BTN_NUM) {
                                FastTestMgr.getInstance().m_mulChoiseNum++;
                            }
                        }
                    }
                    updateOptionLayout();
                } else if (v.getId() == R.id.dotest_btn || v.getId() == R.id.dotest_btn2) {
                    // A start click is dropped when the HoverButton's checkCanClick returns false.
                    if (!((HoverButton) v).checkCanClick()) {
                        return;
                    }
                    onBnClickedBeginTest();
                } else if (v.getId() == R.id.overtest_btn || v.getId() == R.id.overtest_btn2) {
                    // Ends the test and then exits. In phone mode doExit only re-runs
                    // switchOperatorResultLayout, which picks the layout again from isTesting.
                    onBnClickedEndTest();
                    doExit();
                } else if (v.getId() == R.id.operator_cancel_btn) {
                    // Cancel needs the main activity, its tab teacher controller and the host
                    // activity. Each guard returns silently when one is missing.
                    if (iMeetingApp.getInstance().getIMainActivity() == null) {
                        return;
                    }
                    if (iMeetingApp.getInstance().getIMainActivity().getMTabTeacherViewController() == null) {
                        return;
                    }
                    if (m_pExzmActivityTheacher == null) {
                        return;
                    }
                    // Both orientations hide the soft keyboard. Portrait then calls
                    // forceUpDownBtn(false) on the tab controller, while landscape calls
                    // onButtonViewClicked on the main activity.
                    int orientation = m_pExzmActivityTheacher.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        iMeetingApp.getInstance().getIMainActivity().hideSoftInput();
                        iMeetingApp.getInstance().getIMainActivity().getMTabTeacherViewController().forceUpDownBtn(false);
                    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        iMeetingApp.getInstance().getIMainActivity().hideSoftInput();
                        iMeetingApp.getInstance().getIMainActivity().onButtonViewClicked();
                    }
                    // Resets the option count of the current type to 4 and redraws the slots.
                    if (FastTestMgr.getInstance().m_emCurrentType == 1) {
                        FastTestMgr.getInstance().m_singleChoiseNum = 4;
                    } else if (FastTestMgr.getInstance().m_emCurrentType == 2) {
                        FastTestMgr.getInstance().m_mulChoiseNum = 4;
                    }
                    updateOptionLayout();
                }
            }
        });
    }

    /**
     * In phone mode it hides the top bar, sets a dark background, lets the content box fill the
     * space with weight 1, and resizes both layouts. Otherwise only the background is set.
     */
    private void adjustLayoutForPhone() {
        if (m_view == null) {
            return;
        }

        if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
            RelativeLayout ralitiveLayout = (RelativeLayout) m_view.findViewById(R.id.fast_test_bar);
            if (ralitiveLayout.getVisibility() != View.GONE) {
                ralitiveLayout.setVisibility(View.GONE);
            }
            m_view.setBackgroundColor(Color.parseColor("#262a28"));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)m_testContentBox.getLayoutParams();
            layoutParams.weight = 1;
            VPUtils.setViewSize(layoutParams, -1.0f, -1.0f);
            m_testContentBox.setLayoutParams(layoutParams);
            adjustOperatorLayout();
            adjustResultLayout();
        } else {
            m_view.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    //竖屏自定义布局。选项大于5时的自定义布局
    public void switchFullScreenForPhone(boolean fullScreenMode) {
        // Moves combination buttons 5 and 6 (letters F and G) between first-row boxes and
        // second-row boxes, depending on full-screen mode and width. It acts only in phone mode
        // once the result layout exists.
        if (iMeetingApp.getInstance().isTeacherPhoneMode() && m_testResultLayout != null) {
            final View tip = m_testResultLayout.findViewById(R.id.custom_btns_layout2);
            LinearLayout layout1 = (LinearLayout)m_testResultLayout.findViewById(R.id.mul_combination_btn6_box);
            LinearLayout layout2 = (LinearLayout)m_testResultLayout.findViewById(R.id.mul_combination_btn6_2_box);
            LinearLayout layout3 = (LinearLayout)m_testResultLayout.findViewById(R.id.mul_combination_btn7_box);
            LinearLayout layout4 = (LinearLayout)m_testResultLayout.findViewById(R.id.mul_combination_btn7_2_box);
            // All four boxes are emptied before any addView, so neither button still has a parent
            // when it is re-added.
            layout1.removeAllViews();
            layout2.removeAllViews();
            layout3.removeAllViews();
            layout4.removeAllViews();
            int width = m_view.getWidth();
            // smallWidth is true when the root has no width yet (0, before layout) or is at least
            // 370 dp wide in pixels.
            boolean smallWidth = (width == 0 || width >= VPUtils.dip2px(370) ? true : false); //7、8按钮加这个屏宽限制用

            //非全屏且屏宽不小于370时，全部连起来用一排显示
            if (fullScreenMode == false && smallWidth == true) {
                // Outside full screen, with smallWidth true, buttons 5 and 6 go in the first-row
                // boxes and the second-row tip is hidden. In every other case they go in the
                // second-row boxes.
                if (tip.getVisibility() != View.GONE) {
                    tip.setVisibility(View.GONE);
                }
                layout1.addView(combination_bts[5]);
                layout3.addView(combination_bts[6]);
            } else {
                // The second-row tip shows only for type 2 with more than five options, which is
                // when buttons F and G are in use.
                if (FastTestMgr.getInstance().m_emCurrentType == 2 && FastTestMgr.getInstance().m_mulChoiseNum > 5) {
                    if (tip.getVisibility() != View.VISIBLE) {
                        tip.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tip.getVisibility() != View.GONE) {
                        tip.setVisibility(View.GONE);
                    }
                }

                layout2.addView(combination_bts[5]);
                layout4.addView(combination_bts[6]);
            }

            // Full screen uses tighter top margins (10 and 5 dp) than the normal mode (15 and 10
            // dp).
            if (fullScreenMode == true) {
                setLayoutMarge(R.id.custom_btns_layout, 0, VPUtils.dip2px(10), 0, 0);
                setLayoutMarge(R.id.test_combin_rankline, VPUtils.dip2px(15), VPUtils.dip2px(5), 0, 0);
            } else {
                setLayoutMarge(R.id.custom_btns_layout, 0, VPUtils.dip2px(15), 0, 0);
                setLayoutMarge(R.id.test_combin_rankline, VPUtils.dip2px(15), VPUtils.dip2px(10), 0, 0);
            }
        }
    }

    /**
     * Phone-mode sizing for the operator layout. It shows the cancel row, sets margins and widths,
     * and hides the divider and the built-in start row. In phone mode the start button is
     * dotest_btn2, which switchOperatorResultLayout shows and hides.
     */
    private void adjustOperatorLayout() {
        View cancelBtnLayout = m_testOperatorLayout.findViewById(R.id.operator_cancel_btn_layout);
        if (cancelBtnLayout.getVisibility() != View.VISIBLE) {
            cancelBtnLayout.setVisibility(View.VISIBLE);
        }

        setLayoutMarge(R.id.text_tip, VPUtils.dip2px(15), VPUtils.dip2px(15), 0, 0);
        setLayoutMarge(R.id.choose_type_layout, VPUtils.dip2px(15), VPUtils.dip2px(10), 0, 0);
        View layout1_layout = m_testOperatorLayout.findViewById(R.id.layout1);
        ViewGroup.LayoutParams layoutParams = layout1_layout.getLayoutParams();
        VPUtils.setViewSize(layoutParams, -1.0f, -2.0f);

        // Each type button is 75 dp wide. Every button after the first gets a 15 dp left margin.
        int[] idList = new int[] {R.id.singlechosebtn, R.id.mulchosebtn, R.id.truefalsebtn};
        for (int i = 0; i < idList.length; ++i) {
            Button button = (Button) m_testOperatorLayout.findViewById(idList[i]);
            ViewGroup.LayoutParams params = button.getLayoutParams();
            VPUtils.setViewSize(params, VPUtils.dip2px(75), 0.0f);
            if (i != 0) {
                VPUtils.setViewMarge(params, VPUtils.dip2px(15), 0, 0, 0);
            }
        }

        setLayoutMarge(R.id.text_tip2, VPUtils.dip2px(15), VPUtils.dip2px(30), 0, 0);
        RelativeLayout option_layout = (RelativeLayout) m_view.findViewById(R.id.test_option_layout);
        option_layout.setPadding((int)VPUtils.dip2px(15), 0, 0, 0);

        // Resizes all seven option blocks, then the add block at id 5, which has no delete button.
        for (int i = 0; i < MAX_OPTION_BTN_NUM; ++i) {
            adjustOperatorBtn(views_id[i], option_btns_id[i], del_btns_id[i]);
        }
        adjustOperatorBtn(R.id.option_btn_block5, R.id.option_btn5, 0);

        View line = m_testOperatorLayout.findViewById(R.id.line);
        if (line.getVisibility() != View.GONE) {
            line.setVisibility(View.GONE);
        }

        View dotestLayout = m_testOperatorLayout.findViewById(R.id.dotest_layout);
        if (dotestLayout.getVisibility() != View.GONE) {
            dotestLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Phone-mode styling for the result layout: tip colors and margins, bar rows, the combination
     * area. It then hides the divider and the built-in end row, because phone mode uses
     * overtest_btn2.
     */
    private void adjustResultLayout() {
        TextView text_tip = (TextView)m_view.findViewById(R.id.test_result_tip1);
        text_tip.setTextColor(Color.parseColor("#666666"));
        text_tip.setTextSize(16);
        VPUtils.setViewMarge(text_tip.getLayoutParams(), VPUtils.dip2px(15), VPUtils.dip2px(15), 0, 0);

        TextView tv_noResult = (TextView)m_testResultLayout.findViewById(R.id.mulchoose_no_result_tip);
        tv_noResult.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_l));
        setLayoutMarge(R.id.mulchoose_no_result_tip, 0, VPUtils.dip2px(20), 0, 0);

        adjustHistogramlayout();
        adjustMulCombinationLayout();

        View line = m_testResultLayout.findViewById(R.id.line);
        if (line.getVisibility() != View.GONE) {
            line.setVisibility(View.GONE);
        }

        View overtestLayout = m_testResultLayout.findViewById(R.id.overtest_btn1_layout);
        if (overtestLayout.getVisibility() != View.GONE) {
            overtestLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Gives each result row a fixed height of 20 dp. Only the first row gets a 15 dp left margin.
     * The row's text sizes and colors are also set here.
     */
    private void adjustHistogramlayout() {
        for (int i = 0; i < MAX_OPTION_BTN_NUM; ++i) {
            LinearLayout histogramLayout = (LinearLayout) m_testResultLayout.findViewById(histograms_id[i]);
            ViewGroup.LayoutParams layoutParams = histogramLayout.getLayoutParams();
            VPUtils.setViewSize(layoutParams, 0, VPUtils.dip2px(20));
            if (i == 0) {
                VPUtils.setViewMarge(layoutParams, VPUtils.dip2px(15), 0, 0, 0);
            }
            histogramLayout.setLayoutParams(layoutParams);

            TextView option_text = (TextView) histogramLayout.findViewById(R.id.option_text);
            option_text.setTextSize(18);
            option_text.setTextColor(Color.parseColor("#ffffff"));
            VPUtils.setViewMarge(option_text, 0, VPUtils.dip2px(-2), 0, 0);
            TextView option_blank = (TextView) histogramLayout.findViewById(R.id.option_blank);
            option_blank.setTextSize(18);

            TextView ratio_text = (TextView) histogramLayout.findViewById(R.id.ratio_text);
            ratio_text.setTextSize(12);
            ratio_text.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Phone-mode styling for the combination area: divider, tips, button text colors, box margins
     * and the combination bar row.
     */
    private void adjustMulCombinationLayout() {
        View mulLayout = m_testResultLayout.findViewById(R.id.mul_combination_layout);
        setLayoutMarge(R.id.custom_btns_layout, 0, VPUtils.dip2px(15), 0, 0);
        View line_view = mulLayout.findViewById(R.id.mul_line);
        line_view.setBackgroundColor(Color.parseColor("#444444"));
        ViewGroup.LayoutParams layoutParams = line_view.getLayoutParams();
        VPUtils.setViewSize(layoutParams, -1.0f, 0);
        VPUtils.setViewMarge(layoutParams, VPUtils.dip2px(15), 0, VPUtils.dip2px(15), 0);
        line_view.setLayoutParams(layoutParams);

        TextView text_tip = (TextView)mulLayout.findViewById(R.id.custom_tip_text);
        text_tip.setTextColor(Color.parseColor("#666666"));
        setLayoutMarge(R.id.custom_tip_text, VPUtils.dip2px(15), 0, 0, 0);

        TextView text_tip2 = (TextView)mulLayout.findViewById(R.id.custom_tip_text2);
        text_tip2.setTextColor(Color.parseColor("#666666"));
        setLayoutMarge(R.id.custom_tip_text2, VPUtils.dip2px(15), 0, 0, 0);
        // Every combination button gets white text, and each box gets a 10 dp left margin. The two
        // second-row boxes get the same margin below.
        for (int i = 0; i < combination_bts_id_box.length; ++i) {
            combination_bts[i].setTextColor(Color.parseColor("#ffffff"));
            setLayoutMarge(combination_bts_id_box[i], VPUtils.dip2px(10), 0, 0, 0);
        }

        setLayoutMarge(R.id.mul_combination_btn6_2_box, VPUtils.dip2px(10), 0, 0, 0);
        setLayoutMarge(R.id.mul_combination_btn7_2_box, VPUtils.dip2px(10), 0, 0, 0);

        setLayoutMarge(R.id.test_combin_rankline, VPUtils.dip2px(15), VPUtils.dip2px(15), 0, 0);
        VPUtils.setViewSize(m_testResultLayout.findViewById(R.id.test_combin_rankline), 0, VPUtils.dip2px(20));
        TextView combin_tip = (TextView) mulLayout.findViewById(R.id.combin_tip);
        combin_tip.setTextColor(Color.parseColor("#555555"));
        TextView option_text = (TextView) mulLayout.findViewById(R.id.option_text);
        option_text.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_l));

        VPUtils.setViewMarge(mulLayout.findViewById(R.id.combinTipNoOneChoose),
                VPUtils.dip2px(15), VPUtils.dip2px(1), 0, 0);
        TextView noOneChoose = (TextView) mulLayout.findViewById(R.id.combinTipNoOneChoose);
        noOneChoose.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_l));
    }

    /**
     * Looks the view up under m_view, changes its margins in the existing LayoutParams, and sets
     * the params again so the change is applied.
     */
    private void setLayoutMarge(int layoutID, float leftMarge, float topMarge, float rightMarge, float bottomMarge) {
        View layout = m_view.findViewById(layoutID);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        VPUtils.setViewMarge(layoutParams, leftMarge, topMarge, rightMarge, bottomMarge);
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Same pattern as setLayoutMarge, but for width and height.
     */
    private void setLayoutSize(int layoutID, float width, float height) {
        View layout = m_view.findViewById(layoutID);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        VPUtils.setViewSize(layoutParams, width, height);
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Phone-mode widths: block 60 dp, button 45 dp, delete button 38 dp. The add block keeps its
     * add background. Option buttons get the selectable drawable and white 14 sp text. A delete id
     * of 0 means the slot has no delete button.
     */
    private void adjustOperatorBtn(int blockLayoutId, int buttonId, int delButtonId) {
        RelativeLayout blockLayout = (RelativeLayout) m_view.findViewById(blockLayoutId);
        ViewGroup.LayoutParams layoutParams = blockLayout.getLayoutParams();
        layoutParams.width = (int)VPUtils.dip2px(60);
        blockLayout.setLayoutParams(layoutParams);

        Button button = (Button) m_view.findViewById(buttonId);
        layoutParams = button.getLayoutParams();
        layoutParams.width = (int)VPUtils.dip2px(45);
        button.setLayoutParams(layoutParams);
        if (blockLayoutId == R.id.option_btn_block5) {
            button.setBackgroundResource(R.drawable.bg_btn_kscy_add_t);
        } else {
            button.setBackgroundResource(R.drawable.btn_kscy_selectbox_t);
            button.setTextColor(Color.parseColor("#ffffff"));
            button.setTextSize(14);
        }

        if (delButtonId != 0) {
            ImageButton delBtn = (ImageButton)m_view.findViewById(delButtonId);
            layoutParams = delBtn.getLayoutParams();
            layoutParams.width = (int)VPUtils.dip2px(38);
            delBtn.setLayoutParams(layoutParams);
        }
    }

    /**
     * 更新选择题型（单选，多选，判断）按钮状态
     */
    private void updateChooseAllBtn() {
        // Highlights the type button whose value in typeArray equals m_emCurrentType and resets
        // the other two. Phone mode uses the _t drawables and white text for both states, while
        // tablet mode uses dark text when a button is not selected.
        int[] idArray = new int[] {R.id.singlechosebtn, R.id.mulchosebtn, R.id.truefalsebtn};
        int[] typeArray = new int[] {1, 2, 3};
        for (int i = 0; i < idArray.length; ++i) {
            Button button = (Button) m_testOperatorLayout.findViewById(idArray[i]);
            if (FastTestMgr.getInstance().m_emCurrentType == typeArray[i]) {
                if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
                    button.setTextColor(Color.parseColor("#ffffff"));
                    button.setBackgroundResource(R.drawable.btn_kscy_selectbox_t_sel);
                } else {
                    button.setTextColor(Color.parseColor("#ffffff"));
                    button.setBackgroundResource(R.drawable.btn_kscy_selectbox_sel);
                }
            } else {
                if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
                    button.setTextColor(Color.parseColor("#ffffff"));
                    button.setBackgroundResource(R.drawable.btn_kscy_selectbox_t);
                } else {
                    button.setTextColor(Color.parseColor("#333333"));
                    button.setBackgroundResource(R.drawable.btn_kscy_selectbox);
                }
            }
        }
    }

    /**
     * Type 1 uses the single-choice count, type 2 the multi-choice count and type 3 a fixed 2. Any
     * other type value leaves the option slots as they are.
     */
    private void updateOptionLayout() {
        if (FastTestMgr.getInstance().m_emCurrentType == 1) {
            showOptionBtns(FastTestMgr.getInstance().m_singleChoiseNum);
        } else if (FastTestMgr.getInstance().m_emCurrentType == 2) {
            showOptionBtns(FastTestMgr.getInstance().m_mulChoiseNum);
        } else if (FastTestMgr.getInstance().m_emCurrentType == 3) {
            showOptionBtns(2);
        }
    }

    /**
     * 判断题 两个按钮
     * 设显示按钮时 对应删除按钮也要显示
     */
    private void showOptionBtns(int optionNum) {
        // The buttons array is filled for all seven slots by the two loops below, so the
        // text-setting code can index any slot.
        Button[] buttons = new Button[MAX_OPTION_BTN_NUM];
        View img1 = (View)m_testOperatorLayout.findViewById(R.id.option_btn1_img);
        View img2 = (View)m_testOperatorLayout.findViewById(R.id.option_btn2_img);
        // Type 3 always shows two slots, whatever count is passed in.
        int showNum = optionNum;
        if (FastTestMgr.getInstance().m_emCurrentType == 3) {
            showNum = 2;
        }
        // Slots below showNum are made visible and the rest are set to GONE. Visibility is changed
        // only when it differs from the current state.
        for (int i = 0; i < showNum && i < MAX_OPTION_BTN_NUM; ++i) {
            View layout = m_testOperatorLayout.findViewById(views_id[i]);
            buttons[i] = (Button)m_testOperatorLayout.findViewById(option_btns_id[i]);
            if (layout.getVisibility() != View.VISIBLE) {
                layout.setVisibility(View.VISIBLE);
            }
        }
        for (int i = showNum; i < MAX_OPTION_BTN_NUM; ++i) {
            View layout = (View)m_testOperatorLayout.findViewById(views_id[i]);
            buttons[i] = (Button)m_testOperatorLayout.findViewById(option_btns_id[i]);
            if (layout.getVisibility() != View.GONE) {
                layout.setVisibility(View.GONE);
            }
        }
        View addLayout = (View)m_testOperatorLayout.findViewById(R.id.option_btn_block5);
        View addBtn = (View)m_testOperatorLayout.findViewById(R.id.option_btn5);
        // The add button is disabled only when the count is exactly 7 and enabled otherwise. The
        // isEnabled checks mean the background changes only when the state actually switches.
        if (optionNum == MAX_OPTION_BTN_NUM) {
            if (addBtn.isEnabled()) {
                addBtn.setEnabled(false);
                if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
                    addBtn.setBackgroundResource(R.drawable.btn_kscy_add_t_disable);
                } else {
                    addBtn.setBackgroundResource(R.drawable.btn_kscy_add_disable);
                }
            }
        } else {
            if (!addBtn.isEnabled()) {
                addBtn.setEnabled(true);
                if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
                    addBtn.setBackgroundResource(R.drawable.bg_btn_kscy_add_t);
                } else {
                    addBtn.setBackgroundResource(R.drawable.bg_btn_kscy_add);
                }
            }
        }

        // True/false questions use two slots. In phone mode they show two images and no text. On
        // tablet they show the text labels "对" and "错". The add block is hidden in both cases.
        if (FastTestMgr.getInstance().m_emCurrentType == 3) {
            if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
                if (img1.getVisibility() != View.VISIBLE) {
                    img1.setVisibility(View.VISIBLE);
                }

                if (img2.getVisibility() != View.VISIBLE) {
                    img2.setVisibility(View.VISIBLE);
                }

                buttons[0].setText("");
                buttons[1].setText("");
            } else {
                if (img1.getVisibility() != View.GONE) {
                    img1.setVisibility(View.GONE);
                }

                if (img2.getVisibility() != View.GONE) {
                    img2.setVisibility(View.GONE);
                }

                buttons[0].setText("对");
                buttons[1].setText("错");
            }

            if (addLayout.getVisibility() != View.GONE) {
                addLayout.setVisibility(View.GONE);
            }
        } else {
            if (img1.getVisibility() != View.GONE) {
                img1.setVisibility(View.GONE);
            }

            if (img2.getVisibility() != View.GONE) {
                img2.setVisibility(View.GONE);
            }

            // Letters the visible slots A, B, C and so on, and hides the delete button of every
            // slot from index 4 up.
            for (int i = 0; i < optionNum && i < MAX_OPTION_BTN_NUM; ++i) {
                buttons[i].setText(titles[i]);

                //先隐藏第5个及以后选项的删除按钮
                if (i >= 4) {
                    View delBtnLayout = m_testOperatorLayout.findViewById(del_btns_id[i]);
                    if (delBtnLayout.getVisibility() != View.GONE) {
                        delBtnLayout.setVisibility(View.GONE);
                    }
                }
            }

            //非判断题时，显示最后一个选项对应删除按钮
            if (optionNum >= 5) {
                View delBtnLayout = (View)m_testOperatorLayout.findViewById(del_btns_id[optionNum - 1]);
                if (delBtnLayout.getVisibility() != View.VISIBLE) {
                    delBtnLayout.setVisibility(View.VISIBLE);
                }
            }

            if (addLayout.getVisibility() != View.VISIBLE) {
                addLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Shows the result layout while a test is running and the operator layout otherwise. For type
     * 2 it rebuilds the combination selection list, then triggers a refresh. In phone mode it also
     * swaps the external start and end buttons and places buttons F and G.
     */
    private void switchOperatorResultLayout() {
        if (m_testResultLayout == null) {
            return;
        }

        if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
            // A layout that is about to be shown again is first scrolled back to the top.
            if (m_testOperatorLayout.getVisibility() != View.VISIBLE) {
                ((ScrollView)m_view.findViewById(R.id.fast_test_opeartor_scroll)).scrollTo(0, 0);
            }

            if (m_testResultLayout.getVisibility() != View.VISIBLE) {
                ((ScrollView)m_view.findViewById(R.id.fast_test_result_scroll)).scrollTo(0, 0);
            }

            // In phone mode the main activity must exist here, because its full-screen flag
            // decides where buttons F and G go.
            switchFullScreenForPhone(iMeetingApp.getInstance().getIMainActivity().isFullScreenMode());
            if (FastTestMgr.getInstance().isTesting()) {
                View layout = (View)m_view.findViewById(R.id.dotest_btn2_layout);
                if (layout.getVisibility() != View.GONE) {
                    layout.setVisibility(View.GONE);
                }

                View overBtnLayout = m_view.findViewById(R.id.overtest_btn2_layout);
                if (overBtnLayout.getVisibility() != View.VISIBLE) {
                    overBtnLayout.setVisibility(View.VISIBLE);
                    // Brought to front only when the end button changes from hidden to visible.
                    m_testContentBox.bringChildToFront(overBtnLayout);
                }
            } else {
                View layout = (View)m_view.findViewById(R.id.dotest_btn2_layout);
                if (layout.getVisibility() != View.VISIBLE) {
                    layout.setVisibility(View.VISIBLE);
                }

                View overBtnLayout = m_view.findViewById(R.id.overtest_btn2_layout);
                if (overBtnLayout.getVisibility() != View.GONE) {
                    overBtnLayout.setVisibility(View.GONE);
                }
            }
        }

        if (FastTestMgr.getInstance().isTesting()) {
            if (m_testResultLayout.getVisibility() != View.VISIBLE) {
                m_testResultLayout.setVisibility(View.VISIBLE);
            }

            if (m_testOperatorLayout.getVisibility() != View.GONE) {
                m_testOperatorLayout.setVisibility(View.GONE);
            }

            TextView tip = (TextView)m_testResultLayout.findViewById(R.id.test_result_tip1);
            View mulCombinlayout = m_testResultLayout.findViewById(R.id.mul_combination_layout);

            if (FastTestMgr.getInstance().m_emCurrentType == 1) {
                tip.setText("单选题");
                if (mulCombinlayout.getVisibility() != View.GONE) {
                    mulCombinlayout.setVisibility(View.GONE);
                }
            } else if (FastTestMgr.getInstance().m_emCurrentType == 2) {
                tip.setText("多选题");
                if (mulCombinlayout.getVisibility() != View.VISIBLE) {
                    mulCombinlayout.setVisibility(View.VISIBLE);
                }

                // The selection list gets a new, unselected SelBtn for each multi-choice option,
                // which drops any earlier combination choice. The button style is reset only when
                // a hidden button is made visible again.
                FastTestMgr.getInstance().m_CombinBtnSelect.clear();
                for (int i = 0; i < FastTestMgr.getInstance().m_mulChoiseNum; ++i) {
                    Button btn = combination_bts[i];
                    if (btn.getVisibility() != View.VISIBLE) {
                        btn.setVisibility(View.VISIBLE);
                        if (!iMeetingApp.getInstance().isTeacherPhoneMode()) {
                            btn.setBackgroundResource(R.drawable.btn_kscy_selectround);
                            btn.setTextColor(Color.parseColor("#333333"));
                        } else {
                            btn.setBackgroundResource(R.drawable.btn_kscy_selectround_t);
                            btn.setTextColor(Color.parseColor("#ffffff"));
                        }
                    }
                    SelBtn selbtn = new SelBtn(btn);
                    FastTestMgr.getInstance().m_CombinBtnSelect.add(selbtn);
                }
                // Combination buttons beyond the option count are hidden. For example, with 5
                // options, buttons 5 and 6 are set to GONE.
                for (int i = FastTestMgr.getInstance().m_mulChoiseNum; i < MAX_OPTION_BTN_NUM; ++i) {
                    Button btn = combination_bts[i];
                    if (btn.getVisibility() != View.GONE) {
                        btn.setVisibility(View.GONE);
                    }
                }
            } else if (FastTestMgr.getInstance().m_emCurrentType == 3) {
                tip.setText("判断题");
                if (mulCombinlayout.getVisibility() != View.GONE) {
                    mulCombinlayout.setVisibility(View.GONE);
                }
            }

            // Called after the layout is set up, but the refresh is still throttled and may skip
            // this call.
            refreshResultContent();
        } else {
            if (m_testResultLayout.getVisibility() != View.GONE) {
                m_testResultLayout.setVisibility(View.GONE);
            }

            if (m_testOperatorLayout.getVisibility() != View.VISIBLE) {
                m_testOperatorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Draws the combination row for multi-choice tests. Each SelBtn is repainted. If nothing is
     * selected, a prompt is shown. Otherwise the selected combination's name, percentage and bar
     * are shown.
     */
    private void updateCombinResult() {
        if (FastTestMgr.getInstance().m_emCurrentType != 2) {
            return;
        }
        //自选结果呈现
        String strName = "";
        boolean hasSel = false;
        // hasSel becomes true if any entry is selected. Every button is repainted whether or not
        // it is selected.
        for (int i = 0; i < FastTestMgr.getInstance().m_CombinBtnSelect.size(); i++) {
            SelBtn btn = FastTestMgr.getInstance().m_CombinBtnSelect.get(i);
            if (btn.isSel()) {
                hasSel = true;
            }

            btn.updateBtn();
        }

        List<FastTestMgr.TestResultItemInfo> resultList = FastTestMgr.getInstance().getResult(FastTestMgr.getInstance().m_emCurrentType);

        LinearLayout layout = (LinearLayout) m_testResultLayout.findViewById(R.id.test_combin_rankline);
        TextView option_text = (TextView) layout.findViewById(R.id.option_text);
        TextView option_blank = (TextView) layout.findViewById(R.id.option_blank);
        TextView ratio_text = (TextView) layout.findViewById(R.id.ratio_text);
        TextView combin_tip = (TextView) layout.findViewById(R.id.combin_tip);
        TextView option_NoOneChoose = (TextView) layout.findViewById(R.id.combinTipNoOneChoose);
        String tipString;
        String ratioString;
        float lengthRatio;
        if (hasSel) {
            // The combination figures are read from index 4 only when the list has exactly five
            // entries. For example, dwValue 3 and dwTotal 8 give "37.5%" and a bar ratio of 0.375.
            // A dwValue of 0 blanks the percentage.
            if (resultList.size() == 5) {
                FastTestMgr.TestResultItemInfo itemInfo = resultList.get(4);
                strName = itemInfo.strName;
                if (itemInfo.dwTotal != 0) {
                    ratioString = String.format("%.1f%%", itemInfo.dwValue * 100.0f / itemInfo.dwTotal);
                    lengthRatio = itemInfo.dwValue * 1.0f / itemInfo.dwTotal;
                } else {
                    lengthRatio = 0.0f;
                    ratioString = "";
                }

                if (itemInfo.dwValue == 0) {
                    ratioString = "";
                }
            } else {
                lengthRatio = 0.0f;
                ratioString = "";
            }

            //没有组合结果时，用所选选项拼出名称
            if (strName.isEmpty()) {
                for (int i = 0; i < FastTestMgr.getInstance().m_CombinBtnSelect.size(); i++) {
                    if (FastTestMgr.getInstance().m_CombinBtnSelect.get(i).isSel()) {
                        strName += titles[i];
                    }
                }
                ratioString = "";
                lengthRatio = 0.0f;
            }

            tipString = strName;

            // Each text is set only when it differs from what is already shown, which spares a
            // re-layout on every timer tick.
            if (option_text.getText().toString().compareTo(tipString) != 0) {
                option_text.setText(tipString);
            }
            if (option_blank.getText().toString().compareTo(tipString) != 0) {
                option_blank.setText(tipString);
            }

            if (ratio_text.getText().toString().compareTo(ratioString) != 0) {
                ratio_text.setText(ratioString);
            }

            // With trans true a ratio of 0 gives a width of 0, so no stub is drawn. The
            // no-one-chose label shows exactly when the ratio is 0.
            adjustHistogramLength(layout, lengthRatio, true);
            if (combin_tip.getText().toString().compareTo("") != 0){
                combin_tip.setText("");
            }
            if (lengthRatio == 0.0f) {
                if (option_NoOneChoose.getVisibility() != View.VISIBLE) {
                    option_NoOneChoose.setVisibility(View.VISIBLE);
                }
            } else {
                if (option_NoOneChoose.getVisibility() != View.GONE) {
                    option_NoOneChoose.setVisibility(View.GONE);
                }
            }
        } else {
            // With nothing selected, the bar and texts are cleared and the prompt asks the teacher
            // to pick options above.
            adjustHistogramLength(layout, 0.0f, true);
            if (option_text.getText().toString().compareTo("") != 0) {
                option_text.setText("");
            }

            if (option_blank.getText().toString().compareTo("") != 0) {
                option_blank.setText("");
            }

            if (ratio_text.getText().toString().compareTo("") != 0) {
                ratio_text.setText("");
            }

            tipString = "点击上方自行组合选项查看结果";
            if (combin_tip.getText().toString().compareTo(tipString) != 0) {
                combin_tip.setText(tipString);
            }
            if (option_NoOneChoose.getVisibility() != View.GONE) {
                option_NoOneChoose.setVisibility(View.GONE);
            }
        }
    }

    private void adjustCombinView() {
        // For type 2 it checks only the first 4 entries (MAX_OPTION_BTN_NUM - 3), so the result
        // list must have at least 4 entries then. For other types it checks the whole list.
        List<FastTestMgr.TestResultItemInfo> resultList = FastTestMgr.getInstance().getResult(FastTestMgr.getInstance().m_emCurrentType);
        int uCombinSum = (FastTestMgr.getInstance().m_emCurrentType == 2) ? MAX_OPTION_BTN_NUM - 3 : resultList.size();
        boolean bHave = false;
        for (int i = 0; i < uCombinSum; ++i) {
            if (!resultList.get(i).strName.isEmpty()) {
                bHave = true;
                break;
            }
        }
        // For type 2 the empty-result tip shows when no name is present. Each of the first four
        // rows with an empty name becomes INVISIBLE, keeping its space. For other types the tip is
        // always hidden.
        if (FastTestMgr.getInstance().m_emCurrentType == 2) {
            TextView emptyTip = (TextView) m_testResultLayout.findViewById(R.id.mulchoose_no_result_tip);
            if (bHave == true) {
                if (emptyTip.getVisibility() != View.INVISIBLE) {
                    emptyTip.setVisibility(View.INVISIBLE);
                }
            } else {
                if (emptyTip.getVisibility() != View.VISIBLE) {
                    emptyTip.setVisibility(View.VISIBLE);
                }
            }

            for (int i = 0; i < MAX_OPTION_BTN_NUM - 3; ++i) {
                FastTestMgr.TestResultItemInfo itemInfo = resultList.get(i);
                View rankLineView = m_testResultLayout.findViewById(histograms_id[i]);
                if (itemInfo.strName.isEmpty()) {
                    if (rankLineView.getVisibility() != View.INVISIBLE) {
                        rankLineView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (rankLineView.getVisibility() != View.VISIBLE) {
                        rankLineView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            TextView emptyTip = (TextView) m_testResultLayout.findViewById(R.id.mulchoose_no_result_tip);
            if (emptyTip.getVisibility() != View.INVISIBLE) {
                emptyTip.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Redraws the result bars. It does nothing unless a test is running, and in phone mode unless
     * this page is current. It is then throttled by tick count.
     */
    private void refreshResultContent() {
        if (!FastTestMgr.getInstance().isTesting()) {
            return;
        }
        if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
            if (iMeetingApp.getInstance().getIMainActivity().getChatCustomViewPager().getCurrentItem() != m_nPagerIDInViewPager) {
                return;
            }
        }
        int tick = VPUtils.getTickCount();
        // Throttle example: with the last refresh at tick 5000, tick 5600 is skipped and tick 6000
        // goes ahead and becomes the new baseline.
        if (tick - m_lastRefreshTick < 1000) {
            return;
        }
        m_lastRefreshTick = tick;
        List<FastTestMgr.TestResultItemInfo> resultList = FastTestMgr.getInstance().getResult(FastTestMgr.getInstance().m_emCurrentType);
        // A single-choice list whose size differs from the option count is replaced by placeholder
        // bars at 0%.
        if (FastTestMgr.getInstance().m_emCurrentType == 1) {
            if (resultList.size() != FastTestMgr.getInstance().m_singleChoiseNum) {
                refreshTempResultContent();
                return;
            }
        }

        // Type 2 draws rows for the first 4 entries, and other types draw rows for the whole list.
        // The count is also capped at the list size. For example, a type-2 list of 5 draws 4 rows,
        // and updateCombinResult handles the fifth entry.
        int sum = (FastTestMgr.getInstance().m_emCurrentType == 2) ? MAX_OPTION_BTN_NUM - 3 : resultList.size();
        sum = Math.min(sum, resultList.size());

        // Length of the longest option name among the drawn rows. It sets how many letters each
        // row's option_blank gets.
        int maxOptionWordNum = 0;
        for (int i = 0; i < sum; ++i) {
            maxOptionWordNum = Math.max(maxOptionWordNum, resultList.get(i).strName.length());
        }

        // Ends up holding the dwTotal of the last drawn entry and feeds the participant count. It
        // stays 0 when no row is drawn.
        int dwTotal = 0;
        for (int i = 0; i < sum; ++i) {
            FastTestMgr.TestResultItemInfo itemInfo = resultList.get(i);
            dwTotal = itemInfo.dwTotal;
            View rankLineView = m_testResultLayout.findViewById(histograms_id[i]);
            if (rankLineView.getVisibility() != View.VISIBLE) {
                rankLineView.setVisibility(View.VISIBLE);
            }

            // A total of 0 gives an empty bar. The two-argument call still adds the 5 dp stub.
            adjustHistogramLength(rankLineView, itemInfo.dwTotal == 0 ? 0.0f : itemInfo.dwValue * 1.0f / itemInfo.dwTotal);

            TextView option_text = (TextView) rankLineView.findViewById(R.id.option_text);
            TextView ratio_text = (TextView) rankLineView.findViewById(R.id.ratio_text);

            String tipString = itemInfo.strName;
            if (tipString.compareTo(option_text.getText().toString()) != 0) {
                option_text.setText(tipString);
            }

            TextView option_blank = (TextView) rankLineView.findViewById(R.id.option_blank);
            String oldTipString = option_blank.getText().toString();
            tipString = "";
            // Every row gets the same string: the first maxOptionWordNum letters of titles. For
            // example, a longest name "ABC" gives "ABC" in every row.
            for (int j = 0; j < maxOptionWordNum; ++j) {
                tipString += titles[j];
            }

            if (tipString.compareTo(oldTipString) != 0) {
                option_blank.setText(tipString);
            }

            String ratioString;
            // A zero total shows "0.0%" here, while the combination row shows an empty string
            // instead.
            if (itemInfo.dwTotal == 0) {
                ratioString = "0.0%";
            } else {
                ratioString = String.format("%.1f%%", itemInfo.dwValue * 100.0f / itemInfo.dwTotal);
            }

            if (ratioString.compareTo(ratio_text.getText().toString()) != 0) {
                ratio_text.setText(ratioString);
            }
        }

        // Rows from sum up are set to GONE. adjustCombinView may then set some of the drawn type-2
        // rows to INVISIBLE again.
        for (int i = sum; i < MAX_OPTION_BTN_NUM; ++i) {
            View rankLineView = m_testResultLayout.findViewById(histograms_id[i]);
            if (rankLineView.getVisibility() != View.GONE) {
                rankLineView.setVisibility(View.GONE);
            }
        }

        adjustCombinView();
        TextView tip2 = (TextView)m_testResultLayout.findViewById(R.id.test_result_tip2);
        String oldTip2 = tip2.getText().toString();
        String newTip2;
        // The participant tip says that some students took part through voting devices when the
        // manager reports voting-device results.
        if (FastTestMgr.getInstance().isHaveVoteDeviceResult()) {
            newTip2 = String.format("（共%d人参加了测验，部分学生投票器参与）", dwTotal);
        } else {
            newTip2 = String.format("（共%d人参加了测验）", dwTotal);
        }

        if (newTip2.compareTo(oldTip2) != 0) {
            tip2.setText(newTip2);
        }

        // Runs on every full refresh, but returns at once unless the type is 2.
        updateCombinResult();
    }

    /**
     * Placeholder bars used while the single-choice result list does not yet match the option
     * count. Every visible row shows its letter, 0.0%, a bar with only the stub, and a participant
     * count of 0.
     */
    private void refreshTempResultContent() {
        int optionNum = FastTestMgr.getInstance().m_singleChoiseNum;
        // A count of 0 leaves the current rows untouched.
        if (optionNum == 0) {
            return;
        }
        for (int i = 0; i < optionNum; ++i) {
            View rankLineView = (View)m_testResultLayout.findViewById(histograms_id[i]);
            if (rankLineView.getVisibility() != View.VISIBLE) {
                rankLineView.setVisibility(View.VISIBLE);
            }

            adjustHistogramLength(rankLineView, 0.0f);
            TextView option_text = (TextView) rankLineView.findViewById(R.id.option_text);
            TextView ratio_text = (TextView) rankLineView.findViewById(R.id.ratio_text);

            option_text.setText(titles[i]);
            TextView option_blank = (TextView)rankLineView.findViewById(R.id.option_blank);
            option_blank.setText("A");
            ratio_text.setText("0.0%");
        }
        for (int i = optionNum; i < MAX_OPTION_BTN_NUM; ++i) {
            View rankLineView = (View)m_testResultLayout.findViewById(histograms_id[i]);
            if (rankLineView.getVisibility() != View.GONE) {
                rankLineView.setVisibility(View.GONE);
            }
        }

        TextView emptyTip = (TextView)m_testResultLayout.findViewById(R.id.mulchoose_no_result_tip);
        if (emptyTip.getVisibility() != View.INVISIBLE) {
            emptyTip.setVisibility(View.INVISIBLE);
        }

        TextView tip2 = (TextView)m_testResultLayout.findViewById(R.id.test_result_tip2);
        tip2.setText("（共0人参加了测验）");
    }

    /**
     * Passes trans false, so a ratio of 0 still gets the 5 dp stub.
     */
    private void adjustHistogramLength(View rankLineView, float ratio) {
        adjustHistogramLength(rankLineView, ratio, false);
    }

    /**
     * The full bar width is 290 dp on tablet or 200 dp in phone mode, multiplied by the ratio. A 5
     * dp stub is added unless trans is true and the width is 0. For example, phone mode at 0.5
     * gives 100 + 5 dp. The width is written only when it changes.
     */
    private void adjustHistogramLength(View rankLineView, float ratio, boolean trans) {
        ImageView imageView = (ImageView ) rankLineView.findViewById(R.id.option_rect);
        int length = (int) (VPUtils.dip2px(290) * ratio);
        if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
            length = (int) (VPUtils.dip2px(200) * ratio);
        }

        if (trans == false || length != 0) {
            length += (int) VPUtils.dip2px(5);
        }

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params.width != length) {
            params.width = length;
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Passes each web id in order to addVoteDevName, which decides whether to record it.
     */
    private void recvVotedevInfo(List<Long> userWebIDs) {
        for (int i = 0; i < userWebIDs.size(); ++i) {
            long webId = userWebIDs.get(i);
            addVoteDevName(webId);
        }
    }

    /**
     * Skips ids whose nickname is empty and ids already recorded. New ids are stored and logged
     * with their name.
     */
    private void addVoteDevName(long webId) {
        String userName = UserMgr.getInstance().getUserNickNameByWebID(webId);
        if (userName.isEmpty()) {
            return;
        }
        for (int i = 0; i < m_userWebIDVector.size(); ++i) {
            // The Long from the list is compared with a long, so it is unboxed and the values are
            // compared, not the object references.
            if (m_userWebIDVector.get(i) == webId) {
                return;
            }
        }

        m_userWebIDVector.add(webId);
        VPLog.logI("userName=%s,webID=%d", userName, webId);
    }

    /**
     * Pairs a combination button with a selection flag that starts false. updateBtn paints the
     * button from the flag. In phone mode only the background changes, and the text color is left
     * as it is.
     */
    public class SelBtn {
        private boolean m_bSel = false;
        private Button m_btn = null;

        public SelBtn(Button btn) {
            m_btn = btn;
        }

        public boolean isSel() {
            return m_bSel;
        }

        public void setSel(boolean bSel) {
            m_bSel = bSel;
        }

        public void changeSel() {
            setSel(!isSel());
        }

        public void updateBtn() {
            if (m_bSel) {
                if (!iMeetingApp.getInstance().isTeacherPhoneMode()) {
                    m_btn.setBackgroundResource(R.drawable.btn_kscy_selectround_sel);
                    m_btn.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    m_btn.setBackgroundResource(R.drawable.btn_kscy_selectround_t_sel);
                }
            } else {
                if (!iMeetingApp.getInstance().isTeacherPhoneMode()) {
                    m_btn.setBackgroundResource(R.drawable.btn_kscy_selectround);
                    m_btn.setTextColor(Color.parseColor("#333333"));
                } else {
                    m_btn.setBackgroundResource(R.drawable.btn_kscy_selectround_t);
                }
            }
        }
    }

    /**
     * Does nothing unless FastTestMgr allows a start. It then resets the result type to all and
     * starts with the current type and its option count, which is fixed at 2 for type 3. Recorded
     * voting-device ids are cleared afterwards.
     */
    private void onBnClickedBeginTest() {
        if (!FastTestMgr.getInstance().canBeginTest()) return;
        FastTestMgr.getInstance().setResultType(FastTestMgr.ResultType.RESULTTYPE_ALL);

        if (FastTestMgr.getInstance().m_emCurrentType == 1) {
            FastTestMgr.getInstance().beginTest(FastTestMgr.getInstance().m_emCurrentType, FastTestMgr.getInstance().m_singleChoiseNum);
        } else if (FastTestMgr.getInstance().m_emCurrentType == 2) {
            FastTestMgr.getInstance().beginTest(FastTestMgr.getInstance().m_emCurrentType, FastTestMgr.getInstance().m_mulChoiseNum);
        } else if (FastTestMgr.getInstance().m_emCurrentType == 3) {
            FastTestMgr.getInstance().beginTest(FastTestMgr.getInstance().m_emCurrentType, 2);
        }
        m_userWebIDVector.clear();
    }

    /**
     * Clears the recorded ids before ending the test and resets the result type to all afterwards.
     */
    private void onBnClickedEndTest() {
        m_userWebIDVector.clear();
        FastTestMgr.getInstance().endTest();
        FastTestMgr.getInstance().setResultType(FastTestMgr.ResultType.RESULTTYPE_ALL);
        VPLog.logI("Done");
    }

    /**
     * Stops the timer so no more P_TIME messages are posted. The handler stays registered with
     * FastTestMgr.
     */
    public void leaveMeeting() {
        m_userWebIDVector.clear();
        stopMyTimer();
    }

    private void startMyTimer() {
        // Stopping first guarantees that repeated init calls never leave two timers posting
        // refreshes.
        stopMyTimer();

        m_timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread and only posts a message. The refresh itself runs
                // on the handler's thread.
                Message msg = m_controlHandler.obtainMessage(P_TIME);
                m_controlHandler.sendMessage(msg);
            }
        };

        // Timer.schedule with a delay and period runs the task first after 110 ms and then every
        // 2000 ms, each run timed from the previous one.
        int delay = 110;
        int period = 2000;

        m_myTimer = new Timer();
        m_myTimer.schedule(m_timerTask, delay, period);
    }

    /**
     * Cancelling the Timer drops its scheduled runs. Setting both fields to null makes a second
     * call do nothing.
     */
    private void stopMyTimer() {

        if (m_myTimer != null) {
            m_myTimer.cancel();
            m_myTimer = null;
        }

        if (m_timerTask != null) {
            m_timerTask.cancel();
            m_timerTask = null;
        }
    }

    /**
     * Outside phone mode it asks the host activity to exit and stops the timer. In phone mode it
     * only re-chooses the layout from isTesting, and the timer keeps running.
     */
    private void doExit() {
        if (m_pExzmActivityTheacher == null) {
            VPLog.logI("m_pExzmActivityTheacher is null");
            return;
        }

        if (!iMeetingApp.getInstance().isTeacherPhoneMode()) {
            ((QExamActivityTheacherHD) m_pExzmActivityTheacher).doExit();
            stopMyTimer();
        } else {
            switchOperatorResultLayout();
        }
    }
}
