package com.dranenex.barcode.generation.view.countdowntime;

/**
 * Told when a CountDownTimerView reaches zero.
 */
public interface OnCountDownTimerListener {
    void onFinish();
}
