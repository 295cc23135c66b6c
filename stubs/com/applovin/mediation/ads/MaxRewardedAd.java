// Stand-in for AppLovin MAX's rewarded ad (an ad service that can't be had here). Its network fills
// every request; showing the ad plays it through at once. The ad's revenue in USD is the system
// property applovin.standin.revenue (default 0).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.communicator.AppLovinCommunicator;
import com.applovin.communicator.AppLovinCommunicatorMessage;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MaxRewardedAd implements MaxAd {
    private static final String TAG = "AppLovin";
    private static final Map<String, MaxRewardedAd> sAds = new HashMap<>();
    private final String mAdUnitId;
    private MaxRewardedAdListener mListener;
    private boolean mReady;

    private MaxRewardedAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return sAds.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + mAdUnitId);
        // Every load succeeds on the main looper; a real MAX load can fail through onAdLoadFailed.
        post(() -> {
            mReady = true;
            mListener.onAdLoaded(this);
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void showAd(String placement) {
        if (!mReady) {
            post(() -> mListener.onAdDisplayFailed(this, new MaxError() {
            }));
            return;
        }
        mReady = false;
        // All callbacks fire in one main-looper task, with no real playback or user action between
        // them.
        post(() -> {
            mListener.onAdDisplayed(this);
            Bundle data = new Bundle();
            data.putDouble("revenue", getRevenue());
            data.putString("country_code", Locale.getDefault().getCountry());
            data.putString("network_name", getNetworkName());
            data.putString("max_ad_unit_id", mAdUnitId);
            data.putString("third_party_ad_placement_id", placement);
            data.putString("ad_format", getFormat().getDisplayName());
            data.putString("user_segment", null);
            AppLovinCommunicator.getInstance(null)
                    .publish(new AppLovinCommunicatorMessage(data, "max_revenue_events"));
            mListener.onRewardedVideoStarted(this);
            mListener.onRewardedVideoCompleted(this);
            mListener.onUserRewarded(this, new MaxReward() {
            });
            mListener.onAdHidden(this);
        });
    }

    @Override
    public double getRevenue() {
        // Revenue comes from a system property, not from an ad network; a non-numeric value throws
        // NumberFormatException.
        return Double.parseDouble(System.getProperty("applovin.standin.revenue", "0"));
    }

    @Override
    public String getNetworkName() {
        // Fixed for every ad.
        return "Stand-in Network";
    }

    @Override
    public MaxAdFormat getFormat() {
        return MaxAdFormat.REWARDED;
    }

    @Override
    public String getAdUnitId() {
        return mAdUnitId;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
