package com.dorvalor.plugin.config;

import android.content.Context;
import android.text.TextUtils;

import com.dorvalor.plugin.usage.callback.ConfigCallback;
import com.dorvalor.plugin.usage.util.ConfigHolder;
import com.dorvalor.plugin.usage.util.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the config cached under "P_CE_PE" and loads the one in ConfigHolder.
 */
public class AdLoaderProvider {
    private static AdLoaderProvider instance;
    private final Context context;

    private AdLoaderProvider(Context context) {
        this.context = context;
    }

    /**
     * Kept for the application context that it is given, so a new one gets a new instance.
     */
    public static synchronized AdLoaderProvider getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new AdLoaderProvider(appContext);
        }
        return instance;
    }

    /**
     * Null when nothing is cached or the cache is not JSON.
     */
    public AdConfig getCachedConfig() {
        String cached = PrefsStore.getString(context, "dorvalor", "P_CE_PE", "");
        if (TextUtils.isEmpty(cached)) {
            return null;
        }
        try {
            return new AdConfig(new JSONObject(cached));
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isRequestNeeded() {
        return ConfigHolder.jsonConfig != null;
    }

    public void loadConfig(ConfigCallback callback) {
        JSONObject json = ConfigHolder.jsonConfig;
        if (json != null) {
            callback.onConfigLoaded(new AdConfig(json));
        }
    }
}
