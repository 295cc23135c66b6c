// Stand-in for the Play Games SDK (a sign-in service that can't be had here).
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

public class PlayGamesSdk {
    public static void initialize(Context context) {
        Log.i(PlayGames.TAG, "initialize");
    }
}
