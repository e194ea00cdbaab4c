/*
 * Reads sizes and density from the context's resources on every call, so results follow the
 * current configuration; also hides the soft keyboard.
 */
package com.dranenex.barcode.generation.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen sizes and dp/px conversion from the context's display metrics.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return pxToDp(context, getScreenWidth(context));
    }

    /**
     * Float division keeps fractions: 1080 px at density 3.0 gives 360.0 dp, and 1000 px gives
     * about 333.33.
     */
    public static float pxToDp(Context context, int px) {
        return px / metrics(context).density;
    }

    /** Rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values: 10 dp at density 2.75 is 27.5,
        // plus 0.5 is 28.0, giving 28.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /** Hides the soft keyboard from the activity's focused view, if any. */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to pass, so nothing is hidden.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
