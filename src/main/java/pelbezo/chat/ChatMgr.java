/*
 * Central singleton for in-meeting chat. It stamps and sends chat PDUs, passes incoming chat PDUs
 * and download results to the registered chat view controllers, and decides from privileges and
 * synced window-status keys whether the local user may chat or send pictures. A sensitive-word
 * list is built from two sources: a meeting file fetched through WebDAVServerMgr and a web file
 * fetched over HTTP. Both are stored XOR-encoded on disk, read back through
 * EncryptFileInputStream, merged by CreateChatFilterSet and applied by doChatFilter, which masks
 * matches with '*'. Shared state covers the view controller references, sets of chat image and
 * voice names whose download failed, a per-chat-index map of picture names and the three filter
 * lists. The usual order is construction on first getInstance, then setVC, then onLoginOK to load
 * filters and request offline messages, then leaveMeeting to reset per-meeting state.
 */
package pelbezo.chat;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import pelbezo.common.HTTPDown;
import pelbezo.common.MD5;
import pelbezo.common.TfxStr;
import pelbezo.common.TouchImageViewActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.gift.GiftMgr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.WebDAVServerMgr;
import pelbezo.imeeting.viewcontroller.ChatEditViewController;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.mtmgr.PDU.NotifyMeetingActionPDU;

/**
 * Implements SyncMgr.IWindowSync so window-status and privilege changes reach it, and
 * SyncMgr.IMsgStation so broadcasts about chat images, voice messages and filter files reach
 * onBroadMessage.
 */
public class ChatMgr implements SyncMgr.IWindowSync, SyncMgr.IMsgStation {

    /**
     * Created eagerly when the class loads, so the constructor's registrations and Handler
     * creation run on whichever thread first touches ChatMgr. That thread needs a Looper, because
     * the no-argument Handler constructor binds to the current thread's Looper.
     */
    private static ChatMgr _instance = new ChatMgr();

    private ChatViewController m_pVC;
    private ChatEditViewController m_pEditVC;

    /**
     * Receives updateImage calls when a chat picture download finishes; null when no such viewer
     * has been set.
     */
    private TouchImageViewActivity m_Act;//放大图片查看聊天图片

    /**
     * Cached results of the changeable-privilege checks for the local user. They are refreshed in
     * setVC and on each call to canSendChatPub or canSendChatPriv, and reset to false by myInit.
     */
    public boolean m_isPvToPub;
    public boolean m_isPvToPriv;

    /**
     * Names of chat images and voice messages whose download reported failure. They are filled by
     * onRecvChatImg and onRecvChatVmg and queried or cleared through the checkExists and
     * delDownloadFailed methods.
     */
    private Set<String> m_DownloadFailedImgs = new HashSet<String>();
    private Set<String> m_DownloadFailedVmgs = new HashSet<String>();

    /**
     * Single-byte XOR key for filter files on disk. XOR with the same byte twice restores the
     * original byte, so encryptSensitiveWords and EncryptFileInputStream undo each other.
     */
    public static final byte s_encryptKey = (byte)0xa5;

    /**
     * All field initializers run before this body, including those declared further down such as
     * m_FiltersDownloader = null and m_ChatPicNameMap. So the null check below creates the
     * downloader here, once per instance.
     */
    private ChatMgr() {
        m_pVC = null;
        m_pEditVC = null;
        m_Act = null;
        m_isPvToPub = false;
        m_isPvToPriv = false;
        m_DownloadFailedImgs = new HashSet<String>();
        // Both receivers are created only here and not in myInit, so they live for the whole
        // process and survive leaveMeeting.
        registerPDUReceiver();
        registerChatVmgReceiver();
        SyncMgr.getInstance().registerWindowSync(this);
        SyncMgr.getInstance().registerMsgStation(this);

        if (m_FiltersDownloader == null)
        {
            m_FiltersDownloader = new HTTPDown();
            m_FiltersDownloader.init("ChatMgr.FiltersDownloader");
        }

    }

    /**
     * Resets per-meeting state: the privilege caches, the failed-download sets, all three filter
     * lists, the web retry counter and the picture-name map, then clears the chat view. The
     * downloader and the registered handlers are kept.
     */
    public void myInit() {
        m_isPvToPub = false;
        m_isPvToPriv = false;
        m_DownloadFailedImgs = new HashSet<String>();
        m_DownloadFailedVmgs = new HashSet<String>();
        m_ArrayChatFilterMeeting = new ArrayList<String>();
        m_ArrayChatFilterWeb = new ArrayList<String>();
        m_ArrayChatFilterTotal = new ArrayList<String>();
        // Resetting the counter gives the next login a fresh budget of five web filter download
        // attempts.
        m_FiltersTryTimes = 0;
        m_strLocalWebFilePathName = "";
        m_ChatPicNameMap.clear();

        clearAll();
    }

    public void startInital() {
        VPLog.log("startInital");
    }

    /**
     * Loads both filter sources and asks the server for chat history. getOffLineChatMessage sends
     * only when a view controller is already set, because it needs the view's last chat index.
     */
    public void onLoginOK()
    {
        VPLog.log("onLoginOK");

        downloadChatFilter();
        getOffLineChatMessage();
    }

    /**
     * Leaving resets the same per-meeting state as myInit, including clearing the chat view.
     */
    public void leaveMeeting() {
        myInit();
    }


    /**
     * The same PDU id is used to register with the room sink and to filter in handleMessage. The
     * payload arrives in msg.obj as a ByteBuffer and is handed to the view controller, or dropped
     * when none is set.
     */
    private void registerPDUReceiver() {
        m_ReceivePDUHandler = new Handler() {
            public void handleMessage(Message msg) {
                ByteBuffer byData = (ByteBuffer) msg.obj;
                if (msg.what == -32198) {
                    onDealChatMessage(byData);
                }
            }
        };

        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32198, m_ReceivePDUHandler);
    }

    /**
     * Only what == 1 is acted on; it forwards the end of a chat voice message's playback to the
     * view controller. The handler is exposed as a public field for other code to post to.
     */
    private void registerChatVmgReceiver() {
        m_ReceiveChatVmgHandler = new Handler() {
            public void handleMessage(Message msg)
            {
                if (msg.what == 1)
                {
                    onRecvEndPlayChatVmg();
                }
            }
        };
    }

    public static ChatMgr getInstance() {
        return _instance;
    }

    /**
     * Besides storing the controller, refreshes both cached privilege flags for the local user so
     * the view sees current values.
     */
    public void setVC(ChatViewController pVC) {
        m_pVC = pVC;
        m_isPvToPub = PrivilegeMgr.getInstance().hasTheChangeablePriv(MeetingMgr.myUserID(), PrivilegeMgr.PRIV_CHAT_TO_PUB);
        m_isPvToPriv = PrivilegeMgr.getInstance().hasTheChangeablePriv(MeetingMgr.myUserID(), PrivilegeMgr.PRIV_CHAT_TO_PRIVATE);
    }

    public void setEditVC(ChatEditViewController pEditVC) {
        m_pEditVC = pEditVC;
    }

    public ChatViewController getVC() {
        return m_pVC;
    }

    public ChatEditViewController getEditVC() {
        return m_pEditVC;
    }


    public void setAct(TouchImageViewActivity act) {
        m_Act = act;
    }

    /**
     * True when the room's join result carries non-empty extra info under key 2. sendChatInfo uses
     * this to decide whether a non-public message is echoed into the local list.
     */
    public boolean isNewPrivateChat()
    {
    	return !MeetingMgr.getInstance().m_Room.getJoinResultExtraInfo((byte) 2).isEmpty();
    }

    /**
     * Records only entries whose CONIMAGE property is exactly "1". The content is taken as a name
     * wrapped in one character on each side, so "{pic1}" stores "pic1", and content needs at least
     * two characters or substring throws. Names are kept per chat index without duplicates.
     * bPublic is set only when the index's entry is first created, so later calls with a different
     * bPubChat leave it unchanged.
     */
    public void addChatPicName(ChatInfo ci, boolean bPubChat, int nChatIndex)
    {
        String strConImg = ci.PropMap.get(ChatPDU.CONIMAGE);
        if (strConImg!=null && strConImg.compareTo("1")==0)
        {
            String strFilterContent = ci.m_content;
            if (m_ChatPicNameMap.containsKey(nChatIndex))
            {
                ChatPicNameInfo chatInfo = m_ChatPicNameMap.get(nChatIndex);
                String strName = ci.m_content;
                String strOnlyName = strName.substring(1, strName.length() - 1);

                if (!chatInfo.strNameList.contains(strOnlyName))
                {
                    chatInfo.strNameList.add(strOnlyName);
                    m_ChatPicNameMap.put(nChatIndex, chatInfo);
                }
            }
            else
            {
                ChatPicNameInfo chatInfo = new ChatPicNameInfo();
                String strOnlyName = strFilterContent.substring(1, strFilterContent.length() - 1);
                chatInfo.strNameList.add(strOnlyName);
                chatInfo.bPublic = bPubChat;
                m_ChatPicNameMap.put(nChatIndex, chatInfo);
            }
        }
    }

    /**
     * Index 0 means clear everything: the map is emptied, so the lookup below then finds nothing.
     * Any other index removes just that entry, and an unknown index is ignored.
     */
    public void deleteChatPicName(int nChatIndex)
    {
        if (0 == nChatIndex)
        {
            m_ChatPicNameMap.clear();
        }

        if (m_ChatPicNameMap.containsKey(nChatIndex))
        {
            m_ChatPicNameMap.remove(nChatIndex);
        }
    }

    /**
     * Fills the routing and sender properties of a caller-built PDU, sends it through the room and
     * updates the view. Public messages get DESTUSERNAME "所有人", others "老师"; both use destination
     * ids "0". Requires a view controller to be set, since m_pVC is used at the end.
     */
    public void sendChatInfo(ChatPDU Chat, boolean bToPublic) {
        ChatInfo ci = new ChatInfo();

        if (bToPublic) {
            Chat.PropMap.put(ChatPDU.DESTUSERNAME, "所有人");
            Chat.PropMap.put(ChatPDU.DESTID, "0");
            Chat.PropMap.put(ChatPDU.DESTWEBID, "0");
        }
        else {
            Chat.PropMap.put(ChatPDU.DESTUSERNAME, "老师");
            Chat.PropMap.put(ChatPDU.DESTID, "0");
            Chat.PropMap.put(ChatPDU.DESTWEBID, "0");
        }

        // Time comes from server time, not the device clock, formatted HH:mm:ss with a trailing
        // space, e.g. "14:05:09 ".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String ntpTime = sdf.format(MeetingMgr.getInstance().getServerTime());
        Chat.PropMap.put(ChatPDU.TIME, ntpTime + " ");

        // 填写更详细的信息
        UserMgr.UserInfoData user = UserMgr.getInstance().getUserDataByID(MeetingMgr.myUserID());
        // When the local user is not found, the sender is labelled "ANDROID" with ids 0 and no
        // role properties are set.
        if(user != null) {
            Chat.PropMap.put(ChatPDU.NICKNAME, user.m_NickName);
            Chat.PropMap.put(ChatPDU.SENDERID, String.valueOf(user.m_UserID));
            Chat.PropMap.put(ChatPDU.SENDERWEBID, String.valueOf(user.m_ullWebUserID));
            // SENDERTYPE "1" is added for users passing isManagerOrAnsTeacher. Role names are
            // tested in order presenter, host, then role value 128, so only the first matching
            // name is written.
            if(UserMgr.getInstance().isManagerOrAnsTeacher()){
                Chat.PropMap.put(ChatPDU.SENDERTYPE, "1");
            }
            if (UserMgr.getInstance().isPresenter()) {
                Chat.PropMap.put(ChatPDU.SENDERROLENAME, "主讲");
            } else if (UserMgr.getInstance().isHost()) {
                Chat.PropMap.put(ChatPDU.SENDERROLENAME, "助教");
            } else if (MeetingMgr.myRole() == 128) {
                Chat.PropMap.put(ChatPDU.SENDERROLENAME, "答疑");
            }
        }
        else
        {
            Chat.PropMap.put(ChatPDU.NICKNAME, "ANDROID");
            Chat.PropMap.put(ChatPDU.SENDERID, String.valueOf(0));
            Chat.PropMap.put(ChatPDU.SENDERWEBID, String.valueOf(0));

        }

        Chat.PropMap.put(ChatPDU.ENDTAG, "\n");

        // Public sends mark the PDU public with the local user as both source and target.
        if (bToPublic) {
            Chat.bMessageType = ChatPDU.MSG_TYPE_PUBLIC;
            Chat.ReqSourceUserID = MeetingMgr.myUserID();
            Chat.ReqTargetUserID = MeetingMgr.myUserID();

            MeetingMgr.getInstance().m_Room.sendPDU2(Chat);
        }
        else {
            // The target is left as the caller set it. The type becomes MSG_TYPE_TO_ASK_TEACHER
            // only for users failing isManagerOrAnsTeacher; for the others the caller's type is
            // kept.
            Chat.ReqSourceUserID = MeetingMgr.myUserID();
            if(!UserMgr.getInstance().isManagerOrAnsTeacher(MeetingMgr.myUserID())) {
                Chat.bMessageType = ChatPDU.MSG_TYPE_TO_ASK_TEACHER;
            }
            MeetingMgr.getInstance().m_Room.sendPDU2(Chat);
        }

        //私聊消息且没有新会话框时，直接在界面上显示此条聊天记录
        boolean bOnUI = !bToPublic && !isNewPrivateChat();

        if(bOnUI == true) {
            m_pVC.onReceive(Chat);
        }

        // Auto-scroll is requested on every send, and the action tag "vpcht" is recorded with
        // value 0 for each message.
        m_pVC.setNeedAutoScrollToEnd(true);
        MeetingMgr.getInstance().addVPActionData("vpcht", 0);
    }

    private void onDealChatMessage(ByteBuffer byData) {
        if (m_pVC != null) {
            m_pVC.onDealChatMessage(byData);
        }
    }

    public void notifyChatListDataSetChanged() {
        if (m_pVC != null) {
            m_pVC.notifyChatListDataSetChanged();
        }
    }

    /**
     * True if either direction is allowed; the per-role rules live in canSendChatPriv and
     * canSendChatPub.
     */
    public boolean canSendChat() {

        return canSendChatPriv() || canSendChatPub();
    }

    /**
     * A direction is denied when its own deny key or the all-chat deny key is set; e.g. with DCHAT
     * set to 1, both directions are denied whatever DPCHAT and DRCHAT hold.
     */
    public boolean isDenyChat(boolean bChatToPub)
    {
        if (bChatToPub)
        {
            return (isDenyPubChat() || isDenyAllChat());
        }
        else
        {
            return (isDenyPrivChat() || isDenyAllChat());
        }
    }

    /**
     * Rules in order: ROLE_SPY users never, users passing isManagerOrAnsTeacher never, and
     * everyone else needs PRIV_CHAT_TO_PRIVATE with neither DRCHAT nor DCHAT set. The privilege
     * cache is refreshed as a side effect.
     */
    public boolean canSendChatPriv() {
        if (UserMgr.getInstance().userHaveRole(PrivilegeMgr.ROLE_SPY)) {//旁观者
            return false;
        }
        if (UserMgr.getInstance().isManagerOrAnsTeacher())
        {
            return false;
        }

        m_isPvToPriv = PrivilegeMgr.getInstance().hasTheChangeablePriv(MeetingMgr.myUserID(), PrivilegeMgr.PRIV_CHAT_TO_PRIVATE);
        if (m_isPvToPriv) {
            return !isDenyPrivChat() && !isDenyAllChat();
        }

        return false;
    }

    /**
     * Same order as canSendChatPriv, except users passing isManagerOrAnsTeacher are always allowed
     * public chat and deny keys are not checked for them.
     */
    public boolean canSendChatPub() {
        if (UserMgr.getInstance().userHaveRole(PrivilegeMgr.ROLE_SPY)) {//旁观者
            return false;
        }

        if (UserMgr.getInstance().isManagerOrAnsTeacher()) {
            return true;
        }

        m_isPvToPub = PrivilegeMgr.getInstance().hasTheChangeablePriv(MeetingMgr.myUserID(), PrivilegeMgr.PRIV_CHAT_TO_PUB);
        if (m_isPvToPub) {
            return !isDenyPubChat() && !isDenyAllChat();
        }

        return false;
    }

    /**
     * Managers always pass, and everyone else must be able to chat at all. One-to-one mode then
     * allows pictures outright. Otherwise the synced CHAT_CAP status decides: a positive stored
     * value returns the lookup's success flag, and anything else returns false.
     */
    public boolean canSendPic()
    {
        if(UserMgr.getInstance().isManager())
        {
            return true;
        }
        if(!canSendChat())
        {
            return false;
        }

        if(GlobalSetting.getInstance().isOneToOneMode())
        {
            return true;
        }

        boolean [] b = new boolean[1];
        int nTime = SyncMgr.getInstance().getWindowStatus("CHAT_CAP", b);
        if(nTime > 0)
        {
            return b[0];
        }

        return false;
    }

    /**
     * Builds a multi-segment coloured gift message and sends it publicly through sendChatInfo.
     * Only attendees may send, and nothing is sent if the gift GUID has no GiftData.
     */
    public void sendGift(GiftMgr.SendData cSendData)
    {
        //游客禁止赠送礼物
        if(!UserMgr.getInstance().isAttendee())
            return;

        GiftMgr.GiftData cGiftData = GiftMgr.getInstance().getGiftData(cSendData.GiftGUID);
        if(cGiftData == null)
        {
            return;
        }

        // The sender name is right-trimmed. The char array copies that follow leave each segment's
        // text equal to its source string.
        String strSFromUserName = String.format("%s", cSendData.FromUserName);
        strSFromUserName = TfxStr.trimRight(strSFromUserName);
        char[] chSFromUerName = new char[strSFromUserName.length() + 1];
        strSFromUserName.getChars(0, strSFromUserName.length(), chSFromUerName, 0);

        ChatPDU Chat = new ChatPDU();
        // The sender, gift name, count and combo segments share this orange colour, and the " 送给老师
        // " segment is grey; all segments use size 13.
        int nChatColor = Color.rgb(0xFF, 0x6A, 0x00);
        String strColor = String.valueOf(VPUtils.convertColor(nChatColor));
        ChatInfo GiftFrom = new ChatInfo();
        GiftFrom.m_content = String.valueOf(chSFromUerName, 0, strSFromUserName.length());
        GiftFrom.PropMap.put(ChatPDU.CONCOLOR, strColor);
        GiftFrom.PropMap.put(ChatPDU.CONSIZE, "13");
        GiftFrom.PropMap.put(ChatPDU.CONFORMAT, "宋体");
        Chat.ChatList.add(GiftFrom);

        String strSTo = " 送给老师 ";
        char[] chSTo = new char[strSTo.length() + 1];
        strSTo.getChars(0, strSTo.length(), chSTo, 0);
        ChatInfo GiftTo = new ChatInfo();
        GiftTo.m_content = String.valueOf(chSTo, 0, strSTo.length());
        int nChatColorTo = Color.rgb(0x44, 0x44, 0x44);
        String strColorTo = String.valueOf(VPUtils.convertColor(nChatColorTo));
        GiftTo.PropMap.put(ChatPDU.CONCOLOR, strColorTo);
        GiftTo.PropMap.put(ChatPDU.CONSIZE, "13");
        GiftTo.PropMap.put(ChatPDU.CONFORMAT, "宋体");
        Chat.ChatList.add(GiftTo);

        // The gift-name segment is added only when the gift's GUID is non-empty. Besides the
        // displayed name, it carries CONGIFT "1" and the GUID.
        String strSName = cGiftData.m_strGiftGUID;
        if(!strSName.isEmpty())
        {
            ChatInfo GiftName = new ChatInfo();
            String strGiftName = cGiftData.m_strGiftName;
            char[] chSName = new char[strGiftName.length() + 1];
            strGiftName.getChars(0, strGiftName.length(), chSName, 0);
            GiftName.m_content = String.valueOf(chSName, 0, strGiftName.length());
            GiftName.PropMap.put(ChatPDU.CONGIFT, "1");
            GiftName.PropMap.put(ChatPDU.CONGIFT_GUID, strSName);
            GiftName.PropMap.put(ChatPDU.CONCOLOR, strColor);
            GiftName.PropMap.put(ChatPDU.CONSIZE, "13");
            GiftName.PropMap.put(ChatPDU.CONFORMAT, "宋体");
            Chat.ChatList.add(GiftName);
        }

        // Count suffix by case: GiftNum 3 with ComboNum 2 gives " x3,", GiftNum 3 with ComboNum 1
        // gives " x3", GiftNum 1 with ComboNum 2 gives " ,", and GiftNum 1 with ComboNum 1 adds no
        // count segment.
        String strSCount = "";
        if (cSendData.GiftNum > 1 && cSendData.ComboNum > 1)
        {
            strSCount = String.format(" x%d,", cSendData.GiftNum);
        }
        else if (cSendData.GiftNum > 1 && cSendData.ComboNum <= 1)
        {
            strSCount = String.format(" x%d", cSendData.GiftNum);
        }
        else if (cSendData.GiftNum <= 1 && cSendData.ComboNum > 1)
        {
            strSCount = " ,";
        }

        if (!strSCount.isEmpty())
        {
            ChatInfo GiftCount = new ChatInfo();
            char[] chSCount = new char[strSCount.length() + 1];
            strSCount.getChars(0, strSCount.length(), chSCount, 0);
            GiftCount.m_content = String.valueOf(chSCount, 0, strSCount.length());
            GiftCount.PropMap.put(ChatPDU.CONCOLOR, strColor);
            GiftCount.PropMap.put(ChatPDU.CONSIZE, "13");
            GiftCount.PropMap.put(ChatPDU.CONFORMAT, "宋体");
            Chat.ChatList.add(GiftCount);
        }

        // A bold combo segment follows only for ComboNum above 1, e.g. ComboNum 4 gives " 连击4次".
        if (cSendData.ComboNum > 1)
        {
            String strSCombo = String.format(" 连击%d次", cSendData.ComboNum);
            ChatInfo GiftCombo = new ChatInfo();
            char[] chSCombo = new char[strSCombo.length() + 1];
            strSCombo.getChars(0, strSCombo.length(), chSCombo, 0);
            GiftCombo.m_content = String.valueOf(chSCombo, 0, strSCombo.length());
            GiftCombo.PropMap.put(ChatPDU.CONCOLOR, strColor);
            GiftCombo.PropMap.put(ChatPDU.CONBOLD, "1");
            GiftCombo.PropMap.put(ChatPDU.CONSIZE, "13");
            GiftCombo.PropMap.put(ChatPDU.CONFORMAT, "宋体");
            Chat.ChatList.add(GiftCombo);
        }

        //增加礼物的消息属性
        Chat.PropMap.put(ChatPDU.CHATCANDELETE, ChatPDU.CHATCANDELETE_V);
        Chat.PropMap.put(ChatPDU.GIFTMSG, ChatPDU.GIFTMSG_V);

        // Gifts always take sendChatInfo's public branch, so they are addressed to everyone with
        // the local user as source and target.
        sendChatInfo(Chat, true);
    }

    /**
     * Deny keys are per web user id; e.g. web id 1234 yields DPCHAT_1234, DRCHAT_1234 and
     * DCHAT_1234. A change to any of them refreshes input state exactly as a privilege change
     * would. The AAQ key refreshes only the chat view's input, with flag false.
     */
    @Override
    public void onSetWindowStatus(String strWndName, int nTime)
    {
        String strKey1 = String.format("DPCHAT_%d", MeetingMgr.myWebUserID());
        String strKey2 = String.format("DRCHAT_%d", MeetingMgr.myWebUserID());
        String strKey3 = String.format("DCHAT_%d", MeetingMgr.myWebUserID());
        if (strWndName.compareTo(strKey1) == 0 || strWndName.compareTo(strKey2) == 0 || strWndName.compareTo(strKey3) == 0)
        {
            onUserPrivilegeChange(MeetingMgr.myUserID());
        }
        if (strWndName.compareTo("AAQ") == 0)
        {
            if (m_pVC != null) {
                m_pVC.checkEnableInput(false);
            }
        }
    }

    /**
     * Only changes for the local user matter. The chat view is re-checked with both flag values,
     * and the edit view is re-checked too.
     */
    @Override
    public void onUserPrivilegeChange(int userID) {
        if (userID == MeetingMgr.myUserID()) {
            if (m_pVC != null) {
                m_pVC.checkEnableInput(true);
                m_pVC.checkEnableInput(false);
            }
            if (m_pEditVC != null) {
                m_pEditVC.checkEnableInput();
            }
        }
    }

    /**
     * The chairman, playing-user, sync-user and meeting-mode events from IWindowSync are ignored
     * here.
     */
    @Override
    public void onChairManChange(boolean bIsChairManChange)
    {

    }

    @Override
    public void onWRFPlayingUserIDChange(int nCurUserId, int nLastUserId)
    {

    }

    @Override
    public void onSyncUserIDChange(int nCurUserId, int nLastUserId)
    {

    }

    @Override
    public void onSetMeetingMode(byte nMode)
    {

    }

    /**
     * True only when the DPCHAT key for the local web user exists and equals 1; a missing key or
     * any other value means not denied.
     */
    public boolean isDenyPubChat() {
        boolean[] pbSucceed = new boolean[1];
        int nChatKey = SyncMgr.getInstance().getWindowStatus(String.format("DPCHAT_%d", MeetingMgr.myWebUserID()), pbSucceed);
        if (pbSucceed[0] == true) {
            return (nChatKey == 1);
        }
        return false;
    }

    /**
     * Same rule as isDenyPubChat, using the DRCHAT key.
     */
    public boolean isDenyPrivChat() {
        boolean[] pbSucceed = new boolean[1];
        int nChatKey = SyncMgr.getInstance().getWindowStatus(String.format("DRCHAT_%d", MeetingMgr.myWebUserID()), pbSucceed);
        if (pbSucceed[0] == true) {
            return (nChatKey == 1);
        }
        return false;
    }

    /**
     * Same rule using the DCHAT key, which isDenyChat combines with either direction.
     */
    public boolean isDenyAllChat() {
        boolean[] pbSucceed = new boolean[1];
        int nChatKey = SyncMgr.getInstance().getWindowStatus(String.format("DCHAT_%d", MeetingMgr.myWebUserID()), pbSucceed);
        if (pbSucceed[0] == true) {
            return (nChatKey == 1);
        }
        return false;
    }

    /**
     * Requests chat history by sending a public-type PDU whose only property is CHATINDEX, the
     * last index the view holds, addressed from and to the local user. Nothing is sent without a
     * view controller.
     */
    public void getOffLineChatMessage( ) {
        if (m_pVC!=null) {
            ChatPDU Chat = new ChatPDU();
            int nLastMsgIndex = m_pVC.getChatIndex();
            Chat.PropMap.put(ChatPDU.CHATINDEX, String.valueOf(nLastMsgIndex));
            Chat.ReqSourceUserID = MeetingMgr.myUserID();
            Chat.ReqTargetUserID = MeetingMgr.myUserID();
            Chat.bMessageType = ChatPDU.MSG_TYPE_PUBLIC;
            MeetingMgr.getInstance().m_Room.sendPDU2(Chat);
        }
    }

    /**
     * For the three download broadcasts, tag carries the file name, nParam the size, and
     * nBroChatParam is 1 for success; any other value counts as failure. Filter broadcasts always
     * feed the meeting list, not the web list.
     */
    @Override
    public void onBroadMessage(int nBroadID, final int nParam, final long nBroChatParam, Object tag) {

        if (nBroadID == SyncMgr.BWM_USER_ROLE_CHANGE) {
            MeetingMgr.myUserID();
        }
        else if (nBroadID == SyncMgr.BWM_GET_CHAT_IMG) {
            String strPath = (String)tag;
            boolean bSucc = (nBroChatParam == 1);
            onRecvChatImg(strPath, nParam, bSucc);
        }
        else if (nBroadID == SyncMgr.BWM_GET_CHAT_VMG) {
            String strPath = (String)tag;
            boolean bSucc = (nBroChatParam == 1);
            onRecvChatVmg(strPath, nParam, bSucc);
        }
        else if (nBroadID == SyncMgr.BWM_GET_CHAT_FILTER) {
            String strPath = (String)tag;
            boolean bSucc = (nBroChatParam == 1);
            onRecvChatFilter(strPath, bSucc, true);
        }
    }

    /**
     * Each directory is resolved under VPUtils.getVPLocalDir on every call; chat pictures live in
     * a subfolder of the image directory.
     */
    public static String getImgDir() {
        String strImgDir = VPUtils.getVPLocalDir("Image/");
        return strImgDir;
    }

    public static String getVmgDir() {
        String strVmgDir = VPUtils.getVPLocalDir("VoiceMsg/");
        return strVmgDir;
    }

    /**
     * Holds both filter files: the meeting cache and the MD5-named web caches. It is also the
     * folder clearTXTFile sweeps.
     */
    public static String getChatFilterDir(){

        String strFilterDir= VPUtils.getVPLocalDir("ChatFilter/");
        return strFilterDir;

    }


    public static String getChatImgDir () {
        String strImgDir = VPUtils.getVPLocalDir("Image/ChatPicture/");//存放会议聊天图片
        return strImgDir;
    }

    /**
     * On success, a scroll to the bottom is posted 200 ms later on a Handler bound to the calling
     * thread's Looper. On failure, the name is remembered so the list can show it until
     * delDownloadFailedImgs removes it. Either way the list and any set zoom viewer are refreshed.
     */
    public void onRecvChatImg(final String strImgName, final int nImgSize, boolean bReal) {
        if (bReal) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run(){
                    if (m_pVC != null) {
                        m_pVC.scrollBottomAtLastVisiblePosition();
                    }
                }},
                200);
        }
        else {
            m_DownloadFailedImgs.add(strImgName);
        }

        if (m_pVC != null) {
            m_pVC.notifyChatListDataSetChanged();
        }

        if (m_Act != null){
            m_Act.updateImage(strImgName);
        }
    }

    /**
     * Like onRecvChatImg but without the delayed scroll or the viewer update; failures are
     * remembered in the voice-message set.
     */
    public void onRecvChatVmg(final String strVmgName, final int nVmgSize, boolean bReal) {
        if (!bReal) {
            m_DownloadFailedVmgs.add(strVmgName);
        }

        if (m_pVC != null) {
            m_pVC.notifyChatListDataSetChanged();
        }
    }
    /**
     * Codes returned by getChatFilterEncodingType. onRecvChatFilter reads ANSI as GBK and gives up
     * on unknown.
     */
    private static int VPChatFilerEncodingUnkown = 1;
    private static int VPChatFilerEncodingANSI = 2;
    private static int VPChatFilerEncodingUnicode = 3;  // UTF-16
    private static int VPChatFilerEncodingUnicodeBigEndian = 4; // UTF-16BE
    private static int VPChatFilerEncodingUTF8 = 5;

    /**
     * Replaces one source's word list from a local filter file and rebuilds the combined list;
     * bMeeting picks the meeting list, otherwise the web list. A failed download returns before
     * anything is touched. An unknown encoding empties this source's list and returns before the
     * combined list is rebuilt.
     */
    public void onRecvChatFilter(String fileName,boolean bReal, boolean bMeeting) {
        if(bReal == false){
            return ;
        }

        ArrayList< String> ArrayChatFilter = null;
        if (bMeeting)  //会议的
        {
            ArrayChatFilter = m_ArrayChatFilterMeeting;
        }
        else  // 网页中的
        {
            ArrayChatFilter = m_ArrayChatFilterWeb;
        }
        ArrayChatFilter.clear();
        String strLocalFilePathName = getChatFilterDir() + fileName;
        int nEncodingType = getChatFilterEncodingType(strLocalFilePathName);
        if (VPChatFilerEncodingUnkown == nEncodingType)
        {
            VPLog.logW("ChatMgr::onRecvChatFilter VPChatFilerEncodingUnkown");
            return ;
        }

        VPLog.logI("ChatMgr::onRecvChatFilter encoding=%d", nEncodingType);

        // GBK is the fallback for ANSI files. The UTF-16 decoder reads the byte-order mark to
        // choose byte order and consumes it, while the UTF-8 and UTF-16BE decoders keep it as a
        // character.
        String strCharSet = "GBK";
        if (VPChatFilerEncodingUTF8 == nEncodingType)
        {
            strCharSet = "UTF-8";
        }
        else if (VPChatFilerEncodingUnicode == nEncodingType)
        {
            strCharSet = "UTF-16";
        }
        else if (VPChatFilerEncodingUnicodeBigEndian == nEncodingType)
        {
            strCharSet = "UTF-16BE";
        }

        try {
            File fl = new File(strLocalFilePathName);
            BufferedReader br;

            // Both filter files are stored XOR-encoded, so reading goes through the decoding
            // stream, as the encoding detection above does.
            EncryptFileInputStream inputStream = new EncryptFileInputStream(fl);
            InputStreamReader reader = null;

            // An empty file skips reading, so this source's list stays empty while the combined
            // set is still rebuilt below.
            if (inputStream.available() > 0) {
                reader = new InputStreamReader(inputStream, strCharSet);
                br = new BufferedReader(reader);
                String line;
                int nIdx = 0;
                while((line = br.readLine()) != null) {

                    line = line.trim();
                    if (line != null && line.length() > 0) {
                        // trim does not strip U+FEFF and some decoders keep it, so it is removed
                        // by hand from the first raw line only; e.g. U+FEFF followed by "abc"
                        // becomes "abc". nIdx counts every raw line, blank ones included.
                        if (0 == nIdx && line.charAt(0) == '\uFEFF') { // BOM
                            if (line.length() > 1) {
                                line = line.substring(1);
                            } else {
                                line = "";
                            }
                        }
                        if (line.length() > 0) {
                            ArrayChatFilter.add(line);
                        }
                    }
                    nIdx ++;
                }

                reader.close();
                br.close();
            }

            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        CreateChatFilterSet();
    }

    /**
     * Reads the first two decoded bytes as a big-endian 16-bit value and matches byte-order marks:
     * FF FE gives UTF-16, FE FF gives UTF-16BE, EF BB gives UTF-8, anything else ANSI. A null or
     * empty path, a file shorter than two bytes or an open failure gives unknown. E.g. decoded
     * bytes EF BB BF 61 give 0xEFBB and so UTF-8.
     */
    public int getChatFilterEncodingType(String strLocalFileName)
    {
        if (strLocalFileName == null || strLocalFileName.length() < 1)
        {
            return VPChatFilerEncodingUnkown;
        }

        int encoding = VPChatFilerEncodingUnkown; // unknown
        try {
            File fl = new File(strLocalFileName);
            EncryptFileInputStream fin = new EncryptFileInputStream(fl);
            DataInputStream is = new DataInputStream(fin);
            int nLength = fin.available();
            if (nLength < 2) {
                encoding = VPChatFilerEncodingUnkown; // unknown
                VPLog.logW("ChatMgr::getChatFilterEncodingType length=%d", nLength);
            } else {
                byte[] chars = new byte[2];
                is.read(chars);
                int first = ((chars[0] & 0xFF) << 8) | (chars[1] & 0xFF);

                switch (first) {
                    case 0x0000FFFE:
                        encoding = VPChatFilerEncodingUnicode;  // UTF-16
                        break;

                    case 0x0000FEFF:
                        encoding = VPChatFilerEncodingUnicodeBigEndian; // UTF-16BE
                        break;

                    case 0x0000EFBB:
                        encoding = VPChatFilerEncodingUTF8;
                        break;

                    default:
                        encoding = VPChatFilerEncodingANSI;
                        break;
                }
            }

            is.close();
            fin.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return encoding;
    }

    /**
     * Picture names recorded for one chat index, plus whether that chat was public when first
     * recorded. It is an inner class, so each instance is tied to the enclosing ChatMgr.
     */
    public class ChatPicNameInfo {
        public ChatPicNameInfo() {
            strNameList =  new ArrayList<String>();
            bPublic = false;
        }
        public List<String> strNameList;
        public boolean bPublic;
    }

    /**
     * TreeMap keeps entries ordered by chat index; cleared by myInit and by deleteChatPicName(0).
     */
    public Map<Integer, ChatPicNameInfo> m_ChatPicNameMap = new TreeMap<Integer, ChatPicNameInfo>();


    /**
     * Merges both sources through a TreeSet, which drops exact duplicates and sorts. It then fills
     * the total list in reverse sorted order, trimmed and lower-cased, skipping blank entries.
     * Reverse order puts a longer word before any word that is its prefix, e.g. "abc" before "ab".
     * Blank entries must stay out, since an empty match would never advance doChatFilterStr's
     * search.
     */
    public void CreateChatFilterSet() {

        SortedSet<String> s = new TreeSet<String>();
        s.clear();

        m_ArrayChatFilterTotal.clear();

        for (int i=0; i<m_ArrayChatFilterMeeting.size(); i++) {
            String StrTmp = m_ArrayChatFilterMeeting.get(i);
            s.add(StrTmp);
        }

        for (int i=0; i<m_ArrayChatFilterWeb.size(); i++) {
            String StrTmp = m_ArrayChatFilterWeb.get(i);
            s.add(StrTmp);
        }

        String[] strZIKU = s.toArray(new String[s.size()]);
        for (int i = strZIKU.length-1; i>=0; i--) {
            String strTmp = strZIKU[i].trim();
            if (!strTmp.isEmpty()) {
                m_ArrayChatFilterTotal.add(strTmp.toLowerCase() );   // ADD
            }
        }
    }


    /**
     * Meeting words, web words, and their merged lower-case form that doChatFilterStr matches
     * against.
     */
    private ArrayList<String> m_ArrayChatFilterMeeting = new ArrayList<String>();
    private ArrayList<String> m_ArrayChatFilterWeb = new ArrayList<String>();
    private ArrayList< String> m_ArrayChatFilterTotal = new ArrayList<String>();
    public Handler m_ReceiveChatVmgHandler;
    public Handler m_ReceivePDUHandler;


    //用于接收聊天中vmg文件播放结束的消息
    public void onRecvEndPlayChatVmg()
    {
        if(m_pVC != null)
        {
            m_pVC.onRecvEndPlayChatVmg();
        }
    }


    /**
     * Holds the views of one chat list row so the row can be rebound without looking them up
     * again.
     */
    public static class ChatViewHolder {
        public LinearLayout blankLayout0;
        public LinearLayout blankLayoutTop;
        public LinearLayout systemNotify;
        public LinearLayout chatTime;
        public LinearLayout mainAreaLayout;
        public LinearLayout blankLayoutBottom;
        public TextView systemNotifyText;
        public TextView chatTimeText;
    }





    /**
     * One chat list entry: the PDU plus its display state. m_ssContent starts null and both image
     * flags start false.
     */
    public static class ChatRecordObject {
        public ChatPDU m_ChatPDU;
        public boolean m_bShowTime;
        public boolean m_bFirstLineIsImg;
        public boolean m_bLastLineIsImg;
        public String m_strNameText;
        public SpannableStringBuilder m_ssContent;
        public ChatRecordObject(){
            m_ChatPDU = null;
            m_bShowTime = false;
            m_strNameText = "";
            m_ssContent = null;
            m_bFirstLineIsImg = false;
            m_bLastLineIsImg = false;
        }
    }

    /**
     * Voice message content keeps the name wrapped in one character on each side, like picture
     * names, so the first and last characters are dropped before stopping playback. Empty content
     * is skipped.
     */
    public void stopVoiceMsg(ChatPDU Chat)
    {
        if(Chat.isVoiceMsg())
        {
            if(!Chat.getChatContent().isEmpty())
            {
                String strVmg = Chat.getChatContent().substring(1,Chat.getChatContent().length()-1);
                stopVoiceMsg(strVmg);
            }
        }
    }
    public void stopVoiceMsg(String strVoiceMsgName)
    {
        if(m_pVC != null) {
            m_pVC.stopVoiceMsg(strVoiceMsgName);
        }
    }

    /**
     * A failure mark lasts until delDownloadFailedImgs removes it or myInit replaces the set.
     */
    public boolean checkExistsDownloadFailedImgs(String strImgName)
    {
        return m_DownloadFailedImgs.contains(strImgName);

    }

    public void delDownloadFailedImgs(String strImgName)
    {
        if( m_DownloadFailedImgs.contains(strImgName))
        {
            m_DownloadFailedImgs.remove(strImgName);
        }
    }


    public boolean checkExistsDownloadFailedVmgs(String strVmg)
    {
        return m_DownloadFailedVmgs.contains(strVmg);
    }

    /**
     * Unlike the image variant, removing a voice name refreshes the list at once; unknown names
     * cause no refresh.
     */
    public void delDownloadFailedVmgs(String strVmg)
    {
        if( m_DownloadFailedVmgs.contains(strVmg))
        {
            m_DownloadFailedVmgs.remove(strVmg);
            if (m_pVC != null) {
                m_pVC.notifyChatListDataSetChanged();
            }
        }
    }


    public void clearAll() {
        if (m_pVC != null) {
            m_pVC.clearAll();
        }
    }


    // return TRUE if any content was filtered.
    public boolean doChatFilter(ChatPDU ChatPDU) {

        // Masks each text entry in place, skipping entries that have CONEMOTION and entries with
        // empty content. Comparing the text before and after tells whether anything was masked.
        boolean bChated = false;


        ArrayList<ChatInfo> ArrayInfo = ChatPDU.ChatList;
        int nCoundChat = ArrayInfo.size();

        for (int nChat=0; nChat<nCoundChat; nChat++) {

            ChatInfo Info = ArrayInfo.get(nChat);
            final boolean bIsVmg = Info.PropMap.containsKey(ChatPDU.CONEMOTION);
            if (bIsVmg) {
                continue;
            }
            if (Info.m_content == null || Info.m_content.length() <= 0) {
                continue;
            }
            String strText = Info.m_content;
            String strTextNew = doChatFilterStr(strText);

            if (!strText.equals(strTextNew)) {
                Info.m_content = strTextNew;
                bChated = true;
            }
        }

        return bChated;
    }

    /**
     * Finds matches on a lower-cased copy, so matching ignores case, then writes '*' into the
     * original text at those positions and keeps its casing elsewhere. Words longer than the text
     * are skipped. Example: "Hello BAD bad" with the word "bad" matches at 6 and 10, giving "Hello
     * *** ***". Positions covered by two different words are simply masked twice.
     */
    String doChatFilterStr(String strText) {

        String tmpFilter = strText.toLowerCase();

        List<String> ReplaceList = new ArrayList<String>();
        for (int i =0; i<m_ArrayChatFilterTotal.size(); i++){
            String s = m_ArrayChatFilterTotal.get(i);
            if (s.length() > tmpFilter.length()) {
                continue;
            }
            int nLast = 0;
            while (true) {
                int nRet = tmpFilter.indexOf(s, nLast);
                if (nRet == -1) {
                    break;
                }
                ReplaceList.add(String.format("%d#%d", nRet, s.length()));
                // Resuming after the match keeps one word's matches from overlapping. Stopping at
                // the end of the text skips a search that could only fail.
                nLast = nRet+s.length();
                if (nLast >= tmpFilter.length()) {
                    break;
                }
            }
        }

        // Each recorded start#length pair is split back into numbers, and that many characters
        // from the start are replaced by '*'.
        StringBuffer sb  = new StringBuffer(strText);
        for (int i=0; i<ReplaceList.size(); i++) {
            String strReplace = ReplaceList.get(i);
            List<String> partlist = new ArrayList<String>();
            TfxStr.tfxSplitParm(strReplace, "#", partlist);

            int nStart = Integer.valueOf(partlist.get(0));
            int nLen = Integer.valueOf( partlist.get(1));
            for (int j=0; j<nLen; j++) {
                sb.setCharAt(nStart++, '*');
            }
        }

        return sb.toString();
    }



    /**
     * HTTP downloader for the web filter file, created once in the constructor and kept across
     * meetings.
     */
    private HTTPDown m_FiltersDownloader = null;
    /**
     * Incremented before each web attempt, including retries from a failed callback, and reset by
     * myInit.
     */
    private int m_FiltersTryTimes = 0;    // 5 times max
    /**
     * Local path of the web filter cache, recomputed from the URL's MD5 on each attempt.
     */
    private String m_strLocalWebFilePathName = "";

    /**
     * kChatFilterFileName is the remote name requested from the meeting file server;
     * kChatFilterFileLocalName is the local file deleteChatFilter removes.
     */
    public static String kChatFilterFileName = "mtkey.txt";
    public static String kChatFilterFileLocalName = "mtkey.MD5";
    /**
     * Old .txt files are removed from the filter folder first, then both sources are requested.
     * The meeting file arrives later through a BWM_GET_CHAT_FILTER broadcast, while the web file
     * may load at once from its cache.
     */
    private void downloadChatFilter(){
        clearTXTFile();
        downloadChatFilterMeeting();
        downloadChatFilterWeb();
    }

    private void downloadChatFilterMeeting() {
        WebDAVServerMgr.getInstance().getChatFilterFromNet(kChatFilterFileName);
    }

    /**
     * Skips when no URL is configured or after five attempts. The local name is the lower-case MD5
     * of the URL plus ".MD5", so each URL gets its own cache, and an existing cache is loaded
     * without downloading. Every failed download calls this method again, so attempts 1 to 5 run
     * and the sixth call stops, until myInit resets the counter.
     */
    private void downloadChatFilterWeb() {

        String strWebUrl = GlobalSetting.getInstance().m_strSensitiveWordsURL;
        if (strWebUrl.isEmpty()){
            return;
        } else if (m_FiltersTryTimes >= 5) {
            return;
        }
        m_FiltersTryTimes ++;

        String strFileName = null;
        final String strFinalUrl;
        final String strFinalLocalFilePathName;
        final String  strFinalFileNameOnly;

        strFileName = GlobalSetting.getInstance().m_strSensitiveWordsURL;
        strFinalUrl = strFileName;
        strFileName = MD5.stringMD5(GlobalSetting.getInstance().m_strSensitiveWordsURL);
        strFileName = strFileName.toLowerCase() + ".MD5";
        m_strLocalWebFilePathName = ChatMgr.getChatFilterDir() + strFileName;
        strFinalLocalFilePathName = m_strLocalWebFilePathName;
        strFinalFileNameOnly = strFileName;
        if(VPUtils.isFilePathExists(m_strLocalWebFilePathName)) {
            onRecvChatFilter(strFinalFileNameOnly, true, false);
        } else {
            doDownloadChatFilterFileFromWeb( strFinalLocalFilePathName, strFinalUrl, strFinalFileNameOnly);
        }

    }

    /**
     * Deletes only plain files ending in .txt, leaving subfolders and the .MD5 caches; a missing
     * or unreadable folder returns early.
     */
    private void clearTXTFile(){
        String strFilePath = getChatFilterDir();
        File dirFile;
        try {
            dirFile = new File(strFilePath);
            File[] files = dirFile.listFiles();
            if(files == null){
                return ;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                } else {
                    if((files[i].getName()).endsWith(".txt")) {
                        files[i].delete();
                    }
                }
            }
        }
        catch (SecurityException E)
        {
            E.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * strFileName holds the URL. On success, the callback XOR-encodes the downloaded file in place
     * before parsing it as the web list. On failure, it retries through downloadChatFilterWeb,
     * which enforces the attempt limit.
     */
    private void doDownloadChatFilterFileFromWeb( final String strFinalLocalFilePathName, String strFileName,
                                                  final String  strFinalFileNameOnly) {
        if (m_FiltersDownloader == null) {
            return;
        }
        m_FiltersDownloader.downloadURL(strFileName, strFinalLocalFilePathName, new HTTPDown.HTTPDownCallBack() {
            @Override
            public void onDownloadURL(boolean bIsSuc, String strFileName, String strUrl, ByteArrayOutputStream baosBuffer, int did) {
                if (bIsSuc) {
                    encryptSensitiveWords(strFinalLocalFilePathName);
                    onRecvChatFilter(strFinalFileNameOnly, true, false);
                } else {
                    downloadChatFilterWeb();
                }
            }
        });
    }

    /**
     * XORs every byte with s_encryptKey and writes the result over the same file; any read or
     * write exception is only printed.
     */
    private void encryptSensitiveWords(String strFilterLocalPath){
        try {
            byte[] bData = VPUtils.fileToByteArray(strFilterLocalPath);
            for(int i = 0; i<bData.length; i++) {
                bData[i] = (byte) (bData[i] ^ s_encryptKey);
            }
            VPUtils.saveBufferToFile(bData, strFilterLocalPath);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Clears the meeting list, deletes its local cached file if present and rebuilds the combined
     * list, so only web words stay active.
     */
    private void deleteChatFilter(){

        m_ArrayChatFilterMeeting.clear();
        String strLocalFilePathName = getChatFilterDir() + kChatFilterFileLocalName;
        try {
            File fl = new File(strLocalFilePathName);
            if (fl.exists()) {
                fl.delete();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        CreateChatFilterSet();
    }

    public static String kChatFilterFileUploaded = "ChatFilterFileUploaded";  //  chat filter file uploaded
    public static String kChatFilterFileDeleted = "ChatFilterFileDeleted";  //  chat filter file deleted

    /**
     * Only the message text is compared: the upload text triggers a fresh meeting filter download,
     * the delete text removes the meeting filter, and any other text or null is ignored.
     */
    public void onNetDiskMessage(int nMsgType, String strMessage) {
        if( strMessage == null) {
            return;
        }
        if( strMessage.equals(kChatFilterFileUploaded)){
            downloadChatFilterMeeting();
        }else if (strMessage.equals(kChatFilterFileDeleted)){
            deleteChatFilter();
        }
    }
    /**
     * Guesses the charset of a plain, not XOR-decoded, file with GBK as the default. A BOM in the
     * first three bytes gives UTF-16LE, UTF-16BE or UTF-8. Otherwise the stream is reset and
     * scanned from the first byte for UTF-8 sequences. An empty file returns GBK.
     */
    public String get_charset(File sourceFile) {
        BufferedInputStream bin;
        String charset = "GBK";   // default
        byte[] first3Bytes = new byte[3];
        try {
            boolean checked = false;
            bin = new BufferedInputStream(new FileInputStream(sourceFile));
            bin.mark(0);
            int read = bin.read(first3Bytes, 0, 3);
            if (read == -1) {
                bin.close();
                return charset;
            }
            if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
                charset = "UTF-16LE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xFE
                    && first3Bytes[1] == (byte) 0xFF) {
                charset = "UTF-16BE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xEF
                    && first3Bytes[1] == (byte) 0xBB
                    && first3Bytes[2] == (byte) 0xBF) {
                charset = "UTF-8";
                checked = true;
            }
            bin.reset();
            if (!checked) {
                // The scan stops on any byte 0xF0 or above, or on a stray continuation byte. A
                // two-byte lead with a valid continuation keeps scanning, and the first three-byte
                // lead followed by two continuations settles on UTF-8. E.g. E4 B8 AD yields UTF-8,
                // while D6 D0 stops at D0 and stays GBK; ASCII bytes just continue.
                while ((read = bin.read()) != -1) {
                    if (read >= 0xF0)
                        break;
                    if (0x80 <= read && read <= 0xBF)
                        break;
                    if (0xC0 <= read && read <= 0xDF) {
                        read = bin.read();
                        if (0x80 <= read && read <= 0xBF) {
                            continue;
                        } else
                            break;
                    } else if (0xE0 <= read && read <= 0xEF) {
                        read = bin.read();
                        if (0x80 <= read && read <= 0xBF) {
                            read = bin.read();
                            if (0x80 <= read && read <= 0xBF) {
                                charset = "UTF-8";
                                break;
                            }
                            else
                                break;
                        }
                        else
                            break;
                    }
                }
            }

            bin.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return charset;
    }

    /**
     * Decodes XOR-encoded files for array reads, which DataInputStream and InputStreamReader use.
     * The single-byte read() is inherited unchanged and returns the stored, still-encoded bytes.
     */
    public class EncryptFileInputStream  extends FileInputStream
    {
        public EncryptFileInputStream(File file)
                throws FileNotFoundException
        {
            super(file);
        }

        @Override
        public int read(byte[] target, int offset, int count)
                throws IOException
        {
            // Only the nRet bytes actually filled from offset are decoded, and end of stream is
            // passed through as -1.
            int nRet = super.read(target, offset, count);
            if(nRet == -1)
                return nRet;
            for(int i = offset; i < offset + nRet; i++)
            {
                target[i] =  (byte) (target[i] ^ s_encryptKey);
            }
            return nRet;
        }
    }

    /**
     * Does nothing unless public chat is allowed; otherwise it switches both views to public mode
     * and re-checks their input state.
     */
    public void switchToPublicChat(){
        if(!ChatMgr.getInstance().canSendChatPub()) {
            return ;
        }

        if(m_pVC != null) {
            m_pVC.m_bChatToPub = true;
            m_pVC.checkEnableInput(true);
        }

        if(m_pEditVC != null) {
            m_pEditVC.setChatToPub(true);
            m_pEditVC.checkEnableInput();
        }
    }

    /**
     * Forwarded only when a chat view controller is set; otherwise the PDU is dropped here.
     */
    public void onNotifyMeetingActionPDU(NotifyMeetingActionPDU pdu) {
        if(m_pVC != null) {
            m_pVC.onNotifyMeetingActionPDU(pdu);
        }
    }


}
