package com.dranenex.barcode.generation.account;

import android.content.Context;

import com.dranenex.barcode.generation.App;

/**
 * Customer-service contacts and the Umeng key. LauncherActivity replaces appKey with the Umeng id
 * from the server's ad config.
 */
public class ServiceConfig {

    public static boolean debugFlag = false;
    public static String serviceQq = "YOUR_SERVICE_QQ";
    public static String backupQq = "YOUR_BACKUP_QQ";
    public static String appKey = "YOUR_UMENG_APP_KEY";

    /** Takes the service QQ saved in the "ServiceConfig" preferences, if one is there. */
    public static void loadServiceQq() {
        serviceQq = App.c().getSharedPreferences("ServiceConfig", Context.MODE_PRIVATE)
                .getString("serviceQq", serviceQq);
    }
}
