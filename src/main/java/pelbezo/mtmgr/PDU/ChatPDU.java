/*
 * Carries a chat message: two user ids, a message-type byte, a property map of short string keys
 * and a list of ChatInfo content segments. encode and decode walk these fields in the same order
 * after the common header. The accessor methods do not touch the buffer. They read the flags,
 * times, names and ids from PropMap, and the voice-message keys from each segment's own map. Most
 * accessors return 0, "" or false when their key is absent.
 */
package pelbezo.mtmgr.PDU;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import pelbezo.common.TfxStr;

public class ChatPDU extends IPDU{
    /**
     * Each of these short strings is a key into PropMap or into a segment's map.
     */
    public static String  CHATINDEX = "cin";
    public static String  DESTID = "did";
    public static String  DESTUSERNAME = "dnm";
    public static String  ENDTAG = "rtn";
    public static String  SENDERID = "sid";
    public static String  SENDERTYPE = "sdt";// 0：普通用户发得，1：教师发得
    public static String  NICKNAME = "nme";
    public static String  TIME = "tme";
    public static String  SENDERROLENAME = "srn";
    public static String  SENDERWEBID = "swd";
    public static String  DESTWEBID = "dwd";
    public static String  GIFTMSG = "gift";
    public static String  GIFTMSG_V = "1";
    public static String  CHATDELETED = "chatdel";
    public static String  CHATDELETED_V = "1";
    public static String  CHATCANDELETE = "candel";
    public static String  CHATCANDELETE_V = "1";

    public static String  CHATONCECOUNT = "coc";
    public static String  CHATMINSERIALNUM = "min";
    public static String  CHATOLDINDEX = "coi";
    public static String  CHATCLEAR = "clr";
    public static String	CHATMSGEND = "ofe";//1表示没有消息了，2表示数据已经发送完毕
    public static String	CHATMSGEND_NODATA = "1";
    public static String	CHATMSGEND_DATAEND = "2";
    /**
     * Of the end-marker values, only this one still counts as a chat in isChat, and isHaveDataSend
     * looks for it.
     */
    public static String	CHATMSGEND_HAVEDATASEND = "3";
    public static String	CHATMSGTYPE = "ofm";//消息是谁给谁发

    /**
     * These values go in bMessageType. MSG_TYPE_DELETE (99) makes isChat return false.
     */
    public static byte		MSG_TYPE_PUBLIC = 1;
    public static byte		MSG_TYPE_TO_THE_ONE = 2;
    public static byte		MSG_TYPE_TO_ASK_TEACHER = 3;
    public static byte		MSG_TYPE_TO_TEACHER_ANSWER = 4;
    public static byte		MSG_TYPE_DELETE = 99;
    public static String  AUDIO_RECON_TOK = "ar";
    public static String  VIDEO_RECON_TOK = "vr";

    public static String  CONFORMAT = "fmt";
    // content format
    public static String  CONUNDERLINE = "udl";
    public static String  CONBOLD = "bld";
    public static String  CONITALIC = "itc";
    public static String  CONDELETELINE = "dtl";
    public static String  CONSIZE = "siz";
    public static String  CONCOLOR = "col";
    public static String  CONEMOTION = "emo";
    public static String CONGIFT = "gift";
    public static String CONGIFT_GUID = "gfgd";

    public static String CONIMAGE = "img";

	/**
	 * These two keys are read from each ChatInfo's own map, not from the message PropMap: a value
	 * of "1" marks a voice message and the second key gives its length.
	 */
	public static String CONVOICEMSG = "vmg";
	public static String CONVOICEMSGLEN = "vln";

    public static String  CMDASSIST_OPT = "ao";
    public static String  CMDASSIST_RESPONSE = "arsp";

	public static String CMDKICKOUT = "ko";	// kick out
	public static String CMDYUNTAI_SET = "yts";
	public static String CMDYUNTAI_RESPONSE = "ytr";
	public static String CMDYUNTAI_ACTION = "yta";
	public static String CMDYUNTAI_QUERY = "ytq";

    public static String  ASSIST_OPT_NEXT = "next";
    public static String  ASSIST_OPT_PREV = "prev";
    public static String  ASSIST_OPT_SWTDOC = "swtdoc";
    public static String  ASSIST_OPT_UPPIC = "uppic:";
    public static String  ASSIST_OPT_CPS = "cps:";
    public static String  ASSIST_RESPONSE_UPPIC = "uppic:";
    public static String  ASSIST_RESPONSE_DLPIC = "dlpic:";
    public static String  ASSIST_RESPONSE_PICERR = "picerr:";
    public static String  WRFCHATID = "wrfcid";


    public ChatPDU()
    {
        ReqSourceUserID = 0;
        ReqTargetUserID = 0;
        // The notify type starts as SystemNotifyNone.
        enumSystemNotifyType = SystemNotifyType.SystemNotifyNone;
        bMessageType = 0;
        ChatList = new ArrayList<ChatInfo>();
        PropMap = new TreeMap<String,String>(); 
    }
    public void init()
    {
        m_Cmd = CMD_PDU_Value.CMD_Chat_New;
    }

    public enum SystemNotifyType 
    {
        SystemNotifyNone,
        SystemNotifyWelcome,
        SystemNotifyDenyChat,
        SystemNotifyDenyChatCancel
    }


    /**
     * The wire order after the header is source id, target id, type byte, property map, a one-byte
     * segment count and then each segment. decode reads the fields back in this same order.
     */
    public boolean encode(ByteBuffer byteBuffer) {
        if(!BaseEncode(byteBuffer))
            return false;
        byteBuffer.putInt(this.ReqSourceUserID);
        byteBuffer.putInt(this.ReqTargetUserID);
        byteBuffer.put(this.bMessageType);

        this.WriteMap(byteBuffer, this.PropMap, String.class,String.class);

        // The segment count is sent as a single byte.
        byte byCount=(byte)this.ChatList.size();
        byteBuffer.put(byCount);
        ChatInfo oChat;
        for(int i=0;i<byCount;i++) 
        {
            oChat=ChatList.get(i);
            oChat.encode(this, byteBuffer);
        }

        return true;
    }

    /**
     * Decoded segments are appended to ChatList and the map is read into the existing PropMap, so
     * anything left from earlier use of the same object remains.
     */
    public boolean decode(ByteBuffer byteBuffer) {
        if(!BaseDecode(byteBuffer))
            return false;
        this.ReqSourceUserID = byteBuffer.getInt();
        this.ReqTargetUserID = byteBuffer.getInt();
        this.bMessageType = byteBuffer.get();

        this.ReadMap(byteBuffer, this.PropMap, String.class,String.class);

        byte byCount = byteBuffer.get();
        ChatInfo oChat;
        for(int i = 0; i < byCount; i++) 
        {
            oChat = new ChatInfo();
            oChat.decode(this,byteBuffer);
            this.ChatList.add(oChat);
        }

        return true;
    }

    /**
     * Sets the deleted flag to "1", which isDeleted then reports as true.
     */
    public void markDeleted(){
        PropMap.put(CHATDELETED,CHATDELETED_V);

    }

    public boolean isDeleted(){
        String stat = PropMap.get(CHATDELETED);
        return stat != null && stat.equals(CHATDELETED_V);
    }

    /**
     * Returns false for a clear request (any non-empty "clr" value) or for a message whose type is
     * 99. Otherwise it returns true when there is no end marker or when the marker is "3". For
     * example, "ofe" = "2" gives false, and a missing "ofe" gives true.
     */
    public boolean isChat(){
        String str = PropMap.get(CHATMSGEND);
        if(isClearFlag())
            return false; // clear chat

        if(MSG_TYPE_DELETE == bMessageType)
            return false; // delete msg

        return str == null || (str != null && str.equals(CHATMSGEND_HAVEDATASEND));
    }



    /**
     * Any non-empty value counts as a clear request. An empty string does not.
     */
    public boolean isClearFlag (){
        String clrstr = PropMap.get(CHATCLEAR);
       return  ( clrstr != null && !clrstr.isEmpty() );

    }
    public boolean isHaveDataSend(){
        String chatendfalg = PropMap.get(CHATMSGEND);
        return chatendfalg!=null && chatendfalg.equals(CHATMSGEND_HAVEDATASEND);
    }
    public boolean isServerNoData(){
        String chatendfalg = PropMap.get(CHATMSGEND);
        return chatendfalg!=null && chatendfalg.equals(CHATMSGEND_NODATA);
    }
    /**
     * Any non-empty end marker counts, including "3" (more data being sent).
     */
    public boolean isEnd(){
        String chatendfalg = PropMap.get(CHATMSGEND);
        return chatendfalg!=null && !chatendfalg.isEmpty();
    }

    /**
     * Parses the "cin" value with Integer.valueOf, so a value that is not numeric throws
     * NumberFormatException. A missing or empty value gives 0.
     */
    public int getChatIndex(){
        String cindex = PropMap.get(CHATINDEX);
        if(cindex!=null && !cindex.isEmpty())
            return Integer.valueOf(cindex);
        return 0;
    }

    public int getWRFChatID(){
        String cindex = PropMap.get(WRFCHATID);
        if(cindex!=null && !cindex.isEmpty())
            return Integer.valueOf(cindex);
        return 0;
    }

    /**
     * Returns "" rather than null when no time is stored.
     */
    public String getChatRecordTimeRaw(){
        String timestr = PropMap.get(TIME);
        return timestr==null?"":timestr;
    }

    /**
     * Keeps the first five characters and labels them by hour: "09:30:15" becomes "09:30", and 9 <
     * 12 gives the morning label "上午 09:30". "14:05:00" gives "下午 14:05". Returns null when no
     * time is stored.
     */
    public String getChatRecordTime(){
        String timestr = PropMap.get(TIME);
        if(timestr!=null && !timestr.isEmpty()) {
            if (timestr != null && !timestr.isEmpty()) {
                timestr = timestr.substring(0, 5);
            }
            return Integer.valueOf(timestr.substring(0, 2)) < 12 ? String.format("上午 %s", timestr) : String.format("下午 %s", timestr);
        }
        return null;
    }
    /**
     * Turns the first five characters into minutes since midnight, using the two ':'-separated
     * parts returned by TfxStr.tfxGetParm. If the parts are 14 and 05, the result is 14*60+5 =
     * 845. If either part is empty, it returns 0.
     */
    public int getChatRecordTime2(){
        String timestr = PropMap.get(TIME);
        int defaulttime = 0;
        if(timestr!=null && !timestr.isEmpty()){
            timestr = timestr.substring(0,5);
        }

        String timepart1 = TfxStr.tfxGetParm(timestr,":",1);
        String timepart2 = TfxStr.tfxGetParm(timestr,":",2);

        if(!timepart1.isEmpty() && !timepart2.isEmpty())
            return Integer.valueOf(timepart1) * 60 + Integer.valueOf(timepart2);


        return defaulttime ;

    }

    /**
     * With nickname "A" and role "teacher" it returns "A(teacher)", and with no role it returns
     * just "A". An empty or missing nickname gives "" even when a role is set.
     */
    public String getSenderNameWithRole(){
        String role = PropMap.get(SENDERROLENAME);
        if(role==null)
            role="";
        String nickname = PropMap.get(NICKNAME);
        if(nickname!=null && !nickname.isEmpty()){
            if(role.isEmpty())
                return nickname;
            return String.format("%s(%s)",nickname,role);
        }
        return "";
    }

    public String getSenderName(){
        String nickname = PropMap.get(NICKNAME);
        if(nickname!=null && !nickname.isEmpty()){
            return nickname;
        }
        return "";
    }

    /**
     * Maps the three known role names to their Chinese labels. Any other value passes through
     * unchanged, and a missing role gives "".
     */
    public String getSenderRoleName(){
        String role = PropMap.get(SENDERROLENAME);
        if(role==null)
            role="";

        if(role.equals("assistant"))
            role="助教";
        else if(role.equals("teacher"))
            role="主讲";
        else if(role.equals("answer"))
            role="答疑";

        return  role;
    }

    /**
     * Parsing through BigInteger accepts values beyond the signed long range and keeps the low 64
     * bits, so "18446744073709551615" comes back as -1. Text that is not numeric throws
     * NumberFormatException.
     */
    public long getSenderWebID(){
        String iduorlid = PropMap.get(SENDERWEBID);
        if(iduorlid!=null && !iduorlid.isEmpty())
            return (new BigInteger(iduorlid)).longValue();

        return 0;
    }
    public long getSendToWebID(){
        String iduorlid = PropMap.get(DESTWEBID);
        if(iduorlid!=null && !iduorlid.isEmpty())
            return (new BigInteger(iduorlid)).longValue();

        return 0;
    }

    /**
     * Joins the content of every non-null segment in list order, and returns "" when the list is
     * empty.
     */
    public String getChatContent(){
        String retstr = "";

        for(int i=0;i<this.ChatList.size();i++)
        {
            ChatInfo chatInfo = this.ChatList.get(i);
            if(chatInfo!=null) {
                retstr +=chatInfo.m_content;
            }

        }

        return retstr;
    }

    public boolean isTeacher(){
        String issdt = PropMap.get(SENDERTYPE);

        return (issdt != null && issdt.equalsIgnoreCase("1"));
    }

    /**
     * True as soon as any segment's map holds "1" (case-insensitive) under the voice-message key.
     */
    public boolean isVoiceMsg(){

        for(int i=0;i<this.ChatList.size();i++)
        {
            ChatInfo chatInfo = this.ChatList.get(i);
            if(chatInfo!=null) {
                String vmg = chatInfo.PropMap.get(ChatPDU.CONVOICEMSG);
                if(vmg!=null && vmg.equalsIgnoreCase("1")){
                    return true;
                }
            }

        }

        return false;
    }
	/**
	 * Returns the length of the first voice segment that has a length key. A voice segment without
	 * that key is passed over and the search goes on. Returns 0 when none is found, and a length
	 * that is not numeric throws NumberFormatException.
	 */
	public int getVoiceMsgLength(){

		for(int i=0;i<this.ChatList.size();i++)
		{
			ChatInfo chatInfo = this.ChatList.get(i);
			if(chatInfo!=null) {
				String vmg = chatInfo.PropMap.get(ChatPDU.CONVOICEMSG);
				if(vmg!=null && vmg.equalsIgnoreCase("1")){
					String vln = chatInfo.PropMap.get(ChatPDU.CONVOICEMSGLEN);
					if(vln!=null){
						return Integer.valueOf(vln);
					}
				}
			}

		}

		return 0;
	}




    public int        ReqSourceUserID;//聊天信息发送来源用户的ID
    public int        ReqTargetUserID;//聊天信息发送目标用户的ID
    public SystemNotifyType   enumSystemNotifyType;
    /**
     * Holds one of the MSG_TYPE_* values, written as a single byte.
     */
    public byte   bMessageType  ;
    public ArrayList<ChatInfo> ChatList;
    public Map<String,String> PropMap;

}
