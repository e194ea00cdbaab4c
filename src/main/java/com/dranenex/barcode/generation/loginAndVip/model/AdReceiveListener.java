package com.dranenex.barcode.generation.loginAndVip.model;

/**
 * Result of a rewarded-video request; result 1 means no ad could be shown.
 */
public interface AdReceiveListener {
    void onReceive(int result);
}
