/*
 * Exercises three purchase screens against StandInServer while billing never completes: the batch
 * page from a home tile, the service pay page launched with a ServerPriceConfigModel, and the VIP
 * centre with its goods, coupons and countdowns. The helpers read views by id name, gather dialog
 * texts and read the custom toast layout. payAndReturn checks the H5 pay URL, follows its link
 * back and expects three order status polls with the user still not VIP. The last two tests script
 * server answers with setAnswer and setVip, to see a server-side VIP reach the app at its next
 * gated step and coupon prices follow the selected goods.
 */
package com.dranenex.barcode.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranenex.barcode.generation.account.UserSession;
import com.dranenex.barcode.generation.activity.BatchDescActivity;
import com.dranenex.barcode.generation.entity.HistoryModel;
import com.dranenex.barcode.generation.loginAndVip.model.CouponModel;
import com.dranenex.barcode.generation.loginAndVip.model.ServerPriceConfigModel;
import com.dranenex.barcode.generation.loginAndVip.ui.H5PayActivity;
import com.dranenex.barcode.generation.loginAndVip.ui.LoginIndexActivity;
import com.dranenex.barcode.generation.loginAndVip.ui.VipActivity;
import com.dranenex.barcode.generation.loginAndVip.ui.VipServicePayActivity;
import com.dranenex.barcode.generation.util.BarcodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The batch purchase page, the service pay page and the VIP centre; billing stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VipPayTest extends StandInServerTest {
    /**
     * Order status endpoint, counted to see how often the app polls.
     */
    private static final String ORDER = "orderApi/getOrderStatus";

    private static String text(AppDriver app, String id) {
        android.app.Activity a = app.current();
        // Looks the id up by its resource name in the current activity's package.
        return ((TextView) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()))).getText().toString();
    }

    private static AppDriver home() {
        AppDriver app = new AppDriver().start().tap("同意");
        // The home dialog is closed only if it shows.
        return app.dialog() != null ? app.tap("✕") : app;
    }

    private static String dialogTexts(AppDriver app) {
        // Joins all texts of the dialog window with |, so a dialog with one text compares as that
        // text alone.
        return String.join("|", app.texts(app.dialog().getWindow().getDecorView()));
    }

    private static String errorToast() {
        // Toasts use a custom view, so the text is read from its tv_msg child.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    /** The pay page loads, its link opens the pay app, the user comes back and closes the dialog: three polls. */
    private static void payAndReturn(AppDriver app, String type) throws Exception {
        String url = shadowOf((WebView) app.current().findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL must start at the server's loading page and end with the pay type passed in.
        assertTrue(url, url.startsWith(System.getProperty("server.url") + "m/wxPayOnConfig/serverOrderViewNewOnLoading?"));
        assertTrue(url, url.endsWith("&type=" + type));
        // The long settle leaves room for all three polls before the counts are read.
        app.link().tap("tvCancel").settle(15000);
        assertEquals(1, StandInServer.hits("m/wxPayOnConfig/serverOrderViewNewOnLoading"));
        assertEquals(3, StandInServer.hits(ORDER));
        assertFalse(UserSession.getInstance().isVip());
    }

    @Test
    public void batchPageFromTheHomeTileShowsPriceAndReviewsAndPaysUnpaid() throws Exception {
        // Logged out, a batch tile asks for a login (and spends that tile's free use).
        AppDriver app = home().tap("image#6");
        assertTrue(app.current() instanceof LoginIndexActivity);
        app.back();
        AppDriver.logIn("batch", false);
        // Logged in, image#2 opens the batch page with its price and one review row per
        // BarcodeUtils evaluation.
        app.tap("image#2");
        assertTrue(app.current() instanceof BatchDescActivity);
        assertEquals("9.9元开通批量", text(app, "tvOpenVip"));
        assertEquals(BarcodeUtils.getScanEvaluations().size(), ((RecyclerView) app.find("rvEvaluate")).getAdapter().getItemCount());
        app.tap("tvOpenVip").tap("关闭");
        // Closing the agreement dialog creates no order on the server.
        assertEquals(0, StandInServer.hits("wxPayOnConfig/createServerOrderOnPackageName"));
        app.tap("tvOpenVip").tap("同意并开通");
        // The first pay method's app is not installed, so the dialog holds only the not-installed
        // message.
        assertEquals("未安装微信或微信版本过低", dialogTexts(app));
        // After switching methods, the open button reaches H5PayActivity, and the batch page sends
        // config id 0.
        app.settle(1500).tap("viewAlipay").tap("tvOpenVip");
        assertTrue(app.current() instanceof H5PayActivity);
        assertTrue(shadowOf((WebView) app.current().findViewById(R.id.webView)).getLastLoadedUrl().contains("&appServerConfigId=0&"));
        payAndReturn(app, "alipay");
        assertTrue(app.current() instanceof BatchDescActivity);
    }

    @Test
    public void servicePayWechatAppWithoutWechatThenH5PollsThreeTimes() throws Exception {
        AppDriver.logIn("service", false);
        // A non-VIP is shown the normal price, 30, not the member price 20.
        ServerPriceConfigModel price = new ServerPriceConfigModel();
        price.setId("7");
        price.setNormalPrice("30");
        price.setMemberPrice("20");
        price.setServerName("加急服务");
        AppDriver app = home();
        app.launch(new Intent(app.current(), VipServicePayActivity.class).putExtra("key_date", price));
        assertEquals("30", text(app, "tvPayPrice"));
        app.tap("openVip").tap("同意并开通");
        // Here the not-installed message comes as a toast, not a dialog.
        assertEquals("未安装微信或微信版本过低", errorToast());
        app.tap("viewAlipay").tap("openVip");
        // The service page forwards its config id, 7, in the pay URL.
        assertTrue(shadowOf((WebView) app.current().findViewById(R.id.webView)).getLastLoadedUrl().contains("&appServerConfigId=7&"));
        payAndReturn(app, "alipay");
        // Back from paying, the page shows a dialog with the result tip string.
        assertTrue(dialogTexts(app).contains(app.current().getString(R.string.text_vip_result_tips1)));
    }

    @Test
    public void vipCentreGoodsCouponCountdownRetentionUnpaidThenVipSavesWithoutIt() throws Exception {
        // The scripted switch answer sets pay method 1; with it, openVip below leads to
        // H5PayActivity.
        StandInServer.setAnswer("api/switch/getSwitchValueByParam", "{\"code\":200,\"data\":{\"if_need_vip\":false,\"payMethod\":1,\"payReferer\":\"\",\"wxPayMethod\":1}}");
        AppDriver.logIn("centre", false);
        AppDriver app = MineFeedbackTest.openMine().tap("viewVip");
        assertTrue(app.current() instanceof VipActivity);
        RecyclerView goods = (RecyclerView) app.find("rvVipConfig");
        // Three goods, the first selected on entry.
        assertEquals(3, goods.getAdapter().getItemCount());
        assertTrue(goods.getChildAt(0).findViewById(R.id.cb_position).isSelected());
        assertEquals("限时特惠：", text(app, "tvActivityTitle"));
        // Countdowns are checked by prefix only, since the seconds tick: the offer shows under 30
        // minutes, the coupon below under 10.
        assertTrue(text(app, "downTimeView").startsWith("00:29:"));
        assertEquals("看广告领优惠劵，最高享0元购", text(app, "tvCouponDesc"));
        app.tap("viewCoupon").settle(1000);
        assertEquals("批量优惠券立减3", text(app, "tvCouponDesc"));
        // Taking the coupon cuts 3 from the selected goods, ¥9.9 down to ¥6.9.
        assertEquals("¥6.9", text(app, "tvTotalPrice"));
        assertTrue(text(app, "downTimeViewTip").startsWith("00:09:"));

        app.tap("openVip");
        assertTrue(app.current() instanceof H5PayActivity);
        // This time the pay type in the URL is wxpay.
        payAndReturn(app, "wxpay");
        assertTrue(app.current() instanceof VipActivity);
        // Leaving the centre unpaid shows a retention dialog with the coupon list; closing it
        // leaves the centre.
        app.tap("QMUIAlphaImageButton");
        assertTrue(app.dialog().findViewById(R.id.couponList).isShown());
        app.tap("closeText");
        assertFalse(app.current() instanceof VipActivity);

        // Only the server knows the user is now VIP; the app has not asked yet.
        StandInServer.setVip("centre", true);
        // The next gated step asks the server again: the app learns of the VIP and says so.
        app.tap("QMUITabView#1").tap("image#4");
        // A refresh prompt may appear at either gate, depending on when the app checks, so it is
        // tapped only if present.
        if (app.find("刷新结果") != null) app.tap("刷新结果");
        app.type("et_qrcode_text", "vip").tap("生成二维码").settle(1500);
        if (app.find("刷新结果") != null) app.tap("刷新结果");
        // The save goes through without the VIP page and writes one history row.
        app.tap("保存").settle(2000);
        assertFalse(app.current() instanceof VipActivity);
        assertEquals(1, LitePal.findAll(HistoryModel.class).size());
    }

    @Test
    public void couponsFollowTheGoodsKeepTheirStartAndNeverTakeThePriceBelowZero() throws Exception {
        // Two 10-minute coupons: 20 off for vipType 0 and 5 off for vipType 1.
        StandInServer.setAnswer("api/vip/queryActivityConfig", "{\"code\":200,\"obj\":{\"activeType\":2,\"activeName\":\"特惠\",\"saleCycle\":30},"
                + "\"couponList\":[{\"id\":1,\"cDown\":10,\"vipType\":\"0\",\"price\":\"20\"},{\"id\":2,\"cDown\":10,\"vipType\":\"1\",\"price\":\"5\"}]}");
        // A stored vipType 1 coupon that started four minutes ago.
        CouponModel held = new CouponModel();
        held.setVipType("1");
        held.setCouponStartTime(System.currentTimeMillis() - 4 * 60 * 1000);
        held.save();
        AppDriver.logIn("rules", false);
        AppDriver app = MineFeedbackTest.openMine().tap("viewVip");
        // The batch coupon has not started: the ad offer; the stand-in has no video, the coupon is granted anyway.
        assertEquals("看广告领优惠劵，最高享0元购", text(app, "tvCouponDesc"));
        app.tap("viewCoupon").settle(1000);
        // The 20-off coupon exceeds the batch price, so the total stops at ¥0.
        assertEquals("¥0", text(app, "tvTotalPrice"));
        // The month coupon keeps the start time stored before: 6 of its 10 minutes are left.
        app.tap("月度");
        // Month goods at ¥19.9 less the 5-off coupon give ¥14.9; four minutes spent leaves the
        // clock at 00:05.
        assertEquals("¥14.9", text(app, "tvTotalPrice"));
        assertTrue(text(app, "downTimeViewTip"), text(app, "downTimeViewTip").startsWith("00:05:"));
        app.tap("永久");
        assertEquals("永久暂无优惠券", text(app, "tvCouponDesc"));
        // No coupon matches the lifetime goods: full price and no countdown row.
        assertEquals("¥68", text(app, "tvTotalPrice"));
        assertEquals(View.GONE, app.current().findViewById(R.id.viewTimeTip).getVisibility());
    }
}
