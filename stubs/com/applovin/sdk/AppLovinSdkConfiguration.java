// Stand-in for the configuration AppLovin's SDK hands over once initialised; the app reads none of it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
