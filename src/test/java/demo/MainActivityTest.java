/*
 * Checks MainActivity's start-up, lifecycle and helper screens, each test starting from the
 * activity AppTest has already set up. Engine activity shows up as GameEngine log lines, script
 * calls as ConchJNI log lines, and stored state in the MyPrefs preferences. Tests that change
 * process-wide or shared settings put them back in finally.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Locale;

import layaair.game.config.config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsEngineAndSplashUntilScriptHidesIt() {
        // One child under the content root; the splash is not among them, as it is a dialog in its
        // own window.
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(logs("GameEngine").contains("running http://stand.alone.version/index.js"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertSame(activity, JSBridge.mMainActivity);
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertTrue(firebaseEvents().contains("app_open"));

        // hideSplash posts the dismiss to the UI thread, so the dialog stays up until the looper
        // runs.
        JSBridge.hideSplash();
        idle();
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void secondLaunchOntoTaskFinishesAtOnce() {
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class);
        // Marked as not the task root, the second activity is expected to finish during create and
        // leave JSBridge pointing at the first one.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertTrue(second.get().isFinishing());
        assertSame(activity, JSBridge.mMainActivity);
    }

    @Test
    public void lifecycleReachesEngineAndResumeQueriesPurchases() {
        ShadowLog.clear();
        // pause and resume reach the engine as log lines in that order. Resuming also queries
        // purchases, which with none held sends SetOrderIds([]).
        controller.pause();
        assertEquals("paused", logs("GameEngine").get(0));
        controller.resume();
        idle();
        assertEquals("resumed", logs("GameEngine").get(1));
        assertEquals("Platform._gg.SetOrderIds([])", lastJs());
        controller.pause().stop().destroy();
        assertTrue(logs("GameEngine").contains("destroyed"));
        // After destroy the play-time counter is expected to stop: two more looper minutes leave
        // mTimeMin unchanged.
        int minutes = prefs().getInt("mTimeMin", 0);
        idleFor(Duration.ofMinutes(2));
        assertEquals(minutes, prefs().getInt("mTimeMin", 0));
    }

    @Test
    public void newPlayerDayCountsFromFirstLaunch() {
        controller.pause().stop().destroy();
        // A first-launch time two days back is expected to turn canRecord off on the next launch
        // and set isOpen.
        prefs().edit().putString("openTime", LocalDateTime.now().minusDays(2).toString()).apply();
        try {
            // A new activity is needed because the first was destroyed above.
            Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            assertFalse(RewardActivity.instance.canRecord);
            assertTrue(prefs().getBoolean("isOpen", false));
        } finally {
            RewardActivity.instance.canRecord = true;
        }
    }

    @Test
    public void systemLanguageIsSentToScript() {
        Locale before = Locale.getDefault();
        // The script call is checked without idle(), so it is expected to happen during the call,
        // before the locale is restored.
        Locale.setDefault(Locale.JAPAN);
        try {
            GetSystemLanguage.GetSystemLanguage();
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("Platform.GetLanguage.SetLanguage({\"language\":\"ja\",\"country\":\"JP\"})", lastJs());
    }

    @Test
    public void networkCheck() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi counts as open, while disconnected or no active network counts as
        // closed. With m_bCheckNetwork off the answer is true whatever the state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(activity.isOpenNetwork(activity));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(activity.isOpenNetwork(activity));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(activity.isOpenNetwork(activity));
        config.GetInstance().m_bCheckNetwork = false;
        try {
            assertTrue(activity.isOpenNetwork(activity));
        } finally {
            config.GetInstance().m_bCheckNetwork = true;
        }
    }

    @Test
    public void networkDialogYesOpensWirelessSettingsNoCloses() {
        // Yes is expected to open wireless settings for a result, with the request code passed in
        // (5), and keep the activity. No finishes the activity.
        activity.settingNetwork(5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started.intent.getAction());
        assertEquals(5, started.requestCode);
        assertFalse(activity.isFinishing());

        activity.settingNetwork(5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
