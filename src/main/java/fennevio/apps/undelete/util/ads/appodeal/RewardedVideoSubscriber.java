/*
 * Starts a rewarded video on subscription: it emits Loading, registers RewardedVideoListener for
 * the remaining events, and asks Appodeal to show the video.
 */
package fennevio.apps.undelete.util.ads.appodeal;

import android.app.Activity;

import com.appodeal.ads.Appodeal;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import fennevio.apps.undelete.util.ads.core.AdNetwork.AdState;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

final class RewardedVideoSubscriber implements ObservableOnSubscribe<AdState> {
  final Activity activity;
  
  RewardedVideoSubscriber(Activity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void subscribe(@NotNull ObservableEmitter<AdState> emitter) {
    Intrinsics.checkParameterIsNotNull(emitter, "emitter");
    
    if (!emitter.isDisposed()) emitter.onNext(AdState.Loading);
    
    Appodeal.setRewardedVideoCallbacks(new RewardedVideoListener(emitter));
    // Showing is emitted here only when show returns true. The listener also emits Showing on
    // load, so a subscriber may receive it more than once.
    if(Appodeal.show(activity, Appodeal.REWARDED_VIDEO))
      if (!emitter.isDisposed()) emitter.onNext(AdState.Showing);
  }
}
