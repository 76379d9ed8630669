/*
 * Runs a framed TCP connection on its own Looper thread: connect, send and disconnect only post
 * messages, and EHandler carries each one out on that thread, so the socket, selector and receive
 * buffer are used from one thread. An idle handler posts a poll message whenever the queue
 * empties, which reads whatever the channel has ready. Connecting does a blocking connect, sends a
 * one-byte hello, waits up to five seconds for an 8-byte reply that must read "WCP 200.", then
 * sends the connection type. Outgoing data gets a 4-byte little-endian header plus a type byte,
 * and incoming bytes are reassembled and split by the same header before reaching the sink.
 */
package pelbezo.wcp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Set;

import pelbezo.common.VPLog;

public class WCPConnection implements IWCPConnection, Runnable {
	private IWCPConnectionSink m_Sink = null;
	private SocketChannel m_SocketChannel = null;
	private boolean m_bThreadCreated = false;
	/**
	 * Created in run() on the worker thread; init() waits on m_bThreadCreated so this is set
	 * before the constructor returns.
	 */
	private EHandler m_Handler;

	public String m_strHostIP;
	public int m_HostPort;
	public byte m_ConType;

	/**
	 * Holds received bytes that do not yet form a whole frame; kept in write mode between reads,
	 * starts at 8192 bytes and is enlarged by ensureReceiveCapacity.
	 */
	private ByteBuffer m_BufLastTime;

	private boolean m_bIsConnected = false;
	private boolean m_bIsConnecting = false;
	private Selector m_Selector;
	private SelectionKey m_ReadKey;

	public WCPConnection() {
		init();
	}

	public int setSink(IWCPConnectionSink pSink) {
		m_Sink = pSink;
		return 0;
	}

	public int connect(String lpCstrIP, int nPort, byte btType) {
		m_strHostIP = lpCstrIP;
		m_HostPort = nPort;
		m_ConType = btType;
		// 1 = connect
		Message msg = m_Handler.obtainMessage(WCP.OP_CONNECT,
				0, 0, null);
		m_Handler.sendMessage(msg);
		return 0;
	}

	public int connect(int lnIP, int nPort, byte btType) {
		// The address is packed with the first octet in the lowest byte
		short part1 = (short) (lnIP & 0xff);
		short part2 = (short) ((lnIP >> 8) & 0xff);
		short part3 = (short) ((lnIP >> 16) & 0xff);
		short part4 = (short) ((lnIP >> 24) & 0xff);
		String lpCstrIP = part1 + "." + part2 + "." + part3 + "." + part4;

		m_strHostIP = lpCstrIP;
		m_HostPort = nPort;
		m_ConType = btType;
		// 1 = connect
		Message msg = m_Handler.obtainMessage(WCP.OP_CONNECT,
				0, 0, null);
		m_Handler.sendMessage(msg);
		return 0;
	}

	public int send(ByteBuffer dataBuffer) {
		if (m_bIsConnected == false) {
			VPLog.logW("m_bIsConnected == false");
			return 0;
		}
		// Copies the remaining bytes so the caller may reuse its buffer once this returns; the
		// copy is flipped so lenSend reads it from the start.
		ByteBuffer buffer = ByteBuffer.allocate(dataBuffer.remaining());
		buffer.order(dataBuffer.order());
		buffer.put(dataBuffer);
		buffer.flip();

		// 3 = data
		Message msg = m_Handler.obtainMessage(WCP.OP_SEND,
				0, 0, buffer);
		// Returns 0 whether or not the message was queued; sendMessage reports false once the
		// looper has quit.
		if (m_Handler.sendMessage(msg) == false) {
			VPLog.logW("sendMessage failed.");
			return 0;
		}
		return 0;
	}

	public int disconnect() {
		VPLog.logI("Disconnect " + m_ConType);
		// 4 = disconnect
		Message msg = m_Handler.obtainMessage(
				WCP.OP_DISCONNECT, 0, 0, null);
		m_Handler.sendMessage(msg);
		return 0;
	}

	public byte getConType() {
		return m_ConType;
	}

	private long m_InTraffic;
	private long m_OutTraffic;

	public void run() {
		Looper.prepare();
		Looper threadLooper = Looper.myLooper();
		m_Handler = new EHandler(threadLooper);

		// Returning true keeps this handler installed, so every time the queue goes idle another
		// OP_SELECT is posted and the socket is polled continuously.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			public boolean queueIdle() {
				// 2 = idle, polls the socket
				Message msg = m_Handler.obtainMessage(WCP.OP_SELECT, 0,
						0, null);
				m_Handler.sendMessage(msg);
				return true;
			}
		});

		// Wakes init(), which blocks until m_Handler exists.
		synchronized (this) {
			m_bThreadCreated = true;
			this.notify();
		}
		Looper.loop();
	}

	class EHandler extends Handler {
		public EHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case WCP.OP_CONNECT:
					lenConnect();
					break;
				case WCP.OP_SEND: {
					ByteBuffer networkPacketPtr = (ByteBuffer) msg.obj;
					lenSend(networkPacketPtr);
				}
					break;
				case WCP.OP_SELECT: {
					select();
				}
					break;
				case WCP.OP_DISCONNECT: {
					doDisconnect();
					VPLog.logI("DoDisconnect " + m_ConType);
					// Quitting the looper ends Looper.loop() in run(), so the worker thread
					// finishes and later messages are not handled.
					Looper looper = getLooper();
					looper.quit();
				}
					break;
				default:
					VPLog.logW("EHandler Unknown Message " + msg.what + " "
							+ m_ConType);
					break;
			}
		}
	}

	/**
	 * Flips the filled buffer and builds the frame 0x02, 0x02, 16-bit little-endian length,
	 * payload. Example: a 5-byte payload gives 02 02 05 00 followed by the 5 bytes; the caller
	 * flips so only these 9 bytes are sent.
	 */
	private ByteBuffer buildDataPdu(ByteBuffer buffer) {
		buffer.flip();
		ByteBuffer dataPdu = ByteBuffer.allocateDirect(buffer.limit() + 10);
		dataPdu.order(ByteOrder.LITTLE_ENDIAN);
		dataPdu.put((byte) 2);
		dataPdu.put((byte) 2);
		// splitPacket reads this field back as unsigned, masking with 0xffff.
		short nLen = (short) buffer.limit();
		dataPdu.putShort(nLen);
		dataPdu.put(buffer);
		return dataPdu;
	}

	public int init() {
		m_InTraffic = 0;
		m_OutTraffic = 0;

		Thread thread = new Thread(this);
		thread.start();
		thread.setName("WCPConnectionThread");

		m_BufLastTime = ByteBuffer.allocate(8192);
		m_BufLastTime.order(ByteOrder.LITTLE_ENDIAN);

		// Blocks until run() has set m_bThreadCreated; an interrupt ends the wait early.
		synchronized (this) {
			try {
				while (!m_bThreadCreated) {
					this.wait();
				}
			} catch (InterruptedException e) {

			}
		}
		return 0;
	}

	/**
	 * Writes until the buffer is drained, counting bytes into m_OutTraffic; once the channel is
	 * non-blocking a write may return 0 and the loop repeats. A closed channel, or an exception
	 * carrying a message, closes the connection through rawOnDisConnect.
	 */
	private int rawSend(ByteBuffer buffer) {
		if (null == m_SocketChannel) {
			return 0;
		}

		int nSend = 0;
		try {
			while (buffer.hasRemaining()) {
				int nWritten = m_SocketChannel.write(buffer);
				nSend += nWritten;
				m_OutTraffic += nWritten;
			}
			if (nSend < 1) {
				VPLog.logW("nSend < 1.");
			}
		} catch (ClosedChannelException cce) {
			VPLog.logW("ClosedChannelException.");
			rawOnDisConnect();
			cce.printStackTrace();
		} catch (Exception e) {
			String errText = e.getMessage();
			if (null != errText) {
				VPLog.logW("IOException. " + errText);
				rawOnDisConnect();
			} else {
				VPLog.logW("IOException.");
			}
			e.printStackTrace();
		}
		return nSend;
	}

	/**
	 * Reads once, then flips so the caller can decode what arrived; returns the read count (-1 at
	 * end of stream), or 0 if the read threw.
	 */
	private int rawRecv(ByteBuffer buffer) {
		if (null == m_SocketChannel) {
			return 0;
		}
		int remaining = 0;
		try {
			remaining = m_SocketChannel.read(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		buffer.flip();
		return remaining;
	}

	/**
	 * Prefixes the data type byte 1, which onLenReceive on the other side checks, before framing.
	 * Example: 3 payload bytes become 02 02 04 00 01 plus the 3 bytes.
	 */
	private int lenSend(ByteBuffer buffer) {
		ByteBuffer txBuffer = ByteBuffer.allocate(buffer.limit() + 10);
		txBuffer.order(ByteOrder.LITTLE_ENDIAN);
		txBuffer.put((byte) 1);
		txBuffer.put(buffer);

		ByteBuffer dataPdu = buildDataPdu(txBuffer);
		dataPdu.flip();

		int nSend = 0;
		nSend = rawSend(dataPdu);
		return nSend;
	}


	/**
	 * Without a sink it returns at once with no callback. Every failure closes channel and
	 * selector and reports a reason to the sink: 9 if connect returns false, a timeout or
	 * bad-reply reason, or 11 on any exception.
	 */
	public int lenConnect() {
		if (m_Sink == null) {
			return 0;
		}
		Thread thread = Thread.currentThread();
		// Example: "WCPConnectionThread" with type 3 becomes "WCPConnectionThread.3".
		String newName = thread.getName() + "." + m_ConType;
		thread.setName(newName);
		VPLog.logI("LenConnect " + newName);
		try {
			m_bIsConnecting = true;
			m_SocketChannel = SocketChannel.open();

			InetAddress androidIPaddress = InetAddress.getByName(m_strHostIP);
			InetSocketAddress address = new InetSocketAddress(androidIPaddress,
					m_HostPort);
			if (!m_SocketChannel.connect(address)) {
				VPLog.logW("LenConnect " + newName + " Failed 9");
				closeConnectResources();
				if (m_Sink != null) {
					m_Sink.onConnect(this, 9);
				}
				m_bIsConnecting = false;
				return 0;
			}

			// This 9-byte buffer is reused for the 8-byte reply and for the type byte.
			ByteBuffer acceptPacket = ByteBuffer.allocate(9);
			acceptPacket.put((byte) '1');
			acceptPacket.flip();
			rawSend(acceptPacket);

			this.m_Selector = SelectorProvider.provider().openSelector();
			// The channel must be non-blocking before register, which otherwise throws
			// IllegalBlockingModeException.
			m_SocketChannel.configureBlocking(false);
			m_ReadKey = m_SocketChannel.register(m_Selector, SelectionKey.OP_READ);

			int waitReadyTime = 5 * 1000;
			int nSelected = m_Selector.select(waitReadyTime);
			m_bIsConnecting = false;

			if (nSelected == 0) {
				VPLog.logW("LenConnect " + newName + " Failed 16");
				closeConnectResources();
				if (m_Sink != null) {
					m_Sink.onConnect(this, WCP.WCP_REASON_CONNECT_TIMEOUT2);
				}
				m_bIsConnecting = false;
				return 0;
			}

			acceptPacket.clear();
			// Limit 8 matches the length of "WCP 200.", so no bytes after the reply are consumed
			// here.
			acceptPacket.limit(8);
			rawRecv(acceptPacket);
			Set readyKeys = m_Selector.selectedKeys();
			// Clears the ready set so select() does not later see this already-handled key.
			readyKeys.clear();

			String sret = Charset.forName("GBK").decode(acceptPacket).toString();
			String strNew = new String(sret);
			String strCompare = "WCP 200.";
			if (strNew.compareTo(strCompare) != 0) {
				VPLog.logW("LenConnect " + newName + " Failed 17");
				closeConnectResources();
				if (m_Sink != null) {
					m_Sink.onConnect(this, WCP.WCP_REASON_CHECK_WCP200_FAILED);
				}
				m_bIsConnecting = false;
				return 0;
			}

			// Registering again with the same selector updates the interest set of the existing
			// key.
			m_ReadKey = m_SocketChannel.register(m_Selector, SelectionKey.OP_READ
					| SelectionKey.OP_WRITE);

			acceptPacket.clear();
			acceptPacket.put(m_ConType);
			acceptPacket.flip();
			lenSend(acceptPacket);
		} catch (AssertionError ae) {
			ae.printStackTrace();
			closeConnectResources();
			if (m_Sink != null) {
				m_Sink.onConnect(this, 11);
			}
			m_bIsConnecting = false;
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			closeConnectResources();
			if (m_Sink != null) {
				m_Sink.onConnect(this, 11);
			}
			m_bIsConnecting = false;
			return 0;
		}
		// Reached only when every step above succeeded; the sink then gets reason 0.
		m_bIsConnecting = false;
		m_bIsConnected = true;
		if (m_Sink != null) {
			m_Sink.onConnect(this, 0);
		}
		return 0;
	}

	/**
	 * Selects with a 20 ms timeout, repeating while less than 20 ms has passed, and returns as
	 * soon as one select finds nothing ready. Each readable key yields up to 1024 bytes, handed to
	 * splitPacket.
	 */
	private void select() {
		if (m_Selector == null) {
			return;
		}
		int nwait = 20;
		try {
			long uptick = SystemClock.uptimeMillis();
			long currtick = uptick;

			do {
				int n = m_Selector.select(nwait);
				if (n <= 0) {
					return;
				}

				Iterator ir = m_Selector.selectedKeys().iterator();
				for (; ir.hasNext();) {
					SelectionKey key = (SelectionKey) ir.next();

					// Channel has data ready to read
					if (key.isReadable()) {
						// Retrieve the client socket channel
						SocketChannel cc = (SocketChannel) key.channel();
						ByteBuffer block = ByteBuffer.allocate(1024);
						int nRead = cc.read(block);
						m_InTraffic += nRead;
						// -1 means the peer closed its side.
						if (nRead == -1) {
							rawOnDisConnect();
						}
						block.flip();
						splitPacket(block);
						key.interestOps(SelectionKey.OP_READ);
					}
					// Removing the key from the selected set lets the next select report it again
					// only when it is ready again.
					m_Selector.selectedKeys().remove(key);
				}
				currtick = SystemClock.uptimeMillis();
			} while (Math.abs(currtick - uptick) < nwait);

		} catch (ClosedChannelException cce) {
			VPLog.logW("ClosedChannelException.");
			rawOnDisConnect();
			cce.printStackTrace();
		} catch (Exception e) {
			String errText = e.getMessage();
			if (null != errText) {
				VPLog.logW("IOException. " + errText);
				rawOnDisConnect();
			} else {
				VPLog.logW("IOException.");
			}
			e.printStackTrace();
		}
	}

	/**
	 * 本函数主要完成对字节流分包，并把每个分包交由onLenReceive() 处理。
	 */
	private void splitPacket(ByteBuffer buffer) {
		ensureReceiveCapacity(buffer.remaining());
		m_BufLastTime.put(buffer);
		m_BufLastTime.flip();
		while (m_BufLastTime.remaining() >= 4) { // 4 是必须有的串头长
			// 标记当前位置
			m_BufLastTime.mark();
			// 解析串头
			byte produceID = m_BufLastTime.get();
			// Initiator
			if (produceID != (byte) 0x02) {
				continue;
			}
			byte type = m_BufLastTime.get();
			// linktype
			if (type == (byte) 0x01 || type != (byte) 0x02) {
				continue;
			}
			// Length is unsigned little-endian: bytes 05 00 give 5, FF FF gives 65535.
			int datalen = m_BufLastTime.getShort() & 0xffff;
			if (datalen == 0) {
				continue;
			}
			// 剩余包长度不够,还原指针
			if (datalen > m_BufLastTime.remaining()) {
				// Returns to the mark at the start of this header, so the partial frame stays in
				// the buffer and is completed by a later read.
				m_BufLastTime.reset();
				break;
			} else {
				ByteBuffer packetBuffer = ByteBuffer.allocate(datalen);
				for (int i = 0; i < datalen; i++) {
					packetBuffer.put(m_BufLastTime.get());
				}
				packetBuffer.flip();
				// 同型包处理
				onLenReceive(packetBuffer);
			}
		}

		// 通过compact()保持写模式
		m_BufLastTime.compact();

	}

	/**
	 * Grows to exactly position plus the incoming size, keeping the buffered bytes. Example: 8000
	 * bytes held in 8192 and 1024 arriving: 192 remaining is too few, so a 9024-byte buffer
	 * receives the 8000 bytes.
	 */
	private void ensureReceiveCapacity(int nAdditional) {
		if (m_BufLastTime.remaining() >= nAdditional) {
			return;
		}
		ByteBuffer grown = ByteBuffer.allocate(m_BufLastTime.position() + nAdditional);
		grown.order(m_BufLastTime.order());
		m_BufLastTime.flip();
		grown.put(m_BufLastTime);
		m_BufLastTime = grown;
	}

	/**
	 * Takes the first byte as the data type, which must be 1; compact then flip shifts the rest
	 * down so the sink gets the payload from position 0.
	 */
	private void onLenReceive(ByteBuffer buffer) {
		byte dataType = buffer.get();
		if (dataType != 1) {
			VPLog.logE("OnLenReceive not NET_TCP_DATA_TYPE_DATA");
			return;
		}
		buffer.compact();
		buffer.flip();
		if (m_Sink == null) {
			return;
		}

		m_Sink.onReceive(this, buffer);
	}

	/**
	 * Used on connect failures: closes channel and selector without changing the connection flags
	 * or calling the sink.
	 */
	private void closeConnectResources() {
		try {
			if (m_SocketChannel != null) {
				m_SocketChannel.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeSelector();
	}

	private void closeSelector() {
		if (m_Selector == null) {
			return;
		}
		try {
			m_Selector.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		m_Selector = null;
	}

	/**
	 * Closes the selector first so select() stops polling; skips closing the channel if it is not
	 * connected or while a connect is still in progress.
	 */
	private void doDisconnect() {
		closeSelector();
		if (m_SocketChannel != null && !m_SocketChannel.isConnected()) {
			return;
		}
		if (m_bIsConnecting) {
			return;
		}

		try {
			m_bIsConnected = false;
			m_SocketChannel.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The sink hears reason 14 only if the connection was marked connected, so repeated calls
	 * after the first do not notify again.
	 */
	private void rawOnDisConnect() {
		boolean bSentClosed = m_bIsConnected;
		VPLog.logW("conn_type=%d m_bIsConnected=%b", m_ConType, m_bIsConnected);

		try {
			m_bIsConnected = false;
			m_SocketChannel.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (bSentClosed) {
			if (m_Sink != null) {
				m_Sink.onDisconnect(this, 14);
			}
		}
	}

	public boolean isConnected() {
		return m_bIsConnected;
	}

	/**
	 * Only the traffic options return a value, as a decimal byte count; every other option yields
	 * an empty string.
	 */
	public String getOpt(int op) {
		String strRet = new String();
		switch (op) {
			case WCP.WCP_OPT_CONNECTION_GET_LOCAL_ADDR:
				break;
			case WCP.WCP_OPT_CONNECTION_GET_REMOTE_ADDR:
				break;
			case WCP.WCP_OPT_CONNECTION_OPT_GET_DOWNLOAD_SPEED:
				break;
			case WCP.WCP_OPT_CONNECTION_OPT_GET_UPLOAD_SPEED:
				break;
			case WCP.WCP_OPT_CONNECTION_OPT_GET_IN_TRAFFIC:
				strRet = String.valueOf(this.m_InTraffic);
				break;
			case WCP.WCP_OPT_CONNECTION_OPT_GET_OUT_TRAFFIC:
				strRet = String.valueOf(this.m_OutTraffic);
				break;
		}
		return strRet;
	}

}
