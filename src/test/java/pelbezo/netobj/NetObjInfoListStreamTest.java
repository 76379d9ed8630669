package pelbezo.netobj;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The object-list answer of the net-object protocol (error code, class name, list of NetObjInfo),
 * written through VPByteStreamImpl and read back into new objects.
 */
public class NetObjInfoListStreamTest
{
	@Test
	public void objectListAnswerSurvivesEncodeAndDecode() throws Exception
	{
		NetObjInfo first = new NetObjInfo();
		first.m_wgObjID.fromStr("00112233445566778899AABBCCDDEEFF");
		first.m_wgParentID.fromStr("0102030405060708090A0B0C0D0E0F10");
		first.m_dwDataSize = 0x01020304;
		NetObjInfo second = new NetObjInfo();
		second.m_wgOwnerID.fromStr("F0E0D0C0B0A090807060504030201000");
		second.m_dwDataSize = 7;
		List<NetObjInfo> sent = new ArrayList<NetObjInfo>();
		sent.add(first);
		sent.add(second);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		VPByteStream os = new VPByteStreamImpl(out);
		os.writeInt(0);
		os.writeVPString("CRemoteDocument白板");
		os.writeVPObjList(sent);
		byte[] bytes = out.toByteArray();

		// error code, string (count + UTF-16LE), list count, then two 52-byte NetObjInfo records
		assertEquals(4 + 4 + 17 * 2 + 4 + 2 * 52, bytes.length);
		// numbers are little-endian: the first record's data size follows its 16-byte ID
		int sizeAt = 4 + 4 + 17 * 2 + 4 + 16;
		assertEquals(0x04, bytes[sizeAt]);
		assertEquals(0x01, bytes[sizeAt + 3]);

		VPByteStream is = new VPByteStreamImpl(bytes);
		assertEquals(0, is.readInt());
		assertEquals("CRemoteDocument白板", is.readVPString());
		@SuppressWarnings("unchecked")
		List<NetObjInfo> got = (List<NetObjInfo>) is.readVPObjList(NetObjInfo.class);
		assertEquals(0, is.available());

		assertEquals(2, got.size());
		assertEquals("00112233445566778899AABBCCDDEEFF", got.get(0).m_wgObjID.toString());
		assertEquals("0102030405060708090A0B0C0D0E0F10", got.get(0).m_wgParentID.toString());
		assertEquals(0x01020304, got.get(0).m_dwDataSize);
		assertEquals("F0E0D0C0B0A090807060504030201000", got.get(1).m_wgOwnerID.toString());
		assertEquals(false, got.get(1).m_wgObjID.isSet());
		assertEquals(7, got.get(1).m_dwDataSize);
	}
}
