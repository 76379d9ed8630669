package pelbezo.common;

import java.io.UnsupportedEncodingException;

/**
 * Keyed encoding of the URLs and parameters that reach the client encoded (start parameters,
 * replay and media URLs). encodeStr XORs the UTF-8 bytes of the text with the UTF-8 bytes of the
 * key, repeated, and writes the result as upper-case hex; decodeStr reverses it with the same
 * key. Example with key "AB": "ab" gives the bytes 0x61^0x41, 0x62^0x42 = "2020".
 */
public class KeyGen
{
	private final byte[] m_key;

	public KeyGen(String strKey)
	{
		byte[] key;
		try
		{
			key = strKey.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			key = strKey.getBytes();
		}
		if (key.length == 0)
			throw new IllegalArgumentException("empty key");
		m_key = key;
	}

	public String encodeStr(String strText) throws UnsupportedEncodingException
	{
		byte[] data = xor(strText.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data)
		{
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0F, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
		}
		return sb.toString();
	}

	/**
	 * Throws IllegalArgumentException for text that is not an even number of hex digits, and
	 * NullPointerException for null.
	 */
	public String decodeStr(String strCode) throws UnsupportedEncodingException
	{
		String code = strCode.trim();
		if (code.length() % 2 != 0)
			throw new IllegalArgumentException("odd length: " + code.length());
		byte[] data = new byte[code.length() / 2];
		for (int i = 0; i < data.length; i++)
		{
			int hi = Character.digit(code.charAt(i * 2), 16);
			int lo = Character.digit(code.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0)
				throw new IllegalArgumentException("not a hex digit at " + (i * 2));
			data[i] = (byte) ((hi << 4) | lo);
		}
		return new String(xor(data), "UTF-8");
	}

	private byte[] xor(byte[] data)
	{
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++)
		{
			out[i] = (byte) (data[i] ^ m_key[i % m_key.length]);
		}
		return out;
	}
}
