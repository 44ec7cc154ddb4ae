package n.a.a.h;

import android.view.ViewGroup;

/** Layout sizes. */
public final class b {

    public static final int c = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int d = ViewGroup.LayoutParams.WRAP_CONTENT;

    private b() {}
}
