/*
 * Debug-logs a message and error under the receiver's simple class name, ignoring
 * LogConfig.enabled.
 */
package tiny.lib.kt.utils;

import android.util.Log;

public final class LogExtensions {

    private LogExtensions() {}

    public static void log(Object receiver, String message, Throwable error) {
        Log.d(receiver.getClass().getSimpleName(), message, error);
    }
}
