package fennevio.apps.undelete.util.ads.appodeal;

import android.app.Activity;

import com.appodeal.ads.Appodeal;

import f.c.CompletableEmitter;
import f.c.CompletableOnSubscribe;

import kotlin.e0.d.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Used only when isLoaded was true. It completes right after the show call, without waiting for
 * the ad to close.
 */
final class InterstitialShowAction implements CompletableOnSubscribe {
  final Activity activity;
  
  InterstitialShowAction(Activity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void subscribe(@NotNull CompletableEmitter it) {
    Intrinsics.checkParameterIsNotNull(it, "it");
    
    Appodeal.show(activity, Appodeal.INTERSTITIAL);
    
    if (!it.isDisposed()) it.onComplete();
  }
}
