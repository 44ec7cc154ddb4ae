package tiny.lib.log;

import android.util.Log;

/** Logging to android.util.Log while LogConfig.enabled is set. */
public final class b {

    private b() {}

    public static void a(String tag, Throwable error) {
        if (LogConfig.enabled) Log.e(tag, String.valueOf(error), error);
    }

    public static void a(String tag, String message) {
        if (LogConfig.enabled) Log.e(tag, message);
    }

    public static void b(String tag, String message, Throwable error) {
        if (LogConfig.enabled) Log.e(tag, message, error);
    }

    public static void c(String tag, String format, Object... args) {
        if (LogConfig.enabled) Log.d(tag, String.format(format, args));
    }
}
