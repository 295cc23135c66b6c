/*
 * Drives the rewarded-ad side through its entry points and checks what reaches the game script,
 * the analytics logs and the stored preferences. Each test starts from the activity AppTest has
 * set up. MaxAd callbacks are called directly on RewardActivity.instance with a fake ad whose
 * revenue each case picks. Time-based behaviour is checked by advancing the main looper's clock.
 * Events are read back as the log lines written under each reporting tag.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdTest extends AppTest {
    private static final String AD_UNIT = "e3148ec542eac830";

    /**
     * ShowMaxRV is not public, so it is reached by reflection; invoke(null) works only because the
     * method is static.
     */
    private static void showMaxRV() throws Exception {
        Method method = AD.class.getDeclaredMethod("ShowMaxRV");
        method.setAccessible(true);
        method.invoke(null);
    }

    /**
     * A fake rewarded ad that answers only the four getters these tests rely on; revenue is the
     * one input the revenue cases vary.
     */
    private static MaxAd ad(double revenue) {
        return new MaxAd() {
            public double getRevenue() { return revenue; }
            public String getNetworkName() { return "Test Network"; }
            public MaxAdFormat getFormat() { return MaxAdFormat.REWARDED; }
            public String getAdUnitId() { return AD_UNIT; }
        };
    }

    /**
     * Messages under the Singular tag that begin with prefix, kept in the order they were logged.
     */
    private static List<String> singularEvents(String prefix) {
        return logs("Singular").stream().filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void rewardedVideo() throws Exception {
        // After the first show the script is expected to get a true callback, the three ad events
        // to be logged, and the ad unit id to be stored in MainActivity.data.
        showMaxRV();
        idle();
        assertTrue(js().contains("Platform.video.callBack(true)"));
        assertTrue(firebaseEvents().containsAll(Arrays.asList("ad_click", "ad_view", "ad_impression")));
        assertEquals(AD_UNIT, MainActivity.data.getString("max_ad_unit_id"));

        // Two more shows straight away: the last call to the script is expected to report false,
        // so an immediate repeat does not reward.
        showMaxRV();
        showMaxRV();
        assertEquals("Platform.video.callBack(false)", lastJs());

        // showRewardVideo is expected to report true again after that.
        AD.showRewardVideo();
        assertEquals("Platform.video.callBack(true)", lastJs());
    }

    @Test
    public void onlyHighestRevenueTierFires() {
        // A fresh Bundle, so state left in MainActivity.data by earlier calls can't change which
        // tiers fire.
        MainActivity.data = new Bundle();
        double[] revenues = {0.5, 0.12, 0.05, 0.01, 0.009};
        // Expected ad_revenue_ events per revenue: only the highest threshold reached fires. For
        // example, 0.12 gives ad_revenue_0_1 alone, not also 0_05 and 0_01. The two lowest tiers
        // add a cents event, and 0.009 is below every tier and fires nothing.
        List<List<String>> expected = Arrays.asList(
                Collections.singletonList("ad_revenue_0_5"),
                Collections.singletonList("ad_revenue_0_1"),
                Arrays.asList("ad_revenue_0_05", "ad_revenue_cents_5"),
                Arrays.asList("ad_revenue_0_01", "ad_revenue_cents_1"),
                Collections.emptyList());
        for (int i = 0; i < revenues.length; i++) {
            // Cleared each round so only this ad's events are compared.
            ShadowLog.clear();
            RewardActivity.instance.onUserRewarded(ad(revenues[i]), null);
            assertEquals(expected.get(i), singularEvents("ad_revenue_"));
        }
    }

    @Test
    public void troasCacheReportsOnceItReachesOneCent() {
        MainActivity.data = new Bundle();
        // 0.004 is under one cent, so nothing is reported and the amount is kept in
        // TaichiTroasCache. Adding 0.007 makes 0.011, which reports Total_Ads_Revenue_001 once and
        // resets the cache to 0.
        RewardActivity.instance.onUserRewarded(ad(0.004), null);
        assertFalse(firebaseEvents().contains("Total_Ads_Revenue_001"));
        assertEquals(0.004f, prefs().getFloat("TaichiTroasCache", -1), 1e-6);
        RewardActivity.instance.onUserRewarded(ad(0.007), null);
        assertEquals(1, Collections.frequency(firebaseEvents(), "Total_Ads_Revenue_001"));
        assertEquals(0f, prefs().getFloat("TaichiTroasCache", -1), 0);
    }

    @Test
    public void milestonesOfCompletedVideos() {
        RewardActivity.instance.onRewardedVideoCompleted(null);
        assertTrue(singularEvents("new_player_ad_times_").isEmpty());
        RewardActivity.instance.onRewardedVideoCompleted(null);
        assertEquals(Collections.singletonList("new_player_ad_times_2"), singularEvents("new_player_ad_times_"));
        // With canRecord off, the third completion still counts in videoSucNum (3) but fires no
        // milestone. finally turns it back on even if the call throws.
        RewardActivity.instance.canRecord = false;
        try {
            RewardActivity.instance.onRewardedVideoCompleted(null);
        } finally {
            RewardActivity.instance.canRecord = true;
        }
        assertEquals(1, singularEvents("new_player_ad_times_").size());
        assertEquals(3, prefs().getInt("videoSucNum", 0));
    }

    @Test
    public void loadRetryBacksOffUpTo64Seconds() {
        ShadowLog.clear();
        // The first failure waits 2 s: no AppLovin load log at 1999 ms, one at 2000 ms.
        RewardActivity.instance.onAdLoadFailed(AD_UNIT, null);
        idleFor(Duration.ofMillis(1999));
        assertTrue(logs("AppLovin").isEmpty());
        idleFor(Duration.ofMillis(1));
        assertEquals(1, logs("AppLovin").size());

        ShadowLog.clear();
        // Seven failures in a row; all seven reloads are expected within 64 s, so no retry delay
        // may go past that cap.
        for (int i = 0; i < 7; i++) {
            RewardActivity.instance.onAdLoadFailed(AD_UNIT, null);
        }
        idleFor(Duration.ofSeconds(64));
        assertEquals(7, logs("AppLovin").size());
    }

    @Test
    public void playTimeCounterReportsTwentiethMinute() {
        // 18 minutes of looper time are not enough. By 19 the event has fired and mTimeMin reads
        // 20, so the counter runs one minute ahead of the time advanced here.
        idleFor(Duration.ofMinutes(18));
        assertFalse(firebaseEvents().contains("new_player_ad_times_20"));
        idleFor(Duration.ofMinutes(1));
        assertTrue(firebaseEvents().contains("new_player_ad_times_20"));
        assertEquals(20, prefs().getInt("mTimeMin", 0));
    }
}
