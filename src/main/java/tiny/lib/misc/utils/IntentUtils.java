/*
 * Builds explicit intents for this app's components from the application context, so callers need
 * no context of their own.
 */
package tiny.lib.misc.utils;

import android.content.Intent;

import tiny.lib.misc.app.AppContext;

public final class IntentUtils {

    private IntentUtils() {}

    /** An intent for the given component of this app. */
    public static Intent forComponent(Class<?> component) {
        return new Intent(AppContext.get(), component);
    }
}
