// Stand-in for the ad SDK (no network, no ads): not a class of the SDK, but the load that the stand-in's ads share. It answers on the
// main thread: failed when the device has no active network, else loaded.
package com.anythink.core.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class StandInLoad {
    /** Gets null when the ad loaded, else the error. */
    public interface Answer {
        void answer(AdError error);
    }

    public static void start(Context context, Answer answer) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        AdError error = network != null && network.isConnected() ? null : new AdError("4001", "no active network");
        new Handler(Looper.getMainLooper()).post(() -> answer.answer(error));
    }
}
