/*
 * Checks the Mine tab through AppDriver and StandInServer: its menu entries and login prompt, that
 * its refresh handler stops with the activity, where the policy and agreement pages load from, and
 * feedback sending and paged history. openMine is the shared entry that every test starts from.
 * The feedback tests log in first, then point server.url at an unreachable address to make a
 * request fail. They restart the server to show that a retry sends the full data once and that a
 * failed page can be asked for again.
 */
package com.dranenex.barcode.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dranenex.barcode.generation.account.UserSession;
import com.dranenex.barcode.generation.loginAndVip.ui.MineFragment;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/** The Mine tab's menu, the policy pages and the paged feedback history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MineFeedbackTest extends StandInServerTest {

    /**
     * The dialog check covers launches with and without the promo dialog, so the tab tap is never
     * blocked by it.
     */
    static AppDriver openMine() {
        AppDriver app = new AppDriver().start().tap("同意");
        if (app.dialog() != null) app.tap("✕");
        return app.tap("QMUITabView#2");
    }

    @Test
    public void menuItemsOpenTheirScreensAndFeedbackAsksForLogin() {
        AppDriver app = openMine();
        // Logged out, the tab shows 点我登录, and display_iv#1 sends the user to LoginIndexActivity
        // rather than to feedback.
        assertTrue(app.screenTexts().contains("点我登录"));
        assertEquals("AboutUsActivity", app.tap("display_iv#3").current().getClass().getSimpleName());
        app.back().tap("display_iv#1");
        assertEquals("LoginIndexActivity", app.current().getClass().getSimpleName());
    }

    @Test
    public void mineTabStopsItsRefreshWithItsView() throws Exception {
        AppDriver app = openMine();
        androidx.fragment.app.Fragment mine = ((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof MineFragment).findFirst().get();
        // refreshHandler is private, so reflection reads it; the test needs that very Handler to
        // look at its queue after the activity has finished.
        java.lang.reflect.Field field = MineFragment.class.getDeclaredField("refreshHandler");
        field.setAccessible(true);
        android.os.Handler refresh = (android.os.Handler) field.get(mine);
        // A pending message with what 258 while the tab shows, and none once the activity finishes
        // and the looper settles, shows the refresh is tied to the view's life.
        assertTrue(refresh.hasMessages(258));
        app.current().finish();
        app.settle(500);
        assertFalse(refresh.hasMessages(258));
    }

    @Test
    public void policyFromServerAgreementFromAssets() {
        AppDriver app = openMine().tap("display_iv#5").settle(1000);
        WebView web = app.current().findViewById(R.id.webView);
        // The policy page comes from serverUrl() plus m/policy.html, while PrivacyActivity with
        // type 1 loads a page from the app's assets; the URL is passed as the assertion message so
        // a mismatch shows it.
        assertEquals(com.dranenex.barcode.generation.account.ServiceConfig.serverUrl() + "m/policy.html", shadowOf(web).getLastLoadedUrl());
        app.back();
        app.launch(new android.content.Intent(app.current(), com.dranenex.barcode.generation.activity.PrivacyActivity.class).putExtra("type", 1));
        web = app.current().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/"));
    }

    /**
     * Writes a 40 by 40 PNG filled with one ARGB colour into the cache dir; two colours give files
     * with different bytes, so the stored uploads can be matched to their sources.
     */
    static java.io.File picture(String name, int colour) throws Exception {
        java.io.File f = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void feedbackIsSentOnlyWithTheAddressesOfBothStoredImages() throws Exception {
        AppDriver.logIn("fbsender", false);
        AppDriver app = openMine().tap("display_iv#1").tap("提个要求").tap("tvCommit");
        // Committing with no content shows a dialog asking for a description and sends nothing.
        assertTrue(app.texts(app.dialog().getWindow().getDecorView()).contains("请输入反馈具体描述"));
        app.settle(2000).type("etFeedBackContent", "扫码太慢");
        java.io.File[] images = {picture("a.png", 0xffff0000), picture("b.png", 0xff0000ff)};
        // pickedImage is set before each ivAddImg tap, so that tap adds this file.
        app.pickedImage = images[0];
        app.tap("ivAddImg");
        // Sent while the network is down, then again with the second picture added: sent once, with both.
        com.dranenex.barcode.generation.util.oss.OssUploader.getInstance();
        System.setProperty("server.url", "http://127.0.0.1:1/");
        app.tap("tvCommit").settle(3000);
        // The failed attempt's toast starts with 提交失败(02); after the restart and the second
        // picture, saveUserContact must be hit exactly once.
        assertTrue(app.toast().startsWith("提交失败(02)"));
        StandInServer.start();
        app.pickedImage = images[1];
        app.tap("ivAddImg#2").tap("tvCommit").settle(3000);
        assertEquals("提交成功", app.toast());
        assertEquals(1, StandInServer.hits("api/baZi/saveUserContact"));
        // Reads the saved entry back: imgSrc holds the image URLs joined by ';', and there must be
        // exactly two.
        String page = AppDriver.post("api/baZi/getUserContactOnPage", "userId=" + UserSession.getInstance().getUserId());
        String imgSrc = JsonParser.parseString(page).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("imgSrc").getAsString();
        String[] urls = imgSrc.split(";");
        assertEquals(2, urls.length);
        java.util.Set<String> stored = new java.util.HashSet<>();
        // Each stored URL is downloaded and its bytes kept in a set, so every local picture must
        // match one upload whatever order they were sent in.
        for (String url : urls) stored.add(java.util.Arrays.toString(new java.net.URL(url).openStream().readAllBytes()));
        for (java.io.File f : images) assertTrue(stored.contains(java.util.Arrays.toString(java.nio.file.Files.readAllBytes(f.toPath()))));
    }

    @Test
    public void historyNewestFirstAndLoadsNextPage() throws Exception {
        AppDriver.logIn("histuser", false);
        // Twenty entries, 第1条 to 第20条, are posted directly so the history spans more than one
        // page.
        for (int i = 1; i <= 20; i++) {
            AppDriver.post("api/baZi/saveUserContact", "userId=" + UserSession.getInstance().getUserId() + "&contactType=1&contactData=第" + i + "条");
        }
        AppDriver app = openMine().tap("display_iv#1").tap("反馈记录").settle(1000);
        // The first 第 text on screen is 第20条, so the list is newest first, and one request loaded
        // it.
        assertEquals("第20条", app.screenTexts().stream().filter(t -> t.startsWith("第")).findFirst().orElse(""));
        assertEquals(1, StandInServer.hits("api/baZi/getUserContactOnPage"));
        // The next page fails while the network is down: the first stays, and a tap on the footer asks again.
        System.setProperty("server.url", "http://127.0.0.1:1/");
        for (int i = 0; i < 10; i++) app.scroll("rvFeedbackHistory");
        app.settle(1000);
        RecyclerView list = (RecyclerView) app.find("rvFeedbackHistory");
        // With the next page failing, the 15 rows of the first page remain; the footer tap then
        // sends the second request and brings the total to 20.
        assertEquals(15, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        StandInServer.start();
        app.tap("load more failed").settle(1000);
        assertEquals(2, StandInServer.hits("api/baZi/getUserContactOnPage"));
        assertEquals(20, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        for (int i = 0; i < 10; i++) app.scroll("rvFeedbackHistory");
        // Scrolling to the end now reaches the oldest entry, 第1条.
        assertTrue(app.screenTexts().contains("第1条"));
    }
}
