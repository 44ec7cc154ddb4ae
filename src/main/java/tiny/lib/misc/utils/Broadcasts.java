package tiny.lib.misc.utils;

import android.content.Intent;

import n.a.a.e.a;

public final class Broadcasts {

    private Broadcasts() {}

    /** Sends the action to this app's own package only. */
    public static void send(String action) {
        a.b().sendBroadcast(new Intent(action).setPackage(a.d()));
    }
}
