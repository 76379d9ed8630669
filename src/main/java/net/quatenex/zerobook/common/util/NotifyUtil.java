/*
 * Routes named messages from one screen to listeners registered by others. register stores one
 * listener per name in a synchronized map, and notify looks the name up and runs that listener on
 * the calling thread with the given parameter map. A later register under the same name replaces
 * the earlier listener. getInstance(Context) lets a context that implements NotifyBean supply its
 * own instance; otherwise a shared, lazily created instance is used.
 */
package net.quatenex.zerobook.common.util;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息类，简单的消息通知（用于A页面向B，C，D页面通知消息）
 * 
 */
public class NotifyUtil {

    private static NotifyUtil notifyService;

    private Map<String, NotifyListen> listenMap;

    public NotifyUtil() {
        listenMap = Collections.synchronizedMap(new HashMap<String, NotifyListen>());
    }

    public static NotifyUtil getInstance() {
        if (notifyService == null) {
            notifyService = new NotifyUtil();
        }
        return notifyService;
    }

    public static NotifyUtil getInstance(Context context) {
        if ((context == null) || !(context instanceof NotifyBean)) {
            return getInstance();
        } else {
            return ((NotifyBean) context).getBean();
        }
    }

    /**
     * 注册一个监听
     * @param name
     * @param listen
     * @return void
     */
    public void register(String name, NotifyListen listen) {
        listenMap.put(name, listen);
    }

    /**
     * 删除一个监听
     * @param name
     * @return void
     */
    public void remove(String name) {
        listenMap.remove(name);
    }

    /**
     * 执行一个监听，消息通知
     * @param name
     * @param params
     * @return void
     */
    public void notify(String name, Map<String, Object> params) {
        NotifyListen listen = listenMap.get(name);
        if (listen != null) {
            // An unregistered name is silently ignored.
            listen.run(params);
        }
    }

    /**
     * Activity继承，监听器。
     */
    public interface NotifyBean {

        public NotifyUtil getBean();
    }

    /**
     *　执行一个方法
     */
    public static interface NotifyListen {

        /**
         *  执行方法
         * @param params
         * @return void
         */
        public void run(Map<String, Object> params);
    }

    public boolean hasNotify(String string) {
        // A name mapped to a null listener and a name never registered both return false.
        return listenMap.get(string) != null;
    }
}
