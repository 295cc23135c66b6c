package demo;

/**
 * The game script's way into the Java side: the activity it works with, and the calls it makes
 * once it has loaded.
 */
public class JSBridge {
    public static MainActivity mMainActivity;

    /**
     * The script calls this once it has loaded; the splash is dismissed on the UI thread.
     */
    public static void hideSplash() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismiss();
            }
        });
    }
}
