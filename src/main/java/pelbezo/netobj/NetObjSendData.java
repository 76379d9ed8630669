/*
 * Outgoing transport that INetObjClient.setSendData installs; sendData reports success.
 */
package pelbezo.netobj;

public interface NetObjSendData 
{
	public boolean sendData(byte[] data, int size);
}
