package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's activity. It starts the ads, the update check and the OAID request, and its static
 * methods are what the game's scripts call through the JS bridge, which reaches only static
 * methods; they act on MyApplication.mCtx.
 */
public class AppActivity extends Cocos2dxActivity {
    private UpdateApk mUpdateApk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication app = (MyApplication) getApplication();
        app.setmCtx(this);
        app.loadAd();
        mUpdateApk = new UpdateApk(this);
        new OaidTool().getDeviceIds(this);
    }

    private static MyApplication app() {
        return (MyApplication) MyApplication.mCtx.getApplication();
    }

    private static void noticeJs(final String order) {
        MyApplication.mCtx.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(order);
            }
        });
    }

    public static void noticeLoadAdUsable() {
        noticeJs("window.noticeLoadAdUsable();");
    }

    public static void noticeLoadAdDisable() {
        noticeJs("window.noticeLoadAdDisable();");
    }

    public static void showRwVad() {
        app().showRwVad();
    }

    public static void showIntAd() {
        app().showIntAd();
    }

    public static void showBanner(boolean visible) {
        app().showBanner(visible);
    }

    public static int checkNeedUpgradeApk(int vercode, String apkurl) {
        return MyApplication.mCtx.mUpdateApk.checkNeedUpgradeApk(vercode, apkurl);
    }

    public static void updateVersion() {
        MyApplication.mCtx.mUpdateApk.updateVersion();
    }
}
