/*
 * Stand-in for RxHttp 2.x rxhttp.wrapper.cahce.CacheMode (the package name's spelling is the
 * library's). Only the mode the app sets.
 */
package rxhttp.wrapper.cahce;

public enum CacheMode {
    /** Ask the network first; read the cached body only when the request fails. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
