/*
 * Relays one client connection through to an upstream HTTP server and copies the replies back. A
 * background thread started by sendToServer reads client bytes, opens the upstream socket from the
 * Host header of the first chunk, and forwards each chunk. Meanwhile the thread calling run polls
 * until the upstream input stream exists, then copies response chunks to the client. The two
 * threads share the volatile socket and stream fields. closeConnection is synchronized and nulls
 * the sockets, which is how each loop notices that the other side has finished.
 */
package net.quatenex.zerobook.common.util.proxy.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import net.quatenex.zerobook.common.util.log.LogUtil;

/*
    1.客户端请求数据到服务端
    2.当前线程等待服务端回应
    3.服务端回应后开始发送到客户端
    4.读发送循环执行
 */

public class HttpHandler implements Runnable {
    /**
     * Volatile because either thread may null it through closeConnection, and sendToClient's wait
     * loop reads it to stop waiting.
     */
    private volatile Socket clientSocket;
    private ServerSocket localServerSocket;
    /**
     * Reused for every client read; the upstream host is parsed only from the first chunk read
     * into it, at most 1024 bytes.
     */
    private final byte[] clientBytes;

    /**
     * Null means no upstream connection yet; sendToServer relies on this to open one on the first
     * chunk only.
     */
    private volatile Socket serverSocket;
    private volatile OutputStream serverOutputStream;
    private volatile InputStream serverInputStream;

    private InputStream clientInputStream;
    private OutputStream clientOutputStream;

    private final byte[] serverBytes;

    /**
     * While true, each response chunk must pass isServerVerify; isHttpEnd sets it true again.
     */
    private boolean isNextRequest = true;

    public HttpHandler(Socket socket, ServerSocket localServerSocket) {
        this.clientSocket = socket;
        this.localServerSocket = localServerSocket;
        this.clientBytes = new byte[1024];
        this.serverBytes = new byte[1024];
    }

    @Override
    public void run() {
        LogUtil.debug("_____123123123");
        // sendToServer returns at once after starting its thread, so sendToClient blocks this
        // thread until the upstream side ends.
        sendToServer();
        sendToClient();
        closeConnection();
    }

    /**
     * size is the number of valid bytes in clientBytes; returns true only when the upstream
     * streams are set, otherwise both sockets are already closed.
     */
    private boolean createConnection(int size) {
        try {
            HttpParser httpParser = new HttpParser(clientBytes, size);
            HttpParser.HttpHeader httpHeader = httpParser.parseHttpHeader(0);
            // For a listening port of 8080 this matches "localhost:8080", so requests to the proxy
            // itself are answered locally and not forwarded.
            if (httpHeader.host.equals("localhost:"+localServerSocket.getLocalPort())) {
                LocalHandler.handleOutputStream(clientOutputStream, "123123");
                closeConnection();
                return false;
            } else {
                // The upstream uses the port from the Host header, or 80 when none is given.
                String host = httpHeader.host;
                int port = 80;
                int colon = host.lastIndexOf(':');
                // Trace for "example.com:8443": colon 11 > -1 gives port 8443 and host
                // "example.com"; for "[::1]" colon 3 is not past ']' at 4, so port stays 80.
                if (colon > host.lastIndexOf(']')) {
                    // A non-numeric port throws NumberFormatException, which lands in the catch
                    // and closes both sockets.
                    port = Integer.parseInt(host.substring(colon + 1).trim());
                    host = host.substring(0, colon);
                }
                // The connect blocks; serverInputStream is assigned after it, which releases
                // sendToClient's wait loop.
                serverSocket = new Socket(host, port);
                serverOutputStream = serverSocket.getOutputStream();
                serverInputStream = serverSocket.getInputStream();
                return true;
            }
        } catch (IOException | NumberFormatException ignored) {
        }
        closeConnection();
        return false;
    }

    private void sendToServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set before any upstream stream exists, so the client output is ready when
                    // sendToClient or LocalHandler writes to it.
                    clientInputStream = clientSocket.getInputStream();
                    clientOutputStream = clientSocket.getOutputStream();
                } catch (IOException ignored) {
                    closeConnection();
                    return;
                }
                int clientSize;

                try {
                    while ((clientSize = clientInputStream.read(clientBytes,
                            0, clientBytes.length)) > 0) {
                        // Only the first chunk triggers a connection; a failed attempt has already
                        // closed everything, so the thread just stops.
                        if (serverSocket == null && !createConnection(clientSize)) {
                            return;
                        }
                        serverOutputStream.write(clientBytes, 0, clientSize);
                    }
                } catch (IOException ignore) {
                }
                closeConnection();
            }
        }).start();
    }

    private void sendToClient() {
        int serverSize;
        try {
            // Checked every 5 seconds, so forwarding starts at the next check after the upstream
            // opens; it gives up once the client socket is closed.
            while (serverInputStream == null) {
                if (clientSocket == null) {
                    return;
                }
                Thread.sleep(5000);
            }
            while ((serverSize = serverInputStream
                    .read(serverBytes, 0, serverBytes.length)) > 0){
                HttpParser httpParser = new HttpParser(serverBytes, serverSize);
                if (isNextRequest && !httpParser.isServerVerify()) {
                    closeConnection();
                    return;
                }
                if (httpParser.isHttpEnd()) {
                    isNextRequest = true;
                }
                String str = new String(serverBytes, 0, serverSize, "utf-8");
                clientOutputStream.write(serverBytes, 0, serverSize);
                // Stops when the other thread has closed the connection between reads.
                if (serverSocket == null) {
                    return;
                }
            }
        } catch (IOException | InterruptedException ignored) {
        }
        closeConnection();
    }

    /**
     * Closes whichever of the upstream and client sockets are open. Fields are nulled even when
     * close throws, which makes repeat calls no-ops.
     */
    private synchronized void closeConnection() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
                serverSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
                serverSocket = null;
            }
        }
        if (clientSocket != null) {
            try {
                clientSocket.close();
                clientSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
                clientSocket = null;
            }
        }
    }
}
