/*
 * Checks that subscribe asks the store to buy the given id as a subscription. After the answer,
 * the id is subscribed but not purchased, and it is listed among owned subscriptions. The store
 * also holds it under the subs type.
 */
package tiny.lib.billing.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SubscribeTest extends StoreTest {

    @Test
    public void subscribeBuysASubscription() throws Exception {
        BillingProcessor.get().subscribe("monthly");
        ActivityController<BillingV3PurchaseActivity> screen = openPurchaseScreen();
        // The store's buy intent carries the sku extra, which is how the test sees which id was
        // asked for.
        assertEquals("monthly", shadowOf(screen.get()).getNextStartedActivityForResult().intent.getStringExtra("sku"));
        answer(screen, store.confirmPurchase());

        assertTrue(BillingProcessor.get().isSubscribed("monthly"));
        assertFalse(BillingProcessor.get().isPurchased("monthly"));
        assertEquals(List.of("monthly"), BillingProcessor.get().listOwnedSubscriptions());
        assertEquals(List.of("monthly"), store.getPurchases(3, app.getPackageName(), "subs", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
    }
}
