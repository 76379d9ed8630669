/*
 * Contract for a step that processes params JSON and replies via callback.
 */
package net.quatenex.zerobook_android.util.pelbezo.handler;

import org.json.JSONObject;

public interface PelbezoHandler {
    void handle(JSONObject params, PelbezoHandlerCallBack callBack);
}
