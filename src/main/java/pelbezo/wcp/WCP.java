/*
 * Holds constants for the WCP connection layer, together with a factory for connections. The
 * constants cover operation codes, connection reason codes, connection option ids, connection
 * types, transport protocol bytes, and PDU version and type codes. createWCPConnection hands back
 * a fresh WCPConnection behind the IWCPConnection interface.
 */
package pelbezo.wcp;

public class WCP {
	public static final int OP_CONNECT       = 0x01;
	public static final int OP_SELECT        = 0x02;
    public static final int OP_SEND          = 0x03;
    public static final int OP_DISCONNECT    = 0x04;
    
    // Connection Reason
    public static final int WCP_REASON_SUCCESSFUL                 = 0x00;
    public static final int WCP_REASON_SERVER_UNAVAILABLE         = 0x01;
    public static final int WCP_REASON_SERVER_DISCONNECT          = 0x02;
    public static final int WCP_REASON_PEER_DISCONNECT            = 0x03;    
    public static final int WCP_REASON_SERVER_ERROR               = 0x04;
    public static final int WCP_REASON_SOCKET_ERROR               = 0x05;
    public static final int WCP_REASON_BIND_ERROR                 = 0x06;    
    public static final int WCP_REASON_KEEPALIVE_TIMEOUT          = 0x07;
    public static final int WCP_REASON_SERVER_DELETE              = 0x08;
    public static final int WCP_REASON_CONNECT_TIMEOUT            = 0x09;
    public static final int WCP_REASON_DNS_ERROR                  = 0x0A;
    public static final int WCP_REASON_PEER_REJECT                = 0x0B;
    public static final int WCP_REASON_SERVER_USER_DEL_PENDING    = 0x0C;
    public static final int WCP_REASON_SERVER_LOAD_OVERFLOW       = 0x0D;
    public static final int WCP_REASON_UNKNOWN_ERROR              = 0x0E;
    public static final int WCP_REASON_CONNECT_TIMEOUT2           = 0x10;
    public static final int WCP_REASON_CHECK_WCP200_FAILED        = 0x11;    
    public static final int WCP_REASON_UDPSENDCOMMADN_TIMEOUT     = 0x0F;     
    /**
     * Equals 255, one below the first option id of 256.
     */
    public static final int WCP_OPT_CONNECTION_DEFAULT = 0xFF;
    
    /**
     * The option ids run consecutively from 256 to 265.
     */
    public static final int WCP_OPT_CONNECTION_GET_LOCAL_ADDR 	= 256;
    public static final int WCP_OPT_CONNECTION_GET_REMOTE_ADDR 	= 257;
    public static final int WCP_OPT_CONNECTION_OPT_SET_SEND_BUFFER = 258;
    public static final int WCP_OPT_CONNECTION_OPT_GET_OUT_TRAFFIC = 259;
    public static final int WCP_OPT_CONNECTION_OPT_GET_IN_TRAFFIC 	= 260;
    public static final int WCP_OPT_CONNECTION_OPT_GET_DOWNLOAD_SPEED = 261;
    public static final int WCP_OPT_CONNECTION_OPT_GET_UPLOAD_SPEED   = 262;
    public static final int WCP_OPT_CONNECTION_OPT_RELIABLE_PACKETCOUNT = 263;
       
    public static final int WCP_OPT_CONNECTION_OPT_THREADCONTROL_USERDATA = 264;

    public static final int WCP_OPT_CONNECTION_OPT_SET_WCP_CONN_OK	= 265;
    // CON Type
    public static final byte CONNECTION_TYPE_CMD   = 49;
    public static final byte CONNECTION_TYPE_AUDIO = 52;
    public static final byte CONNECTION_TYPE_VIDEO = 53;
    public static final byte CONNECTION_TYPE_TEST_BANDWIDTH = 70;
    public static final byte LOGINSERVER_CONNECTION_TYPE_CLIENT = 65;
    
    // Transport protocol 
    public static final byte PROTOCOL_TCP     		= 49;
    public static final byte PROTOCOL_RAW_TCP 		= 50;
    public static final byte PROTOCOL_UDP     		= 51;
    public static final byte PROTOCOL_RAW_UDP 		= 52;
    
    public static final byte TransCon_Pdu_Version        = 0x02;
	
    /**
     * These PDU types reuse 0x01 and 0x02, as do the NET_TCP data types below, so the two families
     * can only be told apart by context.
     */
    public static final byte TransCon_Pdu_Type_TCP_Keepalive    = 0x01;    
    public static final byte TransCon_Pdu_Type_TCP_Data         = 0x02;
    
    public static final byte NET_TCP_DATA_TYPE_DATA  = 0x01;
    public static final byte NET_TCP_DATA_TYPE_CMD   = 0x02;
    public static final byte NET_TCP_DATA_TYPE_RESP  = 0x03;
  
    
    /**
     * Each call builds a new connection, so callers own it and get no shared instance.
     */
    public static IWCPConnection createWCPConnection() {
    	return new WCPConnection();
    } 
      
    
	/**
	 * Prints 112 to standard output with no newline and returns 10; since it is an instance
	 * method, it needs a WCP object.
	 */
	public int fun() {
		System.out.print(112);
		return 10;
	}

}
