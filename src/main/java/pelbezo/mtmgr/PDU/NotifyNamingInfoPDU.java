/*
 * Carries roll-call state both ways: a type byte, a start time long, a completion boolean, five
 * counter ints, then a map from int user keys to byte states. Encode and decode share one field
 * order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class NotifyNamingInfoPDU extends IPDU {

	public byte  bType = 0;
	public long  ullStartTM = 0;
	public boolean bComplete = false;
	public int  lCurNamingTimes = 0;
	public int  lMaxNamingTimes = 0;
	public int  nTotalAttendUserNum = 0;
	public int  nConfirmAttendUserNum = 0;
	public int  nTimeoutAttendUserNum = 0;

	/**
	 * A TreeMap keeps keys sorted, so WriteMap emits entries in ascending key order.
	 */
	public Map<Integer, Byte> NamingInfoMap = new TreeMap<>();

	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_NotifyNamingInfo;
	}

	@Override
	public boolean encode(ByteBuffer by) {
		if (!(BaseEncode(by)))
			return false;

		by.put(bType);
		by.putLong(ullStartTM);
		// WriteBoolean and ReadBoolean pair up, so the boolean's wire size is whatever those
		// helpers define.
		WriteBoolean(by, bComplete);
		by.putInt(lCurNamingTimes);
		by.putInt(lMaxNamingTimes);
		by.putInt(nTotalAttendUserNum);
		by.putInt(nConfirmAttendUserNum);
		by.putInt(nTimeoutAttendUserNum);

		WriteMap(by, NamingInfoMap, Integer.class, Byte.class);

		return true;
	}

	@Override
	public boolean decode(ByteBuffer by) {
		if (!(BaseDecode(by)))
			return false;

		bType = by.get();
		ullStartTM = by.getLong();
		bComplete = ReadBoolean(by);
		lCurNamingTimes = by.getInt();
		lMaxNamingTimes = by.getInt();
		nTotalAttendUserNum = by.getInt();
		nConfirmAttendUserNum = by.getInt();
		nTimeoutAttendUserNum = by.getInt();

		ReadMap(by, NamingInfoMap, Integer.class, Byte.class);
				
		return true;
	}

}
