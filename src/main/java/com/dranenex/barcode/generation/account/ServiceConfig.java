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

    /**
     * The one setting for every server the app reaches: its own backend, the web APIs, the policy,
     * pay and upload hosts. It is the system property "server.url", which the stand-in server
     * (stubs/standin) sets when it starts.
     */
    public static String serverUrl() {
        return System.getProperty("server.url", "http://127.0.0.1:8866/");
    }

    /** Takes the service QQ saved in the "ServiceConfig" preferences, if one is there. */
    public static void loadServiceQq() {
        serviceQq = App.getContext().getSharedPreferences("ServiceConfig", Context.MODE_PRIVATE)
                .getString("serviceQq", serviceQq);
    }
}
