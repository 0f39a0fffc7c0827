package com.dorvalor.plugin.usage;

import android.content.Context;

import com.dorvalor.plugin.config.AdConfig;
import com.dorvalor.plugin.manager.PluginManager;
import com.dorvalor.plugin.usage.entity.AdUnit;
import com.dorvalor.plugin.usage.util.PrefsStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

/**
 * Keeps the day's count in "P_IL_O" as "yyyyMMdd-count" and the loaded config in "P_CE_PE".
 */
public class UsageTracker {
    private static UsageTracker instance;
    private final Context context;

    private UsageTracker(Context context) {
        this.context = context;
    }

    /**
     * Kept for the application context that it is given, so a new one gets a new instance.
     */
    public static synchronized UsageTracker getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new UsageTracker(appContext);
        }
        return instance;
    }

    /**
     * On a new day (reset) the cached config is dropped, so the day starts from a freshly loaded
     * one.
     */
    public void refresh(boolean reset) {
        if (reset) {
            PrefsStore.putString(context, "dorvalor", "P_CE_PE", "");
        }
    }

    public void recordDailyCount() {
        PluginManager manager = PluginManager.getInstance();
        int count = manager.getCount() + 1;
        manager.setCount(count);
        String today = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
        PrefsStore.putString(context, "dorvalor", "P_IL_O", today + "-" + count);
    }

    /**
     * Caches the config's actions with the given units, as the JSON that AdConfig reads.
     */
    public void updateCache(AdConfig config, Set<AdUnit> adUnits) {
        try {
            JSONArray units = new JSONArray();
            for (AdUnit unit : adUnits) {
                units.put(new JSONObject().put("id", unit.getId()));
            }
            JSONObject json = new JSONObject().put("actions", new JSONArray(config.getActions())).put("units", units);
            PrefsStore.putString(context, "dorvalor", "P_CE_PE", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
