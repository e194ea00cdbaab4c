package com.dranenex.barcode.generation.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dranenex.barcode.generation.App;
import com.dranenex.barcode.generation.account.UserSession;
import com.dranenex.barcode.generation.loginAndVip.ui.LoginIndexActivity;
import com.dranenex.barcode.generation.loginAndVip.ui.VipActivity;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Loads and shows bottom banner ads and routes gated features to login, VIP purchase or straight
 * through. The single instance is held only through a WeakReference, so it can be collected.
 * getInstance then rebuilds it and creates the TTAdNative lazily once the SDK is ready. Callers
 * set the host activity before showBannerBottom, which loads one express banner as wide as the
 * screen, renders it and puts it into the container.
 */
public class BannerAdManager {

  /**
   * Because the static holds only a weak reference, the manager and the activity it stores can be
   * collected. AdActivity therefore calls setActivity again on each use.
   */
  private static WeakReference<BannerAdManager> instance = new WeakReference<>(null);
  private Activity activity = null;
  private TTAdNative adNative = null;

  private BannerAdManager() {
    // Without a ready SDK, adNative stays null here, and getInstance fills it in later.
    if (AdSdkHelper.isSdkReady()) {
      adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
    }
  }

  public static BannerAdManager getInstance() {
    BannerAdManager current = instance.get();
    if (current == null) {
      current = new BannerAdManager();
      instance = new WeakReference<>(current);
    }

    if (current.adNative == null && AdSdkHelper.isSdkReady()) {
      current.adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
    }

    return current;
  }

  public void showLoginOrVip(Context context) {
    // A null context cannot start a screen, so the gate counts as passed and AdCloseEvent is
    // posted.
    if (context == null) {
      postAdCloseEvent();
      return;
    }
    // A logged-out user goes to login, a logged-in non-VIP to the VIP screen, and a VIP passes
    // straight through.
    if (!UserSession.getInstance().isLoggedIn()) {
      LoginIndexActivity.start(context, false);
    } else if (UserSession.getInstance().isVip()) {
      postAdCloseEvent();
    } else {
      VipActivity.start(context);
    }
  }

  private void postAdCloseEvent() {
    EventBus.getDefault().post(new AdCloseEvent());
  }

  public BannerAdManager setActivity(Activity act) {
    this.activity = act;
    return this;
  }

  public void showBannerBottom(final ViewGroup container) {
    // While adNative is still null, nothing loads and no error is reported.
    if (!AdConfig.adEnabled || AdConfig.adBlocked || adNative == null) {
      return;
    }

    if (activity == null || activity.isFinishing()) {
      return;
    }

    // Width is the screen width in dp; height is passed as 0.
    float expressWidth = DisplayUtils.getScreenWidthDp(activity);
    AdSlot slot = new AdSlot.Builder()
        .setCodeId(AdConfig.getBannerCodeId())
        .setSupportDeepLink(true)
        .setAdCount(1)
        .setExpressViewAcceptedSize(expressWidth, 0.0f)
        .build();

    adNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
      @Override
      public void onError(int code, String message) {
        Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
      }

      @Override
      public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (ads.get(0) == null) {
          return;
        }
        TTNativeExpressAd ad = ads.get(0);
        // Carousel interval of 15000 ms, that is 15 s.
        ad.setSlideIntervalTime(15000);
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
          @Override
          public void onAdClicked(View view, int type) {
          }

          @Override
          public void onAdShow(View view, int type) {
          }

          @Override
          public void onRenderFail(View view, String msg, int code) {
          }

          @Override
          public void onRenderSuccess(View view, float width, float height) {
            View adView = ad.getExpressAdView();
            if (adView == null || container == null) {
              return;
            }
            // Clearing first leaves only one banner in the container when a new load replaces an
            // older one.
            container.removeAllViews();
            container.addView(adView);
          }
        });

        // The dislike dialog uses the activity set before this call. Choosing a reason empties the
        // container, which removes the banner.
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
          @Override
          public void onCancel() {
          }

          @Override
          public void onSelected(int position, String reason, boolean enforce) {
            container.removeAllViews();
          }

          @Override
          public void onShow() {
          }
        });

        // The banner appears only after render() leads to onRenderSuccess, which attaches the
        // view.
        ad.render();
      }
    });
  }
}
