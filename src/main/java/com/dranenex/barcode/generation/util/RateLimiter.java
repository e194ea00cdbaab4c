/*
 * Static debounce guard shared across the process. It remembers the time and key of the last
 * accepted call, and reports a repeat when the same key arrives again within the interval.
 */
package com.dranenex.barcode.generation.util;

public class RateLimiter {
    private static long lastCallTime = 0;
    private static long intervalMillis = 600;
    private static int lastKey = -1;

    public static boolean isRapidRepeat(){
        return isRepeatedKey(-1, intervalMillis);
    }

    /**
     * 判断同一操作是否在指定时长内重复触发
     * @param key 某一操作类的key： 同一操作使用同一个key, 不同操作使用不同的key, 可使用-1作为通用key
     * @param interval 时间间隔阈值
     * @return 两次调用短时间重复时，返回true
     */
    public static boolean isRepeatedKey(int key, long interval){
        long now = System.currentTimeMillis();
        long duration = now - lastCallTime;
        // A clock set backwards counts as no repeat and leaves the stored state unchanged.
        if(duration < 0){
            // 系统时间被修改
            return false;
        }else{
            if(lastKey == key && lastCallTime > 0){
                if(duration < interval){
                    // A repeat returns before the state update, so the window runs from the last
                    // accepted call. With 600 ms, calls at 0, 400 and 700 ms give false, true,
                    // false.
                    return true;
                }
            }
        }
        lastCallTime = now;
        lastKey = key;
        return false;
    }
}
