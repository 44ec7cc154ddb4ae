/*
 * Drives one purchase from start to result. BillingProcessor.purchase starts it with the type in
 * "product" and the id in "sku"; it registers itself as an observer and starts the buy flow. It
 * finishes on the flow's result or on any billing error, and back presses are ignored, so it stays
 * until one of those arrives.
 */
package tiny.lib.billing.v3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import tiny.lib.misc.app.ExActivity;

public class BillingV3PurchaseActivity extends ExActivity implements BillingProcessor.IBillingHandler
{
    static final String EXTRA_PRODUCT = "product";
    static final String EXTRA_SKU = "sku";

    private static final String TAG = "BillingV3PurchaseActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final String sku = getStringExtra(EXTRA_SKU);
        final String product = getStringExtra(EXTRA_PRODUCT);
        // A missing extra ends the activity before it registers, so nothing is left to clean up.
        if (TextUtils.isEmpty(product) || TextUtils.isEmpty(sku))
        {
            finish();
            return;
        }

        BillingProcessor.get().registerObserver(this);
        BillingProcessor.get().purchaseWithCustomResultHandle(this, sku, product);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result is forwarded, whatever its code, and the observer is removed before
        // finishing.
        BillingProcessor.get().handleActivityResult(requestCode, resultCode, data);
        BillingProcessor.get().unregisterObserver(this);
        finish();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails purchase)
    {

    }

    @Override
    public void onPurchaseHistoryRestored()
    {

    }

    /**
     * Any reported billing error closes the activity while it is registered, even one raised by
     * another call.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error)
    {
        finish();
    }

    @Override
    public void onBillingInitialized(boolean inAppSupported, boolean subsSupported)
    {

    }

    @Override
    public Activity getBuyPageBaseActivity()
    {
        return this;
    }

    @Override
    public void onBackPressed()
    {
    }
}
