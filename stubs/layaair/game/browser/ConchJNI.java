// Stand-in for the LayaAir engine's bridge to the game script. Each call the Java side makes to the
// script is logged under the tag "ConchJNI", so that runs and tests read them.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static final String TAG = "ConchJNI";

    public static void RunJS(String js) {
        Log.i(TAG, js);
    }
}
