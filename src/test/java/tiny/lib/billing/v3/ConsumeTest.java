/*
 * Checks that a consumePurchase made before the store connection is up takes effect once idle()
 * lets the bind finish, removing the product both from the store's owned items and from the local
 * cache.
 */
package tiny.lib.billing.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class ConsumeTest extends StoreTest {

    @Test
    public void consumeQueuedBeforeTheBindRemovesTheProductAtTheStoreAndInTheCache() throws Exception {
        store.getBuyIntent(3, app.getPackageName(), "coins", "inapp", "inapp:earlier");
        store.confirmPurchase();

        BillingProcessor.get().consumePurchase("coins");
        idle();

        assertTrue(BillingProcessor.get().listOwnedProducts().isEmpty());
        assertEquals(List.of(), store.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
    }
}
