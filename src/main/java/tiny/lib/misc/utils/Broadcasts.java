/*
 * Sends an action broadcast with its package set to this app's, so only this app's receivers get
 * it.
 */
package tiny.lib.misc.utils;

import android.content.Intent;

import tiny.lib.misc.app.AppContext;

public final class Broadcasts {

    private Broadcasts() {}

    /** Sends the action to this app's own package only. */
    public static void send(String action) {
        AppContext.get().sendBroadcast(new Intent(action).setPackage(AppContext.getPackageName()));
    }
}
