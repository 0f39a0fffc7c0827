package com.dorvalor.plugin.usage.util;

import android.content.Context;
import android.os.Build;

import com.dorvalor.plugin.manager.PluginManager;

public class CacheCleaner {
    /**
     * Deletes the plugin context's preferences file named pkg; before API 24 it is emptied.
     */
    public static void clear(String pkg) {
        Context context = PluginManager.getInstance().getContext();
        if (Build.VERSION.SDK_INT >= 24) {
            context.deleteSharedPreferences(pkg);
        } else {
            context.getSharedPreferences(pkg, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }
}
