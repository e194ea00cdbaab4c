package com.dranenex.barcode.generation.base;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * First interceptor of the app's OkHttp client (HttpInitializer). No caller asks for common
 * headers or parameters, so the request goes on unchanged.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
