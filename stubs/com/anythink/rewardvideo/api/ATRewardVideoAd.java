// Stand-in for the ad SDK (no network, no ads): a reward video that is ready from a load until it is shown; a show plays, rewards and closes.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInLoad;

public class ATRewardVideoAd {
    private final Context context;
    private ATRewardVideoListener listener;
    private boolean ready;

    /**
     * placementId is ignored here, while the SDK loads ads for that placement.
     */
    public ATRewardVideoAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandInLoad.start(context, error -> {
            ready = error == null;
            if (ready) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailed(error);
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * activity is ignored here, while the SDK plays the ad in it.
     */
    public void show(Activity activity) {
        ready = false;
        ATAdInfo info = new ATAdInfo();
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onReward(info);
        listener.onRewardedVideoAdClosed(info);
    }
}
