package com.dranenex.barcode.generation.base;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Second interceptor of the app's OkHttp client (HttpInitializer); the response passes through.
 */
public class ResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
