/*
 * Sets up the app-wide RxHttp networking stack from an Application. It builds one OkHttp client
 * with a file-backed cookie jar, 20-second connect, read and write timeouts, and the request and
 * response interceptors. It installs that client in RxHttp and then turns on a disk cache under
 * the external cache directory. initHttp should run before any RxHttp request, since RxHttp.init
 * installs the client those requests go through.
 */
package com.dranenex.barcode.generation.util;

import android.app.Application;

import com.dranenex.barcode.generation.base.RequestInterceptor;
import com.dranenex.barcode.generation.base.ResponseInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

public class HttpInitializer {

    // 类加载时创建一个默认客户端
    static {
        new OkHttpClient.Builder().build();
    }

    public static void initHttp(Application context) {
        File cookieDir = new File(context.getExternalCacheDir(), "RxHttpCookie");
        // Interceptors run in the order added, so a request passes RequestInterceptor before
        // ResponseInterceptor, and the response comes back through them in reverse.
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieStore(cookieDir)).connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).addInterceptor(new RequestInterceptor()).addInterceptor(new ResponseInterceptor()).build();
        RxHttp.init(client);
        RxHttp.setDebug(true, true);
        // The cache is capped at 100000 bytes; with REQUEST_NETWORK_FAILED_READ_CACHE each request
        // goes to the network first and reads the cache only when that fails.
        RxHttpPlugins.setCache(new File(context.getExternalCacheDir(), "RxHttpCache"), 100000L, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // Leaves the time parameter out of cache keys, so requests that differ only in it share
        // one cache entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }
}
