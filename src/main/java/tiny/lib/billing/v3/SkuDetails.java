/*
 * Parses a product listing from the store's JSON; a missing productId throws JSONException, while
 * title, description and price default to empty strings.
 */
package tiny.lib.billing.v3;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails
{
    public final String productId;
    public final String title;
    public final String description;
    public final String price;

    public SkuDetails(JSONObject source) throws JSONException
    {
        productId = source.getString("productId");
        title = source.optString("title");
        description = source.optString("description");
        price = source.optString("price");
    }
}
