/*
 * Runs as the step after the cached interstitial load. On subscription it records the show with
 * AdTracker, then either shows the ad and completes if the SDK reports one loaded, or errors with
 * an AdsException. Each subscriber gets its own inner Completable.
 */
package fennevio.apps.undelete.util.ads.appodeal;

import android.app.Activity;

import com.appodeal.ads.Appodeal;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableSource;

import fennevio.apps.undelete.util.ads.core.AdsException;
import fennevio.apps.undelete.util.ads.core.stats.AdTracker;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

final class InterstitialShowAfterLoad implements CompletableSource {
  final Activity activity;
  
  InterstitialShowAfterLoad(Activity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void subscribe(@NotNull CompletableObserver it) {
    Intrinsics.checkParameterIsNotNull(it, "it");
    
    io.reactivex.Completable.create(new CompletableOnSubscribe() {
      @Override
      public final void subscribe(@NotNull CompletableEmitter s) {
        Intrinsics.checkParameterIsNotNull(s, "s");
        
        AdTracker.INSTANCE.track();
        // A completed cached load replays to every subscriber, so this check is what stops a later
        // show from running without a ready ad.
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
          Appodeal.show(activity, Appodeal.INTERSTITIAL);
          if (!s.isDisposed()) s.onComplete();
          return;
        }
        
        AdsException exception = new AdsException("Ads not loaded");
        if (!s.isDisposed()) s.onError(exception);
      }
    }).subscribe(it);
  }
}
