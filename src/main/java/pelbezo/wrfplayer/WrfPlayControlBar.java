/*
 * Builds the playback control strip and drives it. It inflates a progress-bar layout into a
 * RelativeLayout the caller names by id. It then offers setters that attach listeners to the play,
 * pause, speed and section buttons and the seek bar, and that change their text and visibility.
 * setActionbar has to succeed first, because most setters look up or use views inside the inflated
 * bar with no null check. The nested seek listener reads the seek position as thousandths of
 * WrfPlayerCtrlMgr's total time. While the user drags, it shows the matching section time. On
 * release it either seeks, or, at position 1000, posts end-of-play messages to two handlers.
 */
package pelbezo.wrfplayer;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;

public class WrfPlayControlBar {


    private Activity m_activity = null;
    private View m_wrfPlayProbarView = null;
    private SeekBar m_wrfPlaySeekBar = null;
    /**
     * Id of the RelativeLayout in the activity that receives the bar; init looks it up with
     * findViewById.
     */
    private int m_ContainerID = 0;
    /**
     * Set by setActionbar to true when the container or the inflated view could not be found.
     */
    private boolean m_haveError = false;

    public WrfPlayControlBar(Activity jwactivity,int containerID) {
        m_activity = jwactivity;
        m_ContainerID = containerID;
    }

    /**
     * Failure is recorded in m_haveError and nothing is returned, so a caller has to read that
     * flag to learn whether the bar was attached.
     */
    public void setActionbar() {
        m_haveError = !init();
    }

    private boolean init()
    {   
        LayoutInflater inflater = m_activity.getLayoutInflater();
        RelativeLayout viewBottomCamera = (RelativeLayout)m_activity.findViewById(m_ContainerID);
        // With attachToRoot false the container only supplies layout params; the view is added
        // below, after the null check.
        m_wrfPlayProbarView = inflater.inflate(R.layout.wrfplayer_processbar, viewBottomCamera, false);

        // On this path m_wrfPlaySeekBar stays null, so the seek-bar setters will throw if called.
        if (viewBottomCamera == null ||  m_wrfPlayProbarView == null) return false;

        viewBottomCamera.addView(m_wrfPlayProbarView);

        m_wrfPlaySeekBar = (SeekBar) m_wrfPlayProbarView.findViewById(R.id.seekbar);
        // Has to run after the seek bar lookup, because the enlarged touch area forwards its
        // events into m_wrfPlaySeekBar.
        enlargeSeekBar();

        Button speedBtn = (Button) m_wrfPlayProbarView.findViewById(R.id.wrfspeedbtn);
        Button sectionBtn = (Button) m_wrfPlayProbarView.findViewById(R.id.sectionbtn);

        // On pad devices the section button is hidden. The speed button gets text size 15 and 15dp
        // side margins, which dip2px converts to pixels.
        if(VPUtils.isPadDevice()){
            sectionBtn.setVisibility(View.GONE);
            speedBtn.setTextSize(15);
            sectionBtn.setTextSize(15);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) speedBtn.getLayoutParams();
            params.rightMargin = (int) VPUtils.dip2px(15);
            params.leftMargin = (int) VPUtils.dip2px(15);
            speedBtn.setLayoutParams(params);
        }
        return true;
    }

    /**
     * Sets both left and right padding to the given value and keeps top and bottom. It then
     * decides section-button visibility again: the button is shown only on a non-pad device in
     * full-screen mode, so this has to be called again whenever full-screen mode changes. The
     * activity must implement IMainActivity, or the cast throws. The method does nothing if
     * setActionbar never produced a view.
     */
    public void setPaddingLeftRight(final int widthWrfPlayCtrlBar) {
        if (m_wrfPlayProbarView != null) {
            int paddingLeft =  m_wrfPlayProbarView.getPaddingLeft();
            int paddingRight =  m_wrfPlayProbarView.getPaddingRight(); 
            int paddingTop =  m_wrfPlayProbarView.getPaddingTop();
            int paddingBottom =  m_wrfPlayProbarView.getPaddingBottom();
            m_wrfPlayProbarView.setPadding(widthWrfPlayCtrlBar, paddingTop, widthWrfPlayCtrlBar, paddingBottom);
            Button speedBtn = (Button) m_wrfPlayProbarView.findViewById(R.id.wrfspeedbtn);
            Button sectionBtn = (Button) m_wrfPlayProbarView.findViewById(R.id.sectionbtn);
            
            boolean isFullScreen = ((IMainActivity) m_activity).isFullScreenMode();
            
            if(!VPUtils.isPadDevice() && isFullScreen){
                sectionBtn.setVisibility(View.VISIBLE);
            }else{
                sectionBtn.setVisibility(View.GONE);
            }
            
        }
    }

    /**
     * Touch listener for the whole bar view. Like the other listener setters below, it throws if
     * the bar was never attached.
     */
    public void setOnListener(View.OnTouchListener listener) {
        m_wrfPlayProbarView.setOnTouchListener(listener);
    }

    /**
     * An OnTouchListener runs before the seek bar's own touch handling, and can consume the event
     * by returning true.
     */
    public void setOnSeekBarListener(View.OnTouchListener listener) {
        m_wrfPlaySeekBar.setOnTouchListener(listener);
    }

    /**
     * Each button setter looks up its view again by id instead of keeping a field.
     */
    public void setOnPlayListener(View.OnClickListener listener) {
        ImageButton img = (ImageButton) m_wrfPlayProbarView.findViewById(R.id.wrfplaybtn);
        img.setOnClickListener(listener);
    }

    public void setOnPauseListener(View.OnClickListener listener){
        ImageButton img = (ImageButton) m_wrfPlayProbarView.findViewById(R.id.wrfpausebtn);
        img.setOnClickListener(listener);
    }

    public void setOnSpeedListener(View.OnClickListener listener) {
        Button speedButton = (Button) m_wrfPlayProbarView.findViewById(R.id.wrfspeedbtn);
        speedButton.setOnClickListener(listener);
    }

    public void setOnSectionListener(View.OnClickListener listener){
        Button sectionButton = (Button) m_wrfPlayProbarView.findViewById(R.id.sectionbtn);
        sectionButton.setOnClickListener(listener);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener)
    {   
        m_wrfPlaySeekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * showPlayBtn and showPauseBtn are mirror images: each leaves exactly one of the two image
     * buttons visible and the other GONE.
     */
    public void showPlayBtn() {

        ImageButton imgplayBtn = (ImageButton) m_wrfPlayProbarView.findViewById(R.id.wrfplaybtn);
        ImageButton imgpauseBtn = (ImageButton) m_wrfPlayProbarView.findViewById(R.id.wrfpausebtn);

        imgplayBtn.setVisibility(View.VISIBLE);
        imgpauseBtn.setVisibility(View.GONE);
    }

    public void showPauseBtn() {

        ImageButton imgplayBtn = (ImageButton) m_wrfPlayProbarView.findViewById(R.id.wrfplaybtn);
        ImageButton imgpauseBtn = (ImageButton) m_wrfPlayProbarView.findViewById(R.id.wrfpausebtn);

        imgplayBtn.setVisibility(View.GONE);
        imgpauseBtn.setVisibility(View.VISIBLE);
    }

    public void setSpeedButtonText(String text) 
    {
        Button speedButton = (Button) m_wrfPlayProbarView.findViewById(R.id.wrfspeedbtn);
        speedButton.setText(text);
        // setText changes the label; postInvalidate then queues a redraw of the button.
        speedButton.postInvalidate();   
    }

    public void setWrfCurTimeText(String text) {
        TextView text1 = (TextView) m_wrfPlayProbarView.findViewById(R.id.curplaytimetext);
        text1.setText(text);
        text1.postInvalidate();     
    }

    public void setWrfTotalTimeText(String text) {
        TextView text1 = (TextView) m_wrfPlayProbarView.findViewById(R.id.totalplaytimetext);
        text1.setText(text);
        text1.postInvalidate();     
    }

    /**
     * Progress is in seek-bar units; the seek listener treats 1000 as the end of the recording.
     */
    public void setProgress(int mpro) 
    {
        m_wrfPlaySeekBar.setProgress(mpro);
    }

    public View getPlayCtrlBarView() {
        return m_wrfPlayProbarView;
    }

    /**
     * Seek listener that shares state with the WrfPlayerCtrlMgr singleton through its tracking
     * flags, mask view type and seek call. It reports section times through the ShowSectionTime
     * callback, and does so only when both that callback and the section adapter are non-null.
     */
    public static class MyOnSeekBarChangeListener  implements SeekBar.OnSeekBarChangeListener
    {
        /**
         * Latest position the user dragged to; the pending tip check and the release logic both
         * read it.
         */
        int m_nSeekPos = 0;
        /**
         * Position shown in the last section tip; a delayed check compares against it so an
         * unchanged position is not shown twice.
         */
        int m_nLastPromptedSeekPos = 0;
        /**
         * Tick count when the last tip was shown; onProgressChanged throttles tips against it.
         */
        int m_dwLastShowSeekTipTime = 0;
        private Handler m_wrfMsgHandler = null;
        private Handler m_wrfMainHandler = null;
        private WrfPlayerSectionAdapter m_sectionAdapter = null;
        private ShowSectionTime m_showSectionTime= null;
        public interface ShowSectionTime{
            public void doShowSectionTime(boolean bRefresh,String strText);
        }

        public MyOnSeekBarChangeListener(Handler wrfMsghandler,Handler wrfMainHandler,
                WrfPlayerSectionAdapter sectionAdapter,ShowSectionTime showSectionTime){
            setDatas(wrfMsghandler,wrfMainHandler,sectionAdapter,showSectionTime);
        }

        private void setDatas(Handler wrfMsgHandler, Handler wrfMainHandler,
                WrfPlayerSectionAdapter sectionAdapter,ShowSectionTime showSectionTime) {

            this.m_wrfMsgHandler = wrfMsgHandler;
            this.m_wrfMainHandler = wrfMainHandler;
            this.m_sectionAdapter = sectionAdapter;
            this.m_showSectionTime = showSectionTime;
        }
        
        /**
         * Converts the drag position to a section time. Because ct is a long, the product is
         * computed as a long before the cast to int. Example: with total time 600000 and position
         * 500, 500*600000/1000 = 300000, minus 999 gives 299001, and /1000 gives 299. At position
         * 0, -999/1000 truncates toward zero to 0.
         */
        private void showSectionTime1(){
            if(m_showSectionTime != null && m_sectionAdapter != null){
                m_dwLastShowSeekTipTime = VPUtils.getTickCount();
                m_nLastPromptedSeekPos = m_nSeekPos;

                long ct = WrfPlayerCtrlMgr.getInstance().getTotalTime();

                int nSeekTime = (int)(m_nSeekPos * ct / 1000);      
                nSeekTime -= 999;
                
                String sectionTime = m_sectionAdapter.getSectionTime(nSeekTime / 1000);
                m_showSectionTime.doShowSectionTime(true, sectionTime);
            }
        }
        
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            // Raised while a finger is on the seek bar and cleared in onStopTrackingTouch.
            WrfPlayerCtrlMgr.getInstance().m_bTrackingTouch = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser)
        {
            // Only user drags update the seek position; programmatic setProgress calls are ignored
            // here.
            if (fromUser) {
                m_nSeekPos = progress;
                // If more than 50 ticks have passed since the last tip, the tip is shown at once.
                // Otherwise a check runs 100 ticks later and shows the tip only if the position
                // has moved since then. new Handler() binds to the calling thread's Looper, and
                // each throttled change posts its own runnable.
                if ((VPUtils.getTickCount() - m_dwLastShowSeekTipTime) > 50) {
                    showSectionTime1();
                }else{
                    Handler timerHandler = new Handler();
                    timerHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (m_nSeekPos != m_nLastPromptedSeekPos) {
                                showSectionTime1();
                            }
                        }
                    }, 100);
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // The tracking flag is cleared before the stop check, so it is reset even when
            // playback is stopped and nothing else happens.
            WrfPlayerCtrlMgr.getInstance().m_bTrackingTouch = false;
            if (WrfPlayerCtrlMgr.getInstance().isStop()) {
                return;
            }
            // Releasing at 1000 does not seek. Instead it sets m_bTrackingTouchToEnd, sends what=2
            // to the message handler, sets the mask view type to EVT_PLAY_END, and sends what=3,
            // arg1=1, arg2=that enum's ordinal to the main handler.
            if (m_nSeekPos == 1000) {

                WrfPlayerCtrlMgr.getInstance().m_bTrackingTouchToEnd = true;

                Message msg = m_wrfMsgHandler.obtainMessage(2, 0, 0, null);

                m_wrfMsgHandler.sendMessage(msg);

                WrfPlayerCtrlMgr.getInstance().m_maskViewType = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_END;

                Message msgshowview = m_wrfMainHandler.obtainMessage(3, 1, WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_END.ordinal());
                m_wrfMainHandler.sendMessage(msgshowview);

                return;
            }

            long ct = WrfPlayerCtrlMgr.getInstance().getTotalTime();
            // Example: position 250 with total time 80000 seeks to 20000, and the tip gets
            // 20000/1000 = 20. There is no 999 offset here, unlike showSectionTime1.
            WrfPlayerCtrlMgr.getInstance().seekPosition((int) (m_nSeekPos * ct / 1000));

            if (m_showSectionTime!= null && m_sectionAdapter != null ) {
                String sectionTime = m_sectionAdapter.getSectionTime((int) (m_nSeekPos * ct / 1000) / 1000);
                m_showSectionTime.doShowSectionTime(true, sectionTime);
            }
            
        }
    }

    /**
     * Turns the surrounding seekbarbound layout into a larger touch target: every touch on it is
     * rewritten as a touch on the seek bar.
     */
    private void enlargeSeekBar(){
        RelativeLayout seekBarLayout = (RelativeLayout)m_wrfPlayProbarView.findViewById(R.id.seekbarbound);
        seekBarLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // When the player is neither paused nor playing, the touch is not consumed, so
                // dragging does nothing.
                if (!WrfPlayerCtrlMgr.getInstance().isPause() && !WrfPlayerCtrlMgr.getInstance().isPlay()) {//播放结束
                    return false;
                }

                Rect rect = new Rect();
                m_wrfPlaySeekBar.getHitRect(rect);

                float v2x , v2y; 
                // The y coordinate is fixed to the seek bar's vertical middle. x is the touch x
                // minus the seek bar's left edge in its parent's coordinates, clamped to [0,
                // width]. Example: left 40, width 500, touch at 20 gives 0, and touch at 600 gives
                // 560, clamped to 500.
                v2y = rect.top + rect.height()/2;
                v2x = event.getX() - rect.left;
                if (v2x < 0) {
                    v2x = 0;
                }else if (v2x > rect.width()){
                    v2x = rect.width();
                }

                // The copy keeps the original down time, event time and action, so the seek bar
                // sees a consistent down/move/up sequence. recycle returns the copy to the pool
                // after dispatch.
                MotionEvent newEvent = MotionEvent.obtain(event.getDownTime(),
                        event.getEventTime(), event.getAction(), v2x ,v2y, event.getMetaState());
                boolean handled = m_wrfPlaySeekBar.onTouchEvent(newEvent);
                newEvent.recycle();
                return handled;
            }
        });
    }
}
