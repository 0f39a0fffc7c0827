// Stand-in for the ad SDK (no network, no ads): why a load failed.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String printStackTrace() {
        return toString();
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + desc;
    }
}
