/*
 * Checked exception for ad failures that carries only a message.
 */
package fennevio.apps.undelete.util.ads.core;

public class AdsException extends Exception {

    public AdsException(String message) {
        super(message);
    }
}
