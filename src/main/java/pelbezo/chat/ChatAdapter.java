/*
 * Keeps the chat list shown in a ChatListView and feeds it rows. onReceive queues each incoming
 * PDU and, if no timer is running, starts a 500 ms Timer. Each tick posts a message to a Handler
 * bound to the Looper of the thread that first called onReceive. On that thread checkRefreshData
 * drains the queue into records, applies server clear requests, marks which records show a time,
 * notifies the list and scrolls it. The timer stops itself on the first tick that finds nothing
 * pending.
 */
package pelbezo.chat;

import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.imeeting.R;
import pelbezo.mtmgr.PDU.ChatPDU;

public class ChatAdapter extends BaseAdapter {
    /**
     * Caches a row's child views. It is stored as the row's tag, so the lookups run only when a
     * row is first built.
     */
    public static class ChatViewHolder{
         	public View chatvmgLayout;
            public TextView contentView;
            public LinearLayout vmgLayout1;
            public LinearLayout vmgLayout2;
            public ImageView vmgBackView;
            public ImageView vmgFrontView;
            public TextView vmgTimeView;
            public ImageView vmgErrorView;
            public LinearLayout Blanklayout0;
            public LinearLayout Blanklayout1;
            public LinearLayout chatTime;
            public TextView chatTimeText;
    }
    /**
     * Adds nothing to ChatMgr.ChatRecordObject; it only names the record type inside this adapter.
     */
    public class ChatRecordObject extends ChatMgr.ChatRecordObject {
	}
    private ChatListView m_ChatListView = null;
    private Timer m_RefreshCheckTimer = null;
    /**
     * The last positive chat index seen while draining the queue.
     */
    private int m_dwChatIndex = 0;
	/**
	 * The lowest server serial still kept. It is compared with each PDU's "min" property to decide
	 * when old public messages go.
	 */
	private int m_dwSvrChatMinSerialNum = 0;
    /**
     * The minute value of the last record that showed a time; a later record shows one only if it
     * is at least 3 minutes away.
     */
    private int m_nLastTimeMinutes = 0;
	
    public void setListView(ChatListView pChatListView){
        m_ChatListView = pChatListView;
    }
    /**
     * Rows can't be clicked or selected.
     */
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    public boolean isEnabled(int position)
    {
        return false;
    }
    
	/**
	 * Tells the next drain to run. The timer's handler also reads it to decide whether to stop the
	 * timer.
	 */
	private boolean				m_bNeedRefreshData = false;
    private List<ChatRecordObject> 		m_ChatList = new ArrayList<ChatRecordObject>();
	/**
	 * Non-chat PDUs queue here too, because they can still carry clear or "min" instructions.
	 */
	private List<ChatPDU> m_ChatPendingList = new ArrayList<ChatPDU>();

	public int getCount() {
		return m_ChatList.size();
	}

	/**
	 * A position at or past the end returns null instead of throwing.
	 */
	public Object getItem(int position) {
		if(position < m_ChatList.size()){
			return m_ChatList.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout itemLayout;
		ChatViewHolder holder;
		if(convertView!=null) 
		{	
	      	itemLayout=(LinearLayout)convertView;	      		
		    holder=(ChatViewHolder) itemLayout.getTag();
		
		}
		else
		{
		   holder= new ChatViewHolder();
		   itemLayout=ChatMgr.getInstance().getVC().inflateChatItemView();
		   LayoutInflater inflater = LayoutInflater.from(itemLayout.getContext());
		   // attachToRoot is false, so this view is not added to itemLayout here; the vmg views
		   // below are looked up in this detached view.
		   holder.chatvmgLayout=(View)inflater.inflate(R.layout.chatvmglayout, itemLayout, false);
           holder.contentView = (TextView)itemLayout.findViewById(R.id.chatitemcontent);
           holder.vmgLayout1 = (LinearLayout)itemLayout.findViewById(R.id.chatvmglayout1);
           holder.vmgLayout2 = (LinearLayout)itemLayout.findViewById(R.id.chatvmglayout2);
           holder.vmgBackView = (ImageView)holder.chatvmgLayout.findViewById(R.id.chatvmgbackview);
           holder.vmgFrontView = (ImageView)holder.chatvmgLayout.findViewById(R.id.chatvmgfrontview);
           holder.vmgTimeView = (TextView) holder.chatvmgLayout.findViewById(R.id.chatvmgtimeview);
           holder.vmgErrorView = (ImageView)holder.chatvmgLayout.findViewById(R.id.chatvmgerrorview);
           holder.Blanklayout0 = (LinearLayout)itemLayout.findViewById(R.id.firstblank) ;
           holder.Blanklayout1 = (LinearLayout)itemLayout.findViewById(R.id.otherblank) ;
           holder.chatTime = (LinearLayout)itemLayout.findViewById(R.id.chat_time);
           holder.chatTimeText = (TextView)itemLayout.findViewById(R.id.chat_time_text);
           holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
           itemLayout.setTag(holder);
		}
		
		// Only the first row gets the leading spacer; every other row gets the other one.
		if(position == 0){
			holder.Blanklayout0.setVisibility(View.VISIBLE);
			holder.Blanklayout1.setVisibility(View.GONE);
		}else{
			holder.Blanklayout0.setVisibility(View.GONE);
			holder.Blanklayout1.setVisibility(View.VISIBLE);
		}
		
		// skip the item layout while the list view is only measuring
		if (!(parent instanceof ChatListView) || !((ChatListView)parent).isOnMeasure) {
			 ChatRecordObject chatObj = m_ChatList.get(position);
			 // The VC fills the row from the record and its position.
			 ChatMgr.getInstance().getVC().chatItemLayout(chatObj, itemLayout, position);
			 itemLayout.postInvalidate();
		}
		
		return itemLayout;
	}
	
	public boolean onReceive(ChatPDU item) {
		if (m_RefreshCheckTimer == null) {
	        m_RefreshCheckTimer = new Timer();
	        Handler myHandler = new Handler()  {		
	           	public void handleMessage(Message msg) {
	           		// 11 is the code the timer task sets.
	           		if (msg.what == 11) {
	           			// The flag is tested before the drain, so the timer is cancelled one tick
	           			// after the last drain with no new arrivals. The drain call that follows
	           			// then does nothing.
	           			if (!m_bNeedRefreshData && m_RefreshCheckTimer != null) {
	           				m_RefreshCheckTimer.cancel();
	           				m_RefreshCheckTimer = null;
	           			}
	           			checkRefreshData();
	           		}
		    	}
	        };
	        TimerTask task = new TimerTask() {  
	            public void run() { 

	                Message message = new Message();  
	                message.what = 11;  
	                myHandler.sendMessage(message);  
	            }  
	        };  
	        // The first tick fires at once, then every 500 ms on the Timer's own thread.
	        // sendMessage moves the work onto the handler's thread.
	        m_RefreshCheckTimer.schedule(task, 0,500);
		}
		m_bNeedRefreshData = true;
		m_ChatPendingList.add(item);
		// The PDU is only queued here; the result just tells the caller whether it will become a
		// chat row.
		return item.isChat();
	}
	
	public int getChatIndex() {
		return m_dwChatIndex;
	}

	public void clearItems() {
		m_nLastTimeMinutes = 0;
		m_ChatList.clear();
		m_ChatPendingList.clear();
		m_dwSvrChatMinSerialNum = 1;
		m_bNeedRefreshData = true;
		// With the queue empty, this drain adds nothing but still notifies the list and scrolls
		// it.
		refreshData();
	}
	/**
	 * An index of 0 removes every public message. Otherwise it removes public messages whose
	 * positive index is below nChatIndex. For example, 5 removes indexes 1 to 4 and keeps 0 and 5.
	 */
	public void clearPublicAll(int nChatIndex) {
		boolean bNeedRefresh = false;
		// clear public msgs
	 	int n, nTmpChatIndex;
		if (nChatIndex == 0) {
		  for (n = 0; n < m_ChatList.size(); n ++)
		  {	 
			ChatPDU pPDU = m_ChatList.get(n).m_ChatPDU;
			if (pPDU.bMessageType == ChatPDU.MSG_TYPE_PUBLIC )
		      {
				m_ChatList.remove(n);
				// Steps back so the element that shifted into slot n is checked too.
				n --;
				bNeedRefresh = true;
		      }
		  }			
		}
		else {
		 for (n = 0; n < m_ChatList.size(); n ++)
		 {			  
			 ChatPDU pPDU = m_ChatList.get(n).m_ChatPDU;
			 if (pPDU.bMessageType == ChatPDU.MSG_TYPE_PUBLIC
				 && pPDU.getChatIndex() > 0) {
				    nTmpChatIndex = pPDU.getChatIndex();
				    if (nTmpChatIndex < nChatIndex) {
					    m_ChatList.remove(n);
					    n --;
					    bNeedRefresh = true;
				    }
			 }
		 }
	  }

		if (bNeedRefresh){
			m_nLastTimeMinutes = 0;
			// The time flags are recomputed because removals change which records are neighbours.
			// For example, times 10, 12 and 14 starting from 0 show 10 (gap 10) and 14 (gap 4,
			// measured from 10), but not 12.
			for(int i = 0 ; i < m_ChatList.size() ; i ++){
				ChatRecordObject chatObj = m_ChatList.get(i);
				chatObj.m_bShowTime = false;
		        if(Math.abs((m_nLastTimeMinutes - chatObj.m_ChatPDU.getChatRecordTime2())) >= 3){
					chatObj.m_bShowTime = true;
					m_nLastTimeMinutes = chatObj.m_ChatPDU.getChatRecordTime2();	
				}
			}
			
			m_bNeedRefreshData = bNeedRefresh;
		}
	}
	public void refreshData() {
		checkRefreshData();
	}
	
	private void checkRefreshData() {
		
		if(m_bNeedRefreshData) {
			for(int n = 0 ; n < m_ChatPendingList.size(); n ++) {
					ChatPDU item = m_ChatPendingList.get(n);
					if (item.getChatIndex() > 0) {
						m_dwChatIndex = item.getChatIndex();
					}
					// The clear is applied before this PDU's own record is added, so it removes
					// only earlier records.
					checkClearPublicChatPDU(item);
				    if(item.isChat()){
				    	ChatRecordObject chatObj = new ChatRecordObject()	;
				    	chatObj.m_ChatPDU = item;
				    	chatObj.m_bShowTime = false;
				    	if(Math.abs((m_nLastTimeMinutes - item.getChatRecordTime2())) >= 3){
				    		chatObj.m_bShowTime = true;
				    		m_nLastTimeMinutes = item.getChatRecordTime2();
				    	}
				    	m_ChatList.add(chatObj);
				    }
			}
			m_ChatPendingList.clear();
			m_bNeedRefreshData = false;
		    notifyDataSetChanged();
	 		if (m_ChatListView != null) {
	 			// Aims past the newest record to keep the list at its end.
	 			m_ChatListView.setSelection(getCount() + 100);
	 		}
		}
	}
	/**
	 * Returns whether a full public clear happened; checkRefreshData ignores the result.
	 */
	private boolean checkClearPublicChatPDU(ChatPDU PDU) {
		boolean bClear = false;
		 if (PDU.isClearFlag()) {
			 	clearPublicAll(0);
			 	// m_dwChatIndex already holds this PDU's index if it was positive, so the stored
			 	// minimum becomes the next index.
			 	m_dwSvrChatMinSerialNum = m_dwChatIndex + 1;
			 	bClear = true;
		 }
		 else {
			 String strMinNum = PDU.PropMap.get("min");
			 if (strMinNum != null && !strMinNum.isEmpty()) {
			     // parseInt throws NumberFormatException if the text is not a decimal int.
			     int dwSvrChatMinSerialNum = Integer.parseInt(strMinNum);
				 if(m_dwSvrChatMinSerialNum < dwSvrChatMinSerialNum) {
				 	clearPublicAll(dwSvrChatMinSerialNum);
				 }
				 // The stored minimum takes the server's value even when it is lower, but public
				 // messages are removed only when it rises.
				 m_dwSvrChatMinSerialNum = dwSvrChatMinSerialNum;								
			 } 
		 }
		 return bClear;

	}
	
	
}
