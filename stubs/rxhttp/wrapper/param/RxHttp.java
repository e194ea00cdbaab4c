/*
 * Stand-in for RxHttp 2.x: rxhttp.wrapper.param.RxHttp, the request class rxhttp-compiler generates
 * for an app. It does the real work over OkHttp 3.14.9 and Gson: postForm sends a form-encoded POST,
 * get sends its params as the query, asClass/asParser return an RxJava3 Observable that runs the call
 * on Schedulers.io() and parses the body (a non-2xx answer ends in onError).
 *
 * Server address: a relative URL is resolved against the default domain, read from the system
 * property "server.url" (default http://127.0.0.1:8866/, the stand-in server). An absolute URL whose
 * host is not 127.0.0.1 or localhost is ALSO sent to that server, keeping its path and query, so no
 * run ever calls an outside address.
 */
package rxhttp.wrapper.param;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.parse.Parser;
import rxhttp.wrapper.parse.SimpleParser;

public abstract class RxHttp<R extends RxHttp<R>> {

    private static final String DEFAULT_SERVER = "http://127.0.0.1:8866/";

    private static OkHttpClient okHttpClient;
    private static boolean debug;

    private final String url;
    final List<String[]> params = new ArrayList<>();
    private final Headers.Builder headers = new Headers.Builder();

    RxHttp(String url) {
        this.url = url;
    }

    public static void init(OkHttpClient client) {
        okHttpClient = client;
    }

    public static void setDebug(boolean debugMode, boolean segmentPrint) {
        debug = debugMode;
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(url);
    }

    @SuppressWarnings("unchecked")
    public R add(String key, Object value) {
        params.add(new String[]{key, value == null ? "" : String.valueOf(value)});
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R addAll(Map<String, ?> map) {
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            add(entry.getKey(), entry.getValue());
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R addHeader(String key, String value) {
        headers.add(key, value);
        return (R) this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return asParser(new SimpleParser<T>(type));
    }

    public <T> Observable<T> asParser(Parser<T> parser) {
        return Observable.<T>create(emitter -> {
            T value;
            try {
                Request request = buildRequest(resolve(url), headers.build());
                Call call = client().newCall(request);
                emitter.setCancellable(call::cancel);
                value = execute(call, request, parser);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                emitter.tryOnError(e);
                return;
            }
            if (value == null) {
                emitter.tryOnError(new NullPointerException("The parser returned null for " + url));
                return;
            }
            emitter.onNext(value);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    abstract Request buildRequest(HttpUrl resolvedUrl, Headers requestHeaders);

    private static OkHttpClient client() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /** Relative URLs go to the default domain; outside hosts are redirected to it (path and query kept). */
    static HttpUrl resolve(String url) {
        HttpUrl server = HttpUrl.get(System.getProperty("server.url", DEFAULT_SERVER));
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute == null) {
            HttpUrl relative = server.resolve(url);
            if (relative == null) {
                throw new IllegalArgumentException("Bad url: " + url);
            }
            return relative;
        }
        String host = absolute.host();
        if ("127.0.0.1".equals(host) || "localhost".equals(host)) {
            return absolute;
        }
        return server.newBuilder()
                .encodedPath(absolute.encodedPath())
                .encodedQuery(absolute.encodedQuery())
                .build();
    }

    /** Runs the call; with CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE a network failure reads the cache. */
    private <T> T execute(Call call, Request request, Parser<T> parser) throws IOException {
        boolean cached = RxHttpPlugins.getCacheMode() == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE;
        String cacheKey = cached ? cacheKey(request) : null;
        Response response;
        try {
            response = call.execute();
        } catch (IOException e) {
            String body = cached ? RxHttpPlugins.readCache(cacheKey) : null;
            if (body == null) {
                throw e;
            }
            if (debug) {
                Log.d("RxHttp", request.method() + " " + request.url() + " failed, read from cache");
            }
            try (Response fromCache = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create(MediaType.get("application/json"), body)).build()) {
                return parser.onParse(fromCache);
            }
        }
        try (Response networkResponse = response) {
            if (debug) {
                Log.d("RxHttp", request.method() + " " + request.url() + " -> " + networkResponse.code());
            }
            if (cached && networkResponse.isSuccessful() && networkResponse.body() != null) {
                ResponseBody responseBody = networkResponse.body();
                String body = responseBody.string();
                RxHttpPlugins.writeCache(cacheKey, body);
                return parser.onParse(networkResponse.newBuilder()
                        .body(ResponseBody.create(responseBody.contentType(), body)).build());
            }
            return parser.onParse(networkResponse);
        }
    }

    /** Method, URL without query and all params except the excluded keys. */
    private String cacheKey(Request request) {
        StringBuilder key = new StringBuilder(request.method()).append(' ')
                .append(request.url().newBuilder().query(null).build());
        List<String> excluded = RxHttpPlugins.getExcludeCacheKeys();
        HttpUrl url = request.url();
        for (int i = 0; i < url.querySize(); i++) {
            if (!excluded.contains(url.queryParameterName(i))) {
                key.append('&').append(url.queryParameterName(i)).append('=').append(url.queryParameterValue(i));
            }
        }
        if (!"GET".equals(request.method())) {
            for (String[] param : params) {
                if (!excluded.contains(param[0])) {
                    key.append('&').append(param[0]).append('=').append(param[1]);
                }
            }
        }
        return key.toString();
    }
}
