// Stand-in for the link Singular's SDK resolves.
package com.singular.sdk;

public class SingularLinkParams {
    private final String mDeeplink;
    private final String mPassthrough;
    private final boolean mDeferred;

    /**
     * This stub's init never fills passthrough or deferred, unlike the real SDK.
     */
    SingularLinkParams(String deeplink, String passthrough, boolean deferred) {
        mDeeplink = deeplink;
        mPassthrough = passthrough;
        mDeferred = deferred;
    }

    public String getDeeplink() {
        return mDeeplink;
    }

    public String getPassthrough() {
        return mPassthrough;
    }

    public boolean isDeferred() {
        return mDeferred;
    }
}
