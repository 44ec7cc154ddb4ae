/*
 * Keeps one shared link to the Play Store in-app billing service, together with two
 * preference-backed caches of owned products and subscriptions and a set of weakly held observers.
 * Every service operation goes through executeTask: it runs at once while billingService is set,
 * and otherwise it is queued while bindPlayServices starts a bind. onServiceConnected probes which
 * types are supported, restores purchase history once, drains the queue and, with autoRelease set,
 * unbinds right away, so each burst of work costs one bind. A purchase starts
 * BillingV3PurchaseActivity, which calls purchaseWithCustomResultHandle and passes its result to
 * handleActivityResult. There the random payload saved before the buy flow is matched against the
 * one the service returns.
 */
package tiny.lib.billing.v3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.vending.billing.IInAppBillingService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

import tiny.lib.log.Log;
import tiny.lib.misc.app.ActivityHolder;
import tiny.lib.misc.app.AppContext;
import tiny.lib.misc.app.AppUtils;
import tiny.lib.misc.utils.IntentUtils;

public class BillingProcessor extends BillingPrefs
{

    private static final String TAG = "Billing";

    /**
     * Suffix on every preference key below; changing it makes the stored caches, the restore flag
     * and the last payload unreadable, because they are then looked up under new keys.
     */
    private static final String SETTINGS_VERSION = ".v2_6";
    private static final String RESTORE_KEY = ".products.restored" + SETTINGS_VERSION;
    private static final String MANAGED_PRODUCTS_CACHE_KEY = ".products.cache" + SETTINGS_VERSION;
    private static final String SUBSCRIPTIONS_CACHE_KEY = ".subscriptions.cache" + SETTINGS_VERSION;
    private static final String PURCHASE_PAYLOAD_CACHE_KEY = ".purchase.last" + SETTINGS_VERSION;
    /**
     * Request code passed to startIntentSenderForResult; handleActivityResult rejects any other
     * code.
     */
    private static final int PURCHASE_FLOW_REQUEST_CODE = 2061984;

    private String contextPackageName;
    private String signatureBase64;
    /**
     * Null until the first connection probes the service; the check methods return null while the
     * value is unknown.
     */
    private Boolean inAppSupported;
    private Boolean subsSupported;

    /**
     * In-memory half of the restore flag. Because it starts false, each new process repeats the
     * restore on its first connection even when the stored preference is already set.
     */
    private boolean mHistoryRestored;
    /**
     * Guards against duplicate bindService calls; bindPlayServices sets it and only release clears
     * it.
     */
    private boolean waitingForBind;

    private IInAppBillingService billingService;
    private BillingCache cachedProducts;
    private BillingCache cachedSubscriptions;

    /**
     * Handlers are held weakly so a finished activity can be collected; each walk over the queue
     * prunes cleared references.
     */
    private final ConcurrentLinkedQueue<WeakReference<IBillingHandler>> observers;
    private final ConcurrentLinkedQueue<Runnable> pendingTasks;

    /**
     * After the first restore, checks again for owned items every 5 s while both caches stay
     * empty, and notifies observers as soon as anything appears. retries++ < 10 passes for retries
     * 0 through 9, so there are at most 11 runs, counting the first post from onServiceConnected.
     */
    private final Runnable recheckOnFirstInstallTask = new Runnable()
    {
        private int retries = 0;

        @Override
        public void run()
        {
            // Wrapped in executeTask because autoRelease has usually unbound the service by now;
            // the check then waits for a fresh bind.
            executeTask(new Runnable()
            {
                @Override
                public void run()
                {
                    final int total = cachedProducts.getSize() + cachedSubscriptions.getSize();
                    // Stops as soon as either cache holds an entry, for example after a purchase
                    // or a successful earlier restore.
                    if (total != 0)
                        return ;

                    loadOwnedPurchasesFromGoogle();
                    // total is 0 at this point, so any entry that was loaded counts as a change.
                    if (cachedProducts.getSize() + cachedSubscriptions.getSize() != total)
                        callPurchaseHistoryRestored();
                    else if (retries++ < 10)
                        AppUtils.postDelayed(recheckOnFirstInstallTask, 5000);
                }
            });
        }
    };

    /**
     * When true, the connection is unbound right after the pending tasks run, so every later
     * executeTask binds again.
     */
    private boolean autoRelease = true;
    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // Captured before probing, so onBillingInitialized fires only on the connection that
            // first fills in the support flags; later rebinds skip it.
            final boolean initRequired = inAppSupported == null || subsSupported == null;
            billingService = IInAppBillingService.Stub.asInterface(service);
            try
            {
                // Uses API version 3, and a result of 0 means supported; any other value marks the
                // type unsupported for the rest of the process.
                if (inAppSupported == null)
                    inAppSupported = billingService.isBillingSupported(3, AppContext.getPackageName(), "inapp") == 0;
                if (subsSupported == null)
                    subsSupported = billingService.isBillingSupported(3, AppContext.getPackageName(), "subs") == 0;
                if (initRequired)
                    callBillingInitialized(inAppSupported, subsSupported);

                // The restore is marked done only when both types loaded. A failed load leaves the
                // flag unset, so the next connection tries again.
                if (!isPurchaseHistoryRestored() && loadOwnedPurchasesFromGoogle())
                {
                    setPurchaseHistoryRestored();
                    callPurchaseHistoryRestored();
                    AppUtils.postDelayed(recheckOnFirstInstallTask, 5000);
                }

                // Queued tasks run on this callback's thread, after billingService is set and
                // before release clears it.
                executePendingTasks();
                if (autoRelease)
                    release();
            }
            catch (RemoteException e)
            {
                // A remote failure while probing or restoring reports 110 and skips both the drain
                // and release, so queued tasks stay queued and the binding stays open.
                callBillingError(110, e);
                Log.error(TAG, "onServiceConnected()", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only drops the binder; waitingForBind and the binding itself are left for release.
            billingService = null;
        }
    };

    /**
     * Lazy holder idiom: the instance is built on the first call, and its constructor already
     * requests a bind.
     */
    public static BillingProcessor get()
    {
        return Holder.INSTANCE;
    }

    private static class Holder
    {
        private static BillingProcessor INSTANCE = new BillingProcessor();
    }

    /**
     * Callbacks run on the thread that raised the event. getBuyPageBaseActivity supplies the
     * activity used when purchase is called without one.
     */
    public interface IBillingHandler
    {
        public void onProductPurchased(String productId, TransactionDetails purchase);

        public void onPurchaseHistoryRestored();

        public void onBillingError(int errorCode, Throwable error);

        public void onBillingInitialized(boolean inAppSupported, boolean subsSupported);

        Activity getBuyPageBaseActivity();
    }

    /**
     * Reads the salt and public key from the IBillingConfiguration returned by
     * AppUtils.getApplication. The closing executeTask(null) binds early, so the support flags and
     * restored purchases are ready before first use.
     */
    public BillingProcessor()
    {
        super(AppContext.get());

        obfuscator = createObfuscator(getContext(), AppUtils.getApplication(IBillingConfiguration.class).getSalt(), getPreferences(), getPreferencesBaseKey());
        signatureBase64 = AppUtils.getApplication(IBillingConfiguration.class).getPublicKey();
        contextPackageName = getContext().getApplicationContext().getPackageName();
        cachedProducts = new BillingCache(this, MANAGED_PRODUCTS_CACHE_KEY);
        cachedSubscriptions = new BillingCache(this, SUBSCRIPTIONS_CACHE_KEY);
        observers = new ConcurrentLinkedQueue<WeakReference<IBillingHandler>>();
        pendingTasks = new ConcurrentLinkedQueue<Runnable>();

        executeTask(null);
    }

    /**
     * Synchronized together with waitingForBind so that concurrent callers start at most one bind.
     * The flag is set before binding, so it stays true even if bindService throws.
     */
    private synchronized void bindPlayServices()
    {
        try
        {
            if (waitingForBind)
                return;

            waitingForBind = true;

            // The explicit package targets the Play Store app, since bindService refuses implicit
            // service intents on newer Android versions.
            final Intent service = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            service.setPackage("com.android.vending");
            getContext().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        catch (Exception e)
        {
            Log.error(TAG, e);
        }
    }

    /**
     * Stores the latest attempt's payload in preferences so it outlives the activity, and even the
     * process, while the buy flow is shown; each new attempt overwrites it.
     */
    private void savePurchasePayload(String key)
    {
        saveString(getPreferencesBaseKey() + PURCHASE_PAYLOAD_CACHE_KEY, key);
    }

    private String getPurchasePayload()
    {
        return loadString(getPreferencesBaseKey() + PURCHASE_PAYLOAD_CACHE_KEY, null);
    }

    /**
     * True only when both the stored flag and the in-memory flag are set.
     */
    private boolean isPurchaseHistoryRestored()
    {
        return loadBoolean(getPreferencesBaseKey() + RESTORE_KEY, false) && mHistoryRestored;
    }

    /**
     * Replaces the contents of cache with what getPurchases returns for one type, and returns true
     * only on response 0. The cache is cleared before the loop, so a parse error partway through
     * leaves it partly refilled.
     */
    private boolean loadPurchasesByType(String type, BillingCache cache)
    {
        try
        {
            Bundle ownedItems = billingService.getPurchases(3, contextPackageName, type, null);
            final int response = ownedItems.getInt("RESPONSE_CODE");

            if (response == 0)
            {
                cache.clear();
                final ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                final ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                for (int i = 0; i < purchaseDataList.size(); i++)
                {
                    final String purchaseData = purchaseDataList.get(i);
                    final JSONObject purchase = new JSONObject(purchaseData);
                    // The signature list may be missing or shorter than the data list; such
                    // entries are cached with a null signature.
                    final String signature = (signatureList != null && signatureList.size() > i) ? signatureList.get(i) : null;
                    final String productId = purchase.getString("productId");
                    cache.put(productId, purchaseData, signature);
                }
                return true;
            }
            else
            {
                callBillingError(response, null);
            }
        }
        catch (Exception e)
        {
            // Remote failures, a missing data list and JSON errors all report 100 and make the
            // method return false.
            callBillingError(100, e);
            Log.error(TAG, e);
        }

        return false;
    }

    protected boolean loadOwnedPurchasesFromGoogle()
    {
        // Both types are always queried, inapp first, so a failure of one still refreshes the
        // other; the result is true only if both succeed.
        boolean loadManaged = loadPurchasesByType("inapp", cachedProducts);
        return loadPurchasesByType("subs", cachedSubscriptions) && loadManaged;
    }

    /**
     * With no public key configured every purchase passes; an exception during verification counts
     * as a mismatch.
     */
    private boolean verifyPurchaseSignature(String responseData, String signature)
    {
        if (!TextUtils.isEmpty(signatureBase64))
        {
            try
            {
                return Security.verifyPurchase(signatureBase64, responseData, signature);
            }
            catch (Exception e)
            {
                return false;
            }
        }
        else
            return true;
    }

    /**
     * This and the three call* methods below share one pattern: walk the observers under the
     * queue's lock, call each live handler and remove cleared ones. The lock is reentrant, so a
     * handler may register or unregister from inside its callback.
     */
    protected void callBillingError(int errorCode, Throwable error)
    {
        Log.debug(TAG, "Error occurred: %s", Constants.responseToStr(errorCode), error);
        synchronized (observers)
        {
            Iterator<WeakReference<IBillingHandler>> iterator = observers.iterator();
            while (iterator.hasNext())
            {
                final IBillingHandler observer = iterator.next().get();
                if (observer != null)
                {
                    observer.onBillingError(errorCode, error);
                } else
                {
                    iterator.remove();
                }
            }
        }
    }

    protected void callBillingInitialized(boolean inAppSupported, boolean subsSupported)
    {
        synchronized (observers)
        {
            Iterator<WeakReference<IBillingHandler>> iterator = observers.iterator();
            while (iterator.hasNext())
            {
                final IBillingHandler observer = iterator.next().get();
                if (observer != null)
                {
                    observer.onBillingInitialized(inAppSupported, subsSupported);
                } else
                {
                    iterator.remove();
                }
            }
        }
    }

    protected void callProductPurchased(String productId, TransactionDetails details)
    {
        synchronized (observers)
        {
            Iterator<WeakReference<IBillingHandler>> iterator = observers.iterator();
            while (iterator.hasNext())
            {

                final IBillingHandler observer = iterator.next().get();
                if (observer != null)
                {
                    observer.onProductPurchased(productId, details);
                } else
                {
                    iterator.remove();
                }
            }
        }
    }

    protected void callPurchaseHistoryRestored()
    {
        synchronized (observers)
        {
            Iterator<WeakReference<IBillingHandler>> iterator = observers.iterator();
            while (iterator.hasNext())
            {

                final IBillingHandler observer = iterator.next().get();
                if (observer != null)
                {
                    observer.onPurchaseHistoryRestored();
                } else
                {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns false only for a foreign request code or missing data, after reporting 101.
     * Otherwise it returns true whatever the outcome, which reaches observers through their
     * callbacks.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != PURCHASE_FLOW_REQUEST_CODE || data == null)
        {
            callBillingError(101, null);
            return false;
        }

        // A missing RESPONSE_CODE extra defaults to 0.
        final int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
        final String payload = getPurchasePayload();

        // An empty saved payload means no flow was started through purchaseWithCustomResultHandle,
        // so the result goes to callBillingError with responseCode.
        if (responseCode == 0 && !TextUtils.isEmpty(payload))
        {
            final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            final String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try
            {
                final JSONObject details = new JSONObject(purchaseData);
                final String productId = details.getString("productId");
                // getString throws when the key is missing, so a result without developerPayload
                // ends up in the catch block and is reported with responseCode.
                String developerPayload = details.getString("developerPayload");
                if (developerPayload == null)
                    developerPayload = "";

                // The payload was built as type + ":" + UUID, so its prefix picks the cache:
                // "subs:…" goes to subscriptions and anything else, such as "inapp:…", goes to
                // products.
                final boolean subscription = payload.startsWith("subs");
                // A result must echo the payload saved for the latest attempt; one from an older
                // or foreign flow is rejected with 102.
                if (payload.equals(developerPayload))
                {
                    if (verifyPurchaseSignature(purchaseData, signature))
                    {
                        final BillingCache cache = subscription ? cachedSubscriptions : cachedProducts;
                        cache.put(productId, purchaseData, signature);
                        final PurchaseInfo info = new PurchaseInfo(purchaseData, signature);
                        callProductPurchased(productId, new TransactionDetails(info));
                    } else
                    {
                        Log.error(TAG, "Public key signature doesn't match!");
                        callBillingError(102, null);
                    }
                } else
                {
                    Log.error(TAG, String.format("Payload mismatch: %s != %s", payload, developerPayload));
                    callBillingError(102, null);
                }
            }
            catch (Exception e)
            {
                Log.error(TAG, e);
                callBillingError(responseCode, e);
            }
        } else
        {
            callBillingError(responseCode, null);
        }
        return true;
    }

    /**
     * Returns null when the product isn't cached, when its data is empty, or when the stored JSON
     * no longer parses.
     */
    private TransactionDetails getPurchaseTransactionDetails(String productId, BillingCache cache)
    {
        final PurchaseInfo purchaseInfo = cache.getDetails(productId);
        if (purchaseInfo != null && !TextUtils.isEmpty(purchaseInfo.responseData))
        {
            try
            {
                return new TransactionDetails(purchaseInfo);
            }
            catch (JSONException e)
            {
                Log.error(TAG, "Failed to load saved purchase details for " + productId);
            }
        }

        return null;
    }

    /**
     * Looks up one product and returns the entry whose productId matches. It returns null when
     * unbound, on any failure, or when nothing matches. It does not queue itself through
     * executeTask, so it answers only while a connection is open.
     */
    private SkuDetails getSkuDetails(String productId, String type)
    {
        if (billingService != null)
        {
            try
            {
                ArrayList<String> skuList = new ArrayList<String>();
                skuList.add(productId);
                Bundle querySku = new Bundle();
                querySku.putStringArrayList("ITEM_ID_LIST", skuList);

                final Bundle skuDetails = billingService.getSkuDetails(3, contextPackageName, type, querySku);
                final int response = skuDetails.getInt("RESPONSE_CODE");
                if (response == 0)
                {
                    final List<String> list = skuDetails.getStringArrayList("DETAILS_LIST");
                    for (String sku : list)
                    {
                        final JSONObject json = new JSONObject(sku);
                        if (productId.equals(json.getString("productId")))
                            return new SkuDetails(json);
                    }
                } else
                {
                    callBillingError(response, null);
                    Log.error(TAG, String.format("Failed to retrieve info for %s: error %d", productId, response));
                }
            }
            catch (Exception e)
            {
                Log.error(TAG, String.format("Failed to call getSkuDetails %s", e));
            }
        }
        return null;
    }

    /**
     * Never waits: while support is unknown it returns null and requests a bind, so a later call
     * can answer.
     */
    public Boolean checkBillingSupported()
    {
        if (inAppSupported == null)
            executeTask(null);

        return inAppSupported;
    }

    public Boolean checkSubscriptionsSupported()
    {
        if (subsSupported == null)
            executeTask(null);

        return subsSupported;
    }

    /**
     * Consumes a cached in-app purchase by its token and removes it from the cache on success;
     * nothing happens if the product isn't cached. It runs now if bound, otherwise when the next
     * connection drains the queue.
     */
    public void consumePurchase(final String productId)
    {
        executeTask(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    final TransactionDetails details = getPurchaseTransactionDetails(productId, cachedProducts);
                    if (details == null || TextUtils.isEmpty(details.purchaseToken))
                        return;

                    int response = billingService.consumePurchase(3, contextPackageName, details.purchaseToken);
                    if (response == 0)
                    {
                        cachedProducts.remove(productId);
                    } else
                    {
                        callBillingError(response, null);
                        Log.error(TAG, String.format("Failed to consume %s: error %d", productId, response));
                    }
                }
                catch (Exception e)
                {
                    Log.error(TAG, e);
                }
            }
        });
    }

    /**
     * Tasks run while the queue lock is held, so other threads that need to enqueue wait for the
     * drain to finish. A task that itself calls executeTask runs its inner task inline, because
     * billingService is still set.
     */
    protected void executePendingTasks()
    {
        synchronized (pendingTasks)
        {
            while (!pendingTasks.isEmpty())
            {
                final Runnable task = pendingTasks.poll();
                if (task != null)
                    task.run();
            }
        }
    }

    /**
     * Returns true if the task ran now. It returns false if the task was queued, or was null, and
     * a bind was requested; the null form only triggers binding.
     */
    protected boolean executeTask(Runnable task)
    {
        if (isInitialized())
        {
            if (task != null)
                task.run();

            return true;
        }

        if (task != null)
        {
            synchronized (pendingTasks)
            {
                pendingTasks.add(task);
            }
        }

        bindPlayServices();
        return false;
    }

    public SkuDetails getPurchaseListingDetails(String productId)
    {
        return getSkuDetails(productId, "inapp");
    }

    public SkuDetails getSubscriptionListingDetails(String productId)
    {
        return getSkuDetails(productId, "subs");
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId)
    {
        return getPurchaseTransactionDetails(productId, cachedProducts);
    }

    public TransactionDetails getSubscriptionTransactionDetails(String productId)
    {
        return getPurchaseTransactionDetails(productId, cachedSubscriptions);
    }

    /**
     * Reads only the local cache and checks the stored signature against the configured key
     * without contacting the service, so the answer reflects the last load or purchase.
     */
    public boolean isPurchased(String productId)
    {
        final PurchaseInfo purchaseInfo = cachedProducts.getDetails(productId);
        if (purchaseInfo != null)
            return Security.verifyPurchase(signatureBase64, purchaseInfo.responseData, purchaseInfo.signature);

        return false;
    }

    public boolean isSubscribed(String productId)
    {
        final PurchaseInfo purchaseInfo = cachedSubscriptions.getDetails(productId);
        if (purchaseInfo != null)
            return Security.verifyPurchase(signatureBase64, purchaseInfo.responseData, purchaseInfo.signature);

        return false;
    }

    public List<String> listOwnedProducts()
    {
        return cachedProducts.getContents();
    }

    public List<String> listOwnedSubscriptions()
    {
        return cachedSubscriptions.getContents();
    }

    public void subscribe(String productId)
    {
        purchase(getSubjectActivity(),  "subs", productId);
    }

    public void purchase(String productId)
    {
        purchase(getSubjectActivity(), "inapp", productId);
    }

    public void subscribe(Activity activity, String productId)
    {
        purchase(activity, "subs", productId);
    }

    public void purchase(Activity activity, String productId)
    {
        purchase(activity, "inapp", productId);
    }

    /**
     * Opens BillingV3PurchaseActivity with the type in the "product" extra and the id in "sku".
     * Without an activity it starts from the application context, which requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void purchase(@Nullable Activity activity, @NonNull String type, @NonNull String productId)
    {
        //noinspection ConstantConditions
        if (activity != null)
            activity.startActivity(IntentUtils.forComponent(BillingV3PurchaseActivity.class).putExtra("product", type).putExtra("sku", productId));
        else
            AppContext.startActivity(IntentUtils.forComponent(BillingV3PurchaseActivity.class).putExtra("product", type).putExtra("sku", productId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Runs the buy flow inside a task, so it waits for a bind when needed; note that productId
     * comes before type here.
     */
    public void purchaseWithCustomResultHandle(final Activity activity, final String productId, final String type)
    {
        executeTask(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Each attempt gets a fresh random payload, prefixed with the type so
                    // handleActivityResult can pick the cache. It is saved before the request so
                    // the result can still be matched if this process restarts.
                    final String purchasePayload = type + ":" + UUID.randomUUID().toString();
                    savePurchasePayload(purchasePayload);

                    final Bundle result = billingService.getBuyIntent(3, contextPackageName, productId, type, purchasePayload);
                    if (result != null)
                    {
                        final int response = result.getInt("RESPONSE_CODE");
                        if (response == 0)
                        {
                            final PendingIntent purchaseIntent = result.getParcelable("BUY_INTENT");
                            if (activity != null)
                            {
                                // Returns here to skip the finish below, since the activity's
                                // onActivityResult will deliver the outcome.
                                activity.startIntentSenderForResult(purchaseIntent.getIntentSender(), PURCHASE_FLOW_REQUEST_CODE, new Intent(), 0, 0, 0);
                                // the activity must stay alive to receive the purchase result
                                return;
                            }
                            else
                                callBillingError(103, null);
                        }
                        else if (response == 7)
                        {
                            // For response 7 the product is reported as purchased. The caches are
                            // refreshed first only if neither cache already verifies it, and
                            // details can still be null if the refresh finds nothing.
                            if (!isPurchased(productId) && !isSubscribed(productId))
                                loadOwnedPurchasesFromGoogle();

                            // Products are checked before subscriptions.
                            TransactionDetails details = getPurchaseTransactionDetails(productId);
                            if (details == null)
                                details = getSubscriptionTransactionDetails(productId);
                            callProductPurchased(productId, details);
                        }
                        else
                        {
                            callBillingError(101, null);
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.error(TAG, e);
                }
                try
                {
                    // Reached on every path except a started buy flow, so the helper activity
                    // doesn't stay open without a result pending.
                    if (activity instanceof BillingV3PurchaseActivity)
                        activity.finish();
                }
                catch (Exception e)
                {
                    Log.error(TAG, "run()", e);
                }
            }
        });
    }

    /**
     * Ignores null and any handler already present, compared by identity, and prunes cleared
     * references along the way.
     */
    public void registerObserver(IBillingHandler handler)
    {
        if (handler != null)
        {
            synchronized (observers)
            {
                Iterator<WeakReference<IBillingHandler>> iterator = observers.iterator();
                while (iterator.hasNext()) {

                    final IBillingHandler observer = iterator.next().get();
                    if (observer != null)
                    {
                        if (observer == handler)
                            return;
                    }
                    else
                    {
                        iterator.remove();
                    }
                }
                observers.add(new WeakReference<IBillingHandler>(handler));
            }
        }
    }

    public void unregisterObserver(IBillingHandler handler)
    {
        if (handler != null)
        {
            synchronized (observers)
            {
                Iterator<WeakReference<IBillingHandler>> iterator = observers.iterator();
                while (iterator.hasNext())
                {

                    final IBillingHandler observer = iterator.next().get();
                    if (observer != null)
                    {
                        // The loop keeps going after a match, so every matching entry and every
                        // cleared reference is removed.
                        if (observer == handler)
                            iterator.remove();
                    }
                    else
                    {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Synchronized with release; a null binder is what makes executeTask queue work and bind.
     */
    protected synchronized boolean isInitialized()
    {
        return billingService != null;
    }

    /**
     * Clears waitingForBind so the next executeTask can bind again, and drops the binder before
     * unbinding; errors from unbindService are only logged.
     */
    protected synchronized void release()
    {
        waitingForBind = false;
        if (serviceConnection != null && getContext() != null)
        {
            billingService = null;
            try
            {
                getContext().unbindService(serviceConnection);
            }
            catch (Exception e)
            {
                Log.error(TAG, e);
            }
        }
    }

    /**
     * Sets both halves of the restore flag checked by isPurchaseHistoryRestored.
     */
    public void setPurchaseHistoryRestored()
    {
        mHistoryRestored = true;
        saveBoolean(getPreferencesBaseKey() + RESTORE_KEY, true);
    }

    /**
     * Returns the first non-null activity offered by a live observer, in registration order, and
     * otherwise ActivityHolder's activity, which may itself be null.
     */
    @Nullable
    protected Activity getSubjectActivity()
    {
        synchronized (observers)
        {
            Iterator<WeakReference<IBillingHandler>> iterator = observers.iterator();
            Activity result = null;
            while (result == null && iterator.hasNext())
            {

                final IBillingHandler observer = iterator.next().get();
                if (observer != null)
                {
                    result = observer.getBuyPageBaseActivity();
                } else
                {
                    iterator.remove();
                }
            }
            if (result != null)
                return result;
        }
        return ActivityHolder.getActivity();
    }
}
