// Stand-in for AppLovin MAX's error; the app reads none of it.
package com.applovin.mediation;

public interface MaxError {
}
