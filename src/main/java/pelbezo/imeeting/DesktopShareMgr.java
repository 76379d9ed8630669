/*
 * Receives desktop-share packets for a meeting client, decodes them into bitmaps and cursor state,
 * and drives the share views. recvData reads a leading short command and routes the rest of the
 * packet to a handler. Screen updates are rectangles of zlib-compressed raw pixels or encoded
 * images; they are drawn into m_ScreenCacheBmp and copied into the static s_MemBitmap, which the
 * view reads through getMemBitmap. A start packet records sharer, recipient and method, shows one
 * view container, resets state and starts a one-second timer that periodically asks for the screen
 * again; stop, leave and reconnect clear the bitmaps and cancel it. setDSViewWindows and
 * setSendData must run before packets arrive, because the handlers use the view and the sender
 * directly.
 */
package pelbezo.imeeting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.zlib;
import pelbezo.desktopshare.DSDefine;
import pelbezo.desktopshare.SynDeskShareView;
import pelbezo.desktopshare.struct.BITMAP;
import pelbezo.desktopshare.struct.REGION;
import pelbezo.desktopshare.struct.RGNDATAHEADER;
import pelbezo.desktopshare.struct.rfbPixelFormat;
import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;
import pelbezo.netobj.NetObjSendData;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;

public class DesktopShareMgr {
	/**
	 * Created when the class loads; getInstance always returns this one object.
	 */
	private static DesktopShareMgr _instance = new DesktopShareMgr();

	public int m_nRoomID = 0; // 房间ID
	public int m_nUserID = 0; // 用户ID
	public long m_nWebUserID = 0; // WEB用户ID
	protected NetObjSendData m_pSendData = null;

	public int m_dwSharedUserId = 0; // 共享桌面的用户id
	public int m_dwRecvUserId = 0; // 接收方id，0代表所有人都接收。
	public int m_wShareMethod = 0; // 1 Dataplane, 2 Videostream

	private RelativeLayout m_DSViewVNCContainer = null;
	private RelativeLayout m_DSViewVideoContainer = null;
	private SynDeskShareView m_DSViewVNC = null;
	private VideoViewSingleVideoLayout m_DSViewVideo = null;
	/**
	 * Set to true only by a start packet that comes from another user and is addressed to everyone
	 * or to this user; it gates the timer's screen requests.
	 */
	private Boolean m_bDesktopSharing = false;
	
	/**
	 * Replaced by startDSTimer and set to null by stopDSTimer, so it may be null between shares.
	 */
	private Timer m_Timer = new Timer();
	/**
	 * Counts timer ticks between screen requests; init does not reset it.
	 */
	private long m_dwTimeCount = 0;
	/**
	 * Set only after both screen bitmaps have been created in resolutionChange, and set back to 0
	 * by init; showOneRectJpeg compares against these to detect a full-screen update.
	 */
	public int m_nScreenWidth = 0;
	public int m_nScreenHeight = 0;
	
	TimerTask m_Task = null;
	/**
	 * Holds the whole remote screen at the remote resolution; every decoded rectangle is drawn
	 * here first.
	 */
	private Bitmap m_ScreenCacheBmp = null;
	public Bitmap m_CursorMaskBmp = null;
	public Bitmap m_CursorColorBmp = null;
	public int m_CursorSize_w = 0;
	public int m_CursorSize_h = 0;
	public Point m_CursorHotspot = null;
	public Point m_CurrentCursorPos = null;
	public int m_bIsColorCursor = 0;
	
	/**
	 * Reused holders that each cursor-data packet overwrites field by field; a block with zero
	 * length leaves the previous contents in place.
	 */
	private BITMAP m_MaskBITMAP = new BITMAP();
	private BITMAP m_ColorBITMAP = new BITMAP();
	public boolean m_isUserShapeCursor = false;
	public Rect m_lastCursorRect = null;
	
	/**
	 * Background and mask regions are created by init when a share starts, so they are null until
	 * then.
	 */
	public REGION m_BackGroundRgn = null;	
	public REGION m_ContentRgn = null;	
	public REGION m_MaskRgn = null;

	private Paint m_BackGroundPaint = null;
	private Paint m_ContentPaint = null;
	private Paint m_MaskPaint = null;
	
	//定时重新获取屏幕信息
	Handler m_Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The timer posts what == 1 every second. The counter climbs 0 to 4 on five ticks, and
			// the tick that finds it at 5 sends a request and resets it, so a request goes out
			// every sixth tick while sharing; ticks are ignored when no share is active.
			if (msg.what == 1 && m_bDesktopSharing) {
				if(m_dwTimeCount >= 5) {
					requestScreenRect();
					m_dwTimeCount = 0;
				}
				else {
					m_dwTimeCount++;
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 能否桌面共享视频
	 */
	public static boolean m_bPrepareOK = false;
	/**
	 * 屏幕数据的最大尺寸
	 */
	public static final int SCREEN_SIZE = 12290560;
	public static Bitmap s_MemBitmap = null;

	/**
	 * Only the three overlay paints and the cursor points are prepared here; the sender is
	 * supplied later through setSendData.
	 */
	public DesktopShareMgr() {
		
		m_nUserID = 0;
		m_nRoomID = 0;
		m_nWebUserID = 0;
		//在建立链接的时候填充数据
		m_pSendData = null;
		
		m_BackGroundPaint = new Paint();
		m_BackGroundPaint.setColor(Color.rgb(100, 100, 200));
		
		m_ContentPaint = new Paint();
		m_ContentPaint.setColor(Color.rgb(200, 200, 200));
		
		m_MaskPaint = new Paint();
		m_MaskPaint.setColor(Color.rgb(200, 200, 100));
		
		m_CursorHotspot = new Point();
		m_CurrentCursorPos = new Point();
	}
	
	/**
	 * Public entry point for one raw packet from the network.
	 */
	public void recvData(byte[] msg)
	{
		doRecvData(msg);
	}

	public static DesktopShareMgr getInstance() {
		return _instance;
	}

	/**
	 * 处理收到的数据包
	 * 
	 * @param msg
	 */
	private final void doRecvData(byte[] msg) {
		// At least two bytes are needed for the command short; shorter packets are dropped.
		if(msg.length < 2)
			return;
		// 拿到命令消息
		ByteArrayInputStream byteIn = new ByteArrayInputStream(msg);
		VPByteStream in = new VPByteStreamImpl(byteIn);
		short nCmd = 0;
		try {
			// IOException from a truncated packet is swallowed below, so a short payload simply
			// ends handling; other runtime exceptions are not caught here.
			nCmd = in.readShort();
			switch (nCmd) {
			case 2: {
				break;
			}
			case 3: {
				onRecvScreenRect(in);
				// Asking for the next frame right after each frame keeps a pull loop going while
				// the server answers; the timer also sends its own periodic request.
				requestScreenRect();
				break;
			}
			case 10: {
				onRecVShareBgRects(in);
				break;
			}
			case 11: {
				onRecVShareMaskRects(in);
				break;
			}
			case 17: {
				onRecVCursorData(in);
				break;
			}
			case 18: {
				onRecVCursorPos(in);
				break;
			}
			case 9: {
				onRecVShareStarted(in);
				break;
			}
			case 5: {
				onRecVShareStop();
				break;
			}
			case 13: {
				onRecVCommands(in);
				break;
			}
			case 6: {
				// Command 6 makes this client send its own request, which is also written with
				// command 6.
				requestScreenRect();
				break;
			}
			case 8: {
				onRecVColors(in);
				break;
			}
			default:
				break;
			}
		} catch (IOException ex) {

		}

	}


	/**
	 * 收到: 屏幕image数据（分帧） Server->Client
	 * @param in
	 */
	private void onRecvScreenRect(VPByteStream in){
		try {
			// Payload layout is four ints for the bounding rectangle, one format byte, an int
			// length and that many bytes; a negative length or one larger than what remains is
			// rejected before allocating.
			int rcleft = in.readInt();
			int rctop = in.readInt();
			int rcright = in.readInt();
			int rcbottom = in.readInt();
			byte  fmt = in.readByte();
			int count = in.readInt();
			if (count < 0 || count > in.available())
				return;
			byte[] data = new byte[count];
			in.readFully(data);
			recvedScreenRect(rcleft, rctop, rcright, rcbottom, fmt, data, count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	//接收到颜色
	private void onRecVColors(VPByteStream in){
		// The incoming payload is not read; the reply is short 15, this user's id and the byte 2.
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		VPByteStream out = new VPByteStreamImpl(byteOut);
		try {
			out.writeShort(15);
			out.writeInt(m_nUserID);
			out.writeByte(2);
			sendMsg(byteOut.toByteArray());
		} catch (IOException e) {
		}
		
	}
	//收到桌面共享开始
	private void onRecVShareStarted(VPByteStream in){
		try {
			// Payload is sharer id, recipient id and an optional unsigned short method; when fewer
			// than two bytes follow, the method stays at 1.
			m_dwSharedUserId = in.readInt();
			m_dwRecvUserId = in.readInt();
			m_wShareMethod = 1;
			if(in.available() >= 2){
				m_wShareMethod = in.readUnsignedShort();
			}
			
			// These fields are already stored when the two checks below return, so a share by this
			// user or one aimed at someone else changes them without showing views or starting the
			// timer.
			if(m_dwSharedUserId == m_nUserID)
				return;
			//不是发送给我的，直接返回
			if (m_dwRecvUserId != 0 && m_dwRecvUserId != m_nUserID) {
				return;
			}
			
			// At most one container becomes visible: method 1 shows the VNC container, method 2
			// the video one, and any other value hides both.
			if(m_DSViewVNCContainer != null) {
				if(m_wShareMethod == 1) {
					m_DSViewVNCContainer.setVisibility(View.VISIBLE);
				}
				else {
					m_DSViewVNCContainer.setVisibility(View.GONE);
				}
			}
			
			if(m_DSViewVideoContainer != null) {
				if(m_wShareMethod == 2) {
					m_DSViewVideoContainer.setVisibility(View.VISIBLE);
				}
				else {
					m_DSViewVideoContainer.setVisibility(View.GONE);
				}
			}
		
			m_bDesktopSharing = true;
			
			// Prepare is reported false here and only becomes true when showOneRectJpeg draws a
			// decoded image; init then zeroes the screen size, so nothing is drawn until command
			// 13 with sub-command 3 sets a resolution.
			iMeetingApp.getInstance().getIMainActivity().onDesktopShareStartStop(m_bDesktopSharing);
			iMeetingApp.getInstance().getIMainActivity().onDesktopSharePrepareOK(false);
			init();
			startDSTimer();
			
			if(m_wShareMethod == 2) {
				// Removing before posting leaves at most one pending check when start packets
				// repeat.
				m_checkOpenDSVideoHandler.removeCallbacks(m_checkOpenDSVideoRunnable);
				m_checkOpenDSVideoHandler.postDelayed(m_checkOpenDSVideoRunnable, 1000);
		    }
			
		} catch (Exception e) {
		}
	}
	
	public void leaveMeeting() {
		// Must run before m_wShareMethod is reset, since it returns early unless the method is 2
		// and uses the sharer id to close that user's video.
		checkCloseDSVideo(0);
		m_dwSharedUserId = 0; // 共享桌面的用户id
		m_dwRecvUserId = 0; // 接收方id，0代表所有人都接收。
		m_wShareMethod = 0; // 1 Dataplane, 2 Videostream
		m_bDesktopSharing = false;
	
		clearData();
		stopDSTimer();
	}
	
	/**
	 * Same teardown as leaveMeeting, but it also tells the main activity that sharing stopped.
	 */
	private void onRecVShareStop(){
		checkCloseDSVideo(0);
		m_dwSharedUserId = 0;
		m_dwRecvUserId = 0;
		m_wShareMethod = 0;
		m_bDesktopSharing = false;
		
		iMeetingApp.getInstance().getIMainActivity().onDesktopShareStartStop(m_bDesktopSharing);
		clearData();
		stopDSTimer();
	}
	
	public void onReconnect(){
		// A reconnect is handled exactly like a stop packet.
		onRecVShareStop();
	}
	
	private void onRecVShareBgRects(VPByteStream in){
		getShareRects(m_BackGroundRgn, in);
	}
	
	private void onRecVShareMaskRects(VPByteStream in){
		getShareRects(m_MaskRgn, in);
	}
	
	//ASCommand
	private void onRecVCommands(VPByteStream in){
		try {
			// Layout: sender id, an ignored int, recipient id, command, two parameters, a data
			// length and the data; a recipient of 0 means every user.
			int dwSenderID = in.readInt();
			in.readInt();
			int dwRecvID = in.readInt();
			int dwCommand = in.readInt();
			int lParam1 = in.readInt();
			int lParam2 = in.readInt();
			int dwSize = in.readInt();
			//不是发送给我的，直接返回
			if (dwRecvID != 0&& dwRecvID != m_nUserID) {
				return;
			}
			// A negative length or one larger than the remaining bytes drops the command before
			// allocating.
			if (dwSize < 0 || dwSize > in.available()) {
				return;
			}
			byte[] data = new byte[dwSize];
			in.readFully(data, 0, dwSize);
			onASCommand(dwSenderID, dwCommand, lParam1, lParam2, data);
			
		} catch (Exception e) {
		}
	}
	
	//接收到光标位置
	private void onRecVCursorPos(VPByteStream in){
		Point pt = new Point();
		try {
			// The old cursor rectangle is taken before the position changes so both the old and
			// the new area get redrawn; which rectangle is used depends on m_isUserShapeCursor.
			if (m_isUserShapeCursor)
				m_lastCursorRect = m_DSViewVNC.getCursorRect();
			else
				m_lastCursorRect = m_DSViewVNC.getRoundCursorRect();
			
			pt.x = in.readInt();
			pt.y = in.readInt();
			setRemoteCursorPos(pt);
			if (m_lastCursorRect != null) {
				m_DSViewVNC.invalidate(m_lastCursorRect);
			}
			
			Rect rect;
			if (m_isUserShapeCursor) {
				rect = m_DSViewVNC.getCursorRect();
			} else {
				rect = m_DSViewVNC.getRoundCursorRect();
			}
			m_DSViewVNC.invalidate(rect);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//接收到光标数据
	private void onRecVCursorData(VPByteStream in){
		try {
			// The first int is the original length and everything after it is the compressed body,
			// which is read whole and passed to zlib.decompress; a null result is ignored.
			int dataOrgLen = in.readInt(); 
			int cmprsDataLen = in.available();
			
			// A declared size above 1 MiB drops the packet before anything is read or allocated.
			if (dataOrgLen > 1024 * 1024)
				return ;
		
			byte[] cs = new byte[cmprsDataLen];
			in.readFully(cs, 0, cs.length);
			
			byte[] datas = zlib.decompress(cs, cmprsDataLen);
			if(datas != null) {
				setRemoteCursorData(datas);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void setRemoteCursorPos(Point pt){
		m_CurrentCursorPos = pt;
	}
	
	private boolean getShareRects(REGION region, VPByteStream in){
		// The region is emptied first, so each packet replaces the previous set of rectangles, and
		// the region must already exist; it is created by init. After a leading int, the header
		// has four ints plus a four-int bounding rectangle, then nCount rectangles: with nCount 2
		// that is 9 + 8 = 17 ints, 68 bytes. A failed read leaves the rectangles read so far in
		// the region.
		region.init();
		RGNDATAHEADER data = new RGNDATAHEADER();
		boolean ret = false;
		try {
			/*dwSize*/in.readInt();
			data.dwSize = in.readInt();
			data.iType = in.readInt();
			data.nCount = in.readInt();
			data.nRgnSize = in.readInt();
			data.rect.left = in.readInt();
			data.rect.top = in.readInt();
			data.rect.right = in.readInt();
			data.rect.bottom = in.readInt();
			Rect rect;
			for (int i = 0; i < data.nCount; i++) {
				rect = new Rect();
				rect.left = in.readInt();
				rect.top = in.readInt();
				rect.right = in.readInt();
				rect.bottom = in.readInt();
				region.addRect(rect);
			}
			// Only a non-empty region invalidates its bounding rectangle and returns true.
			ret = data.nCount == 0?false:true;
			if(ret){
				//存在区域
				m_DSViewVNC.invalidate(data.rect.left, data.rect.top, 
						data.rect.right, data.rect.bottom);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	private void onASCommand(int dwSendID, int dwCommand, int lParam1,int lParam2, byte[] data) {
		// 命令1和2不处理
		if (dwCommand != 1 && dwCommand != 2) {
			onASCommand(dwCommand, lParam1, lParam2, data);
		}
	}
	
	private void onASCommand(int dwCommand, int wParam, int lParam, byte[] data) {
		switch (dwCommand) {
		case 3://获取屏幕信息
		{
			// Width and height come from lParam through DSDefine.LOWORD and HIWORD;
			// resolutionChange ignores them unless both are positive.
			int wScreenWidth = DSDefine.LOWORD(lParam);
			int wScreenHeight = DSDefine.HIWORD(lParam);
			resolutionChange(wScreenWidth, wScreenHeight);
		}
			break;
		default:
			break;
		}
	}
	
	
	
	private void recvedScreenRect(int rcleft, int rctop, int rcright, int rcbottom,
			byte fmt, byte[] data, int dataLen) {
		rfbPixelFormat dstPixelFmt;
		// Formats 1, 2 and 3 select the 8-, 16- and 24-bit DSDefine formats; any other value drops
		// the update without redrawing.
		switch (fmt) {
		case 1:
			dstPixelFmt = DSDefine.vnc8bitWBFormat;
			break;
		case 2:
			dstPixelFmt = DSDefine.vnc16bitFormat;
			break;

		case 3:
			dstPixelFmt = DSDefine.vnc24bitFormat;
			break;

		default:
			return ;
		}
		
		
		showScreenRect(dstPixelFmt, rcleft, rctop, rcright, rcbottom, data, dataLen);
	}

	/**
	 * 接收到RECT后　解压数据，然后显示到共享窗体上。
	 * 
	 * @param vnc
	 *            像素格式
	 * @param rcleft
	 *            接收数据区域
	 * @param rctop
	 * @param rcright
	 * @param rcbottom
	 * @param data
	 *            数据
	 * @param dataLen
	 *            数据长度
	 */
	private void showScreenRect(rfbPixelFormat vnc, int rcleft, int rctop,
			int rcright, int rcbottom, byte[] data, int dataLen) {
		// 数据读出
		ByteArrayInputStream byteIn = new ByteArrayInputStream(data, 0, dataLen);
		// Layout: an int sub-rectangle count, then for each one four ints, a type byte, an int
		// length and that many bytes. Type 1 is zlib-compressed raw pixels and type 2 is image
		// data for BitmapFactory. A bad length stops the loop; the bounding rectangle is still
		// invalidated afterwards.
		VPByteStream in = new VPByteStreamImpl(byteIn);
		try {
			int count = in.readInt();
			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			byte type = 0;
			int rectCount = 0;
			for (int i = 0; i < count; i++) {
				left = in.readInt();
				top = in.readInt();
				right = in.readInt();
				bottom = in.readInt();
				type = in.readByte();
				rectCount = in.readInt();
				if (rectCount < 0 || rectCount > in.available()) {
					break;
				}
				if (type == 1) {
					byte[] pinCodeData = new byte[rectCount];
					in.readFully(pinCodeData, 0, rectCount);
					byte[] bgrdata = zlib.decompress(pinCodeData, rectCount);
					
					// A zero-length type 1 block draws nothing; showOneRect also returns when
					// decompression gives null.
					if (rectCount != 0)
					{
						showOneRect(vnc,left, top, right, bottom, bgrdata);
					}
					
				} else if (type == 2) {

					byte[] bgrdata = new byte[rectCount];
					in.readFully(bgrdata, 0, rectCount);
					
					// BitmapFactory returns null for bytes it cannot decode, and showOneRectJpeg
					// ignores null.
					Bitmap bitmap = BitmapFactory.decodeByteArray(bgrdata, 0,
							bgrdata.length);
					showOneRectJpeg(left, top, right, bottom, bitmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after the loop stops early or an exception is caught, so the whole update area
		// is redrawn.
		m_DSViewVNC.invalidate(rcleft, rctop, rcright, rcbottom);
	}
	
	private void setRemoteCursorData(byte[] szBuffer){
		// Layout: width, height, hotspot x and y, color flag, then a length and bytes for the mask
		// and for the color block. Each non-empty block holds four ints, two shorts and an int,
		// followed by the pixel bits up to its end.
		ByteArrayInputStream byteIn = new ByteArrayInputStream(szBuffer);
		VPByteStream in = new VPByteStreamImpl(byteIn);
		try {
			if (m_isUserShapeCursor)
				m_lastCursorRect = m_DSViewVNC.getCursorRect();
			else
				m_lastCursorRect = m_DSViewVNC.getRoundCursorRect();
			
			m_CursorSize_w = in.readInt();
			m_CursorSize_h = in.readInt();
			m_CursorHotspot.x = in.readInt();
			m_CursorHotspot.y = in.readInt();
			m_bIsColorCursor = in.readInt();
			
			// Both cursor bitmaps are recycled before the lengths are checked, so an early return
			// leaves neither bitmap set.
			if(m_CursorMaskBmp != null){
				m_CursorMaskBmp.recycle();
				m_CursorMaskBmp = null;
			}
			if(m_CursorColorBmp != null){
				m_CursorColorBmp.recycle();
				m_CursorColorBmp = null;
			}
			int nMaskLen = in.readInt();
			if (nMaskLen < 0 || nMaskLen > in.available())
				return;
			byte[] maskbuff = new byte[nMaskLen];
			in.readFully(maskbuff, 0, nMaskLen);
			
			int nColorLen = in.readInt();
			if (nColorLen < 0 || nColorLen > in.available())
				return;
			byte[] colorbuff = new byte[nColorLen];
			in.readFully(colorbuff, 0, nColorLen);
			
			if(nMaskLen != 0){
				byteIn = new ByteArrayInputStream(maskbuff);
				in = new VPByteStreamImpl(byteIn);
				m_MaskBITMAP.bmType = in.readInt();
				m_MaskBITMAP.bmWidth = in.readInt();
				m_MaskBITMAP.bmHeight = in.readInt();
				m_MaskBITMAP.bmWidthBytes = in.readInt();
				m_MaskBITMAP.bmPlanes = in.readShort();
				m_MaskBITMAP.bmBitsPixel = in.readShort();
				m_MaskBITMAP.bmBits = in.readInt();
				int nReadLen = in.available();
				m_MaskBITMAP.bmBitsBuffer = new byte[nReadLen];
				in.readFully(m_MaskBITMAP.bmBitsBuffer, 0, nReadLen);
			}
			if(nColorLen != 0){
				byteIn = new ByteArrayInputStream(colorbuff);
				in = new VPByteStreamImpl(byteIn);
				m_ColorBITMAP.bmType = in.readInt();
				m_ColorBITMAP.bmWidth = in.readInt();
				m_ColorBITMAP.bmHeight = in.readInt();
				m_ColorBITMAP.bmWidthBytes = in.readInt();
				m_ColorBITMAP.bmPlanes = in.readShort();
				m_ColorBITMAP.bmBitsPixel = in.readShort();
				m_ColorBITMAP.bmBits = in.readInt();
				int nReadLen = in.available();
				m_ColorBITMAP.bmBitsBuffer = new byte[nReadLen];
				in.readFully(m_ColorBITMAP.bmBitsBuffer, 0, nReadLen);
			}
			
			Rect rect;
			if (m_isUserShapeCursor) {
				rect = m_DSViewVNC.getCursorRect();
			} else {
				rect = m_DSViewVNC.getRoundCursorRect();
			}
			
			if (m_lastCursorRect != null) {
				m_DSViewVNC.invalidate(m_lastCursorRect);
			}
			
			m_DSViewVNC.invalidate(rect);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void requestScreenRect(){
		// The request is short 6 followed by this user's id.
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		VPByteStream out = new VPByteStreamImpl(byteOut);
		try {
			out.writeShort(6);
			out.writeInt(m_nUserID);
			sendMsg(byteOut.toByteArray());
		} catch (IOException e) {
		}
	}

	private void showOneRect(rfbPixelFormat vnc, int rcleft, int rctop,
			int rcright, int rcbottom, byte[] data) {
		// Pixels are stored row by row at bitsPerPixel / 8 bytes each. For a 24-bit rectangle 100
		// wide, pixel (w 3, h 2) has offset 2*100+3 = 203 and data offset 2*100*3 + 3*3 = 609. The
		// checks below reject areas over 2560 by 1600, empty areas, and data shorter than
		// width*height*bytes, for example under 10000 bytes for 100x50 at 16 bits.
		if(data == null)
			return;
		short rcwidth = (short) (rcright - rcleft);
		short rcheight = (short) (rcbottom - rctop);
		
		// 超过 2560 * 1600 的区域不处理
		if (rcwidth > 2560 || rcheight > 1600) {
			return;
		}
		if (rcwidth <= 0 || rcheight <= 0) {
			return;
		}
		if (vnc.bitsPerPixel / 8 <= 0
				|| data.length < rcwidth * rcheight * (vnc.bitsPerPixel / 8)) {
			return;
		}
		int offset = 0;
		int data_offset = 0;
		byte replacement = 0;
		
		int data_pixel = 0x0;
		int data_rgb_pixel = 0x0;
		int[] pixels = new int[rcheight * rcwidth];
		
		Bitmap bitmapDs = Bitmap.createBitmap(rcwidth, rcheight,
				Bitmap.Config.RGB_565);

		for (short h = 0; h < rcheight; h++) {
			for (short w = 0; w < rcwidth; w++) {
				offset = h * rcwidth + w;
				data_offset = h * rcwidth * (vnc.bitsPerPixel / 8) + w
						* (vnc.bitsPerPixel / 8);

				if (vnc.bitsPerPixel == 24) {
					// For 24 bits, the bytes at data_offset, +1 and +2 are combined through
					// MAKEWORD and MAKELONG with a zero fourth byte; the 16-bit branch passes its
					// two bytes in the opposite order.
					short loWord = DSDefine.MAKEWORD(data[data_offset],
							data[data_offset + 1]);
					data_pixel = DSDefine.MAKELONG(loWord,
							DSDefine.MAKEWORD(data[data_offset + 2], replacement));

					data_rgb_pixel = getRGBFromBuffer(vnc, data_pixel);
				}
				else if (vnc.bitsPerPixel == 16) {
					data_pixel = DSDefine.MAKEWORD(data[data_offset + 1],
							data[data_offset]);

					data_rgb_pixel = getRGBFromBuffer(vnc, data_pixel);
				}
				else {
					data_pixel = (int) data[data_offset];

					data_rgb_pixel = getRGBFromBuffer(vnc, data_pixel);
				}

				pixels[offset] = data_rgb_pixel;
			}
		}

		// The converted RGB_565 bitmap is scaled into the cache area, copied into the shared
		// bitmap, then that area is redrawn.
		bitmapDs.setPixels(pixels, 0, rcwidth, 0, 0, rcwidth, rcheight);
		
		Rect SrcRect = new Rect(0, 0, bitmapDs.getWidth(), bitmapDs.getHeight());
		Rect DestRect = new Rect(rcleft, rctop, rcright, rcbottom);
		DSDefine.onDrawBmpToBmp(m_ScreenCacheBmp, DestRect, bitmapDs, SrcRect);
		updateMemBitmap(rcleft, rctop, rcright, rcbottom);
		m_DSViewVNC.invalidate(rcleft, rctop, rcright, rcbottom);
	}
	
	/**
	 * 将JPEG解码后的位图显示到窗口。
	 * 
	 * @param rcleft
	 * @param rctop
	 * @param rcright
	 * @param rcbottom
	 * @param data
	 *            解码后的位图
	 */
	private void showOneRectJpeg(int rcleft, int rctop, int rcright,
			int rcbottom, Bitmap data) {
		// Each non-null decoded image reports prepare OK to the activity before it is drawn.
		if(data == null)
			return;
		
		iMeetingApp.getInstance().getIMainActivity().onDesktopSharePrepareOK(true);
		
		short rcwidth = (short) (rcright - rcleft);
		short rcheight = (short) (rcbottom - rctop);
		if (rcwidth <= 2560 && rcheight <= 1600) {
			Rect SrcRect = new Rect(0, 0, data.getWidth(), data.getHeight());
			Rect DestRect = new Rect(rcleft, rctop, rcright, rcbottom);
			DSDefine.onDrawBmpToBmp(m_ScreenCacheBmp, DestRect, data, SrcRect);
			updateMemBitmap(rcleft, rctop, rcright, rcbottom);
			// An update covering the whole known screen invalidates the entire view instead of one
			// rectangle.
			if(rcleft == 0 && rctop == 0 && rcright == m_nScreenWidth && rcbottom == m_nScreenHeight)
				m_DSViewVNC.invalidate();
			else
				m_DSViewVNC.invalidate(rcleft, rctop, rcright, rcbottom);
			//解码后回收掉bitmap
			data.recycle();
		}
	}

	/**
	 * 按照像素格式解析VNC的图形数据
	 * 
	 * @param prew
	 * @param pixel 像素值
	 * @return 颜色值
	 */
	int getRGBFromBuffer(rfbPixelFormat prew, int pixel) {
		// Each channel is shifted, masked with its max and scaled to 0..255 as value*255/max. If
		// redMax were 31, a red of 31 gives 255 and 16 gives 4080/31 = 131 after integer division.
		// The 8-bit, depth-8 branch passes the channels as blue, green, red; depth 0 copies the
		// pixel into all three channels, and any other format gives RGB(0, 0, 0).
		short r, g, b, rr = 0, gg = 0, bb = 0;
		if (prew.bitsPerPixel == 24 && prew.depth == 24) {

			// depth=24,bits=24
			r = (short) (((pixel >> prew.redShift) & prew.redMax));
			g = (short) (((pixel >> prew.greenShift) & prew.greenMax));
			b = (short) (((pixel >> prew.blueShift) & prew.blueMax));

			rr = (short) (r * 255 / prew.redMax);
			gg = (short) (g * 255 / prew.greenMax);
			bb = (short) (b * 255 / prew.blueMax);

		} else if (prew.bitsPerPixel == 16 && prew.depth == 16) { // depth=16,bits=16

			r = (short) (((pixel >> prew.redShift) & prew.redMax));
			g = (short) (((pixel >> prew.greenShift) & prew.greenMax));
			b = (short) (((pixel >> prew.blueShift) & prew.blueMax));

			rr = (short) (r * 255 / prew.redMax);
			gg = (short) (g * 255 / prew.greenMax);
			bb = (short) (b * 255 / prew.blueMax);

		} else if (prew.bitsPerPixel == 8 && prew.depth == 8) {

			// depth=8,bits=8
			r = (short) (((pixel >> prew.redShift) & prew.redMax));
			g = (short) (((pixel >> prew.greenShift) & prew.greenMax));
			b = (short) (((pixel >> prew.blueShift) & prew.blueMax));

			rr = (short) (r * 255 / prew.redMax);
			gg = (short) (g * 255 / prew.greenMax);
			bb = (short) (b * 255 / prew.blueMax);
			// 8位格式按蓝、绿、红的顺序返回
			return DSDefine.RGB(bb, gg, rr);

		} else if (prew.bitsPerPixel == 8 && prew.depth == 0) {

			rr = gg = (short) pixel;
			bb = (short) pixel;

		}
		return DSDefine.RGB(rr, gg, bb);
	}
	
	/**
	 * 给服务器发送请求数据buf.
	 * 
	 * @param data
	 *            需要发送的数据包
	 * @return 返回是否成功
	 */
	private boolean sendMsg(byte[] data) {
		// Returns false only when MeetingMgr has no instance; otherwise it passes the packet with
		// 2 as the second argument to the sender and returns that result.
		if (MeetingMgr.getInstance() == null) {
			return false;
		}
		boolean rst = false;
		rst = m_pSendData.sendData(data, 2);
		return rst;
	}
	
	public final void setSendData(NetObjSendData pSendData) {
		m_pSendData = pSendData;
	}
	
	/**
	 * Only stores the user id; the private init() below resets the per-share state.
	 */
	public void init(int nUserID) {
		m_nUserID = nUserID;
	}
	
	private void init() {
		// Bitmaps are released first, then the view is reset, the screen size is zeroed and fresh
		// background and mask regions are created.
		clearData();
		
		if(m_DSViewVNC != null)
			m_DSViewVNC.init();
		
		m_nScreenHeight = 0;
		m_nScreenWidth = 0;
		m_BackGroundRgn = new REGION();
		m_MaskRgn = new REGION();
		m_CursorSize_w = 0;
		m_CursorSize_h = 0;
		m_bIsColorCursor = 0;
		m_bPrepareOK = false;
		m_lastCursorRect = null;
	}
	
	private void clearData(){
		
		if(m_ScreenCacheBmp != null){
			m_ScreenCacheBmp.recycle();
			m_ScreenCacheBmp = null;
		}
		
		// The static bitmap is released too, so getMemBitmap returns null until a new resolution
		// is set.
		if (s_MemBitmap != null) {
			s_MemBitmap.recycle();
			s_MemBitmap = null;
		}
		
		if(m_CursorMaskBmp != null){
			m_CursorMaskBmp.recycle();
			m_CursorMaskBmp = null;
		}
		if(m_CursorColorBmp != null){
			m_CursorColorBmp.recycle();
			m_CursorColorBmp = null;
		}

		m_bPrepareOK = false;
	}
	
	private void resolutionChange(int wScreenWidth, int wScreenHeight){
		// Both bitmaps are recreated in ARGB_8888, four bytes per pixel: 1920x1080 needs 8,294,400
		// bytes each. If allocation fails, both are left null and the previous width and height
		// are kept.
		if (wScreenWidth <= 0 || wScreenHeight <= 0) {
			return;
		}
		if(m_ScreenCacheBmp != null){
			m_ScreenCacheBmp.recycle();
			m_ScreenCacheBmp = null;
		}
		
		if (s_MemBitmap != null) {
			s_MemBitmap.recycle();
			s_MemBitmap = null;
		}
		
		try {
			m_ScreenCacheBmp = Bitmap.createBitmap(wScreenWidth, wScreenHeight,Bitmap.Config.ARGB_8888);
			s_MemBitmap = Bitmap.createBitmap(wScreenWidth, wScreenHeight, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			if (m_ScreenCacheBmp != null) {
				m_ScreenCacheBmp.recycle();
				m_ScreenCacheBmp = null;
			}
			s_MemBitmap = null;
			return;
		}
		m_nScreenWidth = wScreenWidth;
		m_nScreenHeight = wScreenHeight;
	}
	
	public void updateMemBitmap(int rcleft, int rctop, int rcright, int rcbottom) {
		// Copies the same rectangle from the screen cache into the shared bitmap, which discards
		// any region overlay drawn there earlier.
		Rect rect = new Rect(rcleft, rctop, rcright, rcbottom);
		DSDefine.onDrawBmpToBmp(s_MemBitmap, rect, m_ScreenCacheBmp, rect);
	}
	
	public void drawBgRegion(){
		drawRegion(m_BackGroundRgn, m_BackGroundPaint);
	}
	
	public void drawMaskRegion(){
		drawRegion(m_MaskRgn, m_MaskPaint);
	}
	
	/**
	 * Fills each region rectangle onto the shared bitmap with the given paint; null arguments or
	 * an empty region draw nothing.
	 */
	private void drawRegion(REGION rgn, Paint pt){
		if(rgn == null || pt == null) {
			return;
		}
		int nCount = rgn.rectList.size();
		if(nCount == 0)
			return;
		Canvas cvs = new Canvas(s_MemBitmap);
		for(int i = 0 ; i < nCount; i++) {
			cvs.drawRect(rgn.rectList.get(i), pt);
		}
	}
	
	public static Bitmap getMemBitmap() {
		return s_MemBitmap;
	}
	
	public void setDSViewWindows(RelativeLayout DSViewVNCContainer, 
			RelativeLayout DSViewVideoContainer, SynDeskShareView DSViewVNC, VideoViewSingleVideoLayout DSViewVideo) {
		m_DSViewVNCContainer = DSViewVNCContainer;
		m_DSViewVideoContainer = DSViewVideoContainer;
		m_DSViewVNC = DSViewVNC;
		m_DSViewVideo = DSViewVideo;
	}
	
	public void startDSTimer() {
		// Stopping first leaves only one active timer. A new Timer is built because a cancelled
		// java.util.Timer cannot schedule again and a TimerTask can be scheduled once. The first
		// tick comes after 1000 ms, then every 1000 ms on the timer thread, and each tick hands
		// off to m_Handler.
		stopDSTimer();
		
		m_Task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				m_Handler.sendMessage(message);
			}
					
		};
		m_Timer = new Timer();
		//不能多次schedule(task, task)
		if ((m_Task != null) && (m_Timer != null)) {
			m_Timer.schedule(m_Task, 1000, 1000);
		}
	}

	public void stopDSTimer() {
		// Cancelling both the timer and the task stops further ticks; messages already posted are
		// still delivered.
		if(m_Timer != null) {
			m_Timer.cancel();
			m_Timer = null;
		}
		if (m_Task != null) {
			m_Task.cancel();
			m_Task = null;
		}
	}
	
	public boolean isDesktopSharing() {
		return m_bDesktopSharing;
	}
	
	public void checkOpenDSVideoPost() {
		// Creates a new Handler on each call and checks the sharer's video after 500 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				checkOpenDSVideo(0);
			}
		}, 500);
	}
	
	/**
	 * Kept in fields so a pending check can be removed before a new one is posted.
	 */
	Handler m_checkOpenDSVideoHandler = new Handler();
	Runnable m_checkOpenDSVideoRunnable = new Runnable() {
		public void run() {
			checkOpenDSVideo(0);
	    }
	};
    
	public void checkOpenDSVideo(int nUserID) {
		// Runs only for method 2; a user id of 0 stands for the current sharer. The video opens
		// only when the sharer id is non-zero and that user has video status; it is closed and
		// shown again, then labelled with the sharer's nickname.
		if(m_wShareMethod != 2)
			return;
		int iUserID = nUserID;
		if(iUserID == 0) {
			iUserID = m_dwSharedUserId;
		}
		
		if(iUserID == m_dwSharedUserId && m_dwSharedUserId != 0 && UserStatusMgr
				.getInstance().hasUserStatus(m_dwSharedUserId, UserStatusMgr.STATUS_VIDEO)) {
			if(m_DSViewVideo != null) {
				m_DSViewVideo.closeUserVideo();
				m_DSViewVideo.showUserVideo(m_dwSharedUserId);
				String userName = String.format("%s", UserMgr.getInstance().getUserNickNameByUserID(m_dwSharedUserId));
				m_DSViewVideo.setVideoUserName(userName);
			}
		}
	}
	
	public void checkCloseDSVideo(int nUserID) {
		// Does nothing unless the method is 2; for the sharer it closes the room video and clears
		// the view.
		if(m_wShareMethod != 2) return;
		
		int iUserID = nUserID;
		if(iUserID == 0) {
			iUserID = m_dwSharedUserId;
		}
		
		if(iUserID == m_dwSharedUserId && m_DSViewVideo != null) {
			MeetingMgr.getInstance().m_Room.closeVideo(m_dwSharedUserId);
			m_DSViewVideo.closeUserVideo();
		}
	}
}
