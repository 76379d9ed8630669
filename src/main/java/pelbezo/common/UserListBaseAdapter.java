/*
 * Binds meeting participants to list rows and animates the microphone icon of whoever is talking.
 * Subclasses supply getCount and getItem, and getItem must return each user's integer ID. getView
 * fills a row from UserMgr, UserStatusMgr and UserRosterMgr and caches the row's widgets in a
 * UserListItemView tag. An adapter-wide timer ticks every 400 ms, asks the AV engine for the
 * current speakers and sets the flash flag on matching visible rows. Each row's own 100 ms timer
 * reads that flag and either cycles four voice frames or redraws the static icon. m_OwnerListView
 * must be set before the adapter timer or the row lookup can do anything.
 */
package pelbezo.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import pelbezo.av.AVEngine;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserRosterMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;

public abstract class UserListBaseAdapter extends BaseAdapter {
    /**
     * getView inflates rows with this context; nothing in this class assigns it.
     */
    protected Context m_context = null;

    /**
     * The list this adapter feeds; onTimer and getlistItemByUserID walk its visible children, and
     * both do nothing while it is null.
     */
    public ListView    m_OwnerListView


            = null;


    /**
     * Adapter-wide speaker poll; m_timerHandler moves each tick from the Timer thread to the
     * thread that called startTimer.
     */
    private Timer           m_timer = null;
    private TimerTask       m_timerTask = null;
    private Handler         m_timerHandler = null;

    /**
     * Any running timer is cancelled before a new one is made, so repeated calls leave one 400 ms
     * schedule, first tick after 400 ms. The no-argument Handler binds to the calling thread's
     * Looper, so call this from a thread that has one; onTimer touches views, so that is normally
     * the UI thread.
     */
    public void startTimer(){
        if(m_timer != null){
            m_timer.cancel();
            m_timer = null;
        }
        if(m_timer == null) {
            m_timer = new Timer();
        }

        m_timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Code 1000 marks a tick; the task posts it, and only this code reaches onTimer.
                if (msg.what == 1000){
                    onTimer(msg.what);
                }
            }
        };

        // A new task is created on each call, since a cancelled task cannot be scheduled again.
        m_timerTask = null;
        if(m_timerTask == null) {
            m_timerTask = new TimerTask() {
                @Override
                public void run() {
                    //需要做的事:发送消息
                    Message message = new Message();
                    message.what = 1000;
                    m_timerHandler.sendMessage(message);
                }
            };
        }

        if(m_timer != null && m_timerTask != null){
            m_timer.schedule(m_timerTask, 400, 400);
        }
    }


    /**
     * Cancelling the timer discards its task as well, so startTimer must be called again to
     * resume; row timers are separate and keep running.
     */
    public void stopTimer(){
        if(m_timer != null){
            m_timer.cancel();
            m_timer = null;
        }
    }

    /**
     * Runs on the handler's thread each tick and only sets flags; the rows' own timers do the
     * drawing.
     */
    private void onTimer(int code){
        if(m_OwnerListView == null){
            return;
        }
        AVEngine av = MeetingMgr.getInstance().m_avEngine;

        // GetSpeakerUsers fills this array and returns how many entries are valid; the array has
        // only ten slots.
        int[] dwCameraIDs = new int[10];
        int dwCameraCount = av.GetSpeakerUsers(dwCameraIDs);

        //控制自己的麦克风
        boolean mine_needs_flash = false;
        // The local user's row flashes from local capture state instead of the speaker list.
        // Recent mic use, a granted permission and an enabled audio state for 0 must all hold.
        if(pelbezo.imeeting.AudioMgr.getInstance().isRecentlyMICUsing() && pelbezo.common.PermissionUtil.getMicPermissionResult() && pelbezo.imeeting.UserMgr.getInstance().getAudioState(0) == UserMgr.UserMediaState.STATE_ENABLED) {
            mine_needs_flash = true;
        }

        int head = m_OwnerListView.getFirstVisiblePosition();
        int end = m_OwnerListView.getLastVisiblePosition();
        // Child indices are relative to the first visible row: with positions 5 to 9 on screen,
        // children 0 to 4 are visited.
        for(int ii = 0;ii <= (end - head) ; ii++){
            View v = m_OwnerListView.getChildAt(ii);
            if(v == null) {
                continue;
            }
            UserListItemView item = (UserListItemView)v.getTag();
            // Each visible row is cleared first, so a user who stopped speaking stops flashing on
            // the next tick.
            item.m_bMICNeedsFlash = false;
            // The own row is settled here and skips the speaker list only when it should flash;
            // otherwise it falls through and can still match as a speaker.
            if(item.m_dwUserID == pelbezo.imeeting.MeetingMgr.myUserID() && mine_needs_flash){
                item.m_bMICNeedsFlash = true;
                continue;
            }

            if(dwCameraCount > 0) {
                for (int kk = 0; kk < dwCameraCount; kk++){
                    // Another user flashes only when listed as a speaker and their audio state is
                    // enabled; break stops at the first match.
                    if(dwCameraIDs[kk] == item.m_dwUserID && pelbezo.imeeting.UserMgr.getInstance().getAudioState(item.m_dwUserID) == UserMgr.UserMediaState.STATE_ENABLED){
                        item.m_bMICNeedsFlash = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns null when no list view is attached or the user's row is not visible.
     */
    public UserListItemView getlistItemByUserID(int dwUserID){
        if(m_OwnerListView == null)
        {
            return null;
        }

        int head = m_OwnerListView.getFirstVisiblePosition();
        int end = m_OwnerListView.getLastVisiblePosition();
        // This is the same visible-child walk as onTimer; rows without a holder tag are passed
        // over.
        for (int ii = 0; ii <= (end - head); ii++)
        {
            View v = m_OwnerListView.getChildAt(ii);
            if (v == null)
            {
                continue;
            }
            UserListItemView item = (UserListItemView)v.getTag();
            if (item != null && item.m_dwUserID == dwUserID)
            {
                return item;
            }
        }

        return null;
    }

    /**
     * Per-row holder stored as the row view's tag. The adapter timer writes m_bMICNeedsFlash, and
     * the row's own timer reads it to animate item_mic_btn.
     */
    public final class UserListItemView {
        public int                                m_dwUserID = 0;
        /**
         * Adapter position of the bound row, -1 until getView binds it; onTimer passes it back to
         * getView.
         */
        public int                                m_nPosition = -1;
        public boolean                            m_bMICNeedsFlash = false;
        /**
         * True once getView has drawn the static mic icon. onTimer clears it while flashing, so
         * the first non-flash tick redraws the row once.
         */
        public boolean                            m_bMIC_StaticPIC = false;

        /**
         * Kept so onTimer can call getView with the same position, view and parent to redraw this
         * row.
         */
        public UserListBaseAdapter                m_adapter = null;
        public View                               m_convertView = null;
        public ViewGroup                          m_parentView = null;

        public TextView                           item_username_text;
        public TextView                           item_userclsscl_text;
        public ImageView                          item_camera_btn;
        public ImageView                          item_mic_btn;
        public LinearLayout                       item_firstline_blank;

        /**
         * Row flash timer, independent of the adapter's. Its ticks also go through a Handler on
         * the thread that called startTimer, which for rows is the thread running getView.
         */
        private Timer                       m_flashTimer = null;
        private TimerTask                   m_timerTask = null;
        private Handler                     m_timerHandler = null;
        private int                         m_nTimerCounter = 0;

        /**
         * Cancels any previous timer and starts a 100 ms tick. getView calls this on each bind of
         * an active mic, so every redraw restarts the schedule.
         */
        public void startTimer(){
            if(m_flashTimer != null){
                m_flashTimer.cancel();
                m_flashTimer = null;
            }
            if(m_flashTimer == null) {
                m_flashTimer = new Timer();
            }

            m_timerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1000){
                        onTimer(msg.what);
                    }
                }
            };
            m_timerTask = new TimerTask() {
                @Override
                public void run() {

                    //需要做的事:发送消息
                    Message message = new Message();
                    message.what = 1000;
                    m_timerHandler.sendMessage(message);
                }
            };
            if(m_flashTimer != null && m_timerTask != null){
                m_flashTimer.schedule(m_timerTask, 100, 100);
            }

        }

        public void stopTimer(){
            if(m_flashTimer != null){
                m_flashTimer.cancel();
                m_flashTimer = null;
            }
        }

        private void onTimer(int code){
            // The counter rises on every tick whatever the flag, and four ticks make one 400 ms
            // animation cycle.
            ++m_nTimerCounter;
            // A row off the window (its list closed or the row dropped) stops its timer; binding
            // it again starts a new one.
            if(!m_convertView.isAttachedToWindow()){
                stopTimer();
                return;
            }
            if(item_mic_btn == null){
                return;
            }

            if(m_bMICNeedsFlash) {
                m_bMIC_StaticPIC = false;
                int resid = 0;
                // The frame is the counter modulo 4: at counter 6, 6 % 4 = 2 selects voice03.
                if (m_nTimerCounter % 4 == 0) {
                    resid = R.drawable.icon_user_voice01;
                } else if(m_nTimerCounter % 4 == 1){
                    resid = R.drawable.icon_user_voice02;
                } else if(m_nTimerCounter % 4 == 2){
                    resid = R.drawable.icon_user_voice03;
                } else if(m_nTimerCounter % 4 == 3){
                    resid = R.drawable.icon_user_voice04;
                }
                item_mic_btn.setImageResource(resid);
            } else {
                // A flash has just ended, so getView redraws the static icon and sets
                // m_bMIC_StaticPIC back to true. Later ticks skip this until flashing resumes.
                if(m_bMIC_StaticPIC == false){
                    m_adapter.getView(m_nPosition, m_convertView, m_parentView);
                }
            }
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int m_nPosition, View m_convertView, ViewGroup m_parentView){
        UserListItemView lv_item = null;
        if(m_convertView == null){
            lv_item = new UserListItemView();
            lv_item.m_adapter = this;
            m_convertView = View.inflate(m_context, R.layout.user_listitem,null);

            //item布局中的实例
            lv_item.item_username_text = (TextView)m_convertView.findViewById(R.id.userlist_item_username);
            lv_item.item_userclsscl_text = (TextView)m_convertView.findViewById(R.id.userlist_item_class_school);
            lv_item.item_camera_btn = (ImageView)m_convertView.findViewById(R.id.userlist_item_camera_btn);
            lv_item.item_mic_btn = (ImageView)m_convertView.findViewById(R.id.userlist_item_mic_btn);
            lv_item.item_firstline_blank = (LinearLayout)m_convertView.findViewById(R.id.userlist_item_firstline_blank);

            // The tag links the view to its holder; onTimer and getlistItemByUserID read it back.
            m_convertView.setTag(lv_item);
        } else {
            lv_item = (UserListItemView)m_convertView.getTag();
        }

        // Only the first row shows the top spacer.
        if(m_nPosition == 0){
            lv_item.item_firstline_blank.setVisibility(View.VISIBLE);
        } else {
            lv_item.item_firstline_blank.setVisibility(View.GONE);
        }



        // getItem must return an Integer user ID; anything else fails this cast.
        final int dwUserID = (Integer)this.getItem(m_nPosition);

        // These are refreshed on each bind, since a recycled holder may have shown another user.
        lv_item.m_dwUserID = dwUserID;
        lv_item.m_nPosition = m_nPosition;
        lv_item.m_convertView = m_convertView;
        lv_item.m_parentView = m_parentView;

        pelbezo.imeeting.UserMgr.UserInfoData ud = pelbezo.imeeting.UserMgr.getInstance().getUserDataByID(dwUserID);
        int dwUserStatus = pelbezo.imeeting.UserStatusMgr.getInstance().getUserStatus(dwUserID);

        String strNickName = "";
        // The nickname comes from the cached user record if there is one, then from a lookup by
        // ID, then from a fixed placeholder when the lookup gives an empty name.
        if(ud != null) {
            strNickName = ud.m_NickName;
        } else {
            strNickName = pelbezo.imeeting.UserMgr.getInstance().getUserNickNameByUserID(dwUserID);
            if (strNickName.isEmpty() == true)
            {
                strNickName = "未知用户名";
            }
        }

        short wUserRole = pelbezo.imeeting.UserMgr.getInstance().getUserRole(dwUserID);
        String strClassAndSchool = "";

        // 128: 答疑角色
        if (wUserRole == 128)
        {
            strNickName = strNickName + " (答疑)";
        }
        else
        {
            // Single-pass block; a user with no roster entry keeps an empty class/school line.
            do
            {
                long dwWebUserID = pelbezo.imeeting.UserMgr.getInstance().getWebUserIDByUserID(dwUserID);
                UserRosterMgr.UserRosterInfo ui = pelbezo.imeeting.UserRosterMgr.getInstance().getUserInfoByWebID(dwWebUserID);
                if (ui != null)
                {
                    strClassAndSchool = pelbezo.imeeting.UserRosterMgr.getStuClassByInfo(ui);
                    if (strClassAndSchool.isEmpty() == false)
                    {
                        // The comma appears only after a non-empty class: class "3" and school "A"
                        // give "3, A", while an empty class gives just "A".
                        strClassAndSchool += ", ";
                    }
                    strClassAndSchool += pelbezo.imeeting.UserRosterMgr.getStuSchoolByInfo(ui);
                }
            } while (false);
        }

        // Teacher phone mode sets a background color and light text; the other mode sets only the
        // text color.
        if(pelbezo.imeeting.iMeetingApp.getInstance().isTeacherPhoneMode()){
            m_convertView.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t));
            lv_item.item_username_text.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_w));
        } else {
            lv_item.item_username_text.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text));
        }
        lv_item.item_username_text.setText(strNickName);


        {
            // The class/school line is always shown, even when its text is empty.
            if (lv_item.item_userclsscl_text.getVisibility() != View.VISIBLE)
            {
                lv_item.item_userclsscl_text.setVisibility(View.VISIBLE);
            }
            lv_item.item_userclsscl_text.setText(strClassAndSchool);
        }

        //摄像头
        if((dwUserStatus & 4) == 4){
            if((dwUserStatus & 2) == 2){
                lv_item.item_camera_btn.setImageResource(R.drawable.icon_user_camera_sel);
            } else {
                lv_item.item_camera_btn.setImageResource(R.drawable.icon_user_camera);
            }
            lv_item.item_camera_btn.setVisibility(View.VISIBLE);
            // A new listener on each bind captures this row's dwUserID, replacing the one left
            // from a previous user.
            lv_item.item_camera_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pelbezo.imeeting.VideoMgr.getInstance().onCameraButtonClicked(dwUserID);
                }
            });

        } else {
            lv_item.item_camera_btn.setVisibility(View.INVISIBLE);
            lv_item.item_camera_btn.setClickable(false);

        }

        //麦克风
        if((dwUserStatus & 0x40) == 0x40){
            if((dwUserStatus & 1) == 1){
                lv_item.item_mic_btn.setImageResource(R.drawable.icon_user_mic_sel);
                lv_item.startTimer();
            } else {
                lv_item.item_mic_btn.setImageResource(R.drawable.icon_user_mic);
                lv_item.m_bMICNeedsFlash = false;
                lv_item.stopTimer();
            }
            lv_item.item_mic_btn.setVisibility(View.VISIBLE);
            lv_item.item_mic_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pelbezo.imeeting.AudioMgr.getInstance().onMicButtonClicked(dwUserID);
                }
            });

        } else {
            lv_item.item_mic_btn.setVisibility(View.INVISIBLE);
            lv_item.item_mic_btn.setClickable(false);
            lv_item.m_bMICNeedsFlash = false;
            lv_item.stopTimer();
        }
        // Marks the static icon as drawn, so the row timer will not call getView again until a
        // flash has run.
        lv_item.m_bMIC_StaticPIC = true;
        return m_convertView;
    }

    /**
     * Public wrapper over notifyDataSetChanged; the list then rebinds its visible rows through
     * getView.
     */
    public void onNotifyDataSetChanged(){
        super.notifyDataSetChanged();
    }
}
