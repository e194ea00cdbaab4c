/*
 * Stand-in for androidx core-splashscreen androidx.core.splashscreen.SplashScreenViewProvider. There
 * is no splash view, so remove() has nothing to remove.
 */
package androidx.core.splashscreen;

public final class SplashScreenViewProvider {

    private SplashScreenViewProvider() {
    }

    public void remove() {
    }
}
