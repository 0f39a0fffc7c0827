package com.dorvalor.plugin.usage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvalor.plugin.config.AdLoaderProvider;
import com.dorvalor.plugin.manager.PluginManager;

/**
 * Receives the config's actions: any of them has the cached config applied, read off the main
 * thread.
 */
public class ListedActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        PluginManager.runInBackground(new Runnable() {
            public final void run() {
                PluginManager.getInstance().registerAdConfig(AdLoaderProvider.getInstance(context).getCachedConfig());
            }
        });
    }
}
