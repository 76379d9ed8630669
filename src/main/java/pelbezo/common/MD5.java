package pelbezo.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 upper-case hex digits; callers lower-case them where they need to.
 */
public class MD5
{
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/** The MD5 of the UTF-8 bytes of str; "" for null. */
	public static String stringMD5(String str)
	{
		if (str == null)
			return "";
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return toHex(digest.digest(str.getBytes("UTF-8")));
		}
		catch (NoSuchAlgorithmException e)
		{
			return "";
		}
		catch (UnsupportedEncodingException e)
		{
			return "";
		}
	}

	/** The MD5 of a file's content; "" when the file cannot be read. */
	public static String fileMD5(String strFilePath)
	{
		InputStream in = null;
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(strFilePath);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
			{
				digest.update(buf, 0, n);
			}
			return toHex(digest.digest());
		}
		catch (NoSuchAlgorithmException e)
		{
			return "";
		}
		catch (IOException e)
		{
			return "";
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	private static String toHex(byte[] bytes)
	{
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++)
		{
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
		}
		return new String(out);
	}
}
