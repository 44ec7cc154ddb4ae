/*
 * Checks that the store's answers are kept apart by type. A listed in-app product and a
 * subscription are fetched by an observer once billing is initialized. An owned in-app product
 * counts as purchased but not as subscribed, and it has transaction details only as a purchase.
 */
package tiny.lib.billing.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QueriesTest extends StoreTest {

    SkuDetails listed;
    SkuDetails subscription;

    /** Listings are asked while the store is bound, as the app does once billing is initialized. */
    final BillingHandler listings = new BillingHandler(null) {
        @Override
        public void onBillingInitialized(boolean inAppSupported, boolean subsSupported) {
            listed = BillingProcessor.get().getPurchaseListingDetails("owned");
            subscription = BillingProcessor.get().getSubscriptionListingDetails("monthly");
        }
    };

    @Test
    public void ownedItemsAndListingsAreAnsweredByType() throws Exception {
        store.list("inapp", "owned", "Full version", "No ads", "1.99");
        store.list("subs", "monthly", "Monthly", "Every month", "0.99");
        store.getBuyIntent(3, app.getPackageName(), "owned", "inapp", "inapp:earlier");
        store.confirmPurchase();
        // The extra observer is registered before idle(), so its lookups run when the connection
        // that idle() completes reports initialization.
        BillingProcessor.get().registerObserver(listings);

        idle();

        assertEquals("owned", listed.productId);
        assertEquals("1.99", listed.price);
        assertEquals("Monthly", subscription.title);
        assertTrue(BillingProcessor.get().isPurchased("owned"));
        assertFalse(BillingProcessor.get().isSubscribed("owned"));
        assertEquals("owned", BillingProcessor.get().getPurchaseTransactionDetails("owned").productId);
        // The token comes from the store's confirmation, so a non-empty one shows the details were
        // taken from the store's signed data.
        assertFalse(BillingProcessor.get().getPurchaseTransactionDetails("owned").purchaseToken.isEmpty());
        assertNull(BillingProcessor.get().getSubscriptionTransactionDetails("owned"));
        // A second listing lookup made after idle() returns null, unlike the one made inside
        // onBillingInitialized.
        assertNull(BillingProcessor.get().getPurchaseListingDetails("owned"));
    }
}
