/*
 * Drives the app through AppDriver from launch to the QR maker tile. It generates codes of each
 * input type and checks every result by decoding the rendered bitmap with ZXing, so the assertions
 * rest on what the picture encodes rather than on view text. The helpers form one path: openQrTile
 * reaches the input screen, generate or the inline taps fill a field and press the generate
 * button, qr pulls the bitmap from the result screen and decode reads it back. The first test
 * spends the single free generation before logging in as VIP. The second checks that saving is
 * gated first by login and then by VIP, and that only a VIP save writes a HistoryModel row and
 * posts an EventAddHistory.
 */
package com.dranenex.barcode.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dranenex.barcode.generation.activity.MakeQrResultActivity;
import com.dranenex.barcode.generation.dialog.ColorPickerDialog;
import com.dranenex.barcode.generation.entity.EventAddHistory;
import com.dranenex.barcode.generation.entity.HistoryModel;
import com.dranenex.barcode.generation.loginAndVip.ui.LoginIndexActivity;
import com.dranenex.barcode.generation.loginAndVip.ui.VipActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/** A single QR code from the Home tab's QR tile, customised and saved behind the gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QrMakeTest extends StandInServerTest {

    /** Collects the EventAddHistory events the app posts. */
    public static class Events {
        public final List<EventAddHistory> got = new ArrayList<>();

        @Subscribe
        public void on(EventAddHistory event) {
            got.add(event);
        }
    }

    static AppDriver openQrTile() {
        AppDriver app = new AppDriver().start().tap("同意");
        // The home screen's extra dialog is not certain to show, so it is closed only when
        // present.
        if (app.dialog() != null) app.tap("✕");
        // Opens the home tile at image index 4, which these tests use as the QR maker entry.
        return app.tap("image#4");
    }

    static String decode(Bitmap b) throws Exception {
        // One ARGB int per pixel, row by row, which is the layout RGBLuminanceSource expects; a
        // 400x400 bitmap needs 160,000 ints.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer thresholds locally, so coloured backgrounds and a logo still binarize.
        // decode throws when no code is found, so an unreadable picture fails the test rather than
        // returning null.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Map.of(DecodeHintType.TRY_HARDER, true)).getText();
    }

    static File logoImage() throws Exception {
        // A solid red 120x120 square, so a red pixel at the centre of the result proves the logo
        // was drawn over the code.
        Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        // A temp file gives each run its own path; the driver returns it as the image a picker
        // would.
        File f = File.createTempFile("logo", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static Bitmap qr(AppDriver app) {
        // Assumes iv_qr holds a BitmapDrawable; any other drawable type makes the cast throw.
        return ((BitmapDrawable) ((ImageView) app.find("iv_qr")).getDrawable()).getBitmap();
    }

    /**
     * Backs out of the result screen to the type picker, chooses a tile, fills one field and
     * generates, then returns the decoded payload so callers compare text rather than pixels.
     */
    private static String generate(AppDriver app, String type, String field, String text) throws Exception {
        app.back().tap(type).type(field, text).tap("生成二维码").settle(1500);
        assertTrue(app.current() instanceof MakeQrResultActivity);
        return decode(qr(app));
    }

    @Test
    public void eachInputTypeGivesAQrOfItsPayloadAndTheLooksChangeThePicture() throws Exception {
        // Pressing generate with the text field empty must only toast, with no code made.
        AppDriver app = openQrTile().tap("生成二维码");
        assertEquals("请输入文本内容", app.toast());
        app.type("et_qrcode_text", "Hello QR").tap("生成二维码").settle(1500);
        Bitmap plain = qr(app);
        assertEquals("Hello QR", decode(plain));

        // Background swatch 1 is chosen and confirmed; the test reads pixel (2,2) as the
        // background, here black.
        app.tap("背景色").tap("color_iv#1").tap("confirmButton").settle(1000);
        assertEquals(Color.BLACK, qr(app).getPixel(2, 2));
        // A second swatch tap alone changes the corner again, so no further confirm step is
        // expected.
        app.tap("color_iv#5").settle(1000);
        Bitmap coloured = qr(app);
        assertEquals(Color.parseColor("#F7B500"), coloured.getPixel(2, 2));
        // The logo file is returned as the picked image and the logo button applies it; (300,300)
        // is expected to fall inside the centred logo.
        app.pickedImage = logoImage();
        app.tap("ib_logo").settle(1500);
        Bitmap withLogo = qr(app);
        assertEquals(Color.RED, withLogo.getPixel(300, 300));
        // The red logo hides part of the modules, yet the payload still decodes thanks to QR error
        // correction.
        assertEquals("Hello QR", decode(withLogo));
        // Adding the text with style button 2 removes the red from the centre pixel and changes
        // the bitmap, while the payload stays readable.
        app.type("etContent", "Hi").tap("new_button#2").tap("添加文字").settle(1500);
        Bitmap withText = qr(app);
        assertNotEquals(Color.RED, withText.getPixel(300, 300));
        assertFalse(withText.sameAs(withLogo));
        assertEquals("Hello QR", decode(withText));

        // The one free use is spent: the next code asks for a login; a VIP user goes on.
        app.back().tap("生成二维码");
        assertTrue(app.current() instanceof LoginIndexActivity);
        app.back();
        // Passing true makes the session VIP, so the later generations go through without the
        // login gate.
        AppDriver.logIn("qr", true);
        // The phone tile's payload is exactly the typed digits, with no prefix added.
        app.tap("display_iv#2").type("et_qrcode_phone", "13800138000").tap("生成二维码").settle(1500);
        assertEquals("13800138000", decode(qr(app)));
        assertEquals("https://example.org/a", generate(app, "display_iv#5", "et_qrcode_web", "https://example.org/a"));
        // The Wi-Fi payload has the form WIFI:T:<security>;S:<ssid>;P:<password>;; so WPA, Home
        // and 1234 give the string checked below.
        app.back().tap("display_iv#6").type("et_qrcode_wifi", "Home").type("et_qrcode_wifi_pwd", "1234")
                .tap("tv_qrcode_wifi_security").tap("WPA").tap("生成二维码").settle(1500);
        assertEquals("WIFI:T:WPA;S:Home;P:1234;;", decode(qr(app)));
        // An empty network name is refused with a toast before any generation.
        app.back().tap("display_iv#6").type("et_qrcode_wifi", "").tap("生成二维码");
        assertEquals("请输入Wi-Fi名称", app.toast());
        // Contact fields are joined by newlines, each value after its label, in name, phone,
        // company order.
        app.tap("display_iv#4").type("et_qrcode_name", "A").type("et_qrcode_card_phone", "1").type("et_qrcode_company", "C")
                .tap("生成二维码").settle(1500);
        assertEquals("姓名：A\n电话：1\n公司：C", decode(qr(app)));
        // The colour picker, rebuilt by the system with its screen, closes on confirm.
        app.tap("背景色").tap("color_iv#1");
        // Recreating the activity while the picker is open makes the fragment manager restore the
        // ColorPickerDialog; the test fetches that restored instance and clicks its confirm.
        app.current().recreate();
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) app.settle(1000).current())
                .getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ColorPickerDialog).findFirst().get();
        picker.getDialog().findViewById(R.id.confirmButton).performClick();
        app.settle(500);
        // A dialog that is gone or hidden both count as closed.
        assertTrue(picker.getDialog() == null || !picker.getDialog().isShowing());
    }

    @Test
    public void saveAsksForLoginThenVipAndAVipSavesPngHistoryAndEvent() throws Exception {
        Events events = new Events();
        // Unregistered in finally, so a failed assertion does not leave the collector subscribed
        // for later tests.
        EventBus.getDefault().register(events);
        try {
            AppDriver app = openQrTile().type("et_qrcode_text", "Save me").tap("生成二维码").settle(1500);
            // Logged out, saving opens the login screen.
            app.tap("保存");
            assertTrue(app.current() instanceof LoginIndexActivity);
            app.back();
            // A logged-in non-VIP gets the VIP purchase screen instead, and no history has been
            // written yet.
            AppDriver.logIn("plain", false);
            app.tap("保存");
            assertTrue(app.current() instanceof VipActivity);
            app.back();
            assertTrue(LitePal.findAll(HistoryModel.class).isEmpty());

            AppDriver.logIn("vip", true);
            // A VIP save leaves the result screen once it finishes.
            app.tap("保存").settle(2000);
            assertFalse(app.current() instanceof MakeQrResultActivity);
            List<HistoryModel> rows = LitePal.findAll(HistoryModel.class);
            assertEquals(1, rows.size());
            HistoryModel row = rows.get(0);
            // The row keeps the payload, a type name and the creation source, and its PNG decodes
            // back to the same text.
            assertEquals("Save me", row.getContent());
            assertEquals("文本", row.getName());
            assertEquals(HistoryModel.TYPE_CREATE_CODE, row.getDataFromType());
            assertTrue(row.getImgPath().endsWith(".png"));
            assertEquals("Save me", decode(BitmapFactory.decodeFile(row.getImgPath())));
            // The one save posts exactly one event.
            assertEquals(1, events.got.size());
            assertEquals(HistoryModel.TYPE_CREATE_CODE, events.got.get(0).getEventType());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
