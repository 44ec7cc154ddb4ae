/*
 * Supplies, as a Kotlin no-argument function, the Android permission names the Appodeal setup
 * needs. Both lists share the Wi-Fi, phone state and location permissions. Above API 29 the
 * external storage write permission is left out, matching the disabled storage check in
 * AppodealProvider.
 */
package fennevio.apps.undelete.util.ads.appodeal;

import android.os.Build;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

final class RequiredPermissions extends Lambda<List<? extends String>> implements Function0<List<? extends String>> {
  public static final RequiredPermissions INSTANCE = new RequiredPermissions();
  
  RequiredPermissions() {
    // Arity 0, since Function0 takes no arguments.
    super(0);
  }
  
  @Override
  @NotNull
  public final List<String> invoke() { 
    if (Build.VERSION.SDK_INT > 29) {
      return CollectionsKt.listOf("android.permission.ACCESS_WIFI_STATE", 
          "android.permission.READ_PHONE_STATE", 
          "android.permission.ACCESS_FINE_LOCATION", 
          "android.permission.ACCESS_COARSE_LOCATION");
     } else {
       return CollectionsKt.listOf(
           "android.permission.ACCESS_WIFI_STATE", 
           "android.permission.READ_PHONE_STATE", 
           "android.permission.ACCESS_FINE_LOCATION", 
           "android.permission.ACCESS_COARSE_LOCATION",
           "android.permission.WRITE_EXTERNAL_STORAGE");
     }
  }
}
