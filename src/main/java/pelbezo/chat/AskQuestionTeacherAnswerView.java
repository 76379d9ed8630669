/*
 * Shows the question currently being answered, inflated from ask_teacher_answer_view and laid out
 * differently for pad and phone and for the presenter and other users. Both constructors inflate
 * the layout and then fill it. The shorter one looks the question up in AskQuestionMgr and falls
 * back to empty text when the id is unknown. The presenter's done control calls
 * AskQuestionMgr.teacherAnswerDone, which sends state 2 for this question id.
 */
package pelbezo.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.mtmgr.PDU.AskQuestionInfo;

public class AskQuestionTeacherAnswerView extends FrameLayout {
	View m_AnswerView = null;
	private AlphaAnimation m_animationFadeIn;
	private AlphaAnimation m_animationFadeOut;
	private int m_QuestionID = 0;
	private final int BREATH_INTERVAL_TIME = 2000;
	private boolean m_isStop = false;
	public AskQuestionTeacherAnswerView(Context context, int dwQuesID) {
		super(context);
		m_QuestionID = dwQuesID;
		m_AnswerView = View.inflate(context, R.layout.ask_teacher_answer_view, null);
		addView(m_AnswerView);
		
		AskQuestionInfo sQuesInfo = AskQuestionMgr.getInstance().getAskQuestionInfo(m_QuestionID);
		String aske_content = "";
		String aske_name = "";
		if(sQuesInfo!=null){
			aske_content = sQuesInfo.m_content;
			aske_name = sQuesInfo.m_szNickName;
		}
		setAskQuestionAnswerView(aske_content,aske_name);
	}

	public AskQuestionTeacherAnswerView(Context context, int dwQuesID,String aske_content,String aske_name) {
		super(context);
		
		m_QuestionID = dwQuesID;
		m_AnswerView = View.inflate(context, R.layout.ask_teacher_answer_view, null);
		addView(m_AnswerView);
		
		setAskQuestionAnswerView(aske_content,aske_name);
	}	
	
	private void setAskQuestionAnswerView(String aske_content,String nickname){
		// On a pad everyone sees the question text in the pad layout; only the presenter gets a
		// wired done button.
		if (VPUtils.isPadDevice()) {
			View pad_layout = m_AnswerView.findViewById(R.id.teacher_answer_pad_layout);
			View phone_layout = m_AnswerView.findViewById(R.id.teacher_answer_phone_layout);
			View answering_layout = m_AnswerView.findViewById(R.id.teacher_answer_phone);
			pad_layout.setVisibility(VISIBLE);
			phone_layout.setVisibility(GONE);
			answering_layout.setVisibility(GONE);
			((TextView)pad_layout.findViewById(R.id.teacher_answer_answing_questiontext)).setText(aske_content);

			final Button btnTeacherAnsing = (Button)pad_layout.findViewById(R.id.teacher_answer_done_btn);
			
			if(UserMgr.getInstance().isPresenter()){
				int priceX = pad_layout.getPaddingLeft();
				int priceR = pad_layout.getPaddingRight();
				int priceT = pad_layout.getPaddingTop();
				int priceB = pad_layout.getPaddingBottom();
				// The right padding becomes twice the left (left*40/20); for example, a left of 12
				// gives a right of 24. Top and bottom keep their values.
				pad_layout.setPadding(priceX, priceT, priceX*40/20, priceB);
				btnTeacherAnsing.setVisibility(VISIBLE);
				
				btnTeacherAnsing.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						AskQuestionMgr.getInstance().teacherAnswerDone(m_QuestionID);
						return;
					}
				});
			}else{
				
				int priceX = pad_layout.getPaddingLeft();
				int priceR = pad_layout.getPaddingRight();
				int priceT = pad_layout.getPaddingTop();
				int priceB = pad_layout.getPaddingBottom();
				pad_layout.setPadding(priceX, priceT, priceX*40/20, priceB);
				// Other users get the same padding but a hidden, non-clickable button.
				btnTeacherAnsing.setVisibility(GONE);
				btnTeacherAnsing.setClickable(false);
				
			}
			
		}else{
			View pad_layout = m_AnswerView.findViewById(R.id.teacher_answer_pad_layout);
			View phone_layout = m_AnswerView.findViewById(R.id.teacher_answer_phone_layout);
			final View answering_layout = m_AnswerView.findViewById(R.id.teacher_answer_phone);
			pad_layout.setVisibility(GONE);
			
			if(UserMgr.getInstance().isPresenter()){
				// A presenter on a phone sees only the answering strip, whose frame animation from
				// vp_answering_anim starts at once.
				phone_layout.setVisibility(GONE);
				answering_layout.setVisibility(VISIBLE);
				ImageView imageView = (ImageView)m_AnswerView.findViewById(R.id.imgAnswering);
				imageView.setBackgroundResource(R.anim.vp_answering_anim);
				AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getBackground();
				animationDrawable.start();
				imageView = (ImageView)m_AnswerView.findViewById(R.id.btnAnsing);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Hides the strip locally before reporting done, so it disappears without
						// waiting for the server's reply.
						m_isStop = true;
						answering_layout.clearAnimation();
				        answering_layout.setVisibility(GONE);
						AskQuestionMgr.getInstance().teacherAnswerDone(m_QuestionID);
						return;
					}
				});		
			}else{
				phone_layout.setVisibility(VISIBLE);
				answering_layout.setVisibility(GONE);
				TextView tv = (TextView)phone_layout.findViewById(R.id.teacher_answer_phone_qs_name);
				// Only the name view is null-checked, and the content view is then assumed
				// present. The name gets a "问：" suffix and the content is indented with two
				// full-width spaces.
				if(tv!=null){
					tv.setText(nickname+"  问：");
					tv = (TextView)phone_layout.findViewById(R.id.teacher_answer_phone_qs_content);
					tv.setText("　　"+aske_content);
				}
			}		
		}
	}
	
	
}
