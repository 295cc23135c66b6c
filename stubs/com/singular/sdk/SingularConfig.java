// Stand-in for Singular's SDK configuration.
package com.singular.sdk;

import android.content.Intent;

public class SingularConfig {
    final String apiKey;
    /**
     * This stub's init ignores the secret and reads only apiKey and the link; the real SDK uses
     * it.
     */
    final String secret;
    String customUserId;
    boolean loggingEnabled;
    int logLevel;
    Intent linkIntent;
    SingularLinkHandler linkHandler;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public SingularConfig withCustomUserId(String customUserId) {
        this.customUserId = customUserId;
        return this;
    }

    public SingularConfig withLoggingEnabled() {
        loggingEnabled = true;
        return this;
    }

    public SingularConfig withLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public SingularConfig withSingularLink(Intent intent, SingularLinkHandler handler) {
        linkIntent = intent;
        linkHandler = handler;
        return this;
    }
}
