// Stand-in for Facebook's share content: what the share screen is started with.
package com.facebook.share.model;

import android.content.Intent;

public abstract class ShareContent {
    public abstract Intent toIntent();
}
