/*
 * Holds app-wide settings in one singleton. Two flags are persisted through preference delegates,
 * and several values live only in static fields for the life of the process. Premium status comes
 * from LicenseHelper or, failing that, from the billing processor, which checkPremium and
 * purchaseProduct first bind to the current activity through reconnectBilling. A BillingListener
 * broadcasts the purchase-state action after each billing callback so other components can
 * refresh. File sorting picks a comparator from a table built once from this instance, keyed by
 * sort mode and indexed by sort order.
 */
package fennevio.apps.undelete.util;

import android.app.Activity;
import android.content.Context;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentStatus;

import fennevio.apps.undelete.R;
import fennevio.apps.undelete.storage.FileObject;
import fennevio.apps.undelete.util.ads.appodeal.AppodealProvider;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tiny.lib.billing.v3.BillingHandler;
import tiny.lib.billing.v3.BillingProcessor;
import tiny.lib.billing.v3.TransactionDetails;
import tiny.lib.kt.utils.LogExtensions;
import tiny.lib.kt.utils.app.BaseApplication;
import tiny.lib.log.LogConfig;
import tiny.lib.misc.app.ActivityHolder;
import tiny.lib.misc.licensing.LicenseHelper;
import tiny.lib.misc.utils.BaseConfig;
import tiny.lib.misc.utils.Broadcasts;

public final class AppConfig extends BaseConfig implements SettingsSource {

    @NotNull
    public static final AppConfig instance = new AppConfig();

    @NotNull private static final String purchaseStateAction = "purchase_state_changed";


    /**
     * Property descriptors handed to the preference delegates: index 0 pairs with
     * rootRequestedProperty and index 1 with showReviewDialogProperty, so each getter and setter
     * must pass the index that matches its delegate.
     */
    static final KProperty[] delegates = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppConfig.class, "rootRequested", "getRootRequested()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppConfig.class, "showReviewDialog", "getShowReviewDialog()Z", 0))};


    private AppConfig() {
        super(BaseApplication.instance);
    }


    // Get/Set for values that are non-volatile (saved in settings):

    public boolean isRootRequested() {
        return (Boolean) rootRequestedProperty.getValue(this, delegates[0]);
    }


    @Override
    public void setShowReviewDialog(boolean value) {
        showReviewDialogProperty.setValue(this, delegates[1], Boolean.valueOf(value));
    }


    @Override
    public boolean isShowReviewDialog() {
        return (Boolean) showReviewDialogProperty.getValue(this, delegates[1]);
    }


    @Override
    public void setRootRequested(boolean value) {
        rootRequestedProperty.setValue(this, delegates[0], Boolean.valueOf(value));
    }


    @Override
    public void setReviewPending(boolean pending) {
    }

    // Get/Set for values that are volatile (not saved in settings):

    @Override
    public int getSortMode() {
        return sortMode;
    }
    /**
     * The initial mode and order come from SortDefaults; because they are plain static fields, a
     * changed value lasts only until the process ends.
     */
    private static int sortMode = SortDefaults.defaultSortMode();
    @Override
    public void setSortMode(int value) {
        sortMode = value;
    }


    public int getSortOrder() {
        return sortOrder;
    }
    private static int sortOrder = SortDefaults.defaultSortOrder();
    @Override
    public void setSortOrder(int value) {
        sortOrder = value;
    }


    @NotNull
    private static final String appName = "Undeleter";
    @NotNull
    @Override
    public String getAppName() {
        return appName;
    }


    @Override
    public boolean isBillingSupported() {
        return true;
    }


    @NotNull
    @Override
    public String getPreferencesFileName() {
        return "preferences.xml";
    }


    @Override
    public boolean isBillingEnabled() {
        // Billing counts as enabled exactly when premium is owned, so each call goes through
        // checkPremium and may rebind the billing listener.
        return checkPremium();
    }


    @Override
    public boolean checkPremium() {
        boolean premium;
        // A license from LicenseHelper skips the store query; otherwise owning either of the two
        // in-app products makes the user premium.
        if (LicenseHelper.isLicensed()) {
            premium = LicenseHelper.isLicensed();
        } else {
            // The observer is rebound before the billing processor is queried, so any purchase
            // callbacks raised afterwards reach a listener tied to the current activity.
            reconnectBilling();
            BillingProcessor.get().checkBillingSupported();
            // string resources holding the in-app product ids of the full and the beta version
            premium = BillingProcessor.get().isPurchased(BaseApplication.instance.getString(2131689670))
                    || BillingProcessor.get().isPurchased(BaseApplication.instance.getString(2131689669));
        }
        return premium;
    }



    @Override
    public void purchaseFullVersion() {
        purchaseProduct(R.string.product_full);
    }


    public void purchaseProduct(int resId) {
        // Rebinding first lets the purchase result land in a listener whose activity is still
        // alive, which then broadcasts the new purchase state.
        reconnectBilling();
        BillingProcessor.get().purchase(BaseApplication.instance.getString(resId));
    }


    private void reconnectBilling() {
        // A new listener is made when none exists yet or when the held one has no activity. The
        // old one is unregistered before the new one is registered, so the old one stops getting
        // callbacks.
        if ((billingListener == null) || (billingListener.getBuyPageBaseActivity() == null)) {
            BillingProcessor.get().unregisterObserver(billingListener);
            billingListener = new BillingListener(ActivityHolder.getActivity());
            BillingProcessor.get().registerObserver(billingListener);
        }
    }


    /**
     * Shared through this static field by every caller and replaced only by reconnectBilling.
     */
    private static BillingListener billingListener;

    public static final class BillingListener extends BillingHandler {

        public BillingListener(@Nullable Activity buyPageBaseActivity) {
            super(buyPageBaseActivity);
        }


        @Override
        public void onBillingError(int errorCode, @Nullable Throwable throwable) {
            super.onBillingError(errorCode, throwable);
            notifyPurchaseStateChanged();
        }


        @Override
        public void onProductPurchased(@Nullable String productId, @Nullable TransactionDetails details) {
            super.onProductPurchased(productId, details);
            notifyPurchaseStateChanged();
        }


        @Override
        public void onPurchaseHistoryRestored() {
            super.onPurchaseHistoryRestored();
            notifyPurchaseStateChanged();
        }


        /**
         * Sends the ads-config broadcast and then the purchase-state action, so receivers of
         * either can re-read premium status; the logging after that only reports the current full
         * and beta purchase flags when logging is on.
         */
        private void notifyPurchaseStateChanged() {
            Broadcasts.send("ADS_CONFIG_CHANGED");
            Broadcasts.send(AppConfig.instance.getPurchaseStateAction());

            if (LogConfig.enabled)
                LogExtensions.log(this, "Changed purchases: new status for inapp full is: " + BillingProcessor.get().isPurchased(BaseApplication.instance.getString(R.string.product_full)), null);
            if (LogConfig.enabled)
                LogExtensions.log(this, "Changed purchases: new status for inapp beta is: " + BillingProcessor.get().isPurchased(BaseApplication.instance.getString(R.string.product_beta)), null);
        }
    }


    @Nullable
    @Override
    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }
    @Nullable
    private static String privacyPolicyUrl;


    @Override
    public void setPrivacyPolicyUrl(@Nullable String value) {
        privacyPolicyUrl = value;
    }


    @NotNull
    @Override
    public List<AdProvider> getAdProviders() {
        AdProvider provider = new AdProvider();
        // The id, name and privacy policy link are copied from the Appodeal info, and the returned
        // list holds exactly this one provider.
        provider.setId(AppodealProvider.Companion.getInfo().getId());
        provider.setName(AppodealProvider.Companion.getInfo().getName());
        provider.setPrivacyPolicyUrlString(AppodealProvider.Companion.getInfo().getPrivacyPolicyUrl().toString());

        return Collections.singletonList(provider);
    }


    @Override
    public boolean isShowAds() {
        return showAds;
    }
    /**
     * Ads default to on until setShowAds changes them, and the flag is not persisted.
     */
    private static boolean showAds = true;
    @Override
    public void setShowAds(boolean showAds) {
        AppConfig.showAds = showAds;
    }

    private static long reviewTimestamp;
    @Override
    public long getReviewTimestamp() {
        return reviewTimestamp;
    }
    @Override
    public void setReviewTimestamp(long value) {
        reviewTimestamp = value;
    }


    /**
     * Each delegate reads and writes the preference named by the key resource, with the boolean
     * resource as its default value.
     */
    @NotNull
    private static final ReadWriteProperty rootRequestedProperty = BaseApplication.instance.getPreferences().preference(R.string.key_root_requested, R.bool.default_root_requested);

    @NotNull
    private static final ReadWriteProperty showReviewDialogProperty = BaseApplication.instance.getPreferences().preference(R.string.key_show_review_dialog, R.bool.default_show_review_dialog);


    @Override
    public void setRootGranted(boolean rootGranted) {
        AppConfig.rootGranted = rootGranted;
    }


    @Override
    public boolean isRootGranted() {
        return rootGranted;
    }
    private static boolean rootGranted;


    /**
     * Built once during class initialization. This works only because instance is assigned by an
     * earlier static initializer; if this field were moved above instance, the call would run on a
     * null reference and throw.
     */
    @NotNull
    private static final Map<Integer, Comparator<FileObject>[]> sortComparators = instance.createSortComparators();
    @NotNull
    public Map<Integer, Comparator<FileObject>[]> createSortComparators() {
        return ComparatorFactory.createSortComparators(this);
    }


    @NotNull
    @Override
    public Comparator<FileObject> getSortComparator() {
        // Example: with sort mode 2 and sort order 1, the result is sortComparators.get(2)[1]. A
        // mode missing from the map fails the null check, and an order outside the array length
        // throws an index exception.
        Comparator<FileObject>[] sortComparatorLevel = sortComparators.get(getSortMode());
        Intrinsics.checkNotNull(sortComparatorLevel);

        return sortComparatorLevel[getSortOrder()];
    }


    @Override
    public boolean isConsentSupported() {
        return consentSupported;
    }
    private static final boolean consentSupported = true;
    @Override
    public void onConsentStatusChanged(@NotNull Context context, @NotNull ConsentStatus status) {}


    @NotNull
    public final String getPurchaseStateAction() {
        return purchaseStateAction;
    }
}
