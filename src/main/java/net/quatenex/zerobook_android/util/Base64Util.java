package net.quatenex.zerobook_android.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 text of a string, as the password is sent on reset.
 */
public class Base64Util {

    /**
     * @param str 原字符串（UTF-8）
     * @return 不换行的Base64串；str为null时返回空串
     */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
