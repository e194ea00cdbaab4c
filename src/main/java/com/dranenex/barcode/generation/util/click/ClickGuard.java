/*
 * Flags a click as rapid when it comes within 200 ms of the previous call, tracked through one
 * static timestamp shared by every caller.
 */
package com.dranenex.barcode.generation.util.click;

public class ClickGuard {
    private static long lastClickTime = 0;
    public static boolean isRapidClick() {
        boolean result = false;
        long now = System.currentTimeMillis();
        if (now - lastClickTime <= 200) {
            result = true;
        }
        // The timestamp is updated even when the click is rejected. Clicks every 150 ms therefore
        // stay rapid indefinitely, while a gap of 201 ms or more passes.
        lastClickTime = now;
        return result;
    }
}
