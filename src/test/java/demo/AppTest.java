/*
 * Base for the app's Robolectric tests. Before each test it builds and sets up MainActivity, then
 * runs the main looper until idle. It gives helpers that read back, per log tag, what the app
 * reported. Posted work only runs when a test calls idle() or idleFor(), which drive the main
 * looper.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import layaair.game.browser.ConchJNI;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts MainActivity as the program does; the test then plays the game script's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startMainActivity() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs what start-up posted, so each test begins after that work is done.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward by duration, running any delayed work that falls due on the
     * way.
     */
    static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    SharedPreferences prefs() {
        return activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /** The calls the Java side made to the game script. */
    static List<String> js() {
        return logs(ConchJNI.TAG);
    }

    static String lastJs() {
        List<String> calls = js();
        // null when no call has been made to the script yet.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /** Names of the Firebase events logged. */
    static List<String> firebaseEvents() {
        // Keeps the first word of each message, taken as the event name.
        return logs("FirebaseAnalytics").stream().map(msg -> msg.split(" ")[0]).collect(Collectors.toList());
    }
}
