/*
 * Start-up test: it checks that the application sets up its static instance, config and billing
 * processor, then that the purchase screen, opened for the full-version product, starts a purchase
 * intent. A local service object answers the billing bind intent, so the whole flow runs inside
 * the test.
 */
package fennevio.apps.undelete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;

import fennevio.apps.undelete.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiny.lib.billing.v3.BillingProcessor;
import tiny.lib.billing.v3.BillingV3PurchaseActivity;
import tiny.lib.kt.utils.app.BaseApplication;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationStartsAndPurchaseScreenAsksStoreForBuyIntent() throws Exception {
        UndeleterApplication app = (UndeleterApplication) RuntimeEnvironment.getApplication();
        StandInBillingService store = new StandInBillingService(app);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric hands this service to any bindService call whose intent matches the store's
        // billing action and package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Store"), store);

        // These hold only because Robolectric runs the application's onCreate before the test
        // body.
        assertSame(app, BaseApplication.instance);
        assertNotNull(AppConfig.instance);
        assertNotNull(BillingProcessor.get());

        // The extras the purchase screen reads: an in-app product type and the full-version
        // product id.
        Intent open = new Intent(app, BillingV3PurchaseActivity.class).putExtra("product", "inapp").putExtra("sku", app.getString(R.string.product_full));
        // setup drives the activity through create, start and resume.
        BillingV3PurchaseActivity screen = Robolectric.buildActivity(BillingV3PurchaseActivity.class, open).setup().get();
        // Runs the tasks queued on the main looper, so work posted during setup finishes before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();

        // Null, and so a failure, if the screen started nothing for a result.
        Intent buy = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The started intent must be a purchase for the same product id that was requested.
        assertEquals("com.android.vending.billing.PURCHASE", buy.getAction());
        assertEquals(app.getString(R.string.product_full), buy.getStringExtra("sku"));
    }
}
