/*
 * Runs one rewarded-video ad slot through AppLovin MAX, reports its use to Firebase Analytics and
 * Singular, and tells the game's JavaScript side the outcome through ConchJNI.RunJS.
 * createRewardedAd must run first: it registers this object as listener, starts the first load,
 * and stores the preferences and analytics handles that showAd and the callbacks use. Each load
 * failure schedules a retry with a growing delay. Each hidden or failed display starts a fresh
 * load, so an ad can be ready for the next showAd. Show and view counters are kept in
 * SharedPreferences so they survive restarts, while the fields named like them only serve as read
 * defaults.
 */
package demo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;

import java.util.concurrent.TimeUnit;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardActivity implements MaxRewardedAdListener {
    /**
     * Default used when the persisted videoNum is missing; it is never changed in this class, so
     * counting starts from 0.
     */
    private int videoNum = 0;
    /**
     * Copy of the persisted show-request count, refreshed from preferences on every showAd rather
     * than kept in memory.
     */
    private int storedVideoNum = 0;
    private int storedVideoSucNum = 0;
    private int videoSucNum = 0;
    /**
     * Eagerly created shared instance, so the listener, retry state and counters belong to one
     * object for the whole process.
     */
    public static RewardActivity instance = new RewardActivity();
    /**
     * Consecutive load failures; onAdLoaded resets it to 0 and onAdLoadFailed uses it to size the
     * retry delay.
     */
    private int retryAttempt;
    private static final String TAG = "激励";
    FirebaseAnalytics mFirebaseAnalytics;
    SharedPreferences sharedPreferences;
    /**
     * Nothing is ever put into this bundle, so the milestone and revenue-bucket Firebase events
     * that pass it carry only their names.
     */
    Bundle params = new Bundle();
    public MaxRewardedAd rewardedAd;
    private MaxAd maxAd;
    private MaxReward maxReward;
    //Firebase事件的游玩的玩家才可以

    public boolean canRecord=true;
    /**
     * Must be called before showAd or any callback that logs, because the preferences and
     * analytics handles stored here are dereferenced there without checks.
     */
    void createRewardedAd(SharedPreferences sharedPreferences, FirebaseAnalytics firebaseAnalytics) {

        rewardedAd = MaxRewardedAd.getInstance("e3148ec542eac830", JSBridge.mMainActivity);
        rewardedAd.setListener(this);
        rewardedAd.loadAd();
        this.sharedPreferences = sharedPreferences;
        mFirebaseAnalytics = firebaseAnalytics;
    }
    /**
     * Counts every show request before trying to show, so requests made while no ad is ready are
     * counted too.
     */
    public void showAd() {
        JSONObject jsondata = new JSONObject();
        // Reads the persisted total and defaults to videoNum (0) on first run; for example, a
        // stored 4 becomes 5, which is written back with apply and sent as the ad_click value.
        storedVideoNum =  sharedPreferences.getInt("videoNum", videoNum);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("videoNum", ++storedVideoNum).apply();
        try {
            jsondata.put("VideoNum", storedVideoNum);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }



        Log.d(TAG, "showAd: ");
        Bundle bundle = new Bundle();
        bundle.putInt("value", storedVideoNum);
        mFirebaseAnalytics.logEvent("ad_click", bundle);

        // When no ad is loaded the game is told false at once; no new load starts here, since
        // loads are driven by the load, hide and display-failure callbacks.
        if (rewardedAd.isReady()) {
            rewardedAd.showAd("e3148ec542eac830");
        }
        else
        {
//无广告
            ConchJNI.RunJS("Platform.video.callBack(false)");
        }
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {

        // A successful load resets the backoff, so the next failure waits only 2 seconds again.
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

        retryAttempt++;
        // The delay is 2^min(6, attempts) seconds: 1 failure waits 2 s, 3 failures wait 8 s, and
        // from the 6th failure on it stays at 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        // Handler() binds to the calling thread's Looper, so this callback must arrive on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(()->
                rewardedAd.loadAd(), delayMillis);
    }


    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
        // Reloads so that a later showAd can succeed, then reports the failure to the game.
        rewardedAd.loadAd();
        //显示广告失败
        ConchJNI.RunJS("Platform.video.callBack(false)");
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // Closing the ad only starts the next load; the game's callback comes from onUserRewarded
        // or the failure paths, not from here.
        rewardedAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {

    }

    /**
     * Completion is counted apart from the reward; a JSON error is rethrown unchecked because this
     * listener method cannot throw checked exceptions.
     */
    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        Log.d("print", "onRewardedVideoCompleted: ");

        try {
            Ad_viewSuc();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Increments the persisted completed-view count and logs it as ad_view. While canRecord is
     * true, it also fires a milestone event when the new total is exactly 2, 3, 4, 5, 10, 15 or
     * 20; for example, a stored 9 becomes 10 and sends new_player_ad_times_10, while 11 sends
     * nothing.
     */
    private void Ad_viewSuc() throws JSONException {
        JSONObject jsondata = new JSONObject();
        storedVideoSucNum =  sharedPreferences.getInt("videoSucNum", videoSucNum);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("videoSucNum", ++storedVideoSucNum).apply();
        jsondata.put("videoSucNum", storedVideoSucNum);
        Bundle bundle = new Bundle();
        bundle.putInt("value", storedVideoSucNum);
        mFirebaseAnalytics.logEvent("ad_view", bundle);
        if(canRecord)
        {
            switch (storedVideoSucNum)
            {
                case 2:
                    Singular.event("new_player_ad_times_2");
                        mFirebaseAnalytics.logEvent("new_player_ad_times_2", params);
                    break;
                case 3:
                    Singular.event("new_player_ad_times_3");
                        mFirebaseAnalytics.logEvent("new_player_ad_times_3", params);
                    break;
                case 4:
                    Singular.event("new_player_ad_times_4");
                        mFirebaseAnalytics.logEvent("new_player_ad_times_4", params);
                    break;
                case 5:
                    Singular.event("new_player_ad_times_5");
                        mFirebaseAnalytics.logEvent("new_player_ad_times_5", params);
                    break;
                case 10:
                    Singular.event("new_player_ad_times_10");
                        mFirebaseAnalytics.logEvent("new_player_ad_times_10", params);
                    break;
                case 15:
                    Singular.event("new_player_ad_times_15");
                        mFirebaseAnalytics.logEvent("new_player_ad_times_15", params);
                    break;
                case 20:
                    Singular.event("new_player_ad_times_20");
                        mFirebaseAnalytics.logEvent("new_player_ad_times_20", params);
                    break;
            }
        }

    }
    /**
     * The game is told the reward was earned before any of the analytics work below runs.
     */
    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {

        ConchJNI.RunJS("Platform.video.callBack(true)");
        this.maxAd = maxAd;
        this.maxReward = maxReward;
        double value = maxAd.getRevenue();
        Log.d(TAG, "onUserRewarded: " + value);
        JSONObject jsondata = new JSONObject();
        try {
            jsondata.put("Revenue", value);
        } catch (JSONException e1) {
            throw new RuntimeException(e1);
        }
        // Singular revenue is read from MainActivity.data under the key revenue, not from this
        // ad's getRevenue value that the buckets below use.
        Singular.adRevenue(new SingularAdData("AppLovin", "USD", MainActivity.data.getDouble("revenue"))
                .withAdGroupName("ad_revenue"));
        // Only the highest matching threshold fires: 0.06 logs ad_revenue_0_05 and
        // ad_revenue_cents_5, 0.45 logs ad_revenue_0_4, and anything under 0.01 logs no bucket
        // event.
        if (value>= 0.50) {
            Singular.event("ad_revenue_0_5");
                mFirebaseAnalytics.logEvent("ad_revenue_0_5", params);
        } else if (value>=0.40) {
            Singular.event("ad_revenue_0_4");
                mFirebaseAnalytics.logEvent("ad_revenue_0_4", params);
        } else if (value>= 0.20) {
            Singular.event("ad_revenue_0_2");
                mFirebaseAnalytics.logEvent("ad_revenue_0_2", params);
        } else if (value>= 0.10) {
            Singular.event("ad_revenue_0_1");
                mFirebaseAnalytics.logEvent("ad_revenue_0_1", params);
        } else if (value>= 0.08) {
            Singular.event("ad_revenue_0_08");
                mFirebaseAnalytics.logEvent("ad_revenue_0_08", params);
        } else if (value>= 0.05) {
            Singular.event("ad_revenue_0_05");
            Singular.event("ad_revenue_cents_5");
                mFirebaseAnalytics.logEvent("ad_revenue_0_05", params);
                mFirebaseAnalytics.logEvent("ad_revenue_cents_5", params);
        } else if (value >= 0.03){
            Singular.event("ad_revenue_0_03");
            Singular.event("ad_revenue_cents_3");
                mFirebaseAnalytics.logEvent("ad_revenue_0_03", params);
                mFirebaseAnalytics.logEvent("ad_revenue_cents_3", params);
        } else if (value>= 0.02) {
            Singular.event("ad_revenue_0_02");
            Singular.event("ad_revenue_cents_2");
                mFirebaseAnalytics.logEvent("ad_revenue_0_02", params);
                mFirebaseAnalytics.logEvent("ad_revenue_cents_2", params);

        } else if (value >= 0.01) {
            Singular.event("ad_revenue_0_01");
            Singular.event("ad_revenue_cents_1");
                mFirebaseAnalytics.logEvent("ad_revenue_0_01", params);
                mFirebaseAnalytics.logEvent("ad_revenue_cents_1", params);

        }
        Log.d(TAG, "onAdRevenuePaid: ");

        // The same parameter bundle is logged under three event names.
        Bundle bundle = new Bundle();
        Log.d(TAG, "onAdRevenuePaid: " + value);
        bundle.putString("ad_platform", "appLovin");
        bundle.putString("ad_source", maxAd.getNetworkName());
        bundle.putString("ad_format", maxAd.getFormat().getDisplayName());
        bundle.putString("ad_unit_name", maxAd.getAdUnitId());
        bundle.putDouble("value", value);
        bundle.putString("currency", "USD");
        mFirebaseAnalytics.logEvent("ad_impression", bundle);
        mFirebaseAnalytics.logEvent("ad_impression02", bundle);
        mFirebaseAnalytics.logEvent("Ad_Impression_Revenue", bundle);
//Firebase多维度的TROAS数据
        float TaichiTroasCache = sharedPreferences.getFloat("TaichiTroasCache", 0.0F);

        TaichiTroasCache += value;//里面存储的美金的總直接加进本地

        SharedPreferences.Editor cacheEditor = sharedPreferences.edit();
        if (TaichiTroasCache >= 0.01) {
            Bundle bundle1 = new Bundle();

            bundle1.putDouble("value", TaichiTroasCache);
            bundle1.putString("currency", "USD");
            mFirebaseAnalytics.logEvent("Total_Ads_Revenue_001", bundle1);

            cacheEditor.putFloat("TaichiTroasCache",0.0f);
        } else {
            //缓存到本地
            cacheEditor.putFloat("TaichiTroasCache",TaichiTroasCache);

        }
        // commit writes synchronously, unlike the apply calls elsewhere, so the updated running
        // total is saved before this callback returns.
        cacheEditor.commit();
    }
}
