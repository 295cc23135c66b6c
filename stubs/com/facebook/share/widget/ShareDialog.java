// Stand-in for Facebook's share dialog (a service that can't be had here). It starts the device's
// share screen for result; RESULT_OK is a success (the result data may carry "post_id"), a result
// whose data carries "error_message" is an error, any other is a cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareVideoContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 7301;
    private static Activity sActivity;
    private final Activity mActivity;

    public ShareDialog(Activity activity) {
        mActivity = activity;
        sActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error_message");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("post_id")));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(ShareContent content) {
        mActivity.startActivityForResult(content.toIntent(), REQUEST_CODE);
    }

    public static void show(Activity activity, ShareContent content) {
        new ShareDialog(activity).show(content);
    }

    /** Whether an app on the device handles the share Intent of that kind of content. */
    public static boolean canShow(Class<? extends ShareContent> contentClass) {
        String type = contentClass == ShareVideoContent.class ? ShareVideoContent.MIME_TYPE : ShareLinkContent.MIME_TYPE;
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type);
        return sActivity != null && intent.resolveActivity(sActivity.getPackageManager()) != null;
    }
}
