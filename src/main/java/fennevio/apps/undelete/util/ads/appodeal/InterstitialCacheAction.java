/*
 * Starts an Appodeal cache request for the activity with type value 7. InterstitialListener then
 * completes or fails the emitter when the SDK reports the result.
 */
package fennevio.apps.undelete.util.ads.appodeal;

import android.app.Activity;

import com.appodeal.ads.Appodeal;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

final class InterstitialCacheAction implements CompletableOnSubscribe {
  final Activity activity;
  
  InterstitialCacheAction(Activity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void subscribe(@NotNull CompletableEmitter s) {
    Intrinsics.checkParameterIsNotNull(s, "s");
    
    // Registered before caching so that the load result reaches this emitter.
    Appodeal.setInterstitialCallbacks(new InterstitialListener(s));
    Appodeal.cache(activity, 7);
  }
}
