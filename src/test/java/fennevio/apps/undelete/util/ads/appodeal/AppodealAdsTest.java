/*
 * Exercises AppodealProvider and the AdNetwork it creates against the Appodeal class under
 * Robolectric: every test starts from a provider set up with one activity, then checks how
 * interstitials, rewarded videos and banners load and show. Interstitial and banner results are
 * checked as completions or errors through TestObservers, and rewarded video as a stream of
 * AdState values. A test that must watch the interstitial wait for its cache swaps a TestScheduler
 * in for RxJava's io scheduler, and the teardown resets RxJavaPlugins so the swap does not outlive
 * that test.
 */
package fennevio.apps.undelete.util.ads.appodeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerView;

import fennevio.apps.undelete.util.ads.core.AdNetwork;
import fennevio.apps.undelete.util.ads.core.AdNetwork.AdState;
import fennevio.apps.undelete.util.ads.core.AdsException;
import fennevio.apps.undelete.util.ads.core.stats.AdTracker;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppodealAdsTest {

    Activity activity;
    AppodealProvider provider;
    AdNetwork ads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        provider = new AppodealProvider("app-key");
        // The provider sets the SDK up before the network is made; the interstitial and rewarded
        // tests cache those types without initializing them, so they rely on this setup having
        // enabled them.
        provider.initialize(activity, true);
        ads = provider.createNetwork(activity);
    }

    @After
    public void resetSchedulers() {
        // RxJavaPlugins is global, so a scheduler handler set in one test would otherwise still be
        // in force in the next.
        RxJavaPlugins.reset();
    }

    @Test
    public void providerSetsTheSdkUpOnceAndMakesItsNetwork() {
        assertSame(provider, ads.getProvider());
        // Resetting the SDK to no ad types means a second provider.initialize that reached the SDK
        // would enable rewarded video again; because the cache below still fails to load, the
        // provider sets the SDK up only once.
        Appodeal.initialize(activity, "other", 0, false);
        provider.initialize(activity, false);
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO);
        assertFalse(Appodeal.isLoaded(Appodeal.REWARDED_VIDEO));
    }

    @Test
    public void interstitialWaitsForItsCacheRequestThenShows() {
        // With the io scheduler replaced, the cache started by loadInterstitial does not run until
        // triggerActions, so the show is first seen still waiting for it.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        ads.loadInterstitial(activity);
        TestObserver<Void> shown = ads.showInterstitial(activity).test();
        shown.assertNotTerminated();

        io.triggerActions();
        shown.assertComplete();
        // Showing consumes the loaded interstitial, so it no longer counts as loaded afterwards.
        assertFalse(Appodeal.isLoaded(Appodeal.INTERSTITIAL));
    }

    @Test
    public void loadedInterstitialShowsAtOnce() {
        // Caching directly through the SDK loads the interstitial without loadInterstitial, and
        // the show then completes at once.
        Appodeal.cache(activity, Appodeal.INTERSTITIAL);
        ads.showInterstitial(activity).test().assertComplete();
        assertFalse(Appodeal.isLoaded(Appodeal.INTERSTITIAL));
    }

    @Test
    public void interstitialFailsWithoutALoadOrWhenTheCacheFails() throws Exception {
        // With no loadInterstitial before it, the show errors at once.
        ads.showInterstitial(activity).test().assertErrorMessage("Ads not initialized");

        // Re-initializing for banners only drops the interstitial type, so the cache started by
        // loadInterstitial fails and the waiting show errors; await is needed because here the
        // cache runs on the real io scheduler.
        Appodeal.initialize(activity, "app-key", Appodeal.BANNER, false);
        ads.loadInterstitial(activity);
        ads.showInterstitial(activity).test().await().assertErrorMessage("Ads failed to load");
    }

    @Test
    public void rewardedVideoRunsLoadingShowingSuccessClosed() {
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO);
        TestObserver<AdState> states = ads.showRewardedVideo(activity).test();
        // Loading and Showing arrive at once, while Success and Closed come from work the SDK
        // posts to the main looper, which only idle() runs; assertResult also requires the stream
        // to complete after Closed.
        shadowOf(Looper.getMainLooper()).idle();
        states.assertResult(AdState.Loading, AdState.Showing, AdState.Success, AdState.Closed);
    }

    @Test
    public void rewardedVideoRefusedStaysLoadingAndFailuresEndInError() {
        // Nothing was cached, so the SDK refuses to show and the stream holds only Loading and
        // never ends.
        ads.showRewardedVideo(activity).test().assertValues(AdState.Loading).assertNotTerminated();

        // Each failure callback, called on a RewardedVideoListener that wraps a fresh emitter,
        // must end that stream with an AdsException.
        List<Consumer<RewardedVideoListener>> failures = List.of(RewardedVideoListener::onRewardedVideoFailedToLoad,
                RewardedVideoListener::onRewardedVideoShowFailed, RewardedVideoListener::onRewardedVideoExpired);
        for (Consumer<RewardedVideoListener> failure : failures)
            Observable.<AdState>create(emitter -> failure.accept(new RewardedVideoListener(emitter))).test().assertError(AdsException.class);
    }

    @Test
    public void bannerPutsOneViewIntoTheParentAndCompletesWhenShown() {
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // AdTracker.INSTANCE is shared across tests, so attempts are counted from the value read
        // here.
        int attempts = AdTracker.INSTANCE.getAttempts();

        ads.showBanner(activity, parent).test().assertComplete();
        ads.showBanner(activity, parent).test().assertComplete();

        // Two shows count two attempts but leave only one BannerView, so a repeated show reuses
        // the view already in the parent.
        assertEquals(1, parent.getChildCount());
        assertTrue(parent.getChildAt(0) instanceof BannerView);
        assertEquals(attempts + 2, AdTracker.INSTANCE.getAttempts());
    }

    @Test
    public void bannerFailsToLoadOrToShow() {
        // This parent is never attached to the activity, so the SDK finds no view with the banner
        // id: the banner loads but fails to show.
        FrameLayout detached = new FrameLayout(activity);
        ads.showBanner(activity, detached).test().assertErrorMessage("Banner failed to show");

        // With no ad types initialized, the banner fails earlier, when it loads.
        Appodeal.initialize(activity, "app-key", 0, false);
        ads.showBanner(activity, detached).test().assertErrorMessage("Banner failed to load");
    }
}
