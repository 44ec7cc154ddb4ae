package n.a.a.e;

import android.content.Context;
import android.content.Intent;

import tiny.lib.kt.utils.app.BaseApplication;

public final class a {

    private a() {}

    /** Starts the intent from the application context. */
    public static void a(Intent intent) {
        b().startActivity(intent);
    }

    /** The application context. */
    public static Context b() {
        return BaseApplication.instance;
    }

    /** The application's package name. */
    public static String d() {
        return b().getPackageName();
    }
}
