// Stand-in for the ad SDK (no network, no ads): what an ad callback is told of the ad.
package com.anythink.core.api;

public class ATAdInfo {
}
