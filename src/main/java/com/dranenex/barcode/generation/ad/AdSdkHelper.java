/*
 * Wraps the ad SDK's two-step start: TTAdSdk.init with a config built from AdConfig's app id and
 * the stored personal-ads choice, then TTAdSdk.start, with the outcome reported to one caller
 * callback. The static initialized flag stops init from running again once it has returned true.
 * start is skipped whenever the SDK already reports ready. The personal-ads choice is kept in the
 * "ADNotice" preferences under "isOpen" and is sent to the SDK as a JSON array.
 */
package com.dranenex.barcode.generation.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.dranenex.barcode.generation.App;
import com.dranenex.barcode.generation.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSdkHelper {

  private static boolean initialized = false;

  /**
   * The custom controller answers false to alist and to every permission query shown, so the SDK
   * is told not to use the Android ID, phone state or external-storage writes.
   */
  private static TTAdConfig buildConfig() {
    return new TTAdConfig.Builder()
        .appId(AdConfig.getAppId())
        .directDownloadNetworkType()
        .data(buildPersonalAdsData(isAdNoticeOpen()))
        .allowShowNotify(true)
        .debug(false)
        .supportMultiProcess(false)
        .customController(new TTCustomController() {
          @Override
          public boolean alist() {
            return false;
          }

          @Override
          public boolean isCanUseAndroidId() {
            return false;
          }

          @Override
          public boolean isCanUsePhoneState() {
            return false;
          }

          @Override
          public boolean isCanUseWriteExternal() {
            return false;
          }
        })
        .build();
  }

  private static void initSdk(TTAdSdk.Callback callback) {
    if (!initialized) {
      // If init returns false, the flag stays false and the next initAdSdk call tries init again;
      // start is still attempted this time.
      initialized = TTAdSdk.init(App.getContext(), buildConfig());
    }
    startSdk(callback);
  }

  private static void startSdk(TTAdSdk.Callback initCallback) {
    // An SDK that is already ready reports success at once on the calling thread, without a second
    // start.
    if (TTAdSdk.isSdkReady()) {
      if (initCallback != null) {
        initCallback.success();
      }
      return;
    }

    TTAdSdk.start(new TTAdSdk.Callback() {
      @Override
      public void success() {
        if (initCallback != null) {
          initCallback.success();
        }
      }

      @Override
      public void fail(int code, String msg) {
        if (initCallback != null) {
          initCallback.fail(code, msg);
        }
      }
    });
  }

  public static TTAdManager getAdManager() {
    return TTAdSdk.getAdManager();
  }

  /**
   * Builds, for example, [{"name":"personal_ads_type","value":"1"}] when personal ads are on, with
   * "0" otherwise. On a JSON error it returns an empty string.
   */
  private static String buildPersonalAdsData(boolean openNotice) {
    try {
      JSONArray array = new JSONArray();
      JSONObject data = new JSONObject();
      data.put("name", "personal_ads_type");
      data.put("value", openNotice ? "1" : "0");
      array.put(data);
      return array.toString();
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  public static boolean isAdNoticeOpen() {
    // Defaults to true, so personal ads stay on until the user turns them off.
    return App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE).getBoolean("isOpen", true);
  }

  public static void initAdSdk(final TTAdSdk.Callback callback) {
    initSdk(callback);
  }

  public static boolean isSdkReady() {
    // Requires both a successful init by this class and the SDK reporting ready.
    return initialized && TTAdSdk.isSdkReady();
  }

  public static Boolean isSpecialChannel() {
    String channel = App.getContext().getString(R.string.channel);
    // True only for the vivo, xiaomi and baidu channel builds.
    return "vivo".equals(channel) || "xiaomi".equals(channel) || "baidu".equals(channel);
  }

  public static void setPersonalAdsEnabled(boolean enabled) {
    // Saves the choice first, so the next buildConfig reads it. It then pushes a config carrying
    // only the personal-ads data to the running SDK.
    App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE)
        .edit()
        .putBoolean("isOpen", enabled)
        .apply();
    TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
        .data(buildPersonalAdsData(enabled))
        .build());
  }
}
