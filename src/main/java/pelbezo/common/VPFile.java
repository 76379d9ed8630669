/*
 * Reads a file in place through a RandomAccessFile, with its own position counter. open must
 * succeed before any read. seek only records an offset; each read seeks there, reads and advances.
 * readInt, readShort and readByte report short reads through a one-element boolean array and
 * return 0 in that case.
 */
package pelbezo.common;

import java.io.IOException;
import java.io.RandomAccessFile;

public class VPFile {

	private long    m_nPosition          = 0;
	private RandomAccessFile            m_rafFile        = null;

	/**
	 * No bounds check; an offset past the end makes the next read return -1.
	 */
	public boolean seek(long offset) {
		m_nPosition = offset;
		return true;
	}

	/**
	 * Returns the number of bytes read, which is 0 after an exception and -1 at end of file. The
	 * position advances only when no exception is thrown.
	 */
	public int read(byte[] bytes, int length) {
		int result = 0;
		try
		{
			m_rafFile.seek(m_nPosition);
			result = m_rafFile.read(bytes, 0, length);
			m_nPosition = m_nPosition + length;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return result;
	}

	public int readInt(boolean[] ok) {
		byte[] bytes = new byte[4];
		int recved = read(bytes, 4);
		// ok[0] is false when fewer than 4 bytes came back, e.g. 2 left before the end; the result
		// is then 0.
		ok[0] = (recved == 4);
		if ( ! ok[0]) {
			return 0;
		} else {
			return FormatTransfer.reverseInt(FormatTransfer.hBytesToInt(bytes));
		}
	}

	public short readShort(boolean[] ok) {
		byte[] bytes = new byte[2];
		int recved = read(bytes, 2);
		ok[0] = (recved == 2);
		if ( ! ok[0]) {
			return 0;
		} else {
			return FormatTransfer.reverseShort(FormatTransfer.hBytesToShort(bytes));
		}
	}

	public byte readByte(boolean[] ok) {
		byte[] bytes = new byte[1];
		int recved = read(bytes, 1);
		ok[0] = (recved == 1);
		if ( ! ok[0]) {
			return 0;
		} else {
			return bytes[0];
		}
	}

	public void close() {
		try {
			if (m_rafFile != null) {
				m_rafFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	m_rafFile = null;
	}

	/**
	 * Closes any open file first and opens the new one read-only, returning false if it cannot be
	 * opened. The position is not reset.
	 */
	public boolean open(String filename) {
		boolean result = true;
		try {
			if (m_rafFile != null) {
				m_rafFile.close();
				m_rafFile = null;
			}
			
			m_rafFile = new RandomAccessFile(filename, "r");
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	public long getPosition() {
			return m_nPosition;

	}

	/**
	 * Returns 0 when no file is open or the length query throws.
	 */
	public long getLength() {
		long result = 0;
		try {
			if (m_rafFile != null) {
				result = m_rafFile.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
