// Stand-in for the ad SDK (no network, no ads): initialisation only logs.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static void integrationChecking(Context context) {
        Log.i("ATSDK", "integrationChecking " + context.getPackageName());
    }

    public static void setNetworkLogDebug(boolean debug) {
        Log.i("ATSDK", "setNetworkLogDebug " + debug);
    }

    public static void init(Context context, String appId, String appKey) {
        Log.i("ATSDK", "init " + appId);
    }
}
