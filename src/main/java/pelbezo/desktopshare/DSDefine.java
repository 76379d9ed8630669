/*
 * Holds the shared constants for desktop sharing (pointer button masks, function and command
 * codes, compression and receive formats, size limits, four preset pixel formats) plus static
 * helpers that pack and split 16- and 32-bit words, build a colour int, save a bitmap as a JPEG
 * file, and draw one bitmap region scaled into another.
 */
package pelbezo.desktopshare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import pelbezo.common.VPUtils;
import pelbezo.desktopshare.struct.rfbPixelFormat;

public class DSDefine {

	public final static int rfbButton1Mask = 1;
	public final static int rfbButton2Mask = 2;
	public final static int rfbButton3Mask = 4;
	public final static int rfbButton4Mask = 8;
	public final static int rfbButton5Mask = 16;
	/**
	 * The wheel masks reuse the bits of buttons 4 and 5, so a wheel step and a press of that
	 * button look the same in a button mask.
	 */
	public final static int rfbWheelUpMask = rfbButton4Mask;
	public final static int rfbWheelDownMask = rfbButton5Mask;

	public final static int FUNC_SYNC_REQ = 1;
	public final static int FUNC_SYNC_ACK = 2;
	public final static int FUNC_SCREEN_RECT = 3;
	public final static int FUNC_SHARE_START = 4;
	public final static int FUNC_SHARE_STOP = 5;
	public final static int FUNC_SCREEN_REQ = 6;
	public final static int FUNC_FULL_SCREEN_REQ = 7;
	public final static int FUNC_COLORS = 8;
	public final static int FUNC_RECVED_DESKTOP_SHARE_STARTED = 9;
	public final static int FUNC_APPSHARE_BACKGROUND_RECTS = 10;
	public final static int FUNC_APPSHARE_MASK_RECTS = 11;
	public final static int FUNC_APPSHARE_CONTENT_RECTS = 12;
	public final static int FUNC_SHARE_COMMANDS = 13;
	public final static int FUNC_FULLSCREEN_RECT = 14;
	public final static int FUNC_SET_CRF = 15;
	public final static int FUNC_SPEED_TEST = 16;
	public final static int FUNC_CURSOR_DATA = 17;
	public final static int FUNC_CURSOR_POS = 18;

	public final static int SCD_ServerScreenPixelFormat = 0x30;
	public final static int SCD_FrameBufferUpdateData = 0x31;
	public final static int SCD_FrameBufferUpdateRequest = 0x32;
	public final static int SCD_DirectToServer_KeyboardEvent = 0x33;
	public final static int SCD_DirectToServer_PointerEvent = 0x34;
	public final static int SCD_DirectToClient_KeyboardPointerEventControl = 0x35;

	public final static int SCD_ClientRequestShareDesktop = 0x36;
	public final static int SCD_ClientAbandonShareDesktop = 0x37;
	public final static int SCD_ClientRequestControlDesktop = 0x38;
	public final static int SCD_ClientAbandonControlDesktop = 0x39;
	public final static int SCD_ServerNotifyClient = 0x3A;
	public final static int SCD_ClientAllowOtherControlHisDesktop = 0x3B;
	public final static int SCD_ClientDenyOtherControlHisDesktop = 0x3C;

	public final static byte CompressFormat_CF_UNKNOWN = 0x00;
	public final static byte CompressFormat_CF_ZLIB = 0x01;
	public final static byte CompressFormat_CF_JPEG = 0x02;
	public final static byte CompressFormat_CF_UCBITMAP_FROMZLIB = 0x03;
	public final static byte CompressFormat_CF_UCBITMAP_FROMJPEG = 0x04;

	public final static byte ClientReceiveFormat_CRF_NULL = 0x00;
	public final static byte ClientReceiveFormat_CRF_8BIT_GRAY = 0x01;
	public final static byte ClientReceiveFormat_CRF_16BIT = 0x02;
	public final static byte ClientReceiveFormat_CRF_24BIT = 0x03;
	public final static byte ClientReceiveFormat_CRF_LAST = 0x04;

	public final static int SHARE_METHOD_NULL = 0x00;
	public final static int SHARE_METHOD_VNC = 0x01;
	public final static int SHARE_METHOD_VIDEO = 0x02;

	/**
	 * Largest desktop size in pixels that sharing code can check a screen against.
	 */
	public final static int DS_MAX_WIDTH = 2560;
	public final static int DS_MAX_HEIGHT = 1600;

	public final static int AS_COMMAND_APPLIST = 0x01;
	public final static int AS_COMMAND_ACTIVE_HWND = 0x02;
	public final static int AS_COMMAND_RESOLUTION_CHANGE = 0x03; // 分辨率变化
	public final static int AS_COMMAND_REQUEST_REMOTE_CONTROL = 0x04; // 远程控制请求

	/**
	 * Window size used when measuring desktop data traffic.
	 */
	public final static int DESKTOPDATATRAFFICWINDOW = 8;

	public static rfbPixelFormat vnc8bitFormat = new rfbPixelFormat(
			(short) 8, (short) 8, (short) 0, (short) 1, (short) 0x07,
			(short) 0x07, (short) 0x03, (short) 0x05, (short) 0x02,
			(short) 0x00, (short) 0x00, (short) 0x00);

	public static rfbPixelFormat vnc8bitWBFormat = new rfbPixelFormat(
			(short) 8, (short) 0, (short) 0, (short) 0, (short) 0x00,
			(short) 0x00, (short) 0x00, (short) 0x00, (short) 0x00,
			(short) 0x00, (short) 0x00, (short) 0x00);

	public static rfbPixelFormat vnc16bitFormat = new rfbPixelFormat(
			(short) 16, (short) 16, (short) 0, (short) 1, (short) 0x1F,
			(short) 0x3F, (short) 0x1F, (short) 0x0B, (short) 0x05,
			(short) 0x00, (short) 0x00, (short) 0x00);

	public static rfbPixelFormat vnc24bitFormat = new rfbPixelFormat(
			(short) 24, (short) 24, (short) 0, (short) 1, (short) 0xFF,
			(short) 0xFF, (short) 0xFF, (short) 0x00, (short) 0x08,
			(short) 0x10, (short) 0x00, (short) 0x00);

	/**
	 * Puts a in the low byte and b in the high byte, masking each with 0xff so a negative byte
	 * doesn't sign-extend; MAKEWORD((byte)0x34, (byte)0x12) gives 0x1234.
	 */
	public static short MAKEWORD(byte a, byte b) {
		return (short) ((b & 0xff) << 8 | a & 0xff);
	}

	/**
	 * Writes bmp as a JPEG at quality 100 to the "testDesk" local directory joined directly with
	 * filename, so filename must carry any separator the directory path lacks. Returns false if
	 * the file can't be opened; otherwise it returns whatever compress reports.
	 */
	public static boolean saveBitmap2file(Bitmap bmp, String filename) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		FileOutputStream stream = null;
		try {
			String strSdCardDir = VPUtils.getVPLocalDir("testDesk");
			stream = new FileOutputStream(strSdCardDir + filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		// The finally block closes the stream whether compress succeeds or throws; a failed close
		// is only printed and does not change the result.
		try {
			return bmp.compress(format, quality, stream);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Scales the fromrect part of frombmp into desrect of drawbmp, drawing onto drawbmp itself
	 * through a fresh Canvas; the draw filter turns on anti-aliasing and bitmap filtering so
	 * scaled pixels are smoothed.
	 */
	public static void onDrawBmpToBmp(Bitmap drawbmp, Rect desrect,
			Bitmap frombmp, Rect fromrect) {
		Canvas canvas = new Canvas(drawbmp);
		PaintFlagsDrawFilter pf = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(pf);
		canvas.drawBitmap(frombmp, fromrect, desrect, null);
	}

	/**
	 * Same scaled draw onto a caller's canvas; the draw filter stays set on that canvas after the
	 * call returns.
	 */
	public static void onDrawBmpToBmp(Canvas drawCanvas, Rect desrect,
			Bitmap frombmp, Rect fromrect) {
		PaintFlagsDrawFilter pf = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		drawCanvas.setDrawFilter(pf);
		drawCanvas.drawBitmap(frombmp, fromrect, desrect, null);
	}

    /**
     * 获得低十六位
     */
    public static short LOWORD(int v) {
        return (short)(v & 0xffff);
    }
    /**
     * 获得高十六位
     */
    public static short HIWORD(int v) {
        // The inner short cast already keeps only bits 16 to 31 of v, so HIWORD(0x12345678) is
        // 0x1234.
        return (short)(((short)(v >> 16)) & 0xffff);
    }
    /**
     * 创建一个int
     * 
     * @param wLow
     *            低十六位
     * @param wHigh
     *            高十六位
     */
    public static int MAKELONG(short wLow, short wHigh) {
        // wLow is masked to stop sign extension from filling the high half;
        // MAKELONG((short)0x5678, (short)0x1234) gives 0x12345678.
        return (((int)wHigh) << 16) | (wLow & 0xffff);
    }
    
    /**
     * Packs red into the lowest byte, green into bits 8 to 15 and blue into bits 16 to 23 under a
     * 0xff alpha byte, the reverse of android.graphics.Color's ARGB order. Inputs are not masked,
     * so a value above 255 spills into the next channel.
     */
    public static int RGB(int R, int G, int B) {
        int rgb = 0xff << 24;
        rgb |= R;
        rgb |= (G<<8);
        rgb |= (B<<16);
        return rgb;    
    }
    
}
