/*
 * Contract for the client that keeps a document's network objects: init sets its identity,
 * setSendData installs the outgoing transport, recvData feeds incoming bytes and setCallback
 * attaches listeners. It also finds, sends and drops objects, walks the document list, manages
 * background images, and builds NetObject instances from a class name or a serialized buffer.
 */
package pelbezo.netobj;

import java.util.List;

import pelbezo.wrfplayer.WrfRecordReader;

public interface INetObjClient
{
	/**
	 * Interface fields are implicitly public static final, so this port is a shared constant.
	 */
	public final int DOCHELPER_PORT = 9990;

	/**
	 * As a member of an interface it is implicitly static, so it can be created without a client
	 * instance.
	 */
	public class WNetObjCommInfo
	{
		public WGuid			wgObjID;					/**< 对象的唯一标识 */
		public int	 			dwTotalUserCount;			/**< 应该收到这个对象的所有用户数 */
		public int		 		dwRecvedUserCount;			/**< 已经收到这个对象的用户数 */
		public long				dwTimestamp;				/**< 发送时间戳 */
		
		public WNetObjCommInfo()
		{
			// A new WGuid holds 16 zero bytes, so isSet reports false until an ID is assigned.
			wgObjID = new WGuid();
			dwTotalUserCount = 0;
			dwRecvedUserCount = 0;
			dwTimestamp = 0;
		}
	}
	
	public void init(int docID, long recordID, int bUseFromWeb, String city, int locationID);
	
	void recvData(byte[] data);
	
	void setSendData(NetObjSendData pSend);
	
	public void cleanAllObjs();
	
	public void setCallback(INetObjCallback pCallback);

	public void delCallback(INetObjCallback pCallback);

	public void pushNetObj(NetObject pNewObj);

	public boolean sendNetObj(NetObject pObj);
	
	public boolean dropNetObj(String sObjID);
	
	public void dropChildObj(String sObjID, boolean bResurive);
	
	public NetObject getNetObj(String sObjID);
	
	public boolean getObjsFromNet(String sObjID, boolean bResurive);
	
	public boolean getOneFromNet(String sObjID,boolean bResurive);
	
	public boolean getTypeObjList(String bstrSObjType);
	
	public int getDocCount();
	
	public List<String> getAllDocObjIDs();
	
	public void setWrfRecordReader(WrfRecordReader pRR);
	
	public boolean callFunction(byte[] pbuffer, boolean bGroup);
	
	public boolean isBKImgInUse(String sBKImgID);
	
	public boolean isBKImgInDisk(String sBKImgID);
	
	public void getBKImgFromNet(String sBKImgID);
	
	public String getBKImgPath(String sBKImgID, int dwWidth);
	
	public String getBKStaticImgPath(String sDocID, boolean isLarge);
	
	public String getNextDocID(String sDocID);
	
	public String getPreDocID(String sDocID);
	
	public String getLastDocID();
	
	public void dropBKImg(String sBKImgID);
	
	public void dropAllBKImg();
	
	public boolean unZipBKImg(String sDocID);
	
	public NetObject createNetObj(String classname);

	public NetObject createNetObj(VPByteStream lBuf, String[] lNewID);
}
