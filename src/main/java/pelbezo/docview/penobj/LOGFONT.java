/*
 * Reads and writes a font description as a length-prefixed record: an int byte count, five ints,
 * eight single bytes and a fixed 32-byte face name. decode copies at most the first 60 bytes of
 * the record, skips any extra bytes, and parses the fields from that copy, so a longer record
 * still leaves the outer stream at the next object. encode always writes the 60-byte form with the
 * face name re-encoded and padded. It writes nothing while readlength is zero, which it stays
 * until decode reads a non-zero length.
 */
package pelbezo.docview.penobj;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;

class LOGFONT extends ArchiveObj
{
	int   lfHeight = -20;
	int   lfWidth;
	int   lfEscapement;
	int   lfOrientation;
	int   lfWeight;
	byte  lfItalic;
	byte  lfUnderline;
	byte  lfStrikeOut;
	byte  lfCharSet;
	byte  lfOutPrecision;
	byte  lfClipPrecision;
	byte  lfQuality;
	byte  lfPitchAndFamily;
	String lfFaceName;
	/**
	 * Fixed byte width of the face name in the record; decode and encode both use it.
	 */
	int LF_FACESIZE = 32;
	
	/**
	 * Length prefix from the last decode; zero makes encode write nothing.
	 */
	int readlength = 0;

	@Override
	public void decode(VPByteStream byteStream) throws IOException
	{
		readlength = byteStream.readInt();
		if(readlength < 0)
			throw new IOException("invalid LOGFONT length: " + readlength);
		// Five ints (20 bytes) plus eight flag bytes plus 32 name bytes gives 60.
		int fontSize = 5 * 4 + 8 + LF_FACESIZE;
		byte[] byteBuf = new byte[Math.min(readlength, fontSize)];
		byteStream.readFully(byteBuf);
		// A 100-byte record keeps 60 bytes and skips 40; a record of 60 or fewer skips nothing.
		skipBytes(byteStream, readlength - byteBuf.length);
		
		ByteArrayInputStream inputStream = new ByteArrayInputStream(byteBuf);
		VPByteStreamImpl realByteStream = new VPByteStreamImpl(inputStream);
		
		lfHeight = realByteStream.readInt();
		lfWidth = realByteStream.readInt();
		lfEscapement = realByteStream.readInt();
		lfOrientation = realByteStream.readInt();
		lfWeight = realByteStream.readInt();
		lfItalic = realByteStream.readByte();
		lfUnderline = realByteStream.readByte();
		lfStrikeOut = realByteStream.readByte();
		lfCharSet = realByteStream.readByte();
		lfOutPrecision = realByteStream.readByte();
		lfClipPrecision = realByteStream.readByte();
		lfQuality = realByteStream.readByte();
		lfPitchAndFamily = realByteStream.readByte();
		byte[] faceNameBuf = new byte[LF_FACESIZE];
		realByteStream.readFully(faceNameBuf);
		// same charset as encode, so the face name survives a round trip
		lfFaceName = new String(faceNameBuf,0,LF_FACESIZE,"GBK");
	}

	/**
	 * Consumes count bytes in chunks of at most 4096, shrinking the buffer for the last chunk;
	 * 5000 reads 4096 then 904, and a count of zero reads nothing.
	 */
	private static void skipBytes(VPByteStream byteStream, int count) throws IOException
	{
		byte[] skipBuf = new byte[Math.min(count, 4096)];
		while(count > 0)
		{
			if(count < skipBuf.length)
				skipBuf = new byte[count];
			byteStream.readFully(skipBuf);
			count -= skipBuf.length;
		}
	}

	@Override
	public void encode(VPByteStream byteStream) throws IOException
	{
		if(readlength == 0)
			return ;
		
		// The prefix is always 60, whatever readlength was, because exactly 60 bytes follow.
		byteStream.writeInt(5 * 4 + 8 + LF_FACESIZE);
		byteStream.writeInt(lfHeight);
		byteStream.writeInt(lfWidth);
		byteStream.writeInt(lfEscapement);
		byteStream.writeInt(lfOrientation);
		byteStream.writeInt(lfWeight);
		byteStream.writeByte(lfItalic);
		byteStream.writeByte(lfUnderline);
		byteStream.writeByte(lfStrikeOut);
		byteStream.writeByte(lfCharSet);
		byteStream.writeByte(lfOutPrecision);
		byteStream.writeByte(lfClipPrecision);
		byteStream.writeByte(lfQuality);
		byteStream.writeByte(lfPitchAndFamily);
		byte[] valBuf = lfFaceName.getBytes("GBK");
		// Name bytes are cut or zero-padded to exactly 32, so a name decoded with trailing NUL
		// characters re-encodes to the same bytes.
		for(int i = 0 ; i < LF_FACESIZE ; i++)
		{
			if(i < valBuf.length)
				byteStream.writeByte(valBuf[i]);
			else
				byteStream.writeByte(0);
		}
	}

}
