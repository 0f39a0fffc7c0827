// Stand-in for the ad SDK (no network, no ads): a bare type, which the app only declares fields of.
package com.anythink.nativead.api;

public class ATNativeAdView {
}
