/*
 * Drives the chat input bar: a text box, a send button that swaps places with an add-picture
 * button, an emoticon grid, and a picture panel with take-photo and album buttons. initOnCreate
 * must run first with the bar's root view. It fetches the ChatViewController that the send,
 * emoticon and permission calls go through, and it wires the click, key and focus listeners.
 * m_bChatToPub is the shared target state: it is set from the one-to-one mode, toggled by the
 * switch button and corrected by checkEnableInput against ChatMgr permissions. Text-length
 * messages arrive at m_TextHandler and animate the send/add swap, while the show/hide helpers keep
 * the emoticon panel, the picture panel and the soft keyboard to one at a time.
 */
package pelbezo.imeeting.viewcontroller;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import pelbezo.chat.ChatMgr;
import pelbezo.chat.EmotionImageAdapter;
import pelbezo.common.AlbumCom;
import pelbezo.common.VPEditText;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.ChatViewController.PicInfo;

public class ChatEditViewController {

	/**
	 * Root view of the input bar, set by initOnCreate; every findViewById in this class searches
	 * under it.
	 */
	private View						m_View = null;
	/**
	 * True when the next message goes to the public chat, false when it goes privately;
	 * checkEnableInput may override it to match what ChatMgr allows.
	 */
	private boolean						m_bChatToPub = false;
	public Map<String,Integer>			m_PicMap = new LinkedHashMap<String,Integer>();	
	/**
	 * Durations are in milliseconds, as passed to setDuration; the scales are start or end factors
	 * for the button pop animations.
	 */
	private final static int PHOTO_ANIM_SEC = 100;
	private static final int PHOTO_ANIM_SEC_AE = 200;
	private static final float PS_ANIM_SCALE = 0.9f;
	private static final float PS_ANIM_SCALE_AE = 0.8f;
	
	private ScaleAnimation 				m_addBtnAnimEnlarge = null;
	private ScaleAnimation 				m_sendBtnAnimEnlarge = null;
	private ScaleAnimation 				m_addBtnAnimNarrow = null;
	private ScaleAnimation 				m_sendBtnAnimNarrow = null;
	/**
	 * Kept so that a width animation still running can be cancelled before a new one starts on the
	 * same layout.
	 */
	private ValueAnimator 				m_layoutSendAddAnimator = null;
	/**
	 * Stays null if the main activity or its chat controller is not available when initOnCreate
	 * runs.
	 */
	private ChatViewController 			m_chatViewController = null;

	public void initOnCreate(View v){
		m_View = v;
		
		// The controller must be fetched before checkEnableInput and initialEmotion below, because
		// both call through it.
		if(iMeetingApp.getInstance().getIMainActivity() != null && iMeetingApp.getInstance().getIMainActivity().getChatViewController() != null) {
			m_chatViewController = iMeetingApp.getInstance().getIMainActivity().getChatViewController();
		}
		
		// Every scale animation pivots on the view's centre (0.5 of its own width and height), so
		// the button grows or shrinks in place; the add button grows from 0.8 over 200 ms, the
		// others move between 0.9 and 1.0 over 100 ms.
		m_addBtnAnimEnlarge = new ScaleAnimation(PS_ANIM_SCALE_AE, 1.0f, PS_ANIM_SCALE_AE, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		m_addBtnAnimEnlarge.setDuration(PHOTO_ANIM_SEC_AE);
		
		m_sendBtnAnimEnlarge = new ScaleAnimation(PS_ANIM_SCALE, 1.0f, PS_ANIM_SCALE, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		m_sendBtnAnimEnlarge.setDuration(PHOTO_ANIM_SEC);
		
		m_addBtnAnimNarrow = new ScaleAnimation(1.0f, PS_ANIM_SCALE, 1.0f, PS_ANIM_SCALE, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		m_addBtnAnimNarrow.setDuration(PHOTO_ANIM_SEC);
		
		m_sendBtnAnimNarrow = new ScaleAnimation(1.0f, PS_ANIM_SCALE, 1.0f, PS_ANIM_SCALE, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		m_sendBtnAnimNarrow.setDuration(PHOTO_ANIM_SEC);

		// One-to-one mode starts with the public target, any other mode starts private;
		// checkEnableInput then adjusts this to the permissions.
		if(!GlobalSetting.getInstance().isOneToOneMode())
			m_bChatToPub = false;
		else
			m_bChatToPub = true;
				
		View chatsentlayout = m_View.findViewById(R.id.editsentlayout);
    	// Returning true from onTouch consumes every touch on the bar, so taps on its empty areas
    	// do not fall through to views underneath.
    	if(chatsentlayout!=null)
    		chatsentlayout.setOnTouchListener(new OnTouchListener() {		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
    
	   	// Both buttons pass 0 as the fallback resource; it is only used by the else branch of the
	   	// listener, which these ids never reach.
	   	setImageBtnClickListen(R.id.switch_chat_to,0, m_View);
	   	setImageBtnClickListen(R.id.showemotionview,0, m_View);
	   	
	   	setClickListen(R.id.sendchatcontent,0, m_View);
	   	setClickListen(R.id.takephotobtn,0, m_View);
	   	setClickListen(R.id.selectpicbtn,0, m_View);
	   	setClickListen(R.id.addpicturebtn, 0, m_View);
	   	
		VPEditText sendtext = (VPEditText)m_View.findViewById(R.id.chatsend);
		// The edit box reports its text length to m_TextHandler, which drives the send/add button
		// swap.
		sendtext.setHandler(m_TextHandler);
		setSendTextListen(R.id.chatsend, m_View);

		// Runs once at creation so the box, the target and the picture panel start out matching
		// the current permissions.
		checkEnableInput();
		
		initialEmotion();
		LinearLayout emotionview = (LinearLayout)m_View.findViewById(R.id.expressionlayout);
		if(emotionview !=null)
			emotionview.setOnTouchListener(new OnTouchListener() {			
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								return true;
							}
		});
		// The emoticon panel starts hidden; clickShowEmotionView makes it visible.
		emotionview.setVisibility(View.GONE);
		LinearLayout picturelayout = (LinearLayout)m_View.findViewById(R.id.picturelayout);
		if(picturelayout !=null)
			picturelayout.setOnTouchListener(new OnTouchListener() {			
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								return true;
							}
		});
		// Positions the take-photo and album buttons once at start; showHidePictureView repeats
		// this whenever the panel opens.
		adjustPicBtnPos();
	}
	
	public void setSendTextListen(int id,View v) {
		if(v==null)
			return ;
		
		 final EditText sendText = (EditText)v.findViewById(id);
		 // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen text editor in
		 // landscape, so the bar itself stays in view.
		 sendText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		 sendText.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						if(id == R.id.chatsend){
							// When the box gains focus, a manager's text is shown in orange (255,
							// 106, 0) and everyone else's in black.
							if(UserMgr.getInstance().isManager() )
								sendText.setTextColor(Color.rgb(255, 106, 0));
							else
								sendText.setTextColor(Color.rgb(0, 0, 0));
						}
					}
				}
			});
		 
		 sendText.setOnKeyListener(new OnKeyListener() {	
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Every delete key-down is consumed here and handled by deleteEmotion, so an
				// emoticon code is removed as a whole instead of one character at a time; key-up
				// and other keys return false and keep their default handling.
				if( keyCode==KeyEvent.KEYCODE_DEL && event.getAction()==KeyEvent.ACTION_DOWN){
					deleteEmotion(sendText);	 
					return true;
				}

				return false;
			}
		});
	}
	
	/**
	 * Dispatches clicks by view id; switch_chat_to and showemotionview have their own handlers,
	 * and any other id only gets the bkgroundid image.
	 */
	public void setImageBtnClickListen(final int id,final int bkgroundid, View v){
		if(v==null)
			return ;
		final ImageButton  imgbtn = (ImageButton)v.findViewById(id);
	
		imgbtn.setOnClickListener(new OnClickListener() {		
				
			@Override
			public void onClick(View v) {
				
				int vid = v.getId();
				if(vid == R.id.switch_chat_to) {
					clickSwitchChatTo();
				}
				else if(vid == R.id.showemotionview) {
					clickShowEmotionView();
				}
				else{
					imgbtn.setImageResource(bkgroundid);
				}
			}
		});
	}
	
	/**
	 * Same dispatch for plain buttons; both picture buttons check ChatMgr.canSendPic first and
	 * show a tip instead of acting when it is false.
	 */
	public void setClickListen(final int id,final int bkgroundid, View v){
		if(v==null)
			return ;
		final  Button btn= (Button)v.findViewById(id);
	
		btn.setOnClickListener(new OnClickListener() {		
				
			@Override
			public void onClick(View v) {
				
				int vid  = v.getId();
				if(vid == R.id.sendchatcontent){
					clickSendChat();
				}
				else if(vid == R.id.takephotobtn){
					if(ChatMgr.getInstance().canSendPic()){
						doTakePhoto();
					}
					else{
						iMeetingApp.getInstance().showAppTips("没有发送图片的权限");
					}
				}
				else if(vid == R.id.selectpicbtn){
					if(ChatMgr.getInstance().canSendPic()){
						doIntoAlbum();
					}
					else{
						iMeetingApp.getInstance().showAppTips("没有发送图片的权限");
					}
				}
				else if(vid == R.id.addpicturebtn){
					switchPictureView(); 
				}
				else if(vid == R.id.switch_chat_to) {
					clickSwitchChatTo();
				}
				else{
					btn.setBackgroundResource(bkgroundid); 
				}
			}
		});
	}
	
	/**
	 * The target toggles only when both public and private chat are allowed; otherwise the target
	 * stays as it is and a tip names the one mode in use.
	 */
	private final void clickSwitchChatTo() { 
		if(ChatMgr.getInstance().canSendChatPub() && ChatMgr.getInstance().canSendChatPriv()) {
			m_bChatToPub = !m_bChatToPub;
			// Reapplies the enabled state for the new target; with both permissions granted it
			// leaves the toggled value unchanged.
			checkEnableInput();
			if(m_bChatToPub)
				iMeetingApp.getInstance().showAppTips("切换到公聊");
			else
				iMeetingApp.getInstance().showAppTips("切换到与老师私聊");
		}
		else{
			if(m_bChatToPub)
				iMeetingApp.getInstance().showAppTips("当前仅限进行公聊！");
			else
				iMeetingApp.getInstance().showAppTips("当前仅限与老师进行私聊！");
		}
	}
	
	public void setChatToPub(boolean bpub){
		m_bChatToPub = bpub;
	}
	public boolean isChatToPub(){
		return m_bChatToPub;
	}
	
	/**
	 * Forces the target to one ChatMgr allows. For example, with public chat barred and
	 * m_bChatToPub true, it becomes false; with public allowed and private barred, it becomes
	 * true. Then it lets the chat controller enable or disable this bar's input for the target.
	 */
	public void checkEnableInput() {	
		 EditText chattext =   (EditText)m_View.findViewById(R.id.chatsend);
		 if(m_bChatToPub && !ChatMgr.getInstance().canSendChatPub()){
			 m_bChatToPub = false;
		 }
		 else if(ChatMgr.getInstance().canSendChatPub() && !ChatMgr.getInstance().canSendChatPriv()){
			 m_bChatToPub = true;
		 }
		 m_chatViewController.checkEnableInput2(m_View, true, m_bChatToPub);
		
		 // When chat is not allowed at all, the picture panel is also closed.
		 if(!ChatMgr.getInstance().canSendChat()){
			 chattext.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			 showHidePictureView(false);
		 }
	}
	
	/**
	 * Deletes backwards from the cursor. If the text before the cursor holds a "[" and the span
	 * from that "[" to the cursor is an emoticon code according to the chat controller, the whole
	 * span goes; otherwise only the one character before the cursor goes.
	 */
	private void deleteEmotion(EditText edt){
		int pos = edt.getSelectionStart();
		// A cursor at position 0 has nothing before it, so nothing is deleted.
		if(pos>0){
			String content = edt.getText().toString();
			if(!TextUtils.isEmpty(content)){
				String strtemp = content.substring(0, pos);

				int idx = strtemp.lastIndexOf("[");
				if(idx!=-1){
					// For example, with text "hi[ab]" and the cursor at 6, idx is 2 and the span
					// checked is "[ab]", positions 2 to 6.
					CharSequence delsequence = strtemp.subSequence(idx, pos);
					if(m_chatViewController.isEmotionText(delsequence)){
						edt.getEditableText().delete(idx, pos);
						return;
					}
				}

				// strtemp is exactly pos characters long, so this deletes the single character
				// from pos - 1 to pos.
				edt.getEditableText().delete(strtemp.length()-1, pos);
			}
		}
	}
	
		
	public void initialEmotion(){
		
		GridView gridview  = (GridView) m_View.findViewById(R.id.expressionview);
		
		// On tablets the grid columns are fixed at 25 dp wide.
		if (VPUtils.isPadDevice()) {
			int span = (int) VPUtils.dip2px(25);
			gridview.setColumnWidth(span);
		}
		
		EmotionImageAdapter adpter = new EmotionImageAdapter(iMeetingApp.getInstance().getMainActivity(), m_chatViewController);
		gridview.setAdapter(adpter);		
		gridview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					
				EditText chattext = (EditText)m_View.findViewById(R.id.chatsend);
				// Taps do nothing while the box is disabled, for example when chat is not allowed
				// for the current target.
				if(!chattext.isEnabled()){
					return;
				}
				Editable textedit = chattext.getEditableText();
				
				// Grid cell 12 acts as a delete key and goes through the same emoticon-aware
				// deletion as the keyboard's delete key.
				if(position==12){
					deleteEmotion(chattext);			
					return ;
				}


				// Other cells are looked up by index in the chat controller, and their text code
				// is inserted at the cursor; a null result inserts nothing.
				PicInfo info =  m_chatViewController.getIdByIndex(position);
				if ( info != null) {
					Spannable span = null;
					
					span = new SpannableString(info.piccontent);	
					
					textedit.insert(chattext.getSelectionStart(), span);
				}			
			}
		});		
	}
	
	/**
	 * Toggles between the emoticon panel and the keyboard, closing the picture panel in both
	 * cases; the button's background shows what a tap will open next.
	 */
	private void clickShowEmotionView(){
		 ImageButton showemotionview =   (ImageButton)m_View.findViewById(R.id.showemotionview);
		 LinearLayout emotionview = (LinearLayout)m_View.findViewById(R.id.expressionlayout);
		 showHidePictureView(false);
		 if(emotionview.getVisibility()==View.VISIBLE){
			 showemotionview.setBackgroundResource(R.drawable.emotion_btn);
			 emotionview.setVisibility(View.GONE);
				// The keyboard is shown on a posted runnable, so the panel is already hidden when
				// the keyboard opens.
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {			
					@Override
					public void run() {
						 EditText edt =  (EditText)m_View.findViewById(R.id.chatsend);
						 edt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
						 iMeetingApp.getInstance().showSoftInput(edt);
					}
				};
				handler.post(runnable);
		 }
		 else{
			 showemotionview.setBackgroundResource(R.drawable.inputboard_btn);
			 emotionview.setVisibility(View.VISIBLE);
			 iMeetingApp.getInstance().hideSoftInputSystem();
		 }
	}
	
	/**
	 * Called when the soft keyboard appears, so that neither panel stays open under it.
	 */
	public void onInputKeyBoardShow(){
		if(m_View == null )
			return ;
		
		ImageButton showemotionview =   (ImageButton)m_View.findViewById(R.id.showemotionview);
		LinearLayout emotionview = (LinearLayout)m_View.findViewById(R.id.expressionlayout);
		showemotionview.setBackgroundResource(R.drawable.emotion_btn);
		emotionview.setVisibility(View.GONE);
		showHidePictureView(false);
	}
	
	private void switchPictureView(){
		 LinearLayout picturelayout = (LinearLayout)m_View.findViewById(R.id.picturelayout);
		 if(picturelayout.getVisibility()==View.VISIBLE){
			 showHidePictureView(false);
		 }else{
			 showHidePictureView(true);
		 }
	}
	
	private final void hideEmotionView() {
		ImageButton showemotionview =   (ImageButton)m_View.findViewById(R.id.showemotionview);
		LinearLayout emotionview = (LinearLayout)m_View.findViewById(R.id.expressionlayout);
		// Null-checked here, unlike the other helpers, so it does nothing when the layout lacks
		// these views.
		if(showemotionview != null){
			showemotionview.setBackgroundResource(R.drawable.emotion_btn);
		}
		if(emotionview != null){
			emotionview.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opening the panel hides the keyboard and the emoticon panel first, then re-spaces its
	 * buttons; closing it only hides it.
	 */
	private final void showHidePictureView(boolean bShow){
		 LinearLayout picturelayout = (LinearLayout)m_View.findViewById(R.id.picturelayout);
		 if(bShow){
			iMeetingApp.getInstance().hideSoftInputSystem();
			hideEmotionView();
			picturelayout.setVisibility(View.VISIBLE);
			adjustPicBtnPos();
		 }
		 else{
			 picturelayout.setVisibility(View.GONE);
		 }
	}

	/**
	 * Closes both panels and then hides the whole bar.
	 */
	public void hideSoftInput() {
		if(m_View != null){
			hideEmotionView();
			showHidePictureView(false);
			showHideView(false);
		}
	}

	/**
	 * Spaces three 50 dp slots evenly across a 360 dp width, leaving four equal gaps: (360 - 150)
	 * / 4 = 52.5 dp. On a screen with 2 px per dp that is (720 - 300) / 4 = 105 px of left margin
	 * for each button layout. Posting to the views runs the change after they are attached and
	 * laid out.
	 */
	private void adjustPicBtnPos() {
		RelativeLayout takephotolayout = (RelativeLayout)m_View.findViewById(R.id.takephotolayout);
		takephotolayout.post(new Runnable() {			
			@Override
			public void run() {
				int w = (int) VPUtils.dip2px(50);
				int span =  ((int)VPUtils.dip2px(360) - 3*w) / 4 ;
				
		
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)takephotolayout.getLayoutParams();
			
				params.setMargins(span, 0, 0, 0);
				
				takephotolayout.setLayoutParams(params);
			}
		});
		
		
		RelativeLayout selectpiclayout = (RelativeLayout)m_View.findViewById(R.id.selectpiclayout);
		selectpiclayout.post(new Runnable() {			
			@Override
			public void run() {
				int w = (int) VPUtils.dip2px(50);
				int span =  ((int)VPUtils.dip2px(360) - 3*w) / 4 ;
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)selectpiclayout.getLayoutParams();
			
				params.setMargins(span, 0, 0, 0);
				
				selectpiclayout.setLayoutParams(params);
			}
		});
	}
	
	private final void clickSendChat(){
		EditText edittext =   (EditText)m_View.findViewById(R.id.chatsend); 
		// The controller returns true only when the message was accepted; only then is the box
		// cleared and the keyboard hidden, so text that was not sent stays for another try.
		if(m_chatViewController.clickSendChat2(edittext, m_bChatToPub)) {
			edittext.setText("");
			iMeetingApp.getInstance().hideSoftInput();
		}
	}

	public void showHideView(boolean bShow) {
		if(m_View == null)
			return ;
		
		// Showing the bar focuses the box and opens the keyboard only when ChatMgr allows chat;
		// otherwise the bar is shown without focus.
		if(bShow){
			m_View.setVisibility(View.VISIBLE);
			final EditText EdTxt = (EditText)m_View.findViewById(R.id.chatsend);
			
			if(ChatMgr.getInstance().canSendChat()){
				EdTxt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
				
				EdTxt.setFocusable(true);
		    	EdTxt.setFocusableInTouchMode(true);
		    	EdTxt.requestFocus();
		    	
		    	// Posting defers showSoftInput to a later pass of the message loop, after the view
		    	// has become visible and taken focus.
		    	Handler handler = new Handler();
				Runnable runnable = new Runnable() {			
					@Override
					public void run() {
						iMeetingApp.getInstance().showSoftInput(EdTxt);
					}
				};
				handler.post(runnable);
			}
	    	
		}
		else{
			m_View.setVisibility(View.GONE);
		}
	}
	
	/**
	 * True if either the picture panel or the emoticon panel is visible.
	 */
	public boolean isShowEmotionOrPicture() {
		if(m_View == null)
			return false;
		
		 LinearLayout picturelayout = (LinearLayout)m_View.findViewById(R.id.picturelayout);
		 LinearLayout emotionview = (LinearLayout)m_View.findViewById(R.id.expressionlayout);
		 if(picturelayout.getVisibility()==View.VISIBLE || emotionview.getVisibility() == View.VISIBLE)
			 return true;
		 
			return false;
	}
	
	/**
	 * Animates the layout's width in pixels from start to end, in a straight line over 100 ms, by
	 * resetting its layout params on each frame.
	 */
	private ValueAnimator createLayoutSendAddAnimator(int start, int end, final RelativeLayout v) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)v.getLayoutParams();
        		layoutParams.width = currentValue;
        		v.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(PHOTO_ANIM_SEC);
        return animator;
    }
	
	public void doTakePhoto()
	{	    
		// The photo is refused while local video capture holds the camera.
		if(VideoMgr.getInstance().getLocalVideoEngine().isVideoCapture()){
			iMeetingApp.getInstance().showAppTips("摄像头被占用，请先关闭");
			return ;
		}
		
		// The picture panel is closed only when AlbumCom reports the camera was launched; the
		// photo is written to chattemp.jpg in the chat image directory.
		boolean bOK = AlbumCom.doTakePhoto(ChatMgr.getChatImgDir()+"chattemp.jpg");
		if(bOK){
			showHidePictureView(false);
		}
	}

	public void doIntoAlbum()
	{
		showHidePictureView(false);
		AlbumCom.doIntoAlbum();
	}
	
    // arg1 is the input text length: swaps the add-picture button and the send button
    private Handler m_TextHandler = new Handler()
    {
        @SuppressWarnings("deprecation")
		public void handleMessage(Message msg)
        {
            // Only messages with what == 1 are handled; any other message passes straight to
            // super.handleMessage.
            if (msg.what == 1)
            {
                int nLen = msg.arg1;
                Button btnAdd = (Button)m_View.findViewById(R.id.addpicturebtn);
                Button btnSend = (Button)m_View.findViewById(R.id.sendchatcontent);
                RelativeLayout layoutSend = (RelativeLayout)m_View.findViewById(R.id.sendchatcontent_layout);
                // Empty text shows the add-picture button, and non-empty text shows the send
                // button; each branch runs only when its button is not already visible, so
                // repeated lengths start no new animation.
                if (nLen == 0)
                {
                    if (btnAdd.getVisibility() != View.VISIBLE)
                    {
                    	// A size of (1 << 30) - 1 is the largest a MeasureSpec can hold, so
                    	// AT_MOST with it gives each button its natural width; both are measured
                    	// because the send button is about to be hidden.
                    	btnSend.measure(MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST));
                    	btnAdd.measure(MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST));
                    	int nOriWidth = btnSend.getMeasuredWidth();
                    	int nNewWidth = btnAdd.getMeasuredWidth();
                    	btnAdd.clearAnimation();
                    	btnSend.clearAnimation();
                        // The incoming button is brought to the front and made visible before the
                        // animations start, and the outgoing one is set GONE after its narrow
                        // animation has been started.
                        btnAdd.bringToFront();
                        btnAdd.setVisibility(View.VISIBLE);
                    	btnAdd.startAnimation(m_addBtnAnimEnlarge);
                    	btnSend.startAnimation(m_sendBtnAnimNarrow);
                        btnSend.setVisibility(View.GONE);
                        
                        // A width animation still running is cancelled first, so two animators
                        // never write the layout width at the same time.
                        if (m_layoutSendAddAnimator != null && m_layoutSendAddAnimator.isRunning())
                        {
                        	m_layoutSendAddAnimator.cancel();
                        	m_layoutSendAddAnimator = null;
                        }
                        // The send layout's width moves from the send button's width to the add
                        // button's width.
                        m_layoutSendAddAnimator = createLayoutSendAddAnimator(nOriWidth, nNewWidth, layoutSend);
                        m_layoutSendAddAnimator.start();
                    }
                }
                else
                {
                    if (btnSend.getVisibility() != View.VISIBLE)
                    {
                    	// Only the send button is measured here; the add button's width comes from
                    	// its last measure while it was visible.
                    	btnSend.measure(MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST));
                    	int nOriWidth = btnAdd.getMeasuredWidth();
                    	int nNewWidth = btnSend.getMeasuredWidth();
                    	btnAdd.clearAnimation();
                    	btnSend.clearAnimation();
                    	layoutSend.clearAnimation();
                    	btnSend.setVisibility(View.VISIBLE);
                        btnSend.bringToFront();
                    	btnAdd.startAnimation(m_addBtnAnimNarrow);
                    	btnSend.startAnimation(m_sendBtnAnimEnlarge);
                        btnAdd.setVisibility(View.GONE);
                        // This path also gives the whole send layout a 0.9 to 1.0 pop, with a
                        // fresh animation created each time.
                        ScaleAnimation layoutAnimEnlarge = new ScaleAnimation(PS_ANIM_SCALE, 1.0f, PS_ANIM_SCALE, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        layoutAnimEnlarge.setDuration(PHOTO_ANIM_SEC);
                        layoutSend.startAnimation(layoutAnimEnlarge);
                        
                        if (m_layoutSendAddAnimator != null && m_layoutSendAddAnimator.isRunning())
                        {
                        	m_layoutSendAddAnimator.cancel();
                        	m_layoutSendAddAnimator = null;
                        }
                        m_layoutSendAddAnimator = createLayoutSendAddAnimator(nOriWidth, nNewWidth, layoutSend);
                        m_layoutSendAddAnimator.start();
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Keeps this box and the chat controller's send box holding the same text. In full-screen mode
     * this box takes the controller's text; otherwise the controller's box takes this one's. When
     * the two texts already match, neither box is reset.
     */
    public void onConfigurationChanged() {

		if(iMeetingApp.getInstance().getIMainActivity() == null || m_chatViewController == null)
			return ;

		EditText src = m_chatViewController.getSendChatEdit();
		EditText dest = (EditText)m_View.findViewById(R.id.chatsend);
		if(src==null || dest==null)
			return ;

		Editable srcedit = src.getText();
		Editable destedit = dest.getText();
		if(srcedit != null && destedit != null && srcedit.toString().equals(destedit.toString()))
			return ;

    	if(iMeetingApp.getInstance().getIMainActivity().isFullScreenMode()){

    		dest.setText(srcedit);

    	}else{
    		src.setText(destedit);
    	}
    }
    
    /**
     * Only runs on phones. In landscape, both side paddings of the bar are set to NOTCH_SIZE dp
     * when the screen reports a notch, or to 0 otherwise. In portrait they are always set to 0.
     * Top and bottom padding are kept.
     */
    public void recalcLayout(){
    	
    	Activity mainactivity= iMeetingApp.getInstance().getMainActivity();
		
		if(!VPUtils.isPadDevice() && mainactivity!=null){
			
			int orientaion = mainactivity.getResources().getConfiguration().orientation;
		    
			if(orientaion== Configuration.ORIENTATION_LANDSCAPE ){
		    	
		    	boolean bnotch = VPUtils.isNotchScreenNow(mainactivity);
		    	
		        RelativeLayout rl_mainwnd = (RelativeLayout)m_View.findViewById(R.id.editsentlayout);
		        if (rl_mainwnd != null){
		        	
		        	int padding_left = rl_mainwnd.getPaddingLeft();
		        	int padding_right = rl_mainwnd.getPaddingRight();
		        	int padding_top = rl_mainwnd.getPaddingTop();
		        	int padding_bottom = rl_mainwnd.getPaddingBottom();
		        	rl_mainwnd.setPadding( (bnotch?(int)VPUtils.dip2px(VPUtils.NOTCH_SIZE):0)  , padding_top, (bnotch?(int)VPUtils.dip2px(VPUtils.NOTCH_SIZE):0),  padding_bottom);
		        		
		        }
		    }
			else{
				RelativeLayout rl_mainwnd = (RelativeLayout)m_View.findViewById(R.id.editsentlayout);
		        if (rl_mainwnd != null){
		        	
		        	int padding_left = rl_mainwnd.getPaddingLeft();
		        	int padding_right = rl_mainwnd.getPaddingRight();
		        	int padding_top = rl_mainwnd.getPaddingTop();
		        	int padding_bottom = rl_mainwnd.getPaddingBottom();
		        	rl_mainwnd.setPadding( 0  , padding_top, 0,  padding_bottom);
		        	
		        }
			}
					
		}
    	
    }
    
}
