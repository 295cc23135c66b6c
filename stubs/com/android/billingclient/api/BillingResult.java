// Stand-in for Google Play Billing's result.
package com.android.billingclient.api;

/**
 * Carries only a response code; the library's result also has a debug message.
 */
public class BillingResult {
    private final int mResponseCode;

    public BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + mResponseCode + "}";
    }
}
