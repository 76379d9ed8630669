/*
 * Callbacks a document view implements so a RemoteDocument can add, show and draw pages, report
 * page status, navigation and show-ratio changes, remove pen objects by ID and step through
 * animations. It also lets callers fetch the view, its drawing window and the network object
 * client, and mark the view active.
 */
package pelbezo.docview;

import android.graphics.Canvas;
import android.view.View;

import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.WGuid;

public interface INetDocmentView {
	
	public boolean onAddPage(RemoteDocument doc);
	public boolean onViewPage(RemoteDocument doc, int pageIndex, boolean bNextPageExist, boolean bPrePageExist, int iDrawStyle, boolean clearDxf);
	public void onDrawPage(RemoteDocument doc, Canvas canvas);
	public void onPageStatus(RemoteDocument doc, int status);
	public void onModifyAttendeeNavigate(RemoteDocument doc);
	public void onModifyShowRatio(RemoteDocument doc);
	public void onDeletePenObj(RemoteDocument doc, WGuid objID);
	public View getView(RemoteDocument doc);
	public View getDrawWnd(RemoteDocument doc);
	public void setActiveView(RemoteDocument doc);
	public boolean isActiveView(RemoteDocument doc);
	public INetObjClient getNetObjService();
	
	public void onGoToPreAnim(RemoteDocument doc, int lastFinishAnim, boolean bDrawEffect);
	public void onGoToNextAnim(RemoteDocument doc, int lastFinishAnim, boolean bDrawEffect);
}
