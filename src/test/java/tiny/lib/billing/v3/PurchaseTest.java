/*
 * Follows a full-version purchase from AppConfig.purchaseFullVersion through the purchase screen
 * to the store and back. It checks that the store is asked for the product_full id and that
 * observers hear the purchase. It also checks that exactly two broadcasts go out, in order, and
 * that checkPremium and isBillingEnabled then return true.
 */
package tiny.lib.billing.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import fennevio.apps.undelete.R;
import fennevio.apps.undelete.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PurchaseTest extends StoreTest {

    @Test
    public void purchaseOfTheFullVersionMakesThePremiumCheckTrue() throws Exception {
        String full = app.getString(R.string.product_full);
        assertFalse(AppConfig.instance.checkPremium());
        // The first connection is allowed to finish and the broadcast log is cleared, so only the
        // broadcasts sent by the purchase are counted below.
        idle();
        shadowOf(app).clearBroadcastIntents();

        AppConfig.instance.purchaseFullVersion();
        ActivityController<BillingV3PurchaseActivity> screen = openPurchaseScreen();
        Intent buy = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals(full, buy.getStringExtra("sku"));
        answer(screen, store.confirmPurchase());

        assertTrue(screen.get().isFinishing());
        assertTrue(events.heard.contains("purchased " + full + " " + full));
        List<String> broadcasts = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents())
            broadcasts.add(sent.getAction());
        assertEquals(List.of("ADS_CONFIG_CHANGED", "purchase_state_changed"), broadcasts);
        assertTrue(BillingProcessor.get().isPurchased(full));
        assertTrue(AppConfig.instance.checkPremium());
        assertTrue(AppConfig.instance.isBillingEnabled());
    }
}
