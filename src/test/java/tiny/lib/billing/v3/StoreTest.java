/*
 * Base for the billing tests. Before each test it makes Robolectric return StandInBillingService
 * as the binder for the store's bind intent, and it adds an Events observer to the
 * BillingProcessor singleton. Subclasses then drive the flow with three helpers: idle() runs the
 * main looper so binding and posted work happen, openPurchaseScreen builds the purchase activity
 * from the intent the app started, and answer hands that activity the store's result and tears it
 * down.
 */
package tiny.lib.billing.v3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part: the stand-in store is bound for the store's bind intent. Each subclass runs in
 * a JVM of its own (BillingProcessor.get() lives as long as the JVM), so each holds one test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTest {

    /**
     * The request code under which answer hands the store's result to the purchase screen.
     */
    static final int PURCHASE_FLOW_REQUEST_CODE = 2061984;

    final Application app = RuntimeEnvironment.getApplication();
    final StandInBillingService store = new StandInBillingService(app);
    final Events events = new Events();

    @Before
    public void bindStore() {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Any bindService call from the app with an intent matching this action and package gets
        // the store as its binder, under the given component.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Store"), store);
        // Registered before any test step runs, so Events also hears the initialization that the
        // first idle() brings about.
        BillingProcessor.get().registerObserver(events);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the purchase screen the app started and lets it reach the store. */
    ActivityController<BillingV3PurchaseActivity> openPurchaseScreen() {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call picks up
        // the next screen the app started.
        ActivityController<BillingV3PurchaseActivity> screen =
                Robolectric.buildActivity(BillingV3PurchaseActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        return screen;
    }

    /** The store's answer reaches the screen, which finishes and goes away. */
    static void answer(ActivityController<BillingV3PurchaseActivity> screen, Intent result) {
        // The result is always delivered as RESULT_OK; the RESPONSE_CODE inside the intent decides
        // the outcome, as the cancel case in PurchaseResultTest shows.
        screen.get().onActivityResult(PURCHASE_FLOW_REQUEST_CODE, Activity.RESULT_OK, result);
        idle();
        screen.pause().stop().destroy();
    }

    /** What an observer of the billing processor hears. */
    static final class Events extends BillingHandler {
        final List<String> heard = new ArrayList<>();

        Events() {
            super(null);
        }

        @Override
        public void onProductPurchased(String productId, TransactionDetails purchase) {
            // A null purchase is recorded as the word null, so tests can tell it apart from a
            // missing event.
            heard.add("purchased " + productId + " " + (purchase == null ? null : purchase.productId));
        }

        @Override
        public void onPurchaseHistoryRestored() {
            heard.add("restored");
        }

        @Override
        public void onBillingError(int errorCode, Throwable error) {
            heard.add("error " + errorCode);
        }

        @Override
        public void onBillingInitialized(boolean inAppSupported, boolean subsSupported) {
            heard.add("initialized " + inAppSupported + " " + subsSupported);
        }
    }
}
