/*
 * Checks the two boolean settings of AppConfig.instance: they start with root not requested and
 * the review dialog shown, and the setters write them to the default shared preferences under the
 * keys named by string resources, so a raw read of those preferences agrees with the getters.
 */
package fennevio.apps.undelete.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fennevio.apps.undelete.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistedSettingsTest {

    @Test
    public void rootRequestedAndShowReviewDialogStartAtTheirDefaultsAndAreStoredUnderTheirKeys() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig config = AppConfig.instance;
        assertFalse(config.isRootRequested());
        assertTrue(config.isShowReviewDialog());

        config.setRootRequested(true);
        config.setShowReviewDialog(false);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Each fallback is the opposite of the value expected, so a key that was never written
        // fails the assertion instead of passing by default.
        assertTrue(prefs.getBoolean(app.getString(R.string.key_root_requested), false));
        assertFalse(prefs.getBoolean(app.getString(R.string.key_show_review_dialog), true));
        assertTrue(config.isRootRequested());
        assertFalse(config.isShowReviewDialog());
    }
}
