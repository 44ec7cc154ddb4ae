/*
 * Checks the first connection to the store. With one in-app product and one subscription already
 * owned there, idle() lets the bind complete, and observers hear initialization with both kinds
 * supported, followed by a restore. The owned lists then come back split by type.
 */
package tiny.lib.billing.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class StoreConnectionTest extends StoreTest {

    @Test
    public void firstConnectReadsSupportAndRestoresOwnedPurchases() throws Exception {
        store.getBuyIntent(3, app.getPackageName(), "owned", "inapp", "inapp:earlier");
        store.confirmPurchase();
        store.getBuyIntent(3, app.getPackageName(), "monthly", "subs", "subs:earlier");
        store.confirmPurchase();

        idle();

        assertEquals(List.of("initialized true true", "restored"), events.heard);
        assertEquals(List.of("owned"), BillingProcessor.get().listOwnedProducts());
        assertEquals(List.of("monthly"), BillingProcessor.get().listOwnedSubscriptions());
        assertTrue(BillingProcessor.get().checkBillingSupported());
        assertTrue(BillingProcessor.get().checkSubscriptionsSupported());
    }
}
