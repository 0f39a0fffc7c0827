// Stand-in for the ad SDK (no network, no ads): a bare type, which the app only declares fields of.
package com.anythink.splashad.api;

public class ATSplashAd {
}
