/*
 * Shares to Facebook through the Facebook SDK share dialog and reports each outcome to the game's
 * JavaScript via Platform.share.callBack, with counters sent to Singular and Firebase. init must
 * run first: it creates the CallbackManager and the static ShareDialog that Share1 uses, and
 * attaches the result callbacks. Successful and cancelled shares bump separate counters persisted
 * in SharedPreferences. Errors, and cases where no dialog can be shown, only send false to the
 * game. Share builds video content from a local Uri, while Share1 shares a fixed link.
 */
package demo;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.singular.sdk.Singular;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

public class Share {
    /**
     * Static but assigned only in init, so Share1 depends on init having run.
     */
    private static ShareDialog shareDialog;
    /**
     * Public so the host activity can pass it dialog results; the callbacks registered in init
     * fire through it.
     */
    public CallbackManager callbackManager;


    public static Share instance = new Share();
    MainActivity mainActivity;

    /**
     * Defaults used when the persisted counters are missing; they are never changed, so counting
     * starts from 0.
     */
    int shareFailNum = 0;
    int storedShareFailNum = 0;
    int shareNum = 0;
    int storedShareNum = 0;


    /**
     * The anonymous callback captures the preferences and analytics passed here and uses them on
     * every later share result.
     */
    public void init(MainActivity activity, SharedPreferences sharedPreferences, FirebaseAnalytics mFirebaseAnalytics) {
//回调初始化
        this.mainActivity = activity;

        callbackManager= CallbackManager.Factory.create();

//回调结果
        shareDialog=new ShareDialog(JSBridge.mMainActivity);


        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {



            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("分享成功","Share: ");
                //事件上报Share成功
                ConchJNI.RunJS("Platform.share.callBack(true)");

                JSONObject jsondata = new JSONObject();
                // Read, increment, write: a stored 2 becomes 3, which is saved with apply and sent
                // both as Singular JSON and as the Firebase value.
                storedShareNum = sharedPreferences.getInt("shareNum", shareNum);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("shareNum", ++storedShareNum).apply();
                try {
                    jsondata.put("shareNum", storedShareNum);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                Singular.eventJSON("share_sucess", jsondata);

                Bundle bundle = new Bundle();
                bundle.putInt("value", storedShareNum);
                mFirebaseAnalytics.logEvent("share_sucess", bundle);


            }

            @Override
            public void onCancel() {
                // A cancel is reported to the game as failure and counted under shareFailNum;
                // onError is reported the same way but not counted.
                ConchJNI.RunJS("Platform.share.callBack(false)");
                JSONObject jsondata = new JSONObject();

                storedShareFailNum = sharedPreferences.getInt("shareFailNum", shareFailNum);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("shareFailNum", ++storedShareFailNum).apply();
                try {
                    jsondata.put("shareFailNum", storedShareFailNum);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                Singular.eventJSON("share_fail", jsondata);
                Bundle bundle = new Bundle();
                bundle.putInt("value", storedShareFailNum);
                mFirebaseAnalytics.logEvent("share_fail", bundle);

            }

            @Override
            public void onError(FacebookException error) {
                //分享错误
                ConchJNI.RunJS("Platform.share.callBack(false)");
            }
        });

    }


    /**
     * Only opens the gallery picker in MainActivity; no share starts here.
     */
    public  void UserShareVideo(){
        mainActivity.pickVideoFromGallery();

    }

    /**
     * Builds video content from a local Uri and shows it with the static ShareDialog.show on
     * JSBridge.mMainActivity, not with the dialog created in init. If the SDK reports it cannot
     * show video content, the game gets false at once.
     */
    public static void Share(Uri uri) {

// 创建一个 ShareVideo 对象，并设置他的本地路径
        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(uri)
                .build();

// 创建一个 ShareVideoContent 对象，并将 ShareVideo 对象添加到其中
        ShareVideoContent content = new ShareVideoContent.Builder()
                .setVideo(video)
                .setContentTitle("Check out this video!")
                .setContentDescription("fsdgdfg")
                .setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag("Click to watch more videos! https://youtu.be/dC93lnZrMuo")
                        .build())
                .build();
// 分享内容
        //判断能否显示分享对话框
        if (ShareDialog.canShow(ShareVideoContent.class)) {
            ShareDialog.show(JSBridge.mMainActivity, content);
            Log.d("进入分享", content.getContentDescription());
            Log.d("进入分享", content.getContentTitle());

        } else {
            Log.d("分享失败", "Share: ");
            ConchJNI.RunJS("Platform.share.callBack(false)");
        }

    }


    /**
     * Shares a fixed link with the dialog created in init and sends a false callback when link
     * content cannot be shown.
     */
    public static void Share1() {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://www.youtube.com/watch?v=rcMPcOoxvG8"))
                .build();
        //判断能否显示分享对话框
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(content);
            Log.d("进入分享", "Share: ");

        } else {
            Log.d("分享失败", "Share: ");
            ConchJNI.RunJS("Platform.share.callBack(false)");
        }
    }
}
