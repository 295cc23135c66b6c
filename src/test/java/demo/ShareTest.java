/*
 * Checks video and link sharing, with the apps that handle the pick and send intents registered in
 * the shadow package manager. With none registered, no screen starts. A video share runs in two
 * steps: the gallery's pick result is fed back to the activity, which then starts the share
 * screen. That screen's result decides the callback sent to the script and the counter stored.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.share.widget.ShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ShareTest extends AppTest {
    private static final Uri VIDEO = Uri.parse("content://media/external/video/media/7");

    /**
     * Makes intent resolve to one activity of packageName, so code that looks for a handler finds
     * one.
     */
    private void installApp(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private ShadowActivity.IntentForResult started() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private int stored(String key) {
        return activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt(key, 0);
    }

    /** Picks a video in the gallery and returns the share screen that it starts. */
    private ShadowActivity.IntentForResult pickVideo() {
        AD.Share();
        ShadowActivity.IntentForResult picker = started();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // Hands the picked video back as an OK result to the picker's request, as a gallery would.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(VIDEO));
        return started();
    }

    @Test
    public void shareVideo() {
        installApp(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), "gallery.app");
        installApp(new Intent(Intent.ACTION_SEND).setType("video/*"), "share.app");

        ShadowActivity.IntentForResult share = pickVideo();
        // The share screen is expected to start with ShareDialog's request code and carry the
        // video as EXTRA_STREAM.
        assertEquals(ShareDialog.REQUEST_CODE, share.requestCode);
        assertEquals(VIDEO, share.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals("Platform.share.callBack(true)", lastJs());
        assertEquals(1, stored("shareNum"));
        assertTrue(firebaseEvents().contains("share_sucess"));

        // A cancelled share sends false and counts one failure in shareFailNum.
        shadowOf(activity).receiveResult(pickVideo().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Platform.share.callBack(false)", lastJs());
        assertEquals(1, stored("shareFailNum"));

        // A cancel with an error_message still sends false, but shareFailNum stays at 1, so only a
        // plain cancel is counted.
        shadowOf(activity).receiveResult(pickVideo().intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("error_message", "network"));
        assertEquals("Platform.share.callBack(false)", lastJs());
        assertEquals(1, stored("shareFailNum"));
    }

    @Test
    public void nothingToShareWithoutApps() {
        // With no gallery or share app neither call starts a screen, and Share.Share reports false
        // to the script straight away.
        AD.Share();
        assertNull(started());
        Share.Share(VIDEO);
        assertNull(started());
        assertEquals("Platform.share.callBack(false)", lastJs());
    }

    @Test
    public void shareLink() {
        installApp(new Intent(Intent.ACTION_SEND).setType("text/plain"), "share.app");
        // The link share goes out as text/plain with a fixed link in EXTRA_TEXT.
        Share.Share1();
        ShadowActivity.IntentForResult share = started();
        assertEquals(ShareDialog.REQUEST_CODE, share.requestCode);
        assertEquals("https://www.youtube.com/watch?v=rcMPcOoxvG8", share.intent.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals("Platform.share.callBack(true)", lastJs());
    }
}
