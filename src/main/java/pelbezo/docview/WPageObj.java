/*
 * Holds one page of a remote document: the background image reference, the background pattern, the
 * page number and the pen annotation list, and archives them through encode and decode. Rendering
 * draws the page image from the owner view, then the pattern for whiteboards, then each annotation
 * in list order. Add and delete methods change the annotation list and, when asked, push an OpObj
 * onto a bounded undo stack and clear redo. Undo and redo take the newest op, apply its inverse
 * through the owner document, and push that inverse onto the other stack. setOwnerDoc must come
 * before draw.
 */
package pelbezo.docview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelbezo.common.VPUtils;
import pelbezo.docview.penobj.ImgObj;
import pelbezo.docview.penobj.PenObj;
import pelbezo.docview.penobj.backgroud;
import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.netobj.WGuid;

public class WPageObj extends ArchiveObj {
	
	public static final String FILE_FLAG_EMF = "WEMF";
	public static final String FILE_FLAG_EMF2 = "EMF2";
	public static final String FILE_FLAG_H5JPGZIP = "H5JZ";
	public static final String FILE_FLAG_JPEG = "JPEG";
	public static final String FILE_FLAG_JPGZIP = "JPGZ";
	public static final String FILE_FLAG_PNG = "WPNG";
	public static final String FILE_FLAG_VPPT = "VPPT";
	public static final String FILE_FLAG_ZIP = "ZIP";
	
	/**
	 * First byte written by encode. decode also accepts older values: below 2 there is no pattern
	 * block, and below 3 there is an extra failure byte.
	 */
	private final int WPageObj_VERSION = 3;	//页对象数据的版本号
	
	/**
	 * Op type codes stored in OpObj.m_bOpType. Undo and redo treat any value other than OPADD as a
	 * delete.
	 */
	private final int OPDELETE = 1;
	private final int OPADD = 2;
	
	/**
	 * Size cap for the undo stack and the redo stack, each counted separately.
	 */
	private final int MAX_UNDOCOUNT_PAGE = 20;
	
	private RemoteDocument m_Doc = null;
	
	/**
	 * Index 0 holds the newest operation. Any undoable add or delete empties m_RedoObjList.
	 */
	private ArrayList<OpObj> m_UndoObjList = new ArrayList<OpObj>();
	private ArrayList<OpObj> m_RedoObjList = new ArrayList<OpObj>();
	
	/**
	 * Paint order: later entries draw over earlier ones.
	 */
	public ArrayList<PenObj> mAnnotationList = new ArrayList<PenObj>();
	public ArrayList<PenObj> SelectedList = new ArrayList<PenObj>();// 选择的内容
	public String PathName;
	public PenObj Currentobj;
	public boolean isDrawCur = false;
	public WBKImgObj wBackImg = new WBKImgObj();
	public backgroud bgselect = new backgroud(0);
	public short nPageNo = 0;
	//旧数据中图片是否下载失败
	private boolean m_bOldFailed = false;
	
	/**
	 * decode reads the version into a local and never changes this field, so re-encoding a decoded
	 * page writes the current layout.
	 */
	private byte m_bVersion = WPageObj_VERSION;
	
	//页图片放大倍数
	public float m_ImageScale = 1.0f;
	//页的画布
	public Canvas mCanvas;

	
	public WPageObj()
	{
		
	}
	
	/**
	 * Releases each annotation's resources and skips null entries. The list itself keeps its
	 * entries.
	 */
	public void recycle()
	{
		for(int i = 0; i < mAnnotationList.size(); i++)
		{
			PenObj obj = mAnnotationList.get(i);
			if(obj != null)obj.recycle();
		}
	}
	
	public void setOwnerDoc(RemoteDocument pDoc)
	{
		m_Doc = pDoc;
	}
	
	public RemoteDocument getOwnerDoc(RemoteDocument pDoc)
	{
		return m_Doc;
	}
	
	/**
	 * The order is page image, then pattern, then ink, so annotations stay on top. m_Doc must be
	 * set or this dereferences null.
	 */
	public void draw(Canvas cacheCanvas, Paint paint, RectF clipRect) {
		//画图片
		if(m_Doc.getView() != null)
		{
			m_Doc.getView().onDrawPage(m_Doc, cacheCanvas);
		}
		
		//画背景
		if (m_Doc.m_bWhiteBoard != 0)
		{
			bgselect.setRegion(cacheCanvas);
		}
		
		//画墨迹
		for (int i = 0; i < mAnnotationList.size(); i++) {
			mAnnotationList.get(i).draw(m_Doc, cacheCanvas);
		}

	}

	/**
	 * Normalizes the rectangle so left <= right and top <= bottom. For example, left 10, top 5,
	 * right 2, bottom 8 becomes left 2, top 5, right 10, bottom 8.
	 */
	private void correctRect(RectF rect){
		if(rect.left > rect.right){
			float tmp = rect.left;
			rect.left = rect.right;
			rect.right = tmp;
		}
		if(rect.top > rect.bottom){
			float tmp = rect.top;
			rect.top = rect.bottom;
			rect.bottom = tmp;
		}
	}
	
	/*
	用于静态图
	*/
	public static Bitmap loadStaticImage(String wgFileID)
	{
		// Passes false as the getLocal flag. An empty path means there is no file, and the method
		// returns null.
		String bkImgFile = NetObjClientImpl.getInstance().getBKStaticImgPath(wgFileID, false);
		if (!bkImgFile.isEmpty())
		{
			return VPUtils.loadImg(bkImgFile);
		}
		return null;
	}
	
	public static Boolean isExistsStaticImage(String wgFileID)
	{
		// Uses the same lookup as loadStaticImage but only checks for a non-empty path, without
		// decoding the image.
		String bkImgFile = NetObjClientImpl.getInstance().getBKStaticImgPath(wgFileID, false);
		if (bkImgFile.length() < 1)
		{
			return false;
		}
		return true;
	}

	public Bitmap getPageBKStaticImage(RemoteDocument pDoc)
	{
		return getPageBKImage2(pDoc, true);
	}

	public Bitmap getPageBKImage(RemoteDocument pDoc)
	{
		return getPageBKImage2(pDoc, false);
	}
	
	/**
	 * A null document gives null. A document page loads its image, with getLocal true only when
	 * VPPT can be used and the file ID is a page image. A non-document page renders the pattern
	 * onto a fixed 950x1150 ARGB bitmap, or returns null when there is no pattern.
	 */
	private Bitmap getPageBKImage2(RemoteDocument pDoc, boolean isStatic)
	{
		Bitmap pageBkImg = null;
		if(pDoc == null)
		{
			return null;
		}
		
		if (pDoc.isDoc())
		{
			pageBkImg = loadPageImg(isStatic, pDoc.canUseVPPT() && RemoteDocument.isPageImg(wBackImg.m_wgFileID.toString()));
		}
		else if (bgselect != null)
		{
			int destWidth = 950;
			int destHeight = 1150;
			pageBkImg = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
			pageBkImg.setHasAlpha(true);
			Canvas canvas = new Canvas(pageBkImg);
			bgselect.setRegion(canvas);
		}
		return pageBkImg;
		
	}
	

	
	/**
	 * Same as the static branch of getPageBKImage2, except the caller supplies the document flag
	 * and getLocal. The owner document is not consulted here.
	 */
	public Bitmap getPageBKStaticImage(boolean isDoc, boolean getLocal)
	{
		Bitmap pageBkImg  = null;

		if (isDoc)
		{
			pageBkImg = loadPageImg(true, getLocal);
		}
		else if (bgselect != null)
		{
			int destWidth = 950;
			int destHeight = 1150;
			pageBkImg = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
			pageBkImg.setHasAlpha(true);
			Canvas canvas = new Canvas(pageBkImg);
			bgselect.setRegion(canvas);
		}
		
		return pageBkImg;
		
	}
	
	/**
	 * The static path needs no owner document and honours getLocal. The non-static path needs
	 * m_Doc and picks an animation index.
	 */
	private Bitmap loadPageImg(boolean isStatic, boolean getLocal)
	{
		Bitmap retImg = null;
		
		if(isStatic)
		{
			String strFileID = wBackImg.m_wgFileID.toString();
			String bkImgFile = NetObjClientImpl.getInstance().getBKStaticImgPath(strFileID, getLocal);
			if (!bkImgFile.isEmpty())
			{
				retImg = VPUtils.loadImg(bkImgFile);
			}
			return retImg;
		}
		
		if (m_Doc == null) {
			return null;
		}
		// Index 0 unless this is a VPPT page image. For example, current animation 2 on this page
		// plus a load offset of 1 gives index 3.
		int loadIndex = 0;
		String strFileID = wBackImg.m_wgFileID.toString();
		if (m_Doc != null && m_Doc.canUseVPPT() && RemoteDocument.isPageImg(strFileID)) {
			// nPageNo is zero-based, and getPageAnim is given nPageNo + 1.
			WPageAnimObj wPageAnim = m_Doc.getPageAnim(nPageNo+1);
			if (wPageAnim != null)
			{
				loadIndex = wPageAnim.m_nCurrAnim + wBackImg.getLoadAnim();
			}
			wBackImg.checkLoadInfo();
			
			if(m_Doc.isUseWebView())
			{
				String path = m_Doc.getNetObjClient().getBKImgPath(strFileID, loadIndex);
				if(!path.isEmpty())
				{
					// Only the width and height of the jpg next to the html path are used. The
					// bitmap returned is a new, empty one of that size.
					retImg = VPUtils.loadImg(path.replace("html", "jpg"));
					if(retImg != null)
						retImg = Bitmap.createBitmap(retImg.getWidth(), retImg.getHeight(), Bitmap.Config.ARGB_8888);
				}
			}
			else
			{
				retImg = loadImg(strFileID, loadIndex);
			}
		} else {
			retImg = loadImg(strFileID, 0);
		}
		
		return retImg;
	}
	
	/**
	 * Resolves the path through the singleton client rather than the document's client. An empty
	 * path gives null.
	 */
	private static Bitmap loadImg(String strFileID, int loadIndex)
	{
		Bitmap retImg = null;
		
		String bkImgFile = NetObjClientImpl.getInstance().getBKImgPath(strFileID, loadIndex);
		
		if (!bkImgFile.isEmpty()) {
			retImg = VPUtils.loadImg(bkImgFile);
		}
		return retImg;
	}
	
	/**
	 * Zero width or height gives null. The bitmap is cleared to transparent and scaled by
	 * m_ImageScale. The static canvas VPDocView.s_MemCanvas, and the CCJavaPlotDxfEnt view when
	 * drawView is given, are swapped in so annotation drawing that uses those globals lands in
	 * this bitmap; both are restored afterwards.
	 */
	public Bitmap getPageAnnotationImage(int destWidth,int destHeight, VPDocView drawView)
	{
		if(destWidth == 0 || destHeight == 0)
		{
			return null;
		}
		
		Bitmap pageBkImg = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
		pageBkImg.setHasAlpha(true);
		Canvas canvas = new Canvas(pageBkImg);
		
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);

		if(m_ImageScale != 1.0f)
		{
			Matrix matrix = new Matrix();
			// With scale 2.0, an annotation point at (10,20) lands at (20,40) in the bitmap.
			matrix.setScale(m_ImageScale, m_ImageScale);
			canvas.setMatrix(matrix);
		}

		//临时替换内存画布
		Canvas orgDrawCanvas = VPDocView.s_MemCanvas;
		VPDocView.s_MemCanvas = canvas;
		
		VPDocView orgDrawView = null;
		
		if(drawView != null)
		{
			orgDrawView = CCJavaPlotDxfEnt.GetDsView();
			CCJavaPlotDxfEnt.SetDsView(drawView);
		}
		
		for(int i = 0; i < mAnnotationList.size(); i++)
		{
			mAnnotationList.get(i).draw(m_Doc, canvas);
		}
		
		VPDocView.s_MemCanvas = orgDrawCanvas;
		
		if(drawView != null)
		{
			CCJavaPlotDxfEnt.SetDsView(orgDrawView);
		}
		
		return pageBkImg;
	}

	/**
	 * Linear search by equals on the ID. Returns the first match, or null.
	 */
	public PenObj getPenObj(WGuid PenObjID)
	{
		for (int i = 0; i < mAnnotationList.size(); i++) {
			PenObj obj = mAnnotationList.get(i);
			if (obj.m_PenObjID.equals(PenObjID)) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * Removes only the first annotation whose ID matches. bHaveImg must have at least one slot,
	 * and slot 0 reports whether the removed object was an image. Redo is cleared when isUndo is
	 * true, even if no ID matches.
	 */
	public void deletePenObj(WGuid PenObjID, boolean bRedraw, boolean isUndo,boolean [] bHaveImg) {
		boolean bReturn = false;
		if(isUndo)
		{
			cleanRedoList();
		}
		
		for (int i = 0; i < mAnnotationList.size(); i++) {
			PenObj obj = mAnnotationList.get(i);
			if (obj.m_PenObjID.equals(PenObjID))
			{
				// 111: 图片墨迹
				bReturn = obj.m_wPenObjType == PenObj.POBJ_IMAGE;
				mAnnotationList.remove(i);
				
				// Image annotations release their resources as soon as they leave the list.
				if( obj.m_wPenObjType == PenObj.POBJ_IMAGE )
				{
					obj.recycle();
				}
				
				if(isUndo)
				{
					OpObj op = new OpObj();
					op.m_bOpType = OPDELETE;
					
					op.addOPDelete(obj);
					
					addUndoOP(op);
				}
				
				break;
			}
		}
		bHaveImg[0] = bReturn;
	}
	
	/**
	 * The whole batch goes into one OpObj, so a single undo brings every removed object back. IDs
	 * with no match are skipped. bHaveImg[0] is true if any removed object was an image.
	 */
	public void deletePenObjs(List<WGuid> PenObjIDs, boolean bRedraw, boolean isUndo,boolean [] bHaveImg)
	{
		OpObj op = null;;
		if(isUndo)
		{
			cleanRedoList();
			op = new OpObj();
			op.m_bOpType = OPDELETE;
		}
		
		boolean bsay = false;
		for (int i = 0; i < PenObjIDs.size(); i++) {
			WGuid PenObjID = PenObjIDs.get(i);
			for (int j = 0; j < mAnnotationList.size(); j++)
			{
				PenObj obj = mAnnotationList.get(j);
				if (obj.m_PenObjID.equals(PenObjID))
				{
					if(!bsay)
					{
						if ( obj.m_wPenObjType == PenObj.POBJ_IMAGE )
						{
							bsay = true;
						}
					}
					
					mAnnotationList.remove(j);
					
					// clearArea runs before recycle, while the object still holds its data.
					if( bRedraw )	obj.clearArea();
					
					if( obj.m_wPenObjType == PenObj.POBJ_IMAGE )
					{
						obj.recycle();
					}
					
					if(isUndo)
					{
						op.addOPDelete(obj);
					}
					break;
				}
			}
		}
		
		if(isUndo)
		{
			addUndoOP(op);
		}
		
		bHaveImg[0] = bsay;
	}
	
	/**
	 * Walks the list without removing entries so the indices stay valid, then clears it once at
	 * the end.
	 */
	public void deleteAllPenObj(boolean bRedraw, boolean isUndo,boolean [] bHaveImg)
	{
		OpObj op = null;;
		if(isUndo)
		{
			cleanRedoList();
			op = new OpObj();
			op.m_bOpType = OPDELETE;
		}
		boolean bsay = false;
		for (int i = 0; i < mAnnotationList.size(); i++) {
			PenObj obj = mAnnotationList.get(i);
			
			if(!bsay)
			{
				if ( obj.m_wPenObjType == PenObj.POBJ_IMAGE )
				{
					bsay = true;
				}
			}
			
			if( bRedraw )	obj.clearArea();
			
			if( obj.m_wPenObjType == PenObj.POBJ_IMAGE )
			{
				obj.recycle();
			}
			
			if(isUndo)
			{
				op.addOPDelete(obj);
			}
		}
			
		if(isUndo)
		{
			addUndoOP(op);
		}

		mAnnotationList.clear();
		bHaveImg[0] = bsay;
	}
	
	/**
	 * Deep copy made by encoding pageobj into memory and decoding the bytes into this page. The
	 * owner document and the undo and redo stacks are not copied, and an IOException is only
	 * printed.
	 */
	public void clone(WPageObj pageobj)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		VPByteStream bs2 = new VPByteStreamImpl(bos);
		try 
		{
			pageobj.encode(bs2);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}

		ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
		VPByteStream bs3 = new VPByteStreamImpl(bis);
		try 
		{
			this.decode(bs3);
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void decode(VPByteStream bis) throws IOException {
		m_bOldFailed = false;
		byte version = bis.readByte();
		wBackImg.decode(bis);
		if (version >= 2)
			bgselect.decode(bis);
		nPageNo = bis.readShort();
		if(version < 3)
		{
			if (bis.readByte() == 2)
			{
				// 图片下载失败
				m_bOldFailed = true;
			}
		}
		// Annotations come last, matching the order encode writes them in.
		PenObj.readPenObjList(mAnnotationList, bis);
	}

	@Override
	public void encode(VPByteStream bos) throws IOException {
		bos.writeByte(m_bVersion);
		wBackImg.encode(bos);
		bgselect.encode(bos);
		bos.writeShort(nPageNo);
		PenObj.writePenObjList(mAnnotationList, bos);
	}
	
	@Override
	public void decodeOldData(VPByteStream bis) throws IOException {
		m_bOldFailed = false;
		wBackImg.decodeOldData(bis);
		nPageNo = bis.readShort();
		if (bis.readByte() == 2) {
			// 图片下载失败
			m_bOldFailed = true;
		}
		PenObj.readPenObjList(mAnnotationList, bis);
	}

	/**
	 * A null document or client gives false. Non-document pages always count as present. isMax
	 * asks the client for index Integer.MAX_VALUE instead of 0.
	 */
	public boolean isImageExists(RemoteDocument Doc, boolean isMax)
	{
		if(Doc == null || Doc.getNetObjClient() == null)
		{
			return false;
		}
		
		if(!Doc.isDoc())
		{
			return true;
		}
		
		int loadIndex = 0;
		
		if(isMax)
		{
			loadIndex = Integer.MAX_VALUE;
		}
		
		String bkImg = Doc.getNetObjClient().getBKImgPath(wBackImg.m_wgFileID.toString(), loadIndex);
		return !bkImg.isEmpty();
	}

	/**
	 * With isMax, the result is the inverse of the existence check. Otherwise a set file ID counts
	 * as failed if it is in either the document's local or network failure map, and an unset ID
	 * gives false. Doc must be non-null on the second path.
	 */
	public boolean isImageFailed(RemoteDocument Doc, boolean isMax)
	{
		if(isMax)
		{
			return !isImageExists(Doc,true);
		}
		
		{
			if(wBackImg.m_wgFileID.isSet())
			{
				boolean isLocalFailed = Doc.m_LocalFailedImgIDMap.containsKey(wBackImg.m_wgFileID.toString());
				boolean isNetFailed = Doc.m_FailedImgMap.containsKey(wBackImg.m_wgFileID.toString());
				return isLocalFailed || isNetFailed;
			}
			return false;
		}
	}

	/**
	 * Checks only the local failure map. An unset file ID gives false.
	 */
	public boolean isImageLocalFailed(RemoteDocument doc)
	{
		if(wBackImg.m_wgFileID.isSet())
		{
			return doc.m_LocalFailedImgIDMap.containsKey(wBackImg.m_wgFileID.toString());
		}
		return false;
	}
	
	/**
	 * Appends to the end, so the new object draws on top. Doc is only used to invalidate the draw
	 * window.
	 */
	public void addPenObj(RemoteDocument Doc, PenObj obj, boolean isNoDraw, boolean isUndo) {
		this.mAnnotationList.add(obj);
		if(isUndo)
		{
			cleanRedoList();
			OpObj op = new OpObj();
			op.m_bOpType = OPADD;
			op.addOPAdd(obj);
			
			addUndoOP(op);
		}
		if(!isNoDraw)Doc.m_pDocView.getDrawWnd(Doc).invalidate();
	}
	
	/**
	 * The whole list goes into one OpObj, so a single undo removes all of the objects.
	 */
	public void addPenObjs(RemoteDocument Doc, WPenObjList list, boolean isNoDraw, boolean isUndo) {
		for(int i = 0; i < list.m_PenObjList.size(); i++)
		{
			PenObj obj = list.m_PenObjList.get(i);
			this.mAnnotationList.add(obj);
		}
		
		if(isUndo)
		{
			cleanRedoList();
			OpObj op = new OpObj();
			op.m_bOpType = OPADD;
			for(int i = 0; i < list.m_PenObjList.size(); i++)
			{
				op.addOPAdd(list.m_PenObjList.get(i));
			}
			addUndoOP(op);
		}
		if(!isNoDraw)Doc.m_pDocView.getDrawWnd(Doc).invalidate();
	}
	
	/**
	 * Keys are image file IDs. A later image with the same file ID replaces the earlier entry.
	 */
	public void getImgPenIDs(Map<String, IMGPENINFO> contains)
	{
		for(int currentPen=0;currentPen < mAnnotationList.size();currentPen++)
		{
			PenObj PObj = mAnnotationList.get(currentPen);
			if( PObj.m_wPenObjType == PenObj.POBJ_IMAGE )
			{
				ImgObj img =(ImgObj) PObj;
				IMGPENINFO Info = new IMGPENINFO();
				Info.m_strPenID = img.m_PenObjID.toString();
				Info.m_ullWebUserID =PObj.m_ullWebUserID;
				contains.put(img.m_wgFileID.toString(), Info);
			}
		}
	}
	
	public class IMGPENINFO
	{ 
		String m_strPenID = new String();
		long m_ullWebUserID = 0;
	};
	
	/**
	 * Inserts at index 0. When 20 entries are already held, the oldest one at index 19 is dropped
	 * first, so the size stays at 20.
	 */
	public void addUndoOP(OpObj op)
	{
		if(m_UndoObjList.size() >= MAX_UNDOCOUNT_PAGE)
		{
			m_UndoObjList.remove(m_UndoObjList.size()-1);
		}
		m_UndoObjList.add(0, op);
	}
	
	public void addRedoOP(OpObj op)
	{
		if(m_RedoObjList.size() >= MAX_UNDOCOUNT_PAGE)
		{
			m_RedoObjList.remove(m_RedoObjList.size()-1);
		}
		m_RedoObjList.add(0, op);
	}
	
	/**
	 * nPageNum converts the zero-based nPageNo to the number passed to Doc. The newest op is
	 * removed only at the end, and an op with no entries is dropped without effect.
	 */
	public void undo(RemoteDocument Doc)
	{
		int nPageNum = nPageNo + 1;
		if(m_UndoObjList.size() == 0)
		{
			return;
		}
		
		OpObj op = m_UndoObjList.get(0);
		if( op.m_bOpType == OPADD )
		{
			if( op.m_OAddPenObjIDs.size() != 0)
			{
				OpObj addOp = new OpObj();
				addOp.m_bOpType = OPDELETE;
				for(int i = 0; i < op.m_OAddPenObjIDs.size(); i++)
				{
					WGuid penObjID = op.m_OAddPenObjIDs.get(i);
					
					for (int j = 0; j < mAnnotationList.size(); j++)
					{
						PenObj obj = mAnnotationList.get(j);
						if (obj.m_PenObjID == penObjID)
						{
							// Each object is cloned before deletion, so the redo op keeps its own
							// copy of the state.
							PenObj newObj = (PenObj)RemoteDocument.CREATE_OBJECT(obj.className(), new boolean[1]);
							newObj.clone(obj);
							addOp.addOPDelete(newObj);
							
							obj.setSelect(false);
							Doc.deletePenObj(nPageNum, obj.m_PenObjID, true, false);
							break;
						}
					}
				}
				addRedoOP(addOp);
				
			}
		}
		else
		{
			if( op.m_ODeletePenObjs.size() != 0)
			{
				OpObj deleteOp = new OpObj();
				deleteOp.m_bOpType = OPADD;
				
				for(int i = 0; i < op.m_ODeletePenObjs.size(); i++)
				{
					PenObj obj = op.m_ODeletePenObjs.get(i);
					deleteOp.addOPAdd(obj);
					obj.setSelect(false);
					// Objects stored by the delete op go back onto the page, and an add op is
					// pushed so redo can remove them again.
					Doc.addPenObj(nPageNum, obj, true, false);
				}
				addRedoOP(deleteOp);
			}
		}
		m_UndoObjList.remove(0);
	}
	
	/**
	 * Mirrors undo with the stacks swapped. addUndoOP does not clear redo, so later redo steps
	 * survive.
	 */
	public void redo(RemoteDocument Doc)
	{
		int nPageNum = nPageNo + 1;
		if( m_RedoObjList.size() == 0)
		{
			return;
		}
		
		OpObj op = m_RedoObjList.get(0);
		if( op.m_bOpType == OPADD )
		{
			if( op.m_OAddPenObjIDs.size() != 0)
			{
				OpObj addOp = new OpObj();
				addOp.m_bOpType = OPDELETE;
				for(int i = 0; i < op.m_OAddPenObjIDs.size(); i++)
				{
					WGuid penObjID = op.m_OAddPenObjIDs.get(i);
					
					for (int j = 0; j < mAnnotationList.size(); j++)
					{
						PenObj obj = mAnnotationList.get(j);
						if (obj.m_PenObjID == penObjID)
						{
							PenObj newObj = (PenObj)RemoteDocument.CREATE_OBJECT(obj.className(), new boolean[1]);
							newObj.clone(obj);
							addOp.addOPDelete(newObj);
							
							obj.setSelect(false);
							Doc.deletePenObj(nPageNum, obj.m_PenObjID, true, false);
							break;
						}
					}
				}
				addUndoOP(addOp);
				
			}
		}
		else
		{
			if( op.m_ODeletePenObjs.size() != 0)
			{
				OpObj deleteOp = new OpObj();
				deleteOp.m_bOpType = OPADD;
				
				for(int i = 0; i < op.m_ODeletePenObjs.size(); i++)
				{
					PenObj obj = op.m_ODeletePenObjs.get(i);
					deleteOp.addOPAdd(obj);
					
					obj.setSelect(false);
					Doc.addPenObj(nPageNum, obj, true, false);
				}
				addUndoOP(deleteOp);
			}
		}
		m_RedoObjList.remove(0);
	}
	
	public void cleanUndoList()
	{
		m_UndoObjList.clear();
	}
	
	/**
	 * Called at the start of every undoable add or delete, so no stale redo step can be applied
	 * after a new edit.
	 */
	public void cleanRedoList()
	{
		m_RedoObjList.clear();
	}
}
