/*
 * Lazily created singleton that keeps an insertion-ordered map from a page's relative URL to a
 * weak reference to the activity showing it. Screens register with putActivityToStack and drop out
 * with removeActivityFromStack. popActivityTop returns to an earlier registered page: it reloads
 * that page's web view and finishes every activity registered after it. removeAllActivityFromStack
 * finishes all of them. Weak references let an activity that has been collected be skipped instead
 * of being kept alive.
 */
package net.quatenex.zerobook_android.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.activity.WebActivity;

public class ActivityTaskUtil {
    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile ActivityTaskUtil instance;
    /**
     * Created on the first put. Keys are relative URLs, so two full URLs with the same relative
     * part share one slot. A re-put keeps the key's original position in the LinkedHashMap order
     * and only replaces its value.
     */
    private Map<String, WeakReference<Activity>> activityStackMap;

    private ActivityTaskUtil() {
    }

    public static ActivityTaskUtil getInstance() {
        if (instance == null) {
            synchronized (ActivityTaskUtil.class) {
                if (instance == null) {
                    instance = new ActivityTaskUtil();
                }
            }
        }
        return instance;
    }

    public void putActivityToStack(String url, Activity activity) {
        if (activityStackMap == null) {
            activityStackMap = new LinkedHashMap<>();
        }
        activityStackMap.put(UrlUtil.getRelativeUrl(url), new WeakReference<Activity>(activity));
    }

    public void removeActivityFromStack(String url) {
        if (ValidateUtil.isEmpty(activityStackMap)) {
            return;
        }
        url = UrlUtil.getRelativeUrl(url);
        activityStackMap.remove(url);
    }

    public void removeAllActivityFromStack() {
        if (ValidateUtil.isEmpty(activityStackMap)) {
            return;
        }

        // Works on a snapshot of the values, so the loop is not disturbed if the map changes while
        // activities finish; entries stay in the map.
        List<WeakReference<Activity>> activityRefList = new ArrayList<>();
        activityRefList.addAll(activityStackMap.values());

        if (ValidateUtil.isEmpty(activityRefList)) {
            return;
        }

        for (WeakReference<Activity> activityRef : activityRefList) {
            if (activityRef.get() != null) {
                activityRef.get().finish();
            }
        }
    }

    public boolean popActivityTop(String url) {
        String relativeUrl = UrlUtil.getRelativeUrl(url);
        if (ValidateUtil.isEmpty(activityStackMap)) {
            return false;
        }
        // Returns false when the target page was never registered or its activity has already been
        // collected.
        if (activityStackMap.get(relativeUrl) == null || activityStackMap.get(relativeUrl).get() == null) {
            return false;
        }

        // num starts at the map size so no entry is collected before the target is found. With
        // entries A, B, C, D and target B, the match at i=2 sets num=2, then C (i=3) and D (i=4)
        // exceed num and are queued to finish; B itself is kept.
        int i = 0;
        int num = activityStackMap.size();
        List<WeakReference<Activity>> activityRefList = new ArrayList<>();
        for (Map.Entry<String, WeakReference<Activity>> entry : activityStackMap.entrySet()) {
            i++;
            if (entry.getKey().equals(relativeUrl)) {
                num = i;
                // 刷新要返回到的页面
                WeakReference<Activity> activityRef = entry.getValue();
                if (activityRef != null && activityRef.get() != null) {
                    // Assumes every registered activity is a WebActivity.
                    WebActivity activity = (WebActivity) activityRef.get();
                    if (activity.getWebView() != null) {
                        activity.getWebView().setCurrentUrl(url);
                        // The page reloads only when RequestUtil.validateRequestId returns false
                        // for the content view's request id; the current URL is updated either
                        // way.
                        if (!RequestUtil.validateRequestId(activity.getContentView().getRequestId(), activity)) {
                            activity.getWebView().loadUrl(url);
                        }
                    }
                }
            }
            if (i > num) {
                activityRefList.add(entry.getValue());
            }
        }

        // Finishing happens after the walk, and the finished entries are not removed from the map
        // here.
        for (WeakReference<Activity> activityRef : activityRefList) {
            if (activityRef.get() != null) {
                activityRef.get().finish();
            }
        }

        return true;
    }
}
