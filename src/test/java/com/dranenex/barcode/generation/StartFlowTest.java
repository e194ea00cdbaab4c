/*
 * Runs the app from a cold start through AppDriver and checks the consent gate. Agreeing reaches
 * MainActivity with its tile list and second tab, agreeing is remembered so a second start skips
 * the dialog, and refusing leaves no activity. One test fills the coroutine IO dispatcher so the
 * start's background work ends only after the screen is up, then checks the dialog still appears.
 */
package com.dranenex.barcode.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dranenex.barcode.generation.activity.MainActivity;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start, from the launcher activity to the main screen's two tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void startShowsPrivacyThenMainScreenWithBothTabs() {
        AppDriver app = new AppDriver().start();
        assertNotNull("privacy dialog", app.dialog());
        app.tap("同意").settle(2000);
        assertTrue(app.current() instanceof MainActivity);
        app.tap("✕");
        RecyclerView tiles = (RecyclerView) app.find("recy");
        // The home grid is expected to hold seven tiles.
        assertEquals(7, tiles.getAdapter().getItemCount());
        app.tap("QMUITabView#2");
        assertEquals(1, ((QMUIViewPager) app.find("pager")).getCurrentItem());
        assertNotNull(app.find("recycler_mine"));
    }

    @Test
    public void consentIsAskedWhenTheStartsBackgroundStepEndsAfterTheScreenShows() {
        // Every IO worker is busy while the screen comes up, so the start's background step ends after it.
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        AppDriver app;
        try {
            // Dispatchers.IO allows at most 64 threads by default, or the core count if that is
            // larger, so 64 blocking tasks make the start's own IO work queue behind them.
            for (int i = 0; i < 64; i++) {
                kotlinx.coroutines.Dispatchers.getIO().dispatch(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, () -> {
                    try {
                        busy.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                });
            }
            app = new AppDriver().start();
        } finally {
            // Released in finally, so the workers unblock even if start throws; the settle below
            // then lets the queued step run.
            busy.countDown();
        }
        app.settle(1000);
        assertNotNull("privacy dialog", app.dialog());
        app.tap("同意");
    }

    @Test
    public void consentIsRememberedSoASecondLaunchSkipsTheDialog() {
        new AppDriver().start().tap("同意");
        AppDriver second = new AppDriver().start();
        // find returns null when no view shows the agree label.
        assertNull("privacy dialog", second.find("同意"));
        second.settle(2000);
        assertTrue(second.current() instanceof MainActivity);
    }

    @Test
    public void refusingConsentClosesTheApp() {
        AppDriver app = new AppDriver().start().tap("不同意");
        // Refusing finishes the activity, and the driver then has no current one.
        assertNull(app.current());
    }
}
