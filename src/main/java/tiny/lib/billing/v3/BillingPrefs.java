package tiny.lib.billing.v3;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** The billing preferences: strings are kept scrambled by the obfuscator, booleans plain. */
public class BillingPrefs
{
    private final Context context;
    /**
     * Not set by the constructor; a subclass or caller assigns it.
     */
    protected Obfuscator obfuscator;

    public BillingPrefs(Context context)
    {
        this.context = context;
    }

    public Context getContext()
    {
        return context;
    }

    protected SharedPreferences getPreferences()
    {
        // Looked up on each call; it is the same default file that BaseApplication's boolean
        // properties use.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    protected String getPreferencesBaseKey()
    {
        // The package name, to which BillingCache appends its own suffix.
        return context.getPackageName();
    }

    protected void saveString(String key, String value)
    {
        getPreferences().edit().putString(key, value == null ? null : obfuscator.obfuscate(value, key)).apply();
    }

    protected String loadString(String key, String defValue)
    {
        // A missing key maps to defValue before any decryption is tried.
        final String stored = getPreferences().getString(key, null);
        if (stored == null)
            return defValue;
        final String value = obfuscator.unobfuscate(stored, key);
        // A value that fails to decrypt, e.g. one sealed with a different derived key or under
        // another preference key, also yields defValue instead of an error.
        return value == null ? defValue : value;
    }

    protected void saveBoolean(String key, boolean value)
    {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    protected boolean loadBoolean(String key, boolean defValue)
    {
        return getPreferences().getBoolean(key, defValue);
    }

    /** Keyed by the salt, the package name and this installation's id; the base key is not part of it. */
    protected static Obfuscator createObfuscator(Context context, String salt, SharedPreferences preferences, String baseKey)
    {
        try
        {
            // The password joins the package name and the id from Installation.id, which is also
            // given the salt; another package or installation id gives another key.
            final char[] password = (context.getPackageName() + Installation.id(preferences, salt)).toCharArray();
            // 1024 PBKDF2 iterations and a 256-bit output, with the salt's UTF-8 bytes as the
            // PBKDF2 salt.
            final PBEKeySpec spec = new PBEKeySpec(password, salt.getBytes(StandardCharsets.UTF_8), 1024, 256);
            // The derived bytes are rewrapped as an AES key because the factory's key is labelled
            // with the PBKDF2 algorithm, not AES.
            final SecretKey key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec);
            return new Obfuscator(new SecretKeySpec(key.getEncoded(), "AES"));
        }
        catch (GeneralSecurityException e)
        {
            // A missing algorithm is fatal and surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /** AES-GCM with the preference key as associated data, so a value read under another key or another key fails. */
    protected static class Obfuscator
    {
        /**
         * A 12-byte IV, GCM's standard size; it is stored in front of each sealed value.
         */
        private static final int IV_LENGTH = 12;
        private final SecretKeySpec key;
        private final SecureRandom random = new SecureRandom();

        Obfuscator(SecretKeySpec key)
        {
            this.key = key;
        }

        String obfuscate(String value, String preferenceKey)
        {
            try
            {
                final byte[] iv = new byte[IV_LENGTH];
                random.nextBytes(iv);
                // The sealed bytes are the ciphertext followed by the 16-byte tag.
                final byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv, preferenceKey).doFinal(value.getBytes(StandardCharsets.UTF_8));
                // Layout is IV then sealed bytes; e.g. a 5-byte value gives 12 + 5 + 16 = 33 bytes
                // before Base64.
                final byte[] result = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
                System.arraycopy(sealed, 0, result, IV_LENGTH, sealed.length);
                return Base64.encodeToString(result, Base64.NO_WRAP);
            }
            catch (GeneralSecurityException e)
            {
                throw new IllegalStateException(e);
            }
        }

        /** Null when the value won't unscramble. */
        String unobfuscate(String stored, String preferenceKey)
        {
            try
            {
                // Text that isn't valid Base64 throws IllegalArgumentException, which the catch
                // turns into null.
                final byte[] data = Base64.decode(stored, Base64.NO_WRAP);
                // The first 12 bytes are the IV and the rest goes to GCM; a wrong key, changed
                // bytes or another preference key fail the tag check with a
                // GeneralSecurityException, and data shorter than the IV gives a negative length
                // and IllegalArgumentException.
                final byte[] opened = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH), preferenceKey).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
                return new String(opened, StandardCharsets.UTF_8);
            }
            catch (GeneralSecurityException | IllegalArgumentException e)
            {
                return null;
            }
        }

        private Cipher cipher(int mode, byte[] iv, String preferenceKey) throws GeneralSecurityException
        {
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 128-bit authentication tag.
            cipher.init(mode, key, new GCMParameterSpec(128, iv));
            // The preference key is authenticated but not encrypted, and GCM requires associated
            // data before any data, so this must come first.
            cipher.updateAAD(preferenceKey.getBytes(StandardCharsets.UTF_8));
            return cipher;
        }
    }
}
