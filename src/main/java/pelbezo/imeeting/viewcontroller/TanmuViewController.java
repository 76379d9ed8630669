/*
 * Collects incoming chat messages and shows them three ways: as rows in a portrait scrolling list,
 * and as right-to-left scrolling danmaku on two surface views, one for landscape and one for the
 * video-recording page. onReceive appends each ChatPDU to the portrait list and formats it once
 * through checkTanmuData. addData then queues the formatted text for the landscape view while
 * danmaku are shown, or otherwise for the video-mode view when that page is current. After a
 * surface view reports prepared, a background thread calls addTanmuItem about once a second to
 * move the next unread queued entry onto that view. The two queues and their read indexes are
 * shared with those threads and each pair is guarded by its own lock object.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import danmaku.controller.DrawHandler;
import danmaku.danmaku.model.BaseDanmaku;
import danmaku.danmaku.model.DanmakuTimer;
import danmaku.danmaku.model.IDanmakus;
import danmaku.danmaku.model.android.BaseCacheStuffer;
import danmaku.danmaku.model.android.DanmakuContext;
import danmaku.danmaku.model.android.Danmakus;
import danmaku.danmaku.model.android.SpannedCacheStuffer;
import danmaku.danmaku.parser.BaseDanmakuParser;
import danmaku.ui.widget.DanmakuSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.common.TanmuListView;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

/**
 * 弹幕视图控制器
 */
public class TanmuViewController{
    // 是否需要刷新弹幕数据
    private boolean m_bNeedRefreshData = false;
    // 保存弹幕的数组
    private List<ChatPDU> m_TanmuPortraitList = new ArrayList<ChatPDU>();
    // 是否显示弹幕
    private boolean m_bShowTanmuView = false;
    // 是否显示横屏弹幕界面
    private boolean m_bShowLandscapeView = false;
    // 保存横屏数据的数组
    private List<SpannableStringBuilder> m_TanmuLandscapeList = new ArrayList<SpannableStringBuilder>();
    // 保存视频录制模式下弹幕数据的数组
    private List<SpannableStringBuilder> m_TanmuVideoModeList = new ArrayList<SpannableStringBuilder>();

    // 用于多线程读写弹幕数据的同步
    Object m_TanmuLandscapeListLock = new Object();
    /**
     * Each lock guards its queue together with its read index (m_nVisibleIndex or
     * m_nVisibleIndex2), because the feeder thread reads and advances the index while other calls
     * append, clear and reset.
     */
    Object m_TanmuVideoModeListLock = new Object();

    // 竖屏弹幕视图
    private View m_View;

    // 竖屏弹幕滚动listview
    private TanmuListView m_TanmuListView;
    /**
     * The adapter is built over m_TanmuPortraitList itself, so adds and removes on that field are
     * what the list shows after the next notifyDataSetChanged.
     */
    private TanmuListAdapter m_TanmuListAdapter;

    // 横屏情况下弹幕视图
    private DanmakuSurfaceView m_danmakuView;
    /**
     * Paired with m_danmakuView; the scroll speed factor set on it is TANMU_SPEEDFACTOR / m_Speed.
     */
    private DanmakuContext m_danmakuContext;
    // 视频录制模式下弹幕视图
    private DanmakuSurfaceView m_danmakuViewInVideoMode;
    /**
     * Paired with m_danmakuViewInVideoMode and kept separate from m_danmakuContext, but setSpeed
     * gives both contexts the same factor.
     */
    private DanmakuContext m_danmakuContext2;
    // 已见过的弹幕数
    private int m_nVisibleIndex = 0;
    /**
     * Index of the next entry addTanmuItem shows from m_TanmuLandscapeList (m_nVisibleIndex) or
     * m_TanmuVideoModeList (m_nVisibleIndex2); it is reset to 0 each time its list is cleared.
     */
    private int m_nVisibleIndex2 = 0;

    public static final int TANMU_NUM_MAX = 40;
    /**
     * Volatile because the feeder threads read it to size their sleep, while setSpeed writes it
     * from the caller's thread.
     */
    private volatile float m_Speed = 1.0f;
    /**
     * Example: at speed 1.0 the factor is 1.9, at 2.0 it is 0.95, at 0.5 it is 3.8.
     */
    private final float TANMU_SPEEDFACTOR = 1.9f;
    /**
     * Set by checkRefreshData to the newest row; the scroll listener returns there whenever
     * scrolling settles, unless it is -1.
     */
    private int m_curScrollToPosition = 0; // 当前需要滚动到的position
    // 当前弹幕面板激活模式
    public static final int TANMU_TYPE_NONE = 0; // 无弹幕
    public static final int TANMU_TYPE_LANDSCAPE = 1; // 横屏弹幕
    /**
     * Values for showHideTanmuView's nPanelStatus; any other value hides both panels.
     */
    public static final int TANMU_TYPE_PORTRAIT = 2; // 竖屏弹幕

    /**
     * Any of the three views may be null and only those present are set up; the casts require the
     * last two to be DanmakuSurfaceView. Both surface views are placed on top of the window with a
     * translucent pixel format before their prepare call.
     */
    public void initOnCreate(View portraitView, View landscapeView, View landscapeView2){
        m_View = portraitView;
        m_danmakuView = (DanmakuSurfaceView)landscapeView;
        m_danmakuViewInVideoMode = (DanmakuSurfaceView)landscapeView2;
        if (m_View != null) {
            initForPortrait();
        }
        if (m_danmakuViewInVideoMode != null) {
            m_danmakuViewInVideoMode.setUserSystemJudgeHardwareAccelerated(true); // 强行开启GPU加速
            m_danmakuViewInVideoMode.setZOrderOnTop(true);
            m_danmakuViewInVideoMode.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            initForVideoMode();
        }
        if (m_danmakuView != null) {
            m_danmakuView.setZOrderOnTop(true);
            m_danmakuView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            initForLandscape();
        }
    }

    // 竖屏下初始化
    private void initForPortrait() {
        // 弹幕滚动列表视图
        m_TanmuListView = (TanmuListView) m_View.findViewById(R.id.tanmuList);
        m_TanmuListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 刷新适配器
        m_TanmuListAdapter = new TanmuListAdapter(iMeetingApp.getInstance().getMainActivity(), m_TanmuPortraitList);
        m_TanmuListView.setAdapter(m_TanmuListAdapter);
        m_TanmuListAdapter.onNotifyDataSetChanged();
        // When a scroll comes to rest, the list glides over 1000 ms to m_curScrollToPosition,
        // pulling it back to the newest row after the user scrolls away.
        m_TanmuListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                m_TanmuListView.getLastVisiblePosition();
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (m_curScrollToPosition == -1) {
                        // 无需滚动
                    } else {
                        m_TanmuListView.smoothScrollToPositionFromTop(m_curScrollToPosition, 0, 1000);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // 滚动到底部（listview的最后一项）
                    View lastVisibleItemView = m_TanmuListView.getChildAt(m_TanmuListView.getChildCount() - 1);
                    if (lastVisibleItemView != null) {
                        lastVisibleItemView.getBottom();
                        m_TanmuListView.getHeight();
                    }
                }
            }

        });
    }

    /**
     * Adapter over the shared portrait list; the constructor replaces the field's initial empty
     * list with the list passed in.
     */
    class TanmuListAdapter extends BaseAdapter {
        private LayoutInflater m_listContainer; // 视图容器
        private List<ChatPDU> m_TanmuList = new ArrayList<ChatPDU>();

        public TanmuListAdapter(Context context, List<ChatPDU> TanmuList) {
            this.m_listContainer = LayoutInflater.from(context);
            this.m_TanmuList = TanmuList;
        }

        public int getCount() {
            return m_TanmuList.size();
        }

        /**
         * Returns null rather than throwing for a position past the end.
         */
        public Object getItem(int position) {
            if (position < m_TanmuList.size())
                return m_TanmuList.get(position);
            else
                return null;
        }

        public long getItemId(int position) {
            return position;
        }


        /**
         * Uses the view-holder pattern: a row is inflated only when no recycled view is given, and
         * its ListItemView holder is stored as the tag that tanmuItemLayout later reads.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // 自定义视图
            ListItemView  listItemView = null;
            if (convertView == null) {
                listItemView = new ListItemView();
                // 获取list_tem布局文件的视图
                convertView = m_listContainer.inflate(R.layout.tanmu_portrait_listitem, null);
                // 获取控件对象
                listItemView.contentView = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
                listItemView.textView = (TextView) convertView.findViewById(R.id.text);

                // 设置控件集到convertView
                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }

            if (position < m_TanmuList.size()) {
                ChatPDU chatPDU = m_TanmuList.get(position);
                // Text is set through the controller the main activity returns; when the activity
                // or controller is null this step is skipped and a recycled row keeps its earlier
                // text.
                if ((iMeetingApp.getInstance().getIMainActivity() != null)
                        && (iMeetingApp.getInstance().getIMainActivity().getTanmuViewController() != null)) {
                    iMeetingApp.getInstance().getIMainActivity().getTanmuViewController().tanmuItemLayout(chatPDU, convertView, position);
                }
            }

            listItemView.contentView.setVisibility(View.VISIBLE);
            // 首位作为占位的空白item
            RelativeLayout contentLayout = (RelativeLayout)convertView.findViewById(R.id.itemLayout);
            // The cast requires the item layout's parent to be a LinearLayout, or a
            // ClassCastException is thrown.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
            // The height is set on every bind because rows are recycled between positions: row 0
            // gets a fixed 210 dp whatever its content, every other row wraps its content.
            if (position == 0) {
                params.height = (int)VPUtils.dip2px(210);
            } else {
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            contentLayout.setLayoutParams(params);

            return convertView;
        }

        /**
         * Delegates straight to BaseAdapter.notifyDataSetChanged.
         */
        public void onNotifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public final class ListItemView { // 自定义控件集合
            public RelativeLayout contentView;
            public TextView textView;
        }
    }

    /**
     * The boolean sets visibility for whichever panel nPanelStatus picks, portrait or landscape,
     * and the other panel is hidden. m_bShowTanmuView follows it, which decides in addData whether
     * new messages are queued for the landscape view.
     */
    public void showHideTanmuView(int nPanelStatus, boolean isShowLandscapeTanmuView) {
        if (nPanelStatus == TANMU_TYPE_PORTRAIT) { // 显示竖屏聊天界面
            m_bShowTanmuView = isShowLandscapeTanmuView;
            showHidePortraitView(isShowLandscapeTanmuView);
            showHideLandscapeView(false);
        } else if (nPanelStatus == TANMU_TYPE_LANDSCAPE) {// 显示横屏聊天界面
            m_bShowTanmuView = isShowLandscapeTanmuView;
            showHidePortraitView(false);
            showHideLandscapeView(isShowLandscapeTanmuView);
        } else { // 隐藏竖屏聊天界面&隐藏横屏聊天界面
            m_bShowTanmuView = false;
            showHidePortraitView(false);
            showHideLandscapeView(false);
        }
    }

    public boolean isTanmuShow() {
        return m_bShowTanmuView;
    }

    /**
     * Showing acts only once the view is prepared: it clears what is on screen and resumes, but in
     * player mode only while playback is not paused, so a paused recording stays frozen. Hiding
     * clears the screen, empties the queue and rewinds its index, so reopening shows only messages
     * that arrive later.
     */
    private void showHideLandscapeView(boolean bShow) {
        if (m_danmakuView == null) {
            return;
        }
        if (bShow) {
            if (m_danmakuView != null && m_danmakuView.isPrepared()) {
                if (iMeetingApp.getInstance().isWrfPlayerMode()) {
                    if (!WrfPlayerCtrlMgr.getInstance().isPause()) { // 非暂停状态
                        m_danmakuView.removeAllDanmakus(true);
                        m_danmakuView.resume();
                    }
                } else {
                    m_danmakuView.removeAllDanmakus(true);
                    m_danmakuView.resume();
                }
            }
        } else {
            if (m_danmakuView != null && m_danmakuView.isPrepared()) {
                m_danmakuView.removeAllDanmakus(true);
            }
            synchronized (m_TanmuLandscapeListLock) {
                m_TanmuLandscapeList.clear();
                m_nVisibleIndex = 0;
            }
        }
    }

    /**
     * Same steps as showHideLandscapeView, applied to the video-mode view, its queue and
     * m_nVisibleIndex2.
     */
    public void showHideVideoModeView(boolean bShow) {
        if (m_danmakuViewInVideoMode == null) {
            return;
        }
        if (bShow) {
            if (m_danmakuViewInVideoMode != null && m_danmakuViewInVideoMode.isPrepared()) {
                if (iMeetingApp.getInstance().isWrfPlayerMode()) {
                    if (!WrfPlayerCtrlMgr.getInstance().isPause()) { // 非暂停状态
                        m_danmakuViewInVideoMode.removeAllDanmakus(true);
                        m_danmakuViewInVideoMode.resume();
                    }
                } else {
                    m_danmakuViewInVideoMode.removeAllDanmakus(true);
                    m_danmakuViewInVideoMode.resume();
                }
            }
        } else {
            if (m_danmakuViewInVideoMode != null && m_danmakuViewInVideoMode.isPrepared()) {
                m_danmakuViewInVideoMode.removeAllDanmakus(true);
            }
            synchronized (m_TanmuVideoModeListLock) {
                m_TanmuVideoModeList.clear();
                m_nVisibleIndex2 = 0;
            }
        }
    }

    /**
     * Showing refreshes the adapter and selects the last row so the newest message is in view;
     * hiding uses GONE so the list takes no layout space.
     */
    private void showHidePortraitView(boolean bShow) {
        if (m_View == null) {
            return;
        }
        if (bShow) {
            m_TanmuListView.setVisibility(View.VISIBLE);
            m_TanmuListAdapter.notifyDataSetChanged();
            m_TanmuListView.setSelection(m_TanmuListView.getCount() - 1);
        } else {
            m_TanmuListView.setVisibility(View.GONE);
        }
    }

    // 弹幕列表布局
    public void tanmuItemLayout(ChatPDU chatPDU, View tanmuListItemView, int position) {
        // The tag must be the ListItemView holder set in getView, so the row passed in must come
        // from TanmuListAdapter.
        TextView textView = ((TanmuListAdapter.ListItemView) tanmuListItemView.getTag()).textView;
        SpannableStringBuilder textValue = checkTanmuData(chatPDU);
        // A null or empty result clears the TextView, so a recycled row shows no stale text.
        if (textValue != null && !textValue.toString().isEmpty()) {
            textView.setText(textValue);
        } else {
            textView.setText("");
        }
    }
    /**
     * Builds the display text for one message: a sender prefix, then every ChatInfo part in order
     * with no separator. Returns null only when the sender name is null; otherwise a builder that
     * may be empty.
     */
    public SpannableStringBuilder checkTanmuData(ChatPDU chatPDU){
        SpannableStringBuilder textValue = new SpannableStringBuilder();
        if (iMeetingApp.getInstance().isIMeetingMode()) {
            boolean isSendByMe = false;
            // The extra nonzero test keeps an unset id of 0 from marking messages with a zero
            // sender or target as mine.
            if (chatPDU.getSenderWebID() == MeetingMgr.myWebUserID() && MeetingMgr.myWebUserID() != 0) {
                isSendByMe = true;
            }
            boolean isSendToMe = false;
            if (chatPDU.getSendToWebID() == MeetingMgr.myWebUserID() && MeetingMgr.myWebUserID() != 0) {
                isSendToMe = true;
            }
            String senderName = chatPDU.getSenderNameWithRole();
            if (iMeetingApp.getInstance().isWrfPlayerMode()) { // WRF播放模式不显示角色
                senderName = chatPDU.getSenderName();
            }
            String sendToName = chatPDU.PropMap.get(ChatPDU.DESTUSERNAME);
            if (senderName == null) {
                return null;
            }
            // Any bMessageType other than 1 takes the addressed wording below, naming the target
            // when DESTUSERNAME is present.
            boolean isSendToSome = (chatPDU.bMessageType != 1);
            // 打赏礼物信息不显示发送者
            boolean isGift = chatPDU.PropMap.containsKey(ChatPDU.GIFTMSG) && chatPDU.PropMap.get(ChatPDU.GIFTMSG).equals(ChatPDU.GIFTMSG_V);
            // Example: another user's message from sender S to target T with a type other than 1
            // gets "S对T说："; a type-1 message from S gets "S："; my own type-1 message gets "我：".
            if (isSendByMe) { // 我发送的聊天信息
                if (isSendToSome) {
                    senderName = "我对老师说：";
                } else {
                    senderName = "我：";
                }
            } else if (isSendToMe) { // 对方发给我的聊天信息
                senderName = String.format("%s对我说：", senderName);
            } else { // 其他人的聊天信息
                if (isSendToSome) {
                    if (sendToName == null || sendToName.isEmpty())
                        senderName = String.format("%s：", senderName);
                    else
                        senderName = String.format("%s对%s说：", senderName, sendToName);
                } else {
                    senderName = String.format("%s：", senderName);
                }
            }
            if (!isGift) {
                textValue.append(senderName);
            }
        } else {
            String senderName = chatPDU.getSenderNameWithRole();
            if (iMeetingApp.getInstance().isWrfPlayerMode()) { // WRF播放模式不显示角色
                senderName = chatPDU.getSenderName();
            }
            if (senderName == null) {
                return null;
            }
            // Outside meeting mode one trailing full-width colon, ASCII colon or space is dropped
            // first; the isEmpty test keeps substring from running on an empty name.
            if (!senderName.isEmpty() && (senderName.substring(senderName.length() - 1).equals("：") || senderName.substring(senderName.length() - 1).equals(":") || senderName.substring(senderName.length() - 1).equals(" "))) {
                senderName = senderName.substring(0, senderName.length() - 1);
            }
            // A name of exactly 8 characters adds no prefix at all; a longer one loses its first 8
            // characters. Example: "12345678Tom:" becomes "12345678Tom" (11 chars), then "Tom",
            // then "Tom:  "; "Tom" becomes "Tom:  ".
            if (senderName.length() != 8) {
                if (senderName.length() >= 8) {
                    senderName = senderName.substring(8);
                }
                senderName = senderName.trim();
                senderName += ":  ";
                textValue.append(senderName);
            }
        }
        // 处理聊天内容
        for (ChatInfo chatInfo : chatPDU.ChatList) {
            String pic = chatInfo.PropMap.get(ChatPDU.CONIMAGE);
            String isEmotion = chatInfo.PropMap.get(ChatPDU.CONEMOTION);
            String voice = chatInfo.PropMap.get(ChatPDU.CONVOICEMSG);
            String voiceLen = chatInfo.PropMap.get(ChatPDU.CONVOICEMSGLEN);
            // The tests run in priority order, so a part flagged as both image and voice shows as
            // an image.
            if (pic != null && pic.equals("1")) {
                textValue.append("[图片]");
            } else if (voice != null && voice.equals("1")) {
                textValue.append("[语音]");
            } else if (isEmotion != null && isEmotion.equals("1")) {
                String emotionText = chatInfo.m_content;
                Map<String, Integer> emotionTextMap = null;
                if ((iMeetingApp.getInstance().getIMainActivity() != null)
                        && (iMeetingApp.getInstance().getIMainActivity().getChatViewController() != null)) {
                    emotionTextMap = iMeetingApp.getInstance().getIMainActivity().getChatViewController().m_PicMap;
                }
                // An emotion whose text is missing from m_PicMap, or whose map is unavailable,
                // adds nothing, not even its text.
                if (emotionTextMap != null) {
                    if (emotionTextMap.containsKey(emotionText)) {
                        int nEmotionId = emotionTextMap.get(emotionText);
                        Drawable drawable = ((Context) iMeetingApp.getInstance().getIMainActivity()).getResources().getDrawable(nEmotionId);
                        // The picture is scaled to 28 × getDPX() pixels high, keeping its aspect
                        // ratio: a 64×48 drawable with getDPX() 3 gets height 84 and width 64 × 84
                        // / 48 = 112.
                        int nDrawableSize = iMeetingApp.getInstance().getDPX() * 28;
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * nDrawableSize / drawable.getIntrinsicHeight(), nDrawableSize);
                        // The emotion text is appended and an ImageSpan then covers exactly those
                        // characters, so toString still returns the text while the picture is
                        // drawn in its place.
                        textValue.append(emotionText);
                        ImageSpan imgSpan = new ImageSpan(drawable, emotionText, ImageSpan.ALIGN_BOTTOM);
                        textValue.setSpan(imgSpan, textValue.length() - emotionText.length(), textValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                if (!chatInfo.m_content.isEmpty()) {
                    // "\r\n" is replaced first so a CR-LF pair becomes one space, not two.
                    textValue.append(chatInfo.m_content.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ").trim());
                }
            }
        }
        return textValue;
    }
    // 检查刷新数据
    private void checkRefreshData() {
        // Runs only when the flag is set and clears it before doing anything else.
        if (m_bNeedRefreshData) {
            m_bNeedRefreshData = false;
            if (m_TanmuListAdapter != null)
                m_TanmuListAdapter.notifyDataSetChanged();
            if (m_TanmuListView != null && m_TanmuListAdapter != null) {
                final int nLaspPos = m_TanmuListView.getLastVisiblePosition();
                // Rows from the last visible one to the end. Example: 30 rows with last visible
                // position 25 gives 5, and 5 - 1 = 4 ≤ 10 takes the 2000 ms smooth scroll; a list
                // scrolled further back gets a plain smooth scroll.
                final int nCurPosition = m_TanmuListAdapter.getCount() - nLaspPos;
                final int position = m_TanmuListAdapter.getCount() - 1;
                // With an empty list this is -1, which the scroll listener treats as no target.
                m_curScrollToPosition = position;
                if (nCurPosition - 1 <= 10) {
                    m_TanmuListView.smoothScrollToPositionFromTop(position, 0, 2000);
                    // After the 2000 ms scroll, setSelection jumps exactly to the last row.
                    m_TanmuListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (m_TanmuListView != null) {
                                m_TanmuListView.setSelection(position);
                            }
                        }
                    }, 2000);
                } else {
                    m_TanmuListView.smoothScrollToPosition(position);
                }
            }
        }
    }

    // 收到消息后插入
    public void onReceive(ChatPDU chatPDU) {
        // The raw PDU joins the portrait list even when its text is empty or null; only nonempty
        // text is queued for the danmaku views. The list view is not refreshed here; refreshData
        // does that.
        if(m_TanmuPortraitList != null) {
            m_TanmuPortraitList.add(chatPDU);
        }
        SpannableStringBuilder textValue = checkTanmuData(chatPDU);
        if (textValue!= null && !textValue.toString().isEmpty()) {
            addData(textValue);
        }
    }

    //删除最后一个（最新）聊天信息
    public boolean doDeleteOneChatMsg(ChatPDU needDelete)
    {
       // Matches a public message by its nonzero chat index, otherwise a non-public one by sender
       // id and raw record time. Only the portrait list changes; returns false when nothing
       // matches.
       if(m_TanmuPortraitList != null){
            Action act;
            final int  nChatIndex = needDelete.getChatIndex();
            if(0 != nChatIndex){
                act = new Action() {
                    @Override
                    public boolean Run(ChatPDU p) {
                        return ChatPDU.MSG_TYPE_PUBLIC == p.bMessageType && p.getChatIndex() == nChatIndex ;
                    }
                };
            }
            else {
                final long ullSenderWebID = needDelete.getSenderWebID();
                final String strTime = needDelete.PropMap.get(ChatPDU.TIME);
                act = new Action() {
                    @Override
                    public boolean Run(ChatPDU p) {
                        return ChatPDU.MSG_TYPE_PUBLIC != p.bMessageType &&
                                p.getChatRecordTimeRaw().equals(strTime) && p.getSenderWebID() == ullSenderWebID;
                    }
                };
            }
            // Scanning from the end removes the newest match first, and returning right after the
            // remove means index shifts never matter.
            for(int i = m_TanmuPortraitList.size()-1;i >= 0;i--) {
                if(act.Run(m_TanmuPortraitList.get(i))) {
                    m_TanmuPortraitList.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    // 刷新弹幕列表
    public void refreshData() {
        // Sets the flag so checkRefreshData always notifies the adapter and scrolls to the newest
        // row.
        m_bNeedRefreshData = true;
        checkRefreshData();
    }

    // 收到聊天信息后插入弹幕文本
    private void addData(SpannableStringBuilder textValue) {
        if (textValue == null) {
            return;
        }
        boolean bEnterVideoMode = false;
        // Video mode means the chat pager shows the page the tab controller names
        // m_Val_PAGE_VIDEOMODE; a null anywhere in the chain means not video mode.
        if ((iMeetingApp.getInstance().getIMainActivity() != null)
                && (iMeetingApp.getInstance().getIMainActivity().getChatCustomViewPager() != null)
                && (iMeetingApp.getInstance().getIMainActivity().getMTabViewController() != null)
                && (iMeetingApp.getInstance().getIMainActivity().getChatCustomViewPager().getCurrentItem() == iMeetingApp.getInstance().getIMainActivity()
                        .getMTabViewController().m_Val_PAGE_VIDEOMODE)) { // 当前处于视频录制模式页面
            bEnterVideoMode = true;
        }
        // Each text goes to at most one queue: the landscape queue while danmaku are shown,
        // otherwise the video-mode queue when that page is current, and in any other state to
        // neither. The two locks are taken one after the other, never nested.
        synchronized (m_TanmuLandscapeListLock) {
            if (m_TanmuLandscapeList != null && m_bShowTanmuView) { // 当前显示弹幕，则只插入横屏弹幕数据
                m_TanmuLandscapeList.add(textValue);
                return;
            }
        }
        synchronized (m_TanmuVideoModeListLock) {
            if (m_TanmuVideoModeList != null && bEnterVideoMode) { // 当前显示视频录制模式的聊天界面，则插入视频录制模式弹幕数据
                m_TanmuVideoModeList.add(textValue);
            }
        }
    }

    // 横屏下初始化
    private void initForLandscape() {
        // Right-to-left scrolling items are capped at two rows and overlap prevention is set for
        // them; duplicate merging is off so repeated texts each appear.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 2); // 限制滚动弹幕最大显示行数为2
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true); // 设置是否禁止重叠
        m_Speed = 1.0f;
        m_danmakuContext = DanmakuContext.create();
        // m_Speed was just reset, so the starting factor is 1.9; the context is built even when
        // the view is null, so setSpeed still finds it.
        m_danmakuContext.setDanmakuStyle(2, 3).setDuplicateMergingEnabled(false).setScrollSpeedFactor(TANMU_SPEEDFACTOR / m_Speed).setScaleTextSize(1.0f)
                .setMarginTop((int) VPUtils.dip2px(15)).setCacheStuffer(new MyCacheStuffer(), mCacheStufferAdapter) // 自定义弹幕显示条样式
                .setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair);

        if (m_danmakuView == null) {
            return;
        }
        // 准备完成后开始显示弹幕
        m_danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            // The flag raised here is the same one the video-mode callback raises, so each
            // prepared view gets its own feeder thread and all of them run until leaveMeeting
            // lowers it.
            @Override
            public void prepared() {
                m_bShowLandscapeView = true;
                m_danmakuView.start();
                generateSomeDanmaku(true);
            }
        });
        m_danmakuView.enableDanmakuDrawingCache(true);
        // The parser yields an empty collection, so the view starts with no items and everything
        // shown is added later by addTanmuItem.
        m_danmakuView.prepare(m_parser, m_danmakuContext);
    }
    // 视频录制模式模式下初始化
    private void initForVideoMode() {
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 2); // 限制滚动弹幕最大显示行数为2
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true); // 设置是否禁止重叠
        m_Speed = 1.0f; // 初始化速度为1
        m_danmakuContext2 = DanmakuContext.create();
        m_danmakuContext2.setDanmakuStyle(2, 3).setDuplicateMergingEnabled(false).setScrollSpeedFactor(TANMU_SPEEDFACTOR / m_Speed).setScaleTextSize(1.0f)
                .setMarginTop((int) VPUtils.dip2px(15)).setCacheStuffer(new MyCacheStuffer(), mCacheStufferAdapter2) // 自定义弹幕显示条样式
                .setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair);

        if (m_danmakuViewInVideoMode == null) {
            return;
        }
        // 准备完成后开始显示弹幕
        m_danmakuViewInVideoMode.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void prepared() {
                m_bShowLandscapeView = true;
                m_danmakuViewInVideoMode.start();
                generateSomeDanmaku(false);
            }
        });
        m_danmakuViewInVideoMode.enableDanmakuDrawingCache(true);
        m_danmakuViewInVideoMode.prepare(m_parser2, m_danmakuContext2);
    }

    /**
     * releaseResource clears an item's text and tag when the danmaku library releases it.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        private Drawable mDrawable;

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
            if (danmaku.text instanceof Spanned) {
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            danmaku.tag = null;
            danmaku.text = null;
        }

    };

    /**
     * Same proxy behaviour as mCacheStufferAdapter, used by the video-mode context.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter2 = new BaseCacheStuffer.Proxy() {

        private Drawable mDrawable;

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
            if (danmaku.text instanceof Spanned) {
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            danmaku.tag = null;
            danmaku.text = null;
        }

    };

    // 弹幕显示条的样式
    class MyCacheStuffer extends SpannedCacheStuffer {
        /**
         * measure writes this padding into each item before the base class measures it.
         */
        private int PADDING = (int) VPUtils.dip2px(10);
        /**
         * An ARGB color: black with alpha 0x4C, about 30% opaque.
         */
        private int TEXT_BG_COLOR = 0x4C000000;
        private int TEXT_BG_RADIUS = (int) VPUtils.dip2px(15);

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            danmaku.padding = PADDING;
            super.measure(danmaku, paint, fromWorkerThread);
        }

        /**
         * Left empty so no outline is drawn around the text.
         */
        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        }

        /**
         * Draws a rounded rectangle the item's full width, inset by PADDING / 2 at top and bottom:
         * with PADDING 30 px, an item 100 px tall at top 0 gets a box from y 15 to y 85.
         */
        @Override
        protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            Paint paint = new Paint();
            paint.setColor(TEXT_BG_COLOR);
            paint.setAntiAlias(true);
            float width = danmaku.getRight() - danmaku.getLeft();
            float height = danmaku.getBottom() - danmaku.getTop();
            RectF rectF = new RectF(left, top + PADDING / 2, left + width, top + height - PADDING / 2);
            canvas.drawRoundRect(rectF, TEXT_BG_RADIUS, TEXT_BG_RADIUS, paint);
        }
    }

    // 自定义解析器
    private BaseDanmakuParser m_parser2 = new BaseDanmakuParser() {

        @Override
        protected IDanmakus parse() {
            // Returns an empty collection, so the view starts with nothing to show.
            return new Danmakus();
        }
    };

    // 自定义解析器
    private BaseDanmakuParser m_parser = new BaseDanmakuParser() {

        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };

    /**
     * Negative values are ignored. A changed value first clears both views, then both contexts get
     * the new factor. Example: speed 2.0 gives factor 1.9 / 2.0 = 0.95, and in player mode the
     * feeder sleeps 1200 / 2.0 = 600 ms.
     */
    public void setSpeed(float nSpeed) {
        if (nSpeed < 0)
            return;

        if (nSpeed != m_Speed) {
            if (m_danmakuView != null) {
                m_danmakuView.removeAllDanmakus(true);
            }
            if (m_danmakuViewInVideoMode != null) {
                m_danmakuViewInVideoMode.removeAllDanmakus(true);
            }
        }

        m_Speed = nSpeed;
        if (m_danmakuContext != null) {
            m_danmakuContext.setScrollSpeedFactor(TANMU_SPEEDFACTOR / m_Speed);
        }
        if (m_danmakuContext2 != null) {
            m_danmakuContext2.setScrollSpeedFactor(TANMU_SPEEDFACTOR / m_Speed);
        }
    }

    /**
     * Predicate doDeleteOneChatMsg uses to pick the entry to remove.
     */
    private interface Action {
        public boolean Run(ChatPDU p);
    }

    //可以设置的上限ID
    public void clearPublicAll(int upperLimit)
    {
        // With upperLimit 0 every public message leaves the portrait list; otherwise only public
        // messages whose chat index lies strictly between 0 and upperLimit, so upperLimit 10
        // removes indexes 1 to 9.
        boolean bNeedClearView = false;
        if(upperLimit == 0) {
            for(int i = 0;i < m_TanmuPortraitList.size();i++) {
                if(m_TanmuPortraitList.get(i).bMessageType == ChatPDU.MSG_TYPE_PUBLIC){
                    // i-- after remove keeps the loop on the element that shifted into slot i.
                    m_TanmuPortraitList.remove(i--);
                    bNeedClearView = true;
                }
            }
        }
        else {
            for(int i = 0;i < m_TanmuPortraitList.size();i++) {
                ChatPDU p = m_TanmuPortraitList.get(i);
                if(p.bMessageType == ChatPDU.MSG_TYPE_PUBLIC
                        && p.getChatIndex() > 0 && p.getChatIndex() < upperLimit){
                    m_TanmuPortraitList.remove(i--);
                    bNeedClearView = true;
                }
            }
        }
        // The views and both queues are cleared only when the landscape queue holds something, and
        // then everything on them goes, not just public messages.
        if(m_TanmuLandscapeList.size() != 0) {
            if (m_danmakuView != null) {
                m_danmakuView.removeAllDanmakus(true);
                m_danmakuView.resume();
            }
            if (m_danmakuViewInVideoMode != null) {
                m_danmakuViewInVideoMode.removeAllDanmakus(true);
                m_danmakuViewInVideoMode.resume();
            }
            synchronized (m_TanmuLandscapeListLock) {
                m_TanmuLandscapeList.clear();
                m_nVisibleIndex = 0;
            }

            synchronized (m_TanmuVideoModeListLock) {
                m_TanmuVideoModeList.clear();
                m_nVisibleIndex2 = 0;
            }
        }
        // The list view is refreshed only when something was removed.
        m_bNeedRefreshData = bNeedClearView;
        checkRefreshData();
    }

    /**
     * Empties all three lists and rewinds both indexes but only sets the refresh flag; the list
     * view updates on the next checkRefreshData call. On-screen danmaku are cleared only in player
     * mode.
     */
    public void clearAll()
    {
        m_TanmuPortraitList.clear();
        synchronized (m_TanmuLandscapeListLock) {
            m_TanmuLandscapeList.clear();
            m_nVisibleIndex = 0;
        }
        synchronized (m_TanmuVideoModeListLock) {
            m_TanmuVideoModeList.clear();
            m_nVisibleIndex2 = 0;
        }
        m_bNeedRefreshData = true;

        if (iMeetingApp.getInstance().isWrfPlayerMode()) {
            // 播放模式下清空已有弹幕
            if (m_danmakuView != null) {
                m_danmakuView.removeAllDanmakus(true);
                m_danmakuView.resume();
            }
            if (m_danmakuViewInVideoMode != null) {
                m_danmakuViewInVideoMode.removeAllDanmakus(true);
                m_danmakuViewInVideoMode.resume();
            }
        }
    }

    /**
     * In player mode this also stops new items, since addTanmuItem returns while either view is
     * paused.
     */
    public void pause()
    {
        if (m_danmakuView != null) {
            m_danmakuView.pause();
        }

        if (m_danmakuViewInVideoMode != null) {
            m_danmakuViewInVideoMode.pause();
        }
    }

    /**
     * Lets the feeders add items again in player mode once neither view is paused.
     */
    public void resume()
    {
        if (m_danmakuView != null) {
            m_danmakuView.resume();
        }

        if (m_danmakuViewInVideoMode != null) {
            m_danmakuViewInVideoMode.resume();
        }
    }


    /**
     * Lowering m_bShowLandscapeView ends every feeder thread after its current sleep. Both surface
     * views are released and nulled, so later calls that check them do nothing until initOnCreate
     * supplies new ones.
     */
    public void leaveMeeting() {
        synchronized (m_TanmuLandscapeListLock) {
            m_TanmuLandscapeList.clear();
            m_nVisibleIndex = 0;
        }
        synchronized (m_TanmuVideoModeListLock) {
            m_TanmuVideoModeList.clear();
            m_nVisibleIndex2 = 0;
        }
        m_TanmuPortraitList.clear();

        m_bShowTanmuView = false;
        m_bShowLandscapeView = false;  // 停止生成弹幕的线程
        m_bNeedRefreshData = false;
        m_Speed = 1.0f; // 恢复速度倍数为1
        if (m_danmakuView != null) {
            m_danmakuView.removeAllDanmakus(true);
            m_danmakuView.release(); // 释放弹幕视图
            m_danmakuView = null;
        }

        if (m_danmakuViewInVideoMode != null) {
            m_danmakuViewInVideoMode.removeAllDanmakus(true);
            m_danmakuViewInVideoMode.release(); // 释放弹幕视图
            m_danmakuViewInVideoMode = null;
        }
    }

    /**
     * Each call starts a new thread that shows one queued item per pass, then sleeps 1000 ms, or
     * 1200 / m_Speed ms in player mode (800 ms at speed 1.5). An interrupt is printed and the loop
     * goes on.
     */
    private void generateSomeDanmaku(boolean bLandscapeView) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (m_bShowLandscapeView) {
                    addTanmuItem(bLandscapeView);
                    try {
                        int nValue = 1000;
                        if (iMeetingApp.getInstance().isWrfPlayerMode()) {
                            nValue = (int) (1200.0f / m_Speed);
                        }
                        Thread.sleep(nValue);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * In player mode a pause of either view skips the pass for both queues. Shown entries stay in
     * their list; the read index, not removal, marks progress.
     */
    private void addTanmuItem(boolean bLandscapeView) {
        if (iMeetingApp.getInstance().isWrfPlayerMode()) {
            DanmakuSurfaceView danmakuView = m_danmakuView;
            if (danmakuView != null && danmakuView.isPaused()) { // 暂停状态不加入弹幕项目
                 return;
            }

            danmakuView = m_danmakuViewInVideoMode;
            if (danmakuView != null && danmakuView.isPaused()) { // 暂停状态不加入弹幕项目
                return;
            }
        }
        SpannableStringBuilder textValue = new SpannableStringBuilder();
        if (bLandscapeView) {
            synchronized (m_TanmuLandscapeListLock) {
                if (m_TanmuLandscapeList.isEmpty()) {
                    return;
                }
                // When every queued entry has been shown, textValue stays the empty builder and
                // the early return below fires.
                if (m_nVisibleIndex < m_TanmuLandscapeList.size() && m_TanmuLandscapeList.get(m_nVisibleIndex) != null) {
                    textValue = m_TanmuLandscapeList.get(m_nVisibleIndex);
                    // Text longer than 40 characters is cut to 40 and gets "..." appended, editing
                    // the stored builder in place: 55 characters become 43.
                    if (textValue.length() > 40) {
                        textValue.delete(40, textValue.length());
                        textValue.append("...");
                    }
                    m_nVisibleIndex++;
                }
            }
        } else {
            synchronized (m_TanmuVideoModeListLock) {
                if (m_TanmuVideoModeList.isEmpty()) {
                    return;
                }
                if (m_nVisibleIndex2 < m_TanmuVideoModeList.size() && m_TanmuVideoModeList.get(m_nVisibleIndex2) != null) {
                    textValue = m_TanmuVideoModeList.get(m_nVisibleIndex2);
                    if (textValue.length() > 40) {
                        textValue.delete(40, textValue.length());
                        textValue.append("...");
                    }
                    m_nVisibleIndex2++;
                }
            }
        }
        if (textValue.toString().isEmpty()) {
            return;
        }
        BaseDanmaku danmaku = null;
        if (bLandscapeView) {
            // The item is made by the context's factory as a right-to-left scroller, then given
            // white 14 sp text, priority 1 and the view's current time.
            if (m_danmakuContext != null && m_danmakuContext.mDanmakuFactory != null) {
                danmaku = m_danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            }
            // Reading the field once into a local means the null check and the later calls use the
            // same object even if leaveMeeting nulls the field meanwhile.
            DanmakuSurfaceView danmakuView = m_danmakuView;
            if (danmaku != null && danmakuView != null) {
                danmaku.text = textValue;
                danmaku.padding = (int) VPUtils.dip2px(5); // 弹幕内边距
                // 弹幕文字大小
                danmaku.textSize = VPUtils.sp2px(14);
                danmaku.textColor = Color.WHITE;
                danmaku.setTime(danmakuView.getCurrentTime());
                danmaku.priority = 1;
                danmakuView.addDanmaku(danmaku);
            }
        } else {
            if (m_danmakuContext2 != null && m_danmakuContext2.mDanmakuFactory != null) {
                danmaku = m_danmakuContext2.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            }
            // Same steps as the landscape branch, using the video-mode context and view.
            DanmakuSurfaceView danmakuView = m_danmakuViewInVideoMode;
            if (danmaku != null && danmakuView != null) {
                danmaku.text = textValue;
                danmaku.padding = (int) VPUtils.dip2px(5); // 弹幕内边距
                // 弹幕文字大小
                danmaku.textSize = VPUtils.sp2px(14);
                danmaku.textColor = Color.WHITE;
                danmaku.setTime(danmakuView.getCurrentTime());
                danmaku.priority = 1;
                danmakuView.addDanmaku(danmaku);
            }
        }
    }
}
