// Stand-in for AppLovin's SDK settings; the app reads none of them.
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
