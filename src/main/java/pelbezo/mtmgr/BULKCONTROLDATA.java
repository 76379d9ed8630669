/*
 * Holds the 8-byte little-endian header of a split bulk transfer. It is packed as two 32-bit
 * words, each carrying an 8-bit field in the low byte and a 24-bit field in the upper three bytes.
 * encode and decode are exact inverses for values within those widths.
 */
package pelbezo.mtmgr;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BULKCONTROLDATA {
	public int dwChannelID;    // 1 Byte, 通道ID
	public int dwTotalBytes;   // 3 Bytes, 分包数据的总长度
	public int dwReserved;     // 1 Byte, 保留
	public int dwStartPos;     // 3 Bytes, 数据包的分包起始位置

	public BULKCONTROLDATA() {
		dwChannelID = 0;
		dwTotalBytes = 0;
		dwReserved = 0;
		dwStartPos = 0;
	}

	public ByteBuffer encode() {
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// Example: channel 2 and total 0x100 give 2 + (0x100 << 8) = 0x00010002, written as bytes
		// 02 00 01 00. Bits above 24 in the total, or above 8 in the channel, are dropped.
		buffer.putInt((dwChannelID & 0x000000FF) + ((dwTotalBytes & 0x00FFFFFF) << 8));
		buffer.putInt((dwReserved & 0x000000FF) + ((dwStartPos & 0x00FFFFFF) << 8));
		((Buffer) buffer).flip();
		return buffer;
	}

	public boolean decode(ByteBuffer buf) {
		// Returns false without consuming anything when fewer than 8 bytes remain.
		if (buf.remaining() < 8)
			return false;

		int t = buf.getInt();
		dwChannelID = t & 0xFF;
		// The mask after the shift clears any sign bits the arithmetic shift copies in from a set
		// top byte.
		dwTotalBytes = (t >> 8) & 0x00FFFFFF;
		t = buf.getInt();
		dwReserved = t & 0xFF;
		dwStartPos = (t >> 8) & 0x00FFFFFF;

		return true;
	}
}
