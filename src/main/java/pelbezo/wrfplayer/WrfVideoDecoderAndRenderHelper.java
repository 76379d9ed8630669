/*
 * Tracks which users' video should be shown during WRF playback, and whether their keyframes have
 * arrived. onSyncObj feeds in sync objects that store the raw two-video string and video-mode
 * string and set the video-mode flag. getVideoModeUserList then parses whichever string the flag
 * selects into nine slots. On tablets, updateUserVideoTick stamps per-user frame times, and
 * checkUsersVideoTick flags users with no frame for over 3 s as having no video, which drops them
 * from the slots. State changes are signalled to the handler given to
 * setPostUserVideoStatusNotification. Keyframe state is a single user id on phones and a set of
 * ids on tablets.
 */
package pelbezo.wrfplayer;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import pelbezo.common.TfxStr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;

public class WrfVideoDecoderAndRenderHelper {

    public int getWRFMode() {
        return m_dwWRFFileMode;
    }
    public void setWRFMode(int dwWRFFileMode) {
        m_dwWRFFileMode = dwWRFFileMode;
    }

    /**
     * User id 0 clears keyframe state for every user. Forgetting the last single-video user makes
     * the next tick announce it again; the user info map is kept.
     */
    public void clearUsersVideoInfo(){
        setClearVideoKeyframe(0);
        setClearDSVideoKeyframe(0);
        m_dwLastOneVideoUserID = 0;
    }

    /**
     * Per-user entry in m_WrfVideoUserInfoMap. m_bNoticed stops checkUsersVideoTick from flagging
     * the same gap twice, and m_bNoVideo keeps the user out of the slot lists until a frame
     * arrives.
     */
    public class WrfVideoUserInfo
    {
       public WrfVideoUserInfo()
        {
            m_dwUserID = 0;
            m_strUserName = "";
            m_wRole = 0;
            m_dwLastPlayWRFFrameTime = 0;
            m_bNoticed = false;
            m_bNoVideo = false;
        }

        public int  m_dwUserID;
        public String m_strUserName;
        public short  m_wRole;
        public int m_dwLastPlayWRFFrameTime;
        public boolean m_bNoticed;
        public boolean m_bNoVideo;
    }

    /**
     * Creates the entry or updates its name and role; the frame-time fields of an existing entry
     * are left as they are.
     */
    public void setVideoUserInfo(int dwUserID,String strUserName, short nRole) //用户来了，所以给他个初始状态，否则一直是没信息的
    {
        WrfVideoUserInfo userinfo = m_WrfVideoUserInfoMap.get(dwUserID);
        if(userinfo == null)
        {
             userinfo = new WrfVideoUserInfo();
            userinfo.m_dwUserID = dwUserID;
            userinfo.m_strUserName = strUserName;
            userinfo.m_wRole = nRole;
            m_WrfVideoUserInfoMap.put(dwUserID,userinfo);
        }
        else
        {
            userinfo.m_strUserName = strUserName;
            userinfo.m_wRole = nRole;
        }
    }

    public String getUserNickNameByUserID(int dwUserID)
    {
        WrfVideoUserInfo userinfo = m_WrfVideoUserInfoMap.get(dwUserID);
        if(userinfo != null)
        {
            return userinfo.m_strUserName;
        }
        else
        {
            return "";
        }
    }

    /**
     * Only closing has an effect: the user's keyframe state is dropped, so isVideoKeyframeArrived
     * reports false for them until a new keyframe is recorded.
     */
    public void onVideoOpenClose(int dwUserID, boolean bOpenOrClose)
    {
        if(bOpenOrClose == false)
        {
            setClearVideoKeyframe(dwUserID);
        }
    }

    /**
     * A user id of 0 means nobody is sharing the screen.
     */
    public void setDSUserInfo(int dwUserID, String strUserName, short nRole)
    {
        m_dwUserIDForDSVideo = dwUserID;
        m_bSharingDS = (dwUserID != 0);
    }

    /**
     * Closing clears the sharer and any DS keyframe recorded for that user.
     */
    public void onDSOpenClose(int dwUserID, boolean bOpenOrClose)
    {
        if(bOpenOrClose == true)
        {
            m_bSharingDS = true;
            m_dwUserIDForDSVideo = dwUserID;
        }
        else
        {
            m_dwUserIDForDSVideo = 0;
            m_bSharingDS = false;

            setClearDSVideoKeyframe(dwUserID);
        }
    }

    public boolean isSharingDS()
    {
        return m_bSharingDS;
    }

    /**
     * The object id selects the handler; other ids are ignored. dwParam becomes the index, the
     * layout or the tab id depending on the handler.
     */
    public void onSyncObj(String nID, int dwParam, int dwUSERID, String strObjInfo)
    {
        if(nID.equals("Sync2Video"))
        {
            sync2VideoRecv(dwParam,strObjInfo);
        }
        else if(nID.equals("VM_SYNC"))
        {
            syncVMSync(dwParam, strObjInfo);
        }
        else if(nID.equals("D-FBAR"))
        {
            syncDFBar(dwParam);
        }
    }

    /**
     * Tablets only. Any frame clears the no-video flag, but a notification is posted only for a
     * new user or when the flag changes.
     */
    public void updateUserVideoTick(int dwUserID)
    {
        if(!VPUtils.isPadDevice())  return;

        WrfVideoUserInfo userinfo = m_WrfVideoUserInfoMap.get(dwUserID);
        if(userinfo != null)
        {
            userinfo.m_bNoticed = false;
            userinfo.m_dwLastPlayWRFFrameTime = VPUtils.getTickCount();
            boolean bOldNoVideo = userinfo.m_bNoVideo;
            userinfo.m_bNoVideo = false;
            if(bOldNoVideo)
            {
                postUserVideoStatusNotification(0);
            }
        }
        else
        {
            userinfo = new WrfVideoUserInfo();
            userinfo.m_dwUserID = dwUserID;
            userinfo.m_bNoticed = false;
            userinfo.m_dwLastPlayWRFFrameTime = VPUtils.getTickCount();
            userinfo.m_bNoVideo = false;
            m_WrfVideoUserInfoMap.put(dwUserID, userinfo);
            postUserVideoStatusNotification(0);
        }

        // In one-video mode the user now producing frames becomes the only entry of the two-video
        // string and video mode is switched off, notifying once per change of user.
        if( m_dwWRFFileMode == WRFMODE_ONEVIDEO)   //only one Video
        {
            if( m_dwLastOneVideoUserID == dwUserID)     return;

            m_dwLastOneVideoUserID = dwUserID;
            m_strSync2VideoRecv = String.format("%d",dwUserID);
            m_bVideoMode = false;
            postUserVideoStatusNotification(0);
        }
    }

    /**
     * Tablets only. Example: last frame at tick 10000 and a check at 13001 gives 3001 > 3000, so
     * the user is flagged once until updateUserVideoTick clears m_bNoticed.
     */
    public void checkUsersVideoTick()
    {
        if(!VPUtils.isPadDevice())  return;

        Iterator iter = m_WrfVideoUserInfoMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            WrfVideoUserInfo userinfo = (WrfVideoUserInfo)entry.getValue();
            if (userinfo != null){
                int dwTimeMs = VPUtils.getTickCount();
                int dwTimeDiff = dwTimeMs - userinfo.m_dwLastPlayWRFFrameTime;
                final int dwSpan = 3000;
                if(dwTimeDiff > dwSpan && userinfo.m_bNoticed == false)
                {
                    userinfo.m_bNoticed = true;

                    userinfo.m_dwLastPlayWRFFrameTime = VPUtils.getTickCount();
                    userinfo.m_bNoVideo = true;
                    postUserVideoStatusNotification(0);
                }
            }
        }
    }

    /**
     * Compacts the nine slots, dropping empty ones (0) and keeping their order.
     */
    public List<Integer> getVideoUserList()
    {
        List<Integer> userlist = new ArrayList<Integer>(10);

        //video mode
        List<Integer> uservideolist = getVideoModeUserList();
        for(int i=0; i<uservideolist.size(); i++)
        {
            int dwUserID = uservideolist.get(i);
            if(dwUserID == 0) continue;
            userlist.add(dwUserID);
        }

        return userlist;
    }

    /**
     * Always returns nine entries, with 0 for an empty slot. In video mode each "&"-separated part
     * may be "user:slot", for example "12:0&34:2" fills slots 0 and 2. Otherwise the string is
     * split on ":", and each part's position is its slot, so "12:34" fills slots 0 and 1.
     */
    public List<Integer> getVideoModeUserList()
    {
        List<Integer> userlist = new ArrayList<Integer>(10);

        List<String > listStr = new ArrayList<String>(10);
        int nPartCount = 0;
        if(m_bVideoMode)
        {
            nPartCount = TfxStr.tfxSplitParm(m_strSyncVMSync, "&", listStr);
        }
        else
        {
            nPartCount = TfxStr.tfxSplitParm(m_strSync2VideoRecv, ":", listStr);
        }

        int idx = 0;
        String strOne = "";
        for(idx=0; idx<9; idx++)
        {
            userlist.add(0);
        }

        for(idx=0; idx<nPartCount; idx++)
        {
            int nIndex = 0;
            int dwUserID = 0;
            strOne = listStr.get(idx);
            if(!strOne.isEmpty())
            {
                if(strOne.contains(":"))
                {
                    String strIndex = TfxStr.tfxGetParm(strOne, ":", 2);
                    strOne = TfxStr.tfxGetParm(strOne, ":", 1);
                    nIndex = VPUtils.atouid(strIndex);
                }
                else
                    nIndex = idx;
                dwUserID = VPUtils.atouid(strOne);
            }

            if(dwUserID == 0) continue;

            if(!isUserVideoNeedShow(dwUserID)) continue;

            // Slot indexes must lie in 0..8, or List.set throws.
            userlist.set(nIndex,dwUserID);
        }

        return userlist;
    }

    public boolean isVideoMode()
    {
        return m_bVideoMode;
    }

    public int getVideoModeLayout()
    {
        return m_nVideoModeLayout;
    }

    /**
     * The first ":" field is kept as the showing user only when it is nonzero, so an empty string
     * leaves the previous user in place.
     */
    private void sync2VideoRecv(int nIndex, String strSync2Video)
    {
        m_strSync2VideoRecv = strSync2Video;
        VPLog.logI("GetShowVideoUserID WND_SYNC2VIDEO info = %s", strSync2Video);

        String strFirstObjID = TfxStr.tfxGetParm(strSync2Video, ":", 1);
        int dwUserID = 0;
        if(!strFirstObjID.isEmpty())
            dwUserID = VPUtils.atouid(strFirstObjID);
        if(dwUserID != 0)
        {
            m_dwUserID1For2Video = dwUserID;
        }

        //send trigger
        postUserVideoStatusNotification(1);
    }

    /**
     * The same as sync2VideoRecv, but for the video-mode string, with nIndex stored as the layout.
     */
    private void syncVMSync(int nIndex, String strSyncVMSync)
    {
        m_strSyncVMSync = strSyncVMSync;
        m_nVideoModeLayout = nIndex;
        VPLog.logI("GetShowVideoUserID WND_VM_SYNC info = %s", strSyncVMSync);

        String strFirstObjID = TfxStr.tfxGetParm(strSyncVMSync, ":", 1);
        int dwUserID = 0;
        if(!strFirstObjID.isEmpty())
            dwUserID = VPUtils.atouid(strFirstObjID);
        if(dwUserID != 0)
        {
            m_dwUserID1ForVideoMode = dwUserID;
        }

        //send trigger
        postUserVideoStatusNotification(1);
    }

    /**
     * Tab id that turns video mode on; any other D-FBAR value turns it off.
     */
    public static int ID_TAB_VIDEOMODE = 32887;
    private void syncDFBar(int nIndex)
    {
        if(nIndex == ID_TAB_VIDEOMODE)
        {
            m_bVideoMode = true;
        }
        else
        {
            m_bVideoMode = false;
        }

        //send trigger
        postUserVideoStatusNotification(1);
    }

    /**
     * Users with no entry are shown; entries are hidden only once flagged as having no video.
     */
    private boolean isUserVideoNeedShow(int dwUserID)
    {
        WrfVideoUserInfo userinfo = m_WrfVideoUserInfoMap.get(dwUserID);
        if(userinfo == null)
            return true;
        else
            return !userinfo.m_bNoVideo;
    }

    //只要有时间、人点名都触发，不过无视频的人，就不显示了
    Handler m_PostUserVideoStatusNotificationHandler = null;
    public void setPostUserVideoStatusNotification(Handler handle)
    {
        m_PostUserVideoStatusNotificationHandler = handle;
    }
    /**
     * Sends what 0, arg1 WRF_USER_VIDEO_STATUS and arg2 dwType: 1 after a sync change, 0 after a
     * per-user change. Nothing is sent until a handler is set.
     */
    public void postUserVideoStatusNotification(int dwType)
    {
        if(m_PostUserVideoStatusNotificationHandler != null)
        {
            Message msg = m_PostUserVideoStatusNotificationHandler.obtainMessage(0, WRF_USER_VIDEO_STATUS, dwType);
            m_PostUserVideoStatusNotificationHandler.sendMessage(msg);
        }
    }

    //1个video、2个video、视频模式的时候，正在使用的视频用户ID
    public int getShowingVideoUserID()
    {
        // Reads whichever first-user id the current mode maintains; it is 0 until a sync sets a
        // nonzero user.
        int dwShowingUserID = 0;
        if(m_bVideoMode)
        {
            dwShowingUserID = m_dwUserID1ForVideoMode;
        }
        else
        {
            dwShowingUserID = m_dwUserID1For2Video;
        }

        return dwShowingUserID;
    }

    //用来判断是否有屏幕共享视频的关键帧。
    public void setClearDSVideoKeyframe(int dwUserID)
    {
        // An id of 0 clears whatever DS keyframe user is recorded.
        if(dwUserID == 0 || dwUserID == m_dwDSVideoKeyframeUserID)
            m_dwDSVideoKeyframeUserID = 0;
    }
    public void setDSVideoKeyframeArrived(int dwUserID)
    {
        m_dwDSVideoKeyframeUserID = dwUserID;
    }
    public boolean isDSVideoKeyframeArrived(int dwUserID)
    {
        return (dwUserID == m_dwDSVideoKeyframeUserID);
    }
    private boolean m_bSharingDS = false;
    private int m_dwDSVideoKeyframeUserID = 0;
    private int m_dwUserIDForDSVideo = 0;

    //用来判断是否有视频的关键帧。手机和pad的处理不一样
    public void setClearVideoKeyframe(int dwUserID)
    {
        if(!VPUtils.isPadDevice())
        {
            if(dwUserID == 0 || dwUserID == m_bVideoKeyframeUserID)
                m_bVideoKeyframeUserID = 0;
        }
        else
        {
            if(dwUserID == 0)
                m_WrfVideoUserKeyframeArrivedSet.clear();
            else
                m_WrfVideoUserKeyframeArrivedSet.remove(dwUserID);
        }
    }
    /**
     * On phones a keyframe counts only for the user currently being shown; on tablets every user's
     * keyframe is recorded.
     */
    public void setVideoKeyframeArrived(int dwUserID)
    {
        if(!VPUtils.isPadDevice())
        {
            if(dwUserID != getShowingVideoUserID()) return;
                m_bVideoKeyframeUserID = dwUserID;
        }
        else
        {
            m_WrfVideoUserKeyframeArrivedSet.add(dwUserID);
        }
    }
    public boolean isVideoKeyframeArrived(int dwUserID)
    {
        if(!VPUtils.isPadDevice())
            return (dwUserID == m_bVideoKeyframeUserID);
        else
            return m_WrfVideoUserKeyframeArrivedSet.contains(dwUserID);
    }

    public static int WRF_USER_VIDEO_STATUS = 1001;

    private Map<Integer,WrfVideoUserInfo> m_WrfVideoUserInfoMap = new HashMap<Integer, WrfVideoUserInfo>();

    private String m_strSync2VideoRecv = "";
    private String m_strSyncVMSync = "";
    private int m_nVideoModeLayout = 0;
    private boolean m_bVideoMode = false;
    public static int WRFMODE_ZEROVIDEO =1;
    public static int WRFMODE_ONEVIDEO =2;
    public static int WRFMODE_TWOVIDEO =3;
    /**
     * 0 means no mode has been set yet and matches none of the WRFMODE constants.
     */
    private int m_dwWRFFileMode=0;
    private int m_dwUserID1For2Video = 0;
    private int m_dwUserID1ForVideoMode = 0;
    private Set<Integer> m_WrfVideoUserKeyframeArrivedSet = new TreeSet<Integer>();
    /**
     * Phone-only keyframe user; tablets use m_WrfVideoUserKeyframeArrivedSet instead.
     */
    private int m_bVideoKeyframeUserID = 0;
    private int m_dwLastOneVideoUserID = 0;


}
