/*
 * Keeps a single shared manager that follows the meeting's vote network object and whether the
 * local user has answered it. startInital registers the manager as callback on a net-object
 * client. onLoginOK then asks for the vote object, but only in iMeeting mode and only for users
 * who are neither manager nor assistant. When the object arrives, onNObjRecvObj stores it and
 * subscribes to its events, and status events then drive the view controller set by setVC. canVote
 * and submitAnswer let one answer through, using the m_bVoted flag, any answer stored under my web
 * user id, and the VOTING status.
 */
package pelbezo.vote;

import java.util.List;

import pelbezo.common.VPLog;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.VPSoundEffectPlayerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.VoteViewController;
import pelbezo.netobj.INetObjCallback;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.NetObjInfo;
import pelbezo.netobj.NetObject;

public class VoteMgr implements INetObjCallback, IVoteEvent {

	/**
	 * Status values compared with the status passed to onVoteSetStatus and with the vote object's
	 * getVoteStatus().
	 */
	public static final byte VOTE_STATUS_NODEF      = 0;
	public static final byte VOTE_STATUS_VOTING     = 1;
	public static final byte VOTE_STATUS_CLOSE      = 2;
	
	//------------------------------------------------------------------------------------
	// NetObject service
	private INetObjClient		m_NetObjService = null;
	
	// 投票共享对象
	private CVoteNetObject		m_pVoteNetObj = null;
	private boolean				m_bInitialized = false;
	/**
	 * Once true, canVote returns false; set by hasMyAnswer, canVote and submitAnswer, and cleared
	 * when a vote object is received or myInit runs.
	 */
	private boolean				m_bVoted = false;			// 是否已投了票
	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static VoteMgr _instance = new VoteMgr();	
	
	public static VoteMgr getInstance(){				
		return  _instance;
	}
		
	/**
	 * Also clears the view controller, so setVC must be called again before vote events can reach
	 * a view.
	 */
	public void myInit() {
		m_NetObjService = null;
		m_pVoteNetObj = null;
		m_bInitialized = false;
		m_bVoted = false;	
		m_pVC = null;
	}
	
	public void leaveMeeting() {
		myInit();
	}
	
	/**
	 * A null service is ignored and any earlier service and its callback stay in place.
	 */
	public void startInital(INetObjClient netobjService) {
		VPLog.log("startInital");
		if (netobjService == null) {
			return;
		}
		
		m_NetObjService = netobjService;
		m_NetObjService.setCallback(this); 
	}
	
	/**
	 * Needs startInital to have run with a non-null service first, since m_NetObjService is
	 * dereferenced here without a check.
	 */
	public void onLoginOK() {
		VPLog.log("onLoginOK");
		// 如果处理iMeeting模式,而且不是管理员或助教
		if (iMeetingApp.getInstance().isIMeetingMode() && !UserMgr.getInstance().isManagerOrAssister()) {
			m_NetObjService.getObjsFromNet("CVoteNetObject", true);
		}
	}
	
	//------------------------------------------------------------------------------------
	//	VoteViewController	
	private VoteViewController	m_pVC = null;
	
	public void setVC(VoteViewController vc) { 
		m_pVC = vc; 
	}			
	
	public CVoteNetObject getObj() { 
		return m_pVoteNetObj; 
	}	
	
	// 对象发布事件
	// 当某个人要发布一个新的对象时本事件被调用；
	// 回调函数必须返回一个判定结果:是否同意网络发布之
	public boolean onNObjNewEvent(String className, String objId, int isByServer, String publisher, String loginName) {
		// Refuses publication only of a vote object, and only when the local user is manager or
		// assistant; every other case accepts.
		if (className.compareTo("CVoteNetObject") == 0) {
			if (UserMgr.getInstance().isManagerOrAssister()) {
				return false;
			}
		}
		
		return true;
	}

	// 收到网络对象数据
	public void onNObjRecvObj(NetObject obj, boolean bJustCreated) {
		if (obj.getNetClassName().compareTo("CVoteNetObject") == 0) {
			// The cast relies on objects with this class name being CVoteNetObject instances.
			m_pVoteNetObj = (CVoteNetObject)obj; 
			m_pVoteNetObj.setEventCallback(this);
											
			m_bInitialized = true;
			// 默认我还没有投票
			m_bVoted = false;
			
			if( m_pVC != null ) {
				// 投票窗口初始化
				m_pVC.checkVoteLayout();
			}		
		}
	}
	
	// 被删除网络对象
	public void onNObjDroped(String IID, int from) {
		// The object must still be known to the service under IID, because its class name is read
		// without a null check.
		if (m_NetObjService == null) return;
		NetObject obj = m_NetObjService.getNetObj(IID);
		
		if (obj.getNetClassName().compareTo("CVoteNetObject") == 0) {
			m_pVoteNetObj = null;
			
			// 投票对象已删除, 关闭投票视图
			if( m_pVC != null ) m_pVC.dealVoteViewChange( false );
		}
	}
	
	// 网络对象资源下载回报
	public void onNObjRecvImg(String IID, boolean retVal) {
		
	}
	
	// 从网络初次取得网络对象列表
	public void onNObjRecvList(boolean retVal,String userName,List<NetObjInfo> list) {
		
	}

	/**
	 * Clears the vote object only when retVal is true, reason is nonzero and IID equals the class
	 * name string itself.
	 */
	public void onNObjRecvRes(boolean retVal,String IID, int reason) {
		if(	retVal
			&& reason != 0
			&& IID.compareTo("CVoteNetObject") == 0	) {
			m_pVoteNetObj = null;
			if( m_pVC != null ) m_pVC.dealVoteViewChange( false );
		}
	}
	
	// 令牌状态变更回报
    // cTokenId令牌的ID
    public void onNObjTokenStatus(byte cTokenId, int newStat, int errType) {
    }
    
    // 远程函数调用
    public void onNObjFunCall(byte[] szData) {
    	
    }
	
    public void onNObjPublished(NetObject obj) {
    }

	
	public void onVoteSetStatus(int status, int cause) {
		
		// For VOTING, a user who already answered gets no sound or tip, but the vote view is still
		// opened below.
		if( status == VOTE_STATUS_VOTING ) {
			if( canVote() ) {
				VPSoundEffectPlayerMgr.getInstance().playSound(1);					
				// 显示 TIP
				iMeetingApp.getInstance().showAppTips("老师发布了课堂调查，快来完成调查问卷吧！");
				
				
				if( m_pVC != null ) {
					m_pVC.delayShowVoteTip();
				}
			}
			
			if( m_pVC != null ) {
				m_pVC.dealVoteViewChange(true);
			}
		}
		else if( status == VOTE_STATUS_CLOSE
				&& !m_bVoted	) {
			
			if( !UserMgr.getInstance().isManager()
					&& cause == 1	 ) {
				// 显示tip
				iMeetingApp.getInstance().showAppTips("课堂调查已结束!");
			}
				
			if( m_pVC != null ) {
				m_pVC.dealVoteViewChange( false );
			}
		}
	}
	
	public void onVoteCleanAns() {
		
	}

	public boolean isVoted() {
		return m_bVoted;
	}
	
	// 判断 是否有了自己的输入/选择的答案
	public boolean hasMyAnswer() {
		// Besides answering, this sets m_bVoted when an answer is found, which makes later canVote
		// calls return false.
		if(m_pVoteNetObj == null ) return false;
		
		long myId = MeetingMgr.myWebUserID();
		CVoteUserAnswer myAns = m_pVoteNetObj.getUserAnswer( myId );
		// 判断是否有了自己的输入
		if( myAns == null ) return false;
		
		// 设为投过票了！
		m_bVoted = true;
		return true;
	}
	
	// 判断我是不是能投票了
	public boolean canVote() {
		// Checks run cheapest first: the cached flag, then the object, then the stored answer,
		// then the status.
		if( m_bVoted ) return false ;
		
		// 是否我还没有初始化
		if( m_pVoteNetObj == null )	return false;
		
		long myId = MeetingMgr.myWebUserID();				
		
		// 是否已经投票了
		CVoteUserAnswer myAns = m_pVoteNetObj.getUserAnswer( myId );
		// 已经有我的投票结果吗？
		if( myAns != null ){
			// An answer already on the shared object, such as one submitted before a rejoin,
			// counts as voted.
			m_bVoted = true;
			return false;
		}
		
		// 判定是否有权限头投票
		return isVoting();
	}
	
	// 是不是在投票描述阶段
	private Boolean isVoting() {
		// Returns a boxed Boolean, which canVote unboxes into its boolean result.
		if(m_pVoteNetObj == null ) return false;
		
		if( m_pVoteNetObj.getVoteStatus() == VOTE_STATUS_VOTING ) {
			return true;
		}
		
		return false;
	}
	
	// 提交答案
	public void submitAnswer( CVoteUserAnswer ans ){
		
		// A null answer or a failed canVote returns silently, so callers get no sign the answer
		// was dropped.
		if(ans == null ) return;
		
		if( !canVote() ) return;
			
		// The user record is looked up by myUserID, while the answer is keyed by the web user id
		// copied from that record.
		UserMgr.UserInfoData me = UserMgr.getInstance().getUserDataByID( MeetingMgr.myUserID());								
		String msName = me.m_NickName;
		
		// 注意:m_ullWebUserID,m_wsNickName
		ans.m_ullWebUserID = me.m_ullWebUserID;
		ans.m_wsNickName   = msName;
		
		m_pVoteNetObj.ansAppend( ans,true,0);
		
		// Marked as voted right after the append, so a second submit is refused by canVote.
		m_bVoted = true;
	}

	
}
