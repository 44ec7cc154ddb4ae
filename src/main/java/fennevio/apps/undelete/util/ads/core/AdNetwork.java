/*
 * Contract for one ad network bound to an activity: it loads and shows interstitials, rewarded
 * videos and banners, and follows the activity's lifecycle. Interstitials and banners report
 * completion as a Completable, while a rewarded video reports its progress as a stream of AdState
 * values.
 */
package fennevio.apps.undelete.util.ads.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import io.reactivex.Completable;
import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

/** One ad network, made by its AdProvider2 for an activity. */
public interface AdNetwork {

    /**
     * The states a rewarded video's observable can emit; this interface fixes no order among them.
     */
    enum AdState { Loading, Showing, Success, Closed }

    @NotNull AdProvider2 getProvider();

    void loadInterstitial(@NotNull Activity activity);

    @NotNull Completable showInterstitial(@NotNull Activity activity);

    @NotNull Observable<AdState> showRewardedVideo(@NotNull Activity activity);

    @NotNull Completable showBanner(@NotNull Activity activity, @NotNull ViewGroup parent);

    void onActivityCreated(@NotNull Activity activity, @NotNull Bundle bundle);

    void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle bundle);

    void onPause(@NotNull Activity activity);

    void onResume(@NotNull Activity activity);

    /** The default bodies of the interface's methods. */
    final class DefaultImpls {

        private DefaultImpls() {}

        /**
         * Java implementers can delegate to these so pause and resume do nothing; the other
         * callbacks have no default.
         */
        public static void onPause(@NotNull AdNetwork network, @NotNull Activity activity) {}

        public static void onResume(@NotNull AdNetwork network, @NotNull Activity activity) {}
    }
}
