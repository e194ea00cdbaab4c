/*
 * Stand-in for the TalkingData analytics SDK: com.tendcloud.tenddata.TalkingDataSDK. Every call is a
 * no-op; nothing is collected or sent.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TalkingDataSDK {

    public static void init(Context context, String appId, String channelId, String custom) {
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }

    public static void setConfigurationDisable(int options) {
    }

    public static void onPageBegin(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
