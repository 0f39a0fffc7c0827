// Stand-in for the ad SDK (no network, no ads): the banner is a plain view that the app places and shows.
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.StandInLoad;

public class ATBannerView extends FrameLayout {
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInLoad.start(getContext(), error -> {
            if (error == null) {
                listener.onBannerLoaded();
            } else {
                listener.onBannerFailed(error);
            }
        });
    }
}
