/*
 * Application base that publishes itself in a static field and starts tracking the resumed
 * activity. AppContext and AppUtils read that field, so neither may be used before onCreate has
 * run; Preferences gives Kotlin delegated boolean properties over the default shared preferences.
 */
package tiny.lib.kt.utils.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import tiny.lib.misc.app.ActivityHolder;

public class BaseApplication extends Application {

    /**
     * Null until onCreate runs, where it is assigned ahead of everything else.
     */
    public static BaseApplication instance;

    private final Preferences preferences = new Preferences();

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        // Keeps ActivityHolder's current activity up to date for the whole process.
        registerActivityLifecycleCallbacks(new ActivityHolder());
    }

    public Preferences getPreferences() {
        return preferences;
    }

    /**
     * Boolean properties over the default shared preferences, each bound to a key resource and a
     * default-value resource.
     */
    public final class Preferences {

        public ReadWriteProperty<Object, Boolean> preference(final int keyRes, final int defaultRes) {
            return new ReadWriteProperty<Object, Boolean>() {
                @Override
                public Boolean getValue(Object thisRef, KProperty<?> property) {
                    // Key and default are read from resources on every get, so a never-set
                    // preference shows the resource default and nothing is written until a set.
                    return prefs().getBoolean(getString(keyRes), getResources().getBoolean(defaultRes));
                }

                @Override
                public void setValue(Object thisRef, KProperty<?> property, Boolean value) {
                    // apply writes to disk in the background, but a following get in the same
                    // process already sees the new value.
                    prefs().edit().putBoolean(getString(keyRes), value).apply();
                }
            };
        }

        private SharedPreferences prefs() {
            return PreferenceManager.getDefaultSharedPreferences(BaseApplication.this);
        }
    }
}
