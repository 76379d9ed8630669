/*
 * Stores a freehand stroke as a list of points and draws it as a path, with highlight handles
 * while it is selected. The same class moves the stroke, hit-tests it, and converts the points to
 * and from a byte stream. The pen draw type drives three things: the paint blend mode, how many
 * bytes each point takes, and whether sub-pixel fractions are stored. Touch moves, drags and
 * decodes change the point list and raise m_bNewUpdate. A successful encode clears it again.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import pelbezo.common.zlib;
import pelbezo.docview.RemoteDocument;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;

public class BrushObject extends PenObj
{
	/**
	 * The draw type values below are written into the stream, and ReadPointF and WritePointF
	 * switch on them to pick the per-point layout.
	 */
	static final int BRUSHOBJ_FLUORESCENTPEN = 0;
	static final int BRUSHOBJ_PENCIL = 1;
	static final int BRUSHOBJ_PENCIL_HR = 3;
	static final int BRUSHOBJ_PENCIL_HR_P = 4;
	static final int BRUSHOBJ_PENCIL_PRESSURE = 2;
	static final int CBrushObject_VERSION = 4;
	/**
	 * Divisor for the one-byte fractional part of a coordinate in the high-resolution point
	 * layouts.
	 */
	static final int POINT_ADJUST_VALUE = 255;
	
	/** 是否压缩 */
	private boolean m_bZlib;
	
	/**　画笔类型 */
	private byte m_bPenDrawType = BRUSHOBJ_PENCIL;
	
	/** 画笔版本类型 */
	private byte m_bPenVer = CBrushObject_VERSION;
	
	//点数组。
	private ArrayList<PointF> m_Points = new ArrayList<PointF>();
	/**
	 * 初始化为1，在点数组变化后置为1，在encode后置为0，说明还没有上传。
	 */
	private boolean m_bNewUpdate;
	/**
	 * New strokes start flagged as changed, so the first encode is the one that clears
	 * m_bNewUpdate.
	 */
	public BrushObject(){
		m_wPenObjType = POBJ_BRUSH;
		m_bNewUpdate = true;
	}
	/**
	 * Builds the path in the copied paint, so antialiasing does not alter the shared paint that
	 * resetPaint prepares.
	 */
	private void drawLine(Canvas canvas){
		Paint paint = new Paint(getPaint());
	    paint.setAntiAlias(true);  //设置画笔的锯齿效果
		
		Path path = new Path();
		int l = m_Points.size();
		if(l == 0){
			return;
		}
		PointF start = m_Points.get(0);
		if(l == 1){
			canvas.drawPoint(start.x, start.y,paint);
			return;
		}
		if(l > 1){
			path.moveTo(start.x, start.y);
			for(int i = 1; i < l; i++){
				PointF pf = m_Points.get(i);
				// The control point equals the segment's start point, so each quadratic segment
				// runs straight from the previous point to this one.
				path.quadTo(start.x, start.y, pf.x, pf.y);  
				start = pf;
			}
			canvas.drawPath(path, paint);
		}
		if(m_bSelected){
			PointF start1 = m_Points.get(0);
			for(int i = 0; i < m_Points.size() - 1; i++){
				// Adds a handle on every fourth point from index 0 up to size minus 2, then one on
				// the last point; for 10 points the handles sit at indices 0, 4, 8 and 9.
				if(i % 4 == 0){
					start1 = m_Points.get(i);
					RectF smallRect1 = new RectF(  
							start1.x - smRect, start1.y - smRect,
							start1.x + smRect, start1.y + smRect);
					AddHighLightPointRect(smallRect1);
				}
			}
			PointF end1 = m_Points.get(l - 1);
			RectF smallRect1 = new RectF(  
					end1.x - smRect, end1.y - smRect,
					end1.x + smRect, end1.y + smRect);
			AddHighLightPointRect(smallRect1);
			
			DrawHighLightPoints(canvas);
		}
	}
	@Override
	public boolean drawPreobj(float x, float y, int uint){
		// Each touch sample is truncated to whole pixels before it is appended.
		PointF pf = new PointF((int)x,(int)y);
		m_Points.add(pf);
		m_bNewUpdate = true;
		return true;
	}
	@Override
	public boolean drawSelectobj(float x, float y, int uint){
		// On touch down, testInRange sets doSign to 10 only when the touch hits the stroke, and
		// later moves are applied only while doSign is 10.
		if(0 == uint){
			if(testInRange(x, y) != true){
				m_bSelected = false;
				doSign = -1;
				return false;
			}
			middlesavex = x;
	    	middlesavey = y;
		}else{
			float changeX = x - middlesavex;
			float changeY = y - middlesavey;
			// Shifts every point by the whole-pixel delta, then resets the anchor, so each move
			// applies only the distance since the previous sample.
			if(10 == doSign){
				for(int i = 0, s = m_Points.size(); i < s; i++){
					PointF pf = m_Points.get(i);
					pf.set(pf.x + (int)changeX, pf.y + (int)changeY);
				}
				
				middlesavey = y; 
		    	middlesavex = x;
			}else if(doSign == -1){
				
			}else{
				return false;
			}
			
			// Touch up ends the drag and clears the anchor, so the next gesture must begin with a
			// fresh touch down.
			if(1 == uint){
				doSign = -1;
				middlesavex = 0;
				middlesavey = 0;
			}
		}
		
		m_bNewUpdate = true;
		return true;
	}
	@Override
	public void draw(RemoteDocument doc, Canvas canvas) {
		resetPaint();
		drawLine(canvas);
	}
	@Override
	public void resetPaint() {
		mPaintsave.setStrokeWidth(m_bPenSize);
		// The pencil types overwrite destination pixels (SRC), so overlapping parts of a stroke
		// keep one colour. Any other type, such as the fluorescent pen, blends with MULTIPLY.
		if(m_bPenDrawType == BRUSHOBJ_PENCIL || 
				m_bPenDrawType == BRUSHOBJ_PENCIL_HR ||
				m_bPenDrawType == BRUSHOBJ_PENCIL_PRESSURE ||
				m_bPenDrawType == BRUSHOBJ_PENCIL_HR_P){
			// 没有重叠部分颜色还是一样的
			mPaintsave.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		}else{
			mPaintsave.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		}
		if(m_bPenStyle == 0){
			mPaintsave.setStrokeCap(Paint.Cap.ROUND);
		}else{
			mPaintsave.setStrokeCap(Paint.Cap.SQUARE);
		}
		//画虚线
		switch(m_bPenStyle){
		// Styles 1 to 4 pick dash patterns and force the stroke width to 4, replacing the pen size
		// set above; style 0 is a solid line. An unlisted style keeps the previous path effect.
		case 0:
		{
			mPaintsave.setPathEffect(null);
			break;
		}	
		case 1:
		{
			if(!className().equalsIgnoreCase("CTextObj")){  //文本标记不用 虚线
				PathEffect effects = new DashPathEffect(new float[]{10, 8, 10, 8},1); 
				mPaintsave.setPathEffect(effects);
				mPaintsave.setStrokeWidth(4);
			}
			break;
		}	
		case 2:
		{
			PathEffect effects = new DashPathEffect(new float[]{2, 8, 2,8},1); 
			mPaintsave.setPathEffect(effects);
			mPaintsave.setStrokeWidth(4);
			break;
		}
		case 3:
		{
			PathEffect effects = new DashPathEffect(new float[]{10, 8, 2, 8},1); 
			mPaintsave.setPathEffect(effects);
			mPaintsave.setStrokeWidth(4);
			break;
		}
		case 4:
		{
			PathEffect effects = new DashPathEffect(new float[]{10, 8, 2, 8, 2, 8},1); 
			mPaintsave.setPathEffect(effects);
			mPaintsave.setStrokeWidth(4);
			break;
		}
		}
		mPaintsave.setColor(color_trans(m_dwColor));
	}
	
	//判断touch down的点。
	@Override
	public boolean pudgexy(float x, float y){
		// Saves the touch point as the drag anchor before testing the hit, so a later move
		// measures from here.
		middlesavex = x; 
		middlesavey = y;
		return testInRange(x, y);
	}
	
	@Override
	public boolean testInRange(float x, float y){
		// An empty stroke can never be hit. A single point is tested as a zero-length segment, and
		// longer strokes are tested segment by segment until one matches.
		if(m_Points.size() == 0){
			return false;
		}else if(1 == m_Points.size()){
			PointF start = m_Points.get(0);
			if(isInLineRect(start.x, start.y, start.x, start.y, x, y)){
				doSign = 10;
				return true;
			}
			return false;
		}
		PointF start = m_Points.get(0);
		PointF end;
		for(int i = 1; i < m_Points.size(); i++){
			end = m_Points.get(i);
			if(isInLineRect(start.x, start.y, end.x, end.y, x, y)){
				doSign = 10;
				return true;
			}
			start = end;  //记录
		}
		
		return false;
		
	}
	@Override
	public boolean isInRegion(RectF re, boolean bContain){
		// With bContain, every point must lie inside the rectangle, so an empty stroke counts as
		// contained. Otherwise a single point inside is enough, and an empty stroke never matches.
		if(bContain){
			//在里面
			for(int i = 0; i < m_Points.size(); i++){
				PointF pf = m_Points.get(i); 
				if(!re.contains(pf.x,pf.y)){
					return false;
				}
			}
			return true;
		}
		for(int i = 0; i < m_Points.size(); i++){
			PointF pf = m_Points.get(i);
			if(re.contains(pf.x,pf.y)){
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean	isInRegion(Region re, boolean bContain){
		if(bContain){
			//在里面
			for(int i = 0; i < m_Points.size(); i++){
				PointF pf = m_Points.get(i);
				// Region containment takes integer coordinates, so the fractional parts of
				// high-resolution points are truncated before the test.
				if(!re.contains((int)pf.x,(int)pf.y)){
					return false;
				}
			}
			return true;
		}
		for(int i = 0; i < m_Points.size(); i++){
			PointF pf = m_Points.get(i);
			if(re.contains((int)pf.x,(int)pf.y)){
				return true;
			}
		}
		return false;
	}
	@Override
	public void dragObject(float x, float y){
		for(int i = 0, l = m_Points.size(); i < l; i++){
			PointF pf = m_Points.get(i);
			// The drag offset is truncated to whole pixels before it is added to every point.
			pf.offset((int)x, (int)y);
		}
	}
	
	@Override
	public void decode(VPByteStream v) throws IOException {
		super.decode(v);
		m_Points.clear();
		
		// A stream version below 2 carries no draw type, so the current draw type is kept. It must
		// be known before any point is read, because ReadPointF sizes each point by it.
		byte bPenVersion = v.readByte(); 
		if (bPenVersion >= 2) {
    		m_bPenDrawType = v.readByte();
    	}
		m_bZlib = v.readBoolean();
		// In compressed form, a decompressed-length field precedes the compressed byte count and
		// payload. Only the byte count is used to read the payload.
		if(m_bZlib){
			int decompressedlen = v.readInt();
			int byteLen = v.readInt();
			
	        byte[] b = readBytes(v, byteLen);
			byte[] b1 = zlib.decompress(b);
			
			ByteArrayInputStream bais = new ByteArrayInputStream(b1);
			VPByteStream vv = new VPByteStreamImpl(bais);
			// The decompressed payload holds its own point count, followed by the points in the
			// same layout as the uncompressed form.
			int l = vv.readInt();
			for(int i = 0; i < l; i++){
				PointF pf = ReadPointF(vv);
				m_Points.add(pf);
			}
		}else{
			int l = v.readInt();
			for(int i = 0; i < l; i++){
				PointF pf = ReadPointF(v);
				m_Points.add(pf);
			}
		}
		m_bNewUpdate = true;
	}
	
	/**
	 * Reads in chunks of at most 8192 bytes, so memory grows as the data arrives, not from the
	 * declared length up front. A zero length returns an empty array, and a negative length
	 * throws.
	 */
	private static byte[] readBytes(VPByteStream v, int len) throws IOException {
		if (len < 0) {
			throw new IOException("invalid length: " + len);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] buf = new byte[Math.min(len, 8192)];
		int remaining = len;
		while (remaining > 0) {
			int n = Math.min(remaining, buf.length);
			if (n != buf.length) {
				buf = new byte[n];
			}
			v.readFully(buf);
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	public int pointsCount()
	{
		int nRet = 0;
		if(m_Points == null)
			return 0;
		else{
			nRet = m_Points.size();
		}
		return nRet;
	}
	
	@Override
	public void encode(VPByteStream v) throws IOException {
		super.encode(v);
		
		// Strokes with more than 500 points are zlib-compressed. The header is always version,
		// draw type, then the compression flag, and decode reads the fields back in that order.
		m_bZlib = m_Points.size() > 500 ? true : false;  //大于500，用压缩。
		v.writeByte(m_bPenVer);
		v.writeByte(m_bPenDrawType);
		v.writeBoolean(m_bZlib);
		if(!m_bZlib){
			v.writeInt(m_Points.size());
			for(int i = 0; i < m_Points.size(); i++){
				PointF pf = m_Points.get(i);
				WritePointF(v,pf);
			}
		}else{
			int decompressedlen = 0; 
			// The expected uncompressed size is 4 bytes for the count plus a per-point size that
			// depends on the draw type. For 600 high-resolution points that is 600 * 6 + 4 = 3604.
			if(m_bPenDrawType == BRUSHOBJ_PENCIL || 
					m_bPenDrawType == BRUSHOBJ_FLUORESCENTPEN){
				decompressedlen = m_Points.size() * 4 + 4;
			}else if(m_bPenDrawType == BRUSHOBJ_PENCIL_PRESSURE){
				decompressedlen = m_Points.size() * 5 + 4;
			}else if(m_bPenDrawType == BRUSHOBJ_PENCIL_HR){
				decompressedlen = m_Points.size() * 6 + 4;
			}else if(m_bPenDrawType == BRUSHOBJ_PENCIL_HR_P){
				decompressedlen = m_Points.size() * 7 + 4;
			}
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			VPByteStream vv = new VPByteStreamImpl(baos);
			vv.writeInt(m_Points.size());
			for(int i = 0; i < m_Points.size(); i++){
				PointF pf = m_Points.get(i);
				WritePointF(vv, pf);
			}
			byte[] b = baos.toByteArray();
			b = zlib.compress(b);
			v.writeInt(decompressedlen);  //在压缩前有这四个字节，它的意义是压缩数据前的数据长度
			v.writeInt(b.length);
			v.write(b);
			
		}
		// Clearing the flag marks the current points as sent, until the next change raises it
		// again.
		m_bNewUpdate = false;
	}
	
	@Override
	public void decodeOldData(VPByteStream v) throws IOException {
		super.decodeOldData(v);
		m_Points.clear();
		
		// The old format has no draw type or compression, and each point is just two shorts, so
		// the stroke is treated as a fluorescent pen.
		m_bPenDrawType = BRUSHOBJ_FLUORESCENTPEN; 
		m_bZlib = false;
		int l = v.readInt();
		for(int i = 0; i < l; i++){
			PointF pf = new PointF();
			pf.x = v.readShort();
			pf.y = v.readShort();
			m_Points.add(pf);
		}
		m_bNewUpdate = true;
	}

	/**
	 * The integer part comes from two shorts and the optional fraction bytes are scaled by 1/255.
	 * For example, 10 with a fraction byte of 128 gives about 10.502.
	 */
	public PointF ReadPointF(VPByteStream v) throws IOException{
		PointF pp = new PointF();
		
		int right = 0;  //读取point写入到中间点。
		int bottom = 0;
		int dxPosition = 0;
		int dyPosition = 0;
		switch (m_bPenDrawType) {
		case BRUSHOBJ_FLUORESCENTPEN:
		case BRUSHOBJ_PENCIL:
		{
			right = v.readShort();
			bottom = v.readShort();
			break;
		}
		case BRUSHOBJ_PENCIL_PRESSURE:
		{
			right = v.readShort();
			bottom = v.readShort();
			// The pressure byte is consumed to keep the stream aligned, but it does not affect the
			// point.
			int nPressure = v.readByte();
			break;
		}
		case BRUSHOBJ_PENCIL_HR_P:
		{
			right = v.readShort();
			bottom = v.readShort();
			dxPosition = v.readByte();
			dyPosition = v.readByte();
			v.readByte();
			break;
		}
		case BRUSHOBJ_PENCIL_HR:
		{
			right = v.readShort();
			bottom = v.readShort();
			dxPosition = v.readByte();
			dyPosition = v.readByte();
			break;
		}
		default:
			break;
		}
		// Bytes are read as signed values, so masking brings them back into the range 0 to 255
		// before scaling.
		dxPosition &= 0XFF;
		dyPosition &= 0XFF;
		pp.x = right + dxPosition * 1.0f / POINT_ADJUST_VALUE;
		pp.y = bottom + dyPosition * 1.0f / POINT_ADJUST_VALUE;
		
		return pp;
	}
	
	/**
	 * Casting to short truncates toward zero and drops any fraction. Only the high-resolution
	 * types keep the remainder, in a fraction byte.
	 */
	public void WritePointF(VPByteStream v, PointF pointF) throws IOException{
		int right = (short)pointF.x;  //float to int
		int bottom = (short)pointF.y;
		byte dxPosition = 0;
		byte dyPosition = 0;
		if(m_bPenDrawType == BRUSHOBJ_PENCIL_HR || 
				m_bPenDrawType == BRUSHOBJ_PENCIL_HR_P){
			//为零或负数的时候取整数的时候出错
			if(pointF.x <= 0){
				// Truncation rounds negative values up, so one is subtracted to take the integer
				// part below the value. For -2.5 the integer part becomes -3 and the fraction byte
				// 0.5*255+0.5 gives 128.
				right = (short)(pointF.x - 1);  //要减1。
			}
			if(pointF.y <= 0){
				bottom = (short)(pointF.y - 1);
			}
			dxPosition = (byte)((pointF.x - right) * 255 + 0.5);
			dyPosition = (byte)((pointF.y - bottom) * 255 + 0.5);
			if(dxPosition == 255){
				right++;
				right = (short)right;
				dxPosition = 0;
			}
			if(dyPosition == 255){
				bottom++;
				bottom = (short)bottom;
				dyPosition = 0;
			}
		}
		
		// The layout here must match ReadPointF byte for byte for the same draw type, or the
		// points after this one are misread.
		switch (m_bPenDrawType) {
		case BRUSHOBJ_FLUORESCENTPEN:
		case BRUSHOBJ_PENCIL:
		{
			v.writeShort(right);
			v.writeShort(bottom);
			break;
		}
		case BRUSHOBJ_PENCIL_PRESSURE:
		{	
			
			v.writeShort(right);
			v.writeShort(bottom);
			// Pressure is always written as zero.
			v.writeByte(0);
			break;
		}
		case BRUSHOBJ_PENCIL_HR:
		{
			
			v.writeShort(right);
			v.writeShort(bottom);
			v.writeByte(dxPosition);
			v.writeByte(dyPosition);
			break;
		}
		case BRUSHOBJ_PENCIL_HR_P:
		{
			
			v.writeShort(right);
			v.writeShort(bottom);
			v.writeByte(dxPosition);
			v.writeByte(dyPosition);
			
			v.writeByte(0);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public String className(){
		// resetPaint compares this name against "CTextObj" when it decides whether to apply the
		// style 1 dash.
		return "CBrushObj";
	}
	
}
