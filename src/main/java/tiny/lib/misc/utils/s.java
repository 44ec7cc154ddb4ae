package tiny.lib.misc.utils;

import android.text.TextUtils;

public final class s {

    private s() {}

    /** True for null or empty text. */
    public static boolean c(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
