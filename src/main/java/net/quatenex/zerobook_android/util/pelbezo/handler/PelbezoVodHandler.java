/*
 * Passes params unchanged to the callback only when operateJson.hasData is true; otherwise it
 * returns without calling back. params must contain operateJson.
 */
package net.quatenex.zerobook_android.util.pelbezo.handler;

import org.json.JSONObject;

public class PelbezoVodHandler implements PelbezoHandler {
    private JSONObject operateJson;
    private JSONObject paramJson;
    private JSONObject params;

    @Override
    public void handle(JSONObject params, PelbezoHandlerCallBack json) {
        operateJson = params.optJSONObject("operateJson");
        paramJson = params.optJSONObject("paramJson");
        if (operateJson.optBoolean("hasData")) {
            json.run(params);
        }
    }
}
