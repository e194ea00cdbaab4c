// Stand-in for ZXingLite's LogUtils (com.king.zxing.util.LogUtils): debug logging.
package com.king.zxing.util;

import android.util.Log;

public class LogUtils {

    public static void d(String msg) {
        Log.d("ZXingLite", String.valueOf(msg));
    }
}
