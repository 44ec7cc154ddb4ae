/*
 * Immutable id, display name and privacy-policy address of one ad network; all three are set once
 * by the constructor, and the URL type means the address was parsed before it got here.
 */
package fennevio.apps.undelete.util.ads.core;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/** An ad network as the consent form lists it. */
public final class AdNetworkInfo {

    @NotNull private final String id;
    @NotNull private final String name;
    @NotNull private final URL privacyPolicyUrl;

    public AdNetworkInfo(@NotNull String id, @NotNull String name, @NotNull URL privacyPolicyUrl) {
        this.id = id;
        this.name = name;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    @NotNull
    public String getId() {
        return id;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public URL getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }
}
