/*
 * Holds the shared state of one vote (theme, status, start time, questions and each user's answers
 * keyed by user ID) and keeps it in step across clients. Each mutator (ansQuestion, ansAppend,
 * setVoteStatus, cleanAns) changes local state first. When bTransfer is true, it then serializes a
 * call record (object GUID, function name, then type-tagged arguments) and hands it to the
 * net-object client. Incoming SetVoteStatus and CleanAns calls arrive through onCallProcedure,
 * which re-runs the local change with bTransfer false so it is not sent out again. encode and
 * decode move the whole state as one snapshot whose layout depends on a version byte. An optional
 * IVoteEvent observer hears of status changes and answer clears.
 */
package pelbezo.vote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.netobj.NetObject;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;

public class CVoteNetObject extends NetObject {
    static final int CVoteNetObject_VERSION = 6;
    /**
     * Attribute flag that the constructor stores in the inherited m_dwAttrib.
     */
    static final int NOBJ_ATTRIB_LOADWITHMEET = 1;

    //call function list
    //SetVoteStatus(nStatus=int)
    //AnsQuestion(wsName=ws-dw-dw-ull)
    //AnsAppend(nAsnwer=CVoteUserAnswer)
    //CleanAns

    //local data
    public ArrayList<CVoteQuestion> m_VoteQuestList = new ArrayList<CVoteQuestion>();
    /**
     * One entry per user ID, so a later answer from the same user updates that entry instead of
     * adding another.
     */
    public HashMap<Long, CVoteUserAnswer> m_VoteAnswerMap = new HashMap<>();
    /**
     * Written as the first byte of encode, and it decides whether m_uStartTime is written, which
     * happens only at 6 or above.
     */
    public byte             m_bVoteVer; //vote version
    /**
     * Plain int status; setVoteStatus reports both the new and the previous value to the observer.
     */
    public int              m_bVoting;  //vote status
    public int               m_bShowUser;
    /**
     * Serialized only when the version byte is 6 or higher, by both encode and decode.
     */
    public int              m_uStartTime;   //start time

    /**
     * Set through setEventCallback; while it is null, status changes and clears notify nobody.
     */
    private IVoteEvent	                m_pVoteEvent;
    public String                       m_wsTheme;		//theme

    public  CVoteNetObject() {
        super();
        m_dwAttrib = NOBJ_ATTRIB_LOADWITHMEET;

        // Picks the vote format version from the PDU protocol version: the highest threshold met
        // wins, giving 6, 5 or 4, and encode later writes the layout for that value.
        if (IPDU.getPDUVersion() >= 825372726) {
            m_bVoteVer = 6;
        }else if (IPDU.getPDUVersion() >= 825372724) {
            m_bVoteVer = 5;
        }else  {
            m_bVoteVer = 4;
        }

        m_bVoting = 0;
        m_bShowUser = 0;
        m_pVoteEvent = null;
        m_wsTheme = "";
    }

    /**
     * Builds argument objects for incoming calls. The base class gets the first try, and only when
     * it returns null are the vote types decoded, with the type name matched ignoring case. An
     * unknown type name gives null, and an IOException while decoding also gives null rather than
     * a half-filled object.
     */
    public Object parseProperty(String szType, VPByteStream in) {
        Object obj = super.parseProperty(szType, in);
        if (null != obj) {
            return obj;
        }

        try {
            if (szType.equalsIgnoreCase("CVoteUserAnswer")) {
                obj = new CVoteUserAnswer();
                ((CVoteUserAnswer)obj).decode(in);
            }else if (szType.equalsIgnoreCase("CVoteQuestion")) {
                obj = new CVoteQuestion();
                ((CVoteQuestion)obj).decode(in);
            }
        }catch (IOException e) {
            return null;
        }

        return obj;
    }

    /**
     * Replays a call received from the network. The status and clear calls run with bTransfer
     * false, so the change is applied here without being broadcast again.
     */
    public void onCallProcedure(String szFunction, List<Object> in) {
        if (szFunction.equalsIgnoreCase("AnsQuestion")) {

        }else if (szFunction.equalsIgnoreCase("AnsAppend")) {

        }else if (szFunction.equalsIgnoreCase("SetVoteStatus")) {
            // The argument may arrive as any object, so it is turned into text and parsed back to
            // an int; non-numeric text throws NumberFormatException here.
            int nStatus = Integer.valueOf(String.valueOf(in.get(0)));
            setVoteStatus(nStatus, false, 0);
        }else if (szFunction.equalsIgnoreCase("CleanAns")) {
            cleanAns(false, 0);
        }
    }

    /**
     * Records one choice answer for one user at question slot vwIndex and optionally broadcasts
     * it. A new user gets a list pre-filled with one empty slot per current question, so vwIndex
     * must be below the question count. For example, with 3 questions slots 0 to 2 can be set,
     * while slot 3 throws inside the try before put, leaving the map unchanged. The answer is
     * stored as a choice (m_bText 0) with vwAnswer narrowed to short.
     */
    public int ansQuestion(String wsVoteName, int vwIndex, int vwAnswer, long ullUserID, boolean bTransfer, int dwTcpID) {
        try{
            // An existing user keeps their other answers; only the slot at vwIndex is replaced and
            // the nickname refreshed.
            if (m_VoteAnswerMap.containsKey(ullUserID)) {
                CVoteUserAnswer answer = m_VoteAnswerMap.get(ullUserID);
                answer.m_ullWebUserID = ullUserID;
                answer.m_wsNickName = wsVoteName;
                CVoteUserOneAnswer  existChoice = new CVoteUserOneAnswer();
                existChoice.m_bText = 0;
                existChoice.m_wAsnwer = (short)vwAnswer;
                answer.m_AnswerList.set(vwIndex, existChoice);
            }else {
                CVoteUserAnswer answer = new CVoteUserAnswer();
                answer.m_ullWebUserID = ullUserID;
                answer.m_wsNickName = wsVoteName;
                answer.prepare(m_VoteQuestList.size());
                CVoteUserOneAnswer  existChoice = new CVoteUserOneAnswer();
                existChoice.m_bText = 0;
                existChoice.m_wAsnwer = (short)vwAnswer;
                answer.m_AnswerList.set(vwIndex, existChoice);
                m_VoteAnswerMap.put(ullUserID, answer);
            }
        }catch (Exception e) {

        }

        // Call record layout: object GUID, function name, then for each argument a type tag string
        // followed by its value, in parameter order.
        if (bTransfer) {
            ByteArrayOutputStream outArray = new ByteArrayOutputStream();
            VPByteStream   outStream = new VPByteStreamImpl(outArray);

            try {
                outStream.writeVPGuid(m_wgObjID);
                outStream.writeVPString("AnsQuestion");
                outStream.writeVPString("WString");outStream.writeVPString(wsVoteName);
                outStream.writeVPString("DWORD");outStream.writeInt(vwIndex);
                outStream.writeVPString("DWORD");outStream.writeInt(vwAnswer);
                outStream.writeVPString("ULONGLONG");outStream.writeLong(ullUserID);
            }catch (IOException e) {
                e.printStackTrace();
            }

            // The second argument is true here, as in ansAppend and cleanAns; setVoteStatus passes
            // false.
            getNetObjClient().callFunction(outArray.toByteArray(), true);
        }

        return 0;
    }

    /**
     * Stores a whole answer record under answer.m_ullWebUserID by cloning it into the existing
     * entry or into a fresh object, so the map keeps its own object, not the caller's. It then
     * optionally broadcasts the record, encoded after a CVoteUserAnswer type tag.
     */
    public int ansAppend(CVoteUserAnswer answer, boolean bTransfer, int dwTcpID) {
        try {
            if (m_VoteAnswerMap.containsKey(answer.m_ullWebUserID)) {
                CVoteUserAnswer existAnswer = m_VoteAnswerMap.get(answer.m_ullWebUserID);
                existAnswer.clone(answer);
            }else {
                CVoteUserAnswer newAnswer = new CVoteUserAnswer();
                newAnswer.clone(answer);
                m_VoteAnswerMap.put(answer.m_ullWebUserID, newAnswer);
            }
        }catch (Exception e) {

        }

        if (bTransfer) {
            ByteArrayOutputStream outArray = new ByteArrayOutputStream();
            VPByteStream   outStream = new VPByteStreamImpl(outArray);

            try {
                outStream.writeVPGuid(m_wgObjID);
                outStream.writeVPString("AnsAppend");
                outStream.writeVPString("CVoteUserAnswer");
                (answer).encode(outStream);
            }catch (IOException e) {
                e.printStackTrace();
            }

            getNetObjClient().callFunction(outArray.toByteArray(), true);
        }

        return 0;
    }

    public int setVoteStatus(int bStatus, boolean bTransfer, int nTcpID) {
        // The old value is captured before overwriting so the observer gets both; going from 0 to
        // 1 reports (1, 0).
        int dwOldStatus = m_bVoting;
        this.m_bVoting = bStatus;

        try {
            // Observer exceptions are swallowed, so the broadcast below still happens.
            if (this.m_pVoteEvent != null) {
                m_pVoteEvent.onVoteSetStatus(bStatus, dwOldStatus);
            }
        }catch (Exception e) {

        }

        if (bTransfer) {
            ByteArrayOutputStream outArray = new ByteArrayOutputStream();
            VPByteStream   outStream = new VPByteStreamImpl(outArray);

            try {
                outStream.writeVPGuid(m_wgObjID);
                outStream.writeVPString("SetVoteStatus");
                outStream.writeVPString("int");
                outStream.writeInt(bStatus);
            }catch (IOException e) {
                e.printStackTrace();
            }

            // Unlike the answer and clear calls, this one is sent with false as the second
            // argument.
            getNetObjClient().callFunction(outArray.toByteArray(), false);
        }

        return  0;
    }

    /**
     * Drops every user's answers but keeps the questions, notifies the observer, and when
     * bTransfer is set broadcasts a call record with no arguments.
     */
    public int cleanAns(boolean bTransfer, int nTcpID) {
        try {
            m_VoteAnswerMap.clear();

            if (m_pVoteEvent != null) {
                (m_pVoteEvent).onVoteCleanAns();
            }
        }catch (Exception e) {

        }

        if (bTransfer) {
            ByteArrayOutputStream outArray = new ByteArrayOutputStream();
            VPByteStream   outStream = new VPByteStreamImpl(outArray);

            try {
                outStream.writeVPGuid(m_wgObjID);
                outStream.writeVPString("CleanAns");
            }catch (IOException e) {
                e.printStackTrace();
            }

            getNetObjClient().callFunction(outArray.toByteArray(), true);
        }

        return 0;
    }

    /**
     * Returns the stored answer object itself, or null for a user who has not answered.
     */
    public CVoteUserAnswer getUserAnswer(long ullUserID) {
        if (m_VoteAnswerMap.containsKey(ullUserID)) {
            return m_VoteAnswerMap.get(ullUserID);
        }

        return null;
    }

    public int	getQuestionCount() {
        return m_VoteQuestList.size();
    }

    public void addVoteQuestion(CVoteQuestion voteQuest) {
        m_VoteQuestList.add(voteQuest);
    }

    /**
     * Out-of-range indexes are ignored. Stored user answers are not reindexed, so their slots keep
     * the old positions.
     */
    public void deleteVoteQuestion(int nIndex) {
        if (nIndex >= m_VoteQuestList.size() || nIndex < 0) {
            return;
        }

        m_VoteQuestList.remove(nIndex);
    }

    /**
     * Returns null instead of throwing for an empty list or an index out of range.
     */
    public CVoteQuestion getVoteQuestion(int nIndex) {
        if (m_VoteQuestList.size() == 0 || nIndex >= m_VoteQuestList.size() || nIndex < 0)
            return null;

        return m_VoteQuestList.get(nIndex);
    }

    /**
     * Linear, case-sensitive search for the first question whose title equals wsQuest; it stops
     * and returns null as soon as it meets a null entry.
     */
    public CVoteQuestion getVoteQuestionByStr(String wsQuest) {
        String wsTemp = new String(wsQuest);
        for(int index = 0; index < m_VoteQuestList.size(); index++)
        {
            CVoteQuestion voteQuest = m_VoteQuestList.get(index);

            if (voteQuest == null)
                return null;

            if (wsTemp.equals(voteQuest.m_wsQuestion))
                return voteQuest;
        }

        return null;
    }

    /**
     * Removes every question whose title matches, treating a null argument as matching only null
     * titles.
     */
    public void deleteVoteQuestionByStr(String wsQuest) {
        for(int index = 0; index < m_VoteQuestList.size(); index++)
        {
            CVoteQuestion voteQuest = m_VoteQuestList.get(index);

            if (voteQuest != null
                    && (wsQuest == null ? voteQuest.m_wsQuestion == null : wsQuest.equals(voteQuest.m_wsQuestion))) {
                m_VoteQuestList.remove(index);
                // Steps back after a removal because the next element has shifted into this index;
                // with titles A, B, B and argument B, index 1 is removed, index goes back to 1 and
                // the second B is then found and removed.
                index--;
            }
        }
    }

    public int getVoteStatus() {
        return this.m_bVoting;
    }

    /**
     * Empties the question list only; the answer map is left as it is.
     */
    public void  cleanAnswerList() {
        m_VoteQuestList.clear();
    }

    /**
     * Reads a snapshot in the order encode writes it: base fields, version byte, theme, show-user
     * flag, status, start time (only when that byte is 6 or higher), question list, then an answer
     * count and that many answers. The version read from the stream decides the layout; m_bVoteVer
     * is not changed.
     */
    public void decode(VPByteStream in) throws IOException {
        super.decode(in);
        byte ver = in.readByte();
        m_wsTheme = in.readVPString();
        m_VoteAnswerMap.clear();
        m_VoteQuestList.clear();
        m_bShowUser = in.readInt();
        m_bVoting = in.readInt();
        if (ver >= 6) {
            m_uStartTime = in.readInt();//start time
        }
        // The list read from the stream replaces the cleared list object rather than filling it.
        m_VoteQuestList = (ArrayList<CVoteQuestion>)(in.readVPObjList(CVoteQuestion.class));

        // Answers are keyed again by the user ID each one carries; if an ID repeats, only the last
        // answer read is kept.
        int nCount = in.readInt();
        for (int i = 0; i < nCount; i++) {
            CVoteUserAnswer answer = new CVoteUserAnswer();
            answer.decode(in);
            m_VoteAnswerMap.put(answer.m_ullWebUserID, answer);
        }
    }

    /**
     * Writes the whole vote in the order decode expects. Map keys are not written separately
     * because each answer carries its own user ID, and answers come out in the HashMap's iteration
     * order.
     */
    public void encode(VPByteStream out) throws IOException {
        super.encode(out);
        out.writeByte(m_bVoteVer);
        out.writeVPString(m_wsTheme);
        out.writeInt(m_bShowUser);
        out.writeInt(m_bVoting);
        if (m_bVoteVer >= 6) {
            out.writeInt(m_uStartTime);
        }
        out.writeVPObjList(m_VoteQuestList);
        out.writeInt(m_VoteAnswerMap.size());
        Iterator iter = m_VoteAnswerMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            long key = (long)entry.getKey();
            CVoteUserAnswer answer = (CVoteUserAnswer)entry.getValue();
            answer.encode(out);
        }
    }
    public void decodeOldData(VPByteStream in) throws IOException {
        decode(in);
    }

    public void     setEventCallback(IVoteEvent pObserver) {
        m_pVoteEvent = pObserver;
    }

    public  String		getThemeString() {
        return m_wsTheme;
    }

    /**
     * Always returns 0; listPath and bAdd are not used.
     */
    public int getChildObjID(List<String> listPath, boolean bAdd) {
        return 0;
    }

    /**
     * Class name reported to the net-object layer for this object type.
     */
    public String getNetClassName() {
        return "CVoteNetObject";
    };

}
