/*
 * Maps Appodeal rewarded video callbacks onto the AdState stream started by
 * RewardedVideoSubscriber. A load emits Showing, a finished video emits Success, and closing emits
 * Closed and then completes. Expiry or a load or show failure ends the stream with an
 * AdsException. Shown and clicked events emit nothing.
 */
package fennevio.apps.undelete.util.ads.appodeal;

import com.appodeal.ads.RewardedVideoCallbacks;

import io.reactivex.ObservableEmitter;

import fennevio.apps.undelete.util.ads.core.AdNetwork.AdState;
import fennevio.apps.undelete.util.ads.core.AdsException;

import org.jetbrains.annotations.Nullable;

final class RewardedVideoListener implements RewardedVideoCallbacks {
  final ObservableEmitter<AdState> emitter;
  
  RewardedVideoListener(ObservableEmitter<AdState> emitter) {
    this.emitter = emitter;
  }
  
  @Override
  public void onRewardedVideoLoaded(boolean isPrecache) {
    if (emitter.isDisposed()) return;
    emitter.onNext(AdState.Showing);
  }

  @Override
  public void onRewardedVideoFailedToLoad() {
    Throwable ex = new AdsException("onRewardedVideoFailedToLoad");
    if (emitter.isDisposed()) return;
    emitter.onError(ex);
  }

  @Override
  public void onRewardedVideoShown() {}

  @Override
  public void onRewardedVideoShowFailed() {
    Throwable ex = new AdsException("onRewardedVideoShowFailed");
    if (emitter.isDisposed()) return;
    emitter.onError(ex);
  }
  
  @Override
  public void onRewardedVideoFinished(double amount,
                                             @Nullable String name) {
    // Reward amount and name are only logged; subscribers get Success with no payload.
    AppodealAds.getLog().debug("onRewardedVideoFinished(): amount {}, name: {}", amount, name);
    
    if (emitter.isDisposed()) return;
    emitter.onNext(AdState.Success);
  }

  @Override
  public void onRewardedVideoClosed(boolean finished) {
    // Closed is sent whether or not the video finished, so an earlier Success is the only sign the
    // reward was earned.
    if (!emitter.isDisposed()) emitter.onNext(AdState.Closed);
    
    if (emitter.isDisposed()) return;
    emitter.onComplete();
  }

  @Override
  public void onRewardedVideoExpired() {
    Throwable ex = new AdsException("onRewardedVideoExpired");
    if (emitter.isDisposed()) return;
    emitter.onError(ex);
  }

  @Override
  public void onRewardedVideoClicked() {}
}
