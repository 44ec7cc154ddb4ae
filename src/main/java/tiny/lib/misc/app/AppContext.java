/*
 * Static access to the application through BaseApplication.instance; before the application's
 * onCreate, get returns null and the other two methods throw NullPointerException. Starting an
 * activity from an application context needs FLAG_ACTIVITY_NEW_TASK, which startActivity doesn't
 * add.
 */
package tiny.lib.misc.app;

import android.content.Context;
import android.content.Intent;

import tiny.lib.kt.utils.app.BaseApplication;

public final class AppContext {

    private AppContext() {}

    /** Starts the intent from the application context. */
    public static void startActivity(Intent intent) {
        get().startActivity(intent);
    }

    /** The application context. */
    public static Context get() {
        return BaseApplication.instance;
    }

    /** The application's package name. */
    public static String getPackageName() {
        return get().getPackageName();
    }
}
