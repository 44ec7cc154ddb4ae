/*
 * Adapts the Appodeal SDK to the app's AdNetwork interface, wrapping each ad kind in an RxJava
 * stream that does its work only when subscribed. loadInterstitial starts a shared background load
 * and stores it. showInterstitial then either shows at once, when the SDK reports an interstitial
 * ready, or chains a show after that stored load. If no load was ever started it fails with an
 * AdsException. Rewarded video and banner calls build a fresh stream each time, and listener
 * classes turn SDK callbacks into emitter events.
 */
package fennevio.apps.undelete.util.ads.appodeal;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.appodeal.ads.Appodeal;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.rxkotlin.SubscribersKt;
import io.reactivex.schedulers.Schedulers;

import fennevio.apps.undelete.util.ads.core.AdNetwork;
import fennevio.apps.undelete.util.ads.core.AdNetwork.AdState;
import fennevio.apps.undelete.util.ads.core.AdProvider2;
import fennevio.apps.undelete.util.ads.core.AdsException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.jetbrains.annotations.NotNull;

public final class AppodealAds implements AdNetwork {
  @NotNull private final AdProvider2 provider;

  public AppodealAds(@NotNull AdProvider2 provider) {
    this.provider = provider;
  }

  @Override
  @NotNull
  public AdProvider2 getProvider() {
    return provider;
  }

  /**
   * Set only by loadInterstitial and null until then; each later call replaces it, so
   * showInterstitial waits on the latest load.
   */
  private Completable cachedInterstitial;

  @Override
  @NotNull
  public Completable showInterstitial(@NotNull Activity activity) {
    // A ready ad is shown right away, with no wait on any load.
    if(Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
      return Completable.create(new InterstitialShowAction(activity));
    }
    
    Completable cached = this.cachedInterstitial;
    if(cached != null) {
      // andThen subscribes to the show only after the cached load completes; a load error passes
      // straight through and no show is tried.
      return cached.andThen(new InterstitialShowAfterLoad(activity));
    } else {
      return Completable.error(new AdsException("Ads not initialized"));
    }
  }

  @Override
  @NotNull
  public Observable<AdState> showRewardedVideo(@NotNull Activity activity) {
    return Observable.create(new RewardedVideoSubscriber(activity));
  }

  @Override
  @NotNull
  public Completable showBanner(@NotNull Activity activity,
                                           @NotNull ViewGroup parent) {
    return Completable.create(new BannerShowAction(activity, parent));
  }

  @Override
  public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle bundle) {}
  
  @Override
  public void onActivityCreated(@NotNull Activity activity, @NotNull Bundle bundle) {}

  @Override
  public void onPause(@NotNull Activity activity) {
    AdNetwork.DefaultImpls.onPause(this, activity);
  }

  @Override
  public void onResume(@NotNull Activity activity) {
    AdNetwork.DefaultImpls.onResume(this, activity);
  }

  @Override
  public void loadInterstitial(@NotNull Activity activity) {
    // cache() runs the load once and replays its result to every later subscriber, so
    // showInterstitial can chain on it repeatedly without requesting again.
    Completable completable = Completable.create(new InterstitialCacheAction(activity))
        .subscribeOn(Schedulers.io())
        .cache();
    
    // Subscribing here starts the load immediately on the io scheduler instead of waiting for a
    // show call.
    SubscribersKt.subscribeBy(completable, InterstitialCacheOnError.INSTANCE, InterstitialCacheOnComplete.INSTANCE);
    
    this.cachedInterstitial = completable;
  }
  
  private static final Logger LOG = LoggerFactory.getLogger(AppodealAds.class);

  public static final Logger getLog() {
    return LOG;
  }
}
