/*
 * Tracks the single resumed activity through lifecycle callbacks, and getActivity returns it or
 * null when none is resumed. The reference is weak and static, so it never keeps an activity alive
 * and is shared by all instances.
 */
package tiny.lib.misc.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/** Keeps the resumed activity, fed by the application's activity lifecycle callbacks. */
public final class ActivityHolder implements Application.ActivityLifecycleCallbacks {

    /**
     * Starts empty, so getActivity is null before the first resume.
     */
    private static WeakReference<Activity> current = new WeakReference<>(null);

    @Nullable
    public static Activity getActivity() {
        return current.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume replaces whatever was held.
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A pause for an activity that is no longer held is ignored, so it can't clear a newer
        // one.
        if (current.get() == activity) current = new WeakReference<>(null);
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
