// Stand-in for Singular's ad revenue record.
package com.singular.sdk;

public class SingularAdData {
    final String network;
    final String currency;
    final double revenue;
    String adGroupName;

    public SingularAdData(String network, String currency, double revenue) {
        this.network = network;
        this.currency = currency;
        this.revenue = revenue;
    }

    public SingularAdData withAdGroupName(String adGroupName) {
        this.adGroupName = adGroupName;
        return this;
    }
}
