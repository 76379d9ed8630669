/*
 * Builds and drives a configurable top bar inflated into a RelativeLayout of the host activity. A
 * bitmask of the flag constants below chooses which title and buttons show, and a colour type
 * chooses the palette. setActionbar must run first: it inflates the view and records failure in
 * m_haveError, which the listener setters check, while most other public methods read
 * m_actionbarView directly. updateButtons toggles visibility and counts the right-side buttons,
 * and that count times the per-button width from setTextSizeAndPadding sets the title's right
 * padding. When MYMIC is in the mask, a 100 ms Timer posts through a Handler to onTimer, which
 * animates or restyles the microphone icon from AudioMgr, UserMgr and PermissionUtil state until
 * stopTimer or leaveMeeting.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.PermissionUtil;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;

/**
 * 所有actionbar的样式定义
 */
public class CustomActionbar {
    /**
     * Host activity: it supplies the inflater and container, starts the button targets and is
     * finished by back, MORE and EVALUATE.
     */
    private Activity m_activity = null;
    /**
     * Read only by backKey, which does nothing while it is null; it is never used to build an
     * intent.
     */
    private Class<?>    m_backclass;
    /**
     * ID of the RelativeLayout that init looks up in the activity and appends the bar to.
     */
    private int     m_ContainerID;
    /**
     * Bitmask of the flag constants below; it decides visibility, title padding, which listeners
     * attach and which icons are swapped, and updateButtons(int) replaces it whole.
     */
    private int     m_nType = 0;
    /**
     * Set by setActionbar when init fails; the listener setters return early while it is true.
     */
    private boolean m_haveError = false;
    private View    m_actionbarView = null;                   //actionbar的view
    private String	m_title;		                            //标题
    /**
     * Value of VPUtils.timeGetTime at the last click bCanClick accepted; one stamp shared by every
     * button, so a click on one button also blocks the others.
     */
    private int     m_LastClickTime = 0;

    /**
     * Stays 0 until setColortype runs; 0 matches no case in updateColortype.
     */
    private int m_colorType = 0;
    public  static final int COLORTYPE_NORMAL = 1;
    public  static final int COLORTYPE_DIALOG = 2;
    public  static final int COLORTYPE_MAIN = 3;
    public  static final int COLORTYPE_NORMAL_TEACHER = 4;

    /**
     * Timer, task and handler exist only between startTimer and stopTimer; m_nTimerCounter keeps
     * counting across restarts and picks the mic animation frame.
     */
    private Timer m_timer = null;
    private TimerTask m_task100ms = null;
    private Handler m_Timerhandler = null;
    private int m_nTimerCounter = 0;
    /**
     * Raw pixel slack added after the dp widths are converted; a visible TANMU button adds 8 more.
     */
    public static final int TOOLBAR_RIGHTPADDING_ADDITIONAL = 2;
    /**
     * Count of visible right-side buttons from the last updateButtons pass; BACK, TITLE and
     * UNDROATE are never counted.
     */
    private int m_nRightButtonNum = 0;
    private int m_nRightButtonAdditionalWidth = TOOLBAR_RIGHTPADDING_ADDITIONAL;
    /**
     * Per-button width in dp, 0 until setTextSizeAndPadding, so until then only the pixel slack
     * feeds the title's right padding.
     */
    private int m_nOneRightButtonWidthDP = 0;

    /**
     * Each flag is one bit, so they combine with OR; for example TITLE | BACK | MORE gives 0x000B.
     */
    public static final int TITLE = 0x0001;//0000 0000 0000 0001
    public static final int BACK  = 0x0002;//0000 0000 0000 0010
    public static final int USERINFO = 0x0004;//0000 0000 0000 0100
    public static final int MORE = 0x0008;//0000 0000 0000 1000
    public static final int EVALUATE = 0x0010;//0000 0000 0001 0000
    public static final int TANMU = 0x0020;//0000 0000 0010 0000
    public static final int GIFT = 0x0040;//0000 0000 0100 0000
    public static final int MYMIC = 0x0080;//0000 0000 1000 0000
    public static final int UNDROATE = 0x0100;//0000 0001 0000 0000    开始演示时方向键旋转按钮，类比于MYMIC
    /**
     * Makes init show the class/player pager buttons in place of the title text.
     */
    public static final int CLASSLIST_VIEWPAGER = 0x0200;

    /**
     * Stores the configuration only; nothing is inflated until setActionbar, though with MYMIC set
     * the mic timer already starts here.
     */
    public CustomActionbar(Activity activity,Class<?> backclass,int ContainerID, int type,String title){
        m_activity = activity;
        m_backclass = backclass;
        m_ContainerID = ContainerID;
        m_nType = type;
        m_title = title;
        if((m_nType & MYMIC) == MYMIC) {
            startTimer();
        }
    }

    /**
     * Must be called before the other view methods; after a failed init m_actionbarView may be
     * null or not attached.
     */
    public void setActionbar(int colortype){
        m_haveError = !(init(colortype));

    }

    /**
     * Inflates with attachToRoot false and then adds the view itself, so the bar is appended after
     * the container's existing children; returns false if the container ID isn't found or
     * inflation yields null.
     */
    private boolean init(int colortype){
        LayoutInflater layoutinflater = m_activity.getLayoutInflater();
        RelativeLayout container = (RelativeLayout)m_activity.findViewById(m_ContainerID);
        m_actionbarView = layoutinflater.inflate(R.layout.actionbar_layout, container, false);

        if(null == container || null == m_actionbarView){
            return false;
        }

        container.addView(m_actionbarView);
        // updateButtons runs after this and sets the title by the TITLE bit, so a mask with both
        // TITLE and CLASSLIST_VIEWPAGER still ends up showing the title.
        if ((m_nType & CustomActionbar.CLASSLIST_VIEWPAGER) == CustomActionbar.CLASSLIST_VIEWPAGER) {
            m_actionbarView.findViewById(R.id.actionbar_title_pagers).setVisibility(View.VISIBLE);
            m_actionbarView.findViewById(R.id.actionbar_title).setVisibility(View.GONE);
        }else{
            m_actionbarView.findViewById(R.id.actionbar_title_pagers).setVisibility(View.GONE);
            m_actionbarView.findViewById(R.id.actionbar_title).setVisibility(View.VISIBLE);
        }

        // Colours are applied before the visibility pass; updateColortype already reads m_nType to
        // decide which icons to swap, since the constructor set it.
        setColortype(colortype);
        updateButtons();

        TextView title = (TextView)m_actionbarView.findViewById(R.id.actionbar_title);
        if(null != title){
            title.setText(m_title);
            title.postInvalidate();
        }

        return true;
    }

    /**
     * Gives the whole bar equal left and right padding and keeps top and bottom; a no-op before
     * setActionbar.
     */
    public void setPaddingLeftRight(int padding) {
        if (m_actionbarView == null) {
            return;
        }
        int PaddingLeft = m_actionbarView.getPaddingLeft();
        int PaddingRight = m_actionbarView.getPaddingRight();
        int PaddingTop = m_actionbarView.getPaddingTop();
        int PaddingBottom = m_actionbarView.getPaddingBottom();
        m_actionbarView.setPadding(padding, PaddingTop, padding, PaddingBottom);
    }

    /**
     * Replaces the whole mask, then restarts or stops the mic timer; colours and click listeners
     * are not reapplied, so buttons that become visible need setColortype and the listener setters
     * again.
     */
    public void updateButtons(int type) {
        m_nType = type;
        updateButtons();
        if((m_nType & MYMIC) == MYMIC) {
            startTimer();
        } else {
            stopTimer();
        }
    }

    /**
     * Every button is set VISIBLE or GONE from its bit, so a call fully resets the bar from
     * m_nType; the view lookups assume setActionbar succeeded.
     */
    private void updateButtons() {
        //逻辑控件
        TextView title = (TextView)m_actionbarView.findViewById(R.id.actionbar_title);
        //按钮
        ImageView backbtn = (ImageView)m_actionbarView.findViewById(R.id.nav_back_btn);
        ImageView userbtn = (ImageView)m_actionbarView.findViewById(R.id.nav_user_btn);
        ImageView morebtn = (ImageView)m_actionbarView.findViewById(R.id.nav_more_btn);
        ImageView evaluatebtn = (ImageView)m_actionbarView.findViewById(R.id.nav_evaluate_btn);
        ImageView tanmubtn = (ImageView)m_actionbarView.findViewById(R.id.nav_tanmu_btn);
        ImageView giftbtn = (ImageView)m_actionbarView.findViewById(R.id.nav_gift_btn);
        ImageView mymicbtn = (ImageView)m_actionbarView.findViewById(R.id.nav_mymic_btn);
        ImageView undroatebtn = (ImageView)m_actionbarView.findViewById(R.id.nav_undroate_btn);
        // Both counters are reset first so repeated calls don't accumulate.
        m_nRightButtonNum = 0;
        m_nRightButtonAdditionalWidth = TOOLBAR_RIGHTPADDING_ADDITIONAL;

        //标题栏
        if ((m_nType & TITLE) != 0) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        //返回
        if ((m_nType & BACK) != 0) {
            backbtn.setVisibility(View.VISIBLE);
        } else {
            backbtn.setVisibility(View.GONE);
        }
        //个人信息
        if ((m_nType & USERINFO) != 0) {
            m_nRightButtonNum++;
            userbtn.setVisibility(View.VISIBLE);
        } else {
            userbtn.setVisibility(View.GONE);
        }
        //更多信息
        if ((m_nType & MORE) != 0) {
            m_nRightButtonNum++;
            morebtn.setVisibility(View.VISIBLE);
        } else {
            morebtn.setVisibility(View.GONE);
        }
        //评价
        if ((m_nType & EVALUATE) != 0) {
            m_nRightButtonNum++;
            evaluatebtn.setVisibility(View.VISIBLE);
        } else {
            evaluatebtn.setVisibility(View.GONE);
        }
        //弹幕
        if ((m_nType & TANMU) != 0) {
            m_nRightButtonNum++;
            m_nRightButtonAdditionalWidth += 8;
            tanmubtn.setVisibility(View.VISIBLE);
        } else {
            tanmubtn.setVisibility(View.GONE);
        }

        //礼物
        if ((m_nType & GIFT) != 0) {
            m_nRightButtonNum++;
            giftbtn.setVisibility(View.VISIBLE);
        } else {
            giftbtn.setVisibility(View.GONE);
        }

        //演示旋转按钮
        if ((m_nType & UNDROATE) != 0) {
            undroatebtn.setVisibility(View.VISIBLE);
        } else {
            undroatebtn.setVisibility(View.GONE);
        }
        //麦克风
        if ((m_nType & MYMIC) != 0) {
            m_nRightButtonNum++;
            mymicbtn.setVisibility(View.VISIBLE);
        } else {
            mymicbtn.setVisibility(View.GONE);
        }

        //标题宽度越显示栏越长居中
        if((m_nType & TITLE) != 0)
        {
            // Right padding keeps the title clear of the right buttons: one button's pixels times
            // the count plus slack. For example, if dip2px(40) returns 80 and USERINFO and TANMU
            // are visible: 80 * 2 + 2 + 8 = 170.
            int nPaddingLeft = title.getPaddingLeft(),nPaddingRight= 0;
            nPaddingRight = (int)VPUtils.dip2px(m_nOneRightButtonWidthDP) * m_nRightButtonNum + m_nRightButtonAdditionalWidth;
            // With few or no right buttons the padding is raised to match the left side, keeping
            // both sides equal.
            if(nPaddingRight <= nPaddingLeft) {
                nPaddingRight = nPaddingLeft;
            }
            title.setPadding(nPaddingLeft, 0, nPaddingRight, 0);
            title.postInvalidate();
        }
    }

    /**
     * Keeps m_title in step with the shown text, unlike setText, which changes only the view.
     */
    public void updateTitle(String title){
        m_title = title;
        TextView textview = (TextView)m_actionbarView.findViewById(R.id.actionbar_title);
        if(null != textview){
            textview.setText(m_title);
            textview.postInvalidate();
        }
    }

    /**
     * Maps m_colorType to three colour values from app resources; despite the _id names they are
     * colours, not resource IDs. Type 0 or any unknown value leaves all three at 0, giving a
     * transparent background and text and a hidden bottom line.
     */
    private void updateColortype(){
        int colorBg_id = 0;
        int colorText_id = 0;
        int colorLine_id = 0;
        boolean bShowLine = false;

        switch(m_colorType){
            case COLORTYPE_NORMAL:{
                colorBg_id = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_bg);
                colorText_id = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_text);
                colorLine_id = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_bottom_line);
                bShowLine = true;
                break;
            }
            case COLORTYPE_NORMAL_TEACHER:{
                colorBg_id = iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t);
                colorText_id = iMeetingApp.getInstance().getColor(R.color.vp_color_text_w);
                colorLine_id = iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_splitline_t);
                bShowLine = true;
                break;
            }
            case COLORTYPE_DIALOG:{
                colorBg_id = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_dialog_bg);
                colorText_id = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_dialog_text);
                colorLine_id = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_dialog_bottom_line);
                bShowLine = true;
                break;
            }
            case COLORTYPE_MAIN:{
                colorBg_id = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_main_bg);
                colorText_id = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_main_text);
                colorLine_id = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_main_bottom_line);
                bShowLine = false;
                break;
            }
        }

        // Overwrites any colour previously set with setBackGround.
        m_actionbarView.setBackgroundColor(colorBg_id);
        TextView title_textview = (TextView)m_actionbarView.findViewById(R.id.actionbar_title);
        ImageView view = (ImageView)m_actionbarView.findViewById(R.id.actionbar_bottom_line);
        title_textview.setTextColor(colorText_id);
        if(bShowLine){
            view.setVisibility(View.VISIBLE);
            view.setBackgroundColor(colorLine_id);
        }else{
            // INVISIBLE keeps the line's space, so the bar's height stays the same across colour
            // types.
            view.setVisibility(View.INVISIBLE);
        }

        // The dark back and user icons are set only for NORMAL and DIALOG; other types keep
        // whatever icon the view already has, so switching from NORMAL to MAIN leaves the dark
        // icons in place.
        if ((m_nType & BACK) != 0){
            ImageView backIcon = (ImageView)m_actionbarView.findViewById(R.id.nav_back_btn);
            if (m_colorType == COLORTYPE_NORMAL || m_colorType == COLORTYPE_DIALOG) {
                backIcon.setImageDrawable(iMeetingApp.getInstance().getDrawable(R.drawable.nav_back_button_black));
            }
        }

        if ((m_nType & USERINFO) != 0){
            ImageView userIcon = (ImageView)m_actionbarView.findViewById(R.id.nav_user_btn);
            if (m_colorType == COLORTYPE_NORMAL || m_colorType == COLORTYPE_DIALOG) {
                userIcon.setImageDrawable(iMeetingApp.getInstance().getDrawable(R.drawable.nav_user_button_black));
            }
        }
       
        title_textview.postInvalidate();
    }

    /**
     * Stores the button width for later updateButtons calls and recomputes padding with the
     * current count; unlike updateButtons it converts the left padding from dp and left-aligns the
     * text. Example: a left padding of 12 dp that converts to 24 px with no right buttons gives
     * right padding max(0 + 2, 24) = 24.
     */
    public void setTextSizeAndPadding(int textsize_sp,int nleftPadding,int nrightperbuttonWidth){
        m_nOneRightButtonWidthDP = nrightperbuttonWidth;
        TextView textview = (TextView)m_actionbarView.findViewById(R.id.actionbar_title);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize_sp);
        int nPaddingLeft = 0,nPaddingRight= 0;
        nPaddingLeft = (int)VPUtils.dip2px(nleftPadding);
        nPaddingRight = (int)VPUtils.dip2px(m_nOneRightButtonWidthDP) * m_nRightButtonNum + m_nRightButtonAdditionalWidth;
        if(nPaddingRight <= nPaddingLeft) {
            nPaddingRight = nPaddingLeft;
        }
        textview.setPadding(nPaddingLeft, 0, nPaddingRight, 0);
        textview.setGravity(Gravity.LEFT);
        textview.postInvalidate();

    }

    /**
     * ActivityClass is the target for USERINFO, MORE and EVALUATE alike. Listeners attach only for
     * bits set at call time, so buttons enabled later by updateButtons(int) get none; does nothing
     * after a failed setActionbar.
     */
    public void setCtrlListener(final Class<?> ActivityClass){
        if(m_haveError){
            return;
        }

        ImageView backbtn = (ImageView)m_actionbarView.findViewById(R.id.nav_back_btn);
        ImageView userbtn = (ImageView)m_actionbarView.findViewById(R.id.nav_user_btn);
        ImageView morebtn = (ImageView)m_actionbarView.findViewById(R.id.nav_more_btn);
        ImageView evaluatebtn = (ImageView)m_actionbarView.findViewById(R.id.nav_evaluate_btn);

        if ((m_nType & BACK) != 0){
            backbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // Drops clicks inside the debounce window kept by bCanClick.
                if(!bCanClick()) return;

                    backKey();
                }
            });
        }
        if ((m_nType & USERINFO) != 0){
            userbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!bCanClick()) {
                        return;
                    }
                    // USERINFO keeps this activity on the back stack; MORE and EVALUATE below
                    // finish it right after starting the target.
                    Intent intent = new Intent(m_activity, ActivityClass);
                    m_activity.startActivity(intent);
                    m_activity.overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
                }
            });
        }
        if ((m_nType & MORE) != 0){
            morebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!bCanClick()) {
                        return;
                    }
                    Intent intent = new Intent(m_activity, ActivityClass);
                    m_activity.startActivity(intent);
                    m_activity.overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
                    m_activity.finish();
                }
            });
        }
        if ((m_nType & EVALUATE) != 0){
            evaluatebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!bCanClick()) {
                        return;
                    }
                    Intent intent = new Intent(m_activity, ActivityClass);
                    m_activity.startActivity(intent);
                    m_activity.overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
                    m_activity.finish();
                }
            });
        }
    }

    /**
     * Replaces the backKey listener from setCtrlListener when BACK is set, then reapplies the
     * colour type.
     */
    public void setBackCtrlListener(View.OnClickListener listener) {
        if(m_haveError){
            return;
        }

        ImageView backbtn = (ImageView)m_actionbarView.findViewById(R.id.nav_back_btn);
        if ((m_nType & BACK) != 0){
            backbtn.setOnClickListener(listener);
            updateColortype();//设置监听器后重新设置样式
        }
    }

    /**
     * Unlike the other setters, the listener is attached whether or not UNDROATE is set; only the
     * restyle depends on the bit.
     */
    public void setUndRoateListener(View.OnClickListener listener) {
        if(m_haveError){
            return;
        }

        ImageView undroatebtn = (ImageView)m_actionbarView.findViewById(R.id.nav_undroate_btn);
        undroatebtn.setOnClickListener(listener);
        if ((m_nType & UNDROATE) != 0){
            updateColortype();//设置监听器后重新设置样式
        }
    }

    public void setMoreCtrlListener(View.OnClickListener listener) {
        if(m_haveError){
            return;
        }

        ImageView morebtn = (ImageView)m_actionbarView.findViewById(R.id.nav_more_btn);
        if ((m_nType & MORE) != 0){
            morebtn.setOnClickListener(listener);
            updateColortype();//设置监听器后重新设置样式
        }
    }

    public void setEvaluateCtrlListener(View.OnClickListener listener) {
        if(m_haveError){
            return;
        }

        ImageView evaluatebtn = (ImageView)m_actionbarView.findViewById(R.id.nav_evaluate_btn);
        if ((m_nType & EVALUATE) != 0){
            evaluatebtn.setOnClickListener(listener);
            updateColortype();//设置监听器后重新设置样式
        }
    }

    /**
     * Listener attaches and colours are reapplied only when TANMU is in the mask.
     */
    public void setTanmuCtrlListener(View.OnClickListener listener) {
        if (m_haveError) {
            return;
        }

        ImageView tanmubtn = (ImageView) m_actionbarView.findViewById(R.id.nav_tanmu_btn);
        if ((m_nType & TANMU) != 0) {
            tanmubtn.setOnClickListener(listener);
            updateColortype();
        }
    }

    public void setGiftCtrlListener(View.OnClickListener listener) {
        if (m_haveError) {
            return;
        }

        ImageView giftbtn = (ImageView) m_actionbarView.findViewById(R.id.nav_gift_btn);
        if ((m_nType & GIFT) != 0) {
            giftbtn.setOnClickListener(listener);
            updateColortype();
        }
    }

    /**
     * The mic icon itself is rewritten by onTimer every 100 ms, so the restyle here only affects
     * background, text colour and line.
     */
    public void setMyMicCtrlListener(View.OnClickListener listener) {
        if(m_haveError){
            return;
        }
        ImageView mymicbtn = (ImageView)m_actionbarView.findViewById(R.id.nav_mymic_btn);
        if ((m_nType & MYMIC) != 0){
            mymicbtn.setOnClickListener(listener);
            updateColortype();//设置监听器后重新设置样式
        }
    }

    /**
     * Null before setActionbar or when inflation failed.
     */
    public View getActionbarView() {
        return m_actionbarView;
    }


    /**
     * A disabled ImageView doesn't fire its click listener, so this blocks both backKey and any
     * listener from setBackCtrlListener.
     */
    public void setBackEnable(boolean enable)
    {
        ImageView backbtn = (ImageView)m_actionbarView.findViewById(R.id.nav_back_btn);
        backbtn.setEnabled(enable);
    }

    /**
     * m_backclass only gates this; when set, the activity finishes with the right-push animations.
     */
    public void backKey(){
        if(null == m_backclass){
            return;
        }

        m_activity.overridePendingTransition(R.anim.vp_push_right_out, R.anim.vp_push_right_in);
        m_activity.finish();
    }
    /**
     * Leaves m_title unchanged, unlike updateTitle.
     */
    public void setText(String text) {
        TextView textview = (TextView)m_actionbarView.findViewById(R.id.actionbar_title);
        textview.setText(text);
        textview.postInvalidate();
    }

    /**
     * Debounce: a click is refused if it comes within 2000 of the last accepted one by
     * VPUtils.timeGetTime; refused clicks don't move the stamp. E.g. accepted at 5000, refused at
     * 6500, accepted at 7000. Since the stamp starts at 0, the first click passes once the clock
     * reads 2000 or more.
     */
    private boolean bCanClick(){
        int nTime = VPUtils.timeGetTime();
        if(nTime < (m_LastClickTime + 2000)){
            return false;
        }

        m_LastClickTime = nTime;

        return true;
    }

    /**
     * Also called by init; restyling with the same type is harmless and is what the listener
     * setters do.
     */
    public void setColortype(int colortype){
        m_colorType = colortype;
        updateColortype();
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
     * IllegalArgumentException otherwise; any later updateColortype, including through a listener
     * setter, replaces this colour.
     */
    public void setBackGround(String color){
        m_actionbarView.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Only swaps the icon; no on/off state is stored, so the caller keeps track of it.
     */
    public void setButtonIconTanmu(boolean bOpen){
        ImageView button = (ImageView)m_actionbarView.findViewById(R.id.nav_tanmu_btn);
        if(bOpen){
            //打开态icon
            button.setImageResource(R.drawable.icon_topbar_tanmu_switch_on_t);
        } else{
            //关闭态icon
            button.setImageResource(R.drawable.icon_topbar_tanmu_switch_off_t);
        }
    }

    /**
     * Safe to call repeatedly: any earlier timer and task are cancelled before new ones are made,
     * so ticks never stack.
     */
    private void startTimer(){
        // Handler() binds to the Looper of the calling thread, so onTimer and its view updates run
        // there rather than on the Timer's background thread.
        m_Timerhandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onTimer(msg.what);
            }
        };

        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        if (m_timer == null)
            m_timer = new Timer();
        if (m_task100ms != null) {
            m_task100ms.cancel();
            m_task100ms = null;
        }
        if (m_task100ms == null)
            m_task100ms = new TimerTask() {
                @Override
                public void run() {
                    // The field is copied to a local so that stopTimer nulling it between the
                    // check and the send can't cause a null dereference.
                    Handler handler = m_Timerhandler;
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 100;
                        handler.sendMessage(message);
                    }
                }
            };
        if (m_timer != null && m_task100ms != null) {
            // First tick 100 ms after scheduling, then one roughly every 100 ms.
            m_timer.schedule(m_task100ms, 100, 100);
        }
    }

    /**
     * Can be called any number of times; a task run that reads the handler after this sees null
     * and sends nothing. The frame counter is not reset.
     */
    public void stopTimer(){
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        if (m_task100ms != null) {
            m_task100ms.cancel();
            m_task100ms = null;
        }

        if (m_Timerhandler != null) {
            m_Timerhandler = null;
        }
    }

    /**
     * clockID is ignored. While the mic was recently used, permission is granted and
     * getAudioState(0) is STATE_ENABLED, the icon cycles four frames by counter mod 4, e.g.
     * counter 6 gives 2 and voice203, one full cycle per 400 ms; in every other case it falls back
     * to a static icon.
     */
    private void onTimer(int clockID) {
        m_nTimerCounter++;
        if(AudioMgr.getInstance().isRecentlyMICUsing() && PermissionUtil.getMicPermissionResult()) {
            int iconID = 0;
            UserMgr userMgr = UserMgr.getInstance();
            UserMgr.UserMediaState stateAudio = userMgr.getAudioState(0);
            if (stateAudio == UserMgr.UserMediaState.STATE_ENABLED) {
                if ((m_nTimerCounter % 4) == 0) {
                    iconID = R.drawable.icon_user_voice201;
                } else if ((m_nTimerCounter % 4) == 1) {
                    iconID = R.drawable.icon_user_voice202;
                } else if ((m_nTimerCounter % 4) == 2) {
                    iconID = R.drawable.icon_user_voice203;
                } else if ((m_nTimerCounter % 4) == 3) {
                    iconID = R.drawable.icon_user_voice204;
                }
                setButtonIcon(R.id.nav_mymic_btn, iconID);
                return;
            }
        }
        checkMicPermission();
    }

    /**
     * Only stops the mic timer; the bar view stays in place.
     */
    public void leaveMeeting() {
        stopTimer();
    }

    /**
     * Static icon: no mic permission gives the disabled icon; unknown, uninstalled or disabled
     * audio gives the off icon; enabled gives the normal icon; any other state leaves the current
     * icon, which may be the last animation frame.
     */
    private void checkMicPermission() {
        if (!PermissionUtil.getMicPermissionResult()) {
            setButtonIconMicDisable();
        } else {
            UserMgr userMgr = UserMgr.getInstance();
            UserMgr.UserMediaState stateAudio = userMgr.getAudioState(0);
            if (stateAudio == UserMgr.UserMediaState.STATE_UNKNOWN || stateAudio == UserMgr.UserMediaState.STATE_UNINSTALLED) {
                // 没有声音数据
                setButtonIconMicOff();
            } else {
                if (stateAudio == UserMgr.UserMediaState.STATE_DISABLED) {
                    // 关闭
                    setButtonIconMicOff();
                } else if (stateAudio == UserMgr.UserMediaState.STATE_ENABLED) {
                    // 打开
                    setButtonIconMicNormal();
                }
            }
        }
    }
    /**
     * Does nothing if the ID isn't found under the bar view.
     */
    private void setButtonIcon(final int buttonRId, int iconId) {

        ImageView button = (ImageView)m_actionbarView.findViewById(buttonRId);
        if (button != null) {
            button.setImageResource(iconId);
        }
    }
    private void setButtonIconMicNormal(){
        //打开态
        setButtonIcon(R.id.nav_mymic_btn, R.drawable.topbar_mic_btn_selector);
    }
    private void setButtonIconMicOff(){
        //无声音数据
        setButtonIcon(R.id.nav_mymic_btn, R.drawable.topbar_mic_off_btn_selector);
    }
    private void setButtonIconMicDisable(){
        //禁用
        setButtonIcon(R.id.nav_mymic_btn, R.drawable.topbar_mic_disable_btn_selector);
    }

    /**
     * Sets only the click listener; the highlighted state is set separately with clickClassButton
     * or clickPlayerButton.
     */
    public void setClassButtonOnClickListener(View.OnClickListener listener) {
        ((Button)this.m_actionbarView.findViewById(R.id.actionbar_title_pagers).findViewById(R.id.btn_class_view_btn)).setOnClickListener(listener);
    }

    public void setPlayerButtonOnClickListener(View.OnClickListener listener) {
        ((Button)this.m_actionbarView.findViewById(R.id.actionbar_title_pagers).findViewById(R.id.btn_player_view_btn)).setOnClickListener(listener);
    }

    public void clickClassButton() {
        this.clickBtnStatus(R.id.btn_class_view_btn);
    }

    public void clickPlayerButton() {
        this.clickBtnStatus(R.id.btn_player_view_btn);
    }

    /**
     * Only recolours text: the button whose ID matches gets vp_color_text and the other
     * vp_color_text_l, so an ID matching neither greys both. Missing buttons are skipped, and no
     * listener is invoked.
     */
    public final void clickBtnStatus(int currentId) {
        View view = this.m_actionbarView.findViewById(R.id.actionbar_title_pagers);
        List<Button> pager_btns = new ArrayList<Button>();
        pager_btns.add((Button)view.findViewById(R.id.btn_class_view_btn));
        pager_btns.add((Button)view.findViewById(R.id.btn_player_view_btn));
        int color_selected = iMeetingApp.getInstance().getColor(R.color.vp_color_text);
        int color_not_selected = iMeetingApp.getInstance().getColor(R.color.vp_color_text_l);
        for (int i =0; i < pager_btns.size(); i++) {
            Button tempBtn = pager_btns.get(i);
            if (tempBtn != null) {
                if (tempBtn.getId() == currentId) {
                    tempBtn.setTextColor(color_selected);
                } else {
                    tempBtn.setTextColor(color_not_selected);
                }
            }
        }
    }

}
