/*
 * Keeps the meeting's question-and-answer list in step with the room server. Outgoing requests are
 * packed by sendQuesPdu into an AskQuestionPDU that carries one question entry. Replies arrive
 * through a Handler registered for two PDU types. It decodes them into m_QuestionMap and pushes
 * each change to the question view controller and to the doc and DS controllers. One eagerly
 * created instance holds the list, the per-question status flags and two one-second timers. After
 * login, requestAllQuesAndSetTimer asks for the whole list and keeps asking again until the map
 * size matches the last reported total; leaveMeeting stops both timers and resets the state.
 */
package pelbezo.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import pelbezo.common.VPLog;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.AskQuestionViewController;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.mtmgr.PDU.AskQuestionInfo;
import pelbezo.mtmgr.PDU.AskQuestionPDU;
import pelbezo.mtmgr.PDU.AskQuestionTextPDU;

public class AskQuestionMgr {
	// 问答类型PDU类型
	public static final int SUBMITQUESTION 	= 1;	//提交问题
	public static final int RETURNQUESTION 	= 2;	//问题收到
	public static final int SUBMITABOUT   	= 3;	//提交"好问题"
	public static final int RETURNABOUT     = 4;	//返回问题"好问题"
	public static final int SUBMITDELETE    = 5;	//提交删除问答
	public static final int RETURNDELETE    = 6;	//返回删除问答
	public static final int REQUESTALLQUES  = 7;	//请求所有问题
	public static final int RETURNALLQUES   = 8;	//返回所有问题
	public static final int REQPROXYALLQUES = 9;	//请求被代理所有问题
	public static final int SUBMITSTATE     = 10;	//提交状态
	public static final int RETURNSTATE     = 11;	//返回状态
	
	// 本地通知
	public static final int OT_ADDITEM = 0;					// 增加提问内容
	public static final int OT_DELETEITEM = 1;				// 删除内容
	public static final int OT_INVALIDATEITEM = 2;			// “好问题”数变化
	public static final int OT_RESETITEM = 3;				// 清空问答
	public static final int OT_ROLECHANGE = 4;				// 角色变化
	public static final int OT_QUESTIONSTATUS = 5;			// 问题状态变化
	public static final int OT_TEXTQUESTIONSTATUS = 6;      // 问题文字回答状态
	public static final int OT_TEXTANSWERSHOWFOLD = 7;      // 收起老师文字回答界面
	
	// 问题状态
	public static final int QUESTION_STATE_ASK_NEEDANSWER = 0;	// 等待回答
	public static final int QUESTION_STATE_ASK_ANSWERING = 1;	// 回答中
	public static final int QUESTION_STATE_ASK_ANSWERED= 2;		// 回答完成
	
	public static final String ASK_QUESINFO = "askQuestionInfo";
	
	public static final int QUESTION_STATE_TEXTNOANSWER = 0;	    // 等待回答
	public static final int QUESTION_STATE_TEXTANSWERING = 1;	    // 回答中
	public static final int QUESTION_STATE_TEXTANSWERED= 2;		    // 回答完成
	
	public static final String ASK_TEXTANSSHOW = "TextAnsShow";
	
	/**
	 * Built when the class is first loaded, so the constructor's PDU registration runs then and
	 * dereferences MeetingMgr's room sink at that moment.
	 */
	private static AskQuestionMgr _instance	= new AskQuestionMgr();
	public static View m_View = null;
	public static Context m_ChatContext = null;
	public Handler m_ReceivePDUHandler;
	AskQuestionViewController m_pVC = null;
	/**
	 * Total reported by the most recent question PDU. -1 means no total is known yet, which keeps
	 * allQuesRecved false even for an empty map.
	 */
	private int m_QuestionsCount = -1;
	/**
	 * Set when a full-list request goes out, so that only the first RETURNALLQUES reply clears the
	 * view before its items are added.
	 */
	private boolean m_bReturnAllQsFirst = false;

	// 问答数据列表
	public Map<Integer, AskQuestionInfo> m_QuestionMap = new TreeMap<Integer, AskQuestionInfo>();
	/**
	 * Flag per question id read by getOneAskQsAboutStatus: true for the user's own questions and
	 * for answered ones, and set or dropped by dealAskQsAboutMap. A missing id reads as false.
	 */
	public Map<Integer, Boolean> m_AskQsOneStatusMap = new TreeMap<Integer, Boolean>();
	
	// 计时器
	private Timer m_timer = null;
	// 计时器，用于排序刷新
	private Timer m_timerSortRefresh = null;
	/**
	 * Ticks counted by the completeness timer. Only myInit resets it, so it carries over when
	 * requestAllQuesAndSetTimer restarts the timer.
	 */
	private int m_dwPassSecondCount = 0;
	
	public void setVC(AskQuestionViewController pVC) {
		m_pVC = pVC;
	}
	private AskQuestionMgr() {
		myInit();
		
		registerPDUReceiver();
	}
	
	/**
	 * Replaces both maps with new empty instances rather than clearing them, and drops the timer
	 * references without cancelling them, so live timers must be cancelled first, as leaveMeeting
	 * does.
	 */
	public void myInit() {
		m_QuestionsCount = -1;
		m_bReturnAllQsFirst	= false;
		m_QuestionMap = new TreeMap<Integer, AskQuestionInfo>();
		m_AskQsOneStatusMap = new TreeMap<Integer,Boolean>();
		m_timer = null;
		m_timerSortRefresh = null;
		m_dwPassSecondCount	= 0;
	}
		
	public void startInital() {
		VPLog.log("startInital");
	}
	
	public void onLoginOK() {
		VPLog.log("onLoginOK");
		
		// Passing false keeps the status flags, so own and already-marked questions stay marked
		// across a re-login.
		clearAll(false);	// 登录应答，清空数据
		
		// 请求所有问题，设置定时器
		requestAllQuesAndSetTimer();
	}
	
	public void leaveMeeting() {
		if(m_timer != null)	{
			m_timer.cancel();
			m_timer = null;
		}
		
		if(m_timerSortRefresh != null) {
			m_timerSortRefresh.cancel();
			m_timerSortRefresh = null;
		}
		
		myInit();
	}

	private void registerPDUReceiver() {
		// A Handler built with no looper argument binds to the thread that creates the singleton,
		// so all PDU decoding and UI updates run there. Both registered types share this handler,
		// and msg.obj must be the raw ByteBuffer.
		m_ReceivePDUHandler = new Handler() {
			public void handleMessage(Message msg) {
				ByteBuffer buffer = (ByteBuffer) msg.obj;
				switch (msg.what) {
				case -32194:	// 文字回答PDU
					onDealAskTextPdu(buffer);
					break;
				case -32199:	// 问答PDU
					onDealAskPdu(buffer);
					break;
				default:
					break;
				}
			}
		};
		
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32199, m_ReceivePDUHandler);
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32194, m_ReceivePDUHandler);
	}

	public static AskQuestionMgr getInstance() {
		return _instance;
	}

	/**
	 * 封装本地QuestionAnswerPDU，发送QuestionAnswerPDU
	 * 一次只操作一条数据，如果需要操作多条数据，必须多次调用本函数
	 */
	public void sendQuesPdu(int iType,	// = SUBMITQUESTION, 问答类型
						int dwQsID,	// = 0, 目标问题ID
						String csQues,	// = "", 问题字符串（只有 = SUBMITQUESTION 才用得到）
						Byte bState) {	// 提问时不需要用到
		// Every call sends exactly one AskQuestionInfo. For REQUESTALLQUES and types not handled
		// below it stays as freshly constructed.
		AskQuestionPDU pPDU =new AskQuestionPDU();
		pPDU.m_bType		= (byte) iType;
		pPDU.m_ReqUserID	= MeetingMgr.myUserID();  //发送者的ID 
		AskQuestionInfo sQuesInfo = new AskQuestionInfo();

		// 封装PDU中的QuestionInfo
		switch(iType) {
		case SUBMITQUESTION:		// 提交问题
			sQuesInfo.m_QuesWebID	= MeetingMgr.myWebUserID();
			sQuesInfo.m_content	= csQues;
			sQuesInfo.m_szNickName = MeetingMgr.myNickName();
			MeetingMgr.getInstance().addVPActionData("vpask", 0);
			break;
		case SUBMITABOUT:			// 提交"好问题"
			sQuesInfo.m_dwQuesID	= dwQsID;
			MeetingMgr.getInstance().addVPActionData("vpask2", 0);
			break;
		case SUBMITDELETE:			// 提交删除问答
			sQuesInfo.m_dwQuesID	= dwQsID;
			break;
		case REQUESTALLQUES:
			// Arms the one-time view reset in onDealAskPdu and drops the old total, so
			// allQuesRecved stays false until a reply reports a new one.
			m_bReturnAllQsFirst		= true;
			m_QuestionsCount = -1;
			break;
		case SUBMITSTATE:
			sQuesInfo.m_dwQuesID = dwQsID;
			sQuesInfo.m_bState = bState;					//更改或者保存问题的状态 
			break;
		default:
			break;
		}
		VPLog.logI("- CQuestionMgr::SendQuesPdu() iType=%d dwQsID=%d csQues=%s"
				, iType, dwQsID, csQues);
		pPDU.m_QuesVec.add(sQuesInfo);

		MeetingMgr.getInstance().m_Room.sendPDU2(pPDU);
	}

	/**
	 * 处理收到的PDU，并刷新界面
	 */
	private void onDealAskPdu(ByteBuffer buffer) {
		AskQuestionPDU pPDU =new AskQuestionPDU();
		pPDU.decode(buffer);
		// Every question PDU overwrites the known total, not only full-list replies.
		m_QuestionsCount = pPDU.m_dwQuesTotal;
		byte iType = pPDU.m_bType;

		// 首次返回所有问答列表，刷新界面
		if(	iType == RETURNALLQUES
			&& m_bReturnAllQsFirst) {
			m_bReturnAllQsFirst = false;
			if(m_pVC != null) {
				m_pVC.operateToQuestionLayout(OT_RESETITEM, null);
			}
		}
		
		AskQuestionInfo sQuesInfo = null;
		int dwQsCount = pPDU.m_QuesVec.size();
		for(int i = 0; i < dwQsCount; i++) {
			sQuesInfo = pPDU.m_QuesVec.get(i);
			switch(iType) {
			// Adds or replaces the entry by id. Own web id or state 2 (answered) marks the status
			// flag. State 1 (answering) opens the teacher-answer view on the doc and DS
			// controllers and flags it on the question view.
			case RETURNQUESTION: //PDU返回添加一条问题
				//问题添加到m_QuestionMap,m_AskQsOneStatusMap
				m_QuestionMap.put(sQuesInfo.m_dwQuesID, sQuesInfo);
				if(sQuesInfo.m_QuesWebID == MeetingMgr.myWebUserID() ||
				   (sQuesInfo.m_bState == 2)) {
					m_AskQsOneStatusMap.put(sQuesInfo.m_dwQuesID, true);
				}

				if ((sQuesInfo.m_bState == 1)) {
					if(getDocViewController()!=null){
					    getDocViewController().showAskQuestionTeacherAnswerView(sQuesInfo.m_dwQuesID,false);
					}
					if(getDSController()!=null){
					    getDSController().showAskQuestionTeacherAnswerView(sQuesInfo.m_dwQuesID,false);
					}				
					if(m_pVC != null) {
						m_pVC.setIsShowAskQuesTeacherAnsingView(true);
					}
				}
				
				//刷新界面
				if(m_pVC != null) {
					m_pVC.operateToQuestionLayout(OT_ADDITEM, sQuesInfo);	
				} 
				break;
			case RETURNDELETE://删除问答PDU,从列表中删除
				// The view is told to remove the item even when the id was not in the map.
				if(m_QuestionMap.containsKey(sQuesInfo.m_dwQuesID)) {
					m_QuestionMap.remove(sQuesInfo.m_dwQuesID);
				}
				
				if(sQuesInfo.m_QuesWebID == MeetingMgr.myWebUserID() ||
						   (sQuesInfo.m_bState == 2)) {
					m_AskQsOneStatusMap.put(sQuesInfo.m_dwQuesID, true);//处理【好问题】状态表
				}
				
				if(m_pVC != null) {
					m_pVC.operateToQuestionLayout(OT_DELETEITEM, sQuesInfo);		
				} 
				break;
			// Treated like RETURNQUESTION, one entry at a time. Entries accumulate, so
			// completeness is judged only by comparing the map size with the reported total.
			case RETURNALLQUES: //PDU返回所有问题列表
				//问题添加到m_QuestionMap,m_AskQsOneStatusMap
				m_QuestionMap.put(sQuesInfo.m_dwQuesID, sQuesInfo);
				if(sQuesInfo.m_QuesWebID == MeetingMgr.myWebUserID() ||
						   (sQuesInfo.m_bState == 2)) {
					m_AskQsOneStatusMap.put(sQuesInfo.m_dwQuesID, true);
				}

				if ((sQuesInfo.m_bState == 1)) {
					if(getDocViewController()!=null){
					    getDocViewController().showAskQuestionTeacherAnswerView(sQuesInfo.m_dwQuesID,false);
					}
					if(getDSController()!=null){
					    getDSController().showAskQuestionTeacherAnswerView(sQuesInfo.m_dwQuesID,false);
					}
					if(m_pVC != null) {
						m_pVC.setIsShowAskQuesTeacherAnsingView(true);
					}
				}
				
				//刷新界面
				if(m_pVC != null) {
					m_pVC.operateToQuestionLayout(OT_ADDITEM, sQuesInfo);	
				} 
				break;
			// Only the vote count m_iAboutTimes is copied into the stored entry, and other
			// incoming fields are ignored. The view is notified even for an unknown id.
			case RETURNABOUT: //PDU返回界面修改好问号个数
				if(m_QuestionMap.containsKey(sQuesInfo.m_dwQuesID)) {
					AskQuestionInfo sQuesT;
					sQuesT = m_QuestionMap.get(sQuesInfo.m_dwQuesID);
					sQuesT.m_iAboutTimes = sQuesInfo.m_iAboutTimes;
					m_QuestionMap.put(sQuesInfo.m_dwQuesID, sQuesT);													
				}
				
				if(m_pVC != null) {
					m_pVC.operateToQuestionLayout(OT_INVALIDATEITEM, sQuesInfo);
				}
				break;
			// Copies the state and the start and end times into the stored entry. State 2 closes
			// the teacher-answer views and marks the flag; state 1 opens them. The SyncMgr
			// broadcast goes out for any state of a known question, while an unknown id reaches
			// only the view.
			case RETURNSTATE:
				if(m_QuestionMap.containsKey(sQuesInfo.m_dwQuesID)) {
					AskQuestionInfo sQuesT;
					sQuesT = m_QuestionMap.get(sQuesInfo.m_dwQuesID);
					sQuesT.m_bState = sQuesInfo.m_bState;
					sQuesT.m_uStartTime = sQuesInfo.m_uStartTime;
					sQuesT.m_uEndTime = sQuesInfo.m_uEndTime;
					if(sQuesInfo.m_bState == 2){
						m_AskQsOneStatusMap.put(sQuesInfo.m_dwQuesID, true);
						if(getDocViewController()!=null){
						    getDocViewController().onAskQuestionAnswered();
						}
						if(getDSController()!=null){
						    getDSController().onAskQuestionAnswered();
						}
						if(m_pVC != null) {
							m_pVC.setIsShowAskQuesTeacherAnsingView(false);
						}
					}else if(sQuesInfo.m_bState == 1){ //老师开始回答
						if(getDocViewController()!=null){
						    getDocViewController().showAskQuestionTeacherAnswerView(sQuesT.m_dwQuesID,false);
						}
						if(getDSController()!=null){
						    getDSController().showAskQuestionTeacherAnswerView(sQuesT.m_dwQuesID,false);
						}
						if(m_pVC != null) {
							m_pVC.setIsShowAskQuesTeacherAnsingView(true);
						}
					}
					SyncMgr.getInstance().broadMessage(SyncMgr.BWM_ASKQUES_ANSWERING, 0, 0, 0);
					m_QuestionMap.put(sQuesInfo.m_dwQuesID, sQuesT);													
				}				
				if(m_pVC != null) {
					m_pVC.operateToQuestionLayout(OT_QUESTIONSTATUS, sQuesInfo);
				}
				break;
			default:
				break;						
			}
		}
		VPLog.logI("> CQuestionMgr::DealRecvPdu() bType=%d dwCount=%d", iType, m_QuestionsCount);
	}

	/**
	 * Applies a text answer only when the question is known and its text state is 2 (answered).
	 * Other states and unknown ids are dropped without notifying the view.
	 */
	private void onDealAskTextPdu(ByteBuffer buffer){
		AskQuestionTextPDU pPDU =new AskQuestionTextPDU();
		pPDU.decode(buffer);
		
		if(m_QuestionMap.containsKey(pPDU.m_dwQuesID)) {
			AskQuestionInfo sQuesT = m_QuestionMap.get(pPDU.m_dwQuesID);
			if(pPDU.m_bTextState == 2){
				sQuesT.m_bTextState = pPDU.m_bTextState;
				sQuesT.m_AnswerWebID = pPDU.m_AnswerWebID;
				sQuesT.m_szAnswerNickName = pPDU.m_szAnswerNickName;
				sQuesT.m_szAnswer = pPDU.m_szAnswer;
				m_QuestionMap.put(pPDU.m_dwQuesID, sQuesT);
				if(m_pVC != null) {
					m_pVC.operateToQuestionLayout(OT_TEXTQUESTIONSTATUS, sQuesT);
				}
			}
												
		}
	}
	
    /**
     * 是否还有未接收完的问题
     * @return true:表示接收完成，否则，表示未完成
     */
	public boolean allQuesRecved() {
		// Example: a total of 5 with 3 entries gives false, and the timer requests again. With a
		// total of -1 the result is false for every map size.
		return m_QuestionMap.size() == m_QuestionsCount;
	}

	/**
	 * 请求全部问题列表
	 */
	public void requestAllQues() {
		// The list is rebuilt from empty by the replies. sendQuesPdu also resets the total to -1,
		// so allQuesRecved stays false until an answer arrives.
		m_QuestionMap.clear();
		sendQuesPdu(REQUESTALLQUES, 0, "", (byte) 0);
	}

	/**
	 * 请求所有问答PDU，设置定时器每10s定时请求一次未收到的问答
	 */
	public void requestAllQuesAndSetTimer() {
		//发送请求所有问答PDU
		requestAllQues();

		// Cancelling the earlier timer keeps repeated calls from stacking pollers.
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}

		m_timer = new Timer();

		// 这个timer用于控制检测问答是否完整
		final Handler myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The TimerTask only posts message 11, so counting and checking happen on the
				// handler's thread. The counter must pass 10, so the check runs on every eleventh
				// tick, about every 11 s. A complete map cancels the timer; otherwise the list is
				// cleared and requested again.
				if (msg.what == 11) {
					m_dwPassSecondCount++;
					if (m_dwPassSecondCount > 10) {
						m_dwPassSecondCount = 0;
						if (allQuesRecved()) {
							if (m_timer != null) {
								m_timer.cancel();
								m_timer = null;
							}
						} else {
							requestAllQues();
						}
					}
				}
			}
		};

		// The first run is immediate (delay 0), then it repeats every 1000 ms.
		m_timer.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 11;
				myHandler.sendMessage(message);
			}
		}, 0L, 1000L);//每秒执行一次

		// 这个timer用于更新最新问答的排序
		if (m_timerSortRefresh != null) {
			m_timerSortRefresh.cancel();
			m_timerSortRefresh = null;
		}

		m_timerSortRefresh = new Timer();

		// Runs regardless of completeness until leaveMeeting or the next call, asking the question
		// view every second to refresh its ordering through onTimer.
		final Handler sortRefreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (m_pVC != null) {
						m_pVC.onTimer();
					}
				}
			}
		};

		m_timerSortRefresh.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				sortRefreshHandler.sendMessage(message);
			}
		}, 0L, 1000L);
	}

	/**
	 * 是否允许用户提问
	 */
	public void setAllowSubmitQuestion(boolean bCanSubmitQuestion) {
		int iAllow	= (bCanSubmitQuestion ? 1 : 0);
		// Stored as window status "AAQ" in SyncMgr, with 1 for allowed and 0 for not allowed.
		SyncMgr.getInstance().setWindowStatus("AAQ", iAllow);
	}

	public boolean isAllowSubmitQuestion() {
		boolean[]chOld		= new boolean[1];
		int iExist			= SyncMgr.getInstance().getWindowStatus("AAQ", chOld);
		// Allowed only when the status exists (iExist > 0) and its stored flag is true. An unset
		// status counts as not allowed.
		boolean bCanSubmitQuestion	= (iExist>0 && chOld[0]);
		return bCanSubmitQuestion;
	}

	/**
	 * 是否可以使用提问功能
	 */
	public boolean canUseAskQuestion() {
		// Managers and assistants are excluded even when submitting is allowed.
		boolean bAllowed	= isAllowSubmitQuestion()
							  && !UserMgr.getInstance().isManagerOrAssister();
		return bAllowed;
	}
	
	/**
	 * 是否禁止文字聊天
	 */
	public boolean isDenyAsk(){
		return ChatMgr.getInstance().isDenyAllChat();
	}
	
	

	/**
	 * 是否可以提问
	 */
	public boolean canSubmitQuestion() {
		if(!canUseAskQuestion()) {
			return false;
		}

		boolean bAllowedQuesion	= true;
		if(	bAllowedQuesion
			&& m_QuestionsCount >= 50) {
			bAllowedQuesion		= false;
		}
		return bAllowedQuesion;
	}

	/**
	 * 获取自己提问的问题总数
	 */
	public int getMyQuestionCount() {
		int iCount				= 0;
		Iterator<Entry<Integer, AskQuestionInfo>> iterator = 
				m_QuestionMap.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<Integer, AskQuestionInfo> entry = 
					(Map.Entry<Integer, AskQuestionInfo>)iterator.next();
			AskQuestionInfo sQsInfo	= entry.getValue();
			// Counts the user's own questions that are not yet answered; for example, own
			// questions in states 0, 1 and 2 give 2.
			if(	sQsInfo.m_QuesWebID == MeetingMgr.myWebUserID()
				&& sQsInfo.m_bState != 2) {
				iCount++;
			}
		}

		return iCount;
	}

	/**
	 * 获取当前问题表中的所有问题数
	 */
	public int getTotalQuestionCount() {
		return m_QuestionMap.size();
	}

	/**
	 * 根据问题内容，查找ID
	 * @param csContent: 要查找的问题字符串
	 * @return 找到的QuestionID，0表示没找到
	 */
	public int getQsIDByContent(String csContent) {
		int iID = 0;
		int size = m_QuestionMap.size();
		if(size>0) {
			Iterator<Entry<Integer, AskQuestionInfo>> ite = 
					m_QuestionMap.entrySet().iterator();
			while(ite.hasNext()) {
				Map.Entry<Integer, AskQuestionInfo> entry 
					= (Map.Entry<Integer, AskQuestionInfo>)ite.next();
				AskQuestionInfo sQsInfo	= entry.getValue();
				// TreeMap iteration goes in ascending id order, so the lowest id with equal
				// content wins. Neither csContent nor a stored m_content may be null, because
				// compareTo throws in either case.
				int iCat	= csContent.compareTo(sQsInfo.m_content);
				if(iCat==0) {
					iID		= entry.getKey();
					break;
				}
			}
		}
		return iID;
	}
	/**
	 * 根据ID 获取数据
	 */
	public AskQuestionInfo getQsInfoByID(int iID) {
		if(m_QuestionMap.containsKey(iID)) {
			return m_QuestionMap.get(iID);
		}
		return null;
	}

	/**
	 * 是否是自己提的问题，或者点过好问题
	 */
	public boolean getOneAskQsAboutStatus(int iQsID) {
		boolean bHasAbout = false;
		if(m_AskQsOneStatusMap.containsKey(iQsID)) {
			bHasAbout = m_AskQsOneStatusMap.get(iQsID);
		}
		else {
			bHasAbout = false;
		}

		return bHasAbout;
	}

	public void dealAskQsAboutMap(int iQsID, 
								boolean bRemove, 
								boolean bAbout) {
		// bRemove true drops the flag and ignores bAbout. false stores bAbout, overwriting any
		// flag set by a received PDU.
		if(bRemove) {
			if(m_AskQsOneStatusMap.containsKey(iQsID)) {
				m_AskQsOneStatusMap.remove(iQsID);
			}
		}
		else {
			m_AskQsOneStatusMap.put(iQsID, bAbout);
		}
	}

	/**
	 * 退出或者进入会议调用此函数清空问答
	 */
	public void clearAll(boolean bClearStatus) {
		VPLog.log("clearAll bClearStatus=%b", bClearStatus);
		m_QuestionMap.clear();
		if (bClearStatus) {
			m_AskQsOneStatusMap.clear();
		}
		m_bReturnAllQsFirst		= false;
		
		if(m_pVC != null) {
			m_pVC.operateToQuestionLayout(OT_RESETITEM, null);
		}
		// The question view's teacher-answer flag is cleared only when a doc controller exists.
		if(getDocViewController()!=null){
		    getDocViewController().onAskQuestionAnswered();
		    if(m_pVC != null) {
		        m_pVC.setIsShowAskQuesTeacherAnsingView(false);
		    }
		}
		if(getDSController()!=null){
		    getDSController().onAskQuestionAnswered();
		}
	}
	

	public AskQuestionInfo getAskQuestionInfo(int iQsID) {
		AskQuestionInfo sQuesInfo = null;
		if (m_QuestionMap.containsKey(iQsID)) {
			sQuesInfo = m_QuestionMap.get(iQsID);
		}
		else {
			sQuesInfo = null;
		}
		return sQuesInfo;
	}
	
	public DocViewController getDocViewController(){
		if(iMeetingApp.getInstance().getIMainActivity() != null
				&& iMeetingApp.getInstance().getIMainActivity().getDocViewController() != null){
			return iMeetingApp.getInstance().getIMainActivity().getDocViewController();
		}
		
		return null;
	}
	
	public DSViewController getDSController(){
		if(iMeetingApp.getInstance().getIMainActivity() != null
				&& iMeetingApp.getInstance().getIMainActivity().getDSViewController() != null){
			return iMeetingApp.getInstance().getIMainActivity().getDSViewController();
		}
		return null;
	}
	
	public void teacherAnswering(int m_dwQuesID, boolean b){
		// Only true sends state 1 (answering); false sends nothing.
		if(b){
		    getInstance().sendQuesPdu(SUBMITSTATE, m_dwQuesID, "", (byte) 1);
		}

	}
	
	public void teacherAnswerDone(int nQuesID){
	    // Sends state 2. The local map and the views change only when the server's RETURNSTATE
	    // reply comes back through onDealAskPdu.
	    getInstance().sendQuesPdu(SUBMITSTATE, nQuesID, "", (byte) 2);
	}	
}
