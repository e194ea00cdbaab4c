/*
 * Base class for screens that show a bottom banner and gate features behind login or VIP. onCreate
 * registers for EventBus and tries a banner in R.id.banner_container, rate-limited by the static
 * lastAdShownTime. startAdFlow records the calling class name in the static currentAdActivity and
 * lets BannerAdManager open the login or VIP screen. When an AdCloseEvent or a VIP UserEvent
 * arrives later, only the activity whose class name matches reacts, through onAdClosed or
 * onVipStatusChanged.
 */
package com.dranenex.barcode.generation.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.account.UserSession;
import com.dranenex.barcode.generation.base.BaseActivity;
import com.dranenex.barcode.generation.loginAndVip.model.UserEvent;
import com.dranenex.barcode.generation.util.FuncSwitchUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdActivity extends BaseActivity {

  public static long lastLaunchAdTime;
  public static long lastAdShownTime;
  public static String currentAdActivity;

  /**
   * Two minutes (2 × 60 × 1000 = 120000 ms) between banner requests, shared by all AdActivity
   * screens because the timestamp is static.
   */
  public static long adIntervalMillis = 2 * 60 * 1000L;

  protected void showBannerAd(ViewGroup bannerContainer) {
    // adMode 5 suppresses banners even when ads are otherwise allowed.
    if (AdConfig.adEnabled && !AdConfig.adBlocked && AdConfig.adMode != 5) {
      long currentTime = System.currentTimeMillis();
      // Before the SDK is ready no banner can load, so the interval is left unused.
      if (currentTime - lastAdShownTime < adIntervalMillis || !AdSdkHelper.isSdkReady()) {
        return;
      }
      lastAdShownTime = System.currentTimeMillis();

      BannerAdManager.getInstance()
          .setActivity(this)
          .showBannerBottom(bannerContainer);
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    registerEventBus();

    // Only layouts that contain R.id.banner_container get a banner.
    ViewGroup bannerContainer = findViewById(R.id.banner_container);

    if (bannerContainer != null) {
      showBannerAd(bannerContainer);
    }
  }

  protected void startAdFlow() {
    FuncSwitchUtils.checkVipStatus();
    currentAdActivity = this.getClass().getName();
    // If mActivity is null, BannerAdManager posts AdCloseEvent at once, and this class then
    // handles it through adClose.
    BannerAdManager.getInstance().showLoginOrVip(mActivity);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void adClose(AdCloseEvent event) {
    // Clearing the name before calling onAdClosed makes any further AdCloseEvent a no-op.
    if (this.getClass().getName().equals(currentAdActivity)) {
      currentAdActivity = null;
      onAdClosed();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void doUserEvent(UserEvent event) {
    // Reacts only if the user is VIP now. currentAdActivity is left set here, unlike in adClose.
    if (UserSession.getInstance().isVip() && this.getClass().getName().equals(currentAdActivity)) {
      onVipStatusChanged();
    }
  }

  protected void onAdClosed() {
    // override in subclass
  }

  protected void onVipStatusChanged() {
    // override in subclass
  }
}
