/*
 * Drives the class-test screen of a meeting client. It builds one row of option buttons per
 * question from the test object held by CTestMgr, keeps the student's selections in a local file,
 * submits them, and then switches to score, answer-detail and ranking panels. initOnCreate must
 * run first: it stores the root view, inflates four head views and four tab-bar views that become
 * list headers or scroll-view children, and wires click, scroll and touch listeners. After that,
 * onCheckStartTest, onCheckStopTest2 and onDealTestResultPdu drive the screen. Two java.util.Timer
 * instances post to Handlers once a second: one waits for the layout to get a width, the other
 * counts down to the end time and submits or closes automatically. These paths share m_QuestionMap
 * (question id to option buttons), the submitted flag, the page status and the two score totals
 * computed by calStuTotalSorce.
 */
package pelbezo.imeeting.viewcontroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.BaseActivity;
import pelbezo.common.DropZoomImageView;
import pelbezo.common.HoverButton;
import pelbezo.common.ObservableScrollView;
import pelbezo.common.PullListview;
import pelbezo.common.ScrollViewListener;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.exam.CCQuestion;
import pelbezo.exam.COneAnswer;
import pelbezo.exam.COneQuestion;
import pelbezo.exam.CTestMgr;
import pelbezo.exam.CTestObj;
import pelbezo.exam.CUserAnswer;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.VPSoundEffectPlayerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.ClassTestNotifyTestResultPDU;
import pelbezo.mtmgr.PDU.ClassTestSubmitTestScorePDU;
import pelbezo.netobj.VPByteStreamImpl;

public class TestViewController {
	/**
	 * Two drawables per question type, read as [questionType - 1][selected ? 1 : 0]; types 1 and 3
	 * share the radio images and type 2 uses the check images, so getBtnBackGround needs a type
	 * from 1 to 3.
	 */
	private static int[][] m_BtnResource = { { R.drawable.btn_dtk_radio,R.drawable.btn_dtk_radio_sel},{ R.drawable.btn_dtk_check,R.drawable.btn_dtk_check_sel},{ R.drawable.btn_dtk_radio,R.drawable.btn_dtk_radio_sel} };

	private View m_View;
	
	/**
	 * Keyed by question id in insertion order, so saveLocalAnswer, clickSubmitBtn and
	 * calStuTotalSorce walk the questions in the order setQuesMap added them; the same map is
	 * handed to the during-test and answer adapters.
	 */
	public Map<Short, QuestionContent> m_QuestionMap = new LinkedHashMap<>();
	private IMainActivity m_pIMainActivity = null;
	/**
	 * Set by setTestLayout and checked there so the layout finishes once per question set;
	 * onCheckStartTest clears it when a new test arrives.
	 */
	private boolean m_bHasLayout = false;
	/**
	 * Earned marks, rebuilt by calStuTotalSorce; clickSubmitBtn sends this value, so it must be
	 * computed before the score PDU is filled.
	 */
	private float m_studentTotalMark = 0;
	/**
	 * Full marks of the test, also from calStuTotalSorce; used to turn the earned marks into a
	 * percentage.
	 */
	private float m_testTotalMark = 0;
	/**
	 * True once this user's answers are submitted or found on the server; it blocks a second
	 * submit and makes the stop and countdown paths show answers instead of submitting.
	 */
	private boolean m_bHasSubmited = false;
	/**
	 * Countdown timer started by showAnsTime; m_layoutTimer is the width-polling timer from
	 * setTestLayoutEX.
	 */
	private Timer m_timer = null;
	private Timer m_layoutTimer = null;
	/**
	 * showAnswerResult moves status 1 or 2 to 2 but leaves 0 at 0, so the answer page is only
	 * reported while the screen is open.
	 */
	private int m_PageStatus = 0;//0:no this page; 1:test page; 2:answer page
	/**
	 * Becomes true when a result PDU arrives; clickRankView then shows the ranking list instead of
	 * the waiting scroll view.
	 */
	private boolean m_bShowRankView = false;
	/**
	 * When true, clickAnswerView shows the per-question answer list instead of the waiting view;
	 * it starts from question attribute 1 and is forced true once the test stops or time runs out.
	 */
	private boolean m_bShowDetailResult = false;
	
	/**
	 * Adapter modes: 1 for the answer sheet during the test, 2 for the answer review and 3 for the
	 * ranking; the first two share m_TestQuesDataList and m_QuestionMap.
	 */
	private ClassTestAdapter m_duringTestAdapter = null;
	private ClassTestAdapter m_AnswerAdapter = null;
	private ClassTestAdapter m_RankingAdapter = null;

	/**
	 * One map per question under the key "conequestion", followed by a single row with the key
	 * "submit"; setQuesMap rebuilds it.
	 */
	private List<Map<String, Object>> m_TestQuesDataList = new ArrayList<Map<String, Object>>();
	/**
	 * Ranking rows holding "oneusername", "OneScore" and "Level", filled by
	 * setDataforRankingApdater.
	 */
	private List<Map<String, Object>> m_TestRankDataList = new ArrayList<Map<String, Object>>();
	
	/**
	 * The four head views, one per panel (answer list, waiting-rank scroll view, ranking list,
	 * waiting-detail scroll view), each inflated from test_head_view.
	 */
	private View m_Test_Head_View = null;
	private View m_Test_WattingHead_View = null;
	private View m_Test_RankingHead_View = null;
	private View m_Test_WaitDetailHead_View = null;
	/**
	 * A separate copy of the answer/rank tab bar pinned at the top of the screen; the scroll
	 * listeners show it once a panel's own bar has scrolled away.
	 */
	private LinearLayout m_TestHoverbarLayout = null;//this hover bar is in this layout,
	/**
	 * Tab bars inflated from test_answerrank_bar, one for each head view; each sits just under its
	 * head view.
	 */
	private View m_Test_Hover_view = null;
	private View m_Test_WattingHead_HoverView = null;
	private View m_Test_RankingHead_HoverView = null;
	private View m_Test_WaitDetailHead_HoverView = null;
	/**
	 * Tick of the last accepted user click on submit; 0 means no click accepted yet.
	 */
	private int m_lastClickSubmitBtnTick = 0;
	
	public TestViewController() {
	
	}
	
	/**
	 * Must be called before any other method: every findViewById in the class goes through m_View,
	 * and init depends on the main activity taken here.
	 */
	public void initOnCreate(View view) {
		m_View = view;
	
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();

		init();
	}
	
	/**
	 * Cancels both timers so no further countdown or layout messages are posted after leaving the
	 * meeting.
	 */
	public void leaveMeeting() {
	
		if(m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		cancelLayoutTimer();
	}
	
	@SuppressLint("InflateParams")
	private void init() {
		// Each view is inflated only when its field is still null, so the same head and bar
		// instances are the ones the panels and listeners refer to.
		if(m_Test_Head_View==null) {
			m_Test_Head_View = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_head_view, null);
		}
		if(m_Test_Hover_view == null) {
			m_Test_Hover_view = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_answerrank_bar, null);
		}
		if(m_Test_WattingHead_View == null) {
			m_Test_WattingHead_View = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_head_view, null);
		}
		if(m_Test_WattingHead_HoverView == null) {
			m_Test_WattingHead_HoverView = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_answerrank_bar, null);
		}
		if(m_Test_RankingHead_View == null) {
			m_Test_RankingHead_View = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_head_view, null);
		}
		if(m_Test_RankingHead_HoverView == null) {
			m_Test_RankingHead_HoverView = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_answerrank_bar, null);
		}
		if(m_Test_WaitDetailHead_View == null) {
			m_Test_WaitDetailHead_View = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_head_view, null);
		}
		if(m_Test_WaitDetailHead_HoverView == null) {
			m_Test_WaitDetailHead_HoverView = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_answerrank_bar, null);
		}
		{
			// The pinned tab bar is inflated into its own box and kept GONE until a scroll
			// listener or tab click shows it.
			View view = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_answerrank_bar, null);
			LinearLayout layout = (LinearLayout)m_View.findViewById(R.id.test_rank_hoverbar_box);
			layout.addView(view);
			m_TestHoverbarLayout = (LinearLayout) m_View.findViewById(R.id.test_rank_hoverbar);
			m_TestHoverbarLayout.setVisibility(View.GONE);
		}
		
		
		// Pad sizing is applied to the toolbar, every bar copy and every close button before the
		// panels are built.
		iMeetingApp.getInstance().adjustViewHeightOnPad(m_View,R.id.test_title_bar,R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewHeightOnPad(m_View,R.id.test_tab_bar,R.dimen.vp_toolbar_h_hd);
		
		iMeetingApp.getInstance().adjustViewHeightOnPad(m_Test_Hover_view,R.id.test_tab_bar,R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewHeightOnPad(m_Test_WattingHead_HoverView,R.id.test_tab_bar,R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewHeightOnPad(m_Test_RankingHead_HoverView,R.id.test_tab_bar,R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewHeightOnPad(m_Test_WaitDetailHead_HoverView,R.id.test_tab_bar,R.dimen.vp_toolbar_h_hd);
		
		iMeetingApp.getInstance().adjustViewHeightOnPad(m_View,R.id.test_rank_hoverbar_box,R.dimen.vp_toolbar_h_hd);
		
		iMeetingApp.getInstance().adjustViewSizeOnPad(m_View,R.id.btn_test_close,R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewSizeOnPad(m_Test_Head_View,R.id.btn_test_close,R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewSizeOnPad(m_Test_WattingHead_View,R.id.btn_test_close,R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewSizeOnPad(m_Test_RankingHead_View,R.id.btn_test_close,R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewSizeOnPad(m_Test_WaitDetailHead_View,R.id.btn_test_close,R.dimen.vp_toolbar_h_hd);
		
		// These calls attach the inflated head and bar views to their panels, so they must come
		// after the inflation above.
		initWaittingDetailResultView();
		initAnswerView();
		initWaittingRankView();
		initRankingView();
		
		adujstViewForPad();
		onSetTestScrollListener();
		onSetTestTouchListener();
		
		// The close button in the main view and in each head view all lead to clickCloseBtn; the 0
		// image id is never applied because the id check matches first.
		setImageBtnClickListen(R.id.btn_test_close, 0, m_View);
		setImageBtnClickListen(R.id.btn_test_close, 0, m_Test_Head_View);
		setImageBtnClickListen(R.id.btn_test_close, 0, m_Test_WattingHead_View);
		setImageBtnClickListen(R.id.btn_test_close, 0, m_Test_RankingHead_View);
		setImageBtnClickListen(R.id.btn_test_close, 0, m_Test_WaitDetailHead_View);
		
		// The Answer and Rank buttons in all five tab bars lead to clickAnswerView and
		// clickRankView, so the tabs stay in sync whichever bar is tapped.
		setClickListen(R.id.btn_answer_view_btn, 0, m_TestHoverbarLayout);
		setClickListen(R.id.btn_rank_view_btn, 0, m_TestHoverbarLayout);
		setClickListen(R.id.btn_answer_view_btn, 0, m_Test_Hover_view);
		setClickListen(R.id.btn_rank_view_btn, 0, m_Test_Hover_view);
		setClickListen(R.id.btn_answer_view_btn, 0, m_Test_WattingHead_HoverView);
		setClickListen(R.id.btn_rank_view_btn, 0, m_Test_WattingHead_HoverView);
		setClickListen(R.id.btn_answer_view_btn, 0, m_Test_RankingHead_HoverView);
		setClickListen(R.id.btn_rank_view_btn, 0, m_Test_RankingHead_HoverView);
		setClickListen(R.id.btn_answer_view_btn, 0, m_Test_WaitDetailHead_HoverView);
		setClickListen(R.id.btn_rank_view_btn, 0, m_Test_WaitDetailHead_HoverView);
		
	}
	
	/**
	 * Places the detail head view and its bar inside the waiting-detail scroll view; the getParent
	 * checks skip views that already have a parent, because addView rejects a view that already
	 * has one.
	 */
	private void initWaittingDetailResultView() {
		RelativeLayout detailRelativeLayout = (RelativeLayout) m_View.findViewById(R.id.waitdetailresultlayout);
		LinearLayout headview = (LinearLayout)detailRelativeLayout.findViewById(R.id.waittingdetailresultheadimg);
		LinearLayout waittingrankbar = (LinearLayout)detailRelativeLayout.findViewById(R.id.waittingdetailresultbar);
		
		if(m_Test_WaitDetailHead_View.getParent()==null) {
			headview.addView(m_Test_WaitDetailHead_View);
		}
		
		if(m_Test_WaitDetailHead_HoverView.getParent()==null) {
			waittingrankbar.addView(m_Test_WaitDetailHead_HoverView);
		}
		
		// The waiting image's background is cast to an AnimationDrawable and started; the null
		// check covers an image with no background.
		ImageView wattingRankAnim =(ImageView)m_Test_WaitDetailHead_View.findViewById(R.id.wattingrankanim);
		AnimationDrawable animDrawable = (AnimationDrawable)wattingRankAnim.getBackground();
		if(animDrawable!=null)
		{
			animDrawable.start();
		}
	}
	
	/**
	 * Adds the head view and then the bar as list headers, so the head is list position 0 and the
	 * bar position 1, which the answer-list scroll listener relies on.
	 */
	private void initAnswerView() {
		ListView listview = (ListView)m_View.findViewById(R.id.showanswerview);
		
		listview.addHeaderView(m_Test_Head_View);
		listview.addHeaderView(m_Test_Hover_view);
	
		// The mode-2 adapter is created and attached once and given this controller to call back
		// into.
		if(m_AnswerAdapter == null) {
			m_AnswerAdapter = new ClassTestAdapter(m_pIMainActivity.getActivity(), m_TestQuesDataList, 2,m_QuestionMap);
			listview.setAdapter(m_AnswerAdapter);
			m_AnswerAdapter.setTestViewController(this);
		}	

		ImageView wattingRankAnim =(ImageView)m_Test_Head_View.findViewById(R.id.wattingrankanim);
		AnimationDrawable animDrawable = (AnimationDrawable)wattingRankAnim.getBackground();
		if(animDrawable!=null)
		{
			animDrawable.start();
		}
	}
	
	/**
	 * Builds the waiting-rank panel and also attaches the mode-1 answer-sheet adapter to the
	 * during-test PullListview.
	 */
	private void initWaittingRankView() {
		RelativeLayout waitranklayout = (RelativeLayout) m_View.findViewById(R.id.waitranklayout);
		LinearLayout headview = (LinearLayout)waitranklayout.findViewById(R.id.waittingheadimg);
		LinearLayout waittingrankbar = (LinearLayout)waitranklayout.findViewById(R.id.waittingrankbar);
		PullListview listview = (PullListview)m_View.findViewById(R.id.test_during_listview);
			
		if(m_Test_WattingHead_View.getParent()==null) {
			headview.addView(m_Test_WattingHead_View);
		}
		
		if(m_Test_WattingHead_HoverView.getParent()==null) {
			waittingrankbar.addView(m_Test_WattingHead_HoverView);
		}
		
		if(m_duringTestAdapter == null) {
			m_duringTestAdapter = new ClassTestAdapter(m_pIMainActivity.getActivity(), m_TestQuesDataList, 1,m_QuestionMap);
			listview.setAdapter(m_duringTestAdapter);
			m_duringTestAdapter.setTestViewController(this);
		}	

		ImageView wattingRankAnim =(ImageView)m_Test_WattingHead_View.findViewById(R.id.wattingrankanim);
		AnimationDrawable animDrawable = (AnimationDrawable)wattingRankAnim.getBackground();
		if(animDrawable!=null)
		{
			animDrawable.start();
		}
	}
	
	/**
	 * The ranking list uses the mode-3 adapter over m_TestRankDataList with no question map and no
	 * controller callback.
	 */
	private void initRankingView() {
		ListView rankloadListView = (ListView) m_View.findViewById(R.id.showrankview);
		rankloadListView.addHeaderView(m_Test_RankingHead_View);
		rankloadListView.addHeaderView(m_Test_RankingHead_HoverView);
		
		if(m_RankingAdapter == null) {
			m_RankingAdapter = new ClassTestAdapter(m_pIMainActivity.getActivity(), m_TestRankDataList, 3);
			rankloadListView.setAdapter(m_RankingAdapter);
		}
		
		ImageView wattingRankAnim =(ImageView)m_Test_RankingHead_View.findViewById(R.id.wattingrankanim);
		AnimationDrawable animDrawable = (AnimationDrawable)wattingRankAnim.getBackground();
		if(animDrawable!=null)
		{
			animDrawable.start();
		}
	}
	
	/**
	 * The listener checks the clicked id: the close button calls clickCloseBtn, and any other id
	 * swaps in the given image resource.
	 */
	public void setImageBtnClickListen(int id3,final int bkgroundid,View view) {
		final ImageButton imgbtn = (ImageButton)view.findViewById(id3);	
		imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(arg0.getId()==R.id.btn_test_close) {
					clickCloseBtn();
				}else {
					imgbtn.setImageResource(bkgroundid);	
				}				
			}
		});
	}

	/**
	 * Dispatches by the clicked button's id: submit, Answer tab or Rank tab; any other id just
	 * gets the given background.
	 */
	public void setClickListen(int id3,final int bkgroundid,View view) {
		final Button btn = (Button)view.findViewById(id3);	
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int id = arg0.getId();
				if(id==R.id.test_submittest) {
					clickSubmitBtn(true);
				}else if(id==R.id.btn_answer_view_btn){
					clickAnswerView();
				}else if(id==R.id.btn_rank_view_btn){
					clickRankView();
				}else{	
					btn.setBackgroundResource(bkgroundid);	
				}			
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void onSetTestScrollListener() {
		final ObservableScrollView scrollviewWaitingResult = (ObservableScrollView)m_View.findViewById(R.id.waitdetailresultscrollview);
		final FrameLayout detailframelayout = (FrameLayout)m_View.findViewById(R.id.detailframelayout);
		final FrameLayout rankframelayout = (FrameLayout)m_View.findViewById(R.id.rankframelayout);
		
		scrollviewWaitingResult.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				if(detailframelayout.getVisibility()!=View.VISIBLE) return;
				LinearLayout waittingrankbar = (LinearLayout)scrollviewWaitingResult.findViewById(R.id.waittingdetailresultbar);
				LinearLayout headview = (LinearLayout)scrollviewWaitingResult.findViewById(R.id.waittingdetailresultheadimg);
				int headviewHeight = headview.getHeight();
				int scroolHeight = (int) scrollviewWaitingResult.getScrollY();
				// Once the scroll passes the head height (for example head 300 px, scrollY 320)
				// the pinned bar shows and the inline bar turns INVISIBLE, which keeps its space
				// so the content does not jump.
				if(scroolHeight>=headviewHeight) {
					m_TestHoverbarLayout.setVisibility(View.VISIBLE);
					waittingrankbar.setVisibility(View.INVISIBLE);
				}else {
					m_TestHoverbarLayout.setVisibility(View.INVISIBLE);
					waittingrankbar.setVisibility(View.VISIBLE);
				}
			}
		});
		
		final ListView showanswerview = (ListView)m_View.findViewById(R.id.showanswerview);
		showanswerview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {		
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(m_Test_Hover_view==null) return;
				if(detailframelayout.getVisibility()!=View.VISIBLE) return;
				// Position 0 is the head view and 1 the bar, so once the first visible item is 1
				// or more the head is off screen and the pinned copy takes over.
				if(firstVisibleItem>=1) {
					m_Test_Hover_view.setVisibility(View.INVISIBLE);
					m_TestHoverbarLayout.setVisibility(View.VISIBLE);
				}else {
					m_Test_Hover_view.setVisibility(View.VISIBLE);
					m_TestHoverbarLayout.setVisibility(View.INVISIBLE);
				}
			
			}
		});
		
		final ObservableScrollView scrollviewWaitingResult2 = (ObservableScrollView)m_View.findViewById(R.id.waitrankscrollview);
		scrollviewWaitingResult2.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				// Same rule as the detail scroll view, applied to the waiting-rank panel while the
				// rank frame is visible.
				if(rankframelayout.getVisibility()!=View.VISIBLE) return;
				LinearLayout watingrankbar = (LinearLayout)scrollviewWaitingResult2.findViewById(R.id.waittingrankbar);
				LinearLayout headview = (LinearLayout)scrollviewWaitingResult2.findViewById(R.id.waittingheadimg);
				int headviewHeight = headview.getHeight();
				int scroolHeight = (int) scrollviewWaitingResult2.getScrollY();
				if(scroolHeight>=headviewHeight) {
					m_TestHoverbarLayout.setVisibility(View.VISIBLE);
					watingrankbar.setVisibility(View.INVISIBLE);
				}else {
					m_TestHoverbarLayout.setVisibility(View.INVISIBLE);
					watingrankbar.setVisibility(View.VISIBLE);
				}
			}
		});		
		
		final ListView showrankview3 = (ListView)m_View.findViewById(R.id.showrankview);
		showrankview3.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {		
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Same header-position rule as the answer list, applied to the ranking list and
				// its bar.
				if(m_Test_RankingHead_HoverView==null) return;
				if(rankframelayout.getVisibility()!=View.VISIBLE) return;
				if(firstVisibleItem>=1) {
					m_Test_RankingHead_HoverView.setVisibility(View.INVISIBLE);
					m_TestHoverbarLayout.setVisibility(View.VISIBLE);
				}else {
					m_Test_RankingHead_HoverView.setVisibility(View.VISIBLE);
					m_TestHoverbarLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * On pads only, every head view gets the pad background image; phones keep the layout default.
	 */
	private void adujstViewForPad(){
		if(!VPUtils.isPadDevice()){
			return;
		}
		DropZoomImageView testHeadBg = (DropZoomImageView)m_Test_Head_View.findViewById(R.id.test_head_bg);
		testHeadBg.setBackgroundResource(R.drawable.bg_top_ktlxjg_hd);
		DropZoomImageView testWattingHeadBg = (DropZoomImageView)m_Test_WattingHead_View.findViewById(R.id.test_head_bg);
		testWattingHeadBg.setBackgroundResource(R.drawable.bg_top_ktlxjg_hd);
		DropZoomImageView testRankingHeadBg = (DropZoomImageView)m_Test_RankingHead_View.findViewById(R.id.test_head_bg);
		testRankingHeadBg.setBackgroundResource(R.drawable.bg_top_ktlxjg_hd);
		DropZoomImageView testWaitDetailHeadBg = (DropZoomImageView)m_Test_WaitDetailHead_View.findViewById(R.id.test_head_bg);
		testWaitDetailHeadBg.setBackgroundResource(R.drawable.bg_top_ktlxjg_hd);
	}
	
	/**
	 * Links each head background's drag-zoom to the list or scroll view it sits in.
	 */
	private void onSetTestTouchListener() {
		DropZoomImageView testHeadBg = (DropZoomImageView)m_Test_Head_View.findViewById(R.id.test_head_bg);
		DropZoomImageView testWattingHeadBg = (DropZoomImageView)m_Test_WattingHead_View.findViewById(R.id.test_head_bg);
		DropZoomImageView testRankingHeadBg = (DropZoomImageView)m_Test_RankingHead_View.findViewById(R.id.test_head_bg);
		DropZoomImageView testWaitDetailHeadBg = (DropZoomImageView)m_Test_WaitDetailHead_View.findViewById(R.id.test_head_bg);
		
		ListView answerList = (ListView)m_View.findViewById(R.id.showanswerview);
		ObservableScrollView waitList = (ObservableScrollView)m_View.findViewById(R.id.waitrankscrollview);
		ListView rankList = (ListView)m_View.findViewById(R.id.showrankview);
		ObservableScrollView waitDetailList = (ObservableScrollView)m_View.findViewById(R.id.waitdetailresultscrollview);
		
		onSetTestTouchListener(testHeadBg,answerList);
		onSetTestTouchListener(testWattingHeadBg,waitList);
		onSetTestTouchListener(testRankingHeadBg,rankList);
		onSetTestTouchListener(testWaitDetailHeadBg,waitDetailList);
	}
	
	/**
	 * On a move it passes the finger Y and the container's scroll offset to the zoom view, and on
	 * release it lets the zoom reset. Returning false leaves the event to the container, so it
	 * still scrolls.
	 */
	private void onSetTestTouchListener(final DropZoomImageView dropZoom,final View touchView) {	
		touchView.setOnTouchListener(new View.OnTouchListener() {		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		            switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN:	
		               break;
		            case MotionEvent.ACTION_MOVE:
		            	int scrollY = touchView.getScrollY();
		            	dropZoom.onTouchMove(event.getY(),scrollY);
		               break;
		            case MotionEvent.ACTION_UP:
		            	dropZoom.onTouchUp();
		               break;
		            }
				return false;
			}
		});
	}
	
	/**
	 * Opens controller 4. While the test can be taken it starts the layout poll. Otherwise it lays
	 * out and shows the result if no layout has run yet, or else only marks the page as the answer
	 * page.
	 */
	public void onCTestButtonClicked() {

		if(m_pIMainActivity != null) {
			m_pIMainActivity.switchShowController(4);
		}
		
		if( CTestMgr.getInstance().canTest() ) { 
			setTestLayoutEX();
			
		} else { // show testscore page
			if(!m_bHasLayout){ 
				setTestLayoutEX();
				showAnswerResult();
				
			} else{
				m_PageStatus = 2;// answer page
			}
		}
	}

	/**
	 * Shows the detail frame, hides the rank frame and highlights Answer in all five bars. Until
	 * detail results are allowed it shows the waiting scroll view and picks the bar copy from the
	 * current scroll; a head height of 0 (not measured yet) counts as not scrolled.
	 */
	private final void clickAnswerView() {
		FrameLayout detailframelayout = (FrameLayout)m_View.findViewById(R.id.detailframelayout);
		FrameLayout rankframelayout = (FrameLayout)m_View.findViewById(R.id.rankframelayout);
		
		detailframelayout.setVisibility(View.VISIBLE);
		rankframelayout.setVisibility(View.GONE);

		setAnswerRankBar(R.id.btn_answer_view_btn,R.id.btn_rank_view_btn,m_TestHoverbarLayout);
		setAnswerRankBar(R.id.btn_answer_view_btn,R.id.btn_rank_view_btn,m_Test_Hover_view);
		setAnswerRankBar(R.id.btn_answer_view_btn,R.id.btn_rank_view_btn,m_Test_WattingHead_HoverView);
		setAnswerRankBar(R.id.btn_answer_view_btn,R.id.btn_rank_view_btn,m_Test_RankingHead_HoverView);
		setAnswerRankBar(R.id.btn_answer_view_btn,R.id.btn_rank_view_btn,m_Test_WaitDetailHead_HoverView);
		
		if(m_bShowDetailResult==false) {
			ObservableScrollView svResult = (ObservableScrollView)m_View.findViewById(R.id.waitdetailresultscrollview);
			ListView nResult = (ListView) m_View.findViewById(R.id.showanswerview);
			svResult.setVisibility(View.VISIBLE);
			nResult.setVisibility(View.GONE);
			LinearLayout immobileView = (LinearLayout)svResult.findViewById(R.id.waittingdetailresultbar);
			LinearLayout headview = (LinearLayout)svResult.findViewById(R.id.waittingdetailresultheadimg);
			int headviewHeight = headview.getHeight();
			int scroolHeight = (int) svResult.getScrollY();

			if((headviewHeight==0)||(scroolHeight<headviewHeight)) {
				m_TestHoverbarLayout.setVisibility(View.INVISIBLE);
				immobileView.setVisibility(View.VISIBLE);
			}else {
				m_TestHoverbarLayout.setVisibility(View.VISIBLE);
				immobileView.setVisibility(View.INVISIBLE);
			}
		}else {
			ObservableScrollView svResult = (ObservableScrollView)m_View.findViewById(R.id.waitdetailresultscrollview);
			ListView nResult = (ListView) m_View.findViewById(R.id.showanswerview);
			svResult.setVisibility(View.GONE);
			nResult.setVisibility(View.VISIBLE);
		}
		
		
		
	}
	
	/**
	 * The mirror of clickAnswerView for the rank frame. The pinned bar is hidden first, and the
	 * waiting view is shown until a result PDU has set m_bShowRankView.
	 */
	private final void clickRankView() {
		FrameLayout detailframelayout = (FrameLayout)m_View.findViewById(R.id.detailframelayout);
		FrameLayout rankframelayout = (FrameLayout)m_View.findViewById(R.id.rankframelayout);

		detailframelayout.setVisibility(View.GONE);
		rankframelayout.setVisibility(View.VISIBLE);

		m_TestHoverbarLayout.setVisibility(View.GONE);
		
		setAnswerRankBar(R.id.btn_rank_view_btn,R.id.btn_answer_view_btn,m_TestHoverbarLayout);
		setAnswerRankBar(R.id.btn_rank_view_btn,R.id.btn_answer_view_btn,m_Test_Hover_view);
		setAnswerRankBar(R.id.btn_rank_view_btn,R.id.btn_answer_view_btn,m_Test_WattingHead_HoverView);
		setAnswerRankBar(R.id.btn_rank_view_btn,R.id.btn_answer_view_btn,m_Test_RankingHead_HoverView);
		setAnswerRankBar(R.id.btn_rank_view_btn,R.id.btn_answer_view_btn,m_Test_WaitDetailHead_HoverView);
		
		if(m_bShowRankView==false) {
			ObservableScrollView svResult = (ObservableScrollView)m_View.findViewById(R.id.waitrankscrollview);
			ListView nResult = (ListView) m_View.findViewById(R.id.showrankview);	
			
			svResult.setVisibility(View.VISIBLE);
			nResult.setVisibility(View.GONE);

			LinearLayout immobileView = (LinearLayout)svResult.findViewById(R.id.waittingrankbar);
			LinearLayout headview = (LinearLayout)svResult.findViewById(R.id.waittingheadimg);
			int headviewHeight = headview.getHeight();
			int scroolHeight = (int) svResult.getScrollY();
			
			if((headviewHeight==0)||(scroolHeight<headviewHeight)) {
				m_TestHoverbarLayout.setVisibility(View.INVISIBLE);
				immobileView.setVisibility(View.VISIBLE);
			}else {
				m_TestHoverbarLayout.setVisibility(View.VISIBLE);
				immobileView.setVisibility(View.INVISIBLE);
			}
		}else {
			ObservableScrollView svResult = (ObservableScrollView)m_View.findViewById(R.id.waitrankscrollview);
			ListView nResult = (ListView) m_View.findViewById(R.id.showrankview);		
			svResult.setVisibility(View.GONE);
			nResult.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The first button gets the selected text color and border and the second gets grey text;
	 * background resource 0 removes its border.
	 */
	private final void setAnswerRankBar(int view1,int view2,View view) {
		Button cView1 = (Button)view.findViewById(view1);
		Button cView2 = (Button)view.findViewById(view2);

		cView1.setTextColor(Color.argb(0xff, 0x0, 0x9e, 0xe4));
		cView1.setBackgroundResource(R.drawable.border_tab_sel);
		
		cView2.setTextColor(Color.argb(0xff, 0x66, 0x66,0x66));
		cView2.setBackgroundResource(0);
	}
	
	/**
	 * Ends the test on this side: stops the countdown, closes the screen, clears the question map
	 * and sheet rows, and hides the toolbar test button.
	 */
	public void onCheckStopTest() {
		if(m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		
		clickCloseBtn();
		m_QuestionMap.clear();
		m_TestQuesDataList.clear();
		
		if(m_pIMainActivity != null) {
			m_pIMainActivity.getDownToolViewController().setToolBtnClassTestShowHide(false);
		}
	}
	
	/**
	 * Handles a stop notice. If the user has not submitted, it auto-submits while logged in
	 * (byUser false skips the debounce and unanswered checks) and then decides from the server
	 * time against the end time what to tell the user. If the user has already submitted, it just
	 * opens the answer view with details allowed.
	 */
	public void onCheckStopTest2() {
		m_bShowDetailResult = true;
		
		if (!m_bHasSubmited) {
			if(MeetingMgr.getInstance().isMeetingLogined()) {
				clickSubmitBtn(false);//not by user
			}

			if(m_timer != null) {
				m_timer.cancel();
				m_timer = null;
			}
			
			final CTestObj testobj = CTestMgr.getInstance().getObj();
			int endtime = 0;
			CCQuestion question = testobj.getQuestion();
			if(question != null) {
				endtime = question.m_dwEndTime;
			}
			
			if((!UserMgr.getInstance().isManager())&& (UserMgr.getInstance().isAssister()==false)) {
				if(MeetingMgr.getInstance().isMeetingLogined()) {	
					// With endtime 1000, a server time from 996 to 1004 (both bounds exclusive)
					// shows the time-up tip, over 1005 stops the test, and anything else,
					// including no time limit (endtime 0), closes the screen with the ended tip.
					// Only users who are neither manager nor assister get this handling.
					if((MeetingMgr.getInstance().getServerTime2()>(endtime-5))&&(MeetingMgr.getInstance().getServerTime2()<(endtime+5)) && endtime!= 0) {
						iMeetingApp.getInstance().showAppTips("答题时间到，自动提交答题卡！");
					} else if((MeetingMgr.getInstance().getServerTime2()>(endtime+5)) && endtime!= 0){
						onCheckStopTest();
					} else{
						clickCloseBtn();
						iMeetingApp.getInstance().showAppTips("课堂练习已结束！");
					}	
				}
			}
			
			if (m_pIMainActivity != null) {
				// The toolbar button is hidden only when a time limit exists and more than 5
				// seconds have passed since it.
				if((MeetingMgr.getInstance().getServerTime2()>(endtime+5)) && endtime!= 0){
					m_pIMainActivity.getDownToolViewController().setToolBtnClassTestShowHide(false);
				} else{
					m_pIMainActivity.getDownToolViewController().setToolBtnClassTestShowHide(true);
				}
			}
		} else {
			clickAnswerView();
		}
	}
	
	/**
	 * Handles a test start or status change in three cases. If the user cannot answer and has no
	 * answer of their own, the test is stopped when its status is 2. If the user can answer, the
	 * sheet is reset. Otherwise the user's submitted result is shown.
	 */
	public void onCheckStartTest() {
		if(m_pIMainActivity == null) {
			return;
		}
		
		final CTestObj testobj = CTestMgr.getInstance().getObj();
		if(testobj == null) {
			return;
		}
		
		if((CTestMgr.getInstance().canTest()==false) && (CTestMgr.getInstance().hasMyAnswer() == false)) {
			CTestObj obj = CTestMgr.getInstance().getObj();
			boolean isStoped =  ( (obj != null)  &&  (obj.getStatus() == 2)  );
			if(isStoped) {
				onCheckStopTest();
			}
			return;
		} 
		
		if(CTestMgr.getInstance().canTest()) {
			VPSoundEffectPlayerMgr.getInstance().playSound(2);

			iMeetingApp.getInstance().showAppTips("老师发布了课堂练习，快来完成课堂练习吧！");
		}

		if(m_pIMainActivity != null) {
			m_pIMainActivity.getDownToolViewController().setToolBtnClassTestShowHide(true);
		}
		
		m_bShowRankView = false;
		// Whether detailed results are shown comes from attribute 1 of the question, and the
		// ranking waits for a new result PDU.
		m_bShowDetailResult = testobj.getQuestion().getAttribute(1);
		
		if(CTestMgr.getInstance().canTest()) {
			RelativeLayout answerRank = (RelativeLayout)m_View.findViewById(R.id.answer_rank_view);
			answerRank.setVisibility(View.GONE);

			m_bHasSubmited = false;
			
			// setQuesMap builds the buttons first, because loadLocalAnswer restores saved
			// selections by looking buttons up in m_QuestionMap.
			setQuesMap();
			loadLocalAnswer();	
			
			// The layout flag is cleared for the new question set; the page-status check keeps the
			// layout poll from restarting while already on the test page, and TV devices skip it.
			m_bHasLayout = false;
			if((m_PageStatus!=1) && (!VPUtils.isTVDevice())) {
				m_PageStatus = 1;
				setTestLayoutEX();
			}
			
			showAnsTime();
			
			if(m_duringTestAdapter != null) {
				m_duringTestAdapter.notifyDataSetChanged();
			}
			
			if(m_AnswerAdapter != null) {
				m_AnswerAdapter.notifyDataSetChanged();
			}
			
			if(m_RankingAdapter != null) {
				m_RankingAdapter.notifyDataSetChanged();
			}
			
			
			if(m_pIMainActivity != null && (!VPUtils.isTVDevice())) {
				m_pIMainActivity.onCTestButtonClicked();
			}
			
			//Scroll to top when a class test open		
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(CTestMgr.getInstance().canTest()&&m_View!=null){
						PullListview waittingListView = (PullListview) m_View.findViewById(R.id.test_during_listview);
						if( waittingListView !=null)
							waittingListView.setSelection(0);
					}
				}
			}, 200);
		} else { // show test score/rank page
			RelativeLayout answerRank = (RelativeLayout)m_View.findViewById(R.id.answer_rank_view);
			answerRank.setVisibility(View.VISIBLE);
			
			CTestObj obj2 = CTestMgr.getInstance().getObj();
			boolean isStoped =  ( (obj2 != null)  &&  (obj2.getStatus() == 2)  );
			
			// A server-side answer from this user means it was already submitted, so the map is
			// rebuilt for scoring, and when the test is already stopped the answers and score are
			// shown at once.
			if(testobj.getUserAnswer(MeetingMgr.myWebUserID()) != null) {
				m_PageStatus = 0;
				m_bHasSubmited = true;

				setQuesMap();
				m_bHasLayout = false;
				CTestMgr.getInstance().getOrdertimer( 2 );
				if(isStoped){
					m_bShowDetailResult = true;
					clickAnswerView();
					showAnswerResult();
				}
			}
			showAnsTime();	
		}
		
	}
	
	public void setHasLayout(boolean bHasLayout) {
		this.m_bHasLayout = bHasLayout;
	}
	
	/**
	 * Finishes the answer-sheet layout once: it needs the main activity, at least one question and
	 * a cleared m_bHasLayout, then shows controller 4 and refreshes the mode-1 adapter.
	 */
	public void setTestLayout() {
		if(iMeetingApp.getInstance().getMainActivity()==null) return;
		
		if(m_QuestionMap == null) return;
		if(m_QuestionMap.size() == 0) return;
		if(m_bHasLayout) return;
		
		if(iMeetingApp.getInstance().getIMainActivity()!=null){
			iMeetingApp.getInstance().getIMainActivity().switchShowController(4);
		}
             
		m_bHasLayout = true;
		
		if(m_duringTestAdapter != null) {
			m_duringTestAdapter.onNotifyDataSetChanged();
		}
	}

	private void cancelLayoutTimer() {
		if(m_layoutTimer != null) {
			m_layoutTimer.cancel();
			m_layoutTimer = null;
		}
	}

	/**
	 * Resets the page status, stops any layout polling and closes controller 4; the null check
	 * reads the app's activity while the call goes through the stored field.
	 */
	private void clickCloseBtn() {
		m_PageStatus = 0;
		cancelLayoutTimer();
		if(iMeetingApp.getInstance().getIMainActivity()!=null){
			m_pIMainActivity.closeShowController(4);
		}

	}
	
	/**
	 * Restores selections saved by saveLocalAnswer from "TestVote" dir + web user id + net class
	 * id + ".dat". The whole file is read as sized by available() and decoded. Decode errors are
	 * printed. Saved data is applied only when its user id matches and its item count equals the
	 * question count.
	 */
	public void loadLocalAnswer() {
		final CTestObj testobj = CTestMgr.getInstance().getObj();
		if(testobj == null) {
			return;
		}
		
		CCQuestion question = testobj.getQuestion();
		if(question == null) {
			return;
		}
		
		CUserAnswer puserAnswer = new CUserAnswer();
		String csFilePath = VPUtils.getVPLocalDir("TestVote") +MeetingMgr.myWebUserID()+testobj.getNetClassID().toString()+".dat"; 
		File myFile = new File(csFilePath);
		if(myFile.exists()) {
			FileInputStream myFileInputStream = null;
			try {
				myFileInputStream = new FileInputStream(myFile);		
				int len = myFileInputStream.available();
				if (len>0)
				{	
					byte[] bt = new byte[len];	
					myFileInputStream.read(bt);
					puserAnswer.decode(new VPByteStreamImpl(bt));
				}	
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(myFileInputStream != null) {
					try {
						myFileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			if((puserAnswer.m_WebUserID == MeetingMgr.myWebUserID()) && (puserAnswer.m_ItemList.size() == question.m_ItemList.size()))	{		
				int ns = puserAnswer.m_ItemList.size();			
				for(int i = 0; i< ns; i++) {
					COneAnswer item = puserAnswer.m_ItemList.get(i);
					if(item == null) {
						continue;
					}
					
					// The saved answer is a bitmask over the option buttons; the question id picks
					// the row in m_QuestionMap, and ids not in the map are skipped.
					int ans = item.dwAsnwer;
					short qid = item.questionId;
					
					QuestionContent qc = m_QuestionMap.get(qid);
					if(qc != null) {	
						int navs = qc.quesBtn.size();
						for(int j = 0; j < navs; j++) {
							// Bit j selects button j; for example ans 5 (binary 101) selects the
							// first and third options and clears the rest.
							boolean  bselected = (ans&(0x0001<<j))!=0;	
							HoverButton btn = qc.quesBtn.get(j);
							btn.setSelectedStatus(bselected);	
						}	
					}
				}				
			}

		}
	}
	
	/**
	 * Writes the current selections to the same file loadLocalAnswer reads, only while the test
	 * can be taken and the meeting is logged in, so a reopened screen can restore them.
	 */
	public void saveLocalAnswer() {
		if(CTestMgr.getInstance().canTest() == false) {
			return;
		}
		
		if(MeetingMgr.getInstance().isMeetingLogined() == false) {
			return;
		}
			
		CUserAnswer puserAnswer = new CUserAnswer();
		Map<Short, QuestionContent> qcTemp = m_QuestionMap;

		for(Iterator<Map.Entry<Short, QuestionContent>> it = qcTemp.entrySet().iterator(); it.hasNext();) {
			final COneAnswer pMyanswer = new COneAnswer();
			
			// The placeholder 10 is overwritten by the computed mask below.
			pMyanswer.dwAsnwer = 10;
			Map.Entry<Short, QuestionContent> entry = it.next();
			pMyanswer.questionId = entry.getKey();
			
			QuestionContent qc = entry.getValue();
			int nSize = qc.quesBtn.size();	
			int qwersAsnwer = 0;
			// Single choice (type 1) and true/false (type 3) stop at the first selected button, so
			// at most one bit is set; multiple choice sums every selected bit, so options 0 and 3
			// give 1 + 8 = 9.
			for(int i = 0; i < nSize; i++) {	
				boolean  bselected = qc.quesBtn.get(i).getSelectedStatus();
				if(bselected) {	
					qwersAsnwer += 1<<i;
					if((qc.quesType == 1)||(qc.quesType == 3)) {
						break;
					}
				}
			}
			pMyanswer.dwAsnwer = qwersAsnwer;
			puserAnswer.m_ItemList.add(pMyanswer);
		}
		
		// The answer carries this user's web id, nickname and current server time, taken from the
		// user record of my own user id.
		UserMgr.UserInfoData uidata = UserMgr.getInstance().getUserDataByID(MeetingMgr.myUserID());
		puserAnswer.m_WebUserID = uidata.m_ullWebUserID;
		puserAnswer.m_wsNickName = uidata.m_NickName;
		puserAnswer.m_dwAnswerTime = MeetingMgr.getInstance().getServerTime2();
		
		// The answer is encoded into memory first; the file is written only if encoding succeeded.
		ByteArrayOutputStream pByteArrayOutputStream = new ByteArrayOutputStream();
		VPByteStreamImpl myByteStream =  new VPByteStreamImpl(pByteArrayOutputStream);

		boolean bresult = false;
		
		try {
			puserAnswer.encode(myByteStream);
			bresult = true; 
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		if(bresult) {			
			final CTestObj testobj = CTestMgr.getInstance().getObj();
	         String csFilePath = VPUtils.getVPLocalDir("TestVote") +MeetingMgr.myWebUserID()+testobj.getNetClassID().toString()+".dat";  
	         
	         File myFile = new File(csFilePath);
	        	 try {
	        		 FileOutputStream myFileOutputStream = new FileOutputStream(myFile);	
	        		 myFileOutputStream.write(pByteArrayOutputStream.toByteArray());
	        		 myFileOutputStream.close();
	        	 } catch (Exception e) {
					e.printStackTrace();
	        	 }  	 
         }
	}
	
	/**
	 * Builds and sends the answer sheet. A user click must pass three gates: at least 2000 ms
	 * since the activity's last test tick, at least 1000 ms since the last accepted click, and a
	 * test that can still be taken. Every call, including automatic ones, also requires that
	 * nothing was submitted yet and that the meeting is logged in.
	 */
	public final void clickSubmitBtn(boolean byUser) {
		
		Context context = (Context) iMeetingApp.getInstance().getMainActivity();
		if(context==null) return;
		
		if (byUser) {
			if (VPUtils.timeGetTime() - m_pIMainActivity.getLastTestTickcount() < 2000  )
				return;
		}
		
		//to avoid the button is clicked frequently multiple time
		if (byUser) {
			// For example, with the last accepted tick at 5000 a click at 5600 is ignored (600 <
			// 1000), while one at 6100 is accepted and becomes the new reference.
			if( (m_lastClickSubmitBtnTick ==0) || (VPUtils.getTickCount() - m_lastClickSubmitBtnTick) >= 1000 ) {
				m_lastClickSubmitBtnTick = VPUtils.getTickCount();
			} else {
				return;
			}
		}
		
		if (byUser && (!CTestMgr.getInstance().canTest()) ) {
			iMeetingApp.getInstance().showAppTips("抱歉，您已答题或主讲已关闭课堂练习，不能进行课堂练习答题！");
			return;
		}
		
		if (m_bHasSubmited) {
			
			iMeetingApp.getInstance().showAppTips("该课堂练习已提交！");
			return;
		}

			if(MeetingMgr.getInstance().isMeetingLogined()==false) {
				iMeetingApp.getInstance().showAppTips("当前未在登录状态，不允许提交");
				return;
			}
		
		final CUserAnswer puserAnswer  = new CUserAnswer();
		Map<Short, QuestionContent> qcTemp = m_QuestionMap;
		boolean isOKAll = true;
		boolean isPartOK = true;
		short qid = 0;
		String csinfoText = "当前第 ";
		
		// Builds one mask per question in map order, using the same single-choice rule as
		// saveLocalAnswer, and collects unanswered question ids into a tip: the first uses
		// test_unfinish and later ones test_unfinish2.
		for(Iterator<Map.Entry<Short, QuestionContent>> it = qcTemp.entrySet().iterator();it.hasNext();){
			final COneAnswer pMyanswer = new COneAnswer();
			
			pMyanswer.dwAsnwer = 10;
			Map.Entry<Short, QuestionContent> entry = it.next();
			pMyanswer.questionId = entry.getKey();
			qid = entry.getKey();
			
			QuestionContent qc = entry.getValue();
			int nSize = qc.quesBtn.size();	
			int qwersAsnwer = 0;
			
			for(int i = 0; i < nSize; i++) {	
				boolean  bselected = qc.quesBtn.get(i).getSelectedStatus();
				if(bselected) {	
					qwersAsnwer += 1<<i;
					if((qc.quesType == 1)||(qc.quesType == 3)) {
						break;
					}
				}
			}
			if(qwersAsnwer == 0){
				if(isPartOK){
					csinfoText += String.format(context.getString(R.string.test_unfinish), qid);  
					isPartOK = false;
				}else{
					csinfoText += String.format(context.getString(R.string.test_unfinish2), qid); 
				}
				isOKAll = false;
				
			}
			pMyanswer.dwAsnwer = qwersAsnwer;
			puserAnswer.m_ItemList.add(pMyanswer);
		}
		
		csinfoText += " 题未作答";
		// A user submission with any unanswered question stops here and shows the tip; an
		// automatic submission goes on and sends empty masks for those questions.
		if(byUser) {
			if(!isOKAll) {
				iMeetingApp.getInstance().showAppTips(csinfoText);
				return;
			}
		}
		
		// After the answer is handed to CTestMgr the sheet is locked and the result panel opens.
		// showAnswerResult recomputes m_studentTotalMark, so it has to run before the score PDU
		// below reads it.
		CTestMgr.getInstance().submitAnswer(puserAnswer,byUser);
		m_bHasSubmited = true; 
		clickAnswerView();
		
		showAnswerResult(); 
		RelativeLayout answerRank = (RelativeLayout)m_View.findViewById(R.id.answer_rank_view);
		answerRank.setVisibility(View.VISIBLE);			
		
		FrameLayout detailframelayout = (FrameLayout)m_View.findViewById(R.id.detailframelayout);
		detailframelayout.setVisibility(View.VISIBLE);

		final ClassTestSubmitTestScorePDU spdu = new ClassTestSubmitTestScorePDU();
		spdu.ullWebUserID = MeetingMgr.myWebUserID();
		spdu.fTestScore = m_studentTotalMark;

		// Sends the raw earned marks to the server, which uses them to build the ranking.
		MeetingMgr.getInstance().m_Room.sendPDU2(spdu); //to the sever to tabulate
		
		// Percentage for the action log: 15 of 20 gives 75. When the total truncates to 0 as an
		// int (for example a total of 0.5), 0 is logged to avoid dividing by it.
		float tempScore = 0;
		if((int)m_testTotalMark!=0) {
			tempScore = m_studentTotalMark*100/m_testTotalMark;
		}
		
		MeetingMgr.getInstance().addVPActionData("vpexmr", (int)tempScore);
		
		VPLog.log("m_studentTotalMark=%f m_testTotalMark=%f",m_studentTotalMark,m_testTotalMark);
		
		CTestMgr.getInstance().getOrdertimer(1);
		
	}
	
	
	/**
	 * Rebuilds m_QuestionMap and m_TestQuesDataList from the current test's question list and
	 * shows the during-test layout; it returns without changes if the activity, test or question
	 * is missing.
	 */
	private void setQuesMap() {
		Context context = (Context) iMeetingApp.getInstance().getMainActivity();
		if(context==null) return;
		
		final CTestObj testObj = CTestMgr.getInstance().getObj();
		if (testObj == null)
			return;
		
		if(testObj.m_Question == null) {	
			return;
		}
		
		m_QuestionMap.clear();
		
		if(m_TestQuesDataList != null) {
			m_TestQuesDataList.clear();
		}
		
		int  ns = testObj.m_Question.getQuestionSize();
		
		context.getResources().getDimension(R.dimen.vp_ChatSize);
		
		for(int i = 0; i < ns; i++) {
			final COneQuestion item = testObj.m_Question.m_ItemList.get(i);
		
			short qid = item.questionId;
			byte qtype = item.questionType;
		
			QuestionContent pQuestion = new  QuestionContent();
				
			pQuestion.quesType = qtype;
	
			// The loop runs bAsnwerNum + 1 times and skips m == 0, so exactly bAsnwerNum buttons
			// are made; for 4 options m runs 1 to 4 while ansCripShort goes 0 to 3.
			int nAsw = item.bAsnwerNum;
				
			nAsw += 1;	
		
			short ansCripShort = 0;
				
			// Each button's value is question id times 10 plus its option index: question 3,
			// option 2 gives 32.
			int curCripShort = qid * 10;
				
			for(int m = 0; m < nAsw; m++) {
				if(m == 0) {	
					continue;
				}

				HoverButton btn = new HoverButton(context);
			
				btn.setGravity(Gravity.CENTER);

				// New buttons start unselected, with the background for this question type.
				btn.setBackgroundResource(getBtnBackGround(qtype,false));

				btn.setCripShort(curCripShort + ansCripShort);
				
				pQuestion.quesBtn.add(btn);
				ansCripShort ++;//编号从0开始
			}
			m_QuestionMap.put(qid, pQuestion); // save into m_QuestionMap
			Map<String, Object> odp=new HashMap<>();
			odp.put("conequestion", item);
			m_TestQuesDataList.add(odp);
		}
		// The trailing "submit" row lets the adapter put a submit control after the last question.
		Map<String, Object> odp=new HashMap<>();
		odp.put("submit", "submit");
		m_TestQuesDataList.add(odp);		
		RelativeLayout view_during_test = (RelativeLayout)m_View.findViewById(R.id.test_during_layout);
		if(view_during_test!=null) {
			view_during_test.setVisibility(View.VISIBLE);
			// Pads have a separate submit button in the during-test layout, wired here to a user
			// submission.
			if(VPUtils.isPadDevice()){
				RelativeLayout view_submit = (RelativeLayout)view_during_test.findViewById(R.id.test_submit_layout);
				view_submit.setVisibility(View.VISIBLE);
				Button btn = (Button)view_submit.findViewById(R.id.test_submittest);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(view.getId() == R.id.test_submittest) {
							clickSubmitBtn(true);
						}
					}
				}
				);
			}
		}
	}
	
	// use the funtion instead of setTestLayout() during startup
	private void setTestLayoutEX() {	
		// Marks the test page and polls once a second, posting to a Handler on the calling thread,
		// until gridviewlined has a nonzero width; then it stops that timer and calls
		// setTestLayout. Cancelling the previous poll first keeps only one running.
		m_PageStatus = 1;
		final LinearLayout lineview = (LinearLayout) m_View.findViewById(R.id.gridviewlined);

		cancelLayoutTimer();
		final Timer timer = new Timer();
		m_layoutTimer = timer;
		final Handler myHandler = new Handler() { 	   
			@Override    
			public void handleMessage(Message msg) {    
				if(msg.what == 1) {
					int width2 =lineview.getWidth();
					if(width2 != 0) {
						timer.cancel();
						
						setTestLayout();
					}
				}      
				super.handleMessage(msg);    
			}          
		};  
		timer.schedule(new TimerTask() {    
			@Override    
			public void run() {  
				Message msg = new Message();    
				msg.what = 1;    
				myHandler.sendMessage(msg);    
			}    
		}, 0,1000); 
	}
	
	/**
	 * Switches from the answer sheet to the result panel: it hides the during-test layout, and if
	 * the result panel was hidden it shows it, sliding it in on phones only. Then it recomputes
	 * and shows the score, sets each head view to waiting or ranking, and refreshes the answer
	 * adapter.
	 */
	private void showAnswerResult() {
		BaseActivity mainActivity = iMeetingApp.getInstance().getMainActivity();
		if(mainActivity==null) return;
		
		if(m_PageStatus>0) {
			m_PageStatus = 2;
		}else {
			m_PageStatus = 0;
		}
		
		RelativeLayout test_during_layout = (RelativeLayout)m_View.findViewById(R.id.test_during_layout);
		RelativeLayout answer_rank_view = (RelativeLayout)m_View.findViewById(R.id.answer_rank_view);
		test_during_layout.setVisibility(View.GONE);
		
		if(answer_rank_view.getVisibility()!=View.VISIBLE) {
			answer_rank_view.setVisibility(View.VISIBLE);
			if(!VPUtils.isPadDevice()){
				Animation slideTopIn = AnimationUtils.loadAnimation(mainActivity, R.anim.vp_push_up_in); 
				answer_rank_view.startAnimation(slideTopIn);
			}
		}
		showStuSorce();

		changeTestHeadView(m_Test_Head_View,m_bShowRankView,m_bShowDetailResult);
		changeTestHeadView(m_Test_WattingHead_View,m_bShowRankView,m_bShowDetailResult);
		changeTestHeadView(m_Test_RankingHead_View,m_bShowRankView,m_bShowDetailResult);
		changeTestHeadView(m_Test_WaitDetailHead_View,m_bShowRankView,m_bShowDetailResult);
		
		if(m_AnswerAdapter != null) {
			m_AnswerAdapter.onNotifyDataSetChanged();
		}
	}
	
	/**
	 * Computes the totals once and writes them into all four head views; it needs a test object
	 * with a question.
	 */
	private void showStuSorce() {
		final CTestObj testobj = CTestMgr.getInstance().getObj();
		if(testobj == null) {
			return;
		}
		
		if(testobj.m_Question == null) {	
			return;
		}

		float totalPoints = calStuTotalSorce(testobj);
		showStuSorceView(m_Test_Head_View,totalPoints);
		showStuSorceView(m_Test_WattingHead_View,totalPoints);
		showStuSorceView(m_Test_RankingHead_View,totalPoints);
		showStuSorceView(m_Test_WaitDetailHead_View,totalPoints);
	}
	
	/**
	 * Adds every question's full mark to the total. Each question earns its full mark when the
	 * answer equals the standard answer, half when it is a non-empty strict subset of it, and
	 * nothing otherwise. When the standard answer is 0, any non-empty answer earns full marks.
	 * Unanswered questions (mask 0) earn nothing. Also stores both results in the fields.
	 */
	private float calStuTotalSorce(final CTestObj testobj){
		float totalPoints = 0;
		m_studentTotalMark = 0;
		Map<Short, QuestionContent> qcTemp = m_QuestionMap;
		
		for(Iterator<Map.Entry<Short, QuestionContent>> it = qcTemp.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Short, QuestionContent> entry = it.next();
			short qid = entry.getKey();
					    
	    	int stdAnswer = testobj.m_Question.getOneQuestionStdAnswer(qid);
	    	int myAnswer = 0;
			if(testobj.getUserOneAnswer(MeetingMgr.myWebUserID(),qid) != null) {
				myAnswer = testobj.getUserOneAnswer(MeetingMgr.myWebUserID(),qid).getQuestionAns();	
			}
			
			float qMark = testobj.m_Question.getOneQuestionMark(qid);
			totalPoints += qMark;
			
			// Example with standard 7 (0111) and mark 4: answer 7 earns 4, answer 3 (0011) is a
			// subset and earns 2, answer 9 (1001) has 9 & 7 = 1 and earns 0.
			if(stdAnswer==0 || (myAnswer==stdAnswer) || ((myAnswer&stdAnswer)==myAnswer)) {
				if(myAnswer!=0) {
					if((myAnswer!=stdAnswer)&&((stdAnswer & myAnswer)==myAnswer)) {
						qMark = (float)(qMark*1.0/2);
					}
					
					m_studentTotalMark += qMark;
				}
			}
		}
		
		m_testTotalMark = totalPoints;
		
		return totalPoints;
	}
	
	/**
	 * Shows the total as "总分：N分" and the student's marks in the big score view. The "###.##"
	 * format drops trailing zeros, so 85.50 shows as 85.5 and 90.0 as 90. The size of the score
	 * text is then fitted to the score image.
	 */
	private void showStuSorceView(View head_view,float totalPoints){
		String intTotalScore = new String();
		
		DecimalFormat df = new DecimalFormat("###.##");
		
		intTotalScore = df.format(totalPoints);

		TextView total_score = (TextView)head_view.findViewById(R.id.test_total_score);
		total_score.setVisibility(View.VISIBLE);
		total_score.setText(String.format("总分：%s分", intTotalScore));
		
		TextView show_fs = (TextView)head_view.findViewById(R.id.show_fs);
		show_fs.setVisibility(View.VISIBLE);
		intTotalScore = new String();
		float fShowMark = m_studentTotalMark;
		intTotalScore = df.format(fShowMark);		
		String csFormat = intTotalScore+" ";
		
		show_fs.setText(csFormat);
		setStuSroceTextSize(head_view,intTotalScore);
	}
	
	public void refreshResult() {
		showAnswerResult();
	}

	public int getPageStatus() {
		return m_PageStatus;
	}
	
	/**
	 * The selected flag picks the column of m_BtnResource and the type picks the row, so the type
	 * must be 1 to 3.
	 */
	public static final  int getBtnBackGround(byte qtype,Boolean selected)
	{
		int nSelect = 1;
		if (selected) {
			nSelect = 1;
		}else {
			nSelect = 0;
		}
    return m_BtnResource[qtype-1][nSelect];
	}
	
	/**
	 * Shows a static title when the test has no end time (0). Otherwise it replaces any running
	 * countdown with a timer that sends message 11 every second to a Handler on the calling
	 * thread, which updates the remaining time or finishes the test.
	 */
	private final void showAnsTime()
	{
		if(iMeetingApp.getInstance().getMainActivity() == null) return;
		
		CTestObj obj = CTestMgr.getInstance().getObj();
		if(obj == null) return;
		
		CCQuestion question = obj.getQuestion();
		if(question == null) return;
		
		final TextView titleshow = (TextView) m_View.findViewById(R.id.btn_test_title_text);
		final int endtime = question.m_dwEndTime;
		
		if(endtime == 0 ){
			titleshow.setText("课堂练习");  //如果没有时间限制，时间不显示
			return;
		}
		
		if(m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}

		m_timer = new Timer();		
		 final Handler myHandler = new Handler() {  	   
				@Override    
				public void handleMessage(Message msg) {    
					if(msg.what == 11 ) {
						
						final CTestObj obj = CTestMgr.getInstance().getObj();
						boolean isStoped =  ( (obj != null)  &&  (obj.getStatus() == 2)  );
						// The countdown ends when server time passes the end time, the answers are
						// submitted, or the test status is 2.
						if((MeetingMgr.getInstance().getServerTime2() > endtime)||m_bHasSubmited||isStoped) {
							
							if(!m_bHasSubmited) {//结束答题
								m_bShowDetailResult = true;
								// When nothing was submitted, it submits automatically only if
								// logged in, less than 5 seconds past the end and not stopped;
								// otherwise it stops the test.
								if(MeetingMgr.getInstance().isMeetingLogined() &&(MeetingMgr.getInstance().getServerTime2()<(endtime+5))&&(isStoped==false)) {
									clickSubmitBtn(false);//not by user
									if ( (!UserMgr.getInstance().isManager()) && (!UserMgr.getInstance().isAssister()) )
										iMeetingApp.getInstance().showAppTips("答题时间到，自动提交答题卡！");
								}else {
									onCheckStopTest();
								}
							}else {
								if((MeetingMgr.getInstance().getServerTime2() > endtime)||(isStoped)) {
									m_bShowDetailResult = true;
									clickAnswerView();  //已回答则显示答案
								    showAnswerResult();
								}
							}
							
							// After a manual submit the timer keeps running until the time is over
							// or the test stops, so the answers can be revealed at that moment.
							if( ( (MeetingMgr.getInstance().getServerTime2() > endtime) || isStoped ) && m_timer!= null){
								m_timer.cancel();
								m_timer = null;
							}
						} else{//未到结束答题时间的处理
							
							
							Integer nLeftTime = new Integer(0);
							// Example: 3725 seconds left gives 1 hour 2 min 5 s and the hour
							// format; 125 seconds gives 2 min 5 s.
							nLeftTime = endtime - MeetingMgr.getInstance().getServerTime2();
							String time = "";
							
							Integer hour = nLeftTime/60/60;
							Integer min = nLeftTime/60%60;
							Integer sec = nLeftTime%60;
							if( hour > 0 ){
								time = String.format("课堂练习(%d小时%d分%d秒)", hour,min,sec);
							}else{
								time = String.format("课堂练习(%d分%d秒)", min,sec);
							}
							titleshow.setText(time);
						}
						
					}
					super.handleMessage(msg);    
				}          
			};  
			m_timer.schedule(new TimerTask() {    
				@Override    
				public void run() {  
					Message msg = new Message();    
					msg.what = 11;    
					myHandler.sendMessage(msg);    
				}    
			}, 0,1000);
	}
	
	/**
	 * Handles the ranking result. The PDU counts students who scored lower, the same and higher,
	 * and this user's rank is the higher count plus one; the ranking rows are then rebuilt and the
	 * ranking list shown instead of its waiting view.
	 */
	public void onDealTestResultPdu(final ClassTestNotifyTestResultPDU pdu)	{//建立统计信息 在排名和个人信息中
		if(pdu == null) {
			return;
		}
		
		final CTestObj testobj = CTestMgr.getInstance().getObj();
		if(testobj == null) {
			return;
		}
		
		if(testobj.getQuestion() == null) {
			return;
		}
		
		m_bShowRankView = true;
		
		int TotalNum =  pdu.wLowNum + pdu.wSameNum +  pdu.wHighNum;
		
		if(TotalNum>=1) {
			float percentNum = 0;
			// Example: low 3, same 1, high 1 gives total 5, rank 2 and 60%. With more than one
			// student, nobody higher and exactly one "same", the result is 100%; with a total of
			// exactly 1 it stays 0%.
			if((TotalNum>1)) {
				if(pdu.wHighNum==0&&pdu.wSameNum==1) {
					percentNum = 100;
				}else{
					if(pdu.wLowNum!=0) {
						percentNum = 100*pdu.wLowNum/TotalNum;
					}
				}
			}
			
			calStuTotalSorce(testobj);
			// Only three head views get the rank text; the waiting-detail head view is left as it
			// was.
			setShowRankHeadView(m_Test_Head_View,pdu.wHighNum+1,(int)percentNum);
			setShowRankHeadView(m_Test_WattingHead_View,pdu.wHighNum+1,(int)percentNum);
			setShowRankHeadView(m_Test_RankingHead_View,pdu.wHighNum+1,(int)percentNum);
			
			changeTestHeadView(m_Test_Head_View,true,true);
			changeTestHeadView(m_Test_WattingHead_View,true,true);
			changeTestHeadView(m_Test_RankingHead_View,true,true);
		} else {
			// A total of 0 puts the head views back into the waiting block.
			changeTestHeadView(m_Test_Head_View,false,false);
			changeTestHeadView(m_Test_WattingHead_View,false,false);
			changeTestHeadView(m_Test_RankingHead_View,false,false);
		}

		VPLog.log("Total=%d",TotalNum);
		setDataforRankingApdater(pdu);
		
		ObservableScrollView scrollviewWaitingResult = (ObservableScrollView)m_View.findViewById(R.id.waitrankscrollview);
		ListView nResult = (ListView) m_View.findViewById(R.id.showrankview);
		scrollviewWaitingResult.setVisibility(View.GONE);
		
		// Clears the adapter's stored name width before the list is shown with the new rows.
		m_RankingAdapter.clearWidthofRankStuName();
		nResult.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Picks the largest size that fits the score into the score image, leaving room for the "分"
	 * suffix measured at 15 and a 25 dp margin. Sizes 50 down to 11 are tried until the measured
	 * width is below that room. If the image has no width yet and its bitmap cannot be decoded,
	 * the work waits for a post after layout.
	 */
	private void setStuSroceTextSize(View headview,final String csStuScore)
	{
		final int nBlankWidth = (int) VPUtils.dip2px(25);
		final ImageView Sorce_img = (ImageView)headview.findViewById(R.id.sorce_img);
		final TextView show_fs = (TextView)headview.findViewById(R.id.show_fs);
		
		Bitmap ImageVSorce = null;
		try {
			if(Sorce_img.getWidth() == 0){
				ImageVSorce  = BitmapFactory.decodeResource(m_pIMainActivity.getActivity().getResources(), R.drawable.bg_ktlxjg_cjzs);
			}
		}catch(OutOfMemoryError e){

		}
		if((ImageVSorce==null)&&(Sorce_img.getWidth()==0)) {
			Sorce_img.post(new Runnable()
		      {
		          @Override
		          public void run()
		          {
		        	  TextView test3 = new TextView(m_pIMainActivity.getActivity());
		  			  Paint paint = test3.getPaint();
		  			  test3.setTextSize(15);
		  			  int textTitleWidth = (int)paint.measureText("分");
		  			  final int nTitleWidth = Sorce_img.getWidth() - textTitleWidth - nBlankWidth;
		  			  int nTestTxtHeight = 0;
		  			  
		  			  String csLastNum = csStuScore.substring(csStuScore.length()-1,csStuScore.length());
		  			  
		  			  int nStepSize = 0;
		  			  int posNum = 0;
		  			for(nStepSize=0;nStepSize<40;nStepSize++) {
		  				test3.setTextSize(50-nStepSize);
		  				 nTestTxtHeight = (int)paint.measureText(csStuScore);
		  				// posNum is 35% of the last digit's width and becomes a negative right
		  				// padding that pulls the text toward the suffix.
		  				posNum = (int)(paint.measureText(csLastNum)*0.35F);
		  				if(nTestTxtHeight<nTitleWidth){
		  					break;
		  				}
		  			 }		
		  			
		  			show_fs.setTextSize(50-nStepSize);
		  			// Only the largest sizes (fewer than 5 steps down, 46 to 50) also lose 5 dp at
		  			// top and bottom so the tall digits fit the image.
		  			if(nStepSize<5){
		  				show_fs.setPadding(0, -(int)VPUtils.dip2px(5),-posNum, -(int)VPUtils.dip2px(5));
		  			}else{
		  				show_fs.setPadding(0, 0,-posNum, 0);
		  			}
		          }
		      });
		}else {
			TextView test3 = new TextView(m_pIMainActivity.getActivity());
			Paint paint = test3.getPaint();
			test3.setTextSize(15);
			int textTitleWidth = (int)paint.measureText("分");
			final int nTitleWidth;
			if(ImageVSorce==null){
				nTitleWidth = Sorce_img.getWidth() - textTitleWidth - nBlankWidth;
			}else{
				// A decoded bitmap gives the image's natural width before the view has been
				// measured.
				nTitleWidth =ImageVSorce.getWidth() - textTitleWidth - nBlankWidth;
			}


			int nTestTxtHeight = 0;

			String csLastNum = csStuScore.substring(csStuScore.length()-1,csStuScore.length());

			int nStepSize = 0;
			int posNum = 0;
			for(nStepSize=0;nStepSize<40;nStepSize++) {
				test3.setTextSize(50-nStepSize);
				nTestTxtHeight = (int)paint.measureText(csStuScore);
				posNum = (int)(paint.measureText(csLastNum)*0.35F);
				if(nTestTxtHeight<nTitleWidth){
					break;
				}
			}

			show_fs.setTextSize(50-nStepSize);
			if(nStepSize<5){
				show_fs.setPadding(0, -(int)VPUtils.dip2px(5),-posNum, -(int)VPUtils.dip2px(5));

			}else{
				show_fs.setPadding(0, 0,-posNum, 0);
			}

		}

	}
	
	/**
	 * Shows the waiting block when IsRankView is false and the ranking block when it is true.
	 */
	private void changeTestHeadView(View head_view,boolean IsRankView,boolean IsAnswerView)
	{
		RelativeLayout wattingRankblank = (RelativeLayout) head_view.findViewById(R.id.wattingRankBlank);
		RelativeLayout showRankingblank = (RelativeLayout) head_view.findViewById(R.id.showRankingblank);
		
		if(IsRankView==false) {
			wattingRankblank.setVisibility(View.VISIBLE);
			showRankingblank.setVisibility(View.GONE);
		}else {
			wattingRankblank.setVisibility(View.GONE);
			showRankingblank.setVisibility(View.VISIBLE);
		}	
	}
	
	/**
	 * The first text gets the rank number and the second the "beat N% of students" sentence.
	 */
	private void setShowRankHeadView(View head_view,int highLevel,int lowPercent)
	{
		TextView stuRanktext1 = (TextView)head_view.findViewById(R.id.stuRanktext1);
		TextView stuRanktext2 = (TextView)head_view.findViewById(R.id.stuRanktext2);
		
		String csLevel = "" + highLevel;
		String csLowPercent = "名，击败了" + lowPercent + "%的学生";
		
		stuRanktext1.setText(csLevel);
		stuRanktext2.setText(csLowPercent);
	} 
	
	
	/**
	 * Rebuilds the ranking rows in PDU order. The level changes only when a score is lower than
	 * the score of the current level, so tied students share a level and the next lower one gets
	 * its position: scores 90, 90, 80 give levels 1, 1, 3.
	 */
	private void setDataforRankingApdater(ClassTestNotifyTestResultPDU pdu)	
	{
		int nTotal = pdu.UserInfo_Vector.size();
		if(iMeetingApp.getInstance().getMainActivity()==null) return;
		if(m_TestRankDataList != null) {
			m_TestRankDataList.clear();
		}
		
		float fScore = 0;
		int nLevel = 0;
		float nScoreLevel = 0;
		
		for (int i =0; i < nTotal; i++) {		
			ClassTestNotifyTestResultPDU.UserInfo userIdInfo = pdu.UserInfo_Vector.get(i);
			String sNickName = userIdInfo.strNickName;
			fScore = userIdInfo.fScore;
			DecimalFormat df = new DecimalFormat("###.##分");
			String FormatTotalScore = df.format(fScore);
			if(i == 0){
				nScoreLevel = userIdInfo.fScore;
				nLevel = 1;
			}else if(fScore<nScoreLevel){
				nScoreLevel = fScore;
				nLevel = i+1;
			}
			
			String relStuNum = "" + nLevel;
			
			Map<String, Object> stulistitem = new HashMap<>();
			stulistitem.put("oneusername", sNickName);
			stulistitem.put("OneScore", FormatTotalScore);
			stulistitem.put("Level", relStuNum);
			
			m_TestRankDataList.add(stulistitem);
		}	
		
		if(m_RankingAdapter != null) {
			m_RankingAdapter.onNotifyDataSetChanged();
		}
	}
	
	/**
	 * True/false questions (type 3) get "对" for option 0 and "错" for any other option; other types
	 * map options 0 to 7 to A to H, and any other option keeps "A".
	 */
	public static final String getBtnText(byte quesType, short ansCripShort) {
		String cstxt="A";
		// judge questions use right/wrong text
		if (quesType == 3)
		{
			if (ansCripShort==0){
				cstxt ="对";
			}else{
				cstxt ="错";
			}
			return cstxt;
		}
		
		
		switch ((short)ansCripShort) {
			case 0:cstxt = "A";break;
			case 1:cstxt = "B";break;
			case 2:cstxt = "C";break;
			case 3:cstxt = "D";break;
			case 4:cstxt = "E";break;
			case 5:cstxt = "F";break;
			case 6:cstxt = "G";break;
			case 7:cstxt = "H";break;
			default: break;
		}
		
		return cstxt;
	}
}
