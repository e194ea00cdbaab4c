/*
 * Runs the launch against StandInServer's answer for the ad-config path. setUp starts and resets
 * the server and sets the static AdConfig.adBlocked back to false, so a value left by an earlier
 * test cannot carry over. Each test taps "同意", waits, and checks the endpoint's hit count, the
 * values taken into AdConfig and ServiceConfig, and that MainActivity is reached.
 */
package com.dranenex.barcode.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dranenex.barcode.generation.account.ServiceConfig;
import com.dranenex.barcode.generation.activity.MainActivity;
import com.dranenex.barcode.generation.ad.AdConfig;
import com.dranenex.barcode.generation.ad.AdSdkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The launcher takes the ad config from the server, starts the ad SDK and goes on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private static final String AD_CONFIG = "api/queryAdIdByPackage";

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        AdConfig.adBlocked = false;
    }

    @Test
    public void adConfigFromTheServerIsTakenAndTheLaunchGoesOn() {
        AppDriver app = new AppDriver().start().tap("同意").settle(2000);
        assertEquals(1, StandInServer.hits(AD_CONFIG));
        // No answer is set in this test, so these ids and the key come from what StandInServer
        // returns after reset.
        assertEquals("887000001", AdConfig.getSplashCodeId());
        assertEquals("947000003", AdConfig.getBannerCodeId());
        assertEquals("stwpmiw2olpru0ara", ServiceConfig.appKey);
        assertFalse(AdConfig.adBlocked);
        assertTrue(AdSdkHelper.isSdkReady());
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void closeAdOneBlocksAds() {
        // This answer carries closeAd 1 and an empty umengId.
        StandInServer.setAnswer(AD_CONFIG, "{\"code\":200,\"status\":1,\"closeAd\":1,\"splashCodeId\":\"887000001\",\"umengId\":\"\"}");
        AppDriver app = new AppDriver().start().tap("同意").settle(2000);
        assertTrue(AdConfig.adBlocked);
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void aFailedRequestIsTriedThreeTimesThenTheLaunchGoesOn() {
        // A null answer makes each request fail; the 3000 ms wait covers the three attempts
        // counted below.
        StandInServer.setAnswer(AD_CONFIG, null);
        AppDriver app = new AppDriver().start().tap("同意").settle(3000);
        assertEquals(3, StandInServer.hits(AD_CONFIG));
        assertTrue(app.current() instanceof MainActivity);
    }
}
