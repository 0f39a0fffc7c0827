package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

/** The game's side: AppActivity launched as the app launches it, and what the game is told. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static AppActivity launch() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> logs(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static List<String> toldGame() {
        return logs("Cocos2dxJavascriptJavaBridge");
    }

    @Test
    public void startInitialisesAndPlacesHiddenBannerThatShowBannerToggles() {
        AppActivity activity = launch();
        assertSame(activity, MyApplication.mCtx);
        assertTrue(logs("MultiDex").toString(), logs("MultiDex").stream().anyMatch(msg -> msg.contains("VM has multidex support")));
        assertTrue(logs("ATSDK").contains("init YOUR_APP_ID"));

        FrameLayout content = activity.getContentView();
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof ATBannerView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, params.width);
        assertEquals(150, params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertTrue(logs("TOPON").contains("onBannerLoaded TOPON"));
        assertEquals(View.GONE, banner.getVisibility());

        AppActivity.showBanner(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        AppActivity.showBanner(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void rewardVideoShowsRewardsAndReloadsAfterClose() {
        launch();
        assertEquals(List.of("window.noticeLoadAdUsable();"), toldGame());
        ShadowLog.clear();

        AppActivity.showRwVad();
        MyApplication application = (MyApplication) app;
        assertTrue(application.mGotReward);
        assertEquals(List.of("window.noticeLoadAdDisable();", "window.sdkVedioAdCloseWell();", "window.noticeLoadAdUsable();"),
                toldGame());
    }

    @Test
    public void rewardVideoWithoutNetworkIsUnusableAndShowLoadsInstead() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertEquals(List.of("window.noticeLoadAdDisable();"), toldGame());
        ShadowLog.clear();

        AppActivity.showRwVad();
        assertTrue(logs("TOPON").contains("Reward video ad is not ready..."));
        assertEquals(List.of("window.noticeLoadAdDisable();"), toldGame());
    }

    @Test
    public void interstitialShowsWhenLoadedAndLoadsWhenNot() {
        launch();
        assertTrue(logs("TOPON").contains("onInterstitialAdLoaded..."));
        ShadowLog.clear();

        AppActivity.showIntAd();
        AppActivity.showIntAd();
        assertEquals(List.of("onInterstitialAdClose...", "Int ad is not ready...", "onInterstitialAdLoaded...",
                "onInterstitialAdLoaded..."), logs("TOPON"));
    }

    @Test
    public void oaidIsTheDeviceIdAndStaysWithoutOne() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        launch();
        assertEquals("a1b2c3", MyApplication.oaid);
        assertTrue(logs("PERMISSIONS").contains("return value: 0"));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        MyApplication.oaid = "earlier";
        launch();
        assertEquals("earlier", MyApplication.oaid);
        assertTrue(logs("PERMISSIONS").contains("ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT"));
    }

    @Test
    public void updateCheckComparesWithInstalledVersionCode() {
        launch();
        assertEquals(1, AppActivity.checkNeedUpgradeApk(2, "https://example.invalid/game.apk"));
        assertEquals(0, AppActivity.checkNeedUpgradeApk(1, "https://example.invalid/game.apk"));
    }

    /** Keeps each cursor that the download's queries hand out, to see that UpdateApk closes them. */
    @Implements(DownloadManager.class)
    public static class ShadowRecordingDownloadManager extends ShadowDownloadManager {
        static final List<Cursor> cursors = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            Cursor cursor = super.query(query);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    @Config(shadows = ShadowRecordingDownloadManager.class)
    public void updateDownloadsReportsProgressAndInstalls() throws Exception {
        AppActivity activity = launch();
        AppActivity.checkNeedUpgradeApk(2, "https://example.invalid/game.apk");
        AppActivity.updateVersion();

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        ShadowDownloadManager.ShadowRequest download = shadowOf(request);
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "org.cocos2dx.javascript.apk");
        assertEquals("https://example.invalid/game.apk", download.getUri().toString());
        assertEquals(apk.getAbsolutePath(), download.getDestination().getPath());

        download.setTotalSize(200);
        download.setBytesSoFar(50);
        waitFor(() -> toldGame().contains("window.updateApkProgress(25);"));

        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent[] install = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && !next.getAction().equals(PackageManager.ACTION_REQUEST_PERMISSIONS)) {
                install[0] = next;
            }
            return install[0] != null;
        });
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content", install[0].getData().getScheme());
        assertEquals("org.cocos2dx.javascript.fileProvider", install[0].getData().getAuthority());
        assertNotNull(app.getContentResolver().getType(install[0].getData()));
        waitFor(() -> ShadowRecordingDownloadManager.cursors.stream().allMatch(Cursor::isClosed));
    }

    private interface Condition {
        boolean met();
    }

    /** The download's progress is polled on UpdateApk's timer thread, once a second. */
    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.met()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(50);
        }
    }
}
