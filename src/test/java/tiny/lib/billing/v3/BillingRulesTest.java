/*
 * Checks two guards of the billing library. Security.verifyPurchase must accept a purchase only
 * with the app's public key, the exact signed data and the exact signature. BillingPrefs must
 * store its product cache scrambled, bound to its key, and a purchase forged into that cache must
 * not make AppConfig report premium.
 */
package tiny.lib.billing.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.android.vending.billing.StandInBillingService;

import fennevio.apps.undelete.R;
import fennevio.apps.undelete.util.AppConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void verifyPurchaseAcceptsOnlyTheStoresSignatureOfTheSameData() throws Exception {
        StandInBillingService store = new StandInBillingService(app);
        store.getBuyIntent(3, app.getPackageName(), "full", "inapp", "inapp:1");
        Intent result = store.confirmPurchase();
        String key = app.getString(R.string.billing_public_key);
        String data = result.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = result.getStringExtra("INAPP_DATA_SIGNATURE");

        // Each false case changes one input: the product id inside the data, the first four
        // signature characters, a signature that is not Base64, a truncated key, an empty key and
        // an empty signature.
        assertTrue(Security.verifyPurchase(key, data, signature));
        assertFalse(Security.verifyPurchase(key, data.replace("full", "beta"), signature));
        assertFalse(Security.verifyPurchase(key, data, "AAAA" + signature.substring(4)));
        assertFalse(Security.verifyPurchase(key, data, "not base64!"));
        assertFalse(Security.verifyPurchase(key.substring(8), data, signature));
        assertFalse(Security.verifyPurchase("", data, signature));
        assertFalse(Security.verifyPurchase(key, data, ""));
    }

    @Test
    public void cacheIsScrambledAndAForgedCachedPurchaseIsNotPremium() {
        String full = app.getString(R.string.product_full);
        BillingPrefs prefs = new BillingPrefs(app);
        prefs.obfuscator = BillingPrefs.createObfuscator(app, app.getString(R.string.billing_salt), prefs.getPreferences(), prefs.getPreferencesBaseKey());
        // The signature here is one the store never issued, so the entry is a forged purchase of
        // the full version.
        new BillingCache(prefs, ".products.cache.v2_6").put(full, "{\"productId\":\"" + full + "\"}", "Zm9yZ2Vk");

        String stored = prefs.getPreferences().getString(app.getPackageName() + ".products.cache.v2_6", "");
        // The raw preference value must not hold the product id in clear text.
        assertFalse(stored.contains(full));
        // The forged product still shows up as owned, yet the premium check stays false.
        assertEquals(List.of(full), BillingProcessor.get().listOwnedProducts());
        assertFalse(AppConfig.instance.checkPremium());

        // Copying the scrambled value under another key makes it load as the default, so a cached
        // entry cannot be moved between keys.
        prefs.getPreferences().edit().putString("scrambled", stored).commit();
        assertEquals("default", prefs.loadString("scrambled", "default"));
    }
}
