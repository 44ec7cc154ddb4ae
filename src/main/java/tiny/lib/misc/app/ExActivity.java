/*
 * Activity base with a shortcut for reading a string extra of its intent.
 */
package tiny.lib.misc.app;

import android.app.Activity;

public class ExActivity extends Activity {

    public String getStringExtra(String name) {
        return getIntent().getStringExtra(name);
    }
}
