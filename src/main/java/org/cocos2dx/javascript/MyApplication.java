package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.multidex.MultiDex;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;

import com.dorvalor.plugin.manager.PluginManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Application that initializes the ad SDK and owns the ad objects. The ad methods use the static
 * mCtx, so setmCtx must come before loadAd, showRwVad or showBanner. showIntAd needs
 * mInterstitialAd created by loadIntAd, which loadAd calls.
 */
public class MyApplication extends Application {
    public static AppActivity mCtx;
    ATRewardVideoAd mRewardVideoAd = null;
    boolean mGotReward = false;
    ATInterstitial mInterstitialAd = null;
    ATBannerView mBannerView = null;
    boolean haveloadBanner = false;
    ATInterstitial mInterstitialVdoAd = null;
    ATNative mAtNatives = null;
    NativeAd mNativeAd = null;
    ATNativeAdView mNativeAdView = null;
    int mNativeViewWidth = 0;
    int mNativeViewHeight = 0;
    ATSplashAd mSplashAd = null;
    /**
     * Building the banner needs mCtx's content view, so the activity must be set first.
     */
    public void setmCtx(AppActivity mCtx){
        MyApplication.mCtx = mCtx;
        loadBanner();
    }
    public void loadAd(){
        Log.i("TOPON", "loadAd 111");
        loadRwVad();
        loadIntAd();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 28, WebView will not share one data directory between processes. Each non-main
        // process therefore gets a suffix named after itself.
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = getProcessName();
            if (!getPackageName().equals(processName)) {
                //If getPackageName() not equals processName, Indicates the current process is not the main process.
                WebView.setDataDirectorySuffix(processName);
            }
        }

        Log.i("TOPON", "TopOn SDK version: " + ATSDK.getSDKVersionName());

        // Set network log
        ATSDK.integrationChecking(this);
        ATSDK.setNetworkLogDebug(true);
        ATSDK.init(this, "YOUR_APP_ID", "YOUR_APP_KEY");
        Log.i("TOPON", "ATSDK.init ATSDK.initATSDK.initATSDK.initATSDK.init...");
        PluginManager.getInstance().init(this);
    }

    /**
     * Creates a new reward ad object on each call. The close listener reloads it, so an ad is
     * usually ready for the next show.
     */
    private void loadRwVad(){
        /**
         * step1: Initiating ad object
         *        初始化广告对象
         * */
        mRewardVideoAd = new ATRewardVideoAd(mCtx, "YOUR_REWARD_PLACEMENT_ID");

        /**
         * step2:Setting up listeners for ad callbacks
         *       设置广告回调监听
         * */
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onReward(ATAdInfo entity) {
                Log.i("TOPON", "onReward...");
                mGotReward = true;
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                Log.i("TOPON", "onRewardedVideoAdClosed...3");
                // Reloads right after close so the next show finds an ad. The script call goes
                // through runOnGLThread because Cocos2dx evaluates JavaScript on its GL thread.
                mRewardVideoAd.load();
                mCtx.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        String order = "window.sdkVedioAdCloseWell();";
                        Cocos2dxJavascriptJavaBridge.evalString(order);
                    }
                });
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i("TOPON", "onRewardedVideoAdLoaded... 1");
                // Cleared on every fresh load, so mGotReward reflects only the ad shown after that
                // load.
                mGotReward = false;
                AppActivity.noticeLoadAdUsable();
            }

            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                Log.i("TOPON", "onRewardedVideoAdFailed..." + errorCode.toString());
                AppActivity.noticeLoadAdDisable();
            }
        });

        /**
         * step 3:load ad
         */
        mRewardVideoAd.load();
    }

    /**
     * Needs loadRwVad to have run, since mRewardVideoAd is used without a null check. When no ad
     * is ready, it starts a load and shows nothing.
     */
    public void showRwVad(){
        Log.i("TOPON", "Reward video ad ready... showRwVad " + mRewardVideoAd.isAdReady());
        if (mRewardVideoAd.isAdReady()) {
            // Marks the ad unavailable before showing, so the game does not ask for it again while
            // it plays.
            AppActivity.noticeLoadAdDisable();
            mRewardVideoAd.show(mCtx);
        } else {
            mRewardVideoAd.load();
            Log.d("TOPON", "Reward video ad is not ready...");
        }
    }

    private void loadIntAd(){
        mInterstitialAd = new ATInterstitial(mCtx, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        //2. 设置广告回调监听
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.i("TOPON", "onInterstitialAdLoaded...");
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.i("TOPON", "onInterstitialAdLoadFail..." + adError.toString());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                Log.i("TOPON", "onInterstitialAdClose...");
                mInterstitialAd.load();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdVideoError(AdError errorCode) {
            }
        });
        //3. 拉取广告
        mInterstitialAd.load();
    }

    public void showIntAd(){
        boolean isAdReady = mInterstitialAd.isAdReady();
        if (isAdReady) {
            mInterstitialAd.show(mCtx);
        } else {
            //Not ready yet
            mInterstitialAd.load();
            Log.d("TOPON", "Int ad is not ready...");
        }
    }

    /**
     * Adds a full-width, 150 px tall banner at the bottom of the content view. It starts hidden
     * and stays GONE after loading until showBanner(true).
     */
    public void loadBanner(){
        Log.i("TOPON", "loadBanner loadBanner loadBanner");
        mBannerView = new ATBannerView(mCtx);
        mBannerView.setPlacementId("YOUR_BANNER_PLACEMENT_ID");
        mBannerView.setVisibility(View.GONE);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = 150;
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(width, height);
        mBannerView.setBackgroundColor(Color.WHITE);
        frameLayoutParams.gravity = Gravity.BOTTOM;
        mCtx.getContentView().addView(mBannerView, frameLayoutParams);
        //2. 设置广告回调监听
        mBannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                Log.i("TOPON", "onBannerLoaded TOPON");
                // A finished load does not reveal the banner. haveloadBanner only records that one
                // is available.
                mBannerView.setVisibility(View.GONE);
                haveloadBanner = true;
            }

            @Override
            public void onBannerFailed(AdError errorCode) {
                Log.i("TOPON", "onBannerFailed TOPON：" + errorCode.printStackTrace());
                haveloadBanner = false;
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                Log.i("TOPON", "onBannerClicked:" + entity.toString());
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                Log.i("TOPON", "onBannerShow:" + entity.toString());
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                Log.i("TOPON", "onBannerClose:" + entity.toString());
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                Log.i("TOPON", "onBannerAutoRefreshed:" + entity.toString());
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Log.i("TOPON", "onBannerAutoRefreshFail");
            }
        });
        mBannerView.loadAd();
    }

    /**
     * The visibility change is posted to the UI thread because views may only be touched there.
     * Does nothing before loadBanner has created the view.
     */
    public void showBanner(boolean visible){
        Log.i("TOPON", "showBanner showBanner showBanner" + mBannerView);
        if (mBannerView != null){
            mCtx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("TOPON", "showBanner runOnUiThread");
                    mBannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex classes can be loaded before onCreate
        // runs.
        MultiDex.install(this);
    }
    static String oaid = "";
    static String imei = "";
    static String androidid = "";
    static String mac = "";
}
