package com.dorvalor.plugin.usage.callback;

import com.dorvalor.plugin.config.AdConfig;

public interface ConfigCallback {
    void onConfigLoaded(AdConfig config);
}
