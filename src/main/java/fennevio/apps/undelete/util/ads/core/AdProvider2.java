/*
 * Contract for an ad SDK: it is set up with the user's consent choice, makes an AdNetwork per
 * activity, takes a context and hears when an activity stops.
 */
package fennevio.apps.undelete.util.ads.core;

import android.app.Activity;
import android.content.Context;

import org.jetbrains.annotations.NotNull;

/** Sets an ad SDK up and makes its AdNetwork. */
public interface AdProvider2 {

    @NotNull String getName();

    void initialize(@NotNull Activity context, boolean consent);

    @NotNull AdNetwork createNetwork(@NotNull Activity activity);

    void attachContext(@NotNull Context context);

    void onActivityStopped(@NotNull Activity activity);
}
