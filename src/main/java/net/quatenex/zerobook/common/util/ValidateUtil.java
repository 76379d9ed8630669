package net.quatenex.zerobook.common.util;

import org.json.JSONArray;

import java.util.Collection;
import java.util.Map;

/**
 * 校验工具
 */
public class ValidateUtil {

    /**
     * 字符串为null、空串或只含空白时为true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    /**
     * 字符串中是否包含数组中的任一项
     */
    public static boolean contain(String str, String[] array) {
        if (str == null || array == null) {
            return false;
        }
        for (String item : array) {
            if (item != null && str.contains(item)) {
                return true;
            }
        }
        return false;
    }
}
