package com.dorvalor.plugin.usage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvalor.plugin.manager.PluginManager;

/**
 * Receives the package's own action: a "json" extra is set as the config and requested, a "pkg"
 * extra has that cache cleared.
 */
public class PackageActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PluginManager manager = PluginManager.getInstance();
        String json = intent.getStringExtra("json");
        if (json != null) {
            manager.setJsonConfig(json);
            manager.requestConfig(context);
        }
        String pkg = intent.getStringExtra("pkg");
        if (pkg != null) {
            manager.clearCache(pkg);
        }
    }
}
