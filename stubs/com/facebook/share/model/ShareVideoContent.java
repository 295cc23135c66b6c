// Stand-in for Facebook's video share content, sent as a video share Intent.
package com.facebook.share.model;

import android.content.Intent;

public class ShareVideoContent extends ShareContent {
    public static final String MIME_TYPE = "video/*";
    private final ShareVideo mVideo;
    private final String mContentTitle;
    private final String mContentDescription;
    private final ShareHashtag mShareHashtag;

    private ShareVideoContent(Builder builder) {
        mVideo = builder.mVideo;
        mContentTitle = builder.mContentTitle;
        mContentDescription = builder.mContentDescription;
        mShareHashtag = builder.mShareHashtag;
    }

    public String getContentTitle() {
        return mContentTitle;
    }

    public String getContentDescription() {
        return mContentDescription;
    }

    @Override
    public Intent toIntent() {
        String text = mShareHashtag == null ? mContentDescription : mContentDescription + " " + mShareHashtag.getHashtag();
        // Goes to any app that handles video, not to Facebook; the hashtag is appended to the
        // description text.
        return new Intent(Intent.ACTION_SEND).setType(MIME_TYPE)
                .putExtra(Intent.EXTRA_STREAM, mVideo.getLocalUrl())
                .putExtra(Intent.EXTRA_TITLE, mContentTitle)
                .putExtra(Intent.EXTRA_TEXT, text);
    }

    public static class Builder {
        private ShareVideo mVideo;
        private String mContentTitle;
        private String mContentDescription;
        private ShareHashtag mShareHashtag;

        public Builder setVideo(ShareVideo video) {
            mVideo = video;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            mContentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            mContentDescription = contentDescription;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            mShareHashtag = shareHashtag;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
