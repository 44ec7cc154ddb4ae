/*
 * Kotlin one-argument function object, shared through INSTANCE, called with the error when caching
 * an interstitial fails.
 */
package fennevio.apps.undelete.util.ads.appodeal;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Logs a failed interstitial cache request.
 */
final class InterstitialCacheOnError extends Lambda<Unit> implements Function1<Throwable, Unit> {
  public static final InterstitialCacheOnError INSTANCE = new InterstitialCacheOnError();

  InterstitialCacheOnError() {
    // Arity 1 tells the Kotlin runtime the function takes one argument.
    super(1);
  }

  @Override
  public final Unit invoke(@NotNull Throwable error) {
    // Returns Unit whatever the error, so the failure is only logged.
    AppodealAds.getLog().debug("Interstitial cache failed", error);
    return Unit.INSTANCE;
  }
}
