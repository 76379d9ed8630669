/*
 * Receives the JSON that a PelbezoHandler passes back when it is done.
 */
package net.quatenex.zerobook_android.util.pelbezo.handler;

import org.json.JSONObject;

public interface PelbezoHandlerCallBack {
    void run(JSONObject params);
}
