package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * The stand-in server (stubs/server) for tests: one server in the test JVM, loaded by the system class loader so that
 * every Robolectric sandbox talks to the same one. Results are handed over as text (JSON), never as objects.
 */
public final class Stub {

    private Stub() {
    }

    private static Object server() {
        try {
            Class<?> type = Class.forName("stubserver.StubServer", true, ClassLoader.getSystemClassLoader());
            return type.getMethod("start").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server (once) and puts it back to its seed data (TestApplication resets the app before each test). */
    public static void fresh() {
        try {
            Object server = server();
            server.getClass().getMethod("reset").invoke(server);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until no request is being answered and nothing is due on it (at most 5 s). */
    public static void settle() {
        long end = System.currentTimeMillis() + 5000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = serving() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            pause();
        }
    }

    private static int serving() {
        return ((Number) field("serving")).intValue();
    }

    /** A public field of the server (its state "data", its "memory"). */
    private static Object field(String name) {
        try {
            Object server = server();
            return server.getClass().getField(name).get(server);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's state under key, as JSON text (read again when the server changed it while it was read). */
    public static String state(String key) {
        Object data = field("data");
        for (int tries = 1; ; tries++) {
            try {
                Object value = data.getClass().getMethod("get", String.class).invoke(data, key);
                return String.valueOf(value);
            } catch (java.util.ConcurrentModificationException e) {
                if (tries == 5) {
                    throw e;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Sets the server's state under key to the JSON text (data another area keeps, for a test's start). */
    public static void put(String key, String json) {
        Object data = field("data");
        try {
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            Object value = Class.forName("com.google.gson.JsonParser", true, loader)
                    .getMethod("parseString", String.class).invoke(null, json);
            data.getClass().getMethod("add", String.class, Class.forName("com.google.gson.JsonElement", true, loader))
                    .invoke(data, key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A value an area keeps in the server's memory (an SMS code, say), as text. */
    public static String memory(String key) {
        return String.valueOf(((java.util.Map<?, ?>) field("memory")).get(key));
    }

    /** What the stand-in meeting server's RoomArea.act answers to these words (a teacher's doings and the like). */
    public static String room(String... words) {
        try {
            server();
            Class<?> area = Class.forName("stubserver.RoomArea", true, ClassLoader.getSystemClassLoader());
            return String.valueOf(area.getMethod("act", String[].class).invoke(null, (Object) words));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads); fails after 20 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
