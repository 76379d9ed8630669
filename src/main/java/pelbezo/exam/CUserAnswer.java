/*
 * Holds one user's answers to a test and serializes them: a version byte, user ID, nickname,
 * answer time, then a count and each COneAnswer. decode reads that layout, and decodeOldData reads
 * it without the version byte. append merges another answer set into this one by question ID.
 */
package pelbezo.exam;

import java.io.IOException;
import java.util.ArrayList;

import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

public class CUserAnswer extends ArchiveObj
{
	public long m_WebUserID = 0L;//who give the answer
	public String m_wsNickName = ""; //nick name
	public int m_dwAnswerTime = 0;//the time the user provide the answer
	public ArrayList<COneAnswer> m_ItemList = new ArrayList<COneAnswer>();//all answer
	public byte m_bVersion = 1;

	public void decode( VPByteStream bodyBs ) throws IOException
	{
		// Version byte read and discarded to stay aligned with the stream; any value is accepted.
		bodyBs.readByte();
		m_WebUserID = bodyBs.readLong();
		m_wsNickName = bodyBs.readVPString();
		m_dwAnswerTime = bodyBs.readInt();

		// Items are added without clearing the list, so decode expects a fresh object, as CTestObj
		// provides.
		int count = bodyBs.readInt();
		for(int i=0; i<count; ++i)
		{
			COneAnswer pOneAnswer = new COneAnswer();
			pOneAnswer.decode(bodyBs);
			m_ItemList.add(pOneAnswer);
		}
	}
	public void decodeOldData( VPByteStream bodyBs ) throws IOException
	{
		m_WebUserID = bodyBs.readLong();
		m_wsNickName = bodyBs.readVPString();
		m_dwAnswerTime = bodyBs.readInt();

		int count = bodyBs.readInt();
		for(int i=0; i<count; ++i)
		{
			COneAnswer pOneAnswer = new COneAnswer();
			pOneAnswer.decode(bodyBs);
			m_ItemList.add(pOneAnswer);
		}
	}
	public void encode( VPByteStream bodyBs ) throws IOException
	{
		bodyBs.writeByte(m_bVersion);
		bodyBs.writeLong(m_WebUserID);
		bodyBs.writeVPString(m_wsNickName);
		bodyBs.writeInt(m_dwAnswerTime);
		int count = m_ItemList.size(); 
		bodyBs.writeInt(count);
		for(int i=0;i < count; ++i)
		{
			COneAnswer pOneAnswer = m_ItemList.get(i);
			pOneAnswer.encode(bodyBs);
		}
	}
	/**
	 * Linear search that skips null entries and returns the first match, or null.
	 */
	public COneAnswer getOneAnswer(short questionid)
	{
		COneAnswer pOneAnswer = null;
		for(int i=0; i<m_ItemList.size(); ++i)
		{
			pOneAnswer = m_ItemList.get(i);
			if(pOneAnswer != null && pOneAnswer.questionId == questionid)
				return pOneAnswer;
		}
		return null;
	}
	//对象的赋值，只能注意拷贝内容
	void append(CUserAnswer answer)
	{
		// For each incoming answer, one with the same questionId is overwritten by clone,
		// otherwise a new copy is added. Answers not in the incoming set stay. Example: holding q1
		// and q2 and merging q2 and q3 leaves q1, updates q2 and adds q3.
		int dwCount = answer.m_ItemList.size();
		for(int i=0; i<dwCount; ++i)
		{
			COneAnswer pOneAnswer = answer.m_ItemList.get(i);
			//search
			COneAnswer pRealOneAnswer = getOneAnswer(pOneAnswer.questionId);
			if(pRealOneAnswer != null)
				pRealOneAnswer.clone(pOneAnswer);
			else
			{
				pRealOneAnswer = new COneAnswer();
				pRealOneAnswer.clone(pOneAnswer);
				m_ItemList.add(pRealOneAnswer);
			}
		}
	}
}
