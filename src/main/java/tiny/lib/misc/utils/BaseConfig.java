/*
 * Abstract app configuration that each app fills in: name, preferences file, billing and premium
 * checks, privacy policy, ads and consent. It holds only the context given to the constructor,
 * while onConsentStatusChanged takes its own, so a caller may pass a different one there.
 */
package tiny.lib.misc.utils;

import android.content.Context;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentStatus;

import java.util.List;

/** An app's configuration: name, preferences, billing, privacy and ads consent. */
public abstract class BaseConfig {

    protected final Context context;

    public BaseConfig(Context context) {
        this.context = context;
    }

    public abstract String getAppName();

    public abstract String getPreferencesFileName();

    public abstract boolean isBillingSupported();

    public abstract boolean isBillingEnabled();

    public abstract boolean checkPremium();

    public abstract void purchaseFullVersion();

    public abstract String getPrivacyPolicyUrl();

    public abstract void setPrivacyPolicyUrl(String value);

    public abstract boolean isShowAds();

    public abstract void setShowAds(boolean showAds);

    public abstract boolean isConsentSupported();

    public abstract List<AdProvider> getAdProviders();

    public abstract void onConsentStatusChanged(Context context, ConsentStatus status);
}
