/*
 * Sets up the Appodeal SDK once per provider instance and hands out AppodealAds networks bound to
 * it. initialize uses a flag so repeat calls do nothing, then configures the SDK around
 * Appodeal.initialize with the app key given to the constructor. Static info describing the
 * network is built once when the class loads and is reachable both directly and through Companion.
 */
package fennevio.apps.undelete.util.ads.appodeal;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.appodeal.ads.Appodeal;

import fennevio.apps.undelete.util.ads.core.AdNetwork;
import fennevio.apps.undelete.util.ads.core.AdNetworkInfo;
import fennevio.apps.undelete.util.ads.core.AdProvider2;

import java.net.MalformedURLException;
import java.net.URL;

import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class AppodealProvider implements AdProvider2 {
  public static final class Companion {
    @NotNull public final AdNetworkInfo getInfo() {
      return AppodealProvider.info;
    }
    
    private Companion() {}

    public Companion(DefaultConstructorMarker marker) { this(); }
  }
  
  private boolean initialized;

  @NotNull
  private final String networkName = "apd";
  
  @Override
  @NotNull
  public String getName() {
    return networkName;
  }
  
  @Override
  public void initialize(@NotNull Activity context, boolean consent) {
    // The flag is set before any SDK call, so if a later step throws, further calls still skip
    // initialization.
    if (initialized) return;
    initialized = true;
    
    // Above API 29 the SDK's storage permission check is switched off, matching
    // RequiredPermissions, which leaves that permission out on those versions.
    if(Build.VERSION.SDK_INT > 29) {
      Appodeal.disableWriteExternalStoragePermissionCheck();
    }

    // The same value 647 goes to the precache trigger and to initialize, so the two must be kept
    // in step.
    Appodeal.setTriggerOnLoadedOnPrecache(647, true);
    
    int adTypes = 647;

    Appodeal.initialize(context, appKey, adTypes, consent);

    Appodeal.setSharedAdsInstanceAcrossActivities(true);
  }

  @Override
  @NotNull
  public AdNetwork createNetwork(@NotNull Activity activity) {
    // Each call makes a new AppodealAds sharing this provider; the activity is not used.
    return new AppodealAds(this);
  }

  @Override public void attachContext(@NotNull Context context) {}
  @Override public void onActivityStopped(@NotNull Activity activity) {}
  
  private final String appKey;
  
  public AppodealProvider(@NotNull String appKey) {
    this.appKey = appKey;
    // Lazy list of the required permissions; the result is not kept
    LazyKt.lazy(RequiredPermissions.INSTANCE);
  }
  
  @NotNull
  public static final AdNetworkInfo getInfo() {
    return info;
  }
  
  @NotNull private static final AdNetworkInfo info;

  @NotNull
  public static final Companion Companion = new Companion(null);
  
  static {
    try {
      URL url = new URL("https://www.appodeal.com/home/privacy-policy/");
      
      info = new AdNetworkInfo("appodeal", "Appodeal", url);
    } catch (MalformedURLException e) {
      // A URL that fails to parse aborts class loading rather than leaving info null.
      throw new ExceptionInInitializerError(e);
    }
  }
}
