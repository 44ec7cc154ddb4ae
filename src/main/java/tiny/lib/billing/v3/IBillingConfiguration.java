/*
 * UndeleterApplication supplies both values from string resources.
 */
package tiny.lib.billing.v3;

/** Implemented by the application: the obfuscator's salt and the store's public key. */
public interface IBillingConfiguration
{
    String getSalt();

    String getPublicKey();
}
