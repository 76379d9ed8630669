package pelbezo.netobj;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The byte stream that net objects, pen objects, votes, tests and recordings are archived with.
 * Wraps an input stream (decode) or an output stream (encode); the other direction throws.
 * <p>
 * Layout, the same as the PDUs and the recording files: every number is little-endian; a boolean is
 * one byte (1 or 0); a VPString is a 32-bit count of UTF-16 units and then the text in UTF-16LE; a
 * VPShortString the same with a 16-bit count; a VPBuffer a 32-bit byte count and the bytes; a GUID
 * its 16 bytes without a prefix; an object list a 32-bit count and then each element (String as
 * VPString, WGuid as its 16 bytes, any ArchiveObj by its own encode).
 */
public class VPByteStreamImpl implements VPByteStream
{
	private static final String WCHAR_CHARSET = "UTF-16LE";

	private final InputStream m_is;
	private final OutputStream m_os;

	public VPByteStreamImpl(InputStream is)
	{
		m_is = is;
		m_os = null;
	}

	public VPByteStreamImpl(OutputStream os)
	{
		m_is = null;
		m_os = os;
	}

	public VPByteStreamImpl(byte[] buf)
	{
		this(new ByteArrayInputStream(buf));
	}

	private InputStream in() throws IOException
	{
		if (m_is == null)
			throw new IOException("stream is open for writing");
		return m_is;
	}

	private OutputStream out() throws IOException
	{
		if (m_os == null)
			throw new IOException("stream is open for reading");
		return m_os;
	}

	// ---- reading ----

	@Override
	public int available() throws IOException
	{
		return in().available();
	}

	@Override
	public void readFully(byte[] b) throws IOException
	{
		readFully(b, 0, b.length);
	}

	@Override
	public void readFully(byte[] b, int off, int len) throws IOException
	{
		InputStream is = in();
		int n = 0;
		while (n < len)
		{
			int count = is.read(b, off + n, len - n);
			if (count < 0)
				throw new EOFException();
			n += count;
		}
	}

	@Override
	public int skipBytes(int n) throws IOException
	{
		InputStream is = in();
		int total = 0;
		while (total < n)
		{
			long cur = is.skip(n - total);
			if (cur <= 0)
			{
				if (is.read() < 0)
					break;
				cur = 1;
			}
			total += (int) cur;
		}
		return total;
	}

	@Override
	public boolean readBoolean() throws IOException
	{
		return readUnsignedByte() != 0;
	}

	@Override
	public byte readByte() throws IOException
	{
		return (byte) readUnsignedByte();
	}

	@Override
	public int readUnsignedByte() throws IOException
	{
		int b = in().read();
		if (b < 0)
			throw new EOFException();
		return b;
	}

	@Override
	public short readShort() throws IOException
	{
		return (short) readUnsignedShort();
	}

	@Override
	public int readUnsignedShort() throws IOException
	{
		int b0 = readUnsignedByte();
		int b1 = readUnsignedByte();
		return b0 | (b1 << 8);
	}

	@Override
	public char readChar() throws IOException
	{
		return (char) readUnsignedShort();
	}

	@Override
	public int readInt() throws IOException
	{
		int lo = readUnsignedShort();
		int hi = readUnsignedShort();
		return lo | (hi << 16);
	}

	@Override
	public long readLong() throws IOException
	{
		long lo = readInt() & 0xFFFFFFFFL;
		long hi = readInt() & 0xFFFFFFFFL;
		return lo | (hi << 32);
	}

	@Override
	public float readFloat() throws IOException
	{
		return Float.intBitsToFloat(readInt());
	}

	@Override
	public double readDouble() throws IOException
	{
		return Double.longBitsToDouble(readLong());
	}

	/**
	 * One line of single-byte text, ended by \n, \r\n or the end of the stream.
	 */
	@Override
	public String readLine() throws IOException
	{
		InputStream is = in();
		StringBuilder sb = new StringBuilder();
		int c = is.read();
		if (c < 0)
			return null;
		while (c >= 0 && c != '\n')
		{
			if (c != '\r')
				sb.append((char) c);
			c = is.read();
		}
		return sb.toString();
	}

	@Override
	public String readUTF() throws IOException
	{
		return DataInputStream.readUTF(this);
	}

	@Override
	public byte[] readVPBuffer() throws IOException
	{
		int len = readInt();
		if (len < 0)
			throw new IOException("invalid buffer length: " + len);
		byte[] buf = new byte[len];
		readFully(buf);
		return buf;
	}

	@Override
	public WGuid readVPGuid() throws IOException
	{
		WGuid guid = new WGuid();
		guid.decode(this);
		return guid;
	}

	@Override
	public List<?> readVPObjList(Class clazz) throws IOException
	{
		int count = readInt();
		if (count < 0)
			throw new IOException("invalid list count: " + count);
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < count; i++)
		{
			if (clazz == String.class)
			{
				list.add(readVPString());
			}
			else if (clazz == WGuid.class)
			{
				list.add(readVPGuid());
			}
			else if (ArchiveObj.class.isAssignableFrom(clazz))
			{
				ArchiveObj obj;
				try
				{
					obj = (ArchiveObj) clazz.newInstance();
				}
				catch (Exception e)
				{
					throw new IOException("cannot create " + clazz.getName(), e);
				}
				obj.decode(this);
				list.add(obj);
			}
			else
			{
				throw new IOException("no list element layout for " + clazz.getName());
			}
		}
		return list;
	}

	@Override
	public String readVPString() throws IOException
	{
		return readWString(readInt());
	}

	@Override
	public String readVPShortString() throws IOException
	{
		return readWString(readUnsignedShort());
	}

	private String readWString(int chars) throws IOException
	{
		if (chars < 0)
			throw new IOException("invalid string length: " + chars);
		byte[] buf = new byte[chars * 2];
		readFully(buf);
		return new String(buf, WCHAR_CHARSET);
	}

	// ---- writing ----

	@Override
	public void write(int b) throws IOException
	{
		out().write(b);
	}

	@Override
	public void write(byte[] b) throws IOException
	{
		out().write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		out().write(b, off, len);
	}

	@Override
	public void writeBoolean(boolean v) throws IOException
	{
		write(v ? 1 : 0);
	}

	@Override
	public void writeByte(int v) throws IOException
	{
		write(v);
	}

	@Override
	public void writeShort(int v) throws IOException
	{
		write(v & 0xFF);
		write((v >>> 8) & 0xFF);
	}

	@Override
	public void writeChar(int v) throws IOException
	{
		writeShort(v);
	}

	@Override
	public void writeInt(int v) throws IOException
	{
		writeShort(v);
		writeShort(v >>> 16);
	}

	@Override
	public void writeLong(long v) throws IOException
	{
		writeInt((int) v);
		writeInt((int) (v >>> 32));
	}

	@Override
	public void writeFloat(float v) throws IOException
	{
		writeInt(Float.floatToIntBits(v));
	}

	@Override
	public void writeDouble(double v) throws IOException
	{
		writeLong(Double.doubleToLongBits(v));
	}

	/** The low byte of each char, as DataOutput defines it. */
	@Override
	public void writeBytes(String s) throws IOException
	{
		for (int i = 0; i < s.length(); i++)
			write(s.charAt(i) & 0xFF);
	}

	/** Each char as a little-endian 16-bit unit, without a count. */
	@Override
	public void writeChars(String s) throws IOException
	{
		for (int i = 0; i < s.length(); i++)
			writeChar(s.charAt(i));
	}

	/** A 16-bit little-endian byte count, then modified UTF-8. */
	@Override
	public void writeUTF(String s) throws IOException
	{
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
		new java.io.DataOutputStream(bos).writeUTF(s);
		byte[] b = bos.toByteArray();
		// DataOutputStream wrote its count big-endian in the first two bytes.
		int len = ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
		writeShort(len);
		write(b, 2, b.length - 2);
	}

	/** The object's own encode, with no type name or length before it. */
	public void writeObj(ArchiveObj obj) throws IOException
	{
		obj.encode(this);
	}

	@Override
	public void writeVPGuid(WGuid wgGuid) throws IOException
	{
		wgGuid.encode(this);
	}

	@Override
	public void writeVPObjList(List<?> value) throws IOException
	{
		if (value == null)
		{
			writeInt(0);
			return;
		}
		writeInt(value.size());
		for (Object item : value)
		{
			if (item instanceof String)
			{
				writeVPString((String) item);
			}
			else if (item instanceof WGuid)
			{
				writeVPGuid((WGuid) item);
			}
			else if (item instanceof ArchiveObj)
			{
				((ArchiveObj) item).encode(this);
			}
			else
			{
				throw new IOException("no list element layout for " + (item == null ? "null" : item.getClass().getName()));
			}
		}
	}

	/** A null string is written as the empty one. */
	@Override
	public void writeVPString(String value) throws IOException
	{
		if (value == null)
			value = "";
		writeInt(value.length());
		write(value.getBytes(WCHAR_CHARSET));
	}

	@Override
	public void writeVPShortString(String value) throws IOException
	{
		if (value == null)
			value = "";
		if (value.length() > 0xFFFF)
			throw new IOException("string too long for a short string: " + value.length());
		writeShort(value.length());
		write(value.getBytes(WCHAR_CHARSET));
	}
}
