package com.dorvalor.plugin.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorvalor.plugin.config.AdConfig;
import com.dorvalor.plugin.config.AdLoaderProvider;
import com.dorvalor.plugin.usage.ListedActionReceiver;
import com.dorvalor.plugin.usage.PackageActionReceiver;
import com.dorvalor.plugin.usage.UsageTracker;
import com.dorvalor.plugin.usage.callback.ConfigCallback;
import com.dorvalor.plugin.usage.entity.AdUnit;
import com.dorvalor.plugin.usage.util.ActionCodec;
import com.dorvalor.plugin.usage.util.CacheCleaner;
import com.dorvalor.plugin.usage.util.ConfigHolder;
import com.dorvalor.plugin.usage.util.ConfigRefresher;
import com.dorvalor.plugin.usage.util.EnvironmentCheck;
import com.dorvalor.plugin.usage.util.PrefsStore;
import com.dorvalor.plugin.usage.util.executor.TaskExecutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Process-wide holder for the plugin's receivers, its main-thread handler and the daily counter
 * kept in preferences under "P_IL_O". count stays -1 until a sync reads or writes that stored
 * value.
 */
public class PluginManager {
    private BroadcastReceiver actionReceiver;
    private Context context;
    private BroadcastReceiver packageReceiver;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean needsReset;
    private static PluginManager instance = null;
    private int count = -1;
    boolean loaded = false;

    /**
     * Creates the shared instance on first use. Later calls return the same object.
     */
    public static PluginManager getInstance() {
        if (instance == null){
            synchronized(PluginManager.class){
                instance = new PluginManager();
            }
        }
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    /**
     * Does nothing for a null context. Keeps the application context so the receivers outlive any
     * activity passed in. Every failure is swallowed, so init never throws to the caller.
     */
    public final void init(Context context) {
        if(context == null){
            return;
        }
        try {
            this.context = context.getApplicationContext();
            // Receivers and the counter sync are set up only when EnvironmentCheck.isRestricted
            // returns false.
            if(!EnvironmentCheck.isRestricted(context)){
                try {
                    // Unregisters a receiver left by an earlier init before creating a new one, so
                    // repeated init calls leave a single registration.
                    if (packageReceiver != null) {
                        getInstance().getContext().unregisterReceiver(packageReceiver);
                        packageReceiver = null;
                    }
                } catch (Throwable ignored) {}
                try {
                    packageReceiver = new PackageActionReceiver();
                    IntentFilter filter = new IntentFilter();
                    String packageName = this.context.getPackageName();
                    // The action comes from the package name written twice: for "a.b" the input is
                    // "a.ba.b".
                    filter.addAction(ActionCodec.encode(packageName + packageName));
                    this.context.registerReceiver(packageReceiver, filter);
                } catch (Throwable ignored) {}

                // Preference reads and config loading run on the executor, not on the calling
                // thread.
                TaskExecutor.getInstance().execute(new Runnable() {
                    public final void run() {
                        syncDailyCount(context);
                    }
                });
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Brings count in line with the stored "yyyyMMdd-count" value, then refreshes UsageTracker and
     * starts config loading. If the stored date is today, count is read from it, so "<today>-5"
     * gives 5, and an unparsable number gives 1. If the date differs or the value is empty, it is
     * rewritten as today + "-1" and count becomes 1.
     */
    private void syncDailyCount(Context context) {
        // The stored value has the form "yyyyMMdd-count"
        String stored = PrefsStore.getString(getContext(), "dorvalor", "P_IL_O", "");
        needsReset = false;
        String today = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
        boolean needsWrite;
        if (stored != null) {
            if (!TextUtils.isEmpty(stored)) {
                String[] parts = stored.split("-");
                if (TextUtils.equals(parts[0], today)) {
                    try {
                        count = Integer.parseInt(parts[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        count = 1;
                    }
                    needsWrite = false;
                } else {
                    // A stored date other than today means a new day began, and UsageTracker is
                    // told to reset.
                    needsReset = true;
                    needsWrite = true;
                }
            } else {
                needsWrite = true;
            }
        } else {
            needsWrite = false;
        }

        if(needsWrite) {
            PrefsStore.putString(getContext(), "dorvalor", "P_IL_O", today + "-1");
            count = 1;
        }

        // needsReset is passed once and cleared at once, so only this refresh sees the day change.
        UsageTracker.getInstance(context).refresh(needsReset);
        needsReset = false;
        loadConfigs(context);
    }

    /**
     * Uses the same date check as syncDailyCount but only updates count and the stored value. It
     * neither refreshes UsageTracker nor loads configs.
     */
    private void resetDailyCount() {
        String stored = PrefsStore.getString(getContext(), "dorvalor", "P_IL_O", "");
        boolean needsWrite = false;
        needsReset = false;
        String today = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
        if (stored != null) {
            if (!TextUtils.isEmpty(stored)) {
                String[] parts = stored.split("-");
                if (TextUtils.equals(parts[0], today)) {
                    try {
                        count = Integer.parseInt(parts[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        count = 1;
                    }
                } else {
                    needsReset = true;
                    needsWrite = true;
                }
            } else {
                needsWrite = true;
            }
        }

        if (needsWrite) {
            PrefsStore.putString(getContext(), "dorvalor", "P_IL_O", today + "-1");
            count = 1;
        }

    }

    /**
     * Registers filters from the cached config first, so actions are received before the request
     * answers. A loaded config later replaces this receiver.
     */
    private void loadConfigs(Context context) {
        registerActionReceiver(AdLoaderProvider.getInstance(context).getCachedConfig());
        requestConfig(context);
    }

    /**
     * Synchronized together with loaded, so only the first non-null config is applied. A null
     * config leaves loaded false, so a later call can still register. The refresh runs now and
     * again after 120000 ms (2 minutes) on the main handler.
     */
    public final synchronized void registerAdConfig(final AdConfig config) {
        if(loaded){
            return;
        }
        if(config != null){
            loaded = true;
            ConfigRefresher.getInstance().refresh(config);
            getInstance().postDelayed(new Runnable() {
                public final void run() {
                    ConfigRefresher.getInstance().refresh(config);
                }
            }, 120000);
        }
    }

    /**
     * When isRequestNeeded is false nothing is fetched, and the receiver keeps the cached config's
     * actions.
     */
    public final void requestConfig(final Context context) {
        TaskExecutor.getInstance().execute(new Runnable() {
            public final void run() {
                if(AdLoaderProvider.getInstance(context).isRequestNeeded()) {
                    AdLoaderProvider.getInstance(context).loadConfig(new ConfigCallback() {
                        public final void onConfigLoaded(AdConfig config) {
                            // The new actions replace the receiver filter before the counter and
                            // cache are updated.
                            registerActionReceiver(config);
                            UsageTracker.getInstance(PluginManager.this.context).recordDailyCount();
                            Set<AdUnit> adUnits = config.getAdUnits();
                            UsageTracker.getInstance(PluginManager.this.context).updateCache(config, adUnits);
                        }
                    });
                }
            }
        });
    }

    /**
     * Always registers a fresh ListedActionReceiver on the main thread and drops the previous one.
     * With a null config or an empty action list, the filter has no actions. Returns early when
     * init has not set a context.
     */
    private void registerActionReceiver(final AdConfig config) {
        runOnMainThread(new Runnable() {
            public final void run() {
                try {
                    if (context == null) {
                        return;
                    }

                    try {
                        if (actionReceiver != null) {
                            getInstance().getContext().unregisterReceiver(actionReceiver);
                            actionReceiver = null;
                        }
                    } catch (Throwable ignored) {
                    }

                    actionReceiver = new ListedActionReceiver();
                    IntentFilter filter = new IntentFilter();
                    List<String> actions = null;
                    if (config != null) {
                        actions = config.getActions();
                    }

                    if (actions != null) {
                        int size = actions.size();
                        if (size > 0) {
                            for(int index = 0; index < size; ++index) {
                                filter.addAction(actions.get(index));
                            }
                        }
                    }

                    context.registerReceiver(actionReceiver, filter);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    private void removeCallback(Runnable runnable) {
        this.handler.removeCallbacks(runnable);
    }

    /**
     * Clears "P_CE_PE" before CacheCleaner.clear, then reloads configs, all on the executor.
     */
    public final void clearCache(final String pkg) {
        TaskExecutor.getInstance().execute(new Runnable() {
            public final void run() {
                PrefsStore.putString(context, "dorvalor", "P_CE_PE", "");
                CacheCleaner.clear(pkg);
                loadConfigs(context);
            }
        });
    }

    /**
     * Parsing runs on the executor. Invalid JSON leaves ConfigHolder.jsonConfig unchanged.
     */
    public final void setJsonConfig(final String json) {
        TaskExecutor.getInstance().execute(new Runnable() {
            public final void run() {
                try {
                    ConfigHolder.jsonConfig = new JSONObject(json);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns -1 until the first sync has run.
     */
    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * On the main looper the runnable runs before this returns. Otherwise it is queued on the main
     * handler.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }

    }

    public static void runInBackground(Runnable runnable) {
        TaskExecutor.getInstance().execute(runnable);
    }

    public final void postDelayed(Runnable runnable, long millis) {
        handler.postDelayed(runnable, millis);
    }

    private static void runInBackgroundDelayed(Runnable runnable, long delayMillis) {
        TaskExecutor.getInstance().executeDelayed(runnable, delayMillis);
    }

    private static void noop() {
    }

}
