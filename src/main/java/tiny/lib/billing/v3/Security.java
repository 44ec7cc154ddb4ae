/*
 * Checks that purchase data carries a valid store signature.
 */
package tiny.lib.billing.v3;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class Security
{
    /**
     * Checks the store's SHA1withRSA signature of signedData with its X.509 public key.
     * False when any argument is empty or the signature does not match.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
    {
        // Null or empty inputs fail at once, before any crypto API is touched.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature))
            return false;
        try
        {
            // The key is Base64 X.509 DER; bad Base64 throws IllegalArgumentException and a bad
            // key InvalidKeySpecException, and both end as false below.
            final PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            final Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the UTF-8 bytes of the JSON text exactly as received, so any
            // reformatting breaks the match.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            // Any crypto or decoding failure counts as not verified, and the cause isn't logged.
            return false;
        }
    }
}
