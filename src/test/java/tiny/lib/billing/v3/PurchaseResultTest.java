/*
 * Runs four purchase outcomes through BillingV3PurchaseActivity and checks the observer event and
 * ownership each one leads to. A cancel result code is reported as error 1. A purchase with a
 * foreign developer payload, or with an altered signature, is reported as error 102 and not
 * stored. Buying an item the store already owns is settled from the store's purchases without any
 * answer.
 */
package tiny.lib.billing.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PurchaseResultTest extends StoreTest {

    /**
     * purchase only starts the purchase screen; openPurchaseScreen then builds it from the started
     * intent and lets it reach the store.
     */
    private ActivityController<BillingV3PurchaseActivity> buy(String productId) {
        BillingProcessor.get().purchase(productId);
        return openPurchaseScreen();
    }

    @Test
    public void cancelPayloadMismatchBadSignatureAndAlreadyOwnedTakeTheirBranches() throws Exception {
        ActivityController<BillingV3PurchaseActivity> screen = buy("cancelled");
        answer(screen, new Intent().putExtra("RESPONSE_CODE", 1));
        assertTrue(screen.get().isFinishing());
        assertTrue(events.heard.contains("error 1"));
        assertFalse(BillingProcessor.get().isPurchased("cancelled"));

        screen = buy("mismatched");
        // This second getBuyIntent replaces the pending buy with one carrying a payload the app
        // never sent, so the confirmed data does not match the app's payload.
        store.getBuyIntent(3, app.getPackageName(), "mismatched", "inapp", "inapp:someone else's");
        answer(screen, store.confirmPurchase());
        assertEquals("error 102", events.heard.get(events.heard.size() - 1));
        assertFalse(BillingProcessor.get().listOwnedProducts().contains("mismatched"));

        screen = buy("forged");
        Intent forged = store.confirmPurchase();
        // Dropping the first four characters and appending four others keeps the length, but the
        // signature no longer verifies.
        forged.putExtra("INAPP_DATA_SIGNATURE", forged.getStringExtra("INAPP_DATA_SIGNATURE").substring(4) + "AAAA");
        answer(screen, forged);
        assertEquals("error 102", events.heard.get(events.heard.size() - 1));
        assertFalse(BillingProcessor.get().listOwnedProducts().contains("forged"));

        // the store still owns "mismatched": a new buy answers 7 and the purchase is loaded from it
        BillingProcessor.get().purchase("mismatched");
        screen = openPurchaseScreen();
        // The screen finishes with no answer passed in, because the store refused the buy as
        // already owned.
        assertTrue(screen.get().isFinishing());
        assertEquals("purchased mismatched mismatched", events.heard.get(events.heard.size() - 1));
        assertTrue(BillingProcessor.get().isPurchased("mismatched"));
    }
}
