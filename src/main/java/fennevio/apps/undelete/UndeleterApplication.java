/*
 * Extends the shared start-up of BaseApplication and answers IBillingConfiguration from two string
 * resources.
 */
package fennevio.apps.undelete;

import tiny.lib.billing.v3.IBillingConfiguration;
import tiny.lib.kt.utils.app.BaseApplication;

/** The app's start, named in the manifest; billing takes its salt and the store's key from it. */
public class UndeleterApplication extends BaseApplication implements IBillingConfiguration {

    @Override
    public String getSalt() {
        // Looked up from resources on every call, so nothing is cached here.
        return getString(R.string.billing_salt);
    }

    @Override
    public String getPublicKey() {
        return getString(R.string.billing_public_key);
    }
}
