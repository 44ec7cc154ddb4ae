/*
 * Immutable pair of a purchase's raw JSON response and the store's signature over it; the
 * signature may be null.
 */
package tiny.lib.billing.v3;

public class PurchaseInfo
{
    public final String responseData;
    public final String signature;

    public PurchaseInfo(String responseData, String signature)
    {
        this.responseData = responseData;
        this.signature = signature;
    }
}
