/*
 * Reads the product id and purchase token from a PurchaseInfo's JSON and keeps the PurchaseInfo
 * itself.
 */
package tiny.lib.billing.v3;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionDetails
{
    public final String productId;
    public final String purchaseToken;
    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo info) throws JSONException
    {
        // Bad JSON or a missing productId throws JSONException and no object is made; a missing
        // token becomes an empty string.
        final JSONObject source = new JSONObject(info.responseData);
        purchaseInfo = info;
        productId = source.getString("productId");
        purchaseToken = source.optString("purchaseToken");
    }
}
