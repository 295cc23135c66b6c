// Stand-in for AppLovin MAX's reward; the app reads none of it.
package com.applovin.mediation;

public interface MaxReward {
}
