package pelbezo.common;

/**
 * Byte-order helpers for the little-endian data of recordings and UND files. The hBytesTo*
 * methods read bytes high byte first (network order); reverse* then swaps the bytes, which
 * gives the value of little-endian data.
 */
public class FormatTransfer
{
	/** bytes[0..3], high byte first: {1,2,3,4} gives 0x01020304. */
	public static int hBytesToInt(byte[] bytes)
	{
		return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16)
				| ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
	}

	/** bytes[0..1], high byte first: {1,2} gives 0x0102. */
	public static short hBytesToShort(byte[] bytes)
	{
		return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
	}

	/** Swaps the four bytes: 0x01020304 gives 0x04030201. */
	public static int reverseInt(int value)
	{
		return Integer.reverseBytes(value);
	}

	/** Swaps the four bytes and reads the result unsigned (0..4294967295). */
	public static long reverseUInt(int value)
	{
		return Integer.reverseBytes(value) & 0xFFFFFFFFL;
	}

	/** Swaps the two bytes: 0x0102 gives 0x0201. */
	public static short reverseShort(short value)
	{
		return Short.reverseBytes(value);
	}

	/** The little-endian int at buf[start..start+3]. */
	public static int readInt(byte[] buf, int start)
	{
		return (buf[start] & 0xFF) | ((buf[start + 1] & 0xFF) << 8)
				| ((buf[start + 2] & 0xFF) << 16) | ((buf[start + 3] & 0xFF) << 24);
	}

	/** The little-endian unsigned int at buf[start..start+3]. */
	public static long readUInt(byte[] buf, int start)
	{
		return readInt(buf, start) & 0xFFFFFFFFL;
	}
}
