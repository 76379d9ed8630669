/*
 * Runs the chat and question panels of the meeting screen: it sets up the input bar, emoticon
 * grid, picture panel and message list, checks and encodes what the user sends, and turns each
 * chat record into styled text with inline emoticons and images. initOnCreate must run first,
 * because it fills m_View, the two pager views, the list and the animations that the other methods
 * read. Outgoing chat goes from clickSendChat2, which splits the text into colored and emoticon
 * ChatInfo pieces, to ChatMgr.sendChatInfo, and questions go through clickSendAsk to
 * AskQuestionMgr. Incoming data arrives as bytes in onDealChatMessage or as recorded ChatMsg in
 * onReceive; both become a ChatPDU for ChatNewAdapter. chatItemLayout builds a row's display text
 * from a ChatRecordObject and passes it back to the adapter, and static voice-playback flags are
 * shared by the nested click listeners, the broadcast handler and stopVoiceMsg.
 */
package pelbezo.imeeting.viewcontroller;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pelbezo.av.AVEngine;
import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.ChatListView;
import pelbezo.chat.ChatMgr;
import pelbezo.chat.ChatNewAdapter;
import pelbezo.chat.EmotionImageAdapter;
import pelbezo.chat.EmotionItemView;
import pelbezo.common.AlbumCom;
import pelbezo.common.BaseActivity;
import pelbezo.common.TfxStr;
import pelbezo.common.VPEditText;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.WebDAVServerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.AskQuestionInfo;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.mtmgr.PDU.NotifyMeetingActionPDU;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;
import pelbezo.wrfplayer.struct.WrfRecordReaderDef;

/**
 * initOnCreate registers each instance with SyncMgr both as a window-sync listener and as a
 * message station, and unRegister removes both. Broadcasts arrive in onBroadMessage and privilege
 * changes in onUserPrivilegeChange, so an instance that is dropped without unRegister stays
 * reachable from SyncMgr.
 */
public class ChatViewController  implements SyncMgr.IWindowSync, SyncMgr.IMsgStation {

    /**
     * Rebuilt on every accepted image tap in chatClickableSpan. It holds the full paths of all
     * picture names ChatMgr knows, so the image viewer can page through them. It is static because
     * the span class that fills it is static.
     */
    private static ArrayList<String> m_ChatImagePathList = new ArrayList<>();

	private View m_View = null;
	private IMainActivity m_pIMainActivity = null;

	/**
	 * Shared by every controller and by the static click listeners. It is true while a voice
	 * message plays, and m_PlayingVmgName then holds that file name, so a tap on a different
	 * message can stop the current one before starting the new one.
	 */
	public static boolean m_bPlayingVmg = false;
	public static String m_PlayingVmgName = null;
	private long m_LastHandsupTime = 0;

	/**
	 * Maps emoticon tags to drawable ids. LinkedHashMap keeps insertion order, and getIdByIndex
	 * relies on that order to turn grid positions 0 to 11 into tags.
	 */
	public Map<String, Integer> m_PicMap = new LinkedHashMap<String, Integer>();

	/**
	 * true sends to public chat, false sends privately to the teacher. checkEnableInput can
	 * overwrite it when only one of the two is permitted.
	 */
	public boolean m_bChatToPub = false;
	/**
	 * Server time in whole seconds of the last accepted chat send, used for the 5-second throttle
	 * in clickSendChat2. The question path keeps its own timestamp in the next field.
	 */
	private int m_iLastSendChatMsgTime = 0;
    private int m_iLastSendQuestionTime = 0;
	private boolean m_bMICisOpen = false;

	private View m_Pager_ChatView = null;
    private View m_Pager_AskQuestionView = null;

    private ChatNewAdapter m_ChatAdapter = new ChatNewAdapter();

    private ChatListView m_ChatListView = null;
    private Button m_btnNewMessage = null;
	/**
	 * Scroll state saved when the soft keyboard opens, so onInputKeyBoardHide can restore it. An
	 * index of -1 means nothing is saved, and a touch scroll resets it to -1.
	 */
	private int m_nFirstVisibleIndex = -1;
	private int m_nFirstVisiableY = 0;
	private int m_nLastItemCount = 0;

	/**
	 * VPUtils.timeGetTime() value taken when the gift button was last tapped, read through
	 * getLastGiftBtnTickCount.
	 */
	private int m_lastGiftBtnTickCount = 0;

	private IMainActivity.ITabViewCallBack m_ITabViewCallBack = null;

	/**
	 * Captured once by a pre-draw listener in initOnCreate and stays 0 until the list is first
	 * drawn. resizeImage uses two thirds of it as the maximum image width on phones.
	 */
	private int m_iChatListViewWidth = 0;

	// =============== 上下扩展增加按钮 =============
	private ScaleAnimation m_addBtnAnimEnlarge = null;
	private ScaleAnimation m_sendBtnAnimEnlarge = null;

	private ScaleAnimation m_addBtnAnimNarrow = null;
	private ScaleAnimation m_sendBtnAnimNarrow = null;

	private AlphaAnimation m_addBtnAnimAlpha = null;
	private AlphaAnimation m_addBtnAnimAlpha2 = null;
	private AlphaAnimation m_sendBtnAnimAlpha = null;
	private AlphaAnimation m_sendBtnAnimAlpha2 = null;

	/**
	 * Start scale factors for the button swap animations. A button grows from 0.9, or 0.8 for the
	 * add button's enlarge, up to full size.
	 */
	private static final float PS_ANIM_SCALE = 0.9f;
	private static final float PS_ANIM_SCALE_AE = 0.8f;
	/**
	 * Durations in milliseconds: 100 for most swap animations and 200 for the add button's
	 * enlarge.
	 */
	private static final int PHOTO_ANIM_SEC = 100;
	private static final int PHOTO_ANIM_SEC_AE = 2*PHOTO_ANIM_SEC;

	/**
	 * Width animator for the send/add container. A new swap cancels the one still running so that
	 * two animators never write the width at the same time.
	 */
	private ValueAnimator m_layoutSendAddAnimator = null;
	/**
	 * Receives messages from the chat VPEditText, which initOnCreate attaches through setHandler.
	 * Each branch acts only when its target button is not yet visible, so repeated messages of the
	 * same kind change nothing.
	 */
	private Handler m_TextHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			if (msg.what == 1) // 输入框内容变化：arg1 为 0 时显示添加按钮，否则显示发送按钮
			{
				int iLineCount = msg.arg1;
				Button btnAdd = (Button) m_Pager_ChatView.findViewById(R.id.addpicturebtn);
				Button btnSend = (Button) m_Pager_ChatView.findViewById(R.id.sendchatcontent);
				RelativeLayout sendLayout = (RelativeLayout)m_Pager_ChatView.findViewById(R.id.sendchatcontent_layout);
				if (iLineCount == 0) {
					if (btnAdd.getVisibility() != View.VISIBLE) {
						// A GONE button has no measured size from layout. Measuring it with a
						// large AT_MOST spec gives its natural width for the width animation that
						// follows.
						btnSend.measure(View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, View.MeasureSpec.AT_MOST));


						// The container shrinks or grows from the send button's width to the add
						// button's width. For example, 120 px to 80 px is animated over 100 ms.
						int fromWidth = btnSend.getMeasuredWidth();
						int toWidth = btnAdd.getMeasuredWidth();
						btnAdd.clearAnimation();
						btnSend.clearAnimation();
						// bringToFront is called before the animations start, so the button that
						// is appearing draws above the one fading out.
						btnAdd.bringToFront();
						btnAdd.setVisibility(View.VISIBLE);
						btnAdd.startAnimation(m_addBtnAnimEnlarge);
						btnAdd.startAnimation(m_addBtnAnimAlpha);
						btnSend.startAnimation(m_sendBtnAnimNarrow);
						btnSend.startAnimation(m_sendBtnAnimAlpha);
						btnSend.setVisibility(View.GONE);

						// A running animator is cancelled before the new one is created. Otherwise
						// the old one would keep resizing the container after the swap.
						if (m_layoutSendAddAnimator != null && m_layoutSendAddAnimator.isRunning()) {
							m_layoutSendAddAnimator.cancel();
							m_layoutSendAddAnimator = null;
						}
						m_layoutSendAddAnimator = createLayoutSendAddAnimator(fromWidth, toWidth, sendLayout);
						m_layoutSendAddAnimator.start();
					}
				}else {
					if (btnSend.getVisibility() != View.VISIBLE) {
						btnSend.measure(View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, View.MeasureSpec.AT_MOST));

						// The reverse swap animates the container from the add button's width to
						// the send button's width.
						int fromWidth = btnAdd.getMeasuredWidth();
						int toWidth = btnSend.getMeasuredWidth();


						btnAdd.clearAnimation();
						btnSend.clearAnimation();
						// The container itself also gets the enlarge animation on this path, so
						// any earlier animation on it is cleared first.
						sendLayout.clearAnimation();

						btnSend.setVisibility(View.VISIBLE);
						btnSend.bringToFront();
						btnAdd.startAnimation(m_addBtnAnimNarrow);
						btnAdd.startAnimation(m_addBtnAnimAlpha2);
						btnSend.startAnimation(m_sendBtnAnimEnlarge);
						btnSend.startAnimation(m_sendBtnAnimAlpha2);
						btnAdd.setVisibility(View.GONE);

						sendLayout.startAnimation(m_sendBtnAnimEnlarge);

						if (m_layoutSendAddAnimator != null && m_layoutSendAddAnimator.isRunning()) {
							m_layoutSendAddAnimator.cancel();
							m_layoutSendAddAnimator = null;
						}
						m_layoutSendAddAnimator = createLayoutSendAddAnimator(fromWidth, toWidth, sendLayout);
						m_layoutSendAddAnimator.start();
					}
				}
			}

			super.handleMessage(msg);
		}
    };

	/**
	 * Returns a linear 100 ms integer animator that writes each intermediate value into
	 * sendLayout's width and reapplies the layout params. The cast requires sendLayout to sit
	 * inside a RelativeLayout. Going from 120 to 80, the width is about 100 after 50 ms.
	 */
	private ValueAnimator createLayoutSendAddAnimator(int fromWidth, int toWidth, final RelativeLayout sendLayout) {
		ValueAnimator valueAnimator = ValueAnimator.ofInt(fromWidth, toWidth);
		Interpolator interpolator = new LinearInterpolator();
		valueAnimator.setInterpolator(interpolator);
		valueAnimator.setRepeatCount(0);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				int newWidth = (int) animation.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = sendLayout.getLayoutParams();
				RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) layoutParams;
				vlp.width = newWidth;
				sendLayout.setLayoutParams(vlp);
			}
		});
		int iAnimSec = PHOTO_ANIM_SEC;
		valueAnimator.setDuration(iAnimSec);
		return valueAnimator;
	}

	/**
	 * Scrolls only when the adapter says the list is already at the bottom, so a user reading
	 * older messages is not pulled away. When it scrolls, the new-message button is hidden.
	 */
	public void scrollBottomAtLastVisiblePosition() {
		if (m_ChatAdapter != null) {
			if (m_ChatAdapter.isAtBottom()) {
				m_ChatListView.scrollToEnd();
				m_btnNewMessage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Scrolls unconditionally. This is the action of the new-message button, and it hides that
	 * button as well.
	 */
	public void scrollBottom() {
		if (m_ChatListView != null) {
			m_ChatListView.scrollToEnd();
			m_btnNewMessage.setVisibility(View.GONE);
		}
	}

	public void setNeedAutoScrollToEnd(boolean needAutoScroll) {
		if (m_ChatAdapter != null) {
			m_ChatAdapter.setNeedAutoScrollToEnd(needAutoScroll);
		}
	}

	/**
	 * Mutable width and height pair. resizeImage writes the final crop size back into the instance
	 * it is given.
	 */
	private  class PicSize {
		private int height;
		private int width;
	}

	/**
	 * Returns a drawable sized for a chat bubble and writes the crop size back into res.
	 * displayres is the size the bitmap is scaled to, and res is the top-left part that is kept.
	 * Phones cap images at two thirds of the list width and 120dp tall; pads cap them at 175dp on
	 * both sides. Every result is at least 40dp on each side. For example, at 1 px per dp with a
	 * 300 px cap, a 400x20 image becomes 300x15; because 15 is below 40, the scaled bitmap becomes
	 * 800x40 and is cut to 300x40, so the image is cropped rather than stretched.
	 */
	public Drawable resizeImage(Bitmap bitmap, PicSize res) {
		int maxWidth = m_iChatListViewWidth * 2 / 3;
		int maxHeight = (int) VPUtils.dip2px(120);

		int minWidth = (int) VPUtils.dip2px(40);
		int minHeight = (int) VPUtils.dip2px(40);
		if (VPUtils.isPadDevice()) {
			maxWidth = (int) VPUtils.dip2px(175);
			maxHeight = (int) VPUtils.dip2px(175);
		}

    	PicSize displayres = new PicSize();
    	displayres.height = res.height;
    	displayres.width = res.width;

		// Both sides are below the minimum, so the image is enlarged proportionally until its
		// longer side reaches it. For example, 20x10 becomes 40x20.
		if (res.width < minWidth && res.height < minHeight) {
			// too small
			float fscale;
			if (res.width > res.height) {
				fscale = (minWidth * 1.0f) / res.width;
			} else {
				fscale = (minHeight * 1.0f) / res.height;
			}
			res.height = (int) (res.height * fscale);
			res.width = (int) (res.width * fscale);

			displayres.height = res.height;
			displayres.width = res.width;
		} else {
			// Shrinks to the width cap first and then to the height cap, keeping the aspect ratio
			// each time.
			if (res.width > maxWidth) {
				// resize
				float scale = (maxWidth * 1.0f) / res.width;
				res.height = (int) (res.height * scale);
				res.width = (int) (res.width * scale);
			}
			if (res.height > maxHeight) {
				// resize
				float scale = (maxHeight * 1.0f) / res.height;
				res.height = (int) (res.height * scale);
				res.width = (int) (res.width * scale);
			}

			displayres.height = res.height;
			displayres.width = res.width;

			// When shrinking pushes a side below the minimum, only the display size is enlarged by
			// the same factor. The other side of res stays at its cap, so the extra part is cut
			// off.
			if (res.width < minWidth) {
				float fscale = (minWidth * 1.0f) / res.width;
				res.width  = (int)(res.width * fscale);
				displayres.height = (int)(displayres.height * fscale);
				displayres.width = (int)(displayres.width *fscale);
			}
			if (res.height < minHeight) {
				float fscale = (minHeight * 1.0f) / res.height;
				res.height = (int)(res.height * fscale);
				displayres.height = (int)(displayres.height * fscale);
				displayres.width = (int)(displayres.width * fscale);
			}
		}

		// 检查大小显示.
		Bitmap nBmp = Bitmap.createScaledBitmap(bitmap, displayres.width, displayres.height, true);
		// Rounding can make res a pixel larger than the scaled bitmap. createBitmap throws if the
		// cut extends past the source, so res is clamped first.
		res.width = Math.min(res.width, nBmp.getWidth());
		res.height = Math.min(res.height, nBmp.getHeight());
		Bitmap nBmpCut = Bitmap.createBitmap(nBmp, 0, 0, res.width, res.height);
		// Recycles the intermediate scaled bitmap only when it is neither the returned crop nor
		// the caller's bitmap. createBitmap can return its source unchanged when the cut covers
		// all of it.
		if ((null != nBmp) && (nBmp != nBmpCut) && (nBmp != bitmap) && (!nBmp.isRecycled())) {
			nBmp.recycle();
			nBmp = null;
		}

		Drawable resDrawable = new BitmapDrawable(nBmpCut);
		return resDrawable;
	}

	/**
	 * Must run once before any other method. It resolves the activity and pager views, builds the
	 * swap animations, registers with SyncMgr, binds the list and adapter, wires all buttons and
	 * listeners, and then sets each panel's enabled state and theme.
	 */
	public void initOnCreate(View view) {
		m_View = view;
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();

		m_Pager_ChatView = m_pIMainActivity.getChatViewPager();
        m_Pager_AskQuestionView = m_pIMainActivity.getAskViewPager();

		// ===== 添加动画效果 =====
		m_addBtnAnimEnlarge = new ScaleAnimation(
				PS_ANIM_SCALE_AE, 1.0f, PS_ANIM_SCALE_AE, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		m_addBtnAnimEnlarge.setDuration(PHOTO_ANIM_SEC_AE);
		m_addBtnAnimAlpha = new AlphaAnimation(0.0f, 1.0f);
		m_addBtnAnimAlpha.setDuration(PHOTO_ANIM_SEC);

		m_sendBtnAnimEnlarge = new ScaleAnimation(
				PS_ANIM_SCALE, 1.0f, PS_ANIM_SCALE, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		m_sendBtnAnimEnlarge.setDuration(PHOTO_ANIM_SEC);
		m_sendBtnAnimAlpha = new AlphaAnimation(1.0f, 0.0f);
		m_sendBtnAnimAlpha.setDuration(PHOTO_ANIM_SEC);

		m_addBtnAnimNarrow = new ScaleAnimation(
				1.0f, PS_ANIM_SCALE, 1.0f, PS_ANIM_SCALE,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		m_addBtnAnimNarrow.setDuration(PHOTO_ANIM_SEC);
		m_addBtnAnimAlpha2 = new AlphaAnimation(1.0f, 0.0f);
		m_addBtnAnimAlpha2.setDuration(PHOTO_ANIM_SEC);

		m_sendBtnAnimNarrow = new ScaleAnimation(
				1.0f, PS_ANIM_SCALE, 1.0f, PS_ANIM_SCALE,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		m_sendBtnAnimNarrow.setDuration(PHOTO_ANIM_SEC);
		m_sendBtnAnimAlpha2 = new AlphaAnimation(0.0f, 1.0f);
		m_sendBtnAnimAlpha2.setDuration(PHOTO_ANIM_SEC);

		// Playback mode hides the chat input entirely. Otherwise one-to-one mode starts in public
		// chat, other modes start in private chat, and a teacher pad also hides the question
		// input.
		if (iMeetingApp.getInstance().isWrfPlayerMode()) {
			m_pIMainActivity.getChatViewPager().findViewById(R.id.editsentlayout).setVisibility(View.GONE);
		} else {
            if (!GlobalSetting.getInstance().isOneToOneMode()) {
                m_bChatToPub = false;
                if (iMeetingApp.getInstance().isTeacherPadMode()) {
                    m_pIMainActivity.getAskViewPager().findViewById(R.id.editsentlayout).setVisibility(View.GONE);
                }
            } else {
                m_bChatToPub = true;
            }
        }

		if (m_pIMainActivity != null && m_pIMainActivity.getChatViewPager() != null) {
			// Consumes every touch on the input bar so that taps there do not reach the list
			// below.
			View can = m_pIMainActivity.getChatViewPager().findViewById(R.id.editsentlayout);
			if (can != null) {
				can.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}
		}

		// Tapping an empty part of the chat page hides the soft keyboard.
		m_Pager_ChatView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iMeetingApp.getInstance().hideSoftInput();
			}
		});

        SyncMgr.getInstance().registerWindowSync(this);
        SyncMgr.getInstance().registerMsgStation(this);

		setPicMap();

		m_btnNewMessage = (Button) m_Pager_ChatView.findViewById(R.id.btn_newmessage);
        m_ChatListView = (ChatListView) m_Pager_ChatView.findViewById(R.id.chatListView);

        // On TV devices, TRANSCRIPT_MODE_NORMAL makes the list follow new items only while it
        // already shows the last one.
        if (VPUtils.isTVDevice()) {
        	m_ChatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		}

        // The list and adapter are linked both ways because the adapter needs the list for its
        // bottom checks and scrolling.
        m_ChatListView.setAdapter(m_ChatAdapter);
        m_ChatAdapter.setListView(m_ChatListView);

        m_ChatListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard on touch-down but returns false, so the list still scrolls
				// and handles the touch normally.
				if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					iMeetingApp.getInstance().hideSoftInput();
				}
				return false;
			}
		});

        m_btnNewMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollBottom();
			}
		});

        m_ChatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A touch scroll discards the position saved when the keyboard opened, so the
				// user's own scroll is not undone when the keyboard closes.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					m_nFirstVisibleIndex = -1;
				}

				// When scrolling stops, the new-message button is re-checked through the
				// activity's current controller, with a 500 ms debounce.
				if (scrollState == SCROLL_STATE_IDLE) {
					if(iMeetingApp.getInstance().getIMainActivity() != null &&
							iMeetingApp.getInstance().getIMainActivity().getChatViewController() != null){
						iMeetingApp.getInstance().getIMainActivity().getChatViewController().checkNeedHideNewMsgBtnView();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// Single and double taps on the list hide the keyboard and return false, so the list's own
		// gesture handling still runs.
		m_ChatListView.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				iMeetingApp.getInstance().hideSoftInput();
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				iMeetingApp.getInstance().hideSoftInput();
				return false;
			}

		});

		Button giftBtn = (Button) m_Pager_ChatView.findViewById(R.id.giftbtn);
		// The gift button appears only when gifts can be sent. adjustGiftButton then gives the
		// send container a wider right margin so that it clears the button.
		if (iMeetingApp.getInstance().canSendGift()) {
			giftBtn.setVisibility(View.VISIBLE);
			setClickListen(R.id.giftbtn, 0, m_Pager_ChatView);
		} else {
			giftBtn.setVisibility(View.GONE);
		}
		adjustGiftButton();

		short myrole = MeetingMgr.myRole();
		View m_TeacherKnowtNameText = m_Pager_ChatView.findViewById(R.id.chat_topblock);
		// The top block with the public-chat switch is shown only to teachers on pad or phone
		// outside one-to-one mode.
		if (iMeetingApp.getInstance().isTeacherPadMode()||iMeetingApp.getInstance().isTeacherPhoneMode()) {
			if (!GlobalSetting.getInstance().isOneToOneMode()) {
				VPLog.logI(" isTeacher PhoneOrPad Mode !isOneToOneMode wRole=%d", myrole);
				m_TeacherKnowtNameText.setVisibility(View.VISIBLE);
			} else {
				VPLog.logI(" isTeacher PhoneOrPad Mode isOneToOneMode wRole=%d", myrole);
				m_TeacherKnowtNameText.setVisibility(View.GONE);
			}

        } else {
			VPLog.logI(" !isTeacher PhoneOrPad Mode wRole=%d", myrole);
			m_TeacherKnowtNameText.setVisibility(View.GONE);
		}

		ImageButton allowBtn = (ImageButton) m_Pager_ChatView.findViewById(R.id.chat_topblock_allow_btn);
		// In teacher modes, toggles the attendees' default public-chat privilege and shows a tip
		// naming the new state. It then re-runs checkEnableInput(true) so the switch icon and
		// hints follow.
		allowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iMeetingApp.getInstance().isTeacherPadMode()||iMeetingApp.getInstance().isTeacherPhoneMode()) {
					if (PrivilegeMgr.getInstance().hasAttendeeDefaultPriv(PrivilegeMgr.PRIV_CHAT_TO_PUB)) {
						iMeetingApp.getInstance().showAppTips("取消公聊权限");
						PrivilegeMgr.getInstance().deAssignAttendeeDefaultPriv(PrivilegeMgr.PRIV_CHAT_TO_PUB);
					}else {
						iMeetingApp.getInstance().showAppTips("打开公聊权限");
						PrivilegeMgr.getInstance().assignAttendeeDefaultPriv(PrivilegeMgr.PRIV_CHAT_TO_PUB);
					}
					checkEnableInput(true);
				}
			}
		});

        // The width is valid only after layout, so it is read in the first pre-draw pass. The
        // listener then removes itself, and returning true lets that frame draw.
        m_ChatListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				m_iChatListViewWidth = m_ChatListView.getWidth();
				m_ChatListView.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});

        m_ChatListView.setClickable(false);
        m_ChatListView.setBackgroundColor(Color.argb(255, 240, 240, 240));

        // 切换聊天角色
        setImageBtnClickListen(R.id.switch_chat_to, 0, m_Pager_ChatView);

		// 发送聊天消息
		setClickListen(R.id.sendchatcontent, 0, m_Pager_ChatView);
        // Both pages use the same send button id. setClickListen tells them apart by the view it
        // was registered with, sending chat from the chat page and a question from the other.
        setClickListen(R.id.sendchatcontent, 0, m_Pager_AskQuestionView);

        // 点击显示表情窗口
        setImageBtnClickListen(R.id.showemotionview, 0, m_Pager_ChatView);

        // 拍照
        setClickListen(R.id.takephotobtn, 0, m_Pager_ChatView);

        // 选择照片
        setClickListen(R.id.selectpicbtn, 0, m_Pager_ChatView);

		setClickListen(R.id.addpicturebtn, 0, m_Pager_ChatView);

		VPEditText chatsend = (VPEditText) m_Pager_ChatView.findViewById(R.id.chatsend);
		// The editor reports content changes to m_TextHandler, which swaps the add and send
		// buttons.
		chatsend.setHandler(m_TextHandler);

		setSendTextListen(R.id.chatsend, m_Pager_ChatView);
        setSendTextListen(R.id.chatsend, m_Pager_AskQuestionView);

		// Runs the question panel first and then the chat panel, so both start with enabled
		// states, hints and buttons that match current permissions.
		checkEnableInput(false);
		checkEnableInput(true);

		updateChatViewSendTextColor();

		initialEmotion();

		LinearLayout expreLayout = (LinearLayout) m_Pager_ChatView.findViewById(R.id.expressionlayout);
		if (null != expreLayout) {
			// The emoticon and picture panels consume touches so that taps inside them do not fall
			// through to the list.
			expreLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		expreLayout.setVisibility(View.GONE);

		LinearLayout picLayout = (LinearLayout) m_Pager_ChatView.findViewById(R.id.picturelayout);
		if (null != picLayout) {
			picLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		adjustPicBtnPos();

		// Teacher phone mode restyles the list, the new-message button, the editor, the send
		// button and both panels.
		if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
			VPLog.logI(" isTeacherPhoneMode wRole=%d", myrole);
			m_ChatListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

			m_btnNewMessage.setBackgroundResource(R.drawable.btn_message_new_t);
			m_btnNewMessage.setTextColor(Color.rgb(18, 145, 202));

			chatsend.setBackgroundResource(R.drawable.text_wdce_chat_t);
			chatsend.setHintTextColor(Color.rgb(51, 51, 51));

			int iBKColor = iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t);
			m_ChatListView.setBackgroundColor(iBKColor);
			m_Pager_ChatView.setBackgroundColor(iBKColor);

			Button sendcontentBtn = (Button) m_Pager_ChatView.findViewById(R.id.sendchatcontent);
			sendcontentBtn.setBackgroundResource(R.drawable.bg_btn_blue_h60_t);

			View editsend = m_Pager_ChatView.findViewById(R.id.editsentlayout);
			editsend.setBackgroundColor(Color.parseColor("#00000000"));

			View chatsendrelativeLayout = editsend.findViewById(R.id.chatsend_layout);
			chatsendrelativeLayout.setBackgroundColor(Color.parseColor("#00000000"));
			VPUtils.setViewSize(chatsendrelativeLayout, -1, 0);

			LinearLayout addimagelayout = (LinearLayout)m_Pager_ChatView.findViewById(R.id.picturelayout);

			addimagelayout.setBackgroundColor(Color.parseColor("#595a5a"));

			LinearLayout expressionlayout = (LinearLayout)m_Pager_ChatView.findViewById(R.id.expressionlayout);
			expressionlayout.setBackgroundColor(Color.parseColor("#595a5a"));

			TextView takephototip = (TextView) addimagelayout.findViewById(R.id.takephotobtn_tip);
			TextView selectpictip = (TextView) addimagelayout.findViewById(R.id.selectpicbtn_tip);
			int textColor = iMeetingApp.getInstance().getColor(R.color.vp_color_text_l);
			takephototip.setTextColor(textColor);
			selectpictip.setTextColor(textColor);

			Button takephotoButton = (Button) addimagelayout.findViewById(R.id.takephotobtn);
			Button selectphotoButton = (Button) addimagelayout.findViewById(R.id.selectpicbtn);

			takephotoButton.setBackgroundResource(R.drawable.icon_more_camera_t);
			selectphotoButton.setBackgroundResource(R.drawable.icon_more_photo_t);

		}
	}

	/**
	 * With the auto-scroll flag set, the button is shown when the list is not at the bottom and
	 * hidden when it is. Without the flag, the button can only be hidden, so an ordinary scroll
	 * stop never reveals it.
	 */
	private void checkNeedHideNewMsgBtnView2(boolean needAutoScrollToEndNow) {
		if (m_ChatListView == null) {
			return;
		}
		boolean isAtBottom = m_ChatAdapter.isAtBottom();
		if (m_ChatAdapter != null && needAutoScrollToEndNow) {
			m_btnNewMessage.setVisibility(isAtBottom?View.GONE: View.VISIBLE);
		}else{
			if(isAtBottom)
				m_btnNewMessage.setVisibility(View.GONE);
		}
	}

	/**
	 * A single handler holds two runnables, one per mode. Re-posting one cancels its pending copy,
	 * so a burst of calls collapses into one check 500 ms after the last call.
	 */
	Handler m_checkNeedHideNewMsgBtnViewHandler = new Handler();
	Runnable m_checkNeedHideNewMsgBtnViewRunnable = new Runnable() {
		@Override
		public void run() {
			checkNeedHideNewMsgBtnView2(false);
		}
	};
	Runnable m_checkNeedHideNewMsgBtnViewRunnable2 = new Runnable() {
		@Override
		public void run() {
			checkNeedHideNewMsgBtnView2(true);
		}
	};

	public void checkNeedHideNewMsgBtnView() {
		checkNeedHideNewMsgBtnView(false);
	}

	/**
	 * For example, calls at 0, 100 and 300 ms with the same flag result in one check at 800 ms.
	 * Calls with different flags are debounced separately.
	 */
	public void checkNeedHideNewMsgBtnView(boolean needAutoScrollToEndNow){
		if(needAutoScrollToEndNow){
			m_checkNeedHideNewMsgBtnViewHandler.removeCallbacks(m_checkNeedHideNewMsgBtnViewRunnable2);
			m_checkNeedHideNewMsgBtnViewHandler.postDelayed(m_checkNeedHideNewMsgBtnViewRunnable2, 500);
		}else {
			m_checkNeedHideNewMsgBtnViewHandler.removeCallbacks(m_checkNeedHideNewMsgBtnViewRunnable);
			m_checkNeedHideNewMsgBtnViewHandler.postDelayed(m_checkNeedHideNewMsgBtnViewRunnable, 500);
		}
	}

	/**
	 * 反注册
	 */
	public void unRegister() {
        // Removes both SyncMgr registrations made in initOnCreate.
        SyncMgr.getInstance().unRegisterWindowSync(this);
        SyncMgr.getInstance().unRegisterMsgStation(this);
	}

	/**
	 * Twelve tags in a fixed order. Their positions 0 to 11 are the emoticon grid positions, which
	 * is why getIdByIndex caps at 11 and the grid uses position 12 for delete.
	 */
	private void setPicMap() {
		m_PicMap.put("[胜利]", R.drawable.emo0);
		m_PicMap.put("[不懂]", R.drawable.emo1);
		m_PicMap.put("[大拇指]", R.drawable.emo2);
		m_PicMap.put("[鼓掌]", R.drawable.emo3);
		m_PicMap.put("[好]", R.drawable.emo4);
		m_PicMap.put("[好厉害]", R.drawable.emo5);
		m_PicMap.put("[迷惑]", R.drawable.emo6);
		m_PicMap.put("[不明白]", R.drawable.emo7);
		m_PicMap.put("[思考]", R.drawable.emo8);
		m_PicMap.put("[鲜花]", R.drawable.emo9);
		m_PicMap.put("[疑问]", R.drawable.emo10);
		m_PicMap.put("[赞]", R.drawable.emo11);
	}

	public class PicInfo {
		public int picid;
		public String piccontent;
	}

	/**
	 * Walks the entries in insertion order and returns the tag and drawable id at position index.
	 * Any index above 11 returns null. A negative index returns a PicInfo whose content is null
	 * and whose id is 0, because the loop never matches.
	 */
	public PicInfo getIdByIndex(int index) {
		PicInfo picInfo;
		if (index > 11) {
			return null;
		} else {
			picInfo = new PicInfo();

			int i = 0;
			for (Map.Entry<String, Integer> entry : m_PicMap.entrySet()) {

				if (i == index) {
					picInfo.piccontent = entry.getKey();
					picInfo.picid = (Integer) entry.getValue();
					break;
				}
				i++;
			}
		}
		return picInfo;
	}

	// 获得map大小
	public int getMapSize() {
		return m_PicMap.size();
	}

	// ---------------------------------------------------------------
	// Event handler
	// ---------------------------------------------------------------
	/**
	 * 切换聊天角色
	 */
	private final void clickSwitchChatTo() {
		// Switching is allowed only when both public and private chat are permitted. Otherwise a
		// tip names the one mode in force, and m_bChatToPub stays as it is.
		if (!ChatMgr.getInstance().canSendChatPub() || !ChatMgr.getInstance().canSendChatPriv()) {
			if (m_bChatToPub) {
				iMeetingApp.getInstance().showAppTips("当前仅限进行公聊！");
			} else {
				iMeetingApp.getInstance().showAppTips("当前仅限与老师进行私聊！");
			}
			return;
		}
        ImageButton btn = (ImageButton) m_Pager_ChatView.findViewById(R.id.switch_chat_to);
		m_bChatToPub = !m_bChatToPub;
		// checkEnableInput(true) redraws the switch icon and the input hint for the new target.
		checkEnableInput(true);

		if (m_bChatToPub) {
			iMeetingApp.getInstance().showAppTips("切换到公聊");
		} else {
			iMeetingApp.getInstance().showAppTips("切换到与老师私聊");
		}
	}

	/**
	 * 设置发言文字颜色
	 */
	public void setSendTextColor() {
		// Only managers are affected, and both the chat editor and the question editor are set to
		// orange. Other users keep their current colors.
		if (UserMgr.getInstance().isManager()) {
			EditText edInput = (EditText) m_Pager_ChatView.findViewById(R.id.chatsend);
			EditText pager_QuestionEdit = (EditText) m_Pager_AskQuestionView.findViewById(R.id.chatsend);
			edInput.setTextColor(Color.rgb(225, 106, 0));
			pager_QuestionEdit.setTextColor(Color.rgb(225, 106, 0));
		}
	}
	
	/**
	 * 设置发言文字监听事件
	 */
	public void setSendTextListen(final int id, final View nView) {
		// Focus on the chat editor re-applies the role color. A DEL key-down is passed to
		// deleteEmotion and consumed, so the editor's own single-character delete does not also
		// run; every other key is left to the editor.
		if (nView == null) {
			return;
		}
		final EditText sendText = (EditText) nView.findViewById(id);
		sendText.setOnFocusChangeListener(new View.OnFocusChangeListener() {// 焦点监听
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							if (id == R.id.chatsend) {
								updateChatViewSendTextColor();
							}
						}
					}
				});

		sendText.setOnKeyListener(new View.OnKeyListener() {// 输入发言内容监听

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {

						if (keyCode == KeyEvent.KEYCODE_DEL
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							deleteEmotion(sendText);
							return true;
						} else {
							return false;
						}
					}
				});
	}

	/**
	 * Managers type in orange and everyone else in black. It runs on initialization, on editor
	 * focus and on privilege changes of the local user.
	 */
	private void updateChatViewSendTextColor() {
		if(m_Pager_ChatView == null){
			return;
		}
		EditText edInput = (EditText) m_Pager_ChatView.findViewById(R.id.chatsend);
		if(edInput == null){
			return;
		}
		if (UserMgr.getInstance().isManager()) {
			edInput.setTextColor(Color.rgb(255, 106, 0));
		} else {
			edInput.setTextColor(Color.rgb(0, 0, 0));
		}
	}

	/**
	 * 点击按钮
	 */
	public void setClickListen(final int id, final int bkgroundid,
			final View nView) {
		// Registers one listener that branches on the clicked view's id. For the send button, the
		// view it was registered with decides between chat and question. An unmatched id only sets
		// its background to bkgroundid, which is 0 in every call made by initOnCreate.
		if (nView == null) {
			return;
		}
		final Button btn = (Button) nView.findViewById(id);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewId = v.getId();

				if (viewId == R.id.sendchatcontent) {
					if (nView == m_Pager_ChatView) {
						clickSendChat();
					} else {
						clickSendAsk();
					}
				} else if (viewId == R.id.takephotobtn) {
					// Both picture buttons require the send-picture permission, and TV devices get
					// a tip instead of the camera or album.
					if (ChatMgr.getInstance().canSendPic()) {
						if (VPUtils.isTVDevice()) {
							iMeetingApp.getInstance().showAppTips("TV盒子无拍照功能");
						}else {
							doTakePhoto();
						}
					} else {
						iMeetingApp.getInstance().showAppTips("没有发送图片的权限");
					}
				} else if (viewId == R.id.selectpicbtn) {
					if (ChatMgr.getInstance().canSendPic()) {
						if (VPUtils.isTVDevice()) {
							iMeetingApp.getInstance().showAppTips("TV盒子无发送图片功能");
						}else {
							doIntoAlbum();
						}
					} else {
						iMeetingApp.getInstance().showAppTips("没有发送图片的权限");
					}
				} else if (viewId == R.id.addpicturebtn) {
					switchPictureView();
				} else if (viewId == R.id.giftbtn) {
					// The tick is stored before the gift panel opens. HD activities take a single
					// flag and phone activities take two, so each type is called through its own
					// cast.
					m_lastGiftBtnTickCount = VPUtils.timeGetTime();
					if (iMeetingApp.getInstance().getMainActivity() != null) {
						RelativeLayout giftBox = (RelativeLayout) iMeetingApp.getInstance().getMainActivity().findViewById(R.id.module_giftsendview_box);
						if(giftBox != null){
							giftBox.setVisibility(View.VISIBLE);
						}
						iMeetingApp.getInstance().hideSoftInput();
						BaseActivity m_BaseActivity = iMeetingApp.getInstance().getMainActivity();
						if(m_BaseActivity != null && m_BaseActivity instanceof MainActivityHD){
							((MainActivityHD)m_BaseActivity).showHideGiftSendView(true);
						} else if(m_BaseActivity != null && m_BaseActivity instanceof MainActivity){
							((MainActivity)m_BaseActivity).showHideGiftSendView(true, true);
						}
					}
				} else {
					btn.setBackgroundResource(bkgroundid);
				}
			}

		});
	}

	public int getLastGiftBtnTickCount() {
		return m_lastGiftBtnTickCount;
	}

	/**
	 * A visible gift button sits to the right of the send container, so the container's right
	 * margin becomes 46dp; otherwise it is 8dp.
	 */
	private void adjustGiftButton() {
		RelativeLayout sendLayout = (RelativeLayout)m_Pager_ChatView.findViewById(R.id.sendchatcontent_layout);
		Button giftBtn = (Button) m_Pager_ChatView.findViewById(R.id.giftbtn);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)sendLayout.getLayoutParams();
		if (giftBtn.getVisibility() == View.VISIBLE) {
			layoutParams.rightMargin = (int) VPUtils.dip2px(46);
		}else {
			layoutParams.rightMargin = (int) VPUtils.dip2px(8);
		}
		sendLayout.setLayoutParams(layoutParams);
	}

	/**
	 * 点击按钮
	 */
	public void setImageBtnClickListen(final int id, final int bkgroundid,
			final View nView) {

		// The image-button version of setClickListen: it switches between public and private chat
		// or toggles the emoticon panel, and any other id just gets bkgroundid as its image.
		final ImageButton imgbtn = (ImageButton) nView.findViewById(id);
		imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				if (viewId == R.id.switch_chat_to) {
					clickSwitchChatTo();
				} else if (viewId == R.id.showemotionview) {
					clickShowEmotionView();
				} else {
					imgbtn.setImageResource(bkgroundid);
				}
			}
		});
	}

    private void onSendAudio(int userID) {
        // Allows the user to speak, then turns on the speaker-open status only if it is not
        // already set, so no redundant status change is sent.
        AudioMgr.getInstance().allowSpeak(userID);
        // 打开互动开关
        if (!UserStatusMgr.getInstance().hasUserStatus(userID, UserStatusMgr.STATUS_SPEAKER_OPEN))
        {
            UserStatusMgr.getInstance().enableUserStatus(userID, UserStatusMgr.STATUS_SPEAKER_OPEN);
        }
    }

    private void onNoSendAudio(int userID) {
        // The reverse of onSendAudio: it denies speaking and clears speaker-open only if the
        // status is set.
        AudioMgr.getInstance().denySpeak(userID);
        if (UserStatusMgr.getInstance().hasUserStatus(userID, UserStatusMgr.STATUS_SPEAKER_OPEN)) {
            UserStatusMgr.getInstance().disableUserStatus(userID, UserStatusMgr.STATUS_SPEAKER_OPEN);
        }
    }

	/**
	 * 收到消息
	 */
	@Override
	public void onBroadMessage(int wMessage, int wParam, long lParam, Object pObject) 
	{
        switch (wMessage)
        {
            // Seeking, stopping or backgrounding playback, and the end of a voice message, all
            // stop any playing voice message and refresh the list so the play indicators reset.
            // Nothing happens when no message is playing.
            case SyncMgr.BWM_WRF_SEEK :
			case SyncMgr.BWM_WRF_STOP :
			case SyncMgr.BWM_WRF_BACKGROUND :
			case SyncMgr.BWM_CHAT_VOICEEND :
				if (m_bPlayingVmg)
				{
					AVEngine em = MeetingMgr.getInstance().m_avEngine;
					if (em != null)
						em.EndPlayVoiceMsg();
					
					m_bPlayingVmg = false;
					
					notifyChatListDataSetChanged();
				}
				break;
			case SyncMgr.BWM_USER_STATUS :
			{
				UserStatusMgr.UserStatusChange uus = (UserStatusMgr.UserStatusChange)pObject;
				int syncUserId = MeetingMgr.getInstance().m_SyncUserID;
				int nUserId = MeetingMgr.myUserID();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * The remaining window-sync callbacks are required by the interface and need no action here.
	 */
	@Override
	public void onChairManChange(boolean bBecome) {}

	@Override
	public void onSetMeetingMode(byte bMode) {}

	@Override
	public void onSetWindowStatus(String windowName, int iStatus) {}

	@Override
	public void onSyncUserIDChange(int iNewUserID, int iOldUserID) {}

	@Override
	public void onWRFPlayingUserIDChange(int iNewUserID, int iOldUserID) {}

	/**
	 * 用户权限变化
	 */
	@Override
	public void onUserPrivilegeChange(int iUserID) 
	{
		// A user id of 0 is handled the same as the local user's id, so the input color is
		// refreshed in both cases.
		if (iUserID == MeetingMgr.myUserID() || iUserID == 0)
		{
			updateChatViewSendTextColor();
		}
	}

	/**
	 * 判断是否是表情
	 */
	public boolean isEmotionText(CharSequence text) {

		// Exact match against the twelve tags, so only a complete tag such as "[赞]" returns true.
		for (Map.Entry<String, Integer> entry : m_PicMap.entrySet()) {
			if (text.equals(entry.getKey())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 初始化表情
	 */
	public void initialEmotion() {

		// Uses 25dp columns on pads and on screens whose shorter side is at most 360dp. The grid
		// adapter gets this controller so it can fill cells through setEmotionItemView.
		final GridView gv = (GridView) m_Pager_ChatView
				.findViewById(R.id.expressionview);

		if (VPUtils.isPadDevice()) {
			gv.setColumnWidth((int) VPUtils.dip2px(25));
		} else {
			int[] nScreenSize = VPUtils.getScreenSize((Activity) m_pIMainActivity);
			if (Math.min(nScreenSize[0], nScreenSize[1]) <= VPUtils.dip2px(360)) {
				gv.setColumnWidth((int) VPUtils.dip2px(25));
			}
		}

		gv.setAdapter(new EmotionImageAdapter(iMeetingApp.getInstance()
				.getMainActivity(), ChatViewController.this));

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EditText edit_Chat = (EditText) m_Pager_ChatView.findViewById(R.id.chatsend);
				// A disabled editor ignores grid taps. Otherwise the chosen tag is inserted as
				// plain text at the cursor; it becomes an image only when a message is displayed
				// in chatItemLayout.
				if (!edit_Chat.isEnabled()) {
					return;
				}

				Editable edtContent = edit_Chat.getEditableText();
				if (position == 12) {// 删除按钮

					deleteEmotion(edit_Chat);
					return;
				}

				PicInfo picInfo = new PicInfo();
				picInfo = getIdByIndex(position);
				if (picInfo != null) {
					SpannableString ss = new SpannableString(
							picInfo.piccontent);
					edtContent.insert(edit_Chat.getSelectionStart(), ss);
				}
			}

		});
	}

	// ===== Expression ======
	/**
	 * 删除表情
	 */
	private void deleteEmotion(EditText edtChat) {
		// Removes a whole tag when the text before the cursor ends with one, otherwise a single
		// character. For "ab[赞]" with the cursor at 5, the last '[' is at 2 and "[赞]" is a tag, so
		// 2 to 5 is deleted and "ab" remains. For "a[b", "[b" is not a tag and only "b" is
		// removed. A cursor at 0 deletes nothing.
		int selection = edtChat.getSelectionStart();// 设置删除位置
		if (selection > 0) {
			String text = edtChat.getText().toString();
			if (TextUtils.isEmpty(text)) {
				return;
			}
			String subText = text.substring(0, selection);

			int iCharacter = subText.lastIndexOf("[");
			if (iCharacter != -1
					&& isEmotionText(subText.subSequence(iCharacter, selection))) {
				edtChat.getEditableText().delete(iCharacter, selection);
			} else {
				edtChat.getEditableText().delete(subText.length() - 1, selection);
			}
		}
	}

	private void adjustPicBtnPos()
	{
		RelativeLayout take_Layout = (RelativeLayout)m_Pager_ChatView.findViewById(R.id.takephotolayout);
		// Posted so that the page width is known after layout. Each button layout gets a left
		// margin of (width - 3 x 50dp) / 4; for example, a 360 px page at 1 px per dp gives (360 -
		// 150) / 4 = 52 px.
		take_Layout.post(new Runnable()
		{
			@Override public void run()
			{
				int btnSize = (int)VPUtils.dip2px(50);
				int totolWidth = m_Pager_ChatView.getWidth();
				int traceWidth = totolWidth - 3*btnSize;
				int takePhotoLeft = traceWidth/4;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)take_Layout.getLayoutParams();
				params.setMargins(takePhotoLeft , 0, 0, 0);
				take_Layout.setLayoutParams(params);
			}
		});

		RelativeLayout sel_pic_Layout = (RelativeLayout)m_Pager_ChatView.findViewById(R.id.selectpiclayout);
		sel_pic_Layout.post(new Runnable()
		{
			@Override public void run()
			{
				int btnSize = (int)VPUtils.dip2px(50);
				int totolWidth = m_Pager_ChatView.getWidth();
				int traceWidth = totolWidth - 3*btnSize;
				int photoLeft = traceWidth/4;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)sel_pic_Layout.getLayoutParams();
				params.setMargins(photoLeft, 0, 0, 0);
				sel_pic_Layout.setLayoutParams(params);
			}
		});
	}


	/**
	 * Opens the image viewer for a displayed chat image. Taps are ignored while the gift panel is
	 * open, and a shared 2-second window drops repeated taps. strTag is the tag text with its
	 * wrapping first and last characters removed, so "{ABC.JPG}" gives "ABC.JPG", resolved against
	 * the playback or chat image folder.
	 */
	static  class chatClickableSpan extends ClickableSpan {
		public String strTag;
		@Override
		public void onClick(View widget) {
			boolean isGiftViewOpened = false;
			BaseActivity m_BaseActivity = iMeetingApp.getInstance().getMainActivity();
			if(m_BaseActivity != null){
				if(m_BaseActivity instanceof MainActivity){
					isGiftViewOpened = ((MainActivity)m_BaseActivity).isShowGiftSendView();
				} else if(m_BaseActivity instanceof MainActivityHD){
					isGiftViewOpened = ((MainActivityHD)m_BaseActivity).isShowGiftSendView();
				}
			}
			if(isGiftViewOpened)
				return;
			if (VPUtils.timeGetTime() - m_lastTickcountImg >= 2000) {

				m_lastTickcountImg = VPUtils.timeGetTime();

				String tempName = strTag.substring(1, strTag
						.length() - 1);
				String bimPath = iMeetingApp.getInstance().isWrfPlayerMode() ? WrfPlayerCtrlMgr.getImgDir() + tempName : ChatMgr.getImgDir() + tempName;
				m_ChatImagePathList.clear();
				Collection<ChatMgr.ChatPicNameInfo> chatInfoList = ChatMgr.getInstance().m_ChatPicNameMap.values();
				for(ChatMgr.ChatPicNameInfo picInfo : chatInfoList){
					for(int i=0;i<picInfo.strNameList.size();i++){
						String strPath = iMeetingApp.getInstance().isWrfPlayerMode() ? WrfPlayerCtrlMgr.getImgDir() + picInfo.strNameList.get(i) : ChatMgr.getImgDir() + picInfo.strNameList.get(i);
						m_ChatImagePathList.add(strPath);
					}
				}
				if(iMeetingApp.getInstance().getIMainActivity() != null)
					iMeetingApp.getInstance().getIMainActivity().onImageViewOpen(bimPath,m_ChatImagePathList);
			}
		}

	}

	/**
	 * Attached to an image whose download failed. It requests the image again with true as the
	 * third argument, where chatItemLayout passes false, clears the failure mark so the next
	 * layout shows the loading icon, and refreshes the list.
	 */
	static class redownloadImgClickableSpan extends ClickableSpan {
		public String strTag;
		public int iPosition;
		@Override
		public void onClick(View widget) {
			String tempName = strTag.substring(1, strTag.length() - 1);

			WebDAVServerMgr.getInstance().getChatImgFromNet(tempName, iPosition, true);
			ChatMgr.getInstance().delDownloadFailedImgs(tempName);
			ChatMgr.getInstance().getVC().notifyChatListDataSetChanged();
		}

	}

	/**
	 * Voice-message counterpart of the image retry. It requests the file again and clears its
	 * failure mark but does not refresh the list itself.
	 */
	public static class redownloadVmgOnClick implements View.OnClickListener {
		public String strFileName = null;
		public int iPosition;
		@Override public void onClick(View view) {
			WebDAVServerMgr.getInstance().getChatVmgFromNet(strFileName, iPosition, true);
			ChatMgr.getInstance().delDownloadFailedVmgs(strFileName);
		}
	}

	/**
	 * Shared by every image span, so the 2-second tap window covers all images together and not
	 * just one.
	 */
	private static int m_lastTickcountImg = 0;
	/**
	 * Plays, stops or switches voice messages. If nothing is playing, the tapped file starts; a
	 * tap on the playing file stops it; a tap on another file stops the current one and starts
	 * that file. A failed engine call returns early and skips the list refresh. For example, if
	 * the new start fails after a successful stop, the flag stays false and nothing plays.
	 */
	public static class chatVmgOnClick implements View.OnClickListener {

		public String strFileName = null;

		@Override public void onClick(View view)
		{
			if (strFileName == null) {
				return;
			}

			AVEngine em = MeetingMgr.getInstance().m_avEngine;
			if (em == null)
				return;

			String filePath;
			if(iMeetingApp.getInstance().isWrfPlayerMode()){
				filePath = WrfPlayerCtrlMgr.getVmgDir() + strFileName;
			}else{
				filePath = ChatMgr.getVmgDir() + strFileName;
			}

			if (m_bPlayingVmg) {
				if (strFileName.compareTo(m_PlayingVmgName) != 0) {
					if (!em.EndPlayVoiceMsg()) {
						return;
					}
					m_bPlayingVmg = false;
					if (!em.StartPlayVoiceMsg(filePath))
						return;

					m_bPlayingVmg = true;
					m_PlayingVmgName = strFileName;
				} else {
					if (!em.EndPlayVoiceMsg())
						return;
					m_bPlayingVmg = false;
				}
			} else {
				if (!em.StartPlayVoiceMsg(filePath))
					return;
				m_bPlayingVmg = true;
				m_PlayingVmgName = strFileName;
            }

            ChatMgr.getInstance().getVC().notifyChatListDataSetChanged();
		}
	}

	public void checkEnableInput(boolean bChat) {
		if (bChat) {
			// Public chat falls back to private when public is not permitted and is forced when
			// only public is permitted. For example, with public denied and private allowed, a
			// true m_bChatToPub becomes false.
			if (m_bChatToPub && !ChatMgr.getInstance().canSendChatPub()) {
				m_bChatToPub = false;
			}
			
			if (ChatMgr.getInstance().canSendChatPub() && !ChatMgr.getInstance().canSendChatPriv()) {
				m_bChatToPub = true;
			}
		
			checkEnableInput2(m_Pager_ChatView, true, m_bChatToPub);

			// Without any chat permission the picture panel is closed as well.
			if (!ChatMgr.getInstance().canSendChat()) {
				showHidePictureView(false);
			}
		} else {
            checkEnableInput2(m_Pager_AskQuestionView, false, false);
        }
	}

    /**
     * Applies permissions to one panel: hints, switch icons, button visibility and the editor's
     * enabled state. bChat selects the chat layout and bPub selects the public or private hint.
     * Both branches end in the shared block that enables or disables the editor and send button.
     */
    public static void checkEnableInput2(View nView, boolean bChat, boolean bPub) {
        EditText editchat;
		boolean canSendChat;
		Button sendcontent;
		if (bChat) {
			editchat = (EditText) nView.findViewById(R.id.chatsend);
			sendcontent = (Button) nView.findViewById(R.id.sendchatcontent);
			Button addPictureBtn = (Button) nView.findViewById(R.id.addpicturebtn);
			ImageButton btn = (ImageButton) nView.findViewById(R.id.switch_chat_to);
			ImageButton emotionbtn = (ImageButton) nView.findViewById(R.id.showemotionview);
			LinearLayout emotionlayout = (LinearLayout) nView.findViewById(R.id.expressionlayout);

			canSendChat = ChatMgr.getInstance().canSendChat();

			if (bPub) {
				btn.setBackgroundResource(R.drawable.switch_gl_btn);

				if (canSendChat) {
					editchat.setHint("请输入公聊内容");
				}
			} else {
				btn.setBackgroundResource(R.drawable.switch_sl_btn);

				if (canSendChat) {
					editchat.setHint("想对老师说什么...");
				}
			}

			// Without permission, the text is cleared and the hint says either that the user was
			// muted or that chat is not permitted. The muted hint on pads with gifts drops its
			// comma.
			if (!canSendChat) {
				editchat.setText("");

				if (ChatMgr.getInstance().isDenyChat(bPub)) {
					if (VPUtils.isPadDevice() && iMeetingApp.getInstance().canSendGift()) {
						editchat.setHint("你已被禁言请文明发言");
					}else {
						editchat.setHint("你已被禁言，请文明发言");
					}
				} else {
					editchat.setHint("当前没有聊天权限");
				}
			}

			if (iMeetingApp.getInstance().isTeacherPadMode()) {
				ImageButton allowBtn = (ImageButton) nView.findViewById(R.id.chat_topblock_allow_btn);
				if (allowBtn != null) {
					if (PrivilegeMgr.getInstance().hasAttendeeDefaultPriv(PrivilegeMgr.PRIV_CHAT_TO_PUB)) {
						allowBtn.setImageResource(R.drawable.icon_switch_on);
					} else {
						allowBtn.setImageResource(R.drawable.icon_switch_off);
					}
				}
			}else if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
				ImageButton allowBtn = (ImageButton) nView.findViewById(R.id.chat_topblock_allow_btn);
				if (allowBtn != null) {
					if (PrivilegeMgr.getInstance().hasAttendeeDefaultPriv(PrivilegeMgr.PRIV_CHAT_TO_PUB)) {
						allowBtn.setImageResource(R.drawable.icon_switch_on_t);
					}else {
						allowBtn.setImageResource(R.drawable.icon_switch_off_t);
					}
				}
			}

			// The switch and emoticon buttons are always shown. When chat is not permitted they
			// are disabled and an open emoticon panel is closed. When chat is permitted, the
			// emoticon button shows the keyboard icon while the panel is open.
			if (btn.getVisibility() != View.VISIBLE) {
				btn.setVisibility(View.VISIBLE);
			}
			emotionbtn.setVisibility(View.VISIBLE);

			emotionbtn.setBackgroundResource(R.drawable.emotion_btn);
			if (canSendChat) {
				btn.setEnabled(true);
				emotionbtn.setEnabled(true);

				if (emotionlayout.getVisibility() == View.VISIBLE) {
					emotionbtn
							.setBackgroundResource(R.drawable.inputboard_btn);
				}
			} else {
				btn.setEnabled(false);
				emotionbtn.setEnabled(false);

				if (emotionlayout.getVisibility() == View.VISIBLE) {
					emotionlayout.setVisibility(View.GONE);
				}
			}

			editchat.setVisibility(View.VISIBLE);

			// An empty editor shows the add-picture button and otherwise the send button, matching
			// the swap done by m_TextHandler.
			if (editchat.getText().toString() == null
					|| editchat.getText().toString().isEmpty()) {
				sendcontent.setVisibility(View.GONE);
				addPictureBtn.setVisibility(View.VISIBLE);
			} else {
				sendcontent.setVisibility(View.VISIBLE);
				addPictureBtn.setVisibility(View.GONE);
			}

		} else {
			if (nView == null) {
				return;
			}

			editchat = (EditText) nView.findViewById(R.id.chatsend);
			sendcontent = (Button) nView.findViewById(R.id.sendchatcontent);
            ImageView noques_img = (ImageView) nView.findViewById(R.id.noaskques_img);
            TextView noques_text = (TextView) nView.findViewById(R.id.noaskques_text);
            ImageButton btn = (ImageButton) nView.findViewById(R.id.askquestion_topblock_allow_btn);
            RelativeLayout l_textedit = (RelativeLayout) nView.findViewById(R.id.editsentlayout);

			if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
				noques_img.setBackgroundResource(R.drawable.img_answer_nocontents_t);
			}else {
				noques_img.setBackgroundResource(R.drawable.img_answer_nocontents);
			}
			
			if(VPUtils.isPadDevice()){
				noques_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}else{
				noques_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			}
			
			// Teachers have no question input. The text and switch icon reflect whether question
			// submission is enabled.
			if (iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode()) {
				l_textedit.setVisibility(View.GONE);
                canSendChat = AskQuestionMgr.getInstance().isAllowSubmitQuestion();
				if (canSendChat) {
                    noques_text.setText("当前没人提问");
					if (iMeetingApp.getInstance().isTeacherPadMode()) {
						btn.setImageResource(R.drawable.icon_switch_on);
					}else if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
						btn.setImageResource(R.drawable.icon_switch_on_t);
					}
				} else {
                    noques_text.setText("当前未开启提问功能");
					if (iMeetingApp.getInstance().isTeacherPadMode()) {
						btn.setImageResource(R.drawable.icon_switch_off);
					}else if(iMeetingApp.getInstance().isTeacherPhoneMode()) {
						btn.setImageResource(R.drawable.icon_switch_off_t);
					}
				}
			}else {
				// Students can ask only when questions are enabled and they have not been muted
				// for asking. Otherwise the text is cleared and the hint gives the reason.
				l_textedit.setVisibility(View.VISIBLE);
                canSendChat = AskQuestionMgr.getInstance().canUseAskQuestion();

                if (AskQuestionMgr.getInstance().canUseAskQuestion()) {
                    noques_text.setText("暂时没有人提问！");
                } else {
                    noques_text.setText("老师还未开启提问功能哦〜");
                }

                if (!canSendChat || AskQuestionMgr.getInstance().isDenyAsk()) {
                    canSendChat = false;
				}
				
				if(!canSendChat){
					editchat.setText("");
				}
				
				if (canSendChat) {
					editchat.setHint("请输入你的问题...");
				} else {
                    if (AskQuestionMgr.getInstance().isDenyAsk()) {
						editchat.setHint("你已被禁言，请文明发言");
					} else {
						editchat.setHint("当前不允许提问");
					}
				}
			}

		}

		// On Android, setFocusable(false) also clears touch-mode focusability, so a panel being
		// re-enabled passes the inner check and gets touch focus back. It requests focus except on
		// TV devices.
		editchat.setEnabled(canSendChat);
		editchat.setFocusable(canSendChat);

		if (canSendChat) {
			if (!editchat.isFocusable() || !editchat.isFocusableInTouchMode()) {
				editchat.setFocusableInTouchMode(true);
				if(!VPUtils.isTVDevice())
					editchat.requestFocus();
			}
			// The teacher phone theme keeps its own editor background, so only other modes swap
			// between the normal and disabled borders.
			if(!iMeetingApp.getInstance().isTeacherPhoneMode())
				editchat.setBackgroundResource(R.drawable.border_edit);
			sendcontent.setEnabled(true);
		} else {
			if(!iMeetingApp.getInstance().isTeacherPhoneMode())
				editchat.setBackgroundResource(R.drawable.border_edit_disable);
			sendcontent.setEnabled(false);
		}
	}

	public void clearAll() {
		// Clears the tab badge, the adapter's rows and ChatMgr's picture names (argument 0), then
		// re-checks the new-message button and clears the Tanmu view controller when one exists.
		if (m_ITabViewCallBack != null) {
			m_ITabViewCallBack.clearChatTip();
        }

        m_ChatAdapter.clearItems();

        ChatMgr.getInstance().deleteChatPicName(0);

		checkNeedHideNewMsgBtnView();

		if(iMeetingApp.getInstance().getIMainActivity() != null &&
				iMeetingApp.getInstance().getIMainActivity().getTanmuViewController() != null) {
			iMeetingApp.getInstance().getIMainActivity().getTanmuViewController().clearAll();
		}
	}

	private final void clickShowEmotionView() {
		ImageButton btn = (ImageButton) m_Pager_ChatView.findViewById(R.id.showemotionview);
		LinearLayout expressionlayout = (LinearLayout) m_View.findViewById(R.id.expressionlayout);

		// The picture and emoticon panels are never open together. When the emoticon panel closes,
		// the keyboard is shown in a posted runnable so that it opens after the visibility change
		// has been processed.
		showHidePictureView(false);

		if (expressionlayout.getVisibility() == View.VISIBLE) {
			btn.setBackgroundResource(R.drawable.emotion_btn);
			expressionlayout.setVisibility(View.GONE);
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					EditText editchat = (EditText) m_View.findViewById(R.id.chatsend);
					iMeetingApp.getInstance().showSoftInput(editchat);

				}

			});
		} else {
			btn.setBackgroundResource(R.drawable.inputboard_btn);
			expressionlayout.setVisibility(View.VISIBLE);
			// Opening the emoticon panel hides the system keyboard, because the panel replaces it.
			iMeetingApp.getInstance().hideSoftInputSystem();
		}
	}

	private final void hideEmotionView()
	{
		ImageButton btn = (ImageButton) m_Pager_ChatView
				.findViewById(R.id.showemotionview);
		LinearLayout expressionlayout = (LinearLayout) m_View
				.findViewById(R.id.expressionlayout);

		if (btn != null) {
			btn.setBackgroundResource(R.drawable.emotion_btn);
		}

		if (expressionlayout != null) {
			expressionlayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Showing the picture panel hides the keyboard and the emoticon panel, then recomputes the
	 * button margins for the current width.
	 */
	public final void showHidePictureView(boolean bShow) {
		LinearLayout picturelayout = (LinearLayout) m_Pager_ChatView
				.findViewById(R.id.picturelayout);

		if (bShow) {
            iMeetingApp.getInstance().hideSoftInputSystem();
            hideEmotionView();

			picturelayout.setVisibility(View.VISIBLE);

			adjustPicBtnPos();
		} else {
			picturelayout.setVisibility(View.GONE);
		}
	}

	private final void switchPictureView() {
		LinearLayout picturelayout = (LinearLayout) m_Pager_ChatView
				.findViewById(R.id.picturelayout);

		if  (picturelayout.getVisibility() == View.VISIBLE) {
			showHidePictureView(false);
		} else {
			showHidePictureView(true);
		}
	}

	// 刷新聊天界面
	public final void refreshInput() {
		// Re-applies permissions to both panels and requests redraws from any thread.
		checkEnableInput(true);
		checkEnableInput(false);

		m_Pager_ChatView.postInvalidate();
		m_Pager_AskQuestionView.postInvalidate();
	}

    private final void clickSendAsk() {
	    // Checks run in this order: logged in, questions enabled and not muted, non-empty trimmed
	    // text, length from 30 to 400 as measured by TfxStr.getStrGBKLen, room for more questions,
	    // fewer than 3 questions of the user's own, the 5-second throttle, then duplicates. A
	    // failed check shows a tip and keeps the text.
	    if (!MeetingMgr.getInstance().isMeetingLogined()) {
            iMeetingApp.getInstance().showAppTips("当前未在登录状态，不允许发送");
            return;
        }
        boolean canUseQues = AskQuestionMgr.getInstance().canUseAskQuestion();
        boolean isDenyAsk =  AskQuestionMgr.getInstance().isDenyAsk();
        if(!canUseQues || isDenyAsk) {
            iMeetingApp.getInstance().showAppTips("当前课堂不允许提问！");
            return;
		}

        EditText edtContent = (EditText) m_Pager_AskQuestionView.findViewById(R.id.chatsend);
        String chatContent = edtContent.getEditableText().toString();
        chatContent = TfxStr.getStrForChat(TfxStr.trimRight(chatContent));
        int length = chatContent.length();
        if (length < 1)
        {
            return;
        }

        // The array has one extra slot, so String.valueOf(ch) ends with a '\0' character. That
        // string is what is measured, compared for duplicates and sent.
        char ch[] = new char[length + 1];
        chatContent.getChars(0, length, ch, 0);

        int iLength = TfxStr.getStrGBKLen(String.valueOf(ch));
        if (iLength < 30) {
            iMeetingApp.getInstance().showAppTips("输入的消息过短，请重新输入!");
            return;
        }
        if (iLength > 400)
        {
            iMeetingApp.getInstance().showAppTips("内容过长不允许发送");
            return;
        }

        if (!AskQuestionMgr.getInstance().canSubmitQuestion()) {
            iMeetingApp.getInstance().showAppTips("提问数量已达到上限！");
		} else {
			if (AskQuestionMgr.getInstance().getMyQuestionCount() >= 3) {
				iMeetingApp.getInstance().showAppTips("个人提问数不能超过3个！");
				return;
			}
			// Server time is reduced to whole seconds. The throttle stamp is updated before the
			// duplicate check, so a duplicate also counts as a send.
			long l_Time = MeetingMgr.getInstance().getServerTime().getTime()/1000;
			int iTimer = Long.valueOf(l_Time).intValue();

			if ((iTimer - m_iLastSendQuestionTime) < 5)
			{
				iMeetingApp.getInstance().showAppTips("抱歉，发送信息速度过快！");
				return;
			}
			m_iLastSendQuestionTime = iTimer;

			int repeatQuesID = AskQuestionMgr.getInstance().getQsIDByContent(String.valueOf(ch));
			// A matching question is not submitted again. If it is not yet marked for this user
			// and its state is not 2, a type 3 PDU with its id is sent and the mark is recorded; a
			// tip follows in every case.
			if (repeatQuesID > 0) {
				AskQuestionInfo tempInfo = AskQuestionMgr.getInstance().getQsInfoByID(repeatQuesID);
				if(tempInfo != null) {
					if (!AskQuestionMgr.getInstance().getOneAskQsAboutStatus(repeatQuesID) && tempInfo.m_bState != 2) {
						AskQuestionMgr.getInstance().sendQuesPdu(3, repeatQuesID, "", (byte) 0);
						AskQuestionMgr.getInstance().dealAskQsAboutMap(repeatQuesID, false,true);
					}
				}
				iMeetingApp.getInstance().showAppTips("列表中已有相同问题！");
			}else {
                AskQuestionMgr.getInstance().sendQuesPdu(1, 0, String.valueOf(ch), (byte) 0);
			}
			edtContent.setText("");
			iMeetingApp.getInstance().hideSoftInput();
		}
    }

	public final EditText getSendChatEdit() {
		// Returns null before initOnCreate has set m_View.
		if(null == m_View) {
			return null;
		}
		EditText edtChat = (EditText) m_View.findViewById(R.id.chatsend);
		return  edtChat;
	}

	private final void clickSendChat() {
		EditText edtChat = (EditText) m_View.findViewById(R.id.chatsend);
		// The editor is cleared and the keyboard and emoticon panel are closed only on success, so
		// rejected text stays for the user to edit.
		if (clickSendChat2(edtChat, m_bChatToPub))
		{
			edtChat.setText("");
			iMeetingApp.getInstance().hideSoftInput();

			hideEmotionView();
		}
	}

	public final boolean clickSendChat2(EditText edtChat, boolean bPub) {
		// Checks the text and permissions, then splits the message into pieces for
		// ChatMgr.sendChatInfo. It returns true only after the send call. Rejections show a tip
		// and return false.
		if (!MeetingMgr.getInstance().isMeetingLogined()) {
			iMeetingApp.getInstance().showAppTips("当前未在登录状态，不允许发送");
			return false;
		}
		String chatContent = edtChat.getEditableText().toString();
		chatContent = TfxStr.getStrForChat(TfxStr.trimRight(chatContent));
		int length = chatContent.length();
		if (length < 1)
		{
			return false;
		}
		// As in clickSendAsk, the extra slot puts a trailing '\0' into the string whose length is
		// measured.
		char[] tempPtrch = new char[length+1];
		chatContent.getChars(0,length,tempPtrch,0);
		int iLength = TfxStr.getStrGBKLen(String.valueOf(tempPtrch));
		if (iLength > 400)
		{
			iMeetingApp.getInstance().showAppTips("内容过长不允许发送");
			return false;
		}


		if (bPub && !ChatMgr.getInstance().canSendChatPub())
		{
			iMeetingApp.getInstance().showAppTips("当前无公聊权限，不允许发送");
			return false;
		}

		if (!bPub && !ChatMgr.getInstance().canSendChatPriv())
		{
			iMeetingApp.getInstance().showAppTips("当前无私聊权限，不允许发送");
			return false;
		}

		long l_Time = MeetingMgr.getInstance().getServerTime().getTime()/1000;
		int iTimer = Long.valueOf(l_Time).intValue();

		// The 5-second throttle applies only when isAttendee(0) is true. Other users can send at
		// any rate, but the timestamp is updated for everyone.
		if (UserMgr.getInstance().isAttendee(0) && (iTimer - m_iLastSendChatMsgTime) < 5)
		{
			iMeetingApp.getInstance().showAppTips("抱歉，发送信息速度过快！");
			return false;
		}
		m_iLastSendChatMsgTime = iTimer;

		// 是否有管理员权限
		int previewColor = Color.rgb(0x44, 0x44, 0x44);
		// Users with role 8 or 4 get orange text and everyone else gets dark gray. The color is
		// converted with VPUtils.convertColor and stored as its decimal string on every text
		// piece.
		if (UserMgr.getInstance().userHaveRole((short) 8) || UserMgr.getInstance().userHaveRole((short) 4))
		{
			previewColor = Color.rgb(0xFF, 0x6A, 0x00);
		}

		int vlrPreviewColor = VPUtils.convertColor(previewColor);
		String strFormat = String.valueOf(vlrPreviewColor);

		ChatPDU pack = new ChatPDU();

		int iStart = 0;
		int picCount = 0;
		int sendInfoLen = length + 1;
		// Scans for '[' and tries 3-, 4- and 5-character tags, in that order, against the tag
		// table. Each bound check ensures the tag fits within the text. A match adds the text
		// before it, which may be empty, as a colored piece and the tag as an emoticon piece, then
		// jumps past the tag; the --i offsets the loop's ++i. For "hi[赞]ok", the pieces are "hi",
		// "[赞]" and, after the loop, "ok".
		for (int i = 0; i < length; ++i) {
			
			if (tempPtrch[i] == '[') {
				          				
				String strEmotion = new String();
				boolean isEmotion = false;
				
				if (i + 3 < sendInfoLen) {
					if (isEmotionText(String.valueOf(tempPtrch, i, 3))){
						strEmotion = String.valueOf(tempPtrch, i, 3);
						isEmotion = true;
					}
				}
				if (!isEmotion) {
					if (i + 4 < sendInfoLen) {
						if (isEmotionText(String.valueOf(tempPtrch, i, 4))){
							strEmotion = String.valueOf(tempPtrch, i, 4);
							isEmotion = true;
						}						
					}	
				}
					
				if (!isEmotion) {
					if (i + 5 < sendInfoLen) {
						if (isEmotionText(String.valueOf(tempPtrch, i, 5))){
							strEmotion = String.valueOf(tempPtrch, i, 5);
							isEmotion = true;
						}
					}				
				}	
					
				if (isEmotion) {
					++picCount;
					// A fourth tag rejects the whole message, so at most 3 emoticons are sent.
					if (picCount > 3) {
						iMeetingApp.getInstance().showAppTips("最多允许发送三个表情");
						return false;
					}
					
			        ChatInfo pChatInfo = new ChatInfo();
					pChatInfo.m_content = String.valueOf(tempPtrch, iStart,i - iStart);
                    pChatInfo.PropMap.put(ChatPDU.CONCOLOR,strFormat);
					pack.ChatList.add(pChatInfo);
					
					ChatInfo  pChatInfo2 = new ChatInfo();
					pChatInfo2.m_content = strEmotion;
                    pChatInfo2.PropMap.put(ChatPDU.CONEMOTION,"1");
					pack.ChatList.add(pChatInfo2);


					i += strEmotion.length();
					iStart = i;
					--i;
				}

			}

		}

		// Adds any text after the last tag, or the whole text when it has no tags, as the final
		// colored piece.
		if (iStart < length) {
			ChatInfo pChatInfo = new ChatInfo();
			pChatInfo.m_content = String.valueOf(tempPtrch, iStart, length - iStart);
            pChatInfo.PropMap.put(ChatPDU.CONCOLOR,strFormat);
			pack.ChatList.add(pChatInfo);
		}


		// More than 127 pieces rejects the message.
		if ((pack.ChatList.size() > 127 ))
		{
			iMeetingApp.getInstance().showAppTips("内容过长，或者为空都不允许发送");
			return false;
		}

		// A true filter result only shows a warning, and the message is still sent.
		if(ChatMgr.getInstance().doChatFilter(pack)) {
			iMeetingApp.getInstance().showAppTips("你刚才发表的内容包含敏感词，请注意表达");
		}
		ChatMgr.getInstance().sendChatInfo(pack,bPub);

		return true;
	}

	public int getChatIndex() {
		return m_ChatAdapter.getChatIndex();
	}

	public void notifyChatListDataSetChanged() {
        // Goes through the list's adapter, so it needs initOnCreate to have bound the list.
        ChatNewAdapter adapter = (ChatNewAdapter)m_ChatListView.getAdapter2();
        adapter.notifyDataSetChanged();
	}

	public void onDealChatMessage(ByteBuffer data) {
		// clear() resets position and limit without erasing bytes, so decoding starts at byte 0
		// whatever was read before. The data is read little-endian.
		if (null == data ) return;
		((Buffer) data).clear();
		data.order(ByteOrder.LITTLE_ENDIAN);

		ChatPDU tempPDU = new ChatPDU();
		tempPDU.decode(data);

		// Sets the tab badge when the adapter reports a chat entry. Otherwise it clears the badge
		// only when the list is empty.
		boolean bChatInfo = m_ChatAdapter.onReceive(tempPDU);
		if(bChatInfo){
		    if(m_ITabViewCallBack != null)
                m_ITabViewCallBack.setChatTip();
        }else{
            if(m_ChatAdapter.getCount() < 1){
                if(m_ITabViewCallBack != null)
                    m_ITabViewCallBack.clearChatTip();
            }
        }
	}

	public void onReceive(WrfRecordReaderDef.ChatMsg msg) {
		// Converts a recorded playback message into a ChatPDU. The pattern finds three kinds of
		// token: up to three CJK ideographs in square brackets, a braced GUID-shaped name ending
		// in png, bmp or jpg, and a braced GUID.vmg name followed by {duration=N} with one or two
		// digits. Text between tokens becomes dark gray pieces.
		String regex = "(\\[[\u4e00-\u9fa5]{1,3}\\])|(\\{\\w{8}\\-\\w{4}\\-\\w{4}\\-\\w{4}\\-\\w{12}\\.(([p|P][n|N][g|G])|([b|B][m|M][p|P])|([j|J][p|P][g|G]))\\})"
				+ "|(\\{\\w{8}\\-\\w{4}\\-\\w{4}\\-\\w{4}\\-\\w{12}\\.([v|V][m|M][g|G])\\}\\{duration\\=[0-9]{1,2}\\})";
        String color = String.valueOf(VPUtils.convertColor(Color.rgb(0x33, 0x33, 0x33)));
        String str = msg.csMsgInfo;
        int stIndex = 0;
        int edIndex = 0;
        ChatPDU newPDU = new ChatPDU();
        // For a delete, message type 1 with chat id 0 becomes a clear-all marker, and anything
        // else becomes a delete PDU that carries the recorded chat id.
        if (msg.bDeleteOpt) {
            if (msg.bMessageType == 1 && msg.dwWrfChatID == 0)
                newPDU.PropMap.put(ChatPDU.CHATCLEAR,"1");
            else {
                newPDU.bMessageType = ChatPDU.MSG_TYPE_DELETE;
                newPDU.markDeleted();
                newPDU.PropMap.put(ChatPDU.WRFCHATID,Integer.valueOf(msg.dwWrfChatID).toString());
            }
        } else {
            Pattern pat = Pattern.compile(regex);
            Matcher mat = pat.matcher(str);
            while (mat.find()){
                edIndex = mat.start();
                if (edIndex > stIndex) {
                    ChatInfo ci = new ChatInfo();
                    ci.m_content = str.substring(stIndex,edIndex);
                    ci.PropMap.put(ChatPDU.CONCOLOR,color);
                    newPDU.ChatList.add(ci);
                }
                stIndex = mat.end();
                String picname = mat.group();
                // A bracket token becomes an emoticon only when it is a known tag of at most 5
                // characters; anything else falls through and is kept as gray text.
                if (picname.length() <= 5 && m_PicMap.containsKey(picname) ) {
                    ChatInfo lastci = new ChatInfo();
                    lastci.m_content = picname;
                    lastci.PropMap.put(ChatPDU.CONEMOTION,"1");
                    newPDU.ChatList.add(lastci);
                } else if (picname.length() == 42) {
                    ChatInfo ci = new ChatInfo();
                    ci.m_content = picname;
                    ci.m_content = ci.m_content.toUpperCase();
                    ci.PropMap.put(ChatPDU.CONIMAGE,"1");
                    newPDU.ChatList.add(ci);
                } else if (picname.length() == 54 || picname.length() == 55) {
                    String imgName = picname.substring(0, 42);
                    String tempName = picname.substring(42);
                    tempName = tempName.substring(10, tempName.length() - 1);

                    ChatInfo ci = new ChatInfo();
                    ci.m_content = imgName;
                    ci.m_content = ci.m_content.toUpperCase();
                    ci.PropMap.put(ChatPDU.CONVOICEMSG,"1");
                    ci.PropMap.put(ChatPDU.CONVOICEMSGLEN,tempName);
                    newPDU.ChatList.add(ci);
                } else {
                    ChatInfo ci = new ChatInfo();
                    ci.m_content = picname;
                    ci.PropMap.put(ChatPDU.CONCOLOR,color);
                    newPDU.ChatList.add(ci);
                }

            }

            // 去掉发送者名称末尾的冒号或空格
            String caption = msg.csCaption.trim();
            // Removes one trailing full-width colon, ASCII colon or space after trimming. An empty
            // caption is skipped so charAt cannot fail.
            if (!caption.isEmpty() && ((caption.charAt(caption.length() - 1) == '：') || (caption.charAt(caption.length() - 1) == ':') ||
                    (caption.charAt(caption.length() - 1) == ' ')))
                caption = caption.substring(0,caption.length() - 1);

            if (stIndex<str.length()) {
                ChatInfo ci = new ChatInfo();
                ci.m_content = str.substring(stIndex, str.length());
                ci.PropMap.put(ChatPDU.CONCOLOR,color);
                // An 8-character caption or attribute bit 1 marks the last text piece as a gift
                // and adds a space to the caption. The check below adds the space only when it is
                // still 8 characters long, so such a caption never gets two spaces.
                if ((caption.length() == 8) || ((msg.dwChatAttribute & (1 << 1)) == (1 << 1))) {
                    caption += " ";
                    ci.PropMap.put(ChatPDU.CONGIFT,"1");
                }
                newPDU.ChatList.add(ci);
            }
            if (caption.length() == 8)
                caption += " ";
            // Attribute bit 2 sets the sender type to "1".
            if ((msg.dwChatAttribute & (1 << 2)) == (1 << 2))
                newPDU.PropMap.put(ChatPDU.SENDERTYPE,"1");
            // Recorded messages carry no user ids or time, so ids are set to "0", time to empty
            // and the end tag to a newline.
            newPDU.bMessageType = msg.bMessageType;
            newPDU.PropMap.put(ChatPDU.WRFCHATID,Integer.valueOf(msg.dwWrfChatID).toString());
            newPDU.PropMap.put(ChatPDU.SENDERROLENAME,msg.csSenderRoleName);
            newPDU.PropMap.put(ChatPDU.DESTUSERNAME,"");
            newPDU.PropMap.put(ChatPDU.DESTID,"0");
            newPDU.PropMap.put(ChatPDU.DESTWEBID,"0");
            newPDU.PropMap.put(ChatPDU.TIME,"");
            newPDU.PropMap.put(ChatPDU.NICKNAME,caption);
            newPDU.PropMap.put(ChatPDU.SENDERID,"0");
            newPDU.PropMap.put(ChatPDU.SENDERWEBID,"0");
            newPDU.PropMap.put(ChatPDU.ENDTAG,"\n");
        }

        onReceive(newPDU);
    }

	public void refreshData() {
		if(m_ChatAdapter != null)
			m_ChatAdapter.refreshData();
	}

	/**
	 * Passes the PDU straight to the adapter. Unlike onDealChatMessage, it leaves the tab badge
	 * unchanged.
	 */
	public void onReceive(ChatPDU pack) {
		if(m_ChatAdapter != null)
			m_ChatAdapter.onReceive(pack);
	}

	public void onRecvEndPlayChatVmg() {
		// Called when playback ends on its own. The flag is cleared and the list refreshed so the
		// play indicator resets.
		m_bPlayingVmg = false;
        
        notifyChatListDataSetChanged();
	}

	public void stopVoiceMsg(String filename) {
		// Stops playback only when filename is the message currently playing. Any other name, or
		// no playback at all, is ignored.
		if (!m_bPlayingVmg) return;

		if (null == filename) return;

		if ((null == m_PlayingVmgName) || (!m_PlayingVmgName.equals(filename)))return;

		AVEngine em = MeetingMgr.getInstance().m_avEngine;
		if (em != null)
			em.EndPlayVoiceMsg();

		m_bPlayingVmg = false;
		notifyChatListDataSetChanged();
	}

    public LinearLayout inflateChatItemView(){
        // Returns null when there is no main activity. Inflating with a null parent means the
        // root's XML layout parameters take effect only once the row is attached.
        BaseActivity activity = iMeetingApp.getInstance().getMainActivity();
        if(activity == null)
            return null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout mainAreaLayout = (LinearLayout) inflater.inflate(R.layout.chatitemnewview, null);
        return mainAreaLayout;
    }

	public void setEmotionItemView(EmotionItemView eview, int position){
		if(eview == null)
			return;
		// Positions 0 to 11 show the tag images through ChatMgr's controller. Every other position
		// shows the delete icon, with a separate icon in the teacher phone theme.
		if (position <= 11) {
			eview.setImage(ChatMgr.getInstance().getVC().getIdByIndex(position).picid);
		} else {
			if(iMeetingApp.getInstance().isTeacherPhoneMode()){
				eview.setImage(R.drawable.bg_expression_del_t);
			}else{
				eview.setImage(R.drawable.icon_expression_del);
			}
		}
	}

    /**
     * Builds one list row. It shows or hides the time line, fills a system notice or the sender
     * caption, and joins the message pieces into one span string with inline images, emoticons,
     * voice and gift parts. The result is stored in the record object and handed to the adapter
     * for final layout.
     */
    public void chatItemLayout(ChatMgr.ChatRecordObject object, View view, int position) {
        ChatPDU pdu = object.m_ChatPDU;
        // Mine and to-me also require a non-zero local web id, so while that id is 0 no message
        // counts as mine or as addressed to me.
        boolean IsMine = ((pdu.getSenderWebID() == MeetingMgr.myWebUserID())&&(MeetingMgr.myWebUserID() != 0))? true : false;
        boolean IsToMe = ((pdu.getSendToWebID() == MeetingMgr.myWebUserID())&&(MeetingMgr.myWebUserID() != 0))? true : false;
        boolean IsTeacher = pdu.isTeacher();

        String chatTime = pdu.PropMap.get(ChatPDU.TIME);
        String captionName = pdu.getSenderName();
        String destUserName = pdu.PropMap.get(ChatPDU.DESTUSERNAME);

        LinearLayout mainAreaLayout = ((ChatMgr.ChatViewHolder)view.getTag()).mainAreaLayout;
        LinearLayout mTimeLayout = ((ChatMgr.ChatViewHolder)view.getTag()).chatTime;
        TextView mTimeText = ((ChatMgr.ChatViewHolder)view.getTag()).chatTimeText;
        
		LinearLayout mSystemNotifyLayout = ((ChatMgr.ChatViewHolder)view.getTag()).systemNotify;
		TextView mSystemNotifyTextView = ((ChatMgr.ChatViewHolder)view.getTag()).systemNotifyText;
		boolean isWelcome = pdu.enumSystemNotifyType == ChatPDU.SystemNotifyType.SystemNotifyWelcome;
		boolean isDenyChat = pdu.enumSystemNotifyType == ChatPDU.SystemNotifyType.SystemNotifyDenyChat;
		boolean isDenyChatCancel = pdu.enumSystemNotifyType == ChatPDU.SystemNotifyType.SystemNotifyDenyChatCancel;
		
		// Welcome, mute and unmute notices never show a time line.
		if (isWelcome || isDenyChat || isDenyChatCancel) {
			object.m_bShowTime = false;
		}
		
		if (object.m_bShowTime) {
            mTimeLayout.setVisibility(View.VISIBLE);
		}else{
            mTimeLayout.setVisibility(View.GONE);
        }

        mTimeText.setText(pdu.getChatRecordTime());

		// ---- name ----
		boolean IsGiftChat = false;
		boolean IsPrivateChat = pdu.bMessageType != 1;
		if(pdu.PropMap.containsKey(ChatPDU.GIFTMSG) &&
				pdu.PropMap.get(ChatPDU.GIFTMSG).equals(ChatPDU.GIFTMSG_V)) {
			IsGiftChat = true;
		}
        
		SpannableStringBuilder ss = new SpannableStringBuilder();

		// Notices hide the bubble and show one line: a gray fixed phrase, the user name in blue,
		// then another gray phrase. The span offsets equal each phrase's length: 2, 4, 4 and 6
		// characters. These branches return early and leave the name and content fields unchanged.
		if(isWelcome || isDenyChat || isDenyChatCancel)
		{
		    int systemNotifyFontColor = Color.rgb(0x99, 0x99, 0x99);
			
			mSystemNotifyLayout.setVisibility(View.VISIBLE);
			mainAreaLayout.setVisibility(View.GONE);
			if(isWelcome){
                if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
                    systemNotifyFontColor = Color.rgb(0x92, 0x92, 0x92);
                }
                ss.append("欢迎");
				ss.setSpan(new ForegroundColorSpan(systemNotifyFontColor), ss.length() - 2, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				String welcometName = pdu.getChatContent();
				ss.append(welcometName);
				ss.setSpan(new ForegroundColorSpan(Color.rgb(0x00, 0xAF, 0xEF)), ss.length() - welcometName.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.append("进入课堂");
				ss.setSpan(new ForegroundColorSpan(systemNotifyFontColor), ss.length() - 4, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSystemNotifyTextView.setText(ss);
				
				return;
			}
			else if(isDenyChat){
                if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
                    systemNotifyFontColor = Color.rgb(0x92, 0x92, 0x92);
                }
				ss.append("");
				ss.setSpan(new ForegroundColorSpan(systemNotifyFontColor), ss.length() - 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				String welcometName = pdu.getChatContent();
				ss.append(welcometName);
				ss.setSpan(new ForegroundColorSpan(Color.rgb(0x00, 0xAF, 0xEF)), ss.length() - welcometName.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.append("已被禁言");
				ss.setSpan(new ForegroundColorSpan(systemNotifyFontColor), ss.length() - 4, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSystemNotifyTextView.setText(ss);
				return;
			}
			else if(isDenyChatCancel){
                if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
                    systemNotifyFontColor = Color.rgb(0x92, 0x92, 0x92);
                }
                ss.append("");
				ss.setSpan(new ForegroundColorSpan(systemNotifyFontColor), ss.length() - 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				String welcometName = pdu.getChatContent();
				ss.append(welcometName);
				ss.setSpan(new ForegroundColorSpan(Color.rgb(0x00, 0xAF, 0xEF)), ss.length() - welcometName.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.append("已被解除禁言");
				ss.setSpan(new ForegroundColorSpan(systemNotifyFontColor), ss.length() - 6, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSystemNotifyTextView.setText(ss);
				return;
			}
			
		}
		else
		{
			mSystemNotifyLayout.setVisibility(View.GONE);
			mainAreaLayout.setVisibility(View.VISIBLE);
		}
		
        // Playback mode hides the time and keeps the sender name. Otherwise a message to me reads
        // as "X对我说", my own messages use "我", and private messages with a recipient read as
        // "X对Y说".
        if(iMeetingApp.getInstance().isWrfPlayerMode()){
			mTimeLayout.setVisibility(View.GONE);
		} else if (IsToMe) {
			captionName = String.format("%s对我说", captionName);
		} else {
			if (IsMine) {
				captionName = "我";
			}
			if (IsPrivateChat && destUserName != null && !destUserName.isEmpty()) {
				captionName = String.format("%s对%s说", captionName, destUserName);
			}
		}
        
        object.m_strNameText = captionName;

		// ---- content ----
		SpannableStringBuilder combine = new SpannableStringBuilder();
        int lastIsVmg = 0;
		for (ChatInfo value : pdu.ChatList) {
			String conImage = value.PropMap.get(ChatPDU.CONIMAGE);
			if (conImage != null && conImage.compareTo("1") == 0) {
				continue;
			}
			value.m_content.isEmpty();
		}
		for (ChatInfo value : pdu.ChatList) {
			String conImage = value.PropMap.get(ChatPDU.CONIMAGE);
			String conEmotion = value.PropMap.get(ChatPDU.CONEMOTION);
            String conVmg = value.PropMap.get(ChatPDU.CONVOICEMSG);
            String conVmgLen = value.PropMap.get(ChatPDU.CONVOICEMSGLEN);
            String conGift = value.PropMap.get(ChatPDU.CONGIFT);
            String conGuid = value.PropMap.get(ChatPDU.CONGIFT_GUID);

			// Images start on their own line and end with a newline. The tag text is added and
			// then covered by an ImageSpan, so the characters stay in the text while the image is
			// drawn in their place.
			if (conImage != null && conImage.compareTo("1") == 0) {
				String content = value.m_content;

                if (combine.length() == 0) {
                    object.m_bFirstLineIsImg = true;
                }
                object.m_bLastLineIsImg = true;

				// After an image, lastIsVmg is 1, so an image that follows directly gets an extra
				// newline, leaving an empty line between the two images.
				if (lastIsVmg == 1) {
					combine.append("\n");
				}

				// The last letter is \n
				if (combine.length() > 0) {
					char lastchar = combine.charAt(combine.length()-1);
					if (lastchar != '\n') {
						combine.append("\n");
					}
				}
				
				combine.append(content);
				
				String tempName = content.substring(1, content.length()- 1);
				String bimPath = ChatMgr.getImgDir() + tempName;

				if(iMeetingApp.getInstance().isWrfPlayerMode()){
					bimPath = WrfPlayerCtrlMgr.getImgDir() + tempName;
				}
				
				Drawable drawable = null;
				boolean setListener = false;
				boolean downloadfaild = false;
				boolean needRecycle = false;
				// When the file is missing, a known failed download shows the error image with a
				// retry span. A normal session shows the loading image and requests the file for
				// this row's position. Playback shows the error image with no span. Only a loaded
				// file gets the viewer span and has its bitmap recycled after resizing.
				drawable = Drawable.createFromPath(bimPath);
				if (drawable == null) {
					if (!iMeetingApp.getInstance().isWrfPlayerMode() && ChatMgr.getInstance().checkExistsDownloadFailedImgs(tempName)) {
						// Download failed img file
						if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
							drawable = ((Context) iMeetingApp.getInstance().getIMainActivity()).getResources().getDrawable(R.drawable.img_error_image_t);
						}else {
							drawable = ((Context) iMeetingApp.getInstance().getIMainActivity()).getResources().getDrawable(R.drawable.img_error_image);
						}
						downloadfaild = true;
					} else if (!iMeetingApp.getInstance().isWrfPlayerMode()) {
						// download data file
						if(iMeetingApp.getInstance().isTeacherPhoneMode()){
							drawable = ((Context) iMeetingApp.getInstance().getIMainActivity()).getResources().getDrawable(R.drawable.icon_chat_loading_t);
						}else{
							drawable = ((Context) iMeetingApp.getInstance().getIMainActivity()).getResources().getDrawable(R.drawable.icon_chat_loading);
						}
						WebDAVServerMgr.getInstance().getChatImgFromNet(tempName, position, false);
					}else{
						drawable = ((Context) iMeetingApp.getInstance().getIMainActivity()).getResources().getDrawable(R.drawable.img_error_image);
						downloadfaild = true;
					}
				}else{
					needRecycle = true;
					setListener = true;
				}

				PicSize monitor = new PicSize();
				Bitmap dst = ((BitmapDrawable) drawable).getBitmap();
				monitor.width = dst.getWidth();
				monitor.height = dst.getHeight();
				Drawable rdr = resizeImage(dst, monitor);
				// The loaded bitmap is recycled once the resized copy exists, but not when
				// resizeImage returned that same bitmap.
				if (needRecycle && dst != null && dst != ((BitmapDrawable)rdr).getBitmap()) {
						dst.recycle();
				}
				// The bounds come from the crop size that resizeImage wrote back into monitor.
				rdr.setBounds(0, 0, monitor.width, monitor.height);

				ClickableSpan myClickableSpan = null;
				if (setListener) {
					chatClickableSpan myClickableSpan2 = new chatClickableSpan();
					myClickableSpan = myClickableSpan2;
					myClickableSpan2.strTag = content;
				}

				if (downloadfaild && !iMeetingApp.getInstance().isWrfPlayerMode()) {
					redownloadImgClickableSpan myRedownloadImgClickableSpan = new redownloadImgClickableSpan();
					myClickableSpan = myRedownloadImgClickableSpan;
					myRedownloadImgClickableSpan.strTag = content;
					myRedownloadImgClickableSpan.iPosition = position;
				}

				if (myClickableSpan!=null) {
					combine.setSpan(myClickableSpan, combine.length()-content.length(), combine.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				ImageSpan imgspan = new ImageSpan(rdr,content,ImageSpan.ALIGN_BOTTOM);
				combine.setSpan(imgspan,combine.length()-content.length(),combine.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				// The last letter is \n
				if (combine.charAt(combine.length()-1) != '\n') {
					combine.append("\n");
				}

				lastIsVmg = 1;
            }
            else if (conVmg != null && conVmg.compareTo("1") == 0 ) {
				// Voice pieces are laid out by the adapter directly into the row, with the length
				// parsed from the stored duration.
				m_ChatAdapter.chatItem_Vmg_Layout(value.m_content, VPUtils.atouid(conVmgLen), mainAreaLayout, position);
			}
			else if (conEmotion != null && conEmotion.compareTo("1") == 0 ){
				String content = value.m_content;
				// An emoticon is drawn 28 x getDPX() pixels tall, with its width following its
				// aspect ratio. For example, a 48x48 drawable with DPX 2 becomes 56x56. Unknown
				// tags and a missing activity add nothing.
				if (m_PicMap.containsKey(content)) {
					Drawable dr = null;
					int iId = m_PicMap.get(content);

					if (iMeetingApp.getInstance().getIMainActivity() != null) {
						dr = ((Context) iMeetingApp.getInstance().getIMainActivity()).getResources().getDrawable(iId);
						int iSize = iMeetingApp.getInstance().getDPX() * 28;
						int nW = dr.getIntrinsicWidth() * iSize
								/ dr.getIntrinsicHeight();
						dr.setBounds(0, 0, nW, iSize);

						combine.append(content);
						combine.setSpan(new ImageSpan(dr, content, ImageSpan.ALIGN_BOTTOM), combine.length()
								- content.length(), combine.length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

						object.m_bLastLineIsImg = false;
						lastIsVmg = 0;
					}
				}
			} else if(conGift != null && conGift.compareTo("1") == 0) {
                m_ChatAdapter.chatItem_Gift_Layout(value,combine,mainAreaLayout, position);
            }
			else {
                // The base color comes from the adapter for own and teacher messages. Gift
                // messages use each piece's own color, and in the teacher phone theme the piece at
                // index 1 is drawn white. Bold applies only to gift pieces marked with "1".
                int colorFont = m_ChatAdapter.getColorForChat(IsMine, IsTeacher);
                if(IsGiftChat) {
                    if(value.PropMap.containsKey(ChatPDU.CONCOLOR)) {
                        colorFont = VPUtils.convertColor(Integer.parseInt(value.PropMap.get(ChatPDU.CONCOLOR)));
                    }
					if(iMeetingApp.getInstance().isTeacherPhoneMode()) {
						if(pdu.ChatList.get(1) == value){// 礼物项
							colorFont = Color.rgb(0xFF, 0xFF, 0xFF);
						}
					}
                }
                combine.append(value.m_content);
				combine.setSpan(new ForegroundColorSpan(colorFont), combine.length() - value.m_content.length(), combine.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				if(!value.m_content.isEmpty()) {
					object.m_bLastLineIsImg = false;
					lastIsVmg = 0;
				}

				// bold
				if (IsGiftChat && value.PropMap.containsKey(ChatPDU.CONBOLD)
						&& value.PropMap.get(ChatPDU.CONBOLD).equals("1")) {
					combine.setSpan(new StyleSpan(Typeface.BOLD), combine.length() - value.m_content.length(), combine.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			
			}
		}
        // A single trailing newline left by an image or text is removed, so the bubble does not
        // end with an empty line.
        if(combine.length() > 0 && combine.charAt(combine.length()-1) == '\n'){
            combine.delete(combine.length()-1,combine.length());
        }

		object.m_ssContent = combine;

        m_ChatAdapter.chatItemMainAreaLayout(object, mainAreaLayout, position);
    }

	public void setITabViewCallBack(IMainActivity.ITabViewCallBack callback) {
		m_ITabViewCallBack = callback;
	}

	/**
	 * Forwards the meeting action to the adapter and always sets the tab badge.
	 */
	public void onNotifyMeetingActionPDU(NotifyMeetingActionPDU pdu) {
		if(m_ChatAdapter != null){
			m_ChatAdapter.onNotifyMeetingActionPDU(pdu);
			if(m_ITabViewCallBack != null)
				m_ITabViewCallBack.setChatTip();
		}

	}

	public void virScrollViewChanged(){

	}

    public boolean isMICOpen() {
        return m_bMICisOpen;
    }

    public void showVoiceSearchAnim(){
        // While the microphone has been used recently, the background becomes a frame animation
        // that is started at once. Otherwise the static icon is shown.
        ImageView imageView = (ImageView) m_View.findViewById(R.id.imgvoice);
        if (AudioMgr.getInstance().isRecentlyMICUsing()) {
            imageView.setBackgroundResource(R.anim.vp_voice_search_anim);
            AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
            frameAnimation.start();
        } else {
            imageView.setBackgroundResource(R.drawable.voicesearch_btn_normal);
        }
    }

	public void doTakePhoto() {
		// The camera is refused while local video capture is running. The photo goes to the same
		// fixed path that getPhotoPath returns, and the picture panel closes only when AlbumCom
		// reports that capture started.
		if (VideoMgr.getInstance().getLocalVideoEngine().isVideoCapture()) {
			iMeetingApp.getInstance().showAppTips("摄像头被占用，请先关闭");
			return;
		}

		String photoPath = ChatMgr.getChatImgDir() + "chattemp.jpg";
		if (AlbumCom.doTakePhoto(photoPath)) {
			this.showHidePictureView(false);
		}
	}
	public void doIntoAlbum() {
		// Closes the picture panel before opening the album.
		this.showHidePictureView(false);
		AlbumCom.doIntoAlbum();
	}

	public String getPhotoPath() {
		String photoPath = ChatMgr.getChatImgDir() + "chattemp.jpg";
		return photoPath;
	}

	public Bitmap getSelectPicBmp(Intent data) {
		return AlbumCom.getSelectPicBmp(data);
	}
	public void doCrop(Intent data) {
		AlbumCom.doCrop(data);
	}

	public Bitmap getCropBmp(Intent data) {
		return AlbumCom.getCropBmp(data);
	}

	public void hideSoftInput() {
		// Closes the emoticon and picture panels. On a phone activity in portrait it calls
		// showHideGiftSendView(true, false), and on an HD activity showHideGiftSendView(false).
		hideEmotionView();
		showHidePictureView(false);
		Activity mainActivity = iMeetingApp.getInstance().getMainActivity();
		if (mainActivity != null) {
			if (mainActivity instanceof MainActivity) {
				if (mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					((MainActivity) mainActivity).showHideGiftSendView(true, false);
				}
			} else if (mainActivity instanceof MainActivityHD) {
				((MainActivityHD) mainActivity).showHideGiftSendView(false);
			}
		}
	}

	public void onInputKeyBoardShow() {
		// The keyboard replaces both panels, so they are closed. The first visible index, its top
		// offset and the item count are saved so that onInputKeyBoardHide can put the list back.
		ImageButton btn = (ImageButton) m_Pager_ChatView.findViewById(R.id.showemotionview);
		LinearLayout expressionlayout = (LinearLayout) m_Pager_ChatView.findViewById(R.id.expressionlayout);
		btn.setBackgroundResource(R.drawable.emotion_btn);
		expressionlayout.setVisibility(View.GONE);
		showHidePictureView(false);

		if (m_ChatListView != null) {
			m_nFirstVisibleIndex = m_ChatListView.getFirstVisiblePosition();
			m_nLastItemCount = m_ChatListView.getCount();
			if (m_nFirstVisibleIndex >= 0) {
				View v = m_ChatListView.getChildAt(0);
				if (v != null) {
					m_nFirstVisiableY = v.getTop();
				} else {
					m_nFirstVisiableY = 0;
				}
			} else {
				m_nFirstVisibleIndex = -1;
			}
		}
	}

	public void onInputKeyBoardHide() {

		// Runs 200 ms later and only on pads in iMeeting mode. If the item count has not changed,
		// the saved position and offset are restored; if items were added, the list scrolls to the
		// end. The saved index is then cleared and the new-message button re-checked.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(VPUtils.isPadDevice() && iMeetingApp.getInstance().isIMeetingMode()) {
					// 恢复键盘弹出前的列表位置
					if (m_ChatListView != null && m_nFirstVisibleIndex != -1 && m_nLastItemCount == m_ChatListView.getCount()) {
						m_ChatListView.setSelectionFromTop(m_nFirstVisibleIndex, m_nFirstVisiableY);
					} else if (m_ChatListView != null && m_nFirstVisibleIndex != -1 && m_nLastItemCount < m_ChatListView.getCount()) {
						m_ChatListView.scrollToEnd();
					}

					m_nFirstVisibleIndex = -1;

					if(iMeetingApp.getInstance().getIMainActivity() != null &&
							iMeetingApp.getInstance().getIMainActivity().getChatViewController() != null){
						iMeetingApp.getInstance().getIMainActivity().getChatViewController().checkNeedHideNewMsgBtnView();
					}
				}
			}

		}, 200);

	}
}
