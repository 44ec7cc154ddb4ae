// Stand-in for the store's in-app billing service (API 3): a test hands it to Robolectric as the
// binder of the bind intent. It owns nothing until a test confirms a pending buy, and signs what it
// sells with its own key, whose public half is the app's billing_public_key string.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInBillingService extends IInAppBillingService.Stub {

    private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDfkAVFynhE3cu77N5nVwdgV6mvj+tgIhKhuvPL0pJRj68tEXFLaFqvaVB5cjsJ4wem7b/MmUlUln/JJUDrG5O5cb5iNNTalEsMItcVN+kiiNrFSbV8MWRzk4gVevyJgi6w8ao76l5pmKi8xH6bSF2ls6dYA/10cnhwijc5GbRVsxj1N5fC5H+aquMRCcWYjWsQfjd8k0JYctI5s6DTvSa5kQRNs762Ksc+riPbphdLy4/l6dt1wGaK8Kj10o3U3enG2f2HEOAi4r5zUh3uoJ8urEVMLhMQaKb3TbsjIhb7W82TA7QRYFtvtzMFkOoel8b2oX+lrtC+ktL7DRsGr52KOyGQGGPGafARMAR/rUyZHHsfI/xqakV0PxJi4mvSSVcoDuoOlXgTBNZmKTO+RjVzgFMXIJ2nlK4kJM6O5/penD1vrxC37LOFnkHWM58GXWT2AZFJ7ZW37fj9uvi8d5HARtqZivKWHNl41xuo9bXlOxVs+lnEppLmbXnH8XKj5ntZRvKnN4wlEesOzX2YL9KTwDf+4OHQ5OVde7y3v6SvQK3/7virMG42OgmrXB777/N1SOHxiJYiKCQgQCOSCfrQT9rmSPPLd044swIt7fSi0W2m0mPSeUAIQtveCoyPrXZe7LeRh3290LINhb8ILfX7uq6hpvFkDE/NDshvTwDk6Zp9ttr+ryUBkXCGnVVuiYbpysUGpD6Mv0I5FIihzJNo87h2GbPNLQ0PkrbXhwPlto0g1UEr0PZubiAfuL1vOE7Jhx9OeziEZKX5EF19utwmjJYIyFkNjl1B17i6SRjssxnyM+Vxg6cCxphng1l05rGDJmnCegSOMf/BX1Zstsh+xCUvCboGrfllboZLeMFLpFG/DFzkopKZ6m7RZSDwfQKHV397ezD22t+o33GuN02jaDlJDPiXjjVkPLdv/fujKdE+D0N+IN71gDc9BKgrF9+Iqrw2T8ez6F89EI4NHopPDmb5/TozlHTiMHgaD15QI/5McKRq4O+/W6HDmnFKDNE42dtQXsRxLB2k3gIjCBgmetZJdZrcSyQWgyvhtBOVLjF4shUuSSCmHIcUZ7okBt+Ef/d3kmM4b2BA+yanxFQYm8sFXrUuPpALbivrsxJpl2hs/YX2Fba/gE8pALOY+LM5lIxneki6MbEurbL3gefnpLJ0zqh8jAMQtagkTSwAHZ1kxc84+QsZQAbBsbFh873rRczSPqVPYKQ8BMf0U/0ZLV1FQApMxH1Gl6pV8/pmQy1ILOyNaSOIHsYDD3bPlOTqTTeecxdvB87P9FA2tvl7bipFdefZNONDolKBsKe0OB9DHjhy6H8a+Mm4zs7fqdarJU7rqlAEDKSnvUZoH15FKmjMbB6FDsrtAaoRsfWDqLa+ckappT0RaDCTzL99LAjRbea81onXTKHngoW9zZR8d6cmQiTh95YhaW1gORExxgfSeezrCMTlycTzEmK5mUo5Inxccp1/XVU60uanWjqpzYMay9dLY57H4+ID78TmgRbM/nmIqYVB/TTj0ixNiMGhdXZQUtHAWwDgaiv+0RjnQVlVegSJ6xEctKE=";

    private final Context context;
    private final Map<String, JSONObject> listings = new LinkedHashMap<>();
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private String[] pending;

    public StandInBillingService(Context context) {
        this.context = context;
    }

    private static boolean supported(int apiVersion, String type) {
        return apiVersion == 3 && ("inapp".equals(type) || "subs".equals(type));
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only API version 3 counts as supported here, whereas the real Play billing service also
        // answers 0 for the later versions it supports.
        return supported(apiVersion, type) ? 0 : 3;
    }

    /** Puts a product of the given type on sale, so that getSkuDetails answers for it. */
    public void list(String type, String productId, String title, String description, String price) throws JSONException {
        listings.put(productId, new JSONObject().put("productId", productId).put("type", type)
                .put("title", title).put("description", description).put("price", price));
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        final ArrayList<String> details = new ArrayList<>();
        for (String productId : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            final JSONObject listing = listings.get(productId);
            if (listing != null && type.equals(listing.optString("type")))
                details.add(listing.toString());
        }
        final Bundle result = response(supported(apiVersion, type) ? 0 : 3);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!supported(apiVersion, type))
            return response(3);
        if (owned.containsKey(sku))
            return response(7);
        pending = new String[] {sku, type, developerPayload};
        // Unlike the real service, whose BUY_INTENT opens the store's own purchase screen, this
        // one targets the app's package, and the buy completes only when a test calls
        // confirmPurchase.
        final Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage(context.getPackageName()).putExtra("sku", sku);
        final Bundle result = response(0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /** The buyer confirms the pending buy: the purchase is recorded and the store's result returned. */
    public Intent confirmPurchase() throws JSONException, GeneralSecurityException {
        final String token = UUID.randomUUID().toString();
        final String data = new JSONObject().put("productId", pending[0]).put("purchaseToken", token)
                .put("developerPayload", pending[2]).toString();
        final String signature = sign(data);
        owned.put(pending[0], new String[] {pending[1], data, signature, token});
        pending = null;
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // continuationToken is ignored, and every owned item of the type comes in one answer with
        // no INAPP_CONTINUATION_TOKEN, whereas the real service pages long lists.
        final ArrayList<String> items = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        final ArrayList<String> signatures = new ArrayList<>();
        for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
            if (purchase.getValue()[0].equals(type)) {
                items.add(purchase.getKey());
                data.add(purchase.getValue()[1]);
                signatures.add(purchase.getValue()[2]);
            }
        }
        final Bundle result = response(supported(apiVersion, type) ? 0 : 3);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
            if (purchase.getValue()[3].equals(purchaseToken)) {
                owned.remove(purchase.getKey());
                return 0;
            }
        }
        return 8;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return 3;
    }

    /**
     * This and the three calls after it always answer 3 here, whereas the real service serves them
     * on the API versions that add them.
     */
    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        return response(3);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return response(3);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return response(3);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return 3;
    }

    private static Bundle response(int code) {
        final Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", code);
        return result;
    }

    private static String sign(String data) throws GeneralSecurityException {
        final Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }
}
