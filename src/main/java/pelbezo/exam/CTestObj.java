/*
 * Holds a shared test (a question set, a status, each user's answers keyed by user ID, and an
 * answer-change count) and keeps copies in step over the network object layer. Each mutator
 * applies its change locally and fires the matching ICTestEvent callback if one is set. When
 * bNotify is true it also encodes a procedure call and sends it through getNetObjClient().
 * onCallProcedure receives such calls by name and replays them with bNotify false, so a received
 * change is not sent on again. encode and decode carry the whole state and must keep the same
 * field order.
 */
package pelbezo.exam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import pelbezo.netobj.NetObject;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;

public class CTestObj extends NetObject
{
	//---- need sync begin
	public byte m_bStatus = CTEST_STATUS_INIT;
	public CCQuestion m_Question = new CCQuestion();
	/**
	 * Keyed by m_WebUserID, so each user has at most one CUserAnswer, and a later put for the same
	 * ID replaces the earlier one.
	 */
	private HashMap<Long, CUserAnswer> m_UserAnswerMap = new HashMap<Long, CUserAnswer>();
	/**
	 * Written as the first byte after the base data; decode reads m_dwChangeAnsTimes only when the
	 * incoming version is at least 2.
	 */
	public byte m_bVersion = CCTestObj_VERSION;
	public int m_dwChangeAnsTimes;//change answer times
	//---- need sync end

	//---- local struct
	private ICTestEvent m_pCTestEvent = null;

	public static final int CTEST_QTYPE_NODEF = 0;
	public static final int CTEST_QTYPE_ONE_SELECT = 1;
	public static final int CTEST_QTYPE_MULTI_SELECT = 2;
	public static final int CTEST_QTYPE_JUDGE = 3;

	/**
	 * Only CTEST_STATUS_CLOSE has a side effect: setStatus then marks every question item closed.
	 */
	public static final int CTEST_STATUS_INIT = 0;
	public static final int CTEST_STATUS_TESTING = 1;
	public static final int CTEST_STATUS_CLOSE = 2;

	@Override
	public String getNetClassName(){
		return "CTestObj";
	}

	@Override
	public int getChildObjID( List<String> strList, boolean bAdd )
	{
		return 0;
	}

	public void decode( VPByteStream bodyBs ) throws IOException
	{
		super.decode(bodyBs);
		m_bIncludeVersion = true;
		if( m_bIncludeVersion) {
			// The version byte gates only the trailing change count, so a byte below 2 leaves
			// m_dwChangeAnsTimes at its current value.
			byte bVersion = bodyBs.readByte();
			m_bStatus = bodyBs.readByte();
			m_Question.decode(bodyBs);

			// Cleared first so decode replaces the answers instead of merging them; if the stream
			// holds a user ID twice, the last one is kept.
			m_UserAnswerMap.clear();
			int dwAnsCount = bodyBs.readInt();
			for(int i=0;i<dwAnsCount;++i)
			{
				CUserAnswer answer = new CUserAnswer();
				answer.decode(bodyBs);
				m_UserAnswerMap.put(answer.m_WebUserID, answer);
			}
			if( bVersion >= CCTestObj_VERSION ){
				m_dwChangeAnsTimes = bodyBs.readInt();
			}
		}
		else{
			decodeOldData(bodyBs);
		}
	}
	/**
	 * Field order must mirror decode: base data, version, status, question, answer count, each
	 * answer, change count.
	 */
	public void encode( VPByteStream bodyBs ) throws IOException
	{
		super.encode(bodyBs);
		bodyBs.writeByte(m_bVersion);
		bodyBs.writeByte(m_bStatus);
		m_Question.encode(bodyBs);

		// The count goes first so decode knows how many answers to read; HashMap iteration order
		// is unspecified, so answer order may differ between encodes.
		bodyBs.writeInt(m_UserAnswerMap.size());
		Iterator<Entry<Long, CUserAnswer>> it = m_UserAnswerMap.entrySet().iterator();
		while(it.hasNext()) {
			Entry<Long, CUserAnswer> entry = it.next();
			CUserAnswer answer = entry.getValue();
			answer.encode(bodyBs);
		}
		bodyBs.writeInt(m_dwChangeAnsTimes);
	}
	/**
	 * Reads the layout without a version byte or question: status, then a count of answers read by
	 * CUserAnswer.decodeOldData; the change count is left untouched.
	 */
	public void decodeOldData( VPByteStream bodyBs ) throws IOException
	{
		m_bStatus = bodyBs.readByte();
		m_UserAnswerMap.clear();
		int dwAnsCount = bodyBs.readInt();
		for(int i=0;i<dwAnsCount;++i)
		{
			CUserAnswer answer = new CUserAnswer();
			answer.decodeOldData(bodyBs);
			m_UserAnswerMap.put(answer.m_WebUserID, answer);
		}
	}

	/**
	 * Builds an incoming call argument: the base class gets the first try, then "CCQuestion" and
	 * "CUserAnswer" are matched ignoring case and decoded from the stream; an unknown name or an
	 * IOException yields null.
	 */
	public Object parseProperty(String objClsName, VPByteStream bodyBs){
		Object result = super.parseProperty(objClsName, bodyBs);
		if(result != null) {
			return result;
		}

		try {
			if(objClsName.equalsIgnoreCase("CCQuestion")) {
				CCQuestion pSubObj = new CCQuestion();
				pSubObj.decode(bodyBs);
				result = pSubObj;
			}

			if(objClsName.equalsIgnoreCase("CUserAnswer")) {
				CUserAnswer pSubObj = new CUserAnswer();
				pSubObj.decode(bodyBs);
				result = pSubObj;
			}
		}
		catch(IOException e) {
			return null;
		}

		return result;
	}

	/**
	 * Replays a remote call locally with bNotify false; the argument is always propertyList index
	 * 0. SetStatus expects an Integer narrowed to byte, so 2 becomes CTEST_STATUS_CLOSE. Unknown
	 * names are ignored.
	 */
	@Override
	public void onCallProcedure(String procName, List<Object> propertyList)
	{
		//procedure local
		if( procName.equalsIgnoreCase("SetStatus") )
		{
			setStatus((byte)(((Integer)propertyList.get(0)).intValue()), false, 0);
		}
		if( procName.equalsIgnoreCase("Clean") )
		{
			clean(false, 0);
		}
		if( procName.equalsIgnoreCase("AddQuestion") )
		{
			addQuestion((CCQuestion)propertyList.get(0), false, 0);
		}
		if( procName.equalsIgnoreCase("AddUserAnswer") )
		{
			addUserAnswer((CUserAnswer)propertyList.get(0), false, 0);
		}
		if( procName.equalsIgnoreCase("CleanAns") )
		{
			cleanAns(false, 0);
		}
		if( procName.equalsIgnoreCase("ChangeStdAnswer") )
		{
			changeStdAnswer((CCQuestion)propertyList.get(0), false, 0);
		}
		if( procName.equalsIgnoreCase("SetChangeAnsTimes") )
		{
			setChangeAnsTimes((Integer)propertyList.get(0), false, 0);
		}
	}

	//----------------------------------------------
	//local procedure
	public CTestObj() 
	{
		// Assignment replaces any other bits in the inherited attribute field with
		// NOBJ_ATTRIB_LOADWITHMEET.
		m_dwAttrib = NOBJ_ATTRIB_LOADWITHMEET;

		m_bStatus = CTEST_STATUS_INIT;
		m_pCTestEvent = null;
		m_dwChangeAnsTimes = 0;
	}

	/**
	 * Exceptions from the update or the callback are swallowed, the notification is still sent,
	 * and the result is always 0; the other mutators follow the same pattern.
	 */
	public int setStatus(byte bStatus, boolean bNotify, int dwReserved)
	{
		try
		{
			m_bStatus = bStatus;
			// Closing sets bClosed on each non-null item; other statuses do not reset those flags.
			if(m_bStatus == CTEST_STATUS_CLOSE)
			{
				int dwCount = m_Question.m_ItemList.size();
				COneQuestion pOneQuestion = null;
				for(int i=0; i<dwCount; ++i)
				{
					pOneQuestion = m_Question.m_ItemList.get(i);
					if(pOneQuestion != null)
						pOneQuestion.bClosed = true;
				}
			}
			if(m_pCTestEvent != null)
			{
				m_pCTestEvent.onCTestSetStatus(m_bStatus);
			}
		}
		catch(Exception e){}
		if(bNotify)
		{
			ByteArrayOutputStream bodyOs = new ByteArrayOutputStream();
			VPByteStream bodyBs = new VPByteStreamImpl(bodyOs);
			try
			{
				// Message layout used by every notifying method: object ID, procedure name, then
				// the argument type name and value when the procedure takes one.
				bodyBs.writeVPGuid(m_wgObjID);
				bodyBs.writeVPString("SetStatus");
				bodyBs.writeVPString("byte");
				bodyBs.writeByte(m_bStatus);
			}
			catch(IOException e){
				e.printStackTrace();
			}
			getNetObjClient().callFunction(bodyOs.toByteArray(), false);
		}

		return 0;
	}
	public int clean(boolean bNotify, int dwReserved)
	{
		try
		{
			// Empties the question items and all answers but keeps the status, the question header
			// fields and the change count.
			m_Question.m_ItemList.clear();
			cleanUserAnswerMap();
			if(m_pCTestEvent != null)
			{
				m_pCTestEvent.onCTestClean();
			}
		}
		catch(Exception e){}
		if(bNotify)
		{
			ByteArrayOutputStream bodyOs = new ByteArrayOutputStream();
			VPByteStream bodyBs = new VPByteStreamImpl(bodyOs);
			try
			{
				bodyBs.writeVPGuid(m_wgObjID);
				bodyBs.writeVPString("Clean");
			}
			catch(IOException e){
				e.printStackTrace();
			}
			getNetObjClient().callFunction(bodyOs.toByteArray(), false);
		}

		return 0;
	}
	public int addQuestion(CCQuestion question, boolean bNotify, int dwReserved)
	{
		try
		{
			// The incoming header fields overwrite the current ones before the items are appended.
			m_Question.m_WebUserID	= question.m_WebUserID;
			m_Question.m_wsNickName	= question.m_wsNickName;
			m_Question.m_dwStartTime = question.m_dwStartTime;
			m_Question.m_dwEndTime	= question.m_dwEndTime;
			m_Question.m_dwAttributes = question.m_dwAttributes;
			m_Question.append(question);
			if(m_pCTestEvent != null)
			{
				m_pCTestEvent.onCTestAddQuestion();
			}
		}
		catch(Exception e){}
		if(bNotify)
		{
			ByteArrayOutputStream bodyOs = new ByteArrayOutputStream();
			VPByteStream bodyBs = new VPByteStreamImpl(bodyOs);
			try
			{
				bodyBs.writeVPGuid(m_wgObjID);
				bodyBs.writeVPString("AddQuestion");
				bodyBs.writeVPString("CCQuestion");
				question.encode(bodyBs);
			}
			catch(IOException e){
				e.printStackTrace();
			}
			getNetObjClient().callFunction(bodyOs.toByteArray(), false);
		}

		return 0;
	}
	/**
	 * Same local update as addQuestion; only the callback and the procedure name differ.
	 */
	public int changeStdAnswer(CCQuestion question, boolean bNotify, int dwReserved)
	{
		try
		{
			m_Question.m_WebUserID	= question.m_WebUserID;
			m_Question.m_wsNickName	= question.m_wsNickName;
			m_Question.m_dwStartTime = question.m_dwStartTime;
			m_Question.m_dwEndTime	= question.m_dwEndTime;
			m_Question.m_dwAttributes = question.m_dwAttributes;
			m_Question.append(question);
			if(m_pCTestEvent != null)
			{
				m_pCTestEvent.onCTestChangeStdAnswer();
			}
		}
		catch(Exception e){}
		if(bNotify)
		{
			ByteArrayOutputStream bodyOs = new ByteArrayOutputStream();
			VPByteStream bodyBs = new VPByteStreamImpl(bodyOs);
			try
			{
				bodyBs.writeVPGuid(m_wgObjID);
				bodyBs.writeVPString("ChangeStdAnswer");
				bodyBs.writeVPString("CCQuestion");
				question.encode(bodyBs);
			}
			catch(IOException e){
				e.printStackTrace();
			}
			getNetObjClient().callFunction(bodyOs.toByteArray(), false);
		}

		return 0;
	}
	public int addUserAnswer(CUserAnswer useranswer, boolean bNotify, int dwReserved)
	{
		try
		{
			// For a known user the header fields are overwritten and append merges answers by
			// question ID; otherwise a new CUserAnswer filled by clone is stored instead of the
			// argument.
			CUserAnswer pAnswer = getUserAnswer(useranswer.m_WebUserID);
			if(pAnswer != null)
			{
				pAnswer.m_WebUserID = useranswer.m_WebUserID;
				pAnswer.m_wsNickName = useranswer.m_wsNickName;
				pAnswer.m_dwAnswerTime = useranswer.m_dwAnswerTime;
				pAnswer.append(useranswer);
			}	
			else
			{
				pAnswer = new CUserAnswer();
				pAnswer.clone(useranswer);
				m_UserAnswerMap.put(useranswer.m_WebUserID, pAnswer);
			}
			if(m_pCTestEvent != null)
			{
				// The callback receives the caller's object, not the stored or merged entry.
				m_pCTestEvent.onCTestAddUserAnswer(useranswer);
			}
		}
		catch(Exception e){}
		if(bNotify)
		{
			ByteArrayOutputStream bodyOs = new ByteArrayOutputStream();
			VPByteStream bodyBs = new VPByteStreamImpl(bodyOs);
			try
			{
				bodyBs.writeVPGuid(m_wgObjID);
				bodyBs.writeVPString("AddUserAnswer");
				bodyBs.writeVPString("CUserAnswer");
				useranswer.encode(bodyBs);
			}
			catch(IOException e){
				e.printStackTrace();
			}
			// Passes true to callFunction, unlike the other notifying methods.
			getNetObjClient().callFunction(bodyOs.toByteArray(), true);
		}

		return 0;
	}
	public int cleanAns(boolean bNotify, int dwReserved)
	{
		try
		{
			// Clears answers only; questions and status stay.
			cleanUserAnswerMap();
			if(m_pCTestEvent != null)
			{
				m_pCTestEvent.onCTestCleanAns();
			}
		}
		catch(Exception e){}
		if(bNotify)
		{
			ByteArrayOutputStream bodyOs = new ByteArrayOutputStream();
			VPByteStream bodyBs = new VPByteStreamImpl(bodyOs);
			try
			{
				bodyBs.writeVPGuid(m_wgObjID);
				bodyBs.writeVPString("CleanAns");
			}
			catch(IOException e){
				e.printStackTrace();
			}
			getNetObjClient().callFunction(bodyOs.toByteArray(), false);
		}

		return 0;
	}
	public CCQuestion getQuestion()
	{
		return m_Question;
	}
	public int getAnswerCount()
	{
		return m_UserAnswerMap.size();
	}
	/**
	 * Clears the caller's list first and returns the same count as getAnswerCount; the order
	 * follows HashMap iteration and is unspecified.
	 */
	public int getAnswerUsers(ArrayList<Long> userlist)
	{
		userlist.clear();
		Iterator<Entry<Long, CUserAnswer>> it = m_UserAnswerMap.entrySet().iterator();
		while(it.hasNext()) {
			Entry<Long, CUserAnswer> entry = it.next();
			CUserAnswer pAnswer = entry.getValue();
			userlist.add(pAnswer.m_WebUserID);
		}
		return userlist.size();
	}
	public CUserAnswer getUserAnswer(long nWebUserID)
	{
		if(m_UserAnswerMap.containsKey(nWebUserID)) {
			return m_UserAnswerMap.get(nWebUserID);
		}
		return null;
	}
	/**
	 * Null when the user has no entry or has no answer to questionID.
	 */
	public COneAnswer getUserOneAnswer(long nWebUserID, short questionID)
	{
		CUserAnswer pAnswer = getUserAnswer(nWebUserID);
		if(pAnswer == null) return null;
		return pAnswer.getOneAnswer(questionID);
	}
	public byte getStatus()
	{
		return m_bStatus;
	}
	public int getChangeAnsTimes()
	{
		return m_dwChangeAnsTimes;
	}
	public int setChangeAnsTimes(int dwChangeAnsTimes, boolean bNotify, int dwReserved)
	{
		try
		{
			// Stored without a range check, so zero or negative values are kept as given.
			m_dwChangeAnsTimes = dwChangeAnsTimes;
			if(m_pCTestEvent != null)
			{
				m_pCTestEvent.onCTestSetChangeAnsTimes(dwChangeAnsTimes);
			}
		}
		catch(Exception e){}

		if(bNotify)
		{
			ByteArrayOutputStream bodyOs = new ByteArrayOutputStream();
			VPByteStream bodyBs = new VPByteStreamImpl(bodyOs);
			try
			{
				bodyBs.writeVPGuid(m_wgObjID);
				bodyBs.writeVPString("SetChangeAnsTimes");
				// Labelled "DWORD" and written as a 4-byte int.
				bodyBs.writeVPString("DWORD");
				bodyBs.writeInt(m_dwChangeAnsTimes);
			}
			catch(IOException e){
				e.printStackTrace();
			}
			getNetObjClient().callFunction(bodyOs.toByteArray(), false);
		}

		return 0;
	}
	public void cleanUserAnswerMap()
	{
		m_UserAnswerMap.clear();
	}
	public void setEventCallback(ICTestEvent pCallback)
	{
		m_pCTestEvent = pCallback;
	}
	//---- for local use end
	static final int CCTestObj_VERSION = 2;

	static final int NOBJ_ATTRIB_LOADWITHMEET = 0x00000001; 

	/**
	 * Package-private lookup delegated to the question set.
	 */
	COneQuestion getOneQuestion(Short questionID)
	{
		return m_Question.getOneQuestion(questionID);
	}
}
