/*
 * Drives a fresh launch through AppDriver, taps 同意 and waits, then checks the main screen's
 * background requests by StandInServer hit counts and by the dialog left open. setUp resets the
 * server before each test, and each test sets only the answer it needs before launching.
 */
package com.dranenex.barcode.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.dranenex.barcode.generation.util.FuncSwitchUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The main screen's background work: switch config, update check, VIP card promo. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Resetting after start is what lets each test assert exact hit counts of 0 or 1 for its
        // own launch.
        StandInServer.reset();
    }

    @Test
    public void switchConfigIsKeptNoUpdateAndTheVipPromoOpensTheVipCentre() {
        // The payMethod of 3 in this answer is what getPayMethod must report after launch, which
        // shows the switch config was stored.
        StandInServer.setAnswer("api/switch/getSwitchValueByParam", "{\"code\":200,\"data\":{\"if_need_vip\":false,\"payMethod\":3,\"payReferer\":\"r\",\"wxPayMethod\":2}}");
        // settle(3000) gives the launch's background requests time to finish before their hits are
        // counted.
        AppDriver app = new AppDriver().start().tap("同意").settle(3000);
        assertEquals(3, FuncSwitchUtils.INSTANCE.getPayMethod());
        assertEquals(1, StandInServer.hits("api/appIsRenew"));
        assertEquals(1, StandInServer.hits("api/vip/queryVipCardConfig"));
        assertNotNull("VIP card promo", app.dialog());
        ImageView image = (ImageView) app.find("ImageView");
        assertNotNull(image.getDrawable());
        // Tapping the promo image must close the dialog and open an activity whose simple name
        // starts with Vip.
        app.tap("ImageView");
        assertNull(app.dialog());
        assertTrue(app.current().getClass().getSimpleName().startsWith("Vip"));
    }

    @Test
    public void aFailedUpdateCheckStillAsksForTheVipPromo() {
        // A null answer for appIsRenew makes the update check fail, yet the VIP card config must
        // still be asked for once.
        StandInServer.setAnswer("api/appIsRenew", null);
        AppDriver app = new AppDriver().start().tap("同意").settle(3000);
        assertEquals(1, StandInServer.hits("api/appIsRenew"));
        assertEquals(1, StandInServer.hits("api/vip/queryVipCardConfig"));
        assertNotNull("VIP card promo", app.dialog());
    }

    @Test
    public void anUpdateAnswerSkipsThePromo() {
        // An answer carrying a version and renew text shows an update prompt instead, and
        // queryVipCardConfig is never called.
        StandInServer.setAnswer("api/appIsRenew", "{\"code\":200,\"obj\":{\"versionName\":\"9.9\",\"apkUrl\":\"\",\"isRenew\":0,\"renewContent\":\"新版本\"}}");
        AppDriver app = new AppDriver().start().tap("同意").settle(3000);
        assertEquals(0, StandInServer.hits("api/vip/queryVipCardConfig"));
        assertNotNull("update prompt", app.dialog());
    }
}
