/*
 * Shows a list of asked questions. Each row is an AskQuestionLayout whose child views are cached
 * in a ListItemView tag. getView fills the row from the map entry found through the id list, so
 * row order follows m_IndexItems while the data lives in m_MapItems under those ids. The view
 * controller supplies status views and colours, and AskQuestionMgr reports and records whether the
 * user has liked a question and sends a question PDU when the thumb is pressed. countAnimSet then
 * plays the thumb animation; teacher modes hide the thumb and can show the answer button instead.
 */
package pelbezo.chat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import pelbezo.common.HoverButton;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.AskQuestionViewController;
import pelbezo.mtmgr.PDU.AskQuestionInfo;

public class AskQuestionAdapter extends BaseAdapter{
	
	/**
	 * While this is null, getView returns null for every row.
	 */
	AskQuestionViewController	m_pVC = null;
	private LayoutInflater		m_listContainer;
	private Context				m_context = null;
	/**
	 * m_IndexItems maps a list position to an id, and m_MapItems holds that row's data under the
	 * id, read in getView through the keys askQuestionInfo and TextAnsShow.
	 */
	private List<Integer>		m_IndexItems;
	private Map<Integer, Map<String,Object>> m_MapItems;
	// 当前选中项
    private int m_selectedItem = -1;
	
	public AskQuestionAdapter(Context context,Map<Integer, Map<String,Object>> mapItems,List<Integer> indexItems,AskQuestionViewController pVC)
	{
		m_pVC = pVC;
		m_context = context;
		m_listContainer = LayoutInflater.from(context);
		m_IndexItems = indexItems;
		m_MapItems = mapItems;
	}

	@Override
	public int getCount() {
		return m_IndexItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole data map for the row, not the AskQuestionInfo inside it.
		return m_MapItems.get(m_IndexItems.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (m_pVC == null)
			return null;
		
		ListItemView  listItemView = null;
		View onequestionView = convertView;

		// A new row looks up its child views once and stores them as the tag, so a recycled
		// convertView reuses them without searching again.
		if (null == convertView) {   
            listItemView = new ListItemView();
            onequestionView = new AskQuestionLayout(m_context);
            listItemView.tvContent = (TextView)onequestionView.findViewById(R.id.questioninfo);
            listItemView.StatusLayout = (LinearLayout)onequestionView.findViewById(R.id.onequestionstatusview);
            listItemView.Blanklayout0 = (LinearLayout)onequestionView.findViewById(R.id.firstblank);
            listItemView.Blanklayout1 = (LinearLayout)onequestionView.findViewById(R.id.otherblank);
            listItemView.qsCountlayout = (RelativeLayout)onequestionView.findViewById(R.id.countlayout);
            listItemView.line = (ImageView)onequestionView.findViewById(R.id.driveline);
            onequestionView.setTag(listItemView);   
        }    
        else 
        {
            listItemView = (ListItemView)convertView.getTag();   
        } 
		// Recycled rows can come from any position, so both spacers are set every time: only
		// position 0 shows the first spacer.
		if(position == 0){
			listItemView.Blanklayout0.setVisibility(View.VISIBLE);
			listItemView.Blanklayout1.setVisibility(View.GONE);
		}else{
			listItemView.Blanklayout0.setVisibility(View.GONE);
			listItemView.Blanklayout1.setVisibility(View.VISIBLE);
		}	
		Integer indexNum = m_IndexItems.get(position);
		Map<String,Object> map = m_MapItems.get(indexNum);
		
		AskQuestionInfo ao_item = (AskQuestionInfo)map.get("askQuestionInfo");
		Boolean textAnsOpen = (Boolean)map.get("TextAnsShow");
		if (ao_item == null)
			return null;
		// The row view takes the question id as its view id.
		onequestionView.setId(ao_item.m_dwQuesID);
		listItemView.tvContent.setText(ao_item.m_content);
		m_pVC.insertOneQuestionStatusView(listItemView.qsCountlayout, listItemView.StatusLayout, position);
		
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// State 2 gets a green answered label, state 1 an orange in-progress label, and any other
		// state plain content.
		if(ao_item.m_bState == 2){//已解答
			ssb.append("【已解答】");
			// The bracketed label is five characters, so length()-5 to length() colours just the
			// label: on the empty builder the span covers 0 to 5, and the content appended next
			// stays uncoloured.
			ssb.setSpan(new ForegroundColorSpan(Color.rgb(102,204,102)), ssb.length()-5,ssb.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(ao_item.m_content);
			listItemView.tvContent.setText(ssb);
		}else{
	        if (ao_item.m_bState == 1 ) {//解答中
				ssb.append("【解答中】");
				ssb.setSpan(new ForegroundColorSpan(Color.rgb(255,145,22)), ssb.length()-5,ssb.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(ao_item.m_content);
		        listItemView.tvContent.setText(ssb);
		    }else{
		    	listItemView.tvContent.setText(ao_item.m_content);
		    }
		}
		
		if(iMeetingApp.getInstance().isTeacherPhoneMode())
			listItemView.tvContent.setTextColor(AskQuestionViewController.TEXTCOLOR_T);
		else
			listItemView.tvContent.setTextColor(AskQuestionViewController.TEXTCOLOR);
		
		if(iMeetingApp.getInstance().isTeacherPhoneMode())
			listItemView.line.setBackgroundColor(AskQuestionViewController.LINECOLOR_T);
		else
			listItemView.line.setBackgroundColor(AskQuestionViewController.LINECOLOR);
		
		final HoverButton hbtnQuestionCount = 
				(HoverButton)listItemView.qsCountlayout.findViewById(R.id.btn_quescounttimes);
		//显示大拇指按钮逻辑，如果用户已点过则不显示
		if(ao_item != null && !AskQuestionMgr.getInstance().getOneAskQsAboutStatus(ao_item.m_dwQuesID))
		{
			hbtnQuestionCount.setVisibility(View.VISIBLE);
		}else{
			hbtnQuestionCount.clearAnimation();
			hbtnQuestionCount.setVisibility(View.GONE);
		}
		//教师模式下不显示大拇指按钮
		if(iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode())
		{
			hbtnQuestionCount.setVisibility(View.GONE);
			
		}
		//点赞按钮的触摸处理
        if(hbtnQuestionCount != null)
        {
            final TextView aboutTimeTxView = (TextView)listItemView.StatusLayout.findViewById(R.id.askques_showabouttimes);
    		hbtnQuestionCount.setOnTouchListener(new View.OnTouchListener() {

    			@Override
    			public boolean onTouch(View v, MotionEvent event) 
    			{
    				// Only ACTION_DOWN is handled, and false is always returned, so the touch is
    				// never consumed here.
    				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						{
							HoverButton hBtnTemp = (HoverButton)v;
							if(!hBtnTemp.checkCanClick())
							{
								return false;
							}
							// The id comes from the pressed button, and the question is fetched
							// again from AskQuestionMgr, so the checks below use the state at
							// press time.
							int askQusId = hBtnTemp.getCripShort();
							AskQuestionInfo ao_item = AskQuestionMgr.getInstance().getQsInfoByID(askQusId);
							// The PDU and animation happen only for a known question that is not
							// yet liked and not answered (state 2). dealAskQsAboutMap still runs
							// after every press that passes checkCanClick.
							if(ao_item != null &&
									!AskQuestionMgr.getInstance().getOneAskQsAboutStatus(askQusId) &&
									ao_item.m_bState != 2 )
									{
							        // 发送大拇指pdu
									AskQuestionMgr.getInstance().sendQuesPdu(3, 
												askQusId,"",(byte)0);
									
									//动画效果
									countAnimSet(hbtnQuestionCount, aboutTimeTxView);
									}
							//第一步set后，就要设置为disable
							AskQuestionMgr.getInstance().dealAskQsAboutMap(askQusId, false, true);
							
							break;
						}
    				}
    				return false;
    			}});
        }
		
		// 文本回复内容设置
        TextView aoStatuses = (TextView)listItemView.StatusLayout.findViewById(R.id.textanswercontent);
        HoverButton button = (HoverButton)listItemView.StatusLayout.findViewById(R.id.btn_textanswerquestion123);
        String strTextBtn = button.getText().toString();
        
        // A row map without TextAnsShow counts as collapsed.
        if (textAnsOpen == null)
			textAnsOpen = false;
		
        // The reply text can show only when m_bTextState is 2; otherwise it is hidden.
        if(ao_item.m_bTextState == 2 )
        {
			// Acts only while the button reads the expand label. The TextAnsShow flag then shows
			// the reply and switches the label to collapse. If the button already reads the
			// collapse label, the reply view keeps whatever visibility it had.
			if(strTextBtn.equals("展开回复"))
			{
				if(textAnsOpen)
				{
					aoStatuses.setVisibility(View.VISIBLE);
					if(iMeetingApp.getInstance().isTeacherPhoneMode())
					{
						aoStatuses.setTextColor(AskQuestionViewController.ANSWERTEXTCOLOR_T);
						aoStatuses.setBackgroundResource(R.drawable.bg_answer_t);
					}
					else
					{
						aoStatuses.setTextColor(AskQuestionViewController.ANSWERTEXTCOLOR);
						aoStatuses.setBackgroundResource(R.drawable.bg_answer);
					}
					button.setText("收起回复");
				}
				else
				{
					aoStatuses.setVisibility(View.GONE);
					button.setText("展开回复");
				}
			}
        }
        else
        {
			aoStatuses.setVisibility(View.GONE);
        }
		//判断是否要显示回复的button
        HoverButton btnAnswer = (HoverButton)listItemView.StatusLayout.findViewById(R.id.btn_answer);
       
		// The answer button appears only in a teacher mode and only for questions in state 0.
		if((iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode()) 
				&&ao_item.m_bState==0){
			   btnAnswer.setVisibility(View.VISIBLE);
		}else{
			 btnAnswer.setVisibility(View.GONE);
		}
		if(iMeetingApp.getInstance().isTeacherPhoneMode())
			btnAnswer.setTextColor(AskQuestionViewController.BUTTONTEXTCOLOR_T);
		else
			btnAnswer.setTextColor(AskQuestionViewController.BUTTONTEXTCOLOR);
        
        //根据大拇指按钮是否显示调整计数文本的margin
        TextView askquesanswerview = (TextView)listItemView.StatusLayout.findViewById(R.id.askques_showabouttimes);
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) askquesanswerview.getLayoutParams();
        // Leaves room for the thumb: the count text gets a 15dp right margin when the thumb is
        // gone and 40dp when it is visible.
        if(hbtnQuestionCount.getVisibility() == View.GONE)
		{
        	askquesanswerview.clearAnimation();
        	p.rightMargin = (int) VPUtils.dip2px(15);
		}
        else
        {
			askquesanswerview.clearAnimation();
			p.rightMargin = (int) VPUtils.dip2px(40);
		}
		askquesanswerview.setLayoutParams(p);
		// countAnimSet moves the thumb up and fades it out. So a visible thumb is reset to full
		// alpha and lined up with the count text's translationY.
		if(hbtnQuestionCount.getVisibility() == View.VISIBLE)
		{
			float fTransLation_y = askquesanswerview.getTranslationY();
			hbtnQuestionCount.setAlpha((float) 1.0);
			hbtnQuestionCount.setTranslationY(fTransLation_y);
		}
        //写回当前项数据
        m_MapItems.put(indexNum, map);
        //设置选中背景
        RelativeLayout bgView 
        	= (RelativeLayout) onequestionView.findViewById(R.id.onequestion_item_layout);
		// The selection is one-based: m_selectedItem 3 highlights position 2, and the initial -1
		// highlights none.
		if(m_selectedItem == position+1){ 
			int color = iMeetingApp.getInstance().getColor(R.color.vp_bg_cell_sel);
            bgView.setBackgroundColor(iMeetingApp.getInstance().isTeacherPhoneMode() 
            		? iMeetingApp.getInstance().getColor(R.color.vp_bg_cell_t_sel) : color);
        }
        else
		{
			if(iMeetingApp.getInstance().isTeacherPhoneMode())
				bgView.setBackgroundColor(AskQuestionViewController.BACKCOLOR_T);
			else
				bgView.setBackgroundColor(AskQuestionViewController.BACKCOLOR);
		}
		return onequestionView;
	}
	
	/**
	 * Holds the child views found once per row, kept as the row's tag.
	 */
	public final class ListItemView{    //自定义控件集合
        public  TextView tvContent;
        public  LinearLayout StatusLayout;
        public LinearLayout Blanklayout0;
        public LinearLayout Blanklayout1;
        public RelativeLayout qsCountlayout;
        public ImageView	  line;
	}
	
	/**
	 * Takes effect only when rows are bound again, for example after onNotifyDataSetChanged.
	 */
	public void setSelectedItem(int sel){
		m_selectedItem = sel;
	}
	
	public void onNotifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	//画大姆指动画
	private void countAnimSet(final HoverButton hButton,
			TextView textView)
	{
		/*获取按钮的位置属性，并根据Y轴位置动态设置动画属性*/
		ObjectAnimator animator = ObjectAnimator.ofFloat(hButton, "translationY",
				hButton.getTranslationY(), -80);
		// Together with the animator above, the button rises from its current translationY to -80
		// while fading from 1 to 0, both over 500 ms.
		ObjectAnimator alphaY = ObjectAnimator.ofFloat(hButton, "alpha", 1, 0);
		
		AnimatorSet set = new AnimatorSet();
		set.setDuration(500);
		set.play(animator).with(alphaY);
		// When the fade ends the button is set GONE, so it stays hidden instead of sitting
		// transparent.
		set.addListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationCancel(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				hButton.clearAnimation();
				hButton.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationStart(Animator animation) {
				
			}});
		set.start();
		
		/*获取按钮的位置属性，并根据控件动态位移*/
		int marginDis = hButton.getWidth()
				+ (int) VPUtils.dip2px(10);
		// The count text slides right by the button's width plus 10dp. A 60 px wide button, with
		// 10dp giving 20 px, moves it 80 px into the space the thumb leaves.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, marginDis, 0, 0);
		translateAnimation.setDuration(500);
		// fillAfter keeps the text at its shifted place until getView clears the animation when
		// the row is bound again.
		translateAnimation.setFillAfter(true);
		textView.startAnimation(translateAnimation);
	}
}
