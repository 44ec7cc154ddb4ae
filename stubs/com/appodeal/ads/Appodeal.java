// Stand-in for the Appodeal ad SDK (not served). No ads are fetched: a type loads when it is
// initialized and cached, and showing one runs its callbacks. Nothing loads before initialize.
package com.appodeal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Appodeal {

    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;
    public static final int BANNER_VIEW = 64;
    public static final int REWARDED_VIDEO = 128;
    public static final int NATIVE = 512;

    private static int initializedTypes;
    private static int loadedTypes;
    private static int bannerViewId;
    private static InterstitialCallbacks interstitialCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static BannerCallbacks bannerCallbacks;

    private Appodeal() {}

    /** Sets the SDK up anew for adTypes: ads loaded before are dropped. */
    public static synchronized void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
        // Here initialize only records the types and drops loaded ads; the real SDK also starts
        // caching ads on initialize when autocache is on, while here nothing loads until cache is
        // called.
        initializedTypes = adTypes;
        loadedTypes = 0;
    }

    /**
     * This and the next two settings do nothing here, unlike the real SDK, where they change how
     * it behaves.
     */
    public static void disableWriteExternalStoragePermissionCheck() {}

    public static void setTriggerOnLoadedOnPrecache(int adTypes, boolean onLoadedTrigger) {}

    public static void setSharedAdsInstanceAcrossActivities(boolean shared) {}

    public static synchronized void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static synchronized void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public static synchronized void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static synchronized void setBannerViewId(int id) {
        bannerViewId = id;
    }

    public static synchronized boolean isLoaded(int adType) {
        return (loadedTypes & adType) == adType;
    }

    /** Loads each initialized type in adTypes; the others fail to load. */
    public static synchronized void cache(Activity activity, int adTypes) {
        if ((adTypes & INTERSTITIAL) != 0) {
            final boolean loaded = load(INTERSTITIAL);
            if (interstitialCallbacks != null && loaded) interstitialCallbacks.onInterstitialLoaded(false);
            else if (interstitialCallbacks != null) interstitialCallbacks.onInterstitialFailedToLoad();
        }
        if ((adTypes & REWARDED_VIDEO) != 0) {
            final boolean loaded = load(REWARDED_VIDEO);
            if (rewardedVideoCallbacks != null && loaded) rewardedVideoCallbacks.onRewardedVideoLoaded(false);
            else if (rewardedVideoCallbacks != null) rewardedVideoCallbacks.onRewardedVideoFailedToLoad();
        }
    }

    /**
     * A loaded interstitial shows and closes at once; a loaded rewarded video shows, then finishes
     * and closes on the main looper; a banner shows into the view with the banner view id.
     * False when nothing could show.
     */
    public static synchronized boolean show(Activity activity, int adType) {
        if (adType == BANNER_VIEW)
            return showBanner(activity);
        if (!isLoaded(adType))
            return false;
        loadedTypes &= ~adType;
        if (adType == INTERSTITIAL && interstitialCallbacks != null) {
            interstitialCallbacks.onInterstitialShown();
            interstitialCallbacks.onInterstitialClosed();
        }
        final RewardedVideoCallbacks rewarded = rewardedVideoCallbacks;
        if (adType == REWARDED_VIDEO && rewarded != null) {
            rewarded.onRewardedVideoShown();
            new Handler(Looper.getMainLooper()).post(() -> {
                rewarded.onRewardedVideoFinished(1, "reward");
                rewarded.onRewardedVideoClosed(true);
            });
        }
        return true;
    }

    private static boolean load(int adType) {
        if ((initializedTypes & adType) != adType)
            return false;
        loadedTypes |= adType;
        return true;
    }

    private static boolean showBanner(Activity activity) {
        final BannerView view = activity.findViewById(bannerViewId);
        if (!load(BANNER)) {
            if (bannerCallbacks != null) bannerCallbacks.onBannerFailedToLoad();
            return false;
        }
        if (view == null) {
            if (bannerCallbacks != null) bannerCallbacks.onBannerShowFailed();
            return false;
        }
        if (bannerCallbacks != null) {
            bannerCallbacks.onBannerLoaded(50, false);
            bannerCallbacks.onBannerShown();
        }
        return true;
    }
}
