package com.dorvalor.plugin.usage.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class EnvironmentCheck {
    /**
     * True when the user has restricted the app's background work, which Android reports from
     * API 28.
     */
    public static boolean isRestricted(Context context) {
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isBackgroundRestricted();
    }
}
