package testsupport;

import butterknife.internal.DebouncingOnClickListener;

import net.quatenex.zerobook.common.util.NotifyUtil;
import net.quatenex.zerobook_android.application.ZerobookApplication;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.utils.ActivityManage;
import net.quatenex.zerobook_android.business.utils.AppStatusManager;
import net.quatenex.zerobook_android.common.AppTempData;
import net.quatenex.zerobook_android.util.ActivityTaskUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.TaskUtil;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * The app's own Application (src/test/resources/robolectric.properties names it), with one reset for every test:
 * Robolectric keeps the static state of the app's classes from test to test in a sandbox, where a real device starts
 * a new process. After each test, what its screens still asked the server for is answered before its sandbox state
 * goes (else the answers land in the next test's start).
 */
public class TestApplication extends ZerobookApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        try {
            set(ActivityTaskUtil.class, "instance", null);
            set(HttpUtil.class, "instance", null);
            set(AppTempData.class, "mInstance", null);
            set(AppStatusManager.class, "mInstance", null);
            set(NotifyUtil.class, "notifyService", null);
            set(PageUtil.class, "currentPageUrl", null);
            set(PageUtil.class, "currentPageReference", null);
            // ButterKnife takes no tap while a tap of an earlier test waits to enable taps again.
            set(DebouncingOnClickListener.class, "enabled", true);
            ((List<?>) get(ActivityManage.class, "activities")).clear();
            ((Map<?, ?>) get(ZerobookApplication.class, "destoryMap")).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        TaskUtil.loading = false;
        TaskUtil.hasInit = false;
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Stub.settle();
    }

    private static Object get(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
