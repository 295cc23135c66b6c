// Stand-in for Facebook's SDK entry point (a service that can't be had here): it logs that it ran.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.i("Facebook", "sdkInitialize");
    }
}
