/*
 * Callbacks that carry received data, connect results and disconnects, each with its connection.
 */
package pelbezo.wcp;

import java.nio.ByteBuffer;

public interface IWCPConnectionSink {
	void onReceive(IWCPConnection pConn, ByteBuffer chunk);
	void onDisconnect(IWCPConnection pConn, int reason);
	void onConnect(IWCPConnection pConn, int reason);
}
