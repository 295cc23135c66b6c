// Stand-in for Facebook's link share content, sent as a text share Intent.
package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    public static final String MIME_TYPE = "text/plain";
    private final Uri mContentUrl;

    private ShareLinkContent(Uri contentUrl) {
        mContentUrl = contentUrl;
    }

    @Override
    public Intent toIntent() {
        // Facebook's dialog posts to Facebook; this Intent goes to any app that handles text.
        return new Intent(Intent.ACTION_SEND).setType(MIME_TYPE)
                .putExtra(Intent.EXTRA_TEXT, String.valueOf(mContentUrl));
    }

    public static class Builder {
        private Uri mContentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(mContentUrl);
        }
    }
}
