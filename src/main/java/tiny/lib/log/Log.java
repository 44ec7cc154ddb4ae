/*
 * Static logging wrapper whose calls check LogConfig.enabled each time, so changing the flag takes
 * effect at once.
 */
package tiny.lib.log;

/** Logging to android.util.Log while LogConfig.enabled is set. */
public final class Log {

    private Log() {}

    public static void error(String tag, Throwable error) {
        // The message is the error's toString, or "null" when the error is null.
        if (LogConfig.enabled) android.util.Log.e(tag, String.valueOf(error), error);
    }

    public static void error(String tag, String message) {
        if (LogConfig.enabled) android.util.Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        if (LogConfig.enabled) android.util.Log.e(tag, message, error);
    }

    public static void debug(String tag, String format, Object... args) {
        // Formatting happens only when logging is on; a format that doesn't match its arguments
        // throws from String.format.
        if (LogConfig.enabled) android.util.Log.d(tag, String.format(format, args));
    }
}
