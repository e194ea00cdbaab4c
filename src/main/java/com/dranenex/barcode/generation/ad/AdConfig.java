/*
 * Holds process-wide ad settings in static fields. LauncherActivity fills them from the server
 * reply, and AdActivity, BannerAdManager and AdSdkHelper read them. The ids keep their initial
 * values unless a successful reply replaces them, and adBlocked can be set by the reply, by an
 * empty splash id or by a failed SDK init.
 */
package com.dranenex.barcode.generation.ad;

import com.dranenex.barcode.generation.App;
import com.dranenex.barcode.generation.R;

public class AdConfig {
  /**
   * Banners are suppressed when this equals 5 (see AdActivity.showBannerAd).
   */
  public static int adMode = 1;
  private static String appId = "YOUR_PANGLE_APP_ID";
  private static String splashCodeId = "YOUR_SPLASH_CODE_ID";
  private static String bannerCodeId = "YOUR_BANNER_CODE_ID";
  public static boolean adEnabled = true;
  public static boolean adBlocked = false;
  public static boolean splashEnabled = true;

  public static boolean isHuawei() {
    return "huawei".equals(App.getContext().getString(R.string.channel));
  }

  public static String getAppId() {
    return appId;
  }

  public static void setAppId(String value) {
    appId = value;
  }

  public static String getSplashCodeId() {
    return splashCodeId;
  }

  public static void setSplashCodeId(String value) {
    splashCodeId = value;
  }

  public static void setVideoCodeId(String value) {
  }

  public static void setDialogCodeId(String value) {
  }

  public static String getBannerCodeId() {
    return bannerCodeId;
  }

  public static void setBannerCodeId(String value) {
    bannerCodeId = value;
  }
}
