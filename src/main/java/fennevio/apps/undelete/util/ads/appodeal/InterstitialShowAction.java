/*
 * Asks Appodeal to show an interstitial and completes as soon as that call returns, without
 * waiting for the ad to appear or close; AppodealAds uses it only after isLoaded is true.
 */
package fennevio.apps.undelete.util.ads.appodeal;

import android.app.Activity;

import com.appodeal.ads.Appodeal;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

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
