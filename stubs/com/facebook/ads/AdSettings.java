// Stand-in for Facebook's ad settings (an ad service that can't be had here): it logs that it ran.
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {
    public static void setDataProcessingOptions(String[] options) {
        Log.i("Facebook", "setDataProcessingOptions " + Arrays.toString(options));
    }
}
