/*
 * Wraps one private SharedPreferences file named by USER_DATA, so every getter and setter here
 * shares the same key space. Each call fetches the preferences again through
 * ContextUtil.getContext(), so that context must be available before any method runs. When a key
 * is missing, the getters return a fixed default: null for getData and getStringSet, "" for
 * getString, 0 for the number types and false for getBoolean. Setters write with commit(), which
 * finishes the write before returning rather than scheduling it.
 */
package net.quatenex.zerobook.common.util;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import java.util.Set;

/**
 * 用户数据保存工具类
 * 特殊用户数据访问工具
 * 
 */
public class DataUtil {

    public static final String USER_DATA = "user_data";

    /**
     * 读取用户数据
     * @param key
     * @return
     */
    public static String getData(String key) {
        // An absent key returns null here, while getString reads the same store and returns "" for
        // it.
        return ContextUtil.getContext().getSharedPreferences(USER_DATA,
                Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * 保存用户数据
     * @param key
     * @param value
     */
    public static void setData(String key, String value) {
        Editor editor = ContextUtil.getContext().getSharedPreferences(USER_DATA,
                Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit() writes synchronously and returns whether it succeeded, but that boolean is
        // discarded here, so callers never see a failed write.
        editor.commit();
    }

    /**
     * 读取用户数据
     * @param key
     * @return
     */
    public static int getInt(String key) {
        // A missing key and a stored 0 both read as 0, so callers cannot tell them apart.
        return ContextUtil.getContext().getSharedPreferences(USER_DATA,
                Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * 读取用户数据
     * @param key
     * @return
     */
    public static String getString(String key) {
        return ContextUtil.getContext().getSharedPreferences(USER_DATA,
                Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * 读取用户数据
     * @param key
     * @return
     */
    public static boolean getBoolean(String key) {
        return ContextUtil.getContext().getSharedPreferences(USER_DATA,
                Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * 读取用户数据
     * @param key
     * @return
     */
    public static float getFloat(String key) {
        return ContextUtil.getContext().getSharedPreferences(USER_DATA,
                Context.MODE_PRIVATE).getFloat(key, 0.0f);
    }

    /**
     * 读取用户数据
     * @param key
     * @return
     */
    public static long getLong(String key) {
        return ContextUtil.getContext().getSharedPreferences(USER_DATA,
                Context.MODE_PRIVATE).getLong(key, 0L);
    }

    /**
     * 读取用户数据
     * @param key
     * @return
     */
    public static Set<String> getStringSet(String key) {
        return ContextUtil.getContext().getSharedPreferences(USER_DATA,
                Context.MODE_PRIVATE).getStringSet(key, null);
    }

    /**
     * 保存用户数据
     * @param key
     * @param value
     */
    public static void setInt(String key, int value) {
        Editor editor = ContextUtil.getContext().getSharedPreferences(USER_DATA,
                Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 保存用户数据
     * @param key
     * @param value
     */
    public static void setData(String key, Object value) {
        // A String argument binds at compile time to the setData(String, String) overload, so this
        // one handles the other types. It picks the editor method by runtime type; a null value or
        // an unlisted type matches no branch, and commit() then writes an editor with no changes.
        Editor editor = ContextUtil.getContext().getSharedPreferences(USER_DATA,
                Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String)value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float)value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long)value);
        } else if (value instanceof Set) {
            // The raw Set cast is unchecked, so the elements must be Strings for putStringSet to
            // store them.
            editor.putStringSet(key, (Set)value);
        }
        editor.commit();
    }
}
