// Stand-in for Singular's SDK (an analytics service that can't be had here): each event is logged
// with its parameters under the tag "Singular". A link in the start intent reaches the link handler.
package com.singular.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

public class Singular {
    public static final String TAG = "Singular";

    public static void init(Context context, SingularConfig config) {
        Log.i(TAG, "init " + config.apiKey);
        Uri link = config.linkIntent == null ? null : config.linkIntent.getData();
        if (link != null) {
            config.linkHandler.onResolved(new SingularLinkParams(link.toString(), null, false));
        }
    }

    public static void event(String name) {
        Log.i(TAG, name);
    }

    public static void eventJSON(String name, JSONObject args) {
        Log.i(TAG, name + " " + args);
    }

    public static void adRevenue(SingularAdData data) {
        Log.i(TAG, "adRevenue " + data.network + " " + data.revenue + " " + data.currency + " " + data.adGroupName);
    }
}
