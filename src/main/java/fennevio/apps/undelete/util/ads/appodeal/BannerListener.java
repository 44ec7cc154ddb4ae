package fennevio.apps.undelete.util.ads.appodeal;

import com.appodeal.ads.BannerCallbacks;

import io.reactivex.CompletableEmitter;

import fennevio.apps.undelete.util.ads.core.AdsException;

import kotlin.jvm.internal.Intrinsics;

/**
 * Turns banner callbacks into one Completable. Only onBannerShown completes it, and load or show
 * failure errors it. Expiry and clicks emit nothing.
 */
final class BannerListener implements BannerCallbacks {
  final CompletableEmitter emitter;
  
  BannerListener(CompletableEmitter emitter) {
    this.emitter = emitter;
  }
  
  /**
   * A loaded banner can still fail to show, so completion waits for onBannerShown.
   */
  @Override
  public void onBannerLoaded(int height, boolean isPrecache) {}

  @Override
  public void onBannerFailedToLoad() {
    CompletableEmitter it = emitter;
    Intrinsics.checkExpressionValueIsNotNull(it, "it");
    Throwable ex = new AdsException("Banner failed to load");
    if (it.isDisposed()) return;
    it.onError(ex);
  }

  @Override
  public void onBannerShown() {
    CompletableEmitter it = emitter;
    Intrinsics.checkExpressionValueIsNotNull(it, "it");
    if (it.isDisposed()) return;
    it.onComplete();
  }

  @Override
  public void onBannerShowFailed() {
    CompletableEmitter it = emitter;
    Intrinsics.checkExpressionValueIsNotNull(it, "it");
    Throwable ex = new AdsException("Banner failed to show");
    if (it.isDisposed()) return;
    it.onError(ex);
  }

  @Override
  public void onBannerClicked() {}
  @Override
  public void onBannerExpired() {}
}
