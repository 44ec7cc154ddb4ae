/*
 * Kotlin no-argument function object, shared through INSTANCE, that writes one debug line to the
 * ads log when an interstitial has been cached.
 */
package fennevio.apps.undelete.util.ads.appodeal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Logs a finished interstitial cache request.
 */
final class InterstitialCacheOnComplete extends Lambda<Unit> implements Function0<Unit> {
  public static final InterstitialCacheOnComplete INSTANCE = new InterstitialCacheOnComplete();

  InterstitialCacheOnComplete() {
    // Arity 0 tells the Kotlin runtime the function takes no arguments.
    super(0);
  }

  @Override
  public final Unit invoke() {
    AppodealAds.getLog().debug("Interstitial cached");
    return Unit.INSTANCE;
  }
}
