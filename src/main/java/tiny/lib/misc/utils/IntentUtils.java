package tiny.lib.misc.utils;

import android.content.Intent;

import n.a.a.e.a;

public final class IntentUtils {

    private IntentUtils() {}

    /** An intent for the given component of this app. */
    public static Intent a(Class<?> component) {
        return new Intent(a.b(), component);
    }
}
