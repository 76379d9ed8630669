package net.quatenex.zerobook.common.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * json工具
 */
public class JsonUtil {

    /**
     * 字符串转为JSONObject，格式不对时抛出JSONException
     */
    public static JSONObject parseJson(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("json is null");
        }
        return new JSONObject(json);
    }

    /**
     * JSONObject的第一层转为Map，值都取字符串形式；null得null
     */
    public static Map<String, String> parseToMap(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value == JSONObject.NULL ? null : String.valueOf(value));
        }
        return map;
    }
}
