/*
 * Keeps the chat list shown in a ListView and lays out each row's main area for text, one-image,
 * voice and gift messages. Incoming PDUs are queued by onReceive and drained every 500 ms, or at
 * once by refreshData, through checkRefreshData. That step applies deletions and server-side
 * clears, appends new records with time headers, and feeds the danmaku controller. It then
 * notifies the list and may scroll it to the end. The chatItem_*_Layout methods set the row
 * holder's showType before chatItemMainAreaLayout reads it, so that order must be kept when
 * binding a row.
 */
package pelbezo.chat;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPUtils;
import pelbezo.gift.GiftImageData;
import pelbezo.gift.GiftMgr;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.WebDAVServerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.mtmgr.PDU.NotifyMeetingActionPDU;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

/**
 * BaseAdapter whose rows are built by ChatMgr's view controller, while the record list, pending
 * queue and scroll state live here and are only touched from the Handler thread set up in
 * onReceive.
 */
public class ChatNewAdapter extends BaseAdapter {

    /**
     * Must be set before any refresh reaches the scroll step, because checkRefreshData calls
     * scrollToEnd and getLastScrollToEndTime on it without a null check; isAtBottom2 alone
     * tolerates null.
     */
    private ChatListView m_ChatListView = null;
    public void setListView(ChatListView v){
        m_ChatListView = v;
    }

    /**
     * Created lazily by the first onReceive call and then reused, so the periodic drain only
     * starts once a PDU has arrived.
     */
    private Timer m_RefreshCheckTimer = null;

    /**
     * Takes the chat index of the latest drained PDU whose index is positive; clearPublicAll
     * compares against it and a full clear sets the server minimum serial to one past it.
     */
    private int m_dwChatIndex = 0;// 当前聊天索引
    /**
     * Lowest serial number the server still keeps; a larger value in a PDU's CHATMINSERIALNUM
     * property triggers removal of older public messages, and clearItems resets it to 1.
     */
    private int m_dwSvrChatMinSerialNum = 0;// 服务器聊天最小序号
    /**
     * Minute stamp of the last record that got a time header; a new header is shown only when a
     * record's minute differs from it by 3 or more.
     */
    private int m_nLastTimeMinutes = 0;
    /**
     * Set by onReceive and clearItems so the next tick drains m_ChatPendingList; cleared at the
     * end of checkRefreshData.
     */
    private boolean m_bNeedRefreshData = false;
    /**
     * Forces notifyDataSetChanged on the next drain even when no pending PDU changed the list; set
     * by refreshData and onNotifyMeetingActionPDU.
     */
    private boolean m_bForceRefreshData = false;


    /**
     * Records in display order; getView indexes straight into it, so position must stay below its
     * size.
     */
    private List<ChatMgr.ChatRecordObject> m_ChatList = new ArrayList<ChatMgr.ChatRecordObject>();

    /**
     * PDUs waiting for the next checkRefreshData; addSystemNotifyMsg also appends here through
     * onReceive.
     */
    private List<ChatPDU> m_ChatPendingList = new ArrayList<ChatPDU>();
    /**
     * When true, a drain that changes the list scrolls to the end; it turns false once the list is
     * at the bottom and more than 500 ms have passed since the last scroll to end.
     */
    private boolean m_bNeedAutoScrollToEnd = true;
    /**
     * Tick time of the last re-check of the bottom position in onReceive, which limits that check
     * to once per second.
     */
    private long m_dwLastNeedAutoScrollToEndTime = 0;
    @Override
    public int getCount() {
        return m_ChatList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing; negative positions are not
        // guarded.
        if (position >= m_ChatList.size())
            return null;
        return m_ChatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position, so ids shift whenever records are removed above a
        // row.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is selectable as a list item; taps reach links through the movement method set on
        // the content text view.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Kind of content the reusable main area of a row currently shows, used to pick background,
     * header image and which sub-layout is visible.
     */
    public static enum ItemMainAreaType{ //当前显示主区域的类型
        IMAT_Null, // 无效类型
        IMAT_NormalChat, //普通聊天内容
        IMAT_OneImg, //图片聊天
        IMAT_Voice, //语音聊天
        IMAT_Gift // 系统消息礼物
    }
    /**
     * Per-row cache of the main-area views, stored as the tag of the main-area layout so reused
     * rows skip findViewById.
     */
    public static class ChatMainAreaViewHolder {

        /**
         * Stays from the row's previous binding until one of the chatItem_*_Layout methods or a
         * non-empty text content overwrites it.
         */
        public ItemMainAreaType showType = ItemMainAreaType.IMAT_Null; //此区域表示的是什么类型的内容

        public LinearLayout mainLayout;
        public RelativeLayout chatContentLayout;
        public ImageView headerImgView;
        public TextView roleTextView;
        public TextView nameTextView;
        public TextView chatContentTextView;
        public RelativeLayout chatOneImgLayout;
        public ImageView oneImgView;
        public LinearLayout chatVmgLayout;
        public View vmgLayout;
        public ImageView vmgBackView;// 语音消息背景
        public ImageView vmgFrontView;// 语音消息播放状态图
        public TextView vmgTimeView;// 语音消息播放时长
        public ImageView vmgErrorView; //语音消息，错误提示
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout chatitem_main;
        ChatMgr.ChatViewHolder viewHolder ;
        if (convertView != null) {
            chatitem_main = (LinearLayout) convertView;
            viewHolder = (ChatMgr.ChatViewHolder) chatitem_main
                    .getTag();

            ChatMainAreaViewHolder mainAreaHolder = (ChatMainAreaViewHolder) viewHolder.mainAreaLayout.getTag();
        } else {
            viewHolder = new ChatMgr.ChatViewHolder();

            ChatMainAreaViewHolder mainAreaViewHolder= new ChatMainAreaViewHolder();

            // The row layout itself comes from ChatMgr's view controller, while the ids below must
            // exist in whatever it inflates.
            chatitem_main = ChatMgr.getInstance().getVC().inflateChatItemView();


            LayoutInflater li = LayoutInflater.from(chatitem_main.getContext());



            viewHolder.mainAreaLayout = (LinearLayout) chatitem_main.findViewById(R.id.chatitem_mainarea);
            viewHolder.blankLayout0 = (LinearLayout) chatitem_main.findViewById(R.id.firstblank);
            viewHolder.blankLayoutTop = (LinearLayout) chatitem_main.findViewById(R.id.otherblank_top);
            viewHolder.blankLayoutBottom = (LinearLayout) chatitem_main.findViewById(R.id.otherblank_bottom);
            viewHolder.chatTime = (LinearLayout) chatitem_main
                    .findViewById(R.id.chat_time);
            viewHolder.chatTimeText = (TextView) chatitem_main.findViewById(R.id.chat_time_text);


            viewHolder.systemNotify = (LinearLayout) chatitem_main
                    .findViewById(R.id.systemnotify);
            viewHolder.systemNotifyText = (TextView) chatitem_main
                    .findViewById(R.id.systemnotifycontent);
            // System notice views start hidden for a new row; the binding code decides later
            // whether to show them.
            viewHolder.systemNotify.setVisibility(View.GONE);


            mainAreaViewHolder.mainLayout = viewHolder.mainAreaLayout;
            mainAreaViewHolder.chatContentLayout = (RelativeLayout) viewHolder.mainAreaLayout.
                    findViewById(R.id.chatitem_content_layout);
            mainAreaViewHolder.headerImgView = (ImageView) viewHolder.mainAreaLayout.
                    findViewById(R.id.chatitem_img_head);
            mainAreaViewHolder.roleTextView = (TextView) viewHolder.mainAreaLayout.
                    findViewById(R.id.chatitem_roletext);
            mainAreaViewHolder.nameTextView = (TextView) viewHolder.mainAreaLayout.
                    findViewById(R.id.chatitem_nametext);
            mainAreaViewHolder.chatContentTextView = (TextView) viewHolder.mainAreaLayout.
                    findViewById(R.id.chatitem_text_content);
            mainAreaViewHolder.chatOneImgLayout = (RelativeLayout) viewHolder.mainAreaLayout.
                    findViewById(R.id.chatoneimglayout);
            mainAreaViewHolder.oneImgView = (ImageView) viewHolder.mainAreaLayout.
                    findViewById(R.id.chatoneimg_img);
            mainAreaViewHolder.chatVmgLayout = (LinearLayout) viewHolder.mainAreaLayout.
                    findViewById(R.id.chatvmglayout);

            // Inflated detached (attachToRoot false) so it can be added into chatVmgLayout only
            // when the row shows a voice message, and taken out again by removeAllViews.
            mainAreaViewHolder.vmgLayout = li.inflate(R.layout.chatvmglayout, chatitem_main, false);
            mainAreaViewHolder.vmgBackView = (ImageView) mainAreaViewHolder.vmgLayout.
                    findViewById(R.id.chatvmgbackview);
            mainAreaViewHolder.vmgFrontView = (ImageView) mainAreaViewHolder.vmgLayout.
                    findViewById(R.id.chatvmgfrontview);
            mainAreaViewHolder.vmgTimeView = (TextView) mainAreaViewHolder.vmgLayout.
                    findViewById(R.id.chatvmgtimeview);
            mainAreaViewHolder.vmgErrorView = (ImageView) mainAreaViewHolder.vmgLayout.
                    findViewById(R.id.chatvmgerrorview);

            // Teacher-phone colours and backgrounds are applied once at inflation, so a recycled
            // row keeps them without re-applying.
            if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
                viewHolder.chatTimeText.setTextColor(Color.parseColor("#666666"));
                viewHolder.systemNotifyText.setTextColor(Color.parseColor("#666666"));

                mainAreaViewHolder.vmgBackView.setBackgroundResource(R.drawable.bg_voice_t);
                mainAreaViewHolder.vmgTimeView.setTextSize(11.0f);
                mainAreaViewHolder.chatOneImgLayout.setBackgroundResource(R.drawable.chat_oneimage_border_t);
            }

            // Without this movement method the ClickableSpans in chat text would not respond to
            // taps.
            mainAreaViewHolder.chatContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // The outer tag holds the row holder and the main-area tag holds the main-area holder;
            // chatItemMainAreaLayout and the chatItem_*_Layout methods read the second one back
            // from the main-area view.
            chatitem_main.setTag(viewHolder);
            viewHolder.mainAreaLayout.setTag(mainAreaViewHolder);


        }
        // Only the first row shows the extra top blank, so the list gets a leading gap once
        // instead of between every pair of rows.
        if(position==0){
            viewHolder.blankLayout0.setVisibility(View.VISIBLE);
            viewHolder.blankLayoutTop.setVisibility(View.GONE);
            viewHolder.blankLayoutBottom.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.blankLayout0.setVisibility(View.GONE);
            viewHolder.blankLayoutTop.setVisibility(View.VISIBLE);
            viewHolder.blankLayoutBottom.setVisibility(View.VISIBLE);
        }

        // During the ChatListView's measure pass the row is returned with spacing set but without
        // binding its record, which skips the content layout work while measuring.
        if (parent instanceof ChatListView) {
            ChatListView mChatListView = (ChatListView) parent;
            if (mChatListView.isOnMeasure) {
                return chatitem_main;
            }
        }
        // Binding is delegated to the view controller, which is expected to call back into the
        // layout methods of this adapter for the row.
        ChatMgr.ChatRecordObject object = m_ChatList.get(position);
        ChatMgr.getInstance().getVC().chatItemLayout(object, chatitem_main,
                position);
        // Requests a redraw of the row after binding so the new content is painted.
        chatitem_main.postInvalidate();
        return chatitem_main;
    }

    // //////////////////////////////////////////////////////////////////////

    public boolean onReceive(ChatPDU pChatPDU) {
        if (m_RefreshCheckTimer == null) {
            m_RefreshCheckTimer = new Timer();

            // A no-argument Handler binds to the Looper of the calling thread, so onReceive must
            // first run on a Looper thread and checkRefreshData will then always run there, not on
            // the Timer thread.
            Handler myHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 11 is the message code the timer task sends below; other codes are ignored.
                    if (msg.what == 11) {
                        checkRefreshData();
                    }
                }
            };
            TimerTask timerTask = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 11;
                    myHandler.sendMessage(message);
                }
            };
            // First tick right away, then every 500 ms, so queued PDUs wait at most about half a
            // second before being shown.
            m_RefreshCheckTimer.schedule(timerTask, 0, 500);
        }
        // While auto-scroll is off, the bottom position is re-checked at most once per 1000 ms, so
        // a user who scrolls back to the bottom gets auto-scroll again on the next message.
        if(!m_bNeedAutoScrollToEnd && 1000 < VPUtils.getTickCount64() - m_dwLastNeedAutoScrollToEndTime)
        {
            m_dwLastNeedAutoScrollToEndTime = VPUtils.getTickCount64();

            m_bNeedAutoScrollToEnd = isAtBottom2();
        }

		// On a phone in full-screen mode, player mode or an attendee in meeting mode always
		// scrolls to new messages, whatever the current position.
		if(!VPUtils.isPadDevice() && iMeetingApp.getInstance().isFullScreenMode())
        {
			if(iMeetingApp.getInstance().isWrfPlayerMode())
				m_bNeedAutoScrollToEnd = true;
			else if(iMeetingApp.getInstance().isIMeetingMode() && UserMgr.getInstance().isAttendee())
				m_bNeedAutoScrollToEnd = true;
		}

        m_bNeedRefreshData = true;
        m_ChatPendingList.add(pChatPDU);
        return pChatPDU.isChat();
    }

    public int getChatIndex() {
        return m_dwChatIndex;
    }

    /**
     * Empties both lists, resets the time header state and sets the server minimum serial to 1,
     * then forces a refresh so the list redraws empty at once.
     */
    public void clearItems() {//手机端清空聊天内容
        m_nLastTimeMinutes = 0;
        m_ChatList.clear();
        m_ChatPendingList.clear();
        m_dwSvrChatMinSerialNum = 1;
        m_bNeedRefreshData = true;
        refreshData();
    }

    /**
     * Removes public messages and system notices, deletes their picture names and stops any voice
     * playing for them, then recomputes time headers and returns whether anything was removed.
     * With iChatIndex 0 every public record and every system notice goes; otherwise public records
     * with index from 1 up to iChatIndex - 1 go.
     */
    private boolean clearPublicAll(int iChatIndex) {
        boolean bClear = false;
        ChatPDU m_ChatPDU;

        if (iChatIndex == 0)// 服务器清空聊天
        {
            for (int i = 0; i < m_ChatList.size(); i++) {
                m_ChatPDU = m_ChatList.get(i).m_ChatPDU;
                if (m_ChatPDU.bMessageType == ChatPDU.MSG_TYPE_PUBLIC) {
                    if (iMeetingApp.getInstance().isWrfPlayerMode())
                        ChatMgr.getInstance().deleteChatPicName(m_ChatPDU.getWRFChatID());
                    else
                        ChatMgr.getInstance().deleteChatPicName(m_ChatPDU.getChatIndex());

                    // The index is stepped back after each remove so the element that slid into
                    // slot i is also checked.
                    m_ChatList.remove(i);

                    ChatMgr.getInstance().stopVoiceMsg(m_ChatPDU);

                    i--;
                    bClear = true;
                }
                else if(m_ChatPDU.enumSystemNotifyType != ChatPDU.SystemNotifyType.SystemNotifyNone)
                {
                    m_ChatList.remove(i);
                    i--;
                    bClear = true;
                }
            }
        } else {
            for (int i = 0; i < m_ChatList.size(); i++) {
                m_ChatPDU = m_ChatList.get(i).m_ChatPDU;
                if (m_ChatPDU.bMessageType == ChatPDU.MSG_TYPE_PUBLIC) {
                    // For example iChatIndex 10 removes public records indexed 1 to 9 and keeps
                    // 10; records whose index is 0 or less are never removed here.
                    if (m_ChatPDU.getChatIndex() > 0 && m_ChatPDU.getChatIndex() < iChatIndex) {
                        if (iMeetingApp.getInstance().isWrfPlayerMode())
                            ChatMgr.getInstance().deleteChatPicName(m_ChatPDU.getWRFChatID());
                        else
                            ChatMgr.getInstance().deleteChatPicName(m_ChatPDU.getChatIndex());

                        m_ChatList.remove(i);

                        ChatMgr.getInstance().stopVoiceMsg(m_ChatPDU);

                        i--;
                        bClear = true;
                    }
                }
                else if(m_ChatPDU.enumSystemNotifyType != ChatPDU.SystemNotifyType.SystemNotifyNone)
                {
                    // System notices are only dropped when the new minimum is one past the last
                    // chat index seen, meaning every known public message has been cleared.
                    if( iChatIndex == m_dwChatIndex+1)//当此最新的消息是系统消息时
                    {
                        m_ChatList.remove(i);
                        i--;
                        bClear = true;
                    }
                }

            }
        }
        // Time headers are rebuilt from zero over the survivors: minutes 100, 101 and 104 give
        // headers on 100 (100 from 0) and 104 (3 from 100) but not 101.
        if (bClear) {
            m_nLastTimeMinutes = 0;
            for (int i = 0; i < m_ChatList.size(); i++) {
                ChatMgr.ChatRecordObject chatRecord = m_ChatList.get(i);
                chatRecord.m_bShowTime = false;

                if (Math.abs(m_nLastTimeMinutes
                        - chatRecord.m_ChatPDU.getChatRecordTime2()) >= 3) {
                    chatRecord.m_bShowTime = true;
                    m_nLastTimeMinutes = chatRecord.m_ChatPDU.getChatRecordTime2();
                }
            }

            // An empty list also clears the unread chat tip so it does not point at removed
            // messages.
            if (m_ChatList.size() < 1 && iMeetingApp.getInstance().getIMainActivity() != null )
            {
                clearChatTip();
            }

        }

        // The danmaku view is told about the same clear whether or not this list changed.
        if(iMeetingApp.getInstance().getIMainActivity()!=null &&iMeetingApp.getInstance().getIMainActivity().getTanmuViewController()!=null)
            iMeetingApp.getInstance().getIMainActivity().getTanmuViewController().clearPublicAll(iChatIndex);

        return bClear;
    }

    /**
     * Picks which tab controller shows the chat tip: none in player or assistant mode, the teacher
     * phone or pad controller for the presenter, otherwise the regular tab controller.
     */
    private void clearChatTip(){
        if(iMeetingApp.getInstance().getIMainActivity()==null) return;

        if (iMeetingApp.getInstance().isWrfPlayerMode() || iMeetingApp.getInstance().isAssistantMode())
        {
            // 这些模式下没有聊天提示
        }
        else if(UserMgr.getInstance().isPresenter())
        {
            if(iMeetingApp.getInstance().isTeacherPhoneMode() && iMeetingApp.getInstance().getIMainActivity().getMTabTeacherViewController()!=null){//phone
                iMeetingApp.getInstance().getIMainActivity().getMTabTeacherViewController().clearChatTip();
            }else if(iMeetingApp.getInstance().isTeacherPadMode() && iMeetingApp.getInstance().getIMainActivity().getMTabViewController()!=null){//pad
                iMeetingApp.getInstance().getIMainActivity().getMTabViewController().clearChatTip();
            }
        }
        else
        {
            if(iMeetingApp.getInstance().getIMainActivity().getMTabViewController()!=null)
                iMeetingApp.getInstance().getIMainActivity().getMTabViewController().clearChatTip();
        }
    }

    /**
     * Forces a notify and a scroll to end on an immediate drain, without waiting for the next
     * timer tick.
     */
    public void refreshData() {
        m_bForceRefreshData = true;
        m_bNeedAutoScrollToEnd = true;
        checkRefreshData();
    }

    public void setNeedAutoScrollToEnd(boolean autoScrollToEnd) {
        m_bNeedAutoScrollToEnd = autoScrollToEnd;
    }

    /**
     * Drains m_ChatPendingList in order, applying deletions, clears and new records, then notifies
     * the list once, scrolls if wanted and updates the new-message button and danmaku view. The
     * bottom check at the end runs on every tick, even when nothing was pending.
     */
    private void checkRefreshData() {

        if (m_bNeedRefreshData || m_bForceRefreshData) {

            // Starts as the force flag, so a forced refresh notifies even when the batch changes
            // nothing.
            boolean bForceRefresh = m_bForceRefreshData;
            TanmuViewController tmvc = null;
            if(iMeetingApp.getInstance().getIMainActivity() != null  && 
               iMeetingApp.getInstance().getIMainActivity().getTanmuViewController() != null)
                tmvc = iMeetingApp.getInstance().getIMainActivity().getTanmuViewController();

            // Once a PDU in the batch carries CHATCANDELETE set to its marker value, every later
            // delete PDU in the same batch is skipped; delete PDUs earlier in the batch were
            // already applied, and the flag starts true again on the next drain.
            boolean bCanDelete = true;
            boolean bNewChat = false;
            for (int i = 0; i < m_ChatPendingList.size(); ++i) {
                ChatPDU pChatPDU = m_ChatPendingList.get(i);

                if(pChatPDU.PropMap.containsKey(ChatPDU.CHATCANDELETE)){
                    if(pChatPDU.PropMap.get(ChatPDU.CHATCANDELETE).equals(ChatPDU.CHATCANDELETE_V)){
                        bCanDelete = false;
                    }
                }
                if(pChatPDU.PropMap.containsKey(ChatPDU.GIFTMSG)){
                    if(pChatPDU.PropMap.get(ChatPDU.GIFTMSG).equals(ChatPDU.GIFTMSG_V)){

                    }
                }
                // A delete PDU removes at most one record here and is passed to the danmaku view
                // too; it never becomes a record itself.
                if (ChatPDU.MSG_TYPE_DELETE == pChatPDU.bMessageType) {

                    if(bCanDelete){
                        if (doDeleteOneChatMsg(pChatPDU)) {
                            bForceRefresh = true;
                        }

                        if(tmvc != null)
                            tmvc.doDeleteOneChatMsg(pChatPDU);
                    }
                } else {
                    // Only positive indexes update m_dwChatIndex, so local system notices and PDUs
                    // without an index leave it unchanged.
                    if (pChatPDU.getChatIndex() > 0)
                        m_dwChatIndex = pChatPDU.getChatIndex();

                    // Runs before the PDU is added, so a PDU that both clears and carries a
                    // message still shows its own message afterwards.
                    bForceRefresh |= checkClearPublicChatPDU(pChatPDU);
                    if (pChatPDU.isChat()) {
                        bNewChat = true;
                        // A chat PDU marked deleted is not shown, but the end-of-history marker on
                        // it still adds the welcome notice on first login.
                        if (pChatPDU.isDeleted()) {
                            if (pChatPDU.isEnd() && MeetingMgr.getInstance().isFirstLogin()) {
                                addSystemNotifyMsg(ChatPDU.SystemNotifyType.SystemNotifyWelcome, MeetingMgr.myNickName());
                                bForceRefresh = true;
                            }
                        }
                        else {

                            ChatMgr.ChatRecordObject chatRecord = new ChatMgr.ChatRecordObject();
                            chatRecord.m_ChatPDU = pChatPDU;
                            chatRecord.m_bShowTime = false;

                            // System notices never get a time header and never move the stamp;
                            // with a stamp of 600, a message at 602 gets none, while one at 603
                            // gets a header and sets the stamp to 603.
                            if (Math.abs(m_nLastTimeMinutes
                                    - pChatPDU.getChatRecordTime2()) >= 3 && pChatPDU.enumSystemNotifyType == ChatPDU.SystemNotifyType.SystemNotifyNone) {
                                chatRecord.m_bShowTime = true;
                                m_nLastTimeMinutes = pChatPDU.getChatRecordTime2();
                            }
                            m_ChatList.add(chatRecord);
                            // Picture names are registered under the WRF chat id in player mode
                            // and the chat index otherwise, matching the key used when they are
                            // deleted.
                            for (pelbezo.mtmgr.PDU.ChatInfo chatInfo : chatRecord.m_ChatPDU.ChatList) {
                                if (iMeetingApp.getInstance().isWrfPlayerMode()) {
                                    ChatMgr.getInstance().addChatPicName(chatInfo, true, pChatPDU.getWRFChatID());
                                }else {
                                    ChatMgr.getInstance().addChatPicName(chatInfo, true, pChatPDU.getChatIndex());
                                }
                            }

                            // addSystemNotifyMsg calls onReceive, which appends to
                            // m_ChatPendingList during this loop; since the loop re-reads size
                            // each pass, the welcome notice is handled in this same drain.
                            if (pChatPDU.isEnd() && MeetingMgr.getInstance().isFirstLogin())
                                addSystemNotifyMsg(ChatPDU.SystemNotifyType.SystemNotifyWelcome, MeetingMgr.myNickName());

                            // Only real chat messages are sent to the danmaku view, not local
                            // system notices.
                            if(tmvc != null  && pChatPDU.enumSystemNotifyType == ChatPDU.SystemNotifyType.SystemNotifyNone)
                                tmvc.onReceive(pChatPDU);

                            bForceRefresh = true;
                        }
                    } else {
                        if (pChatPDU.isEnd() && MeetingMgr.getInstance().isFirstLogin()) {
                            addSystemNotifyMsg(ChatPDU.SystemNotifyType.SystemNotifyWelcome, MeetingMgr.myNickName());
                            bForceRefresh = true;
                        }

                    }
                }
            }

            // Safe to clear here because every PDU appended during the loop, including welcome
            // notices, has already been processed.
            m_ChatPendingList.clear();
            if (bForceRefresh || m_bForceRefreshData) {
                notifyDataSetChanged();
                if (m_bNeedAutoScrollToEnd) {
                    // Depends on setListView having been called; a missing list view makes this
                    // call fail.
                    m_ChatListView.scrollToEnd();
                }

                // bNewChat tells the chat controller whether this batch held chat messages when it
                // decides on the new-message button.
                if (iMeetingApp.getInstance().getIMainActivity() != null && iMeetingApp.getInstance().getIMainActivity().getChatViewController() != null)
                    iMeetingApp.getInstance().getIMainActivity().getChatViewController().checkNeedHideNewMsgBtnView(bNewChat);
            }

            // Both flags are cleared after the batch, so a PDU queued later sets
            // m_bNeedRefreshData again for the next tick.
            m_bNeedRefreshData = false;
            m_bForceRefreshData = false;
            if (m_ChatList.size() < 1 && iMeetingApp.getInstance().getIMainActivity() != null )
            {
                clearChatTip();
            }

            // The danmaku view is refreshed only when the list changed, so its positions follow
            // the new list height.
            if(tmvc != null && bForceRefresh)
                tmvc.refreshData();//更新高度更新弹幕位置
        }

        // 已在底部且距上次滚动到底部超过500ms，不再自动滚动到底部
        if (isAtBottom2() && VPUtils.getTickCount64() - m_ChatListView.getLastScrollToEndTime() > 500) {
            // onReceive sets the flag back to true once the list is seen at the bottom again, at
            // most once per second.
            m_bNeedAutoScrollToEnd = false;
        }
    }

    /**
     * Reports not at bottom while no list view is set, which also keeps onReceive from turning
     * auto-scroll on in that case.
     */
    private boolean isAtBottom2() {
        if(m_ChatListView != null) {
            return m_ChatListView.isAtBottom();
        }else{
            return false;
        }
    }

    /**
     * Counts a pending auto-scroll as being at the bottom, since the next drain will scroll there
     * anyway.
     */
    public boolean isAtBottom() {
        return isAtBottom2() || m_bNeedAutoScrollToEnd;
    }

    /**
     * Handles a PDU's clear flag or its CHATMINSERIALNUM property and returns whether the list
     * changed. A clear flag removes all public messages and notices and sets the minimum serial to
     * m_dwChatIndex + 1. A serial value above the stored one, say 8 over 5, removes public indexes
     * 1 to 7; the stored value then always becomes the received one, even when lower.
     */
    private boolean checkClearPublicChatPDU(ChatPDU pChatPDU) {
        if (pChatPDU.isClearFlag()) {
            clearPublicAll(0);
            m_dwSvrChatMinSerialNum = m_dwChatIndex + 1;
            if (iMeetingApp.getInstance().getIMainActivity() != null && iMeetingApp.getInstance().getIMainActivity().getChatViewController() != null)
                iMeetingApp.getInstance().getIMainActivity().getChatViewController().scrollBottom();

            return true;
        } else {
            String value = pChatPDU.PropMap
                    .get(ChatPDU.CHATMINSERIALNUM);

            if (!(value == null || value.isEmpty())) {
                // A non-numeric value throws NumberFormatException out of the drain, so the server
                // must send a plain integer.
                int iChatMinSerialNum = Integer.parseInt(value);
                boolean bCleared = false;
                if (m_dwSvrChatMinSerialNum < iChatMinSerialNum) {
                    bCleared = clearPublicAll(iChatMinSerialNum);
                }
                m_dwSvrChatMinSerialNum = iChatMinSerialNum;

                return bCleared;
            }
        }
        return false;
    }
    /**
     * Predicate used by doDeleteOneChatMsg to pick the record a delete PDU refers to.
     */
    private interface Action {
        public boolean Run(ChatMgr.ChatRecordObject object);
    }

    /**
     * Chooses a matcher by what the delete PDU carries: a non-zero WRF chat id first, then a
     * non-zero chat index, else sender web id plus raw time for non-public messages. It removes
     * only the newest match and returns whether one was found.
     */
    private boolean doDeleteOneChatMsg(ChatPDU pChatPDU) {
        boolean bFind = false;
        final int nChatIndex = pChatPDU.getChatIndex();
        final int nWRFChatID = pChatPDU.getWRFChatID();

        Action action;

        if (nWRFChatID != 0) {
            action = new Action() {
                @Override
                public boolean Run(ChatMgr.ChatRecordObject object) {
                    return object.m_ChatPDU.getWRFChatID() == nWRFChatID;
                }
            };
        } else if (nChatIndex != 0) {
            action = new Action() {
                @Override
                public boolean Run(ChatMgr.ChatRecordObject object) {

                    // By chat index, a public message always matches, and a private one matches
                    // only when ChatMgr is in new private chat mode.
                    return (ChatPDU.MSG_TYPE_PUBLIC == object.m_ChatPDU.bMessageType ||
                            ChatMgr.getInstance().isNewPrivateChat()
                    ) && (
                            object.m_ChatPDU.getChatIndex() == nChatIndex)
                            ;
                }
            };
        } else {
            final long ullSenderWebID = pChatPDU.getSenderWebID();
            final String strTime = pChatPDU.PropMap
                    .get(ChatPDU.TIME);
            // 按发送时间和发送者匹配非公聊消息
            action = new Action() {

                @Override
                public boolean Run(ChatMgr.ChatRecordObject object) {

                    // The sender and time branch only targets private messages, because public
                    // ones are matched by index instead.
                    return ChatPDU.MSG_TYPE_PUBLIC != object.m_ChatPDU.bMessageType &&
                            (object.m_ChatPDU.getChatRecordTimeRaw()
                                    .equals(strTime))
                            && object.m_ChatPDU.getSenderWebID() == ullSenderWebID;
                }
            };
        }

        // Scanning from the end finds the newest match first, and the break means duplicates
        // further up stay in the list.
        for (int i = m_ChatList.size() - 1; i >= 0; i--) {
            ChatMgr.ChatRecordObject object = m_ChatList.get(i);
            if (action.Run(object)) {
                bFind = true;
                if (iMeetingApp.getInstance().isWrfPlayerMode()) {
                    // The picture name is removed under the delete PDU's own ids, which for the
                    // WRF and index branches equal the matched record's.
                    ChatMgr.getInstance().deleteChatPicName(pChatPDU.getWRFChatID());

                } else {
                    ChatMgr.getInstance().deleteChatPicName(pChatPDU.getChatIndex());
                }
                m_ChatList.remove(i);

                ChatMgr.getInstance().stopVoiceMsg(object.m_ChatPDU);// 如果语音正在播放，终止播放
                break;
            }
        }

        // Same rebuild as in clearPublicAll, but here system notices are skipped so they neither
        // get a header nor move the stamp.
        if (bFind) {
            m_nLastTimeMinutes = 0;
            for (int i = 0; i < m_ChatList.size(); i++) {
                ChatMgr.ChatRecordObject chatRecord = m_ChatList.get(i);
                chatRecord.m_bShowTime = false;

                if (Math.abs(m_nLastTimeMinutes
                        - chatRecord.m_ChatPDU.getChatRecordTime2()) >= 3
                        &&(chatRecord.m_ChatPDU.enumSystemNotifyType == ChatPDU.SystemNotifyType.SystemNotifyNone)) {
                    chatRecord.m_bShowTime = true;
                    m_nLastTimeMinutes = chatRecord.m_ChatPDU.getChatRecordTime2();
                }
            }
        }

        return bFind;
    }

    /**
     * Builds a local notice PDU with one content entry, the server time formatted as HH:mm:ss plus
     * a trailing space, message type 0 and the user as both source and target. It then queues it
     * through onReceive, so it is shown at the next drain like any received PDU.
     */
    private void addSystemNotifyMsg(ChatPDU.SystemNotifyType SystemNotifyType, String m_content) {

        ChatPDU ChatPDUData = new ChatPDU();
        ChatInfo ChatInfoData = new ChatInfo();
        ChatInfoData.m_content = m_content;
        ChatPDUData.ChatList.add(ChatInfoData);
        SimpleDateFormat sTime;
        sTime = new SimpleDateFormat("HH:mm:ss");
        String strTime = sTime.format(MeetingMgr.getInstance().getServerTime()) + " ";
        ChatPDUData.PropMap.put(ChatPDU.TIME, strTime);
        ChatPDUData.bMessageType = 0;
        ChatPDUData.ReqSourceUserID = MeetingMgr.myUserID();
        ChatPDUData.ReqTargetUserID = MeetingMgr.myUserID();
        ChatPDUData.enumSystemNotifyType = SystemNotifyType;
        onReceive(ChatPDUData);
    }

    /**
     * Operation types 3 and 4 add a deny-chat or deny-cancelled notice; the name is "你" when the
     * target is the user, else the target's nickname. The forced refresh shows it on the next
     * tick, and other types only force a refresh.
     */
    public void onNotifyMeetingActionPDU(NotifyMeetingActionPDU msgdata) {
        if (msgdata.m_wOptType == 3) {
            String nick = "你";
            if (msgdata.m_dwDstUserID != MeetingMgr.myUserID()) {
                nick = msgdata.m_strDstNickName;
            }
            addSystemNotifyMsg(ChatPDU.SystemNotifyType.SystemNotifyDenyChat,nick);
        }else if(msgdata.m_wOptType == 4)
        {
            String nick = "你";
            if (msgdata.m_dwDstUserID != MeetingMgr.myUserID()) {
                nick = msgdata.m_strDstNickName;
            }
            addSystemNotifyMsg(ChatPDU.SystemNotifyType.SystemNotifyDenyChatCancel,nick);
        }
        m_bForceRefreshData = true;
    }

    /**
     * Styles the row's main area from the sender's role, from whether the sender is the user, and
     * from showType. It then shows exactly one of the text, single image or voice sub-layouts. It
     * runs after the matching chatItem_*_Layout call, since showType must already be set.
     */
    public void chatItemMainAreaLayout(ChatMgr.ChatRecordObject object, View itemView, int position){

        ChatPDU pChatPDU = object.m_ChatPDU;

        ChatMainAreaViewHolder viewHolder = (ChatMainAreaViewHolder) itemView.getTag();

        RelativeLayout chatContentLayout = viewHolder.chatContentLayout;

        ImageView headerImgView = viewHolder.headerImgView;
        TextView roleTextView = viewHolder.roleTextView;
        TextView nameTextView = viewHolder.nameTextView;
        TextView chatContentTextView = viewHolder.chatContentTextView;
        RelativeLayout chatOneImgLayout = viewHolder.chatOneImgLayout;
        LinearLayout chatVmgLayout = viewHolder.chatVmgLayout;

        String strSenderName = pChatPDU.getSenderName();
        String strSenderRole = pChatPDU.getSenderRoleName();

        // Defaults for a student message on the left, replaced below for gifts, role holders and
        // the user's own messages.
        int leftBgImgID = R.drawable.img_message_student_bg;//气泡背景图
        int headImgID = R.drawable.img_message_student;//头像图
        int nameColor = Color.rgb(0x99, 0x99, 0x99);// 昵称颜色

        if(iMeetingApp.getInstance().isTeacherPhoneMode())
        {
            nameColor = Color.rgb(0x66, 0x66, 0x66);
        }

        boolean isRightPos = false;// 是否在右边
        boolean isHasRole = false;// 是否带角色
        // A gift notice keeps the student bubble but uses the system-message header image,
        // whatever the sender's role.
        if (viewHolder.showType == ItemMainAreaType.IMAT_Gift ) {// 系统消息
            if(iMeetingApp.getInstance().isTeacherPhoneMode())
                leftBgImgID = R.drawable.img_message_student_bg_t;
            else
                leftBgImgID = R.drawable.img_message_student_bg;
            headImgID = R.drawable.img_message_xtxx;
        }
        else if (!strSenderRole.isEmpty()) {
            if(iMeetingApp.getInstance().isTeacherPhoneMode())
                leftBgImgID = R.drawable.img_message_teacher_bg_t;// 左气泡背景图
            else
                leftBgImgID = R.drawable.img_message_teacher_bg;// 左气泡背景图

            // In player mode the role tag stays hidden even though the teacher bubble is used.
            isHasRole = !iMeetingApp.getInstance().isWrfPlayerMode();// 回放模式不显示角色
            if (strSenderRole.equals("主讲"))
                headImgID = R.drawable.img_message_teacher;
            else if (strSenderRole.equals("助教"))
                headImgID = R.drawable.img_message_zj;
            else if (strSenderRole.equals("答疑"))
                headImgID = R.drawable.img_message_dy;

        } else {
            if(iMeetingApp.getInstance().isTeacherPhoneMode())
                leftBgImgID = R.drawable.img_message_student_bg_t;
            else
                leftBgImgID = R.drawable.img_message_student_bg;
            headImgID = R.drawable.img_message_student;
            // A message counts as the user's own only when web ids match and the user's web id is
            // non-zero, so two zero ids never match.
            if (pChatPDU.getSenderWebID() == MeetingMgr.myWebUserID() && MeetingMgr.myWebUserID() != 0) {
                isRightPos = true;
                if (isRightPos) {
                    if(iMeetingApp.getInstance().isTeacherPhoneMode()) {
                        leftBgImgID = R.drawable.img_message_teacher_bg_t;// 自己消息的气泡背景图
                        nameColor = Color.rgb(0x66, 0x66, 0x66);
                    }
                    else {
                        leftBgImgID = R.drawable.img_message_me_bg;// 自己消息的气泡背景图
                        nameColor = Color.rgb(0x99, 0x99, 0x99);
                    }
                }
            }
        }

        chatContentLayout.setBackgroundResource(leftBgImgID);
        headerImgView.setImageResource(headImgID);

        // With a role tag shown the name sits right after it; without one the name gets a 5 dip
        // left margin to keep it off the header image.
        if (isHasRole) {
            roleTextView.setText("【" + strSenderRole + "】");// 格式化角色名
            roleTextView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) nameTextView.getLayoutParams();
            mlp.leftMargin = 0;
            nameTextView.setLayoutParams(mlp);
        } else {
            roleTextView.setVisibility(View.GONE);
            LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) nameTextView.getLayoutParams();
            mlp.leftMargin = (int) VPUtils.dip2px(5);
            nameTextView.setLayoutParams(mlp);
        }


        if (viewHolder.showType == ItemMainAreaType.IMAT_Gift) {
            nameTextView.setTextColor(nameColor);
            if (iMeetingApp.getInstance().isWrfPlayerMode())
                nameTextView.setText(object.m_strNameText+"系统消息");
            else
                nameTextView.setText("系统消息");

        } else {
            nameTextView.setTextColor(nameColor);
            nameTextView.setText(object.m_strNameText);
        }

        // Any text content switches the row to normal chat, so for a row with text the image or
        // voice type set earlier is overridden.
        if (object.m_ssContent.length() != 0)
        {
            viewHolder.showType = ItemMainAreaType.IMAT_NormalChat;
            chatContentTextView.setText(object.m_ssContent);
        }

        // Everything is hidden first and the voice container emptied, because recycled rows still
        // carry the previous message's views.
        chatContentLayout.setVisibility(View.GONE);
        chatContentTextView.setVisibility(View.GONE);
        chatOneImgLayout.setVisibility(View.GONE);
        chatVmgLayout.removeAllViews();
        chatVmgLayout.setVisibility(View.GONE);

        if (viewHolder.showType == ItemMainAreaType.IMAT_NormalChat) {
            chatContentLayout.setVisibility(View.VISIBLE);
            chatContentTextView.setVisibility(View.VISIBLE);

            // Lines that start or end with an image get 12 dip padding instead of 9 so the image
            // does not touch the bubble edge.
            int paddingTop = (int) (object.m_bFirstLineIsImg ? VPUtils.dip2px(12) : VPUtils.dip2px(9));
            int paddingBottom = (int) (object.m_bLastLineIsImg ? VPUtils.dip2px(12) : VPUtils.dip2px(9));

            chatContentLayout.setPadding(chatContentLayout.getPaddingLeft(), paddingTop,
                    chatContentLayout.getPaddingRight(), paddingBottom);
        } else if (viewHolder.showType == ItemMainAreaType.IMAT_Voice) {
            chatContentLayout.setVisibility(View.GONE);
            chatVmgLayout.removeAllViews();
            // The holder's single voice view is moved into the container; the earlier
            // removeAllViews keeps it from being added twice.
            chatVmgLayout.addView(viewHolder.vmgLayout);
            chatVmgLayout.setVisibility(View.VISIBLE);
        } else if (viewHolder.showType == ItemMainAreaType.IMAT_OneImg) {
            chatOneImgLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Marks the row as a single image and shows the bitmap with 4 dip rounded corners; a tap on
     * the image runs the given span's click, if any. dwbImg must be a BitmapDrawable or the cast
     * throws ClassCastException.
     */
    public void chatItem_OneImg_Layout(Drawable dwbImg, final ClickableSpan m_clspan,View itemView, int position){
        ChatMainAreaViewHolder viewHolder = (ChatMainAreaViewHolder) itemView.getTag();
        viewHolder.showType = ItemMainAreaType.IMAT_OneImg;
        Bitmap originalImg = ((BitmapDrawable)dwbImg).getBitmap();

        // The rounded drawable takes its resources from BaseActivity.s_pFirstActivity, so that
        // activity must exist when rows are bound.
        RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(BaseActivity.s_pFirstActivity.getResources(), originalImg);
        rbd.setCornerRadius(VPUtils.dip2px((float) 4.0));
        viewHolder.oneImgView.setImageDrawable(rbd);
        viewHolder.oneImgView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(m_clspan != null)
                    m_clspan.onClick(v);
            }
        });
    }

    /**
     * Marks the row as voice, sizes the bubble by duration and picks the state: redownload after a
     * failed download, unavailable in player mode, downloading, or playable. The error icon
     * replaces the duration text for the first two states.
     */
    public void chatItem_Vmg_Layout(String m_vmgName, int m_vmgTime, final View itemView, final int iPosition) {
        boolean needHandle = true;
        ChatMainAreaViewHolder viewHolder = (ChatMainAreaViewHolder) itemView.getTag();
        viewHolder.showType = ItemMainAreaType.IMAT_Voice;
        int vmgTime = m_vmgTime;
        LinearLayout chatVmgLayout = viewHolder.chatVmgLayout;

        ImageView vmgBackView = viewHolder.vmgBackView;
        ImageView vmgFrontView = viewHolder.vmgFrontView;
        TextView vmgTimeView = viewHolder.vmgTimeView;
        ImageView vmgErrorView = viewHolder.vmgErrorView;
        // Width in pixels grows 100 per minute, computed in integers: 30 s gives 100 + 3000 / 60 =
        // 150, 90 s gives 250, with no upper limit.
        int vmgTimeWidth = (int) (100 + 100 * vmgTime / 60);
        ViewGroup.LayoutParams vmsBackViewSize = vmgBackView.getLayoutParams();
        vmsBackViewSize.width = vmgTimeWidth;
        vmgBackView.setLayoutParams(vmsBackViewSize);
        vmgTimeView.setText(String.format("%d\"", vmgTime));
        // Drops the first and last character of m_vmgName, so the name must be at least 2
        // characters long.
        final String strFileName = m_vmgName.substring(1, m_vmgName.length() - 1);
        final String fullName = ChatMgr.getVmgDir() + strFileName;
        String strPlayFileName = fullName;

        // Player mode looks for the file in the player's own voice folder, while downloads and the
        // failed-download check use the chat name only.
        if (iMeetingApp.getInstance().isWrfPlayerMode())
            strPlayFileName = WrfPlayerCtrlMgr.getVmgDir() + strFileName;
        File file = new File(strPlayFileName);
        if (!file.exists()) {
            // A file whose earlier download failed gets a tap handler that retries the download
            // for this row position.
            if (!iMeetingApp.getInstance().isWrfPlayerMode() && ChatMgr.getInstance().checkExistsDownloadFailedVmgs(strFileName)) {
                vmgBackView.setClickable(true);
                if(iMeetingApp.getInstance().isTeacherPhoneMode())
                    vmgFrontView.setBackgroundResource(R.drawable.img_voice03_t);
                else
                    vmgFrontView.setBackgroundResource(R.drawable.img_voice03);
                ChatViewController.redownloadVmgOnClick redownload = new ChatViewController.redownloadVmgOnClick();
                redownload.strFileName = strFileName;
                redownload.iPosition = iPosition;
                vmgBackView.setOnClickListener(redownload);
                needHandle = true;
            } else if (iMeetingApp.getInstance().isWrfPlayerMode()) {

                vmgBackView.setClickable(false);
                vmgFrontView.setBackgroundResource(R.drawable.img_voice03);
                needHandle = true;
            } else {
                vmgBackView.setClickable(false);

                vmgFrontView.setBackgroundResource(R.anim.vp_voice_msg_downloading);
                WebDAVServerMgr.getInstance().getChatVmgFromNet(strFileName, iPosition, false);
                AnimationDrawable animationBar =
                        (AnimationDrawable) vmgFrontView.getBackground();
                animationBar.start();
                needHandle = false;
            }
        } else {
            // Only the file named as currently playing shows the playing animation, so a recycled
            // row does not keep animating another message.
            if (ChatViewController.m_bPlayingVmg && ChatViewController.m_PlayingVmgName.compareTo(strFileName) == 0) {
                if (iMeetingApp.getInstance().isTeacherPhoneMode())
                    vmgFrontView.setBackgroundResource(R.anim.vp_voice_msg_playing_t);
                else
                    vmgFrontView.setBackgroundResource(R.anim.vp_voice_msg_playing);
                AnimationDrawable sendAnimationBar =
                        (AnimationDrawable) vmgFrontView.getBackground();
                sendAnimationBar.start();
            } else {
                if (iMeetingApp.getInstance().isTeacherPhoneMode())
                    vmgFrontView.setBackgroundResource(R.drawable.img_voice03_t);
                else
                    vmgFrontView.setBackgroundResource(R.drawable.img_voice03);
            }

            vmgBackView.setClickable(true);

            ChatViewController.chatVmgOnClick playVmg = new ChatViewController.chatVmgOnClick();
            playVmg.strFileName = strFileName;// 语音文件名

            vmgBackView.setOnClickListener(playVmg);

            // When the player is stopped, playback from the list is disabled and the static icon
            // is shown, overriding the states set above.
            if (iMeetingApp.getInstance().isWrfPlayerMode()
                    && WrfPlayerCtrlMgr.getInstance().isStop()) {
                if(iMeetingApp.getInstance().isTeacherPhoneMode())
                    vmgFrontView.setBackgroundResource(R.drawable.img_voice03_t);
                else
                    vmgFrontView.setBackgroundResource(R.drawable.img_voice03);
                vmgBackView.setClickable(false);
            }
            needHandle = false;
        }

        if (needHandle) {
            vmgErrorView.setVisibility(View.VISIBLE);
            vmgTimeView.setVisibility(View.GONE);

        } else {
            vmgErrorView.setVisibility(View.GONE);
            vmgTimeView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Marks the row as a gift and appends the content to ssb. When the gift's image is loaded, an
     * ImageSpan draws it over the appended text. Otherwise the text is coloured orange, or with
     * the colour from the CONCOLOR property after VPUtils.convertColor.
     */
    public void chatItem_Gift_Layout(ChatInfo m_info, SpannableStringBuilder ssb,View itemView, int position){
        ChatMainAreaViewHolder viewHolder = (ChatMainAreaViewHolder) itemView.getTag();
        viewHolder.showType = ItemMainAreaType.IMAT_Gift;

        String content = m_info.m_content;
        String giftguid = m_info.PropMap.get(ChatPDU.CONGIFT_GUID);

        ssb.append(content);
        int iColor = Color.rgb(255, 106, 0);
        if (m_info.PropMap.containsKey(ChatPDU.CONCOLOR))
        {
            // The colour property must be a decimal integer or parseInt throws
            // NumberFormatException.
            iColor = Integer.parseInt(m_info.PropMap.get(ChatPDU.CONCOLOR));
            iColor = VPUtils.convertColor(iColor);
        }
        if (giftguid != null && !giftguid.isEmpty()) {
            GiftImageData _gifdata = GiftMgr.getInstance().getOneGiftImgData(giftguid);
            if (_gifdata != null && _gifdata.m_bLoad) {
                Drawable dwb = _gifdata.getGiftImg(40);

                if (dwb != null) {
                    //设置图片、并指定范围（一定要设置，不然文本框中不能显示图片）
                    int ival = (int) VPUtils.dip2px(20);
                    // Bounds must be set for the drawable to appear inside text; 20 dip square
                    // here.
                    dwb.setBounds(0, 0, ival, ival);

                    ImageSpan imgspan = new ImageSpan(dwb, content, DynamicDrawableSpan.ALIGN_BOTTOM);
                    //设置图片底部对齐，用礼物图片替换礼物文字
                    ssb.setSpan(imgspan, ssb.length() - content.length(), ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else
                    ssb.setSpan(new ForegroundColorSpan(iColor), ssb.length() - m_info.m_content.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else
                ssb.setSpan(new ForegroundColorSpan(iColor), ssb.length() - m_info.m_content.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else
            ssb.setSpan(new ForegroundColorSpan(iColor), ssb.length() - m_info.m_content.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The user's own messages take priority, then public ones, then the default. Own gives
     * rgb(250, 137, 67) in both modes, and public gives that orange on a teacher phone and white
     * elsewhere. Neither gives white on a teacher phone and dark grey 0x333333 elsewhere.
     */
    public int getColorForChat(boolean isPublic, boolean isMine) {
        int textColor ;

        if(iMeetingApp.getInstance().isTeacherPhoneMode())
            textColor = Color.rgb(255, 255, 255);
        else
            textColor = Color.rgb(0x33, 0x33,0x33);

        if(isMine){
            if(iMeetingApp.getInstance().isTeacherPhoneMode())
                textColor = Color.rgb(250, 137, 67);
            else
                textColor = Color.rgb(250, 137, 67);
        }
        else if(isPublic){
            if(iMeetingApp.getInstance().isTeacherPhoneMode())
                textColor = Color.rgb(250, 137, 67);
            else
                textColor = Color.rgb(255,255,255);
        }
        return textColor;
    }
}
