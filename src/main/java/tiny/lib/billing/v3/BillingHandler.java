/*
 * Base billing observer: its four callbacks are empty, so subclasses override only what they need,
 * and it holds the purchase-page activity weakly, so the handler never keeps that activity alive.
 */
package tiny.lib.billing.v3;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** A billing observer that holds its activity weakly; the callbacks do nothing by default. */
public class BillingHandler implements BillingProcessor.IBillingHandler
{
    private final WeakReference<Activity> activity;

    public BillingHandler(Activity buyPageBaseActivity)
    {
        activity = new WeakReference<>(buyPageBaseActivity);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails purchase) {}

    @Override
    public void onPurchaseHistoryRestored() {}

    @Override
    public void onBillingError(int errorCode, Throwable error) {}

    @Override
    public void onBillingInitialized(boolean inAppSupported, boolean subsSupported) {}

    @Override
    public Activity getBuyPageBaseActivity()
    {
        final Activity result = activity.get();
        // Null once the activity has been collected or is finishing, so callers must check before
        // starting a purchase flow from it.
        return result == null || result.isFinishing() ? null : result;
    }
}
