// Stand-in for Facebook's app events (an analytics service that can't be had here): it logs that it ran.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.i("Facebook", "activateApp");
    }
}
