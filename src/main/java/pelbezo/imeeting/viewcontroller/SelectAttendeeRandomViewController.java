/*
 * Runs the overlay for a random attendee pick. While candidates are drawn, a strip of avatar
 * headers slides past; the chosen attendee then appears with a connection-status badge and ribbon,
 * star and praise effects. Public callbacks (onStartRandom, onRandomUserList, onRandomUserResult,
 * onRandomAttendeeGoodAnswer, onEndRandom) and SyncMgr broadcasts move m_nState through INIT, ING,
 * RESULT, SELECTED and PRAISE. A java.util.Timer posts tick codes 300 and 100 to a Handler, so
 * onTimer runs on the thread that called startTimer and advances the slide queue and the effect
 * counters. m_nUserStatus is a second state machine for the chosen attendee, stepped by delayed
 * Handler posts and by checkUserStatus. initOnCreate must run first, because most other methods
 * look up child views of m_View and the header ids it stores.
 */
package pelbezo.imeeting.viewcontroller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.CircleImageView;
import pelbezo.common.TextBannerView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SelectAttendeeMgr;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.VPSoundEffectPlayerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.SelectAttendeePDU;

/**
 * Registers as a SyncMgr message station in initOnCreate, so onBroadMessage receives user add,
 * delete and status broadcasts until leaveMeeting unregisters it.
 */
public class SelectAttendeeRandomViewController implements SyncMgr.IMsgStation {

    /**
     * Local copy of one attendee. A webID of 0 with an empty nickname is the "no attendee" value
     * that getNextAnimateUser returns and onTimer tests for.
     */
    public class LocalAttendeeInfo
    {
        public String strNickName;
        public long ullWebID;
        public int dwUserID;

        public LocalAttendeeInfo()
        {
            this.strNickName = new String();
            this.ullWebID = 0;
            this.dwUserID = 0;
        }

        /**
         * Copies webID and nickname from the PDU entry and resolves the in-meeting user ID through
         * UserMgr; onBroadMessage may later replace that ID when an added user maps to the same
         * webID.
         */
        public void setUserInfo(SelectAttendeePDU.AttendeeInfo pAttendee)
        {
            this.ullWebID = pAttendee.ullWebID;
            this.strNickName = pAttendee.strNickName;
            this.dwUserID = UserMgr.getInstance().getUserIDByWebUserID(this.ullWebID);
        }
    }

    /**
     * Pops the head of the slide queue. While a draw is running, the queue is refilled from the
     * full candidate list whenever it empties, so headers cycle through the candidates without
     * end. In any other state the queue only drains, and an empty queue yields a fresh entry with
     * webID 0. Entries are returned by reference, so the three slots built for a single result are
     * one object.
     */
    public LocalAttendeeInfo getNextAnimateUser()
    {
        LocalAttendeeInfo ret = new LocalAttendeeInfo();
        {
            if (m_nState == STATE_RANDOM_ING) {
                if (m_AnimateUserList.size() == 0) {
                    m_AnimateUserList.addAll(m_RandomUserList);
                }

            }

            if (this.m_AnimateUserList.size() != 0) {
                ret = this.m_AnimateUserList.get(0);
                this.m_AnimateUserList.remove(0);
            }
        }

        return ret;
    }

    /**
     * Fills the next of the four header views with the attendee and slides it horizontally by
     * transX over duration ms at constant speed. Fill-after keeps it at the end position until the
     * view is reused or adjustUI clears it.
     */
    private void animateUser(LocalAttendeeInfo userinfo, float transX, long duration)
    {
        // Skipped while the main activity reports it is paused, so ticks that arrive then use up a
        // queue entry without moving a header.
        if ((iMeetingApp.getInstance().getMainActivity()!= null)&&(iMeetingApp.getInstance().getMainActivity().isPause())) {
            return;
        }

        // The index is incremented before use, so the first slide uses the second header id. With
        // four ids, slide n uses header n % 4, and each view is reused every fourth tick, which is
        // every 1.2 s at the 300 ms period.
        this.m_nHeaderIndex++;
        Integer resId = this.m_UserHeader.get(this.m_nHeaderIndex%this.m_UserHeader.size());
        RelativeLayout userview = (RelativeLayout)m_View.findViewById(resId);

        showUser(userinfo, userview, null);

        // Clearing first drops a running slide on a reused view, so the new slide starts from its
        // layout position.
        userview.clearAnimation();

        Animation trans = new TranslateAnimation(0, transX, 0, 0);
        trans.setDuration(duration);
        trans.setInterpolator(new LinearInterpolator());
        trans.setFillAfter(true);
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        userview.startAnimation(trans);
    }

    private AnimationDrawable m_praiseAnimDrawable;
    private AnimatorSet m_praiseAnimSet;

    /**
     * One timer thread carries both tasks; the Handler moves their ticks onto the thread that
     * called startTimer.
     */
    Timer m_RandomTimer = null;
    TimerTask m_RandomTimerTask = null;
    TimerTask m_RandomTimerTaskAnim = null;
    Handler m_RandomTimeoutHandler = null;

    /**
     * Cancels the timer and both tasks and drops the Handler. A task that still fires reads the
     * Handler field into a local and skips sending when it is null.
     */
    public void stopTimer()
    {
        if (m_RandomTimer != null) {
            m_RandomTimer.cancel();
            m_RandomTimer = null;
        }
        if (m_RandomTimerTask != null) {
            m_RandomTimerTask.cancel();
            m_RandomTimerTask = null;
        }
        if (m_RandomTimerTaskAnim != null) {
            m_RandomTimerTaskAnim.cancel();
            m_RandomTimerTaskAnim = null;
        }

        if (m_RandomTimeoutHandler != null){
            m_RandomTimeoutHandler = null;
        }
    }

    /**
     * Always restarts from scratch: after stopTimer it creates a new Timer, a new Handler and two
     * new tasks. The Handler is built with the no-argument constructor, so it binds to the calling
     * thread's looper and onTimer runs there.
     */
    public void startTimer()
    {
        stopTimer();

        if (m_RandomTimer != null) {
            m_RandomTimer.cancel();
            m_RandomTimer = null;
        }
        if (m_RandomTimer == null) {
            m_RandomTimer = new Timer();
        }

        m_RandomTimeoutHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onTimer(msg.what);
            }
        };

        if (m_RandomTimerTask == null) {
            m_RandomTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 300;
                    Handler handler = m_RandomTimeoutHandler;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            };
            // Code 300 fires at once and then every 300 ms. It drives the header slides and the
            // switch from RESULT to SELECTED.
            m_RandomTimer.schedule(m_RandomTimerTask, 0, 300);
        }

        if(null == m_RandomTimerTaskAnim)
        {
            m_RandomTimerTaskAnim = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 100;
                    Handler handler = m_RandomTimeoutHandler;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            };
            // Code 100 first fires after 100 ms and then every 100 ms. It drives the ribbon and
            // star effects by counting ticks in m_IntervalTime.
            m_RandomTimer.schedule(m_RandomTimerTaskAnim, 100, 100);
        }

    }

    /**
     * Binds the controller to its root view, which starts invisible and is shown through
     * MaskViewMgr in showLayer.
     */
    public void initOnCreate(View view)
    {
        m_View = view;
        m_View.setVisibility(View.INVISIBLE);
        m_ViewBox = (ViewGroup)m_View.getParent();

        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();

        // The order of these ids is the rotation order that animateUser uses.
        this.m_UserHeader.add(R.id.user_1);
        this.m_UserHeader.add(R.id.user_2);
        this.m_UserHeader.add(R.id.user_3);
        this.m_UserHeader.add(R.id.user_4);


        // Three banner lines shown by the text banner during a draw; adjustUI starts and stops its
        // animator.
        List<String> datas = new ArrayList<>();
        datas.add("快选我，快选我~");
        datas.add("emmm~  上天保佑~");
        datas.add("嘟声后，才可与老师通话哦~");

        m_TextBannerView = m_View.findViewById(R.id.random_text_textview);
        m_TextBannerView.setDatas(datas);
        m_TextBannerView.stopViewAnimator();


        setClickListen(R.id.button_random_packup, m_View);

        // A clickable root consumes touches, so taps on the overlay do not reach views beneath it.
        m_View.setClickable(true);

        // Must be paired with leaveMeeting, which unregisters.
        SyncMgr.getInstance().registerMsgStation(this);
    }

    /**
     * Resetting the last sound time makes the next connecting sound for the local user wait 1500
     * ms again, as on the first run.
     */
    public void leaveMeeting()
    {
        m_nLastPlaySoundTime = 0;
        SyncMgr.getInstance().unRegisterMsgStation(this);
    }

    /**
     * Returns the overlay to INIT: clears the candidates and the selected attendee's webID and
     * name, stops both timers and the badge animation, and hides the layer. With false it also
     * forgets the start time and the shown flag, so the next onStartRandom shows the layer for any
     * nonzero start time. With true both are kept, and a restart with the same start time shows
     * the layer only if the flag is still set.
     */
    public void cleanRandom(boolean bMoreMemberCleanRandom)
    {
        m_nStopAnimateStart = 0;
        m_RandomUserList.clear();
        m_SelectUser.ullWebID = 0;
        m_SelectUser.strNickName = "";
        this.adjustUI(STATE_RANDOM_INIT);

        stopTimer();

        CircleImageView circleImageView= (CircleImageView)m_View.findViewById(R.id.circleImageView);
        circleImageView.stopAnim();

        hideLayer();
        if (bMoreMemberCleanRandom == false) {
            m_dwStartTime = 0;
            m_bShowlayter = false;
        }
        return;
    }

    /**
     * Tick count of the last accepted pack-up click, used for the 1000 ms debounce.
     */
    private int m_nLastPackupTime =0;

    private void setClickListen(int id, View v) {
        Button btn = (Button) v.findViewById(id);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.button_random_packup) {
                    onBtnClickRandomPackup();
                }
            }
        });
    }

    private void onBtnClickRandomPackup()
    {
            int nNow = VPUtils.getTickCount();
            // A second click within 1000 ms of the last accepted one is ignored. Example: of
            // clicks at 5000 and 5600 ms only the first counts, and a click at 6100 ms is
            // accepted.
            if (nNow - m_nLastPackupTime < 1000) {
                return ;
            }
            m_nLastPackupTime = nNow;

            // Passes true to the toolbar's select-attendee button setter; onEndRandom passes
            // false.
            if(null != m_pIMainActivity)
            {
                m_pIMainActivity.getDownToolViewController().setToolBtnSelectAttendeeShowHide(true);
            }

            // Only the layer is hidden; state, timers and queued effects keep running. With the
            // flag cleared, onStartRandom for an unchanged start time no longer re-shows the
            // layer.
            m_bShowlayter = false;

            hideLayer();

            VPLog.logI("- onBtnClickRandomPackup()");
    }



    private IMainActivity m_pIMainActivity = null;

    /**
     * The avatar text is the last two characters of the nickname, so a five-character name uses
     * its fourth and fifth characters. Names of two or fewer characters are used whole, and an
     * empty name gives empty text. The bitmap is built 60 dp square with no background image,
     * while the label shows the full name.
     */
    private void showUser(LocalAttendeeInfo userinfo, RelativeLayout userview, String useravatarpath)
    {
        int length = userinfo.strNickName.length();
        String text = userinfo.strNickName;
        if (length > 2) {
            text = text.substring(length - 2);
        }

        Bitmap headerimg = null;
        headerimg = SelectAttendeeMgr.getInstance().createBitmap(userinfo.ullWebID, text, (int)VPUtils.dip2px(60), (int)VPUtils.dip2px(60), (int)VPUtils.dip2px(20), null);

        CircleImageView iconImage = (CircleImageView)userview.findViewById(R.id.userheader);
        iconImage.setImageBitmap(headerimg);
        TextView usernickname = (TextView)userview.findViewById(R.id.username);
        usernickname.setText(userinfo.strNickName.toCharArray(), 0, userinfo.strNickName.length());
    }

    /**
     * Acts only during a draw, stopping all four header slides and redrawing them.
     */
    public void clearAllAnimations()
    {
        if (m_nState == this.STATE_RANDOM_ING) {

            for (int i = 0; i < this.m_UserHeader.size(); i++) {

                Integer resId = this.m_UserHeader.get(i);
                RelativeLayout userview = (RelativeLayout)m_View.findViewById(resId);

                userview.clearAnimation();
                userview.invalidate();
            }
        }
    }

    /**
     * Holds one of the STATE_RANDOM_* values. adjustUI sets it, and onRandomUserResult and
     * onRandomAttendeeGoodAnswer also assign it directly.
     */
    private int m_nState = STATE_RANDOM_INIT;
    /**
     * Number of slide entries queued for the result, used by onTimer to stagger their end
     * positions. onRandomUserResult sets it to 3 for any non-empty result during a draw.
     */
    private int m_dwResultNum = 0;

    /**
     * Sets the state and shows the matching layout. INIT hides everything, resets the badge and
     * hides each header. ING shows the draw layout and restarts the banner. Every other state
     * shows the result layout and refreshes it through showRandomSelected. The pack-up button is
     * hidden in INIT and otherwise placed below whichever layout is shown.
     */
    private void adjustUI(int nState)
    {
        m_nState = nState;

        RelativeLayout layoutRandomIng = (RelativeLayout)m_View.findViewById(R.id.random_ing);
        RelativeLayout layoutRandomResult = (RelativeLayout)m_View.findViewById(R.id.random_selected);

        ImageView layoutPraiseAnim= m_View.findViewById(R.id.random_praise);

        Button btnPackup = (Button)m_View.findViewById(R.id.button_random_packup);

        int nRelativeResId = R.id.random_ing;
        Boolean bShow = true;
        bShow = true;

        if (m_nState == STATE_RANDOM_INIT) {
            nRelativeResId = R.id.random_ing;
            bShow = false;
            layoutRandomIng.setVisibility(View.INVISIBLE);
            layoutRandomResult.setVisibility(View.INVISIBLE);
            layoutPraiseAnim.setVisibility(View.INVISIBLE);
            setUserStatus(USER_STATUS_NULL);
            m_TextBannerView.stopViewAnimator();
            for(int i = 0 ; i < m_UserHeader.size();i++){
                Integer resId = m_UserHeader.get(i);
                RelativeLayout userview = m_View.findViewById(resId);
                userview.clearAnimation();
                userview.setVisibility(View.INVISIBLE);
                userview.invalidate();
            }
        }
        else if (m_nState == STATE_RANDOM_ING) {
            nRelativeResId = R.id.random_ing;
            layoutRandomIng.setVisibility(View.VISIBLE);
            layoutRandomResult.setVisibility(View.INVISIBLE);
            layoutPraiseAnim.setVisibility(View.INVISIBLE);
            setUserStatus(USER_STATUS_NULL);
            TextBannerView textBannerView = m_View.findViewById(R.id.random_text_textview);
            textBannerView.setVisibility(View.VISIBLE);
            m_TextBannerView.stopViewAnimator();
            m_TextBannerView.startViewAnimator();

        }
        else {
            nRelativeResId = R.id.random_selected;
            layoutRandomIng.setVisibility(View.INVISIBLE);
            m_TextBannerView.stopViewAnimator();
            layoutRandomResult.setVisibility(View.VISIBLE);
            showRandomSelected();
        }

        if (bShow) {
            // The BELOW rule ties the button to random_ing or random_selected, as chosen above.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnPackup.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, nRelativeResId);
            btnPackup.setVisibility(View.VISIBLE);
            btnPackup.setLayoutParams(lp);
        }
        else
        {
            btnPackup.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Derives the badge status from presence. Offline gives OFFLINE, online without
     * STATUS_SPEAKER_OPEN gives NOSPEAKER, and online with it gives CONNECTING unless the status
     * is already PREPARECONNECT, SPEAKING or NULL, which are kept. Example: with the speaker open,
     * CHECKCONNECT or NOSPEAKER moves to CONNECTING, while SPEAKING stays SPEAKING and re-applying
     * it restarts the talking frames.
     */
    private void checkUserStatus() {
        if (UserMgr.getInstance().isUserOnlineForSelectAttendee(this.m_SelectUser.dwUserID)){
            if (UserStatusMgr.getInstance().hasUserStatus(this.m_SelectUser.dwUserID, UserStatusMgr.STATUS_SPEAKER_OPEN)){
                if ((this.m_nUserStatus != this.USER_STATUS_PREPARECONNECT)
                        && (this.m_nUserStatus != this.USER_STATUS_SPEAKING)
                        && (this.m_nUserStatus != this.USER_STATUS_NULL)){
                    this.m_nUserStatus = this.USER_STATUS_CONNECTING;
                }
            }
            else{
                this.m_nUserStatus = this.USER_STATUS_NOSPEAKER;

            }
        }
        else{
            this.m_nUserStatus = this.USER_STATUS_OFFLINE;
        }
        setUserStatus(this.m_nUserStatus);
    }
    /**
     * Tick counter shared by the ribbon and star sequences in onTimer; setting it back to 0 lets
     * the next five-tick sequence play.
     */
    private int m_IntervalTime = 0;

    /**
     * Applies a badge status to the selected attendee's large avatar and schedules follow-ups.
     * PREPARECONNECT plays the light effect and after 1 s moves to CHECKCONNECT, which resolves
     * the real status through checkUserStatus. CONNECTING moves to SPEAKING after 2 or 3.5 s. Each
     * delayed step re-checks the status first, so a status set in between wins.
     */
    private void setUserStatus(int nStatus) {
        this.m_nUserStatus = nStatus;

        String text = this.m_SelectUser.strNickName;
        int length = text.length();
        if (length > 2) {
            text = text.substring(length - 2);
        }

        Bitmap pFrontBitmap = null;
        // The avatar is rebuilt on every call with the student image at 104 dp, matching
        // showRandomSelected.
        Bitmap pHeaderImg = VPUtils.getBitmapRes(m_pIMainActivity.getActivity(), R.drawable.img_student);
        pFrontBitmap = SelectAttendeeMgr.getInstance().createBitmap(m_SelectUser.ullWebID, text, (int)VPUtils.dip2px(104), (int)VPUtils.dip2px(104), (int)VPUtils.dip2px(35), pHeaderImg);
        CircleImageView circleImageView = (CircleImageView)m_View.findViewById(R.id.circleImageView);
        circleImageView.setImageBitmap(pFrontBitmap);

        if (m_nUserStatus == USER_STATUS_NULL) {
            circleImageView.setShowMask(false);
            circleImageView.stopAnim();
            circleImageView.setText("");
            circleImageView.setFrontBitmap(null);
        }
        else if (m_nUserStatus == USER_STATUS_PREPARECONNECT) {
            showLightAnim();

            // Restarts the ribbon sequence, which onTimer plays while the status stays
            // PREPARECONNECT, CHECKCONNECT or CONNECTING.
            m_IntervalTime =0;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (m_nUserStatus == USER_STATUS_PREPARECONNECT) {
                        setUserStatus(USER_STATUS_CHECKCONNECT);
                    }
                }
            }, 1000);
        }
        else if (m_nUserStatus == USER_STATUS_CHECKCONNECT) {
            checkUserStatus();
        }
        else if (m_nUserStatus == USER_STATUS_CONNECTING) {
            circleImageView.setShowMask(true);
            circleImageView.stopAnim();
            circleImageView.setText("连麦中");
            boolean bHasDelay = false;
            // The sound plays only on the selected attendee's own device, and at most once per
            // 1500 ms. The first play after construction or leaveMeeting is delayed by 1500 ms,
            // and the switch to SPEAKING then waits 3500 ms instead of 2000. Example: a first
            // CONNECTING at t=0 plays the sound at 1.5 s and shows SPEAKING at 3.5 s.
            if (this.m_SelectUser.dwUserID == MeetingMgr.myUserID()) {
                long itemp = VPUtils.getTickCount64();
                if (itemp - m_nLastPlaySoundTime > 1500) {
                    if (m_nLastPlaySoundTime == 0) {
                        bHasDelay = true;
                    }
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VPSoundEffectPlayerMgr.getInstance().playSound(4);
                        }
                    }, bHasDelay ? 1500 : 0);

                    // Stamped when the sound is scheduled, not when it plays.
                    m_nLastPlaySoundTime = VPUtils.getTickCount64();
                }
            }
            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (m_nUserStatus == USER_STATUS_CONNECTING) {
                        setUserStatus(USER_STATUS_SPEAKING);
                    }
                }
            }, bHasDelay ? 3500 : 2000);
        }
        else if (m_nUserStatus == USER_STATUS_SPEAKING) {
            circleImageView.setShowMask(true);
            circleImageView.stopAnim();
            circleImageView.setText("");

            // Four talking frames loop at 150 ms each, a 600 ms cycle.
            List<Integer>imgs = new ArrayList<>();
            imgs.add(R.drawable.icon_talking);
            imgs.add(R.drawable.icon_talking_1);
            imgs.add(R.drawable.icon_talking_2);
            imgs.add(R.drawable.icon_talking_3);
            circleImageView.setImages(imgs);
            circleImageView.setIntervalTime(150);
            circleImageView.startAnim();
        }
        else if (m_nUserStatus == USER_STATUS_NOSPEAKER) {
            circleImageView.setShowMask(true);
            circleImageView.stopAnim();
            circleImageView.setText("已静音");
        }
        else if (m_nUserStatus == USER_STATUS_OFFLINE) {
            circleImageView.setShowMask(true);
            circleImageView.stopAnim();
            circleImageView.setText("已离线");
        }
    }

    /**
     * The attendee chosen by the result, taken from the first entry of the result list. Its
     * dwUserID can change through onBroadMessage.
     */
    private SelectAttendeeRandomViewController.LocalAttendeeInfo m_SelectUser = new LocalAttendeeInfo();

    /**
     * Refreshes the result layout for m_SelectUser: the title image differs when the chosen
     * attendee is the local user, then come the name and the 104 dp avatar. In PRAISE it also
     * starts the frame animation that onTimer waits on before the praise motion; in other states
     * the praise image is removed from layout.
     */
    public void showRandomSelected()
    {
        RelativeLayout layoutRandomResult = (RelativeLayout)m_View.findViewById(R.id.random_selected);
        ImageView imgtag = (ImageView)m_View.findViewById(R.id.random_title);
        if (this.m_SelectUser.dwUserID == MeetingMgr.myUserID()) {
            imgtag.setImageResource(R.drawable.img_sjxr_font_student_sel);
        }
        else{
            imgtag.setImageResource(R.drawable.img_sjxr_font_student);
        }

        TextView tvUserName = (TextView)layoutRandomResult.findViewById(R.id.random_result_nickname);
        tvUserName.setText(m_SelectUser.strNickName.toCharArray(), 0, m_SelectUser.strNickName.length());

        int length = m_SelectUser.strNickName.length();
        String text = m_SelectUser.strNickName;
        if (length > 2) {
            text = text.substring(length-2);
        }

        Bitmap pFrontBitmap = null;
        Bitmap pHeaderImg = VPUtils.getBitmapRes(m_pIMainActivity.getActivity(), R.drawable.img_student);
        pFrontBitmap = SelectAttendeeMgr.getInstance().createBitmap(m_SelectUser.ullWebID, text, (int)VPUtils.dip2px(104), (int)VPUtils.dip2px(104), (int)VPUtils.dip2px(35), pHeaderImg);
        CircleImageView circleImageView = (CircleImageView)layoutRandomResult.findViewById(R.id.circleImageView);
        circleImageView.setImageBitmap(pFrontBitmap);


        ImageView layoutPraiseAnim= m_View.findViewById(R.id.random_praise);
        if (m_nState == STATE_RANDOM_PRAISE) {
            layoutPraiseAnim.setVisibility(View.VISIBLE);

            // Resets the star counter and the started flag, so the praise motion and star sequence
            // can run once this frame animation reaches its last frame.
            m_IntervalTime =0;

            layoutPraiseAnim.setBackgroundResource(R.anim.vp_sjxr_praise_anim);
            m_praiseAnimDrawable = (AnimationDrawable)layoutPraiseAnim.getBackground();

            m_praiseAnimDrawable.start();
            m_bStartPraiseAnimSet = false;
        }
        else
        {
            layoutPraiseAnim.setVisibility(View.GONE);
        }

        return;
    }

    /**
     * Overlay states in the order a draw normally passes through them. When RESULT is entered from
     * ING, the draw layout stays visible while the final slides finish.
     */
    public static int STATE_RANDOM_INIT = 1;
    public static int STATE_RANDOM_ING = 2;
    public static int STATE_RANDOM_RESULT = 3;
    public static int STATE_RANDOM_SELECTED = 4;
    public static int STATE_RANDOM_PRAISE = 5;

    /**
     * Badge states for the selected attendee, driven by setUserStatus and checkUserStatus.
     */
    public static int USER_STATUS_NULL = 0;
    public static int USER_STATUS_PREPARECONNECT = 1;
    public static int USER_STATUS_CHECKCONNECT = 2;
    public static int USER_STATUS_CONNECTING = 3;
    public static int USER_STATUS_SPEAKING = 4;
    public static int USER_STATUS_NOSPEAKER = 5;
    public static int USER_STATUS_OFFLINE = 6;
    /**
     * Tick time of the last scheduled connecting sound; 0 means none yet, which delays the first
     * one.
     */
    private long m_nLastPlaySoundTime = 0;


    private View m_View = null;
    private ViewGroup m_ViewBox = null;

    /**
     * Full candidate list from onRandomUserList; the draw queue is refilled from it.
     */
    private ArrayList<LocalAttendeeInfo> m_RandomUserList = new ArrayList<>();
    /**
     * Queue consumed by onTimer, one entry per 300 ms tick.
     */
    private ArrayList<LocalAttendeeInfo> m_AnimateUserList = new ArrayList<>();
    private ArrayList<Integer> m_UserHeader = new ArrayList<>();
    /**
     * Rotating index into m_UserHeader; it is never reset and only used modulo the list size.
     */
    private int m_nHeaderIndex = 0;

    private TextBannerView m_TextBannerView;

    /**
     * Start time of the draw the layer was last shown for. onStartRandom shows the layer only when
     * a different value arrives or the shown flag is set.
     */
    private int m_dwStartTime = 0;

    /**
     * Handles both timer codes on the handler's thread. Code 300 pops one queued attendee and
     * slides a header. Once the queue is empty in RESULT, it waits over 1000 ms and then moves to
     * SELECTED and starts the connection badge. Code 100 plays ribbon or star effects on ticks 1
     * to 5 of m_IntervalTime.
     */
    private void onTimer(int id) {
        if (id == 300) {
            SelectAttendeeRandomViewController.LocalAttendeeInfo userinfo = getNextAnimateUser();
            if(userinfo.ullWebID != 0) {
                int xToTrans = 360;
                int nDuration = 1200;
                // In RESULT each slide travels less far, so the three result headers stop at
                // staggered places. With m_dwResultNum 3, the first pop (count 1) gives
                // 360-80-30=250 dp over 825 ms, the second 170 dp over 561 ms and the third 90 dp
                // over 297 ms. The first result attendee is queued second and lands at the middle
                // position. Speeds nearly match the draw slide: 360/1200 = 0.3 dp per ms against
                // 1/3.3 ≈ 0.303.
                if (this.m_nState == STATE_RANDOM_RESULT) {
                    int count = this.m_dwResultNum - this.m_AnimateUserList.size();
                    xToTrans = 360 - count * 80-30;
                    nDuration = (int) ((double)xToTrans * 3.3);
                }

                animateUser(userinfo, -VPUtils.dip2px(xToTrans), nDuration);
            }
            else if (this.m_nState == STATE_RANDOM_RESULT) {
                // The first empty tick marks when sliding stopped, unless showLayer has already
                // set the mark.
                if (m_nStopAnimateStart == 0){
                    m_nStopAnimateStart = VPUtils.getTickCount();
                }

                if (this.m_AnimateUserList.isEmpty() && m_nStopAnimateStart != 0) {

                    int nNow = VPUtils.getTickCount();
                    // The check must see more than 1000 ms since the mark. A mark set on a tick is
                    // passed on the fourth tick after it (1200 ms later), when the result becomes
                    // SELECTED.
                    if (nNow - m_nStopAnimateStart> 1000) {
                        adjustUI(STATE_RANDOM_SELECTED);
                        setUserStatus(USER_STATUS_PREPARECONNECT);
                    }
                }
            }

        }

        if (id == 100) {
            // While the badge is PREPARECONNECT, CHECKCONNECT or CONNECTING, the five ribbons
            // enter one per 100 ms tick on counts 1 to 5, each moving from its own offset to its
            // layout position. Counts after 5 do nothing until PREPARECONNECT resets the counter.
            if ((this.m_nState == STATE_RANDOM_SELECTED)&&(this.m_nUserStatus == USER_STATUS_PREPARECONNECT || this.m_nUserStatus == USER_STATUS_CHECKCONNECT||this.m_nUserStatus == USER_STATUS_CONNECTING)) {
                if (m_IntervalTime == 1)
                {
                    ImageView img = (ImageView)m_View.findViewById(R.id.random_ribbon1);
                    AnimatorSet set = getMoveInAnimatorSet(img, -VPUtils.dip2px(20), 0, VPUtils.dip2px(10), 0);
                    set.start();
                }
                if (m_IntervalTime == 2){
                    ImageView img = (ImageView)m_View.findViewById(R.id.random_ribbon2);
                    AnimatorSet set = getMoveInAnimatorSet(img, VPUtils.dip2px(20), 0, VPUtils.dip2px(10), 0);
                    set.start();
                }
                if (m_IntervalTime == 3){
                    ImageView img = (ImageView)m_View.findViewById(R.id.random_ribbon3);
                    AnimatorSet set = getMoveInAnimatorSet(img, -VPUtils.dip2px(10), 0, -VPUtils.dip2px(20),0);
                    set.start();
                }
                if (m_IntervalTime == 4){
                    ImageView img = (ImageView)m_View.findViewById(R.id.random_ribbon4);
                    AnimatorSet set = getMoveInAnimatorSet(img, VPUtils.dip2px(50), 0, -VPUtils.dip2px(20), 0);
                    set.start();
                }
                if (m_IntervalTime == 5){
                    ImageView img = (ImageView)m_View.findViewById(R.id.random_ribbon5);
                    AnimatorSet set = getMoveInAnimatorSet(img, -VPUtils.dip2px(30), 0, VPUtils.dip2px(40), 0);
                    set.start();
                }

                m_IntervalTime++;

                return;
            }
            // In PRAISE nothing happens until the frame animation shows its last frame. It is then
            // stopped, and the praise motion, built once and reused, starts once per praise.
            if ((this.m_nState == STATE_RANDOM_PRAISE)) {
                int iLen = m_praiseAnimDrawable.getNumberOfFrames();
                if(m_praiseAnimDrawable.getFrame(iLen-1) != m_praiseAnimDrawable.getCurrent() ) {
                    return;
                }
                m_praiseAnimDrawable.stop();

                if(null == m_praiseAnimSet)
                {
                    showPraiseAnim();
                }

                if(!m_praiseAnimSet.isRunning() && !m_bStartPraiseAnimSet ) {

                    m_praiseAnimSet.start();
                    m_bStartPraiseAnimSet = true;
                }


                // Stars fade in one per tick in the order 3, 1, 4, 2, 5. The end listeners of the
                // praise motion also set the counter back to 0.
                if (m_IntervalTime == 1)
                {
                    ImageView img = (ImageView)m_View.findViewById(R.id.random_star3);
                    Animation animation = getFadeInAnimation(img);
                    img.startAnimation(animation);
                }
                if (m_IntervalTime == 2){
                    ImageView img = (ImageView)m_View.findViewById(R.id.random_star1);
                    Animation animation = getFadeInAnimation(img);
                    img.startAnimation(animation);
                }
                if (m_IntervalTime == 3){
                    ImageView img = (ImageView)m_View.findViewById(R.id.random_star4);
                    Animation animation = getFadeInAnimation(img);
                    img.startAnimation(animation);
                }
                if (m_IntervalTime == 4){
                    ImageView img = (ImageView)m_View.findViewById(R.id.random_star2);
                    Animation animation = getFadeInAnimation(img);
                    img.startAnimation(animation);
                }
                if (m_IntervalTime == 5){
                    ImageView img = (ImageView)m_View.findViewById(R.id.random_star5);
                    Animation animation = getFadeInAnimation(img);
                    img.startAnimation(animation);
                }

                m_IntervalTime++;
                return;
            }
        }
    }

    /**
     * Fades a view in over 150 ms, leaves it visible, and fades it out 50 ms later through
     * delayHideView, giving a short flash.
     */
    private Animation getFadeInAnimation(View v) {
        final Animation animation = new AlphaAnimation(0f, 1f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(150);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {

            }

            @Override
            public void onAnimationEnd(Animation a) {

                v.setVisibility(View.VISIBLE);
                delayHideView(v, 50);

            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        return animation;
    }

    /**
     * Fades out over 150 ms and then marks the view INVISIBLE, so it stays hidden after the
     * animation ends.
     */
    private Animation getFadeOutAnimation(View v) {
        final Animation animation = new AlphaAnimation(1f, 0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(150);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {

            }

            @Override
            public void onAnimationEnd(Animation a) {
                v.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        return animation;
    }

    /**
     * After delay ms, fades the view out only if it is still VISIBLE, leaving a view that is
     * already hidden alone. The Handler uses the calling thread's looper.
     */
    private void delayHideView(final View v, int delay) {
        if (v == null)
            return;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (v.getVisibility() == View.VISIBLE) {

                    Animation animOut = getFadeOutAnimation(v);
                    v.startAnimation(animOut);
                }
            }
        }, delay);
    }

    /**
     * Plays the light frame animation on random_light and stops it 1800 ms later. The drawable is
     * captured, so the stop targets this run's drawable.
     */
    private void showLightAnim()
    {
        ImageView imgView = (ImageView)m_View.findViewById(R.id.random_light);
        imgView.setBackgroundResource(R.anim.vp_sjxr_light_anim);
        final AnimationDrawable animation = (AnimationDrawable)imgView.getBackground();

        animation.start();

        Handler hander = new Handler();
        hander.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animation != null){
                    animation.stop();
                }
            }
        }, 1800);


    }


    /**
     * Builds the praise motion: over 1500 ms the image rocks 30 degrees each way and scales from
     * 1.0 up to 1.2 and down to 0.8. On start it swaps the image's background to img_praise_end;
     * on end it resets the star counter and hands over to endPraiseAnim. The set is kept in
     * m_praiseAnimSet and reused by later praises.
     */
    private void showPraiseAnim()
    {
        final ImageView praiseImg= (ImageView)m_View.findViewById(R.id.random_praise);
        ObjectAnimator rotateAnimator1 = ObjectAnimator.ofFloat(praiseImg, "rotation", 0f, 30f, 0f, -30f ,0f);

        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(praiseImg, "scaleX", 1.0f, 1.2f, 0.8f);
        ObjectAnimator moveAnimator2 = ObjectAnimator.ofFloat(praiseImg, "scaleY", 1.0f, 1.2f, 0.8f);

        m_praiseAnimSet = new AnimatorSet();
        m_praiseAnimSet.play(rotateAnimator1).with(moveAnimator).with(moveAnimator2);
        m_praiseAnimSet.setDuration(1500);
        m_praiseAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                praiseImg.setBackgroundResource(R.drawable.img_praise_end);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                praiseImg.setVisibility(View.VISIBLE);
                m_IntervalTime =0;
                endPraiseAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Lets onTimer start the praise motion only once per praise; showRandomSelected clears it.
     */
    private boolean m_bStartPraiseAnimSet = false;
    /**
     * Scales the praise image from 0.8 back to 1.0 over 1000 ms, continuing where the praise
     * motion ended. It then resets the star counter and fades the image out 1500 ms later.
     */
    private void endPraiseAnim()
    {
        final ImageView praiseImg= (ImageView)m_View.findViewById(R.id.random_praise);

        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(praiseImg, "scaleX", 0.8f, 1f);
        ObjectAnimator moveAnimator2 = ObjectAnimator.ofFloat(praiseImg, "scaleY", 0.8f, 1f);
        final AnimatorSet endAnimSet = new AnimatorSet();
        endAnimSet.play(moveAnimator).with(moveAnimator2);
        endAnimSet.setDuration(1000);
        endAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {

                m_IntervalTime =0;
                delayHideView(praiseImg, 1500);
            }
            @Override
            public void onAnimationCancel(Animator animation) {

            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
            @Override
            public void onAnimationStart(Animator animation) {

            }
        });

        endAnimSet.start();
    }

    /**
     * Returns an unstarted 500 ms set that moves the view from (startX, startY) to (endX, endY)
     * while alpha goes from 0 to 1. The view is made visible on start and fades out 200 ms after
     * the end.
     */
    private AnimatorSet getMoveInAnimatorSet(final View v, float startX, float endX, float startY, float endY) {

        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(v, "translationX", startX, endX);
        ObjectAnimator moveAnimator2 = ObjectAnimator.ofFloat(v, "translationY", startY, endY);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(moveAnimator).with(moveAnimator2).with(alphaAnimator);
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {

                v.clearAnimation();
                v.setVisibility(View.VISIBLE);

                delayHideView(v, 200);
            }
            @Override
            public void onAnimationCancel(Animator animation) {

            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
            @Override
            public void onAnimationStart(Animator animation) {
                v.setVisibility(View.VISIBLE);
            }
        });
        return animatorSet;
    }

    /**
     * Resets to INIT. Only when bit value 2 of the local user's role is set, it finishes 50 ms
     * later, and only if SelectAttendeeMgr still reports a random draw. The layer is shown,
     * leaving full screen first, when the start time differs from the last shown one or the shown
     * flag is set. Either way the start time is stored and the timers restart.
     */
    public void onStartRandom(int fStartTime)
    {
        m_RandomUserList.clear();
        this.adjustUI(STATE_RANDOM_INIT);
        int role = UserMgr.getInstance().getUserRole(MeetingMgr.myUserID());
        if ((role&2) == 2)
        {
            Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (SelectAttendeeMgr.getInstance().isRandom()) {

                        if ((SelectAttendeeRandomViewController.this.m_dwStartTime != fStartTime) || m_bShowlayter == true) {

                            Activity activity = m_pIMainActivity.getActivity();
                            if (activity instanceof MainActivity) {
                                MainActivity mainActivity = (MainActivity) activity;
                                if (mainActivity.isFullScreenMode()) {
                                    mainActivity.exitFullScreen();
                                }
                            }

                            showLayer();
                        }
                        m_dwStartTime =fStartTime;
                        startTimer();
                    }
                }
            }, 50);

        }
    }


    /**
     * Switches to ING and appends each candidate with its resolved user ID. The list is appended
     * to, not replaced; onStartRandom and cleanRandom clear it.
     */
    public void onRandomUserList(ArrayList<SelectAttendeePDU.AttendeeInfo> pAttendeeInfoList)
    {
        this.adjustUI(STATE_RANDOM_ING);
        for (int i = 0; i < pAttendeeInfoList.size(); i++) {
            SelectAttendeePDU.AttendeeInfo pAttendee = pAttendeeInfoList.get(i);
            LocalAttendeeInfo user = new LocalAttendeeInfo();
            user.ullWebID = pAttendee.ullWebID;
            user.strNickName = pAttendee.strNickName;
            user.dwUserID = UserMgr.getInstance().getUserIDByWebUserID(user.ullWebID);
            this.m_RandomUserList.add(user);
        }
    }

    /**
     * Outside ING the result is shown directly through adjustUI(RESULT). During a draw the state
     * is set without touching the layout, so the draw view stays up while a three-entry queue of
     * final slides plays: [a,a,a] for one attendee, [b,a,b] for two, and [b,a,c] for three or
     * more. Here a, b and c are the first three entries, and any further entries are ignored. The
     * first entry becomes m_SelectUser; an empty list leaves it unchanged.
     */
    public void onRandomUserResult(ArrayList<SelectAttendeePDU.AttendeeInfo> pAttendeeInfoList)
    {
        if(m_nState != STATE_RANDOM_ING) {
            adjustUI(STATE_RANDOM_RESULT);
        }
        else {
            m_AnimateUserList.clear();

            // Set directly instead of through adjustUI, so the draw layout stays visible; from
            // here on getNextAnimateUser stops refilling the queue.
            m_nState = STATE_RANDOM_RESULT;

            if(pAttendeeInfoList.isEmpty()){
                return;
            }

            int iSize = pAttendeeInfoList.size();
            if (iSize == 1) {
                LocalAttendeeInfo useritem1 = new LocalAttendeeInfo();
                useritem1.setUserInfo(pAttendeeInfoList.get(0));

                m_AnimateUserList.add(useritem1);
                m_AnimateUserList.add(useritem1);
                m_AnimateUserList.add(useritem1);
            }
            else if (iSize == 2) {
                LocalAttendeeInfo useritem1 = new LocalAttendeeInfo();
                useritem1.setUserInfo(pAttendeeInfoList.get(0));

                LocalAttendeeInfo useritem2 = new LocalAttendeeInfo();
                useritem2.setUserInfo(pAttendeeInfoList.get(1));

                m_AnimateUserList.add(useritem2);
                m_AnimateUserList.add(useritem1);
                m_AnimateUserList.add(useritem2);
            }
            else {
                LocalAttendeeInfo useritem1 = new LocalAttendeeInfo();
                useritem1.setUserInfo(pAttendeeInfoList.get(0));

                LocalAttendeeInfo useritem2 = new LocalAttendeeInfo();
                useritem2.setUserInfo(pAttendeeInfoList.get(1));

                LocalAttendeeInfo useritem3 = new LocalAttendeeInfo();
                useritem3.setUserInfo(pAttendeeInfoList.get(2));

                m_AnimateUserList.add(useritem2);
                m_AnimateUserList.add(useritem1);
                m_AnimateUserList.add(useritem3);
            }


            this.m_dwResultNum = m_AnimateUserList.size();
        }
        if(pAttendeeInfoList.size() > 0)
        {
            m_SelectUser.setUserInfo(pAttendeeInfoList.get(0)) ;

            showRandomSelected();

        }
    }

    /**
     * Enters PRAISE directly and refreshes the result view, which starts the praise frame
     * animation; onTimer then chains the motion and the stars. Sound effect 5 plays alongside.
     */
    public void onRandomAttendeeGoodAnswer()
    {

        m_nState = STATE_RANDOM_PRAISE;

        showRandomSelected();


        VPSoundEffectPlayerMgr.getInstance().playSound(5);

    }

    /**
     * Clears the draw completely and passes false to the toolbar button setter. It shows notice 1
     * only when the message's sn value equals the string "1".
     */
    public void onEndRandom(Map<String, String> msgData)
    {
        this.cleanRandom(false);

        if(null != m_pIMainActivity)
        {
            m_pIMainActivity.getDownToolViewController().setToolBtnSelectAttendeeShowHide(false);
        }

        String sn = msgData.get("sn");
        if ((sn != null) && (sn.equals("1"))){

            m_pIMainActivity.showNotify(1, null);
        }
    }

    /**
     * Shows the overlay through MaskViewMgr after closing the soft keyboard and any dialogs, sets
     * the shown flag and shows notice 2. If the result is already in, the remaining slides are
     * dropped and the stop mark is set, so a 300 ms tick reaches SELECTED once 1000 ms have
     * passed. The badge is refreshed at once when the chosen user has an ID.
     */
    public void showLayer() {

        iMeetingApp.getInstance().hideSoftInput();
        iMeetingApp.getInstance().endAllDialogs();

        m_bShowlayter = true;

        m_pIMainActivity.showNotify(2, null);

        MaskViewMgr.getInstance().showLayer(this.m_View);


        if(m_nState == STATE_RANDOM_RESULT){
            if (m_nStopAnimateStart == 0){
                m_nStopAnimateStart = VPUtils.getTickCount();
            }

            m_AnimateUserList.clear();
            if(m_SelectUser.dwUserID!=0){
                checkUserStatus();
            }
        }

    }

    private void hideLayer() {
        MaskViewMgr.getInstance().hideLayer(this.m_View);
    }

    /**
     * True while the layer is meant to be shown. When set, onStartRandom re-shows the layer even
     * for the same start time.
     */
    boolean m_bShowlayter = false;
    private int m_nUserStatus = USER_STATUS_NULL;
    /**
     * Tick time when result sliding ended, or 0 while not yet known; the switch to SELECTED waits
     * over 1000 ms after it.
     */
    private int m_nStopAnimateStart = 0;

    /**
     * Keeps the selected attendee current as users come and go. The badge is rechecked only in
     * SELECTED and PRAISE, so it stays untouched until the result has been selected.
     */
    @Override
    public void onBroadMessage(int uMsg, int dwUserID, long wParam, Object lParam) {
        if (uMsg == SyncMgr.BWM_ADDUSER) {
            // A joining user whose webID matches the chosen attendee takes over its user ID, so
            // later comparisons by user ID find that user.
            if (UserMgr.getInstance().getWebUserIDByUserID(dwUserID) == this.m_SelectUser.ullWebID){
                this.m_SelectUser.dwUserID = dwUserID;
            }
            if (dwUserID == this.m_SelectUser.dwUserID){
                this.showRandomSelected();
            }
            if ((this.m_nState == STATE_RANDOM_SELECTED)||(this.m_nState == STATE_RANDOM_PRAISE)){
                checkUserStatus();
            }
        }
        else if (uMsg == SyncMgr.BWM_AFTERDELETEUSER){


            if (dwUserID == this.m_SelectUser.dwUserID){
                this.showRandomSelected();
            }
            if ((this.m_nState == STATE_RANDOM_SELECTED)||(this.m_nState == STATE_RANDOM_PRAISE)){
                checkUserStatus();
            }
        }
        else if (uMsg == SyncMgr.BWM_USER_STATUS) {
            // Rechecks only when bit 0x40, 1, 4 or 2 differs between the old and new status;
            // changes to other bits are ignored.
            if (dwUserID == this.m_SelectUser.dwUserID) {
                UserStatusMgr.UserStatusChange sPara = (UserStatusMgr.UserStatusChange)lParam;
                boolean bNewPausedState = (sPara.dwStatus & 0x40) == 0x40;
                boolean bOldPausedState = (sPara.dwOldStatus & 0x40) == 0x40;
                boolean bNewSpeakingState = (sPara.dwStatus & 1) == 1;
                boolean bOldSpeakingState = (sPara.dwOldStatus & 1) == 1;

                boolean bNewAllowSpeakState = (sPara.dwStatus & 4) == 4;
                boolean bOldAllowSpeakState = (sPara.dwOldStatus & 4) == 4;

                boolean bNewClickSpeekState = (sPara.dwStatus & 2) == 2;
                boolean bOldClickSpeekState = (sPara.dwOldStatus & 2) == 2;

                if ((bNewPausedState != bOldPausedState)||(bNewSpeakingState != bOldSpeakingState)
                   ||(bNewAllowSpeakState != bOldAllowSpeakState)||(bNewClickSpeekState != bOldClickSpeekState)) {

                    if ((this.m_nState == STATE_RANDOM_SELECTED)||(this.m_nState == STATE_RANDOM_PRAISE)){
                        checkUserStatus();
                    }
                }
            }
        }

    }

}
