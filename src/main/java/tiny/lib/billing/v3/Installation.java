/*
 * Returns a random per-install identifier. The first call reads it from preferences, or creates
 * and stores a UUID, then keeps it in a static field so later calls don't touch preferences.
 */
package tiny.lib.billing.v3;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.UUID;

public class Installation {

    private static final String INSTALLATION = ".device.inst_info";
    private static String sID;

    /**
     * Synchronized so concurrent first calls create only one id. After that the preferences
     * argument is ignored, and a different instance passed later still gets the first id.
     */
    public synchronized static String id(SharedPreferences sharedPreferences, String salt) {
        if (sID == null) {

            String installation = readInstallationString(sharedPreferences);
            if (TextUtils.isEmpty(installation)) {
                sID = writeInstallationString(sharedPreferences);
            } else {
                sID = installation;
            }
        }
        return sID;
    }

    @Nullable
    private static String readInstallationString(SharedPreferences sharedPreferences) {

        return sharedPreferences.getString(INSTALLATION, null);
    }

    private static String writeInstallationString(SharedPreferences sharedPreferences) {

        String id = UUID.randomUUID().toString();
        // commit writes synchronously, so the id is on disk before it is returned.
        sharedPreferences.edit().putString(INSTALLATION, id).commit();
        return id;
    }
}
