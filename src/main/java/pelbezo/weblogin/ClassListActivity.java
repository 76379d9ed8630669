/*
 * Runs the home screen, where a pager holds two pages, the course list and the replay list, each
 * run by its own controller, and keeps the action bar's two buttons and underline in step with the
 * page shown. On creation it registers itself on the app singleton, builds both pages and reads
 * the launch extras. It then refreshes the lists and becomes the login manager's receiver, or
 * finishes back to the login screen if no URL is set. Each intent it reads may carry a meeting ID
 * to join and a web user ID to store. Lifecycle events go only to the course-list controller,
 * while refreshes, data changes and errors go to both controllers.
 */
package pelbezo.weblogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.LineDrawView;
import pelbezo.common.NoClassTipView;
import pelbezo.common.VPLog;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.CustomActionbar;

public class ClassListActivity extends BaseActivity
{
	private CustomActionbar m_actionbar = null;
	//  首页（课程列表、回放列表）的ViewPager
    private CustomViewPager m_ClassOrPlayerListPager = null;
    /**
     * Page views in pager order: a view's index here is its page position, used by the adapter
     * below and by the two page-index fields.
     */
    private List<View> m_ClassOrPlayerList = new ArrayList<View>();     //PagerView
    private PagerAdapter m_ClassOrPlayerAdapter = null;                 //PagerAdapter
    /**
     * Set in setViewPager to each page's index in the list: 0 for the course list, 1 for the
     * replay list.
     */
    public int m_Val_PAGE_CLASS;
    public int m_Val_PAGE_PLAYER;
    private View m_Pager_ClassListView = null;
    private View m_Pager_PlayerListView = null;
	//  课程列表
    private ClassListViewController m_classListViewController = null;
	//  回放列表
    private ReplayCourseListViewController m_replayListViewController = null;

    @Override
	protected void finalize()
	{
		VPLog.logI("");
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState ) ;
        VPLog.logI("Start");

		// Lets code that goes through the app singleton reach this screen; onDestroy clears it
		// only while it still points here.
		iMeetingApp.getInstance().m_pClassListActivity = this;

        setContentView( R.layout.meeting_list );
		init();
		loadIntent(getIntent());

		// The lists are only loaded when a non-null, non-empty URL is set; otherwise this screen
		// closes at once.
		if (VPWebLoginMgr.getInstance().m_strURL != null && VPWebLoginMgr.getInstance().m_strURL.isEmpty() == false)
		{
			refreshListActivity();
			VPWebLoginMgr.getInstance().setReceiver(this);
		}
		else
		{
			finish();	//返回上一页(登录页)
		}
    }

    private void init()
	{
		// Actionbar
		m_actionbar = new CustomActionbar( this , LoginActivity.class,R.id.actionBarContainer, 516,"");
		m_actionbar.setActionbar( 1 );
		m_actionbar.setCtrlListener(UserInfoActivity.class);

		// ViewPager 和 下划线
		m_ClassOrPlayerListPager = (CustomViewPager)findViewById(R.id.classorplayer_viewpager);

		LayoutInflater layoutInflater = getLayoutInflater();
		// The pager is passed as parent only for layout params, with attachToRoot false; the views
		// are added to the pager by hand further down.
		m_Pager_ClassListView = layoutInflater.inflate(R.layout.classlistview, m_ClassOrPlayerListPager, false);
	    m_Pager_PlayerListView = layoutInflater.inflate(R.layout.replaycourselistview, m_ClassOrPlayerListPager, false);

	    m_classListViewController = new ClassListViewController();
	    m_classListViewController.initOnCreate(m_Pager_ClassListView, this);

	    m_replayListViewController = new ReplayCourseListViewController();
	    m_replayListViewController.initOnCreate(m_Pager_PlayerListView, this);

		// 设置 ViewPager
		setViewPager();
	}

	private void setViewPager()
	{
		//  定义一个ArrayList来存放View
		m_ClassOrPlayerList.add(m_Pager_ClassListView) ;
		m_Val_PAGE_CLASS = 0;

		m_ClassOrPlayerList.add(m_Pager_PlayerListView) ;
		m_Val_PAGE_PLAYER = 1;

		//  设置PageView监听事件，处理页面切换效果
		m_ClassOrPlayerListPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			// Swipes call the button handlers with true, which skips their early return so the
			// action bar highlight follows the new page.
			@Override
			public void onPageSelected(int position) {
				// 页面切换后调用
				// position是新的页面的位置

				if (position == m_Val_PAGE_CLASS)
					clickClassButton(true);
				else if (position == m_Val_PAGE_PLAYER)
					clickPlayerButton(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The underline is moved by page index plus fraction, so halfway from page 0 to
				// page 1 gives setOffset(0, 0.5).
				LineDrawView lineDrawView = (LineDrawView)findViewById(R.id.actionbar_title_underline);
				lineDrawView.setOffset(position, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 页面状态改变的时候调用
			}
		});

		//  设置PagerAdapter
		m_ClassOrPlayerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return m_ClassOrPlayerList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,Object object) {
				// The page view is only hidden, not removed, because the pager keeps every page
				// view as a child from the addView loop below.
				m_ClassOrPlayerList.get(position).setVisibility(View.INVISIBLE);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The view itself is the key returned, which is what the identity check in
				// isViewFromObject expects.
				m_ClassOrPlayerList.get(position).setVisibility(View.VISIBLE);
				return m_ClassOrPlayerList.get(position);
			}
		};

		//  关联 ViewPager 和 PagerAdapter
		m_ClassOrPlayerListPager.setAdapter(m_ClassOrPlayerAdapter);

		//  添加View
		for (int i=0; i<m_ClassOrPlayerList.size(); i++)
		{
			m_ClassOrPlayerListPager.addView(m_ClassOrPlayerList.get(i));
		}

		m_actionbar.setClassButtonOnClickListener (new View.OnClickListener()
		{
			public void onClick(View v)
			{
				clickClassButton(false);
			}
		});

		m_actionbar.setPlayerButtonOnClickListener (new View.OnClickListener()
		{
			public void onClick(View v)
			{
				clickPlayerButton(false);
			}
		});

		// 默认选中第一页（课程列表）
		m_actionbar.clickClassButton();
	}

	private void clickClassButton(boolean pagechange)
	{
		// A tap on the button of the page already shown does nothing; otherwise the pager animates
		// to the course page and the button is highlighted.
		if (pagechange == false && m_ClassOrPlayerListPager.getCurrentItem() == m_Val_PAGE_CLASS)
		{
			return;
		}
		m_ClassOrPlayerListPager.setCurrentItem(m_Val_PAGE_CLASS, true);
		m_actionbar.clickClassButton();
	}

	private void clickPlayerButton(boolean pagechange)
	{
		// Same guard as for the course button, here for the replay page.
		if (pagechange == false && m_ClassOrPlayerListPager.getCurrentItem() == m_Val_PAGE_PLAYER)
		{
			return;
		}
		m_ClassOrPlayerListPager.setCurrentItem(m_Val_PAGE_PLAYER, true);
		m_actionbar.clickPlayerButton();
	}

	public void refreshListActivity()
	{
		if (m_classListViewController != null)
		{
			m_classListViewController.refreshListActivity();
		}
		if (m_replayListViewController != null)
		{
			m_replayListViewController.refreshListActivity();
		}
	}

	protected void onResume()
    {
        super.onResume();
        VPLog.logI(" Start");

        if (m_classListViewController != null)
		{
			m_classListViewController.onResume();
		}

        loadIntent(getIntent());

		//恢复Receiver
		VPWebLoginMgr.getInstance().setReceiver(this);

		// 显示退出提示 (延迟500ms)
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Runs 500 ms later. The exit reason is cleared before the dialog opens, so each
				// reason is shown only once.
				if (!iMeetingApp.getInstance().m_strLastExitReason.isEmpty())
				{
					String strLastExitReason = iMeetingApp.getInstance().m_strLastExitReason;
					iMeetingApp.getInstance().m_strLastExitReason = "";
					iMeetingApp.getInstance().dialogBox(strLastExitReason);
				}
			}
		}, 500);

		// One-shot flag: it is reset before finishing, so the next list screen does not close
		// itself as well.
		if (iMeetingApp.getInstance().m_bReturnToLoginView)
		{
			iMeetingApp.getInstance().m_bReturnToLoginView = false;
			finish();	//返回上一页(登录页)
		}

		VPLog.logI(" Done");
    }

	protected void onPause()
	{
		super.onPause();

		// The pending action is reset to 0 only when the screen is leaving for good, not when it
		// is just covered by another screen.
		if (isFinishing())
		{
			VPWebLoginMgr.getInstance().m_nGoToAction = 0;
		}

		if (m_classListViewController != null)
		{
			m_classListViewController.onPause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			// Back starts the home screen instead of going through the default key handling. If
			// the home screen cannot be started, the error is only logged.
			case KeyEvent.KEYCODE_BACK:
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try
				{
					startActivity(home);
				}
				catch(RuntimeException e)
				{
					VPLog.logW("ForceExit() RuntimeException %s", e.toString());
				}
				return false;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	protected void onNewIntent(Intent intent)
	{
		if (m_classListViewController != null)
		{
			m_classListViewController.onNewIntent();
		}

		// The new intent is read directly. getIntent() still returns the first intent, whose
		// meeting ID was zeroed on its first read, so onResume does not join that meeting again.
		loadIntent(intent);

		super.onNewIntent(intent);
	}

	private void loadIntent(Intent intent)
	{
		//  MeetingID 会议ID
		int intentMeetingID = intent.getIntExtra("MeetingID", 0);
		if (intentMeetingID != 0)
		{
			VPLog.logI("MeetingID=%d.", intentMeetingID);
			intent.putExtra("MeetingID", 0);

			if (intentMeetingID != 0)
			{
				// If the join fails during a third-party app call, the call is only marked
				// invalid. Otherwise a tip says the class start parameters are wrong or the class
				// does not exist.
				if (m_classListViewController.joinMeeting(intentMeetingID) == false)
				{
					if (VPWebLoginMgr.getInstance().m_b3rdAppCall)
					{
						VPWebLoginMgr.getInstance().m_bInvalid3rdAppCall = true;
					}
					else
					{
						// 课堂启动参数错误或该课堂不存在
						iMeetingApp.getInstance().showAppTips("课堂启动参数错误或该课堂不存在");
					}
				}
			}
		}

		//  webUserID
		long webUserID = intent.getLongExtra("WebUserID", 0);
		// 0 means no user ID was passed, and the stored ID is left as it is.
		if (webUserID != 0)
		{
			VPLog.logI("webUserID=%d.", webUserID);
			VPWebLoginMgr.getInstance().m_WebUserID = webUserID;
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();

		if (m_classListViewController != null)
		{
			m_classListViewController.onDestroy();
		}

		// Drop the app's reference only if no newer list screen has registered itself.
		if (iMeetingApp.getInstance().m_pClassListActivity == this)
		{
			iMeetingApp.getInstance().m_pClassListActivity = null;
		}
	}

	public void notifyDataSetChangedPost()
	{
		// Posted to the UI thread, so both list controllers update their views there whatever
		// thread calls this.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_classListViewController != null)
				{
					m_classListViewController.onNotifyDataSetChanged();
				}
				if (m_replayListViewController != null)
				{
					m_replayListViewController.onNotifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * The same message and type go to both pages. This runs on the caller's thread, unlike
	 * notifyDataSetChangedPost.
	 */
	public void showErrorView(String message, NoClassTipView.TypeEnum typeEnum)
	{
		if (m_classListViewController != null)
		{
			m_classListViewController.showErrorView(message, typeEnum);
		}
		if (m_replayListViewController != null)
		{
			m_replayListViewController.showErrorView(message, typeEnum);
		}
	}
}
