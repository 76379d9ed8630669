/*
 * Two-way connection contract: connect, attach a sink, send buffers, query options, disconnect.
 */
package pelbezo.wcp;

import java.nio.ByteBuffer;

public interface IWCPConnection {
	int connect(int ipaddr, int port, byte protocol);
	int connect(String ConnectionString, int port, byte protocol);
	
	int setSink(IWCPConnectionSink sink);
	String getOpt(int optName);
	
	int send(ByteBuffer chunk);
	int disconnect();
	
	boolean isConnected();
	byte getConType();	
}
