package pelbezo.desktopshare.struct;

/**
 * An RFB (VNC) pixel format: bits per pixel, colour depth, byte order, true-colour flag, the
 * maximum value of each colour channel and the shift of each channel within a pixel, and two
 * padding fields. A pixel's red value is (pixel >> redShift) & redMax, likewise for green and
 * blue.
 */
public class rfbPixelFormat
{
	public short bitsPerPixel;
	public short depth;
	public short bigEndian;
	public short trueColour;
	public short redMax;
	public short greenMax;
	public short blueMax;
	public short redShift;
	public short greenShift;
	public short blueShift;
	public short pad1;
	public short pad2;

	public rfbPixelFormat(short bitsPerPixel, short depth, short bigEndian, short trueColour,
			short redMax, short greenMax, short blueMax,
			short redShift, short greenShift, short blueShift,
			short pad1, short pad2)
	{
		this.bitsPerPixel = bitsPerPixel;
		this.depth = depth;
		this.bigEndian = bigEndian;
		this.trueColour = trueColour;
		this.redMax = redMax;
		this.greenMax = greenMax;
		this.blueMax = blueMax;
		this.redShift = redShift;
		this.greenShift = greenShift;
		this.blueShift = blueShift;
		this.pad1 = pad1;
		this.pad2 = pad2;
	}
}
