// Stand-in for AppLovin MAX's ad format.
package com.applovin.mediation;

public class MaxAdFormat {
    /**
     * This stub defines only REWARDED, unlike AppLovin MAX, whose MaxAdFormat also has BANNER,
     * MREC, INTERSTITIAL and other formats.
     */
    public static final MaxAdFormat REWARDED = new MaxAdFormat("Rewarded");
    private final String mDisplayName;

    public MaxAdFormat(String displayName) {
        mDisplayName = displayName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
