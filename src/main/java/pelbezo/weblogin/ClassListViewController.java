/*
 * Drives the class list screen: it fills a ListView with the row maps held by VPWebLoginMgr, shows
 * a tip view instead when there is no class or on error, and starts a class when a joinable row is
 * clicked. A one-second Timer task posts to m_Timerhandler, and onTimer asks the manager for a
 * fresh list once every REFRESHCYCLE ticks. onResume, onNewIntent and an ended-class click move
 * the counter close to the cycle end, which forces an early request. Each of the two adapters, one
 * for phones and one for pads, runs its own one-second timer that updates a countdown text in the
 * row of the class whose id is m_disid. The host must call initOnCreate before
 * refreshListActivity, and must pair onResume, onPause and onDestroy with its own lifecycle.
 */
package pelbezo.weblogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.NoClassTipView;
import pelbezo.common.PullToRefreshListView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.MainActivityTeacher;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class ClassListViewController {

	/**
	 * Looked up lazily in refreshListActivity and null until the first refresh, so showErrorView
	 * called before that leaves the list untouched.
	 */
	private ListView m_MeetingListView;
	
	private View m_View = null;
	/**
	 * Held as an Activity rather than a plain Context because the adapters' handlers call
	 * runOnUiThread on it and joinMeeting starts activities from it.
	 */
	private Activity m_Context = null;
	
	private NoClassTipView m_NoClassTipView = null;
	
	/**
	 * Rows of the class list, each a map keyed by strings such as "MeetId", "Index_INI" and
	 * "CanJoin_Added"; most reads cast the values to String.
	 */
	List<Map<String, Object>> m_MeetingAdapterList = null;
	/**
	 * Created once, in the first refreshListActivity, as ClassListHDAdapter on pads or
	 * ClassListAdapter otherwise; it is null before that, which is why the getAdapter callers
	 * check for null.
	 */
	private BaseAdapter m_classListAdapter = null;
	
	/**
	 * Time of the last accepted item click, used to drop repeat clicks that come within 3000 of
	 * it; 0 means there has been no click yet.
	 */
	private int m_nMeetingListViewClickTime = 0; 
	 
	/**
	 * Number of one-second ticks between two list requests.
	 */
	private final int REFRESHCYCLE = 60;
	
	/**
	 * Counts ticks of the one-second task; onTimer requests the list whenever the count reaches a
	 * multiple of REFRESHCYCLE.
	 */
	private int m_TimerCounter = 1;
	/**
	 * Final, and cancelled only in onDestroy; a cancelled java.util.Timer rejects new tasks, so
	 * onResume must not run after onDestroy.
	 */
	private final Timer m_timer = new Timer();
	/**
	 * Current one-second task on m_timer, or null while paused; a cancelled TimerTask cannot be
	 * scheduled again, so each resume builds a new one.
	 */
	private TimerTask m_task1Sec = null;

	public ClassListViewController() {
		
		m_task1Sec = null;
		
	}
	
	
	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs the controller, and it moves the Timer thread's ticks onto that thread before
	 * onTimer changes the counter.
	 */
	private Handler m_Timerhandler = new Handler() {   
        public void handleMessage(Message msg) {   
            super.handleMessage(msg);   
            if(msg.what == 1000) {
            	onTimer(msg.what);
            }
        }   
    };
	
	/**
	 * Example: after onResume sets the counter to 58, the first tick makes it 59 and the second
	 * makes it 60, which divides by 60 and triggers the request; later requests follow at 120, 180
	 * and so on.
	 */
	protected void onTimer(int nTimerID) {
		this.m_TimerCounter++;
		
		// request the meeting list once every REFRESHCYCLE seconds
		if (this.m_TimerCounter % this.REFRESHCYCLE == 0) {
			VPWebLoginMgr.getInstance().requestMeetingListInfo();
		}
	}
	
	
	/**
	 * Must run before refreshListActivity and showErrorView, since both of them use the m_View and
	 * m_NoClassTipView set here.
	 */
	public void initOnCreate(View view, Activity context) {
		
		m_View = view;
		m_Context = context;
		
		// for no content, no net
		m_NoClassTipView = new NoClassTipView(context, (ViewGroup)m_View.findViewById(R.id.meetingNoneListView_Container) );
		m_NoClassTipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRetryButtonClicked();
			}
		});
	}
	
	private void onRetryButtonClicked() {
		VPWebLoginMgr.getInstance().resetRequest();
		VPWebLoginMgr.getInstance().requestMeetingListAndReplayCourseListInfo();
	}
	
	public BaseAdapter getAdapter() {
		return m_classListAdapter;
	}

	/**
	 * Does nothing before the first refreshListActivity, while no adapter exists yet.
	 */
	public void onNotifyDataSetChanged() {
		BaseAdapter adapter = getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	// interval is 1 second
	public void startTimer() {
		// Dispatches on the concrete type because BaseAdapter has no timer methods; each adapter
		// keeps its own Timer for the countdown row.
		BaseAdapter adapter = getAdapter();
		if (adapter != null) {
			if ( adapter instanceof ClassListAdapter ) {
				ClassListAdapter listAdapter = (ClassListAdapter)adapter;
				listAdapter.startTimer();
			}
			else if ( adapter instanceof ClassListHDAdapter ) {
				ClassListHDAdapter hdAdapter = (ClassListHDAdapter)adapter;
				hdAdapter.startTimer();
			}
		}
	}
	
	/**
	 * Counterpart of startTimer; it also does nothing while the adapter is null.
	 */
	public void stopTimer() {
		BaseAdapter adapter = getAdapter();
		if (adapter != null) {
			if ( adapter instanceof ClassListAdapter ) {
				ClassListAdapter listAdapter = (ClassListAdapter)adapter;
				listAdapter.stopTimer();
			}
			else if ( adapter instanceof ClassListHDAdapter ) {
				ClassListHDAdapter hdAdapter = (ClassListHDAdapter)adapter;
				hdAdapter.stopTimer();
			}
		}
	}

	// /////////////////////////////////////////////////////////////
	//
	// Event from outside
	public void onNewIntent() {
		// Setting 58 makes the next two one-second ticks reach 60 and request the list; see the
		// trace at onTimer.
		this.m_TimerCounter = this.REFRESHCYCLE - 2; // refresh at 2nd second
	}

	/**
	 * Cancels only the task. m_timer is kept so the next onResume can schedule on it; onDestroy
	 * also cancels m_timer itself.
	 */
	public void onPause() {
		
		// low power timer
		if (this.m_task1Sec != null) {
			// Cancelling removes the task from m_timer, and nulling the field tells onResume to
			// build a fresh task.
			this.m_task1Sec.cancel();
			this.m_task1Sec = null;
		}
		
		// Also stops the adapter's countdown Timer, so no countdown ticks reach the list while the
		// screen is paused.
		stopTimer();
		
	}
	
	public void onResume() {
		
		// This guard stops a second resume without a pause in between from scheduling a second
		// task on m_timer.
		if (this.m_task1Sec == null) {
			// low power timer
			this.m_task1Sec = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1000;
					m_Timerhandler.sendMessage(message);
				}
			};
			// The first run comes after 1000 ms and then one every 1000 ms; each run posts
			// what=1000, the only code m_Timerhandler reacts to.
			this.m_timer.schedule(this.m_task1Sec, 1000, 1000);
		}
		
		// stopTimer comes first because the adapter's startTimer reuses a non-null TimerTask, and
		// a task that was already scheduled cannot be scheduled again; stopTimer nulls it, so
		// startTimer creates a new one.
		this.stopTimer();
		this.startTimer();
		
		// refresh at 2nd second
		this.m_TimerCounter = this.REFRESHCYCLE - 2; 
		
		
	}

	public void onDestroy() {
		
		if (this.m_task1Sec != null) {
			this.m_task1Sec.cancel();
			this.m_task1Sec = null;
		}
		
		this.stopTimer();
		// After this, m_timer accepts no more tasks, so the controller cannot be resumed again.
		this.m_timer.cancel();
	}
	
	// refresh
	public void refreshListActivity() {
		
		// Reads the current rows and the m_bHaveClass flag from the manager; when getInstance
		// gives null, the list and the tip keep their current visibility.
		VPWebLoginMgr mgr = VPWebLoginMgr.getInstance();
		if (mgr != null) {
			this.m_MeetingAdapterList = mgr.getClassDataList();
			
    		ListView lstView = (ListView)this.m_View.findViewById(R.id.meetingListView);
    		if (mgr.m_bHaveClass == true) {
    			// 有课
    			lstView.setVisibility(View.VISIBLE);
    			m_NoClassTipView.hideTipWindow();
    		}
    		else {
    			// 无课
    			lstView.setVisibility(View.GONE);
    			m_NoClassTipView.setTipText("最近没课，听听音乐休息休息吧~");
    			m_NoClassTipView.setTipType(NoClassTipView.TypeEnum.NoContent);
    			m_NoClassTipView.showTipWindow();
    		}
		}

		// Cached after the first lookup, while the visibility toggle above looks the list up again
		// on every call.
		if (this.m_MeetingListView == null) {
			this.m_MeetingListView = (ListView) this.m_View.findViewById(R.id.meetingListView);
		}
			
		//setup ListView
		if (VPUtils.isTVDevice()) {
			// TV devices have no touch input, so the list takes focus and the D-pad center key
			// becomes a click on the selected row's meeting_rightview, the view that the pad
			// adapter gives its click listener; these listeners are set again on every refresh.
			this.m_MeetingListView.setFocusable(true);
			this.m_MeetingListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
				}
			});

			this.m_MeetingListView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
							View parent = m_MeetingListView.getSelectedView();

							// Returns true even when nothing is selected or the row has no
							// meeting_rightview, so the center key is consumed without any click.
							if (parent == null) {
								return true;
							}
							
							View ca = parent.findViewById(R.id.meeting_rightview);
							if (ca == null) {
								return true;
							}
							ca.performClick();
							return true;
						} 
					}
					// Other keys and key-up events return false, so the ListView still handles
					// them, for example D-pad moves between rows.
					return false;
				}
			});

			this.m_MeetingListView.requestFocus();
		}

		// The adapter is built only once and keeps the list reference passed here; later refreshes
		// reassign m_MeetingAdapterList but do not hand it to the adapter.
		if (this.m_classListAdapter == null) {
			if (VPUtils.isPadDevice()) {
				this.m_classListAdapter = new ClassListHDAdapter(m_Context, m_MeetingAdapterList);
			}
			else {
				this.m_classListAdapter = new ClassListAdapter(m_Context, m_MeetingAdapterList);
			}
			
			this.m_MeetingListView.setAdapter(m_classListAdapter);

			// Pull-to-refresh is wired only when the list in the layout is a
			// PullToRefreshListView.
			if (this.m_MeetingListView instanceof PullToRefreshListView ) {
			
				((PullToRefreshListView)this.m_MeetingListView).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
	
	   	        	@Override
	   	        	public void onRefresh() {
	   	        		// Sends the request off the UI thread and keeps the refresh header up for
	   	        		// 4 seconds; onPostExecute then runs on the UI thread, redraws the rows
	   	        		// and closes the header. An exception, including an interrupted sleep, is
	   	        		// printed and the header still closes.
	   	        		new AsyncTask<Void, Void, Void>() {
	   	        			@Override
	   	        			protected Void doInBackground(Void... params) {
	   	        				try {
	   	        					VPWebLoginMgr.getInstance().requestMeetingListInfo(); /* refresh data */
	   	        					Thread.sleep(4000); /* 4 Seconds */
	   	        				} catch (Exception e) {
	   	        					e.printStackTrace();
	   	        				}
	   	        				return null;
	   	        			}
	   	        			
	   	        			@SuppressWarnings("deprecation")
	   							@Override
	   	        			protected void onPostExecute(Void result) {
	   	        				m_classListAdapter.notifyDataSetChanged();
	   	        				((PullToRefreshListView) m_MeetingListView).onRefreshComplete();
	   	        			}
	   	        		}.execute();
	   	        	}
	   	        });
			}
		}
		
		// Gives the adapter the current countdown class id and restarts its timer only when such a
		// class exists (m_disid != -1); setDisMitd clears m_leftpostion so the next getView pass
		// marks the countdown row again.
		if(m_classListAdapter instanceof ClassListAdapter ) {
			ClassListAdapter adapter = (ClassListAdapter)m_classListAdapter;
			adapter.setDisMitd(VPWebLoginMgr.getInstance().m_disid);
			adapter.stopTimer();
			if (VPWebLoginMgr.getInstance().m_disid != -1) {
				adapter.startTimer();
			}
		}
		else if(m_classListAdapter instanceof ClassListHDAdapter) {
			ClassListHDAdapter adapter = (ClassListHDAdapter)m_classListAdapter;
			adapter.setDisMitd(VPWebLoginMgr.getInstance().m_disid);
			adapter.stopTimer();
			if (VPWebLoginMgr.getInstance().m_disid != -1) {
				adapter.startTimer();
			}
		}
		

		// Redraws the rows with the new data and countdown row; m_classListAdapter is non-null
		// here because the block above creates it on the first call.
		m_classListAdapter.notifyDataSetChanged();

		// Set on every refresh, replacing the previous listener.
		this.m_MeetingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int position,
					long id) {
				
				// 让服务器中所有当次Meeting能加入的立即去请求一次Meeting列表，目的是看服务端这个Meeting是不是已经结束了
				Integer nCanJoin = VPUtils.atouid((String) m_MeetingAdapterList.get((int)id).get("CanJoin_Added"));
				Integer MeetingID = VPUtils.atouid((String) m_MeetingAdapterList.get((int)id).get("Index_INI"));
				
				// A row whose CanJoin_Added is missing or 0 is not joinable, and the click is
				// ignored.
				if (nCanJoin == null) {
					return;
				}
				
				if (nCanJoin == 0) {
					return;
				}
				
				// If the manager reports that this class has ended, setting the counter to 59
				// makes the next tick reach 60 and request a fresh list within about a second, and
				// no join takes place.
				if ( VPWebLoginMgr.getInstance().checkMeetingEnd(MeetingID) ) {
					m_TimerCounter = REFRESHCYCLE-1;
					return;
				}
				
				// Debounce example: with the last accepted click at 10000 and now at 12500, the
				// difference of 2500 is under 3000 and the click is dropped; at 13000 it is
				// accepted and becomes the new reference.
				int lCurTime = VPUtils.timeGetTime();
				if  ((m_nMeetingListViewClickTime != 0) && (lCurTime - m_nMeetingListViewClickTime < 3000)) {
					return;
				}
				m_nMeetingListViewClickTime = lCurTime;
				
				// The join goes by MeetId, while the end check above used Index_INI.
				String strID = (String) m_MeetingAdapterList.get((int)id).get("MeetId");
				VPLog.logI("strID=%s.", strID);
				boolean bJoin = joinMeeting(VPUtils.atouid(strID));
				if(!bJoin) {
					iMeetingApp.getInstance().showAppTips("课堂启动参数错误");
				}
			}
		});
	}
	
	/**
	 * Finds the row for MeetingID, loads its login Properties into MeetingMgr and opens the main
	 * screen; it returns false without starting anything if the properties are missing or
	 * MeetingMgr cannot load them.
	 */
	protected boolean joinMeeting(Integer MeetingID) {
		VPLog.logI("MeetingID=%d.", MeetingID);
		// Reloads the rows from the manager when none are held, as happens when joinMeeting runs
		// before any refresh.
		if (m_MeetingAdapterList == null || m_MeetingAdapterList.isEmpty()) {
			VPWebLoginMgr meetingMgr = VPWebLoginMgr.getInstance();
			if (meetingMgr != null) {
				m_MeetingAdapterList = meetingMgr.getClassDataList();
			}
		}
		int bLoadSuccess = 0;
		String nIniIdx = "";
		
		// Takes the first row that has both Index_INI and MeetId and whose MeetId matches, where a
		// MeetingID of -1 matches the first such row; if no row matches, nIniIdx and bLoadSuccess
		// keep their initial values.
		for(Map<String, Object> item:m_MeetingAdapterList) {
			Object nIni = item.get("Index_INI");
			String nIndex = (nIni != null) ? nIni.toString() : null;
			Object nMeetid = item.get("MeetId");
			String strID = (nMeetid != null) ? nMeetid.toString() : null;
			
			if (nIndex == null || strID == null) {
				continue;
			}
			
			// MeetingID must be non-null, since the -1 test unboxes it.
			if (MeetingID == -1 || MeetingID.compareTo(VPUtils.atouid(strID)) == 0) {
				// A listenType of "-2" sets bLoadSuccess to 1, which later selects a teacher main
				// activity; any other value, or no value, gives 0.
				String strListenIntent = (String)item.get("listenType");
				if (strListenIntent == null) {
					strListenIntent = "";
				}
				
				// 这里标记两个值 1 是听课模式 ， 0 是默认模式
				if (strListenIntent.compareTo("-2") == 0) {
					bLoadSuccess = 1;
				}
				else {
					bLoadSuccess = 0;
				}
				nIniIdx = nIndex;
				break;
			}
		}
		
		if (bLoadSuccess == 1) {
			// 听课模式
			iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_IMEETING);
		}
		else {
			iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_IMEETING);
		}
		
		// The login parameters are fetched by the row's Index_INI value and stored in MeetingMgr;
		// on either failure the stored parameter is cleared so no stale one is left behind.
		Properties donMeetingloginInfo = VPWebLoginMgr.getInstance().GetMeetingPropByIndex(nIniIdx);
		if (donMeetingloginInfo != null) {
			MeetingMgr.getInstance().setMeetingStartParam(donMeetingloginInfo);

			if (!MeetingMgr.getInstance().loadLoginInfoFromProperties()) {
				MeetingMgr.getInstance().setMeetingStartParam(null);
				return false;
			}
		}
		else {
			// 读取不到登录参数，因此进入会议失败
			MeetingMgr.getInstance().setMeetingStartParam(null);
			return false;
		}
		
		
		Intent localIntent;
		
		// LoginMode
		localIntent = new Intent();
		localIntent.putExtra("LoginMode", "Param");
		// The activity is picked by two flags: bLoadSuccess 1 selects a teacher screen, and pad
		// devices select the HD variant.
		if (bLoadSuccess == 1) {
			if (VPUtils.isPadDevice())
				localIntent.setClass(m_Context, MainActivityTeacherHD.class);
			else
				localIntent.setClass(m_Context, MainActivityTeacher.class);
		}
		else {
			if (VPUtils.isPadDevice())
				localIntent.setClass(m_Context, MainActivityHD.class);
			else
				localIntent.setClass(m_Context, MainActivity.class);
		}
		
		m_Context.startActivity(localIntent);

		// stop for the fast timer
		if (m_task1Sec != null) {
			// Once the main screen starts, the list's one-second task and countdown timer stop;
			// the controller's onResume restarts both when the list comes back.
			m_task1Sec.cancel();
			m_task1Sec = null;
		}
		stopTimer();
		
		
		return true;
	}

	/**
	 * Has an effect only after initOnCreate; it hides the list if the list was already found and
	 * shows the tip with the given text and type.
	 */
	public void showErrorView(String strErrorTip, NoClassTipView.TypeEnum nType){
		
		if (m_NoClassTipView == null) {
			return;
		}
		
		if (m_MeetingListView != null) {
			m_MeetingListView.setVisibility(View.GONE);
		}
		
		m_NoClassTipView.setTipText(strErrorTip, true);
		m_NoClassTipView.setTipType(nType);
		m_NoClassTipView.showTipWindow();
		
	}
	///////////////////////////////////////////////////////////////////////////////////////////
	// 课程列表Adapter
	public final class ClassListAdapter extends BaseAdapter {

		/**
		 * Phone row adapter: binds each row map to the meeting_list_style layout and, while
		 * m_disid names a class, ticks once a second to update that row's remaining-time text.
		 */
		private LayoutInflater m_listContainer; // 视图容器
		private List<Map<String, Object>> m_MapItems;
		private Context m_context;
		
		/**
		 * Set by setDisMitd; getView and the handler read m_disid from the manager directly.
		 */
		private int m_id = -1;
		/**
		 * Data index of the row that shows the countdown, recorded by getView; it is -1 after
		 * setDisMitd until that row is bound again.
		 */
		public int m_leftpostion = -1;

		/**
		 * This adapter's own Timer, separate from the controller's; startTimer replaces it and
		 * stopTimer nulls it.
		 */
		private Timer m_timer = null;
		private TimerTask m_timertask = null;

		/**
		 * Receives what=1010 from the timer task; it is built together with the adapter and so
		 * runs on that thread's Looper, and runOnUiThread then places the view work on the UI
		 * thread.
		 */
		private Handler m_handler = new Handler() {
			public void handleMessage(Message message) {
				if (message.what == 1010) {
					m_Context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (VPWebLoginMgr.getInstance().m_disid != -1) {
								Long now = VPWebLoginMgr.getInstance().getWebServerTime().getTime();
								// Remaining ms = class start - server now - lead time; for
								// example, start 1000000, now 990000 and lead 5000 give 5000 ms,
								// shown as 00:00:05.
								Long time = VPWebLoginMgr.getInstance().m_ClassStartTime - now
										- VPWebLoginMgr.getInstance().m_ClassBeforeMilliSecs;
								// 倒计时结束，需要向服务端请求以确定当前课的状态
								if (time <= 0) {
									VPWebLoginMgr.getInstance().requestMeetingListInfo();
									return;
								}
								// Turns the data index into an index among the visible children:
								// with m_leftpostion 5, one header and first visible position 3,
								// child 3 is updated; when that row is scrolled off, getChildAt
								// returns null and nothing is drawn.
								int width = m_leftpostion + m_MeetingListView.getHeaderViewsCount()
										- m_MeetingListView.getFirstVisiblePosition();
								View childView2 = m_MeetingListView.getChildAt(width);
								if (childView2 == null) {
									return;
								}
								TextView textView = (TextView) childView2.findViewById(R.id.lefttimetext);
								if (textView == null) {
									return;
								}
								textView.setText(intToDate((int) (time / 1000)));
								textView.invalidate();
							}
						}
					});
				}
			}
		};

		/**
		 * data must be non-null, since getCount calls size on it; the list is kept by reference.
		 */
		public ClassListAdapter(Context context, List<Map<String, Object>> data) {
			this.m_context = context;
			this.m_listContainer = LayoutInflater.from(context);
			this.m_MapItems = data;
		}

		@Override
		public int getCount() {
			return m_MapItems.size();
		}

		@Override
		public Object getItem(int position) {
			return m_MapItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id equals the data index, which the controller's item click relies on.
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(final int position, View convertView, ViewGroup parent) {

			ListItemView listItemView = null;
			View outView = convertView;

			// View-holder pattern: child views are looked up once when a row is inflated and
			// cached in the tag, so recycled rows skip findViewById.
			if (convertView == null) {
				listItemView = new ListItemView();
				outView = m_listContainer.inflate(R.layout.meeting_list_style, null);

				listItemView.meetingTitle = (TextView) outView.findViewById(R.id.meetingTitle);
				listItemView.meetingInfo = (TextView) outView.findViewById(R.id.meetingInfo);
				listItemView.AttendClassText = (TextView) outView.findViewById(R.id.AttendClassText);
				listItemView.meetingTime = (TextView) outView.findViewById(R.id.meetingTime);
				listItemView.classImage = (ImageView) outView.findViewById(R.id.classImage);
				listItemView.meetingLine2 = (ImageView) outView.findViewById(R.id.meetingLine2);
				listItemView.AttendClassImage = (ImageView) outView.findViewById(R.id.AttendClassImage);
				listItemView.meetingJigou = (TextView) outView.findViewById(R.id.jigou);
				listItemView.meetingTeacher = (TextView) outView.findViewById(R.id.teacher);
				
				listItemView.gointoclass = (RelativeLayout) outView.findViewById(R.id.gointoclass);

				listItemView.lefttimelayout = (RelativeLayout) outView.findViewById(R.id.lefttime);
				listItemView.lefttimetext = (TextView) outView.findViewById(R.id.lefttimetext);
				listItemView.meetingJigouImg = (ImageView) outView.findViewById(R.id.icon_szjk);

				outView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			Map<String, Object> rowitem = m_MapItems.get(position);

			String strTitle = (String) rowitem.get("Meeting-Subject");
			String strMeetingTime = (String) rowitem.get("MeetingDuration_Text");
			String strInfo = (String) rowitem.get("CourseTimesInfo_Text");
			String strImagePath = (String) rowitem.get("ClassListImage_FileName");
			String strOrgName = (String) rowitem.get("Jigou_Text");
			String strTeacherName = (String) rowitem.get("MeetingChairman_Text");
			int nCanJoin = VPUtils.atouid((String) rowitem.get("CanJoin_Added"));
			int nMeetingId = VPUtils.atouid((String) rowitem.get("Index_INI"));

			if (strTitle != null)
				listItemView.meetingTitle.setText(strTitle);

			if (strMeetingTime != null)
				listItemView.meetingTime.setText(strMeetingTime);

			// Starts as true so the default cover is used when there is no path, the file is
			// missing, decoding gives null or a zero-size bitmap, or decoding runs out of memory.
			Boolean bTempfileImage = true;
			if (strImagePath != null) {
				try {
					File classibiture = new File(strImagePath);
					if (classibiture.exists()) {
						Bitmap bm = BitmapFactory.decodeFile(strImagePath);
						if (bm != null && bm.getHeight() != 0 && bm.getWidth() != 0) {
							listItemView.classImage.setImageBitmap(bm);
							bTempfileImage = false;
						}
					}
				} catch (OutOfMemoryError outofmemory) {
					bTempfileImage = true; /* 图片文件是损坏的，使用默认图片代理 */
				}
			}
			try {
				if (bTempfileImage) {
					Bitmap bm = BitmapFactory.decodeResource(m_context.getResources(),
							R.drawable.img_default_course_02); /* 使用默认图片代理 */
					listItemView.classImage.setImageBitmap(bm);
				}
			}
			catch(OutOfMemoryError outofmemory) {
				// 内存不足时不显示默认图片
			}

			// 是否可加入会议
			if (nCanJoin == 1) {
				// Live row: shows the attend image and text, hides the time and the countdown;
				// values of CanJoin_Added other than 1 and 0 change none of these views, so a
				// recycled row keeps its previous state.
				listItemView.AttendClassImage.setVisibility(View.VISIBLE);
				listItemView.AttendClassText.setVisibility(View.VISIBLE);
				listItemView.meetingTime.setVisibility(View.GONE);
				// The cast expects the AttendClassImage background in the layout to be an
				// AnimationDrawable.
				AnimationDrawable anim = (AnimationDrawable) listItemView.AttendClassImage.getBackground();
				anim.start();

				listItemView.gointoclass.setVisibility(View.VISIBLE);

				listItemView.lefttimelayout.setVisibility(View.GONE);
			} else if (nCanJoin == 0) {
				// Waiting row: shows the scheduled time and hides the join marker.
				listItemView.AttendClassImage.setVisibility(View.GONE);
				listItemView.AttendClassText.setVisibility(View.GONE);
				listItemView.meetingTime.setVisibility(View.VISIBLE);
				listItemView.gointoclass.setVisibility(View.GONE);
				// Only the row whose Index_INI equals m_disid shows the countdown, and its
				// position is stored for the timer handler.
				if (VPWebLoginMgr.getInstance().m_disid != -1
						&& nMeetingId == VPWebLoginMgr.getInstance().m_disid) {
					listItemView.lefttimelayout.setVisibility(View.VISIBLE);
					m_leftpostion = position;
				} else {
					listItemView.lefttimelayout.setVisibility(View.GONE);
				}
			}

			// 课程简介
			if (strInfo == null)
				strInfo = "";

			listItemView.meetingInfo.setText(strInfo);

			// 机构
			if (strOrgName != null) {
				listItemView.meetingJigou.setVisibility(View.VISIBLE);
				listItemView.meetingJigouImg.setVisibility(View.VISIBLE);
				listItemView.meetingJigou.setText(strOrgName);
			} else {
				listItemView.meetingJigou.setVisibility(View.GONE);
				listItemView.meetingJigouImg.setVisibility(View.GONE);
			}

			// 老师
			if (strTeacherName != null)
				listItemView.meetingTeacher.setText(strTeacherName);

			return outView;

		}

		/**
		 * Cancels any running Timer and schedules on a new one, reusing m_timertask if it is set;
		 * because a task scheduled before makes schedule throw, callers run stopTimer first, which
		 * nulls the task.
		 */
		public void startTimer() {
			if (m_timer != null) {
				m_timer.cancel();
				m_timer = null;
			}
			if (m_timer == null)
				m_timer = new Timer();
			if (m_timertask == null) {
				m_timertask = new TimerTask() {
					@Override
					public void run() {
						sendMessage(1010);
					}
				};
			}
			if (m_timer != null && m_timertask != null)
				m_timer.schedule(m_timertask, 1000, 1000);
		}

		/**
		 * Cancels both the Timer and the task; nulling the task lets the next startTimer create a
		 * fresh one.
		 */
		public void stopTimer() {
			if (m_timer != null) {
				m_timer.cancel();
				m_timer = null;
			}

			if (m_timertask != null) {
				m_timertask.cancel();
				m_timertask = null;
			}
		}

		/**
		 * Called from the Timer thread; Message.obtain ties the message to m_handler, which
		 * handles it on its own Looper thread.
		 */
		public void sendMessage(int type) {
			if (m_handler != null) {
				Message message = Message.obtain(m_handler, type);
				m_handler.sendMessage(message);
			}
		}

		public void setDisMitd(int d) {
			m_id = d;
			// Clearing m_leftpostion makes the next getView pass find the countdown row again.
			m_leftpostion = -1;
		}

		/**
		 * Formats seconds as hours, minutes and seconds with a two-space lead and a four-space
		 * tail; for example, 3725 gives sec 5, minSec 62, min 2 and hour 1, so "  01:02:05    ".
		 * Hours are not capped at 24, and negative input gives all zeros.
		 */
		public String intToDate(int second) {

			if (second < 0) {
				return "  00:00:00    ";
			}
			String time = "";
			// 秒
			int secNum = second % 60;
			// 分
			int minSec = (second - secNum) / 60;
			int minNum = minSec % 60;
			// 时
			int hourSec = (minSec - minNum) / 60;
			// 时-不足10补0
			if (hourSec < 10) {
				time = "  0" + hourSec + ":";
			} else {
				time = "  " + hourSec + ":";
			}
			// 分-不足10补0
			if (minNum < 10) {
				time += "0" + minNum + ":";
			} else {
				time += minNum + ":";
			}
			// 秒-不足10补0
			if (secNum < 10) {
				time += "0" + secNum + "    ";
			} else {
				time += secNum + "    ";
			}

			return time;
		}

		/**
		 * Cached child views of one phone row, stored as the row view's tag.
		 */
		public final class ListItemView { // 自定义控件集合

			public TextView meetingTitle;
			public TextView meetingInfo;
			public TextView AttendClassText;
			public TextView meetingJigou;
			public TextView meetingTeacher;
			public TextView meetingTime;
			public ImageView meetingJigouImg;
			public ImageView classImage;
			public ImageView meetingLine2;
			public ImageView AttendClassImage;

			public RelativeLayout gointoclass;
			public RelativeLayout lefttimelayout;
			public TextView lefttimetext;
		}

		public List<Map<String, Object>> getDataListMap() {
			return m_MapItems;
		}

	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// 课程列表Adapter（平板）
	public final class ClassListHDAdapter extends BaseAdapter {

		/**
		 * Pad row adapter: works like ClassListAdapter but uses the meeting_list_style_hd layout,
		 * spacing for the first and last rows, a split day and time label, and its own click
		 * listener on each row's right view that joins the class.
		 */
		private LayoutInflater m_listContainer; // 视图容器
		private List<Map<String, Object>> m_MapItems;
		private Context m_context;
		
		private int m_id = -1;
		public int m_leftpostion = -1;
		private Timer m_timer = null;
		private TimerTask m_timertask = null;
		/**
		 * Same countdown logic as the phone adapter's handler, drawing into the lefttimetext of
		 * the visible child for m_leftpostion.
		 */
		private Handler m_handler = new Handler() {
			public void handleMessage(Message message) {
				if (message.what == 1010) {
					m_Context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (VPWebLoginMgr.getInstance().m_disid != -1) {
								Long now = VPWebLoginMgr.getInstance().getWebServerTime().getTime();
								Long time = VPWebLoginMgr.getInstance().m_ClassStartTime - now
										- VPWebLoginMgr.getInstance().m_ClassBeforeMilliSecs;
								// 倒计时结束，需要向服务端请求以确定当前课的状态
								if (time <= 0) {
									VPWebLoginMgr.getInstance().requestMeetingListInfo();
									return;
								}
								// Same conversion from data index to visible child index as in the
								// phone adapter; an off-screen row gives null and is skipped.
								int width = m_leftpostion + m_MeetingListView.getHeaderViewsCount()
										- m_MeetingListView.getFirstVisiblePosition();
								View childView2 = m_MeetingListView.getChildAt(width);
								if (childView2 == null) {
									return;
								}
								TextView textView = (TextView) childView2.findViewById(R.id.lefttimetext);
								if (textView == null) {
									return;
								}

								textView.setText(intToDate((int) (time / 1000)));
								textView.invalidate();
							}
						}
					});
				}
			}
		};
		/**
		 * Debounce time for the right-view click listener, separate from the controller's field of
		 * the same name, so clicks here and list item clicks are debounced apart.
		 */
		private int m_nMeetingListViewClickTime = 0;

		public ClassListHDAdapter(Context context, List<Map<String, Object>> data) {
			this.m_context = context;
			this.m_listContainer = LayoutInflater.from(context);
			this.m_MapItems = data;
		}

		@Override
		public int getCount() {
			return m_MapItems.size();
		}

		@Override
		public Object getItem(int position) {
			return m_MapItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(final int position, View convertView, ViewGroup parent) {

			ListItemView listItemView = null;
			View outView = convertView;

			if (convertView == null) {
				listItemView = new ListItemView();

				listItemView.parent = parent;

				outView = m_listContainer.inflate(R.layout.meeting_list_style_hd, null);
				listItemView.firstblanklayout = (LinearLayout) outView.findViewById(R.id.firstblanklayout);
				listItemView.finalblanklayout = (LinearLayout) outView.findViewById(R.id.finalblanklayout);
				listItemView.rightview = (RelativeLayout) outView.findViewById(R.id.meeting_rightview);

				listItemView.meetingTitle = (TextView) outView.findViewById(R.id.meeting_classtitle);
				listItemView.meetingInfo = (TextView) outView.findViewById(R.id.meeting_classnum);
				listItemView.frontline = (ImageView) outView.findViewById(R.id.meeting_frontline);
				listItemView.classImage = (ImageView) outView.findViewById(R.id.meeting_classcover);
				listItemView.gointoclass = (RelativeLayout) outView.findViewById(R.id.gointoclass);
				listItemView.lefttimelayout = (RelativeLayout) outView.findViewById(R.id.lefttime);
				listItemView.lefttimetext = (TextView) outView.findViewById(R.id.lefttimetext);
				listItemView.meetingJigou = (TextView) outView.findViewById(R.id.jigou);
				listItemView.meetingTeacher = (TextView) outView.findViewById(R.id.teacher);
				listItemView.meetingJigouImg = (ImageView) outView.findViewById(R.id.icon_szjk);
				listItemView.beingmeeting = (RelativeLayout) outView.findViewById(R.id.meeting_duringclass);
				listItemView.watingmeeting = (RelativeLayout) outView.findViewById(R.id.meeting_waitclass);
				listItemView.meetingday = (TextView) outView.findViewById(R.id.meeting_data_day);
				listItemView.meetingtime = (TextView) outView.findViewById(R.id.meeting_classtime);
				listItemView.meetingSignImg = (ImageView) outView.findViewById(R.id.meeting_atclassimg);

				outView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			// Updated on every bind, since a recycled holder may now belong to a different row.
			listItemView.nPosition = position;

			Map<String, Object> rowitem = m_MapItems.get(position);

			String strTitle = (String) rowitem.get("Meeting-Subject");
			String strMeetingTime = (String) rowitem.get("MeetingDuration_Text");
			String strInfo = (String) rowitem.get("CourseTimesInfo_Text");
			String strImagePath = (String) rowitem.get("ClassListImage_FileName");
			String strOrgName = (String) rowitem.get("Jigou_Text");
			String strTeacherName = (String) rowitem.get("MeetingChairman_Text");
			int nCanJoin = VPUtils.atouid((String) rowitem.get("CanJoin_Added"));
			int nMeetingId = VPUtils.atouid((String) rowitem.get("Index_INI"));

			if (strTitle != null)
				listItemView.meetingTitle.setText(strTitle);

			Boolean bTempFileImage = true;
			if (strImagePath != null) {
				try{
					File classibiture = new File(strImagePath);
					if (classibiture.exists()) {
						Bitmap bm = BitmapFactory.decodeFile(strImagePath);
						if (bm != null && bm.getHeight() != 0 && bm.getWidth() != 0) {
							listItemView.classImage.setImageBitmap(bm);
							bTempFileImage = false;
						}
					}
				}
				catch (OutOfMemoryError outofmemory) {
					bTempFileImage = true; /* 图片文件是损坏的，使用默认图片代理 */
				} 
			}
			
			try {
				if (bTempFileImage) {
					Bitmap bm = BitmapFactory.decodeResource(m_context.getResources(),
							R.drawable.img_default_course_02); /* 使用默认图片代理 */
					listItemView.classImage.setImageBitmap(bm);
				}
			}
			catch(OutOfMemoryError outofmemory) {
				// 内存不足时不显示默认图片
			}

			// 处理 前线 和 最后角标透明 ， 第一行
			if (position == 0) {
				// The first row hides the leading line and shows top spacing, and the last row
				// shows bottom spacing; a list with a single row gets both.
				listItemView.frontline.setVisibility(View.GONE);
				listItemView.firstblanklayout.setVisibility(View.VISIBLE);
			} else {
				listItemView.frontline.setVisibility(View.VISIBLE);
				listItemView.firstblanklayout.setVisibility(View.GONE);
			}
			if (position == m_MapItems.size() - 1) {
				listItemView.finalblanklayout.setVisibility(View.VISIBLE);
			} else {
				listItemView.finalblanklayout.setVisibility(View.GONE);
			}

			// Tags rightview with this position again on every bind, so the listener reads the row
			// that is shown now.
			setViewListener(outView, listItemView, position);

			// 是否可加入会议
			if (nCanJoin == 1) {

				listItemView.beingmeeting.setVisibility(View.VISIBLE);
				listItemView.watingmeeting.setVisibility(View.GONE);
				ImageView attendClassImg0 = (ImageView) listItemView.beingmeeting
						.findViewById(R.id.attendclassimg);
				AnimationDrawable anim = (AnimationDrawable) attendClassImg0.getBackground();
				anim.start();
				
				listItemView.gointoclass.setVisibility(View.VISIBLE);
				listItemView.lefttimelayout.setVisibility(View.GONE);
				listItemView.rightview.setBackgroundResource(R.drawable.meeting_item_bg_hd);

			} else if (nCanJoin == 0) {
				listItemView.beingmeeting.setVisibility(View.GONE);
				listItemView.watingmeeting.setVisibility(View.VISIBLE);
				listItemView.gointoclass.setVisibility(View.GONE);
				if (VPWebLoginMgr.getInstance().m_disid != -1
						&& nMeetingId == VPWebLoginMgr.getInstance().m_disid) {
					listItemView.lefttimelayout.setVisibility(View.VISIBLE);
					m_leftpostion = position;
				} else {
					listItemView.lefttimelayout.setVisibility(View.GONE);
				}

				// Waiting rows need MeetingDuration_Text split by a comma into day and time;
				// namesplit[1] needs at least one comma, and the day part is compared with a fixed
				// label to choose the sign image.
				String[] namesplit = strMeetingTime.split(",");
				if (namesplit[0].compareTo("明天 ") == 0) {
					listItemView.meetingSignImg.setBackgroundResource(R.drawable.ing_atclass_jj_hd);
				} else {
					listItemView.meetingSignImg.setBackgroundResource(R.drawable.img_atclass_wait_hd);
				}
				listItemView.meetingday.setText(namesplit[0]);
				listItemView.meetingtime.setText(namesplit[1]);

				listItemView.rightview.setBackgroundResource(R.drawable.bg_list_hd);

			}

			// 课程简介
			if (strInfo == null)
				strInfo = "";

			listItemView.meetingInfo.setText(strInfo);

			// 机构
			if (strOrgName != null) {
				listItemView.meetingJigou.setVisibility(View.VISIBLE);
				listItemView.meetingJigouImg.setVisibility(View.VISIBLE);
				listItemView.meetingJigou.setText(strOrgName);
			} else {
				listItemView.meetingJigou.setVisibility(View.GONE);
				listItemView.meetingJigouImg.setVisibility(View.GONE);
			}

			// 老師

			if (strTeacherName != null)
				listItemView.meetingTeacher.setText(strTeacherName);

			return outView;

		}

		/**
		 * A click on the right view goes to joinMeeting through the same checks as the
		 * controller's item click: CanJoin_Added must be neither null nor 0, an ended class forces
		 * a list request on the next tick, and repeats within 3000 are dropped.
		 */
		private void setViewListener(View view, ListItemView itemView, final int nPosition) {

			itemView.rightview.setTag(nPosition);
			View.OnClickListener l = new View.OnClickListener() {

				public void onClick(View v) {

					// On TV, the center key calls performClick, so a click on a view that is not
					// visible is ignored here.
					if (VPUtils.isTVDevice() && !VPUtils.isViewVisible(v))
						return;
					// The position comes from the tag, not from the captured parameter, so it
					// follows view recycling.
					Integer nPosition = (Integer) v.getTag();
					if (nPosition == null) {
						return;
					}

					Map<String, Object> rowitem = m_MapItems.get(nPosition
							.intValue());

					Integer nCanJoin = VPUtils.atouid((String) rowitem.get("CanJoin_Added"));
					Integer MeetingID = VPUtils.atouid((String) rowitem.get("Index_INI"));
					if (nCanJoin == null) {
						return;
					}
					if (nCanJoin == 0) {
						return;
					}

					if ( VPWebLoginMgr.getInstance().checkMeetingEnd(MeetingID) ) {
						m_TimerCounter = REFRESHCYCLE-1;
						return;
					}
					
					int lCurTime = VPUtils.timeGetTime();
					if  ((m_nMeetingListViewClickTime!=0) && (lCurTime - m_nMeetingListViewClickTime < 3000)) {
						return;
					}
					m_nMeetingListViewClickTime = lCurTime;
					
					String strInfo = (String) rowitem.get("listenType");
					String strID = (String) rowitem.get("MeetId");
					VPLog.logI("strID=%s.", strID);
					boolean bJoin = joinMeeting(VPUtils.atouid(strID));
					if(!bJoin) {
						iMeetingApp.getInstance().showAppTips("课堂启动参数错误");
					}
				}
			};
			itemView.rightview.setOnClickListener(l);

		}

		/**
		 * Same rules as ClassListAdapter.startTimer: stopTimer must come first, because an
		 * existing task is reused and cannot be scheduled twice.
		 */
		public void startTimer() {
			if (m_timer != null) {
				m_timer.cancel();
				m_timer = null;
			}
			if (m_timer == null)
				m_timer = new Timer();
			if (m_timertask == null) {
				m_timertask = new TimerTask() {
					@Override
					public void run() {
						sendMessage(1010);
					}
				};
			}
			if (m_timer != null && m_timertask != null)
				m_timer.schedule(m_timertask, 1000, 1000);
		}

		/**
		 * Cancels the Timer and the task and nulls both, so the next startTimer begins clean.
		 */
		public void stopTimer() {
			if (m_timer != null) {
				m_timer.cancel();
				m_timer = null;
			}

			if (m_timertask != null) {
				m_timertask.cancel();
				m_timertask = null;
			}
		}

		public void sendMessage(int type) {
			if (m_handler != null) {
				Message message = Message.obtain(m_handler, type);
				m_handler.sendMessage(message);
			}
		}

		public void setDisMitd(int d) {
			m_id = d;
			m_leftpostion = -1;
		}

		/**
		 * Same formatting as ClassListAdapter.intToDate, for example 3725 gives "  01:02:05    ".
		 */
		public String intToDate(int second) {

			if (second < 0) {
				return "  00:00:00    ";
			}
			String time = "";
			// 秒
			int secNum = second % 60;
			// 分
			int minSec = (second - secNum) / 60;
			int minNum = minSec % 60;
			// 时
			int hourSec = (minSec - minNum) / 60;
			// 时-不足10补0
			if (hourSec < 10) {
				time = "  0" + hourSec + ":";
			} else {
				time = "  " + hourSec + ":";
			}
			// 分-不足10补0
			if (minNum < 10) {
				time += "0" + minNum + ":";
			} else {
				time += minNum + ":";
			}
			// 秒-不足10补0
			if (secNum < 10) {
				time += "0" + secNum + "    ";
			} else {
				time += secNum + "    ";
			}

			return time;
		}

		/**
		 * Cached child views of one pad row, plus the parent group and the position last bound to
		 * it.
		 */
		public final class ListItemView { // 自定义控件集合

			public ViewGroup parent;
			public int nPosition;

			public TextView meetingTitle;
			public TextView meetingInfo;
			public TextView meetingJigou;
			public TextView meetingTeacher;
			public TextView meetingday;
			public TextView meetingtime;
			public ImageView meetingJigouImg;
			public ImageView meetingSignImg;
			public ImageView frontline;
			public ImageView classImage;
			public LinearLayout firstblanklayout;
			public LinearLayout finalblanklayout;

			public RelativeLayout beingmeeting;
			public RelativeLayout watingmeeting;
			public RelativeLayout gointoclass;
			public RelativeLayout lefttimelayout;
			public RelativeLayout rightview;
			
			public TextView lefttimetext;
		}

		public List<Map<String, Object>> getDataListMap() {
			return m_MapItems;
		}

	}
	

}
