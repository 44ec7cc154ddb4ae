/*
 * Keeps the owned items of one type in a map that is loaded once from the billing preferences and
 * written back in full after every change. The stored form is one JSON object keyed by product id,
 * each value holding the purchase data and its signature; BillingPrefs scrambles the whole string
 * under the cache key. All public access is synchronized on the cache.
 */
package tiny.lib.billing.v3;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tiny.lib.log.Log;

/** Owned items of one type, kept in the billing preferences under one key. */
class BillingCache
{
    private static final String DATA = "data";
    private static final String SIGNATURE = "signature";

    /**
     * Insertion order is kept, so getContents lists ids in the order they were first added.
     */
    private final Map<String, PurchaseInfo> items = new LinkedHashMap<>();
    private final BillingPrefs prefs;
    private final String cacheKey;

    BillingCache(BillingPrefs prefs, String key)
    {
        this.prefs = prefs;
        // Prefixed with the package-based base key, so each type's suffix makes its own preference
        // entry.
        cacheKey = prefs.getPreferencesBaseKey() + key;
        try
        {
            // A missing or unreadable entry loads as an empty object, so the cache starts empty; a
            // malformed item stops the loop with a JSONException and the items read before it
            // stay.
            final JSONObject stored = new JSONObject(prefs.loadString(cacheKey, "{}"));
            for (Iterator<String> ids = stored.keys(); ids.hasNext(); )
            {
                final String productId = ids.next();
                final JSONObject item = stored.getJSONObject(productId);
                // A missing signature becomes null, not an empty string.
                items.put(productId, new PurchaseInfo(item.getString(DATA), item.optString(SIGNATURE, null)));
            }
        }
        catch (JSONException e)
        {
            Log.error("BillingCache", e);
        }
    }

    synchronized PurchaseInfo getDetails(String productId)
    {
        return items.get(productId);
    }

    synchronized void put(String productId, String details, String signature)
    {
        items.put(productId, new PurchaseInfo(details, signature));
        // Every change rewrites the whole stored object, so each put costs one full save.
        flush();
    }

    synchronized void remove(String productId)
    {
        items.remove(productId);
        flush();
    }

    synchronized void clear()
    {
        items.clear();
        flush();
    }

    synchronized int getSize()
    {
        return items.size();
    }

    synchronized List<String> getContents()
    {
        // A copy, so callers can't change the cache through it.
        return new ArrayList<>(items.keySet());
    }

    private void flush()
    {
        final JSONObject stored = new JSONObject();
        try
        {
            for (Map.Entry<String, PurchaseInfo> item : items.entrySet())
                stored.put(item.getKey(), new JSONObject().put(DATA, item.getValue().responseData).put(SIGNATURE, item.getValue().signature));
        }
        catch (JSONException e)
        {
            Log.error("BillingCache", e);
        }
        prefs.saveString(cacheKey, stored.toString());
    }
}
