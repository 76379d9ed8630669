/*
 * Receives the client output stream and message for requests addressed to the proxy's own port.
 */
package net.quatenex.zerobook.common.util.proxy.impl;

import java.io.IOException;
import java.io.OutputStream;

public class LocalHandler {

    public static void handleOutputStream(OutputStream clientOutput, String message) throws IOException {
    }


}
