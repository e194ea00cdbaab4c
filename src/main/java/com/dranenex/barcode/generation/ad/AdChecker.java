package com.dranenex.barcode.generation.ad;

/**
 * Whether ads are off for this run: disabled, or blocked by the SDK or the server config.
 */
public class AdChecker {

    private AdChecker() {
    }

    public static boolean isAdClosed() {
        return !AdConfig.adEnabled || AdConfig.adBlocked;
    }
}
