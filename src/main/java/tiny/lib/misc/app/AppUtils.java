/*
 * Main-thread posting and typed access to the application. The handler is bound to the main looper
 * when the class loads, so postDelayed works from any thread; getApplication throws
 * ClassCastException if the application doesn't implement the type.
 */
package tiny.lib.misc.app;

import android.os.Handler;
import android.os.Looper;

import tiny.lib.kt.utils.app.BaseApplication;

public final class AppUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppUtils() {}

    /** Runs the task on the main looper after the delay in milliseconds. */
    public static void postDelayed(Runnable task, long delayMs) {
        mainHandler.postDelayed(task, delayMs);
    }

    /** The application, which implements the given type. */
    public static <T> T getApplication(Class<T> type) {
        return type.cast(BaseApplication.instance);
    }
}
