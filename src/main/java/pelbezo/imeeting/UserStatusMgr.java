/*
 * Keeps a table of status bit flags for each user in the current meeting, fills it from three
 * kinds of incoming status PDUs and from local calls, and sends status requests to the room.
 * Incoming buffers reach m_ReceivePDUHandler through the room sink and are decoded. Each per-user
 * entry then goes through dealUserStatusInfoData, which merges it into m_UserStatusObjMap and
 * broadcasts BWM_USER_STATUS with the old and new status through SyncMgr. The enable and disable
 * methods only send PDUs. internalSetUserStatus changes the table locally without sending
 * anything.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pelbezo.common.VPLog;
import pelbezo.mtmgr.PDU.NotifyUserStatusInfoEXPDU;
import pelbezo.mtmgr.PDU.NotifyUserStatusInfoMassPDU;
import pelbezo.mtmgr.PDU.NotifyUserStatusInfoPDU;
import pelbezo.mtmgr.PDU.UserStatusInfo;

public class UserStatusMgr {
	/**
	 * Single-bit masks combined in one int status per user; bit 0 is STATUS_SPEAKER_OPEN below,
	 * and bits 4 and 10 to 12 have no constant here.
	 */
	public static final int STATUS_AUDIO_INSTALL     = 1<<6;
	public static final int STATUS_VIDEO             = 1<<1;
	public static final int STATUS_VIDEO_INSTALL     = 1<<2;
	public static final int STATUS_SHARING_DESKTOP   = 1<<3;
	public static final int STATUS_RAISE_HAND        = 1<<5;
	public static final int STATUS_USING_AEC         = 1<<7;
	public static final int STATUS_DEANTEACH         = 1<<8;
	public static final int STATUS_MOBILE_FLAG       = 1<<9;
	public static final int STATUS_MOBILE_PAD        = 1<<13;
	public static final int STATUS_MOBILE_IOS        = 1<<14;
	public static final int STATUS_SEND_FLUX         = 1<<15;
	
	public static final int STATUS_SPEAKER_OPEN              = 1<<0;
	  
	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class,
	 * because the singleton is built in a static initializer.
	 */
	public Handler m_ReceivePDUHandler;
	
	private static UserStatusMgr _instance = new UserStatusMgr();
	
	/**
	 * Payload of the BWM_USER_STATUS broadcast; dwOldStatus stays 0 when the user had no entry
	 * yet.
	 */
	public class UserStatusChange{
		public int dwUserID = 0;
		public int dwStatus = 0 ;
		public int dwOldStatus = 0 ;

		UserStatusChange() {}
	}
	
    private Map<Integer,UserStatusObj>			m_UserStatusObjMap = null;


	/**
	 * myInit runs before registerPDUReceiver so the map exists before any PDU can be dispatched.
	 */
	private UserStatusMgr() {
		super();
       myInit();
       registerPDUReceiver();
	}
	
	public void myInit()
	{
		m_UserStatusObjMap  = new TreeMap <Integer,UserStatusObj>();
	}
	public void startInital(){
		VPLog.log("startInital");
	}
	/**
	 * Drops every cached status by swapping in a new map; the handler registrations stay, so later
	 * notifications start a fresh table.
	 */
	public void leaveMeeting(){
		myInit();
	}


    private void registerPDUReceiver() {
        m_ReceivePDUHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ByteBuffer byteBuffer = (ByteBuffer) msg.obj;

                switch (msg.what) {
                case -32219:
                     onNotifyUserStatusInfo(byteBuffer);
                     break;
                case -32218:
                     onNotifyUserStatusInfoEx(byteBuffer);
                     break;
                case -32180:
                     onNotifyUserStatusInfoMass(byteBuffer);
                     break;
                default:
                    VPLog.logW("UserStatusMgr Handler Unknown Message " + msg.what + " " + msg.arg1 + " " + msg.arg2);
                }
            }
        };

        // All three PDU types go to one handler, which tells them apart by msg.what.
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32219, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32218, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32180, m_ReceivePDUHandler);
    }

    protected void onNotifyUserStatusInfo(ByteBuffer byteBuffer) {
    	NotifyUserStatusInfoPDU pdu = new NotifyUserStatusInfoPDU();
        pdu.decode(byteBuffer);
        dealUserStatusInfoData(pdu.UserStatusInfoData,pdu.ReqSourceUserID);
    }

    protected void onNotifyUserStatusInfoEx(ByteBuffer byteBuffer) {
    	NotifyUserStatusInfoEXPDU pdu = new NotifyUserStatusInfoEXPDU();
    	pdu.decode(byteBuffer);
    	int i;
        for (i=0;i<pdu.StatusInfoArray.size();i++){
        	UserStatusInfo info = pdu.StatusInfoArray.get(i);
        	// This form carries no requesting user, so -1 is passed; it only appears in log text.
        	dealUserStatusInfoData(info,-1);
        }
    }

    protected void onNotifyUserStatusInfoMass(ByteBuffer byteBuffer) {
    	NotifyUserStatusInfoMassPDU pdu = new NotifyUserStatusInfoMassPDU();
        pdu.decode(byteBuffer);
        int i;
        // One info object is reused for every ID; dealUserStatusInfoData copies its fields and
        // keeps no reference, so overwriting TargetUserID on each pass is enough.
        UserStatusInfo info = new UserStatusInfo();
        info.UserStatus = pdu.UserStatus;
        info.UserStatusMask = pdu.UserStatusMask;
        for (i=0;i<pdu.UserIDVector.size();i++){
        	info.TargetUserID = pdu.UserIDVector.get(i);
        	dealUserStatusInfoData(info,pdu.ReqSourceUserID);
        }
    }
    
    private void dealUserStatusInfoData(UserStatusInfo info, int ReqSourceUserID) {
    	UserStatusObj userStatusNew = new UserStatusObj();
    	UserStatusObj userStatusOld =  m_UserStatusObjMap.get(info.TargetUserID);
		if(userStatusOld==null){
			userStatusNew.updateFromInfo(info);
			
		
			m_UserStatusObjMap.put(info.TargetUserID, userStatusNew);
			// For a user seen for the first time, the old state is a blank object with status 0,
			// so the broadcast reports every set bit as newly set.
			userStatusOld = new UserStatusObj();
			userStatusOld.m_dwUserID = info.TargetUserID; 
			
			if(info.TargetUserID==MeetingMgr.myUserID()){
				VPLog.logI("My new status UserStatus=0x%04x UserStatusMask=0x%04x ReqSourceUserID=%d", info.UserStatus, info.UserStatusMask, ReqSourceUserID);
			}
		}else{
			// Both are copies, so the object in the map is never changed in place; put replaces
			// it, and the old copy stays intact for the comparisons below.
			userStatusOld = userStatusOld.clone();
			userStatusNew = userStatusOld.clone();
			
			if(info.TargetUserID==MeetingMgr.myUserID()){
				VPLog.logI("Status changed OldUserStatus=0x%04x NewUserStatus=0x%04x NewUserStatusMask=0x%04x ReqSourceUserID=%d",
						userStatusOld.m_dwStatus, info.UserStatus, info.UserStatusMask, ReqSourceUserID);
			}
			
			// During reconnection, updates for other users are stored, but my own map entry is
			// never replaced, even when nothing changed; mask -1 in the resend covers every bit.
			if (MeetingMgr.getInstance().m_bReconnecting == 0) {
				userStatusNew.updateFromInfo(info);
				m_UserStatusObjMap.put(info.TargetUserID, userStatusNew);
			} else {
				userStatusNew.updateFromInfo(info);
				if (info.TargetUserID != MeetingMgr.myUserID()) {
					m_UserStatusObjMap.put(info.TargetUserID, userStatusNew);
				} else if (userStatusOld.m_dwStatus != userStatusNew.m_dwStatus) {
					// while reconnecting, keep my own status and push it back to the server
					userStatusNew.m_dwStatus = userStatusOld.m_dwStatus;
				
				
					setUserStatus(MeetingMgr.myUserID(), userStatusOld.m_dwStatus,-1);
				}
			}
		}
		
		boolean bUpUserWithoutMyself = !(info.TargetUserID != MeetingMgr.myUserID() && 
				(UserMgr.getInstance().getUserRole(MeetingMgr.myUserID()) == PrivilegeMgr.ROLE_ATTENDEE) &&
				((userStatusOld.m_dwStatus ^ userStatusNew.m_dwStatus) == STATUS_RAISE_HAND));
	
		if(bUpUserWithoutMyself) {
    		UserMgr.getInstance().getUserDataByID(info.TargetUserID);
		}
		// The broadcast runs for every entry, even when the status did not change.
		onSetUserStatus(userStatusOld,userStatusNew);
    }
 
    private void onSetUserStatus(UserStatusObj userStatusOld,UserStatusObj userStatusNew) {
        UserStatusChange userStatusChange = new UserStatusChange();
        userStatusChange.dwUserID = userStatusNew.m_dwUserID;
        userStatusChange.dwStatus = userStatusNew.m_dwStatus;
        
        if (userStatusOld == null) {
        	userStatusChange.dwOldStatus = 0;
        } else {
        	userStatusChange.dwOldStatus = userStatusOld.m_dwStatus;
        }

        SyncMgr.getInstance().broadMessage(SyncMgr.BWM_USER_STATUS, userStatusChange.dwUserID, 0, userStatusChange);
    }

	public static UserStatusMgr getInstance() {
		return _instance;
	}

	/**
	 * Mask -1 replaces all 32 bits of the local entry; dwUserID also stands in as the requesting
	 * user in the log.
	 */
	public void internalSetUserStatus(int dwUserID, int dwStatus)
	{
        UserStatusInfo userStatusInfo = new UserStatusInfo();
        userStatusInfo.TargetUserID = dwUserID;
        userStatusInfo.UserStatus = dwStatus ;
        userStatusInfo.UserStatusMask = -1 ;
        dealUserStatusInfoData(userStatusInfo,dwUserID);
	}
	

    /**
     * Only sends; the local table is untouched here, and the status and mask pair follows the rule
     * updateFromInfo applies.
     */
    public void setUserStatus(int dwUserID, int dwStatus, int dwStatusMask) {
    	NotifyUserStatusInfoPDU pdu = new NotifyUserStatusInfoPDU();
    	pdu.UserStatusInfoData.UserStatus = dwStatus;
    	pdu.UserStatusInfoData.UserStatusMask = dwStatusMask;
    	pdu.ReqSourceUserID = MeetingMgr.myUserID();
    	pdu.UserStatusInfoData.TargetUserID = dwUserID;
        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
    }

    public void enableUserStatus(int dwUserID, int dwUserStatus) {
        VPLog.logI("dwUserID=%d dwUserStatus=0x%04x", dwUserID, dwUserStatus);
        setUserStatus(dwUserID, dwUserStatus, dwUserStatus);
    }

    /**
     * Status 0 with the bits as mask clears only those bits, while enable passes them as both
     * status and mask to set them.
     */
    public void disableUserStatus(int dwUserID, int dwUserStatus) {
    	VPLog.logI("dwUserID=%d dwUserStatus=0x%04x", dwUserID, dwUserStatus);
        setUserStatus(dwUserID, 0, dwUserStatus);
    }

    public void enableMyStatus(int dwUserStatus) {
        VPLog.logI("dwUserStatus=0x%04x", dwUserStatus);
        setUserStatus(MeetingMgr.myUserID(), dwUserStatus, dwUserStatus);
    }

    public void disableMyStatus(int dwUserStatus) {
        VPLog.logI("dwUserStatus=0x%04x", dwUserStatus);
        setUserStatus(MeetingMgr.myUserID(), 0, dwUserStatus);
    }
    
    public void disableUserStatusMass(List<Integer>list, int dwUserStatus) {
    	VPLog.logI("size=%d dwUserStatus=0x%04x", list.size(), dwUserStatus);
    	NotifyUserStatusInfoMassPDU pdu = new NotifyUserStatusInfoMassPDU();
    	pdu.ReqSourceUserID = MeetingMgr.myUserID();
        pdu.UserStatus = 0;
        pdu.UserStatusMask = dwUserStatus;
        int i;
        for (i=0;i<list.size();i++){
            // addUserID returns true when the PDU is full and must be sent
            if(pdu.addUserID(list.get(i))){
            	MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
            	pdu.UserIDVector.clear();
            }
        }
        // Flushes the last partly filled batch; the size check avoids an empty send, and an empty
        // list sends nothing.
        if(pdu.UserIDVector.size()>0){
        	MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
        	pdu.UserIDVector.clear();
        }
    }

    /**
     * True when any queried bit is set, not all of them: status 0x06 queried with 0x0A gives 0x02,
     * so the result is true; unknown users give false.
     */
    public boolean hasUserStatus(int dwUserID, int dwUserStatus) {
    	UserStatusObj userStatus = m_UserStatusObjMap.get(dwUserID);
		if(userStatus!= null){
			return (userStatus.m_dwStatus & dwUserStatus) != 0 ;
		}else
		{
			return false;
		}
	
    }

    public boolean hasUserStatus(int dwUserStatus) {
    	return hasUserStatus(MeetingMgr.myUserID(), dwUserStatus);
    }

    public int getUserStatus(int dwUserID) {
    	UserStatusObj userStatus = m_UserStatusObjMap.get(dwUserID);
		if(userStatus!= null){
			return userStatus.m_dwStatus;
		}else
		{
			return 0;
		}
	}

    class UserStatusObj implements Cloneable{
    	int m_dwUserID;
    	int m_dwStatus;

    	public UserStatusObj()
    	{
    		m_dwUserID = 0;
        	m_dwStatus = 0; 
    	}
    	public UserStatusObj clone()
    	{
    		UserStatusObj o = null;       
    		try
    		{  
    			o = (UserStatusObj) super.clone();       
    		} 
    		catch (CloneNotSupportedException e) 
    		{       
    			e.printStackTrace();  
    		}   
    		return o;   
    	}
    	
        public void updateFromInfo( UserStatusInfo info )
        {
        	// A blank object takes the ID and the full status first, and the masked merge below
        	// then keeps that status, so a first update ignores the mask.
        	if(m_dwUserID==0){
        		m_dwUserID = info.TargetUserID;
        		m_dwStatus = info.UserStatus;
            }
            if((m_dwUserID == info.TargetUserID)){
                // Clears the masked bits, then sets those that are on in UserStatus. For example,
                // status 0x0A with UserStatus 0x20 and mask 0x22: 0x0A & ~0x22 = 0x08, then 0x08 |
                // 0x20 = 0x28, so bit 3 is kept. An info for another user ID changes nothing.
                int dwUpdate = info.UserStatus & info.UserStatusMask;
               m_dwStatus = m_dwStatus&(~info.UserStatusMask);
               m_dwStatus = m_dwStatus | dwUpdate; 
            }
        }
    }
}
