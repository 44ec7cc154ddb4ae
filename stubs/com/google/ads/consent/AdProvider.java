// Stand-in for the consent SDK's AdProvider (not served): one ad provider as the consent form lists it.
package com.google.ads.consent;

public class AdProvider {

    private String id;
    private String name;
    private String privacyPolicyUrlString;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrivacyPolicyUrlString() {
        return privacyPolicyUrlString;
    }

    public void setPrivacyPolicyUrlString(String privacyPolicyUrlString) {
        this.privacyPolicyUrlString = privacyPolicyUrlString;
    }
}
