/*
 * Drives the meeting's vote screen. onVoteButtonClicked reads the current CVoteNetObject from
 * VoteMgr and builds one VoteQuestionAnswer per question, held in m_AnsList and in m_AnsMap (keyed
 * by question index). It fills them from this user's server answer, or else from a local file, and
 * hands the lists to VoteAdapter for the ListView. Taps in the adapter change those shared answer
 * objects and call saveLocalAnswer, which writes a bitmask encoding to disk. clickSubmitBtn sends
 * the same encoding through VoteMgr, then clears every list and hides the view. initOnCreate has
 * to run before the other view methods, because it sets m_View, which they dereference without a
 * check.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserMgr.UserInfoData;
import pelbezo.imeeting.VPSoundEffectPlayerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.vote.CVoteNetObject;
import pelbezo.vote.CVoteQuestion;
import pelbezo.vote.CVoteUserAnswer;
import pelbezo.vote.CVoteUserOneAnswer;
import pelbezo.vote.VoteMgr;

public class VoteViewController {
	/**
	 * Answer state for one question, shared by the controller and the adapter: bText marks a text
	 * question, answerText holds its typed text, and quesBtn holds one selected flag per option,
	 * in option order.
	 */
	public class VoteQuestionAnswer{
		boolean bText = false;
		String answerText = "";
		ArrayList<Boolean> quesBtn = new ArrayList<Boolean>() ;
	}
	
	
	/**
	 * The LinkedHashMap keeps insertion order, so iterating entrySet visits questions 0, 1, 2… in
	 * order; the encoded answer list built in saveLocalAnswer and clickSubmitBtn depends on that
	 * to line up with question positions. Values are the same objects stored in m_AnsList.
	 */
	private HashMap<Integer,VoteQuestionAnswer> m_AnsMap = new LinkedHashMap<Integer, VoteQuestionAnswer>();
	private IMainActivity m_pIMainActivity = null;
	private VoteAdapter m_voteAdapter = null;

	/**
	 * Each map in m_VoteItems is one list row; a map with a "submit" key shows only the submit
	 * button. For question rows, m_questionList and m_answerList are indexed by the same position
	 * as m_VoteItems.
	 */
	public class VoteAdapter extends BaseAdapter {
		private VoteViewController m_voteViewController;
		private LayoutInflater m_listContainer;
		private List<Map<String, Object>> m_VoteItems;
		private Context m_context;
		private ArrayList<CVoteQuestion> m_questionList;
		private ArrayList<VoteQuestionAnswer> m_answerList;

		public void setVoteViewController(VoteViewController vc) {
			m_voteViewController = vc;
		}
		
		/**
		 * Public wrapper so the controller and the option listeners can force every visible row to
		 * re-bind from the shared answer objects.
		 */
		public void onNotifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public VoteAdapter(Context context,
				List<Map<String, Object>> Vote_items, ArrayList<CVoteQuestion> list,ArrayList<VoteQuestionAnswer> list2) {
			this.m_context = context;
			m_listContainer = LayoutInflater.from(context);
			m_VoteItems = Vote_items;
			m_questionList = list;
			m_answerList = list2;
		}

		@Override
		public int getCount() {
			// On phones the count includes the trailing submit row, so it can be one more than
			// m_questionList; getView reads m_questionList only for maps that carry "AnsSize",
			// which the submit row lacks.
			return m_VoteItems.size();
		}

		@Override
		public Object getItem(int position) {
			return m_VoteItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Holder pattern: the looked-up child views are cached as the row's tag, so recycled
			// rows skip findViewById.
			final voteItemView itemView;
			if (convertView == null) {
				itemView = new voteItemView();
				convertView = m_listContainer.inflate(
						R.layout.classvote_listview_style, null);
				itemView.voteTitle = (TextView) convertView
						.findViewById(R.id.classvote_title);
				itemView.voteOptionLayout = (LinearLayout) convertView
						.findViewById(R.id.classvote_options);
				itemView.btnSubmit = (Button) convertView
						.findViewById(R.id.vote_submittest);
				convertView.setTag(itemView);
			} else {
				itemView = (voteItemView) convertView.getTag();
			}

			// Any key that is absent from the row map yields null; the null checks below use this
			// to tell question rows from the submit row.
			String votetitle = (String) m_VoteItems.get(position).get(
					"voteTitle");
			Integer questionNum = (Integer) m_VoteItems.get(position).get(
					"AnsSize");
			final Byte nVoteType = (Byte) m_VoteItems.get(position).get(
					"voteType");
			String submit = (String) (m_VoteItems.get(position).get("submit"));
			if(votetitle != null){
				itemView.voteTitle.setText(votetitle);
			}
			// The option layout is rebuilt on every bind, because a recycled row may still hold
			// another question's options.
			if (questionNum != null) {
				CVoteQuestion question = m_questionList.get(position); 
				final VoteQuestionAnswer pQuestionAnswer = m_answerList.get(position);
				itemView.voteOptionLayout.removeAllViews();
				int nLen = question.m_wsQuestionList.size();
				// A text question (type 2) shows a single editable row, however many option
				// strings the question lists.
				if (nVoteType != null && nVoteType == 2) {
					nLen = 1;
				}
				View[] view = new View[nLen];
				for (int i = 0; i < nLen; ++i) {
					final int nPos = i;
					view[i] = m_listContainer.inflate(
							R.layout.classvote_options, null);
					final ImageView voteSeleted = (ImageView) view[i]
							.findViewById(R.id.vote_imgselect);
					final TextView voteText = (TextView) view[i]
							.findViewById(R.id.vote_text);
					final TextView voteEdit = (TextView) view[i]
							.findViewById(R.id.vote_edit);
					if (nVoteType != null && nVoteType == 1) { // 多选题
						voteSeleted.setVisibility(View.VISIBLE);
						voteText.setVisibility(View.VISIBLE);
						voteEdit.setVisibility(View.GONE);
						// The icon is taken from the stored flag, so re-binding after
						// onNotifyDataSetChanged restores each row's selection.
						if (pQuestionAnswer.quesBtn.get(i) == true) {
							voteSeleted
									.setBackgroundResource(R.drawable.btn_select_mul_sel);
						} else {
							voteSeleted
									.setBackgroundResource(R.drawable.btn_select_mul);
						}
						voteText.setText(question.m_wsQuestionList.get(i));
					} else if (nVoteType != null && nVoteType == 0) { // 单选题
						voteSeleted.setVisibility(View.VISIBLE);
						voteText.setVisibility(View.VISIBLE);
						voteEdit.setVisibility(View.GONE);
						if (pQuestionAnswer.quesBtn.get(i) == true) {
							voteSeleted
									.setBackgroundResource(R.drawable.btn_select_sel);
						} else {
							voteSeleted
									.setBackgroundResource(R.drawable.btn_select);
						}
						voteText.setText(question.m_wsQuestionList.get(i));
					} else if (nVoteType != null && nVoteType == 2) { // 文字题
						voteSeleted.setVisibility(View.GONE);
						voteText.setVisibility(View.GONE);
						voteEdit.setVisibility(View.VISIBLE);
						// The hint text is shown whenever answerText is null or empty.
						if (pQuestionAnswer.answerText != null
								&& !pQuestionAnswer.answerText.isEmpty()) {
							voteEdit.setText(pQuestionAnswer.answerText);

						} else {
							voteEdit.setText("（请点击输入100字以内）");
						}
					}
					
					// The option index is used as the view id; ids 0..nLen-1 are unique only
					// inside this option layout.
					view[i].setId(i);
					itemView.voteOptionLayout.addView(view[i]);
					if (nVoteType != null && nVoteType == 2) { // 文字题
						// Tapping the row or its text opens the edit page through the main
						// activity. It passes the list position, which for question rows equals
						// the question index that finishVoteEdit uses as its m_AnsMap key.
						view[i].setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (m_pIMainActivity != null)
									m_pIMainActivity.showVoteEditPage(
											position,
											pQuestionAnswer.answerText);
							}
						});

						voteEdit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (m_pIMainActivity != null)
									m_pIMainActivity.showVoteEditPage(
											position,
											pQuestionAnswer.answerText);
							}
						});
					} else {
						// Multi-choice flips only this option's flag and icon. Single-choice
						// clears every flag, sets this one, and refreshes the whole list so the
						// other rows redraw as unselected; for example, [true,false,false] becomes
						// [false,false,true] after a tap on option 2. Either path then persists
						// through saveLocalAnswer; a type other than 0 or 1 leaves bClick false
						// and saves nothing.
						view[i].setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								boolean bClick = false;
								if (nVoteType != null && nVoteType == 1) { // 多选题
									if (pQuestionAnswer.quesBtn != null
											&& pQuestionAnswer.quesBtn
													.get(nPos) == true) {
										pQuestionAnswer.quesBtn.set(nPos, false);
										voteSeleted
												.setBackgroundResource(R.drawable.btn_select_mul);
										bClick = true;
									} else {
										pQuestionAnswer.quesBtn.set(nPos, true);
										voteSeleted
												.setBackgroundResource(R.drawable.btn_select_mul_sel);
										bClick = true;
									}
								} else if (nVoteType != null && nVoteType == 0) { // 单选题
									for (int i = 0; i < pQuestionAnswer.quesBtn
											.size(); ++i) {
										if (pQuestionAnswer.quesBtn != null
												&& pQuestionAnswer.quesBtn
														.get(i) == true) {
											pQuestionAnswer.quesBtn.set(i, false);
										}
									}
									pQuestionAnswer.quesBtn.set(nPos, true);
									voteSeleted
											.setBackgroundResource(R.drawable.btn_select_sel);
									bClick = true;
									onNotifyDataSetChanged();
								}
								if (bClick) {
									if (m_voteViewController != null)
										m_voteViewController.saveLocalAnswer();
								}
							}
						});

						voteEdit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}
				}

			}
			// Visibility is set both ways on every bind, because a recycled view may have been a
			// submit row or a question row before.
			if(submit != null && 0 == submit.compareTo("submit")) {
				itemView.voteTitle.setVisibility(View.GONE);
				itemView.voteOptionLayout.setVisibility(View.GONE);
				itemView.btnSubmit.setVisibility(View.VISIBLE);
			}else {
				itemView.voteTitle.setVisibility(View.VISIBLE);
				itemView.voteOptionLayout.setVisibility(View.VISIBLE);
				itemView.btnSubmit.setVisibility(View.GONE);
			}
			// The listener is reassigned on every bind; every row routes to the same
			// clickSubmitBtn.
			itemView.btnSubmit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(m_voteViewController != null)
						m_voteViewController.clickSubmitBtn();
				}
			});

			return convertView;
		}

		public final class voteItemView {
			public LinearLayout voteOptionLayout;
			public TextView voteTitle;
			public Button btnSubmit;
		}
	}

	/**
	 * nPos must be a key currently in m_AnsMap, that is, a question index from the latest
	 * onVoteButtonClicked. Text is stored and saved only for text questions; any other question
	 * just triggers a list refresh.
	 */
	public void finishVoteEdit(int nPos , String strAnswerText){
		VoteQuestionAnswer ans = m_AnsMap.get(nPos);
		if(ans.bText){
			ans.answerText = strAnswerText;
			saveLocalAnswer();
		}
		
		if(m_voteAdapter != null)
			m_voteAdapter.onNotifyDataSetChanged() ;
	}

	// 投票界面
	private View m_View = null;
	/**
	 * Row maps for the adapter: one per question, plus a submit row on phones.
	 */
	List<Map<String, Object>> m_voteShowDataList = new ArrayList<Map<String, Object>>();

	/**
	 * m_optionList and m_AnsList are parallel to the question rows by index, and the adapter holds
	 * these same list objects.
	 */
	ArrayList<CVoteQuestion> m_optionList = new ArrayList<CVoteQuestion>();
	ArrayList<VoteQuestionAnswer> m_AnsList = new ArrayList<VoteQuestionAnswer>();

	/**
	 * Binds the root view and main activity and resizes the title bar and close button on pads. On
	 * pads it also wires the fixed submit button; phones get a submit row in the list instead.
	 * Finally it syncs visibility with the current vote state.
	 */
	public void initOnCreate(View thisview) {
		m_AnsMap.clear();
		m_View = thisview;
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();

		iMeetingApp.getInstance().adjustViewHeightOnPad(m_View,
				R.id.vote_title_bar, R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewSizeOnPad(m_View,
				R.id.btn_vote_close, R.dimen.vp_toolbar_h_hd);
		
		RelativeLayout submitLayout = (RelativeLayout) m_View
				.findViewById(R.id.votesubmit_layout);
		if (VPUtils.isPadDevice()) {
			submitLayout.setVisibility(View.VISIBLE);
			setClickListen(R.id.votesubmittest, 0, m_View);		
		} else {
			submitLayout.setVisibility(View.GONE);
	    }	
		setImageBtnClickListen(R.id.btn_vote_close, 0, m_View);

		dealVoteViewChange(VoteMgr.getInstance().canVote());
	}

	/**
	 * The call in initOnCreate passes btn_vote_close, so a tap on it goes to clickCloseBtn; any
	 * other id swaps the button image to bkgroundid.
	 */
	public void setImageBtnClickListen(int id, final int bkgroundid,
			View thisview) {
		ImageButton imgbtn = (ImageButton) thisview.findViewById(id);
		imgbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_vote_close) {
					clickCloseBtn();
				} else {
					imgbtn.setImageResource(bkgroundid);
				}
			}
		});
	}

	/**
	 * For votesubmittest a tap submits; for any other id it only sets the background to
	 * bkgroundid.
	 */
	public void setClickListen(int id, final int bkgroundid, View thisview) {
		Button btn = (Button) thisview.findViewById(id);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.votesubmittest) {
					// 提交按钮
					clickSubmitBtn();
				} else {
					btn.setBackgroundResource(bkgroundid);
				}
			}
		});
	}
	
	/**
	 * When voting is open, this plays sound 1, shows a tip, shows the toolbar vote button and
	 * schedules the delayed tip. In both cases it then syncs the view's visibility.
	 */
	public void checkVoteLayout(){
		if (VoteMgr.getInstance().canVote()) {
			// 开始投票的时候播放声音
			VPSoundEffectPlayerMgr.getInstance().playSound(1);
			iMeetingApp.getInstance().showAppTips("老师发布了课堂调查，快来完成调查问卷吧！");
			if(m_pIMainActivity != null)
				m_pIMainActivity.getDownToolViewController().setToolBtnVoteShowHide(true);
			this.delayShowVoteTip();
		}
		dealVoteViewChange(VoteMgr.getInstance().canVote());
	}
	
	/**
	 * The need-show flag is set at once, and the tip itself is shown 5000 ms later. The
	 * no-argument Handler binds to the calling thread's Looper, so this must be called on a thread
	 * that has one, such as the main thread.
	 */
	public void delayShowVoteTip(){
		if(m_pIMainActivity == null)
			return;
		m_pIMainActivity.getDownToolViewController().setNeedShowVoteTip(true);
		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						m_pIMainActivity.getDownToolViewController().showVoteTip(true);
					}
				}, 5000);
	}
	
	/**
	 * Returns early without a main activity or a vote object. It also returns when voting is
	 * closed and this user has no answer, so a submitted answer can still be opened after voting
	 * closes.
	 */
	public void onVoteButtonClicked() {
		BaseActivity mainAct = iMeetingApp.getInstance().getMainActivity();
		if (null == mainAct) {
			return;
		}

		CVoteNetObject pVoteObj = VoteMgr.getInstance().getObj();
		if (null == pVoteObj) {
			return;
		}
		if (!VoteMgr.getInstance().canVote() && !VoteMgr.getInstance().hasMyAnswer()){
			return;
		}
		if (iMeetingApp.getInstance().getIMainActivity() != null) {
			IMainActivity mainActivity = iMeetingApp.getInstance()
					.getIMainActivity();
			mainActivity.switchShowController(3);
		}

		// Clearing first keeps repeated opens from appending duplicate rows, and it keeps the
		// m_AnsList index i matching the question index used below.
		m_AnsMap.clear();
		m_AnsList.clear();
		m_optionList.clear();
		m_voteShowDataList.clear();

		TextView titletext = (TextView) m_View
				.findViewById(R.id.btn_vote_title_text);
		if (pVoteObj.getThemeString().isEmpty()) {
			titletext.setText("课堂调查");
		} else {
			titletext.setText(pVoteObj.getThemeString());
		}

		int nQuestionNum = pVoteObj.getQuestionCount();

		CVoteUserAnswer answerObj = pVoteObj.getUserAnswer(MeetingMgr
				.myWebUserID());

		ListView voteoptions = (ListView) m_View
				.findViewById(R.id.votescrollviewarea);

		for (int i = 0; i < nQuestionNum; ++i) {

			CVoteQuestion question = pVoteObj.getVoteQuestion(i);

			// The same value holds for every question: true when the server holds any answer
			// object for this user.
			boolean voted = answerObj != null ? true : false;
			Map<String, Object> pMap = new HashMap<String, Object>();

			TextView question_text = new TextView(mainAct);
			// The TextView only assembles the numbered title with a type suffix; only its text is
			// stored in the row map.
			if (question.m_bVoteType == 1) { // 多选
				question_text.setText((i + 1) + "."
						+ question.m_wsQuestion + "（多选题）");
			} else if (question.m_bVoteType == 0) { // 单选
				question_text.setText((i + 1) + "."
						+ question.m_wsQuestion + "（单选题）");
			} else if (question.m_bVoteType == 2) { // 文字
				question_text.setText((i + 1) + "."
						+ question.m_wsQuestion + "（文字）");
				pMap.put("voteOption", "");
			}
			pMap.put("voteType", question.m_bVoteType);
			pMap.put("voteTitle", question_text.getText());
			VoteQuestionAnswer pQuestionAnswer = new VoteQuestionAnswer();
			pQuestionAnswer.bText = question.m_bVoteType==2;
			Integer nQuestionSize = question.m_wsQuestionList.size();
			
			// Storing AnsSize is what marks this map as a question row for the adapter.
			pMap.put("AnsSize", nQuestionSize);
			for (int pi = 0; pi < nQuestionSize.intValue(); ++pi) {
				String m_anwser = question.m_wsQuestionList.get(pi);
				// Every option starts checked if the server already holds this user's answer, and
				// unchecked otherwise. The server's answer, or else the local one, is applied below.
				pQuestionAnswer.quesBtn.add(voted);
			}

			m_AnsList.add(pQuestionAnswer);
			// The map and the list hold the same object, so a change made through either is seen
			// by both.
			m_AnsMap.put(i,m_AnsList.get(i));
			
			m_optionList.add(question);
			m_voteShowDataList.add(pMap);

		}

		// A server-side answer takes priority; the local file is consulted only when the server
		// has none.
		if (answerObj == null) {
			loadLocalAnswer();
		} else {
			applyAnswer(answerObj);
		}
		
		if(!VPUtils.isPadDevice()) {
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("submit", "submit");
			m_voteShowDataList.add(pMap);
		}

		// The adapter receives these list objects themselves, so clearing them later in
		// clickSubmitBtn or dealVoteViewChange also empties the adapter's data.
		m_voteAdapter = new VoteAdapter(mainAct, m_voteShowDataList,
				m_optionList, m_AnsList);
		voteoptions.setAdapter(m_voteAdapter);
		m_voteAdapter.setVoteViewController(this);
		m_voteAdapter.onNotifyDataSetChanged();

		RelativeLayout with_content = (RelativeLayout) m_View
				.findViewById(R.id.voteview_withcontent);
		m_View.postInvalidate();
		with_content.postInvalidate();
		titletext.postInvalidate();
	}
	
	/**
	 * Enabling shows the content and the toolbar vote button. Disabling hides the button. If the
	 * user has not voted, it also hides the content, clears all state and closes controller 3; if
	 * they have voted, the content stays visible. Either disabled case finishes an open
	 * VoteEditActivity or VoteEditActivityHD.
	 */
	public void dealVoteViewChange(boolean enable) {
		RelativeLayout with_content = (RelativeLayout) m_View
				.findViewById(R.id.voteview_withcontent);
		if(with_content == null)
			return;
		if (enable) {
			if(m_pIMainActivity != null && m_pIMainActivity.getDownToolViewController() != null)
			    m_pIMainActivity.getDownToolViewController().setToolBtnVoteShowHide(true);
			
			with_content.setVisibility(View.VISIBLE);

		} else {
			if(m_pIMainActivity != null && m_pIMainActivity.getDownToolViewController() != null)
			    m_pIMainActivity.getDownToolViewController().setToolBtnVoteShowHide(false);
			if(!VoteMgr.getInstance().isVoted()) {
				with_content.setVisibility(View.INVISIBLE);
				ListView voteoptions = (ListView) m_View
						.findViewById(R.id.votescrollviewarea);
				m_AnsMap.clear();
				m_AnsList.clear();
				m_optionList.clear();
				m_voteShowDataList.clear();
				
				if (m_pIMainActivity != null) {
					m_pIMainActivity.closeShowController(3);
					m_pIMainActivity.getDownToolViewController().setToolBtnVoteShowHide(false);
				}
			}else{
				with_content.setVisibility(View.VISIBLE);
			}
			
			// Finishing the current edit activity keeps a text-edit page from staying open once
			// voting has ended.
			if(iMeetingApp.getInstance().m_pCurrentActivity != null&&(iMeetingApp.getInstance().m_pCurrentActivity instanceof VoteEditActivity || iMeetingApp.getInstance().m_pCurrentActivity instanceof VoteEditActivityHD)){
				iMeetingApp.getInstance().m_pCurrentActivity.finish();
			}

		}
		m_View.postInvalidate();
		with_content.postInvalidate();
	}

	public void loadLocalAnswer() { // 读取自己本地保存的答案，网络对象里面没有,如果本地有的话，就显示本地答案
		CVoteNetObject pVoteObj = VoteMgr.getInstance().getObj();

		if (null == pVoteObj) {
			return;
		}
		// Errors while decoding the file are only printed, and the partly filled userAnswer still
		// goes through the user-id and count checks below. m_AnsMap must already be filled by
		// onVoteButtonClicked.
		CVoteUserAnswer userAnswer = new CVoteUserAnswer();

		String strFileName = VPUtils.getVPLocalDir("TestVote");
		// The file name is the local TestVote dir plus the web user id, the net class id and
		// ".dat", the same path that saveLocalAnswer writes.
		strFileName += MeetingMgr.myWebUserID() + pVoteObj.getNetClassID().toString() + ".dat";
		File iconFile = new File(strFileName);
		if (iconFile.exists()) {
			FileInputStream netfis = null;
			try {
				netfis = new FileInputStream(iconFile);
				int len = netfis.available();
				if (len > 0) {
					byte[] data = new byte[len];
					netfis.read(data);
					userAnswer.decode(new VPByteStreamImpl(data));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (netfis != null) {
					try {
						netfis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			int nQuestionSize = pVoteObj.getQuestionCount();
			
			if (userAnswer.m_ullWebUserID != MeetingMgr.myWebUserID() || userAnswer.m_AnswerList.size() != nQuestionSize) {
				return; // 本地答案与当前用户或题目数量不匹配
			}

			int nAnsSize = userAnswer.m_AnswerList.size();
			for (int j = 0; j < nAnsSize; ++j) {
				
				CVoteUserOneAnswer oneAnswer = userAnswer.m_AnswerList.get(j); 
				if(null == oneAnswer) {
					continue;
				}
				VoteQuestionAnswer oAnswer = m_AnsMap.get(j);
				// Bit i of m_wAsnwer selects option i; for example, a value of 5 (binary 101) with
				// three options gives [true,false,true].
				if(oneAnswer.m_bText == 0) {
					short ansValue = oneAnswer.m_wAsnwer;
					int nShitAnswerSize = oAnswer.quesBtn.size(); 

					for (int i = 0; i < nShitAnswerSize; ++i, ansValue >>= 1) {
						oAnswer.quesBtn.set(i, ((ansValue&0x1) != 0));
					}
				}else {
					oAnswer.bText = true;
					oAnswer.answerText = oneAnswer.m_wsAsnwerText;
				}
				
				m_AnsList.set(j, oAnswer);
			}
		}
	}

	/**
	 * Uses the same bitmask and text decoding as loadLocalAnswer, but without the user and count
	 * checks. It processes only the first min(answers, questions) entries and skips null entries
	 * on either side.
	 */
	private void applyAnswer(CVoteUserAnswer userAnswer) {
		int nAnsSize = Math.min(userAnswer.m_AnswerList.size(), m_AnsMap.size());
		for (int j = 0; j < nAnsSize; ++j) {
			CVoteUserOneAnswer oneAnswer = userAnswer.m_AnswerList.get(j);
			VoteQuestionAnswer oAnswer = m_AnsMap.get(j);
			if (null == oneAnswer || null == oAnswer) {
				continue;
			}
			if (oneAnswer.m_bText == 0) {
				short ansValue = oneAnswer.m_wAsnwer;
				for (int i = 0; i < oAnswer.quesBtn.size(); ++i, ansValue >>= 1) {
					oAnswer.quesBtn.set(i, ((ansValue & 0x1) != 0));
				}
			} else {
				oAnswer.bText = true;
				oAnswer.answerText = oneAnswer.m_wsAsnwerText;
			}
		}
	}

	/**
	 * Runs only while voting is open and the user is logged in. Each question is encoded in
	 * m_AnsMap order: a choice question as a bitmask where option i adds 1<<i (options 0 and 2
	 * give 1+4=5), a text question as its text.
	 */
	public void saveLocalAnswer() {
		if (!VoteMgr.getInstance().canVote()) {
			return;
		}
		if (!MeetingMgr.getInstance().isMeetingLogined()) {

			return;
		}
		
		CVoteUserAnswer answer = new CVoteUserAnswer();
		
		for(Entry<Integer, VoteQuestionAnswer> iter: m_AnsMap.entrySet()){
			VoteQuestionAnswer question_ans = iter.getValue();
			if(question_ans.bText == false){
				int n1 = question_ans.quesBtn.size();
				int n = 0;
				for (int i = 0; i < n1; ++i) {
					boolean bSelect = question_ans.quesBtn.get(i);
					if (bSelect) {
						n += (1 << i);
					}
				}
				answer.append(n);
			}else{
				answer.appendText(question_ans.answerText);
			}
		}

		UserInfoData user = UserMgr.getInstance().getUserDataByID(
				MeetingMgr.myUserID());
		// The answer is stamped with this user's web id, which loadLocalAnswer compares against
		// when reading the file back.
		answer.m_ullWebUserID = user.m_ullWebUserID;
		answer.m_wsNickName = user.m_NickName;

		ByteArrayOutputStream ms = new ByteArrayOutputStream();
		boolean bEncodeRet = true;
		try {
			VPByteStreamImpl byteStream = new VPByteStreamImpl(ms);
			answer.encode(byteStream);
		} catch (IOException e1) {
			bEncodeRet = false;
			e1.printStackTrace();
		}
		// If encoding fails, nothing is written; a write error is only printed, and the previous
		// file may remain.
		if (bEncodeRet) {
			CVoteNetObject pVoteObj = VoteMgr.getInstance().getObj();
			String strFileName = VPUtils.getVPLocalDir("TestVote");
			strFileName += MeetingMgr.myWebUserID() + pVoteObj.getNetClassID().toString() + ".dat";
			File iconFile = new File(strFileName);
			try {
				FileOutputStream fos = new FileOutputStream(iconFile);
				byte b[] = ms.toByteArray();
				fos.write(b);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Zero means no submit tap has been accepted yet, which bypasses the 1000-tick guard.
	 */
	private int m_lastClickVoteSubmitBtnTick = 0;
	/**
	 * Ignores a tap when VPUtils.timeGetTime() is less than 2000 past the main activity's last
	 * vote tick count. It also ignores a tap that comes within 1000 ticks of the last accepted
	 * one.
	 */
	private final void clickSubmitBtn() {
		if(VPUtils.timeGetTime() - m_pIMainActivity.getLastVoteTickcount() < 2000)
			return ;
		
		if(m_lastClickVoteSubmitBtnTick != 0 && VPUtils.getTickCount() - m_lastClickVoteSubmitBtnTick < 1000)
			return ;
		
		// The tick is recorded before the login, vote-state and completeness checks, so a tap
		// rejected by them still starts the 1000-tick window.
		m_lastClickVoteSubmitBtnTick = VPUtils.getTickCount();
		// 提交投票答案，并退出显示
		if (!MeetingMgr.getInstance().isMeetingLogined()) {
			iMeetingApp.getInstance().showAppTips("当前未在登录状态，不允许提交");
			return;
		}
		if (!VoteMgr.getInstance().canVote()) {
			iMeetingApp.getInstance().showAppTips("抱歉，您已提交或主讲已关闭调查，不能进行提交！");
			return;
		}
		if(!this.checkAllAnswer()){
			return ;
		}

		int nQuestionSize = VoteMgr.getInstance().getObj().getQuestionCount();

		// Uses the same encoding as saveLocalAnswer, so the submitted answer matches the saved
		// local copy.
		CVoteUserAnswer answer = new CVoteUserAnswer();

		for(Entry<Integer, VoteQuestionAnswer> iter: m_AnsMap.entrySet()){
			iter.getKey();

			VoteQuestionAnswer question_ans = iter.getValue();
			if(question_ans.bText == false){
				int n1 = question_ans.quesBtn.size();
				int n = 0;
				for (int i = 0; i < n1; ++i) {
					boolean bSelect = question_ans.quesBtn.get(i);
					if (bSelect) {
						n += (1 << i);
					}
				}
				answer.append(n);
			}else{
				answer.appendText(question_ans.answerText);
			}
		}

		    // After submitting, this records the "vpvter" action, clears the shared lists (which
		    // empties the adapter too) and calls dealVoteViewChange(false), which checks isVoted
		    // to decide whether the content stays visible.
		    VoteMgr.getInstance().submitAnswer(answer);		
			
			MeetingMgr.getInstance().addVPActionData("vpvter", 0);

			// 清空，关闭，并且提示已经提交
			m_AnsMap.clear();
			m_AnsList.clear();
			m_optionList.clear();
			m_voteShowDataList.clear();
			
			
			dealVoteViewChange(false);
			if (m_pIMainActivity != null) {
				m_pIMainActivity.closeShowController(3);
				iMeetingApp.getInstance().showAppTips("调查问卷已提交，谢谢您的参与！");
			}
	}
	
	/**
	 * @return true:回答了所有问题
	 * @return  false: 没有回答所有问题
	 */
	private boolean checkAllAnswer(){
		// A question counts as answered if any flag is set, or if it is a text question, even with
		// empty text. n is the 1-based question number. The first unanswered question uses
		// vote_unfinish and later ones use vote_unfinish2; for example, with questions 2 and 4
		// unanswered the tip is the prefix, format(vote_unfinish,2), format(vote_unfinish2,4) and
		// the suffix. An empty m_AnsMap returns true.
		boolean partAllAns = true;
		Context context = iMeetingApp.getInstance().getMainActivity();
		String t = "当前第 ";
		int n = 0;
		boolean first = true;
		for(Entry<Integer, VoteQuestionAnswer> iter: m_AnsMap.entrySet()){
			boolean bPartAllAns = false;
			n ++;
			VoteQuestionAnswer question_ans = iter.getValue();
			int n1 = question_ans.quesBtn.size();
			for (int i = 0; i < n1; ++i) {
				boolean bSelect = question_ans.quesBtn.get(i);
				if(bSelect){
					bPartAllAns = true;
					break;
				}
			}
			if(question_ans.bText){
				bPartAllAns = true;
			}
			
			if(!bPartAllAns){
				partAllAns = false;
				String tmp = context.getString(R.string.vote_unfinish);
				if(!first){
					tmp = context.getString(R.string.vote_unfinish2);
				}
				t += String.format(tmp
						, n);
				first = false;
			}
		}
		t += " 题未作答";
		if(!partAllAns){
			iMeetingApp.getInstance().showAppTips(t);
		}
		return partAllAns;
	}

	/**
	 * Closes controller 3 but leaves the toolbar's vote button shown, and clears no answer state.
	 */
	private void clickCloseBtn() {
		if (m_pIMainActivity != null) {
			m_pIMainActivity.closeShowController(3);
			m_pIMainActivity.getDownToolViewController().setToolBtnVoteShowHide(true);
		}
	}
}
