/*
 * Runs the launch screen. It restores the saved user, optionally fetches per-channel ad settings
 * from the server into the static fields of AdConfig and ServiceConfig, then starts the ad SDK and
 * either shows a splash ad or goes straight to MainActivity. Control flows init → fetchAdConfig
 * (up to three requests) → continueLaunch → delayedInit → initAdSdk after 500 ms → showSplashAd.
 * navigateToMain starts the main screen and finishes this one. The fetch is allowed to finish
 * before the SDK is started, because the SDK config and the analytics key read values the reply
 * may set.
 */
package com.dranenex.barcode.generation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.dranenex.barcode.generation.App;
import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.account.ServiceConfig;
import com.dranenex.barcode.generation.account.UserSession;
import com.dranenex.barcode.generation.ad.AdActivity;
import com.dranenex.barcode.generation.ad.AdConfig;
import com.dranenex.barcode.generation.ad.AdSdkHelper;
import com.dranenex.barcode.generation.ad.DisplayUtils;
import com.dranenex.barcode.generation.base.BaseActivity;
import com.dranenex.barcode.generation.loginAndVip.model.AdConfigModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    /**
     * Holds the splash ad's view. LauncherActivity_ViewBinding binds it, and it is made visible
     * only when a splash ad renders successfully.
     */
    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;

    /**
     * Counts config requests. Starting at 1 and checking > 2 in onError allows three requests in
     * all: failures move it to 2, then to 3, and the third failure gives up.
     */
    private int retryCount = 1;

    /**
     * Analytics is initialised here rather than in init, so it uses any appKey that the ad-config
     * reply supplied. Finishing the activity removes the launch screen from the back stack.
     */
    private void navigateToMain() {
        initUmengSdk();
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void initUmengSdk() {
        // Passes ServiceConfig.appKey, which fetchAdConfig may have replaced, and uses this
        // build's channel string as the channel name.
        UMConfigure.init(this, ServiceConfig.appKey, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Starts the ad SDK and then decides whether to show the splash. shouldShowSplash is false
     * only on the ads-disabled path. Both outcomes go through runOnUiThread, so navigation and
     * view work run on the main thread.
     */
    private void initAdSdk(boolean shouldShowSplash) {
        Log.i("广告TAG", "开始初始化");
        AdSdkHelper.initAdSdk(new TTAdSdk.Callback() {
            @Override
            public void fail(int code, String msg) {
                Log.i("广告TAG", "初始化失败");
                // A failed init marks ads blocked, so the banner checks in AdActivity and
                // BannerAdManager skip ads afterwards too.
                AdConfig.adBlocked = true;
                runOnUiThread(() -> goToMain());
            }

            @Override
            public void success() {
                Log.i("广告TAG", "初始化成功");
                runOnUiThread(() -> maybeShowSplash(shouldShowSplash));
            }

            private void goToMain() {
                LauncherActivity.this.navigateToMain();
            }

            private void maybeShowSplash(boolean shouldShow) {
                // Any one of the three conditions skips the splash. For example, splashEnabled and
                // shouldShow both true but adBlocked true (set when the splash code id was empty)
                // still goes straight to the main screen.
                if (!AdConfig.splashEnabled || !shouldShow || AdConfig.adBlocked) {
                    goToMain();
                    return;
                }
                showSplashAd();
            }
        });
    }

    /**
     * Requests one splash ad sized to the full screen: pixel sizes for image ads and dp sizes for
     * express ads. A load failure, a render failure or the closing of a shown ad each leads to
     * navigateToMain.
     */
    private void showSplashAd() {
        if (!AdSdkHelper.isSdkReady()) return;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        int width = DisplayUtils.getScreenWidth(this);
        int height = DisplayUtils.getScreenHeight(this);
        float expressWidth = DisplayUtils.getScreenWidthDp(this);
        // Height is converted from the pixel value, while width comes straight from the dp helper.
        float expressHeight = DisplayUtils.pxToDp(this, height);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId())
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(width, height)
                .build();

        // The last argument is the load timeout given to the SDK, 3000 ms.
        AdSdkHelper.getAdManager().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadFail(CSJAdError error) {
                navigateToMain();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                navigateToMain();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                if (ad == null) return;
                // The container is made visible before the ad view is attached to it.
                mSplashContainer.setVisibility(View.VISIBLE);
                ad.showSplashView(mSplashContainer);
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        // Every close type leads on to the main screen; closeType is not
                        // inspected.
                        navigateToMain();
                    }

                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        Log.d("广告TAG", "onAdShow");
                    }
                });
            }

            // Nothing happens on load alone; the ad is shown only after rendering succeeds.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
            }
        }, 3000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit transition, so the switch to MainActivity has no
        // animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void init() {
        // 已有任务被带到前台时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // The session is restored before the ad flow starts, so later screens can query the user.
        UserSession.getInstance().restoreUser(false);
        // Zeroing the static timestamps means the first banner check in AdActivity sees
        // currentTime − 0, far above the two-minute interval, and is not held back.
        AdActivity.lastLaunchAdTime = 0L;
        AdActivity.lastAdShownTime = 0L;

        if (ServiceConfig.debugFlag) {
            ServiceConfig.loadServiceQq();
        }

        // With ads disabled, the config fetch is skipped. delayedInit(false) still starts the SDK
        // but never shows a splash.
        if (AdConfig.adEnabled) {
            fetchAdConfig();
        } else {
            delayedInit(false);
        }
    }

    private void fetchAdConfig() {
        // The package name is the base package plus "." plus the channel; channel "oppo", for
        // example, gives com.dranenex.barcode.generation.oppo. RxLife ties the subscription to
        // this activity's lifecycle.
        RxHttpFormParam request = RxHttp.postForm("api/queryAdIdByPackage");
        request.add("packageName", "com.dranenex.barcode.generation." + App.getContext().getString(R.string.channel));
        ((ObservableLife<AdConfigModel>) request.asClass(AdConfigModel.class).to(RxLife.to(this)))
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        // After the third failed request, launch continues with whatever AdConfig
                        // already holds.
                        if (retryCount > 2) {
                            continueLaunch();
                        } else {
                            retryCount++;
                            fetchAdConfig();
                        }
                    }

                    @Override
                    public void onNext(AdConfigModel config) {
                        System.out.println(config);
                        // Only a 200 code with status 1 updates the ad ids. Any other reply keeps
                        // the current ids and applies only closeAd.
                        if (config.getCode() == 200 && 1 == config.getStatus()) {
                            AdConfig.setAppId(config.getAdAppId());
                            AdConfig.setSplashCodeId(config.getSplashCodeId());
                            AdConfig.setVideoCodeId(config.getVideoCodeId());
                            AdConfig.setDialogCodeId(config.getDialogCodeId());
                            AdConfig.setBannerCodeId(config.getBannerCodeId());

                            // Each channel's field from the reply is compared with the literal
                            // version string. A match blocks ads, and any other value, null
                            // included, unblocks them. A channel not listed leaves adBlocked
                            // unchanged.
                            switch (App.getContext().getString(R.string.channel)) {
                                case "huawei":
                                    AdConfig.adBlocked = "3.7.7".equalsIgnoreCase(config.getHuawei());
                                    break;
                                case "harmony":
                                    AdConfig.adBlocked = "3.7.7".equalsIgnoreCase(config.getHarmony());
                                    break;
                                case "honor":
                                    AdConfig.adBlocked = "3.7.7".equalsIgnoreCase(config.getHonor());
                                    break;
                                case "oppo":
                                    AdConfig.adBlocked = "3.7.7".equalsIgnoreCase(config.getOppo());
                                    break;
                                case "xiaomi":
                                    AdConfig.adBlocked = "3.7.7".equalsIgnoreCase(config.getXiaomi());
                                    break;
                                case "vivo":
                                    AdConfig.adBlocked = "3.7.7".equalsIgnoreCase(config.getVivo());
                                    break;
                                case "three":
                                    AdConfig.adBlocked = "3.7.7".equalsIgnoreCase(config.getThree());
                                    break;
                                case "baidu":
                                    AdConfig.adBlocked = "3.7.7".equalsIgnoreCase(config.getBaidu());
                                    break;
                                case "tecent":
                                    AdConfig.adBlocked = "3.7.7".equalsIgnoreCase(config.getTencent());
                                    break;
                                case "official":
                                    AdConfig.adBlocked = "3.7.7".equalsIgnoreCase(config.getOfficial());
                                    break;
                                default:
                                    break;
                            }

                            // closeAd of 1 overrides the channel result and blocks ads regardless.
                            if (config.getCloseAd() == 1) {
                                AdConfig.adBlocked = true;
                            }

                            AdConfig.adMode = config.getVacationNormal();
                            AdConfig.adMode = config.getAdGeneralMode();
                            // isShowSplashAd of 1 turns the splash off; any other value, 0
                            // included, leaves it on.
                            AdConfig.splashEnabled = config.getIsShowSplashAd() != 1;

                            // An id of six characters or more replaces the analytics key that
                            // initUmengSdk uses later. Null or shorter ids keep the current key.
                            if (config.getUmengId() != null && config.getUmengId().length() > 5) {
                                ServiceConfig.appKey = config.getUmengId();
                            }
                        } else {
                            AdConfig.adBlocked = 1 == config.getCloseAd();
                        }

                        // Reached for both successful and unsuccessful replies, so a bad reply
                        // still continues the launch with the splash requested.
                        continueLaunch();
                    }
                });
    }

    /**
     * Both exits of fetchAdConfig pass showSplash true; only the ads-disabled path in init passes
     * false.
     */
    private void continueLaunch() {
        delayedInit(true);
    }

    /**
     * A null or empty splash code id blocks all ads, not only the splash, because banner code also
     * reads adBlocked.
     */
    private void delayedInit(boolean showSplash) {
        if (TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            AdConfig.adBlocked = true;
        }

        // The SDK start is posted to the main looper half a second later.
        new Handler(getMainLooper()).postDelayed(() -> initAdSdk(showSplash), 500L);
    }

    @Override
    protected void onDestroy() {
        if (mSplashContainer != null) {
            // Detaches the splash ad view from the container as the activity is destroyed.
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
