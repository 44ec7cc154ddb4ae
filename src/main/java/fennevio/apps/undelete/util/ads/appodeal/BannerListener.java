/*
 * Turns Appodeal banner callbacks into the end of a Completable: a shown banner completes it, and
 * a load or show failure errors it with an AdsException. Load, click and expiry events are
 * ignored. Each handler checks disposal first, so nothing is sent to a cancelled subscriber.
 */
package fennevio.apps.undelete.util.ads.appodeal;

import com.appodeal.ads.BannerCallbacks;

import io.reactivex.CompletableEmitter;

import fennevio.apps.undelete.util.ads.core.AdsException;

final class BannerListener implements BannerCallbacks {
  final CompletableEmitter emitter;
  
  BannerListener(CompletableEmitter emitter) {
    this.emitter = emitter;
  }
  
  @Override
  public void onBannerLoaded(int height, boolean isPrecache) {}

  @Override
  public void onBannerFailedToLoad() {
    Throwable ex = new AdsException("Banner failed to load");
    if (emitter.isDisposed()) return;
    emitter.onError(ex);
  }

  @Override
  public void onBannerShown() {
    if (emitter.isDisposed()) return;
    emitter.onComplete();
  }

  @Override
  public void onBannerShowFailed() {
    Throwable ex = new AdsException("Banner failed to show");
    if (emitter.isDisposed()) return;
    emitter.onError(ex);
  }

  @Override
  public void onBannerClicked() {}
  @Override
  public void onBannerExpired() {}
}
