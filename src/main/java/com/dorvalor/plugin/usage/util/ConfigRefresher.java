package com.dorvalor.plugin.usage.util;

import com.dorvalor.plugin.config.AdConfig;
import com.dorvalor.plugin.manager.PluginManager;

public class ConfigRefresher {
    private static final ConfigRefresher instance = new ConfigRefresher();

    public static ConfigRefresher getInstance() {
        return instance;
    }

    /**
     * Makes the config the one to load, then requests it.
     */
    public void refresh(AdConfig config) {
        ConfigHolder.jsonConfig = config.getJson();
        PluginManager manager = PluginManager.getInstance();
        manager.requestConfig(manager.getContext());
    }
}
