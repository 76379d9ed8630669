/*
 * Runs the question list panel. It keeps two shared structures: m_MapItems maps each question ID
 * to a row map, and m_IndexItems holds the IDs in display order. The same two instances are given
 * to the AskQuestionAdapter built in initOnCreate, so every change here is made in place. Outside
 * events reach the list through operateToQuestionLayout by operation code. Inserts are sorted at
 * once, while count and state changes only raise a flag that onTimer later turns into one sort. In
 * teacher modes the list also gets a long-press delete popup and an answer button. initOnCreate
 * must run first because most methods read m_Pager_AskQuestionView without a null check.
 */
package pelbezo.imeeting.viewcontroller;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pelbezo.chat.AskQuestionAdapter;
import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.AskQuestionTeacherAnswerView;
import pelbezo.chat.ChatMgr;
import pelbezo.common.HoverButton;
import pelbezo.common.PopupList;
import pelbezo.common.PullListview;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.AskQuestionInfo;

public class AskQuestionViewController {

	/**
	 * Pixels added to each side of the ask-count button's hit rectangle when
	 * expandViewTouchDelegate is called from insertOneQuestionStatusView.
	 */
	public static int ASKQUESTION_ADDONE_TOP = 20;
	public static int ASKQUESTION_ADDONE_BOTTOM = 20;
	public static int ASKQUESTION_ADDONE_LEFT = 20;
	public static int ASKQUESTION_ADDONE_RIGHT = 20;
	
	/**
	 * Each colour has a plain variant and a _T variant. The _T variant is picked at every use when
	 * isTeacherPhoneMode() is true, and the plain one in every other mode.
	 */
	public static int BACKCOLOR = Color.rgb(255, 255, 255);
	public static int BACKCOLOR_T = Color.rgb(38,40,42);
	public static int TEXTCOLOR = Color.rgb(51, 51, 51);
	public static int TEXTCOLOR_T = Color.rgb(255, 255, 255);
	public static int ABOUTTEXTCOLOR = Color.rgb(153, 153, 153);	
	public static int ABOUTTEXTCOLOR_T = Color.rgb(102, 102, 102);
	public static int ANSWERTEXTCOLOR = Color.rgb(102, 102, 102);
	public static int ANSWERTEXTCOLOR_T = Color.rgb(171, 171, 171);
	public static int BUTTONTEXTCOLOR = Color.rgb(112,179,254);  
	public static int BUTTONTEXTCOLOR_T = Color.rgb(2,144,202);   
	public static int LINECOLOR = Color.rgb(199, 202, 205);
	public static int LINECOLOR_T = Color.rgb(71,71,71);

	private View m_View = null;
	/**
	 * Each value map always holds "askQuestionInfo" and may also hold the Boolean "TextAnsShow".
	 * TreeMap key order is not the display order; m_IndexItems decides that.
	 */
	private Map<Integer,Map<String, Object>> m_MapItems = new TreeMap<Integer,Map<String, Object>>(); //map数据格式化 
	/**
	 * Question IDs in display order. insertOneQuestionStatusView looks up m_MapItems with these
	 * IDs and dereferences the result without a null check, so every ID listed here must also be a
	 * key in m_MapItems.
	 */
	private List<Integer> m_IndexItems = new ArrayList<Integer>();
	private AskQuestionAdapter m_askQueAdapter = null; //ListView数据适配器   
	private PopupList m_popupList = null;
	private View m_Pager_AskQuestionView = null;
	private PullListview m_askListView = null;
	/**
	 * List position saved by onInputKeyBoardShow for onInputKeyBoardHide to restore; -1 means
	 * nothing to restore. A touch scroll resets it to -1, so the user's own scrolling is not
	 * undone.
	 */
	private int m_nFirstVisibleIndex = -1;
	/**
	 * Pixel offset of the first visible row's top edge, saved together with m_nFirstVisibleIndex.
	 */
	private int m_nFirstVisiableY = 0;
	/**
	 * Item count captured in onInputKeyBoardShow.
	 */
	private int m_nLastItemCount = 0;
	
	/**
	 * Read by showAskAnsweringView to decide whether the teacher answer panel is built or hidden;
	 * set to true when the teacher taps an answer button.
	 */
	private boolean m_bShowAskQuesTeacherAnsingView = false;
	
	/**
	 * Several updates that arrive before the next onTimer call are merged into a single sort and
	 * redraw.
	 */
	private boolean m_bNeedDelaySortRefresh = false;//需要延迟排序，在onTimer中执行
	
	/**
	 * May stay null; every use is guarded. It is set through setITabViewCallBack and drives the
	 * ask tip shown on the tab.
	 */
	private IMainActivity.ITabViewCallBack m_ITabViewCallBack = null;
	
	public void initOnCreate(View view){
		final IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
		m_View = view;
		m_Pager_AskQuestionView = mainActivity.getAskViewPager();
		
		View topBlock = m_Pager_AskQuestionView.findViewById(R.id.askquestion_topblock);
	
		// Three layouts: teacher pad shows the top block, teacher phone shows it at 48dp height
		// with the dark panel colours, and every other mode hides it and swaps the empty-state
		// image.
		if(iMeetingApp.getInstance().isTeacherPadMode())
		{
			topBlock.setVisibility(View.VISIBLE);
		}
		else if(iMeetingApp.getInstance().isTeacherPhoneMode())
		{
			if(topBlock.getVisibility() != View.VISIBLE)			
			{
				topBlock.setVisibility(View.VISIBLE);
			}
			
			VPUtils.setViewSize(topBlock,0,VPUtils.dip2px(48));
			topBlock.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t));
			
			ImageView img = (ImageView)(m_Pager_AskQuestionView.findViewById(R.id.askquestion_topblock_bottom_dottedline));
			VPUtils.setViewSize(img,0, 1 );	
			img.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_splitline_t));	
		
		}
		else
		{
			topBlock.setVisibility(View.GONE);
			m_Pager_AskQuestionView.findViewById(R.id.noaskques_img).setBackgroundResource(R.drawable.img_answer_nocontents_t);			
		}
		
		ImageButton inputDraw = (ImageButton)m_Pager_AskQuestionView.findViewById(R.id.askquestion_topblock_allow_btn);
		// The permission flag in AskQuestionMgr is changed before checkEnableInput runs, so the
		// chat input sees the new value when it re-checks. This listener is attached again on
		// every initOnCreate call, unlike the list setup below.
		inputDraw.setOnClickListener( new View.OnClickListener() { @Override public void onClick(View v) { 
			if(AskQuestionMgr.getInstance().isAllowSubmitQuestion())
			{
				AskQuestionMgr.getInstance().setAllowSubmitQuestion(false);
				iMeetingApp.getInstance().showAppTips("取消提问权限");
			}
			else
			{
				AskQuestionMgr.getInstance().setAllowSubmitQuestion(true);
				iMeetingApp.getInstance().showAppTips("打开提问权限");
			}
			ChatMgr.getInstance().getVC().checkEnableInput(false);
		}});
		
		
		
		// The list, adapter and empty view are built only once. A second initOnCreate reuses them
		// and only redoes the top-block styling and the button listener.
		if ( m_askQueAdapter == null )
		{
			PullListview askListview = (PullListview) m_Pager_AskQuestionView.findViewById(R.id.listviewaskques);
			if(iMeetingApp.getInstance().isTeacherPhoneMode())
				askListview.setBackgroundColor(BACKCOLOR_T);
			else
				askListview.setBackgroundColor(BACKCOLOR);
			
			// Returning false lets the list keep its normal scroll and click handling; the only
			// added effect is hiding the soft keyboard on finger down.
			askListview.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
						iMeetingApp.getInstance().hideSoftInput();
					}
					return false;
				}
			});
			
			m_askListView = askListview;
			m_askQueAdapter = new AskQuestionAdapter(iMeetingApp.getInstance().getMainActivity(),m_MapItems,m_IndexItems,this);
			askListview.setAdapter(m_askQueAdapter); //自定义布局
			
			RelativeLayout noaskquesView = (RelativeLayout) m_Pager_AskQuestionView.findViewById(R.id.noaskques_layout);
			if(iMeetingApp.getInstance().isTeacherPhoneMode())
				noaskquesView.setBackgroundColor(BACKCOLOR_T);
			else
				noaskquesView.setBackgroundColor(BACKCOLOR);
			
			// While the adapter reports no rows, the ListView shows noaskquesView in its place.
			askListview.setEmptyView(noaskquesView);
			noaskquesView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
						iMeetingApp.getInstance().hideSoftInput();
					}
					return false;
				}
			});
			m_askListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Once the user drags the list, the position saved for the keyboard is dropped
					// so the delayed restore does not jump away from where they scrolled.
					if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						m_nFirstVisibleIndex = -1;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
			ScrollView scrollViewNoAskques = (ScrollView) m_Pager_AskQuestionView.findViewById(R.id.noaskques_scroll);
			scrollViewNoAskques.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
						iMeetingApp.getInstance().hideSoftInput();
					}
					return false;
				}
			});		
		}
		
		// onItemLongClickListener binds the popup only while m_popupList is null, so calling it
		// again does not bind twice.
		if (iMeetingApp.getInstance().isTeacherPadMode()
				|| iMeetingApp.getInstance().isTeacherPhoneMode()) {
			onItemLongClickListener();
		}
	}
	
	/**
	 * Binds a one-item delete popup to the question list. The popup callbacks keep the row
	 * highlight and the list's scroll lock in step with the popup.
	 */
	private void onItemLongClickListener ()
	{
		PullListview askListview = (PullListview) m_Pager_AskQuestionView.findViewById(R.id.listviewaskques);
		List<String> menuList = new ArrayList<String>();
		menuList.add("删除问题");
		if (m_popupList == null) {
			m_popupList = new PopupList(iMeetingApp.getInstance()
					.getMainActivity());
			m_popupList.bind(askListview, menuList,
					new PopupList.PopupListListener() {
						@Override
						public boolean showPopupList(View adapterView,
								View contextView, int contextPosition) {
							// Scrolling is locked while the popup is open so the row under it
							// cannot move. onPopupListDismiss and hideDeletePopupWindow unlock it
							// again.
							if ( m_Pager_AskQuestionView != null ) {
								PullListview listView = (PullListview) 
										m_Pager_AskQuestionView.findViewById(R.id.listviewaskques);
								listView.setListCanScrooll(false);
							}
							if(m_askQueAdapter != null)
							{
								// Highlights the long-pressed row. notifyDataSetInvalidated makes
								// the list rebuild its row views so the highlight appears.
								m_askQueAdapter.setSelectedItem(contextPosition);
								m_askQueAdapter.notifyDataSetInvalidated();
							}
							return true;
						}

						@Override
						public void onPopupListDismiss(PopupWindow contextMenu,
								View contextView, int contextPosition) {
							if ( m_askQueAdapter != null ) {
								// Resets the selection to 0, the same value hideDeletePopupWindow
								// uses, and rebuilds the rows to clear the highlight.
								m_askQueAdapter.setSelectedItem(0);
								m_askQueAdapter.notifyDataSetInvalidated();
							}
							if ( m_Pager_AskQuestionView != null ) {								
								PullListview listView = (PullListview) 
										m_Pager_AskQuestionView.findViewById(R.id.listviewaskques);
								listView.setListCanScrooll(true);
							}

						}

						@Override
						public void onPopupListClick(View contextView,
								int contextPosition, int position) {
							// List positions run one ahead of m_IndexItems indices. For example, a
							// long press at contextPosition 3 deletes m_IndexItems.get(2).
							int nIndex = contextPosition - 1;
							
							int quesID = m_IndexItems.get(nIndex);
							
							AskQuestionInfo qsInfo = AskQuestionMgr.getInstance().
									getQsInfoByID(quesID);
							
							if(qsInfo != null)
							{
								// A question in state 1 cannot be deleted and only produces a tip.
								// Otherwise a code-5 PDU is sent and the row is removed locally
								// through AskQuestionMgr.
								if( qsInfo.m_bState == 1)								
									iMeetingApp.getInstance().showAppTips("该题目正在解答，请稍后删除！");
								else
								{
									//发送删除问题的PDU
									AskQuestionMgr.getInstance().sendQuesPdu(5, quesID, "", (byte)0);
									//删除本地列表选项
									AskQuestionMgr.getInstance().dealAskQsAboutMap(quesID, true,false);
								}
								
							}
							// Logged even when the manager no longer knows the ID.
							VPLog.logI("contextPosition=%d, quesID=%d",contextPosition,quesID);
						}
					});
		}
	}
	


	/**
	 * Closes the popup and performs the same reset as the dismiss callback. Inserts and delayed
	 * sorts call it in teacher modes because they shift row positions under an open popup.
	 */
	public void hideDeletePopupWindow ()
	{
		if( m_popupList != null )
		{
			m_popupList.hidePopupListWindow();
		}
		if(m_askQueAdapter != null)
		{
			m_askQueAdapter.setSelectedItem(0);
			m_askQueAdapter.notifyDataSetInvalidated();
		}
		if ( m_Pager_AskQuestionView != null ) {
			PullListview listView = (PullListview) 
					m_Pager_AskQuestionView.findViewById(R.id.listviewaskques);
			listView.setListCanScrooll(true);
		}
	}
	
	public void onInputKeyBoardHide ( )
	{
		// new Handler() uses the calling thread's Looper, so this must run on a thread that has
		// one, normally the UI thread.
		Handler handler = new Handler();  
        Runnable runnable = new Runnable(){  
            @Override  
            public void run() {  
            	//如果是pad，iMeeting模式，并且m_nFirstVisibleIndex不为-1  
        		if (VPUtils.isPadDevice() && iMeetingApp.getInstance().isIMeetingMode()) {
        			// Restores only on pad devices in iMeeting mode and only when a position was
        			// saved. The saved position is reset afterwards, so each keyboard show is
        			// restored at most once. The 200 ms delay lets the layout settle after the
        			// keyboard closes.
        			if (m_askListView != null && m_nFirstVisibleIndex != -1) {
        				m_askListView.setSelectionFromTop(m_nFirstVisibleIndex, m_nFirstVisiableY);
                    }
        			m_nFirstVisibleIndex = -1;
		        } 
            }  
        };  
		handler.postDelayed(runnable, 200);
	}
	
	/**
	 * Records the scroll state as first position plus top offset. For example, if position 4 is
	 * first and its view sits 30px above the list top, it saves (4, -30), and
	 * setSelectionFromTop(4, -30) later reproduces the same scroll.
	 */
	public void onInputKeyBoardShow ( )
	{
		if(m_askListView != null)
		{
			m_nFirstVisibleIndex = m_askListView.getFirstVisiblePosition();
	        m_nLastItemCount = m_askListView.getCount();
	       
	        // A negative position is stored as -1, so the hide handler skips the restore.
	        if (m_nFirstVisibleIndex >= 0 ) {
	        	View v = m_askListView.getChildAt(0);
	        	if ( v != null )
	        		m_nFirstVisiableY = v.getTop();
	        	else 
	        		m_nFirstVisiableY = 0;
	        }
	        else {
	        	m_nFirstVisibleIndex = -1;
	        }
		}

	}	

	/**
	 * Work is posted to the parent so it runs after layout, when getHitRect returns real bounds.
	 * For example, hit rect (100,50,140,90) with 20 on each side becomes (80,30,160,110). A View
	 * holds only one TouchDelegate, so each call replaces any delegate the parent already had.
	 */
	public static void expandViewTouchDelegate(final View view, final int top, final int bottom,
			final int left, final int right) {
		((View) view.getParent()).post(new Runnable() {
			public void run() {
				Rect bounds = new Rect();
				view.setEnabled(true);
				view.getHitRect(bounds);

				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;

				TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

				if (View.class.isInstance(view.getParent())) {
					((View) view.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});
	}

	/**
	 * Codes 0 (insert) and 1 (delete) redraw at once and update the count label. Code 2 (ask
	 * count) and code 5 (state) defer sorting to onTimer. Code 3 clears the list. Codes 6 and 7
	 * redraw without re-sorting. Any other code is ignored.
	 */
	public void operateToQuestionLayout(int opType, AskQuestionInfo askQues) {
		ListView askListView = (ListView) m_Pager_AskQuestionView.findViewById(R.id.listviewaskques);
		Map<String, Object> mapRead;
		switch(opType)
		{
		case 0: //插入问题
			insertOneQuestion(askListView, askQues);
			if ( m_ITabViewCallBack != null ) {
				m_ITabViewCallBack.setAskTip();
			}
			onQuestionNumChanged();
			break;
		case 1: //删除问题
		{
			// The local row is removed only if its ID is listed, but
			// AskQuestionMgr.dealAskQsAboutMap runs in every case. The tab tip is cleared once the
			// map is empty.
			int indexr = -1;
			if ( m_IndexItems != null )
				indexr = m_IndexItems.indexOf(askQues.m_dwQuesID);
			if (indexr != -1) {
				m_MapItems.remove(askQues.m_dwQuesID);
				m_IndexItems.remove(indexr);				
				if ( m_askQueAdapter != null ) {
					m_askQueAdapter.onNotifyDataSetChanged();
				}
			}
			AskQuestionMgr.getInstance().dealAskQsAboutMap(askQues.m_dwQuesID, true,false);
			if (m_MapItems == null || m_MapItems.size() < 1) {
				if ( m_ITabViewCallBack != null ) {
					m_ITabViewCallBack.clearAskTip();
				}
			}
			onQuestionNumChanged();
			break;
		}
		case 2: //提问次数更新
		{
			AskQuestionInfo qsInfo = null;
			// The new count is read from the manager rather than from askQues and copied into the
			// row's stored info object. The put calls store back the same objects.
			qsInfo = AskQuestionMgr.getInstance().getAskQuestionInfo(askQues.m_dwQuesID);
			mapRead = null;
			if (m_MapItems != null && qsInfo != null)
				mapRead = m_MapItems.get(qsInfo.m_dwQuesID);
			
			if ( mapRead != null ) {
				AskQuestionInfo infoRead = (AskQuestionInfo) mapRead.get("askQuestionInfo");
				if ( infoRead != null ) {
					infoRead.m_iAboutTimes = qsInfo.m_iAboutTimes;
					mapRead.put("askQuestionInfo", infoRead);
					m_MapItems.put(qsInfo.m_dwQuesID, mapRead);
					delaySortRefresh();
				}
			}		
			break;
		}
		// Unlike delete, clearing does not call onQuestionNumChanged, so the count label keeps its
		// last text.
		case 3: //清空问题列表
			if ( m_IndexItems != null )
				m_IndexItems.clear();
			if ( m_MapItems != null ) {
				m_MapItems.clear();
				if ( m_askQueAdapter != null )
					m_askQueAdapter.onNotifyDataSetChanged();
			}
			if (m_MapItems == null || m_MapItems.size() < 1) {
				if ( m_ITabViewCallBack != null ) {
					m_ITabViewCallBack.clearAskTip();
				}
			}
			break;
		case 5:
		{
			//更新管理端对应的 状态
			int index2 = -1;
			if ( m_IndexItems != null )
				index2 = m_IndexItems.indexOf(askQues.m_dwQuesID);
			
            if (index2 != -1) {
            	 //构造数据
	        	mapRead = m_MapItems.get(askQues.m_dwQuesID);
	        	if ( mapRead != null ) {
	        		AskQuestionInfo infoRead = (AskQuestionInfo) mapRead.get("askQuestionInfo");
	        		if ( infoRead != null ) {
		        		infoRead.m_bState = askQues.m_bState;
		        		// A state-2 question is moved to the end at once; the later sort keeps it
		        		// among the state-2 group. Other state changes wait for the sort alone.
		        		if (askQues.m_bState == 2) {
		        			//已解答的问题移到列表末尾
		        			m_IndexItems.remove(index2);
		        			mapRead.put("askQuestionInfo", infoRead);
		        			m_IndexItems.add(askQues.m_dwQuesID);
		        			m_MapItems.put(infoRead.m_dwQuesID,mapRead);		
		        		}
		        		else
		        		{
			        		mapRead.put("askQuestionInfo", infoRead);
			        		m_MapItems.put(askQues.m_dwQuesID,mapRead);
		        		}
		        		delaySortRefresh();
		        	} else 
		        		return;
	        	}
            }    		
			break;
		}
		case 6:
			//更新问题对象
			mapRead = null;
			if ( m_MapItems != null )
				mapRead = m_MapItems.get(askQues.m_dwQuesID);
			if ( mapRead != null ) {
				// Replaces the stored info object but keeps the question's current place, because
				// no re-sort is requested.
				mapRead.put("askQuestionInfo", askQues);
				m_MapItems.put(askQues.m_dwQuesID,mapRead);		
				
				if ( m_askQueAdapter != null )
					m_askQueAdapter.onNotifyDataSetChanged();
			}
			break;
		case 7:
			//更新用户端问题对应的 展开回复对象
			mapRead = null;
			if ( m_MapItems != null )
				mapRead = m_MapItems.get(askQues.m_dwQuesID);
			if ( mapRead != null ) {
				// An absent flag counts as false, so the first toggle sets "TextAnsShow" to true.
				Boolean showTextAnswer =  (Boolean) mapRead.get("TextAnsShow");
				if ( showTextAnswer == null )
					showTextAnswer = false;
				
				mapRead.put("TextAnsShow", !showTextAnswer);
				mapRead.put("askQuestionInfo", askQues);
				m_MapItems.put(askQues.m_dwQuesID,mapRead);
				if ( m_askQueAdapter != null )
					m_askQueAdapter.onNotifyDataSetChanged();
			}			
			break;
		default:
			break;
		}
	}
	
	// 动态插入一项问题Item
	public void insertOneQuestion(ListView contactList,
			AskQuestionInfo askQues) {
		
		// The row is built from the manager's copy, not from askQues; if the manager does not know
		// the ID, nothing is inserted.
		AskQuestionInfo qsInfo = AskQuestionMgr.getInstance()
				.getAskQuestionInfo(askQues.m_dwQuesID);
		if (qsInfo == null) 
			return ;
		
		if(iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode())
			hideDeletePopupWindow();
		
		Map<String, Object> map = new HashMap<String, Object>();//动态插入item
		map.put("askQuestionInfo", qsInfo);
		m_MapItems.put(qsInfo.m_dwQuesID, map);		
		// Collections.sort is stable, so this first placement only affects order among IDs the
		// comparator ranks equal.
		if (qsInfo.m_bState == 2) {
			m_IndexItems.add(qsInfo.m_dwQuesID);
		}
		else 
			m_IndexItems.add(0, qsInfo.m_dwQuesID);
		sortListDataItems();
		if ( m_askQueAdapter != null )
			m_askQueAdapter.onNotifyDataSetChanged();
	}


	/*
	*布局内容修改
	*/
	public void insertOneQuestionStatusView(RelativeLayout askqueView,LinearLayout quesstatusView, int nIndex)
	{
		// nIndex indexes m_IndexItems directly, and the ID found there is used to look up the row
		// data.
		Map<String, Object> map = null;
		Integer key = m_IndexItems.get(nIndex);
		map = m_MapItems.get(key);
		
		AskQuestionInfo qsInfo = (AskQuestionInfo)map.get("askQuestionInfo");		
		if ( qsInfo == null ) 
			return ;

		// The first binding of a view marks it with the Short tag 2.
		boolean bInit = false;
		if ((Short)quesstatusView.getTag() == null) 
		    bInit = true;
		if ( bInit )
			quesstatusView.setTag((short)2);
		
		/*设置提问次数	*/
		TextView quesAboutTxt_view = (TextView)quesstatusView.findViewById(R.id.askques_showabouttimes);
		quesAboutTxt_view.setText(String.format("%d人提问", qsInfo.m_iAboutTimes));
		if (iMeetingApp.getInstance().isTeacherPhoneMode())
			quesAboutTxt_view.setTextColor(ABOUTTEXTCOLOR_T);
		else
			quesAboutTxt_view.setTextColor(ABOUTTEXTCOLOR);
			 
		/*格式化提问按钮*/
		HoverButton btn1 = (HoverButton)askqueView.findViewById(R.id.btn_quescounttimes);
		// The type string and question ID stored on each HoverButton are what
		// mNewButtonTouchListener reads to choose and target its action.
		btn1.setCripStr("Tms");
		btn1.setCripShort(qsInfo.m_dwQuesID);
		
		// The ask button is hidden once the manager reports this question as already asked by the
		// user.
		if (AskQuestionMgr.getInstance().getOneAskQsAboutStatus(qsInfo.m_dwQuesID))
			btn1.setVisibility(View.GONE);
		
		/*设置回复按钮Visible 样式  回复文本内容*/
		HoverButton btn2 = (HoverButton)quesstatusView.findViewById(R.id.btn_textanswerquestion123);
		btn2.setCripShort(qsInfo.m_dwQuesID);
		btn2.setVisibility(View.VISIBLE);
		
		// With text state 2, the expand button is shown and the answer text is filled in;
		// otherwise the reply button is hidden.
		if ( qsInfo.m_bTextState == 2 )
		{
			btn2.setText("展开回复");
			btn2.setCripStr("SeeAns");
			btn2.setVisibility(View.VISIBLE);
			TextView textall = (TextView)quesstatusView.findViewById(R.id.textanswercontent);
			textall.setText(qsInfo.m_szAnswer);
			if(iMeetingApp.getInstance().isTeacherPhoneMode())
			{
				textall.setTextColor(ANSWERTEXTCOLOR_T);
				textall.setBackgroundResource(R.drawable.bg_answer_t);
			}
			else
			{
				textall.setTextColor(ANSWERTEXTCOLOR);
				textall.setBackgroundResource(R.drawable.bg_answer);
			}
			
		}
		else{
			btn2.setText("回复");
			btn2.setCripStr("TxtAns");
			btn2.setVisibility(View.GONE);
		}		
		
		if(iMeetingApp.getInstance().isTeacherPhoneMode())
			btn2.setTextColor(BUTTONTEXTCOLOR_T);
		else
			btn2.setTextColor(BUTTONTEXTCOLOR);
			
			
		/*老师解答按钮绑定值*/	
		HoverButton btn3 = (HoverButton)quesstatusView.findViewById(R.id.btn_answer);
		btn3.setCripShort(qsInfo.m_dwQuesID);
		
		
		if(iMeetingApp.getInstance().isTeacherPhoneMode())
			btn3.setTextColor(BUTTONTEXTCOLOR_T);
		else
			btn3.setTextColor(BUTTONTEXTCOLOR);

		// The answer button appears only in teacher modes and only for state-0 questions.
		if ((iMeetingApp.getInstance().isTeacherPadMode()||iMeetingApp.getInstance().isTeacherPhoneMode()) 
				&&
				qsInfo.m_bState == 0) //老师平板解答按钮
		{
			btn3.setCripStr("TeachAns");
			btn3.setVisibility(View.VISIBLE);
		}
		else
			btn3.setVisibility(View.GONE);

		
		/*绑定要扩大的点击范围*/
		expandViewTouchDelegate(btn1, ASKQUESTION_ADDONE_TOP,
				ASKQUESTION_ADDONE_BOTTOM, ASKQUESTION_ADDONE_LEFT,
				ASKQUESTION_ADDONE_RIGHT);
		// All answer and reply buttons share the two listener instances that
		// getButtonTouchListener and getButtonKeyListener expose.
		btn2.setOnTouchListener(mNewButtonTouchListener);
		btn2.setOnKeyListener(mNewButtonKeyListener);
		
		btn3.setOnTouchListener(mNewButtonTouchListener);
		btn3.setOnKeyListener(mNewButtonKeyListener);		
	}

	//控制老师端答题按钮					
	public void setIsShowAskQuesTeacherAnsingView ( boolean bShow )
	{
        // True once the teacher starts answering; showAskAnsweringView reads it on each call.
        m_bShowAskQuesTeacherAnsingView = bShow;
	}
	
	public boolean isShowAskQuesTeacherAnsingView ( )
	{
        return m_bShowAskQuesTeacherAnsingView;
	}
	
	//老师PAD端答题面板
	public void showAskAnsweringView (LinearLayout ansView )
	{
		// When the flag is off, the container is hidden and left unchanged.
		if(!m_bShowAskQuesTeacherAnsingView)
		{
			ansView.setVisibility(View.GONE);
			return;
		}
		if(AskQuestionMgr.getInstance().getDocViewController() != null)
		{
			// A new AskQuestionTeacherAnswerView is built on every call and replaces any children
			// already in ansView.
			int quesID = AskQuestionMgr.getInstance().getDocViewController().getAskQuestionID();
			
			AskQuestionTeacherAnswerView answeringView = new AskQuestionTeacherAnswerView(iMeetingApp.getInstance().getIMainActivity().getActivity(),quesID);
			ansView.setVisibility(View.VISIBLE);
			ansView.removeAllViews();
			ansView.addView(answeringView);
		
		}
	}
	
	public void onQuestionNumChanged ( )
	{
		// Shows the manager's total against a fixed 50; for example, a total of 12 displays as
		// 12/50.
		String strText1 = String.format("问题数（%d/50）",AskQuestionMgr.getInstance().getTotalQuestionCount());
		TextView textView = (TextView) m_Pager_AskQuestionView.findViewById(R.id.askquestion_topblock_text1);		
		textView.setText( strText1 );
	}
	
	/**
	 * Consumes only the DPAD-down press on these buttons. The release and all other keys pass
	 * through to normal handling.
	 */
	private View.OnKeyListener mNewButtonKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if ( keyCode == KeyEvent.KEYCODE_DPAD_DOWN 
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				return true;
			}
			return false;
		}
	};
	
	public View.OnKeyListener getButtonKeyListener()
	{
		return mNewButtonKeyListener;
	}
	
	public View.OnTouchListener getButtonTouchListener()
	{
		return mNewButtonTouchListener;
	}
	
	/**
	 * Acts only on ACTION_UP and after the button's checkCanClick. It always returns false, so the
	 * HoverButton's own touch handling still runs.
	 */
	private View.OnTouchListener mNewButtonTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
	        final int action = event.getAction();
	        if (action == MotionEvent.ACTION_UP ) {
	        	HoverButton button = (HoverButton)v;
	        	if(!button.checkCanClick())
	        		return false;
	        	String type = ((HoverButton)v).getCripStr();
	            int quesID = ((HoverButton)v).getCripShort();
	            
				AskQuestionInfo qsInfo = AskQuestionMgr.getInstance()
						.getQsInfoByID(quesID);
				
				
	            if ( type == "Tms" ) //提问次数
	            {
					// A code-3 PDU is sent only if the question exists, has not been asked by this
					// user and is not in state 2. The manager is updated in every case.
					if(qsInfo != null
							&& AskQuestionMgr.getInstance().getOneAskQsAboutStatus(quesID) == false
	            			&& qsInfo.m_bState != 2)
					{
						AskQuestionMgr.getInstance().sendQuesPdu(
						3, quesID, "", (byte) 0);
					}

	            	AskQuestionMgr.getInstance().dealAskQsAboutMap(quesID,false,true);//更新问题列表界面
            	}
                else if ( qsInfo != null )
                {
                	Map<String, Object> mapItems = null;
	            	if ( type == "SeeAns" ) //展开回复
	            	{	            		
						if (m_MapItems != null)
							mapItems = m_MapItems.get(qsInfo.m_dwQuesID);
						if ( mapItems != null ) {
							Boolean isShow = (Boolean) mapItems.get("TextAnsShow");
							// Toggles the row's reply visibility in the same way as operation code
							// 7.
							mapItems.put("TextAnsShow", !(isShow == null ? false : isShow));
							m_MapItems.put(qsInfo.m_dwQuesID,mapItems);		
							if ( m_askQueAdapter != null )
								m_askQueAdapter.onNotifyDataSetChanged();
						}	
					}
					else if ( type == "TeachAns" ) //老师平板解答
					{					
						if (m_MapItems != null)
							mapItems = m_MapItems.get(qsInfo.m_dwQuesID);
						if ( mapItems != null ) {	
							// 显示老师触摸应答控件
							if ( AskQuestionMgr.getInstance().getDocViewController() != null )
							{
								// A non-zero ID in the document view controller means another
								// question is still being answered, so only a tip is shown. The
								// panel flag and the action records are still set in both
								// branches.
								if(AskQuestionMgr.getInstance().getDocViewController().getAskQuestionID() != 0 )
								{
									iMeetingApp.getInstance().showAppTips("当前还有未解答完毕的问题");
								}
								else
								{
									AskQuestionMgr.getInstance().getDocViewController().showAskQuestionTeacherAnswerView(qsInfo.m_dwQuesID,true);
								}
								m_bShowAskQuesTeacherAnsingView = true;
									
							    MeetingMgr.getInstance().addVPActionData("vpaska",0);
							    MeetingMgr.getInstance().addVPActionDataForOther("vpasks",0,qsInfo.m_QuesWebID);
							}
							
							m_MapItems.put(qsInfo.m_dwQuesID,mapItems);		
							if ( m_askQueAdapter != null )
								m_askQueAdapter.onNotifyDataSetChanged();
						}	
					}
				}
			}

			return false;
		}
    };

	/**
	 * A null callback is allowed; every use checks for it.
	 */
	public void setITabViewCallBack(IMainActivity.ITabViewCallBack cb) {
		m_ITabViewCallBack = cb;
	}
	
	// 未解答/解答中的问题排在已解答之前；未解答按提问次数降序，已解答按结束时间降序，再按问题ID降序
	private class SortComparator implements Comparator<Integer>
	{

		/**
		 * States other than 0, 1 and 2 get group 0 and sort before all others, and a missing info
		 * on either side compares as equal. For example, an open question asked 8 times comes
		 * before one asked 5 times, and an answered question with end time 200 comes before one
		 * with 100.
		 */
		@Override
		public int compare(Integer lhs, Integer rhs) {
			AskQuestionInfo lhr = AskQuestionMgr.getInstance().getQsInfoByID(lhs);
			AskQuestionInfo rhr =  AskQuestionMgr.getInstance().getQsInfoByID(rhs);
			if ((lhr != null) && (rhr != null)) {
				int nsL = 0;
				int nsR = 0;
				if ((lhr.m_bState == 0)||
						(lhr.m_bState == 1)) {
					nsL = 1;
				} else if ( lhr.m_bState == 2 ) {
					nsL = 2;
				}
				
				if ((rhr.m_bState == 0)||
						(rhr.m_bState == 1)) {
					nsR = 1;
				} else if (rhr.m_bState == 2) {
					nsR = 2;
				}

				if (nsL > nsR ) {
					return 1;
				} else if (nsL < nsR) {
					return -1;
				} else
				{
					if ( lhr.m_bState == 2 )
					{
						if ( lhr.m_uEndTime > rhr.m_uEndTime )
						{
							return -1;
						} else if ( lhr.m_uEndTime < rhr.m_uEndTime )
						{
							return 1;
						}
						else
						{
							if ( lhr.m_dwQuesID > rhr.m_dwQuesID )
								return -1;
							else if ( lhr.m_dwQuesID < rhr.m_dwQuesID )
								return 1;
						}
					}
					else
					{
						if ( lhr.m_iAboutTimes > rhr.m_iAboutTimes )
						{
							return -1;
						} else if ( lhr.m_iAboutTimes < rhr.m_iAboutTimes)
						{
							return 1;
						}
						else
						{
							if ( lhr.m_dwQuesID > rhr.m_dwQuesID )
								return -1;
							else if ( lhr.m_dwQuesID < rhr.m_dwQuesID )
								return 1;
						}
					}
				}
			}
			return 0;
		}
		
	}

	private void delaySortRefresh ( )
	{
		// The update may already have moved a question, and the sort will shift list positions, so
		// an open delete popup is closed now.
		if(iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode())
			hideDeletePopupWindow();
		// onTimer reads this flag, clears it and sorts.
		m_bNeedDelaySortRefresh = true;
	}
	
	/**
	 * Sorts the shared list in place. The comparator looks up each ID in AskQuestionMgr on every
	 * comparison, so the order follows the manager's current data.
	 */
	private void sortListDataItems ( )
	{
		//对问题排序
		Collections.sort(m_IndexItems,new SortComparator());	
	}
	
	/**
	 * Whoever calls this controls how often deferred sorts happen. If no change is pending, it
	 * does nothing.
	 */
	public void onTimer ( )
	{
		if ( m_bNeedDelaySortRefresh ) {
			m_bNeedDelaySortRefresh = false;
			sortListDataItems();
			if ( m_askQueAdapter != null ) {
				m_askQueAdapter.notifyDataSetChanged();
			}
		}
	}
}
