/*
 * Carries meeting-wide privilege settings both ways as seven ints after the header, sent in the
 * same order by encode and decode. MeetingInfoMask tells which of the following values are meant
 * to change, using the MIM_ bits.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class NotifyMeetingPrivilegeInfoPDU extends IPDU {
		public int ReqSourceUserID = 0;
		public int MeetingInfoMask = 0; // 告知服务器本次想修改什么
		public int MeetingMode = 0;
		public int HostUserID = 0;
		public int SyncUserID = 0;
		public int BigVideoUserID = 0;
		public int WRFPlayingUserID = 0;

		/**
		 * -1 sets every bit, so it covers all MIM_ flags; combine single flags with |, for example
		 * MIM_HostUserID | MIM_SyncUserID gives 0x0006.
		 */
		public static final int MIM_ALL = -1;
		public static final int MIM_MeetingMode = 0x0001;
		public static final int MIM_HostUserID = 0x0002;
		public static final int MIM_SyncUserID = 0x0004;
		public static final int MIM_BigVideoUserID = 0x0008;
		public static final int MIM_WRFPlayingUserID = 0x0010;


	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_Notify_MeetingPrivilegeInfo;
	}

	/**
	 * Every field is written whatever the mask says, so unchanged fields still need sensible
	 * values.
	 */
	@Override
	public boolean encode(ByteBuffer by) {
		if (!(BaseEncode(by)))
			return false;
		by.putInt(ReqSourceUserID);
		by.putInt(MeetingInfoMask);
		by.putInt(MeetingMode);
		by.putInt(HostUserID);
		by.putInt(SyncUserID);
		by.putInt(BigVideoUserID);
		by.putInt(WRFPlayingUserID);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer by) {
		if (!(BaseDecode(by)))
			return false;

		ReqSourceUserID=by.getInt();
		MeetingInfoMask=by.getInt();
		MeetingMode=by.getInt();
		HostUserID=by.getInt();
		SyncUserID=by.getInt();
		BigVideoUserID=by.getInt();
		WRFPlayingUserID=by.getInt();
		return true;
	}
}
