/*
 * Routes document events, which arrive as byte buffers, into one shared document view through a
 * network object client. Creation messages are decoded into net objects. Remote and whiteboard
 * documents have their display mode adjusted and are attached to a tab and the view; votes, tests
 * and any other class get no view. Drop, function, page and move messages look objects up in the
 * same client by id string. setAct must run before any event that touches the view or activity,
 * and startInital swaps the client and clears its objects.
 */
package pelbezo.wrfplayer;

import android.graphics.Point;

import java.io.IOException;

import pelbezo.common.VPLog;
import pelbezo.docview.RemoteDocument;
import pelbezo.docview.VPDocView;
import pelbezo.imeeting.IMainActivity;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.NetObject;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.netobj.WGuid;

public class WrfPlayerDocViewMgr
{
	private VPDocView m_DocView = null;
	private IMainActivity m_Act;

	/**
	 * Starts as the shared client instance until startInital replaces it, possibly with null; only
	 * startInital, closeAllDocs and getDocCount check it for null.
	 */
	private INetObjClient m_pNetObjClient = NetObjClientImpl.getInstance();
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static WrfPlayerDocViewMgr _instance = new WrfPlayerDocViewMgr();

	public static WrfPlayerDocViewMgr getInstance()
	{
		return _instance;
	}

	public void setAct(IMainActivity act)
	{
		VPLog.logI("setAct");
		m_Act = act;
		// Caches the view once; later calls reuse it, so calling setAct again with another
		// activity rebinds both fields.
		m_DocView = m_Act.getDocViewController().getDocView();
	}

	public void startInital(INetObjClient pNetObjClient)
	{
		VPLog.logI("startInital");
		m_pNetObjClient = pNetObjClient;
		if (m_pNetObjClient != null)
		{
			// Clearing here means a session begins with no objects left in the client.
			m_pNetObjClient.cleanAllObjs();
		}
	}

	public void leaveMeeting()
	{
		closeAllDocs();

		if (m_DocView != null)
		{
			m_DocView.clearMemory();
		}
	}

	public void closeAllDocs()
	{
		if (m_pNetObjClient != null)
		{
			m_pNetObjClient.cleanAllObjs();
		}
	}

	/**
	 * dwSize is not used; the whole array is parsed.
	 */
	public void onCreateDocument(byte[] pParam, long dwSize)
	{
		VPByteStreamImpl pBs = new VPByteStreamImpl(pParam);

		// One-element array used as an out parameter that createNetObj fills with the decoded
		// class name.
		String[] wsClassName = new String[1];
		final NetObject pNetObj = m_pNetObjClient.createNetObj(pBs, wsClassName);
		if (pNetObj == null)
		{
			return;
		}

		// Names are compared ignoring case; a class matching no branch still reaches the log line
		// below.
		if (wsClassName[0].equalsIgnoreCase("CVoteNetObject"))
		{
			// votes get no document view
		}
		else if (wsClassName[0].equalsIgnoreCase(("CCTestObj")))
		{
			// tests get no document view
		}
		else if ((wsClassName[0].equalsIgnoreCase("CRemoteDocument")) || (wsClassName[0].equalsIgnoreCase("CWhiteBoardDocument")))
		{
			RemoteDocument pRhd = (RemoteDocument) pNetObj;
			if (wsClassName[0].equalsIgnoreCase("CWhiteBoardDocument"))
			{
				pRhd.m_bWhiteBoard = 1;
			}

			// HTML and GIF modes both become mode 0 with the JPG-zip fit mode; every other mode
			// value is kept as decoded.
			if (pRhd.m_bVPPT == RemoteDocument.VPPT_IE_HTML)
			{
				pRhd.m_bVPPT = 0;
				pRhd.m_bFitVPPT = (byte) RemoteDocument.VPPT_FIT_JPG_ZIP;
			}
			else if (pRhd.m_bVPPT == RemoteDocument.VPPT_IE_GIF)
			{
				pRhd.m_bVPPT = 0;
				pRhd.m_bFitVPPT = (byte) RemoteDocument.VPPT_FIT_JPG_ZIP;
			}

			attachView(pRhd);
		}

		VPLog.log("- onCreateDocument() wsClassName=%s wgObjID=%s pNetObj=%d", wsClassName[0], pNetObj.getNetClassID().toString(), pNetObj.hashCode());
	}

	public void onDropDocument(byte[] wgObjID, long dwSize)
	{
		// The id bytes are decoded with the platform default charset, and the result must match
		// the keys the client stores.
		final String strID = new String(wgObjID);
		VPLog.log("- onDropDocument() wgObjID=%s", strID);
		closeObj(strID);
	}

	public void onDocFunction(byte[] pParam, long dwSize)
	{
		VPByteStream pBs = new VPByteStreamImpl(pParam);
		try
		{
			// Layout is a guid first; the rest of the stream is left for the object's
			// onCallProcedure, and is dropped if the id is unknown.
			final WGuid wgObjID = pBs.readVPGuid();
			final NetObject pNetObj = m_pNetObjClient.getNetObj(wgObjID.toString());
			if (pNetObj == null)
			{
				return;
			}

			pNetObj.onCallProcedure(pBs);
		}
		catch (IOException e)
		{
			VPLog.logE("- onDocFunction() read error. %s", e.toString());
		}
	}

	public void onSetCurView(byte[] wgObjID, long dwSize)
	{
		final String strID = new String(wgObjID);
		VPLog.log("- onSetCurView() wgObjID=%s", strID);
		setActiveViewByDocID(strID);
	}

	public void onScrollView(byte[] pParam, long dwSize)
	{
		VPByteStream pBs = new VPByteStreamImpl(pParam);
		try
		{
			// document id, x, y and scaling are read but not applied
			pBs.readVPString();
			pBs.readInt();
			pBs.readInt();
			pBs.readInt();
		}
		catch (IOException e)
		{

		}
	}

	public void onCPSMove(byte[] pParam, long dwSize)
	{
		VPByteStream pBs = new VPByteStreamImpl(pParam);
		try
		{
			// Layout is an id string followed by x and then y.
			final String strID = pBs.readVPString();
			int iPosX = pBs.readInt();
			int iPosY = pBs.readInt();

			setElPosByObj(strID, iPosX, iPosY);

		}
		catch (IOException e)
		{
			VPLog.logE("- onCPSMove() read error. %s", e.toString());
		}
	}

	public void onLocalViewPage(byte[] pParam, long dwSize)
	{
		VPByteStream pBs = new VPByteStreamImpl(pParam);
		try
		{
			// Layout is the document id, then the page id; an unknown page still switches the
			// active view but leaves the page unchanged.
			final String strDoc_ID = pBs.readVPString();
			final String strPage_ID = pBs.readVPString();

			final NetObject pNetObj = m_pNetObjClient.getNetObj(strDoc_ID);
			if (pNetObj == null)
			{
				return;
			}

			VPLog.log("- onLocalViewPage() doc_id=%s page_id=%s", strDoc_ID, strPage_ID);
			setActiveViewByDocID(strDoc_ID);
			// The id must name a remote or whiteboard document, because the object is cast to
			// RemoteDocument.
			RemoteDocument pRhd = (RemoteDocument) pNetObj;
			int[] iPageNum = new int[1];
			if (pRhd.getPageByImgID(strPage_ID, iPageNum) != null)
			{
				pRhd.viewPage(iPageNum[0], false, true);
			}
		}
		catch (IOException e)
		{
			VPLog.logE("- onLocalViewPage() read error. %s", e.toString());
		}
	}

	public void showAskQuestionTeacherAnswerView(int anonymous, String teacherName, String provinceAndCity)
	{
		if (m_Act != null)
		{
			m_Act.getDocViewController().showWrfAskQuestionTeacherAnswerView(anonymous, teacherName, provinceAndCity);
		}
	}

	public void hideAskQuestionTeacherAnswerView()
	{
		if (m_Act != null)
		{
			m_Act.getDocViewController().onAskQuestionAnswered();
		}
	}

	public void refreshCurView()
	{
		if (m_DocView == null)
		{
			return;
		}
		m_DocView.invalidate();
	}

	/**
	 * Only documents go through closeDoc and dropNetObj; votes and tests stay in the client.
	 */
	private void closeObj(String strObjID)
	{
		final NetObject pNetObj = m_pNetObjClient.getNetObj(strObjID);
		if (pNetObj == null)
		{
			VPLog.logW("- closeObj() netobj not exists. wgObjID=%s", strObjID);
			return;
		}

		VPLog.log("- closeObj() wgObjID=%s", strObjID);

		if (pNetObj.getNetClassName().equalsIgnoreCase("CRemoteDocument") || pNetObj.getNetClassName().equalsIgnoreCase("CWhiteBoardDocument"))
		{
			closeDoc(strObjID);
		}
		else if (pNetObj.getNetClassName().equalsIgnoreCase("CVoteNetObject"))
		{
			// votes have no view to close
		}
		else if (pNetObj.getNetClassName().equalsIgnoreCase("CCTestObj"))
		{
			// tests have no view to close
		}
	}

	/**
	 * A null id clears the active view. An id the client does not know falls back to the last
	 * document. A known id switches the tab first and then activates the view.
	 */
	private void setActiveViewByDocID(final String wgDocID)
	{
		if (wgDocID == null)
		{
			VPLog.logW("- SetActiveViewByDocID error doc. strDocID == null");
			m_DocView.setActiveView(null);
			m_DocView.invalidate();

			return;
		}

		RemoteDocument pRhd = (RemoteDocument) m_pNetObjClient.getNetObj(wgDocID);
		if (pRhd == null)
		{
			VPLog.logW("- SetActiveViewByDocID error doc. doc_id=%s", wgDocID);
			switchToLastDoc();
			return;
		}

		m_Act.getDocViewController().docSwitchToTab(wgDocID);
		m_DocView.setActiveView(pRhd);
		m_DocView.invalidate();
	}

	private void attachView(RemoteDocument pRhd)
	{
		if (pRhd == null)
		{
			return;
		}

		pRhd.setView(m_DocView);

		// The enlarge-animation flag is raised only around this setActiveView, so only a document
		// that docAttachToTab accepts with 1 becomes active with the animation.
		if (m_Act.getDocViewController().docAttachToTab(pRhd) == 1)
		{
			m_Act.getDocViewController().m_bNeedsEnlargeDocAnimation = true;
			m_DocView.setActiveView(pRhd);
			m_Act.getDocViewController().m_bNeedsEnlargeDocAnimation = false;
		}

		m_DocView.invalidate();
	}

	/**
	 * Resolves the id and always asks for the network delete.
	 */
	private void closeDoc(String strID)
	{
		final RemoteDocument pRhd = (RemoteDocument) m_pNetObjClient.getNetObj(strID);
		if (pRhd == null)
		{
			VPLog.logE("- CloseDoc error doc. doc_id=%s", strID);
			return;
		}
		closeDoc(pRhd, true);
	}

	private void closeDoc(RemoteDocument pRhd, boolean bNetDelete)
	{
		if (pRhd == null)
		{
			return;
		}

		VPLog.logI(" 关闭<<%s>> doc_id=%s 总页数(%d) bNetDelete=%b", pRhd.getDocumentName(), pRhd.getNetClassID().toString(), pRhd.getPageCount(), bNetDelete);

		// Order matters: the object is still in the client while switchToPreDoc runs, so
		// getDocCount still counts it. With one document open, the count is 1 and the view is
		// cleared; only afterwards is the object dropped.
		m_Act.getDocViewController().docClose(pRhd);

		m_DocView.invalidate();
		switchToPreDoc();

		if (bNetDelete)
		{
			m_pNetObjClient.dropNetObj(pRhd.getNetClassID().toString());
		}
	}

	private void bkImgRefreshByID(String strPageID)
	{
		// An empty page id returns before any lookup.
		if (strPageID.isEmpty())
			return;

		// The page id is mapped to its document. The scale is reset only when that document is
		// active and the page is its current one.
		String strDocID = RemoteDocument.getImgDocID(strPageID);
		final RemoteDocument pRhd = (RemoteDocument) m_pNetObjClient.getNetObj(strDocID);
		if (pRhd != null)
		{
			if (m_DocView != null && m_DocView.isActiveView(pRhd))
			{
				if (pRhd.isCurrPage(strPageID))
				{
					m_DocView.invalidateWithResetScale();
				}
			}
		}
	}

	private void setViewPosByDocID(String wgDocID, int iPosX, int iPosY, int iScaling)
	{
		if (m_DocView == null)
		{
			return;
		}
		m_DocView.setViewPosByDocID(wgDocID, iPosX, iPosY, iScaling);
	}

	/**
	 * Repaints a small box around the element's old and new spots. Each edge is offset plus
	 * position times the fit scale, plus or minus 10, plus the m_end shift, plus or minus 2. With
	 * offset 100, x 50, scale 2.0 and m_endx 0, the box runs from 188 to 212.
	 */
	private void setElPosByObj(String strObjID, int iPosX, int iPosY)
	{
		if (m_DocView == null)
		{
			return;
		}

		Point ptShow = m_DocView.getOffsetPoint();

		int iOldX = m_DocView.m_ElePos.getiPosX();
		int iOldY = m_DocView.m_ElePos.getiPosY();
		m_DocView.m_ElePos.setValue(strObjID, iPosX, iPosY);

		// repaint the area around the old position, then around the new one
		m_DocView.invalidate((int) (ptShow.x + iOldX * m_DocView.m_MoveCtrol.getPageFitScale() - 10.0F + m_DocView.m_MoveCtrol.m_endx - 2), (int) (ptShow.y + iOldY
				* m_DocView.m_MoveCtrol.getPageFitScale() - 10.0F + m_DocView.m_MoveCtrol.m_endy - 2), (int) (ptShow.x + iOldX * m_DocView.m_MoveCtrol.getPageFitScale()
				+ 10.0F + m_DocView.m_MoveCtrol.m_endx + 2), (int) (ptShow.y + iOldY * m_DocView.m_MoveCtrol.getPageFitScale() + 10.0F + m_DocView.m_MoveCtrol.m_endy + 2));

		// The new position is read back from m_ElePos after setValue rather than taken from the
		// arguments, so the repaint matches what was actually stored.
		int iNewX = m_DocView.m_ElePos.getiPosX();
		int iNewY = m_DocView.m_ElePos.getiPosY();

		m_DocView.invalidate((int) (ptShow.x + iNewX * m_DocView.m_MoveCtrol.getPageFitScale() - 10.0F + m_DocView.m_MoveCtrol.m_endx - 2), (int) (ptShow.y + iNewY
				* m_DocView.m_MoveCtrol.getPageFitScale() - 10.0F + m_DocView.m_MoveCtrol.m_endy - 2), (int) (ptShow.x + iNewX * m_DocView.m_MoveCtrol.getPageFitScale()
				+ 10.0F + m_DocView.m_MoveCtrol.m_endx + 2), (int) (ptShow.y + iNewY * m_DocView.m_MoveCtrol.getPageFitScale() + 10.0F
				+ m_DocView.m_MoveCtrol.m_endy + 2));

	}

	private void switchToLastDoc()
	{
		String strID = m_pNetObjClient.getLastDocID();
		// An empty id means no document is left, so the view is cleared.
		if (strID.isEmpty())
		{
			m_DocView.setActiveView(null);
			m_DocView.invalidate();
		}
		else
		{
			RemoteDocument pRhd = (RemoteDocument) m_pNetObjClient.getNetObj(strID);

			m_Act.getDocViewController().docSwitchToTab(strID);
			m_DocView.setActiveView(pRhd);
			m_DocView.invalidate();
		}
	}

	private void switchToPreDoc()
	{
		// Called during closeDoc before the drop, so a count of 1 means the closing document was
		// the last one.
		if (getDocCount() == 1)
		{
			m_DocView.setActiveView(null);
			return;
		}

		RemoteDocument pRhd = m_DocView.getCurDoc();

		String strID;
		if (pRhd != null)
		{
			// Picks the document before the current one. With no current document,
			// getNextDocID("") is asked instead. A null or empty answer leaves the view as it is.
			strID = m_pNetObjClient.getPreDocID(pRhd.getNetClassID().toString());
		}
		else
		{
			strID = m_pNetObjClient.getNextDocID("");
		}

		if ((strID != null) && (!strID.isEmpty()))
		{
			setActiveViewByDocID(strID);
		}
	}

	public int getDocCount()
	{
		// Returns 0 when startInital was given a null client.
		if (m_pNetObjClient == null)
		{
			return 0;
		}

		return m_pNetObjClient.getDocCount();
	}

	public RemoteDocument getActiveDoc()
	{
		// Returns null before setAct has bound a view.
		if (m_DocView != null)
		{
			return m_DocView.getCurDoc();
		}

		return null;
	}
}
