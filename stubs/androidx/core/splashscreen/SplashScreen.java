/*
 * Stand-in for androidx core-splashscreen (the alpha API with setKeepVisibleCondition):
 * androidx.core.splashscreen.SplashScreen. There is no real splash: installSplashScreen changes
 * nothing on the activity (its theme stays as declared) and the keep-visible condition is accepted
 * but has nothing to hold.
 */
package androidx.core.splashscreen;

import android.app.Activity;

public final class SplashScreen {

    public interface KeepOnScreenCondition {
        boolean shouldKeepOnScreen();
    }

    private SplashScreen() {
    }

    public static SplashScreen installSplashScreen(Activity activity) {
        return new SplashScreen();
    }

    public void setKeepVisibleCondition(KeepOnScreenCondition condition) {
    }
}
