/*
 * Listener that INetObjClient.setCallback registers and delCallback removes; it receives results
 * and events such as received objects, lists, images, drops, token status and function calls. Only
 * onNObjNewEvent returns a value.
 */
package pelbezo.netobj;

import java.util.List;

public interface INetObjCallback
{
	public void onNObjFunCall(byte[] data);
	
	public void onNObjRecvImg(String objID, boolean bSuccess);
	
	public void onNObjPublished(NetObject netobj);
	
	public void onNObjRecvRes(boolean success, String msg, int result);
	
	public void onNObjTokenStatus(byte tokenType, int bHaveToken, int status);

	public boolean onNObjNewEvent(String path, String lId, int attr, String owner, String dependID);
	
	public void onNObjRecvObj(NetObject newObj, boolean bIsReload);

	public void onNObjDroped(String objID, int type);
	
	public void onNObjRecvList(boolean success, String parentId, List<NetObjInfo> list);
}
