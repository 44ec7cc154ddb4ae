/*
 * On subscription, places a fresh BannerView in the given parent and asks Appodeal to show a
 * banner there. BannerListener then completes the Completable when the banner shows, or fails it.
 */
package fennevio.apps.undelete.util.ads.appodeal;

import android.app.Activity;
import android.view.ViewGroup;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerView;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import fennevio.apps.undelete.util.ads.core.stats.AdTracker;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

final class BannerShowAction implements CompletableOnSubscribe {
  final Activity activity;
  final ViewGroup parent;
  
  BannerShowAction(Activity activity,
                          ViewGroup parent) {
    this.activity = activity;
    this.parent = parent;
  }
  
  @Override
  public final void subscribe(@NotNull CompletableEmitter it) {
    Intrinsics.checkParameterIsNotNull(it, "it");
    
    AdTracker.INSTANCE.track();
    
    BannerView v = new BannerView(activity, null);
    v.setId(65330);
    
    // Clearing earlier children means repeated calls leave a single banner view in the parent.
    parent.removeAllViews();
    parent.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    
    parent.requestLayout();
    
    // Callbacks are set before show so that the shown or failed event reaches this emitter. If the
    // subscriber has already cancelled, the view stays in place but no show is requested.
    Appodeal.setBannerCallbacks(new BannerListener(it));
    if (it.isDisposed()) return;
    // Same id 65330 as set on the view above, so both must change together.
    Appodeal.setBannerViewId(65330);
    Appodeal.show(activity, Appodeal.BANNER_VIEW);
  }
}
