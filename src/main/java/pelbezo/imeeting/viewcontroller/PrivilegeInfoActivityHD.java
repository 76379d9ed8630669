/*
 * Shows the privilege settings screen as a landscape, dialog-styled activity with one toggle list.
 * onCreate fills the item list in initdata, hands that same list to a PrivilegeInfoAdapter in
 * initview, and reveals the panel; each toggle then writes through its item. The close icon and
 * the Back key both go through doExit, which saves items that defer saving, calls the main
 * activity's fromDetailedBack, and finishes with the close animation. While alive, the activity
 * keeps itself registered in iMeetingApp.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pelbezo.common.BaseActivity;
import pelbezo.common.PullListview;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

//权限管理
public class PrivilegeInfoActivityHD extends BaseActivity
{

	private RelativeLayout m_PrivilegeView = null;
  private Context m_context = null;
	
	private PullListview m_listviewlayout;
  private PrivilegeInfoAdapter m_listAdapter; // 权限管理列表
	/**
	 * Shared by reference with the adapter, so initdata must fill it before initview binds it.
	 * Insertion order here is display order.
	 */
	private List<PrivilegeInfoItem>	m_PrivilegeInfoDataList = new ArrayList<PrivilegeInfoItem>();
  
  /**
   * Row type codes stored in PrivilegeInfoItem.m_nType. The adapter draws any item whose type is 0
   * as a spacer row instead of a toggle.
   */
  static final int Type_Blank = 0;
	static final int Type_HandsUp = 1;
	static final int Type_HandWriting = 2;
	static final int Type_ScreenCap = 3;
	static final int Type_AskQues = 4;
	static final int Type_FreeNavigate = 5;// 免翻页 
	static final int Type_ChatPub = 6;
	static final int Type_ChatPri = 7;
  static final int Type_SelfMic = 8;
  static final int Type_NoteDoc = 9;
	
  @Override
	protected void onCreate(Bundle savedInstanceState) 
  {
     super.onCreate(savedInstanceState);
     // Registers this screen in the app object so other code can reach it; onDestroy clears the
     // slot.
     iMeetingApp.getInstance().m_pPrivilegeInfoActivityHD = this;
     setContentView(R.layout.privilegeinfo_hd);
     changeDialogStyle();
     
     m_PrivilegeView = (RelativeLayout)this.findViewById(R.id.privilege_info);
     m_context = this;
     
     // close
     ImageView closetbtn = (ImageView)this.findViewById(R.id.privilege_closetbtn);
     closetbtn.setOnClickListener(new View.OnClickListener() {
			/** 通过点击事件关闭当前界面的实现方式 */
			@Override
			public void onClick(View v) {
				doExit();
			}
		});

     
     initdata(true);
     initview();
     
     m_PrivilegeView.setVisibility(View.VISIBLE);
  }
  
  /** 通过按键关闭当前Activity
	 ** */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{  
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doExit();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 强制锁定屏幕方向
	 */
	@Override
  protected void onResume()
  {
  	 super.onResume();
  	 // Orientation is requested only when it differs, so repeated resumes do not request the same
  	 // value again.
  	 if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
  		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
  }

  @Override
  protected void onDestroy()
  {
  	 // Clears the slot only if it still points at this instance, so a newer instance registered in
  	 // the meantime stays reachable.
  	 if(iMeetingApp.getInstance().m_pPrivilegeInfoActivityHD == this)
  		 iMeetingApp.getInstance().m_pPrivilegeInfoActivityHD = null;
  	 super.onDestroy();
  }
	
  /**
   * Builds nine rows: a spacer, then hand raise, ask question, public chat and microphone, another
   * spacer, then handwriting pad, send picture and annotate document. Window-status items read and
   * write a named SyncMgr status; default-privilege items use a PrivilegeMgr flag. Calling it a
   * second time appends a second copy of every row.
   */
  public void initdata(boolean type) 
  {
		// 加入一个空白的条目(占位符)
		PrivilegeInfoItemBlank pItemBlank = new PrivilegeInfoItemBlank();
		m_PrivilegeInfoDataList.add(pItemBlank);
		
		PrivilegeInfoItemByWindowStatus handup = new PrivilegeInfoItemByWindowStatus(Type_HandsUp, "举手", "AHU");
		m_PrivilegeInfoDataList.add(handup);
		
		PrivilegeInfoItemByWindowStatus askques = new PrivilegeInfoItemByWindowStatus(Type_AskQues, "提问", "AAQ");
		m_PrivilegeInfoDataList.add(askques);
		
		PrivilegeInfoItemByDefaultPrivilege chatpub = new PrivilegeInfoItemByDefaultPrivilege(Type_ChatPub, "公聊", PrivilegeMgr.PRIV_CHAT_TO_PUB);
		m_PrivilegeInfoDataList.add(chatpub);
	
    PrivilegeInfoItemByDefaultPrivilege selfMic = new PrivilegeInfoItemByDefaultPrivilege(Type_SelfMic, "麦克风", PrivilegeMgr.PRIV_SEND_SELF_VOICE);
    m_PrivilegeInfoDataList.add(selfMic);
		
    PrivilegeInfoItemBlank pItemBlank1 = new PrivilegeInfoItemBlank();
		m_PrivilegeInfoDataList.add(pItemBlank1);
	    
		PrivilegeInfoItemByWindowStatus handwriting = new PrivilegeInfoItemByWindowStatus(Type_HandWriting, "手写板", "CHAT_PAD");
	  m_PrivilegeInfoDataList.add(handwriting);
		
		PrivilegeInfoItemByWindowStatus screencap = new PrivilegeInfoItemByWindowStatus(Type_ScreenCap, "发送图片", "CHAT_CAP");
	  m_PrivilegeInfoDataList.add(screencap);
	  
	  PrivilegeInfoItemByDefaultPrivilege noteDoc = new PrivilegeInfoItemByDefaultPrivilege(Type_NoteDoc, "标注文档", PrivilegeMgr.PRIV_NOTE_DOC);
		m_PrivilegeInfoDataList.add(noteDoc);
  }
  
	private void initview() 
	{	

		// listView
		m_listviewlayout = (PullListview) findViewById(R.id.privilegelist);
		m_listAdapter = new PrivilegeInfoAdapter(m_context, m_PrivilegeInfoDataList);
		m_listviewlayout.setAdapter(m_listAdapter);
		m_listAdapter.onNotifyDataSetChanged();
		
		//列表项点击监听
		onItemClickListener();

	}

	/** 通过列表项点击事件实现选择 */
	private void onItemClickListener() {
		m_listviewlayout
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// A row click only redraws the list. Privilege changes come from the
						// toggle's own listener in the adapter.
						m_listAdapter.onNotifyDataSetChanged();
					}
				});
	}
	
	private void doExit() 
	{
		// Writes pending changes for items that do not save on every toggle; items that save
		// immediately were already written when tapped. This pass runs before the main-activity
		// lookup, so it happens even when that lookup returns null.
		Iterator<PrivilegeInfoItem> iter = m_PrivilegeInfoDataList.iterator();  
		
		while(iter.hasNext())
		{  
			PrivilegeInfoItem item = iter.next();
	    if(!item.m_bSetPrivilegeImmediately)
	    	item.savePrivilege();
		}
		
		// The registered main activity is cast to MainActivityTeacherHD. If none is registered,
		// the method returns without calling fromDetailedBack or finishing.
		MainActivityTeacherHD m_pMainActivity = (MainActivityTeacherHD) iMeetingApp.getInstance().m_pMainActivity;
		if(m_pMainActivity == null)
			return;
	
		m_pMainActivity.fromDetailedBack();
		((Activity) m_context).finish();
		((Activity) m_context).overridePendingTransition(m_activityCloseEnterAnimation, m_activityCloseExitAnimation); // 退出动画 
	}
}
