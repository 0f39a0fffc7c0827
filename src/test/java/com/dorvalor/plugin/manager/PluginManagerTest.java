package com.dorvalor.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dorvalor.plugin.config.AdConfig;
import com.dorvalor.plugin.usage.ListedActionReceiver;
import com.dorvalor.plugin.usage.PackageActionReceiver;
import com.dorvalor.plugin.usage.util.ConfigHolder;
import com.dorvalor.plugin.usage.util.executor.TaskExecutor;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plugin as the app starts it (MyApplication.onCreate), driven by broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    private static final String CONFIG = "{\"actions\":[\"game.ad.A\",\"game.ad.B\"],\"units\":[{\"id\":\"u1\"}]}";
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("dorvalor", Context.MODE_PRIVATE);
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

    /** The plugin is process-wide: each test's app starts a fresh one. */
    @After
    public void resetPlugin() throws Exception {
        settle();
        restart(null);
        ConfigHolder.jsonConfig = null;
    }

    /** Runs what the plugin has queued on its executor and on the main looper. */
    private static void settle() throws InterruptedException {
        for (int round = 0; round < 4; round++) {
            CountDownLatch done = new CountDownLatch(1);
            TaskExecutor.getInstance().execute(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A new plugin instance; with a context, started on it as MyApplication does. */
    private static PluginManager restart(Context context) throws Exception {
        Field instance = PluginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        if (context != null) {
            PluginManager.getInstance().init(context);
            settle();
        }
        return PluginManager.getInstance();
    }

    private void send(String action, String extra, String value) throws InterruptedException {
        app.sendBroadcast(new Intent(action).putExtra(extra, value));
        settle();
    }

    private String packageAction() {
        String twice = app.getPackageName() + app.getPackageName();
        return Base64.getEncoder().encodeToString(twice.getBytes(StandardCharsets.UTF_8));
    }

    private boolean received(String action, Class<? extends BroadcastReceiver> type) {
        List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action));
        return receivers.stream().anyMatch(type::isInstance);
    }

    @Test
    public void startRegistersPackageActionAndSyncsDailyCount() throws Exception {
        settle();
        assertTrue(received(packageAction(), PackageActionReceiver.class));
        assertEquals(1, PluginManager.getInstance().getCount());
        assertEquals(today + "-1", prefs.getString("P_IL_O", null));

        String[][] cases = {{today + "-5", "5", today + "-5"}, {today + "-x", "1", today + "-x"},
                {"20200101-7", "1", today + "-1"}, {"", "1", today + "-1"}};
        for (String[] c : cases) {
            prefs.edit().putString("P_IL_O", c[0]).commit();
            assertEquals(c[0], Integer.parseInt(c[1]), restart(app).getCount());
            assertEquals(c[2], prefs.getString("P_IL_O", null));
        }
    }

    @Test
    public void restrictedStartRegistersNothingAndKeepsCountUnset() throws Exception {
        settle();
        int registered = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setBackgroundRestricted(true);
        assertEquals(-1, restart(app).getCount());
        assertEquals(registered, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void configBroadcastRegistersItsActionsCountsAndCaches() throws Exception {
        settle();
        send(packageAction(), "json", "{not json");
        assertEquals(1, PluginManager.getInstance().getCount());
        assertEquals("", prefs.getString("P_CE_PE", ""));

        send(packageAction(), "json", CONFIG);
        assertEquals(2, PluginManager.getInstance().getCount());
        assertEquals(today + "-2", prefs.getString("P_IL_O", null));
        assertEquals(new JSONObject(CONFIG).toString(), prefs.getString("P_CE_PE", null));
        assertTrue(received("game.ad.B", ListedActionReceiver.class));

        send("game.ad.B", "any", "");
        assertEquals(3, PluginManager.getInstance().getCount());
    }

    @Test
    public void cachedConfigActionsAreReceivedFromStart() throws Exception {
        settle();
        prefs.edit().putString("P_CE_PE", CONFIG).commit();
        restart(app);
        send("game.ad.A", "any", "");
        assertEquals(2, PluginManager.getInstance().getCount());
        assertEquals(CONFIG, ConfigHolder.jsonConfig.toString());
    }

    @Test
    public void registerAdConfigAppliesFirstConfigNowAndAfterTwoMinutes() throws Exception {
        settle();
        PluginManager manager = PluginManager.getInstance();
        AdConfig first = new AdConfig(new JSONObject(CONFIG));
        manager.registerAdConfig(null);
        manager.registerAdConfig(first);
        manager.registerAdConfig(new AdConfig(new JSONObject("{\"actions\":[\"game.ad.C\"]}")));
        settle();
        assertEquals(2, manager.getCount());
        assertTrue(received("game.ad.A", ListedActionReceiver.class));

        shadowOf(Looper.getMainLooper()).idleFor(119, TimeUnit.SECONDS);
        settle();
        assertEquals(2, manager.getCount());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        settle();
        assertEquals(3, manager.getCount());
        assertEquals(first.getJson(), ConfigHolder.jsonConfig);
    }

    @Test
    public void clearBroadcastDeletesThatCacheAndReloadsConfigs() throws Exception {
        settle();
        send(packageAction(), "json", CONFIG);
        app.getSharedPreferences("other.pkg", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        prefs.edit().putString("P_CE_PE", "{\"actions\":[\"stale\"]}").commit();

        send(packageAction(), "pkg", "other.pkg");
        assertFalse(new File(app.getDataDir(), "shared_prefs/other.pkg.xml").exists());
        assertEquals(3, PluginManager.getInstance().getCount());
        assertEquals(new JSONObject(CONFIG).toString(), prefs.getString("P_CE_PE", null));
    }
}
