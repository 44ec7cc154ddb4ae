/*
 * Turns billing response codes into names for logs and messages.
 */
package tiny.lib.billing.v3;

public class Constants
{
    public static String responseToStr(int code)
    {
        // Codes 0 to 8 name the store's responses, 100 to 103 and 110 the library's own errors;
        // any other code, e.g. 9, gives UNKNOWN_9, so null is never returned.
        switch (code)
        {
            case 0: return "OK";
            case 1: return "USER_CANCELED";
            case 2: return "SERVICE_UNAVAILABLE";
            case 3: return "BILLING_UNAVAILABLE";
            case 4: return "ITEM_UNAVAILABLE";
            case 5: return "DEVELOPER_ERROR";
            case 6: return "ERROR";
            case 7: return "ITEM_ALREADY_OWNED";
            case 8: return "ITEM_NOT_OWNED";
            case 100: return "FAILED_LOAD_PURCHASES";
            case 101: return "FAILED_TO_INITIALIZE_PURCHASE";
            case 102: return "INVALID_SIGNATURE";
            case 103: return "LOST_CONTEXT";
            case 110: return "OTHER_ERROR";
            default: return "UNKNOWN_" + code;
        }
    }
}
