/*
 * Maps Appodeal interstitial callbacks onto the Completable used for loading. A loaded ad
 * completes it, while expiry, load failure or show failure errors it with an AdsException. Close,
 * show and click are ignored, so the stream ends at load time rather than when the ad is
 * dismissed.
 */
package fennevio.apps.undelete.util.ads.appodeal;

import com.appodeal.ads.InterstitialCallbacks;

import io.reactivex.CompletableEmitter;

import fennevio.apps.undelete.util.ads.core.AdsException;

final class InterstitialListener implements InterstitialCallbacks {
  final CompletableEmitter emitter;
  
  InterstitialListener(CompletableEmitter emitter) {
    this.emitter = emitter;
  }
  
  @Override
  public void onInterstitialLoaded(boolean isPrecache) {
    if (emitter.isDisposed()) return;
    emitter.onComplete();
  }

  @Override
  public void onInterstitialClosed() {}
  @Override
  public void onInterstitialShown() {}
  @Override
  public void onInterstitialClicked() {}
  
  @Override
  public void onInterstitialExpired() {
    Throwable ex = new AdsException("Ads expired");
    if (emitter.isDisposed()) return;
    emitter.onError(ex);
  }

  @Override
  public void onInterstitialFailedToLoad() {
    Throwable ex = new AdsException("Ads failed to load");
    if (emitter.isDisposed()) return;
    emitter.onError(ex);
  }

  @Override
  public void onInterstitialShowFailed() {
    Throwable ex = new AdsException("Ads failed to show");
    if (emitter.isDisposed()) return;
    emitter.onError(ex);
  }
}
