/*
 * Reads an ordered user-join batch with the same layout as the plain batch: total count int, entry
 * count, then UserAckInfo records appended in wire order; encode returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class NotifyUserJoinExOrderPDU extends IPDU
{
	public int dwTotalCount = 0;
	public ArrayList<UserAckInfo> AckInfoArray = new ArrayList<UserAckInfo>();

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_Notify_UserJoinExOrder;
	}

	@Override
	public boolean decode(ByteBuffer by)
	{
		if (!BaseDecode(by))
			return false;
		// 总数
		dwTotalCount = by.getInt();
		// 第一部分个数
		int nFirstPartCount = by.getInt();
		for (int i = 0; i < nFirstPartCount; i++)
		{
			UserAckInfo ackInfo = new UserAckInfo();
			ackInfo.decode(this, by);
			AckInfoArray.add(ackInfo);
		}

		return true;
	}

	@Override
	public boolean encode(ByteBuffer by)
	{
		return false;
	}

}
