/*
 * Each test drives the app through AppDriver from launch to the barcode maker, makes barcodes
 * through the server's barcode API, and checks what that leaves behind. The checks cover the
 * GenerateBarcodeModel rows in LitePal, the PNG files (read back with ZXing), the free-use gate in
 * FuncSwitchUtils and the save folder. openMaker, lastRow and decode are shared by all tests.
 * Server hit counts and sign-in come from StandInServer and AppDriver.
 */
package com.dranenex.barcode.generation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.dranenex.barcode.generation.activity.GenerateBarcodeSaveActivity;
import com.dranenex.barcode.generation.entity.GenerateBarcodeModel;
import com.dranenex.barcode.generation.loginAndVip.ui.LoginIndexActivity;
import com.dranenex.barcode.generation.util.FuncSwitchUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;

/** A barcode made from the Home tab's barcode tile through the barcode API, then saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BarcodeMakeTest extends StandInServerTest {

    /**
     * Taps through the first screen, closes a dialog if one opened, then taps the third shown view
     * that AppDriver.find matches to "image" by id name, text, description or class name.
     */
    private static AppDriver openMaker() {
        AppDriver app = new AppDriver().start().tap("同意");
        // A VIP user gets no VIP card promo.
        if (app.dialog() != null) app.tap("✕");
        return app.tap("image#3");
    }

    /**
     * Throws IndexOutOfBoundsException when the table is empty, because size() - 1 is -1.
     */
    private static GenerateBarcodeModel lastRow() {
        List<GenerateBarcodeModel> rows = LitePal.findAll(GenerateBarcodeModel.class);
        return rows.get(rows.size() - 1);
    }

    /**
     * getRGB packs ARGB pixels row after row (scansize = width), as RGBLuminanceSource expects;
     * ZXing throws NotFoundException if no barcode is found, which fails the test.
     */
    private static String decode(String png) throws Exception {
        BufferedImage image = ImageIO.read(new File(png));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void anEan13IsMadeSavedCountedAndShownThenTheNextGoesThroughTheGate() throws Exception {
        AppDriver app = openMaker();
        // Twelve digits are typed; the decoded value below carries the EAN-13 check digit: odd
        // places 6+0+2+4+6+8=26, even places (9+1+3+5+7+9)×3=102, total 128, so the check digit is
        // 10-8=2.
        app.type("etEan13", "690123456789").type("etDPI", "300").tap("tvGenerateBarcode");
        assertEquals(GenerateBarcodeSaveActivity.class, app.current().getClass());
        assertNotNull(((ImageView) app.find("ivBarcodeImg")).getDrawable());
        GenerateBarcodeModel row = lastRow();
        assertEquals("690123456789", row.getBarcodeString());
        assertEquals(App.getInstance().getSaveDir(), new File(row.getLocalImg()).getParent());
        assertEquals("6901234567892", decode(row.getLocalImg()));
        assertFalse("the free use is spent", FuncSwitchUtils.canUseFunc("funcGenerateBarcode"));

        // With the one free use spent and no signed-in user, the gate sends the tap to login; the
        // hit count staying at 1 shows no second API call was made.
        app.back().tap("tvGenerateBarcode");
        assertEquals(LoginIndexActivity.class, app.current().getClass());
        assertEquals(1, StandInServer.hits("barcode/generate"));
    }

    @Test
    public void aVipUserMakesCode128AndCode39FromTheFormatPicker() throws Exception {
        // The VIP account is signed in before launch, so openMaker finds no promo dialog to close.
        AppDriver.logIn("13800000008", true);
        AppDriver app = openMaker();
        String[][] made = {{"CODE128", "ABC-12345"}, {"CODE39/USD-3", "HELLO-39"}};
        for (String[] m : made) {
            // The format is picked by its text in the picker, and the decoded image must match the
            // typed content exactly; back() returns to the maker for the next round.
            app.tap("tvBarFormat").tap(m[0]).type("etCommonBarcode", m[1]).tap("tvGenerateBarcode");
            assertEquals(GenerateBarcodeSaveActivity.class, app.current().getClass());
            assertEquals(m[1], decode(lastRow().getLocalImg()));
            app.back();
        }
        assertEquals(2, LitePal.findAll(GenerateBarcodeModel.class).size());
    }

    @Test
    public void wrongInputIsRefusedWithTheFragmentsMessagesAndCostsNoUse() {
        AppDriver app = openMaker();
        app.type("etEan13", "12345").tap("tvGenerateBarcode");
        assertTrue(app.texts(app.dialog().getWindow().getDecorView()).contains("请输入正确的EAN13条码号"));
        app.settle(1500).type("etEan13", "690123456789").type("etDPI", "").tap("tvGenerateBarcode");
        assertTrue(app.texts(app.dialog().getWindow().getDecorView()).contains("请输DPI"));
        app.settle(1500).tap("tvBarFormat").tap("EAN8").type("etEan8", "123456").tap("tvGenerateBarcode");
        assertTrue(app.texts(app.dialog().getWindow().getDecorView()).contains("请输入正确的EAN8条码号"));
        // None of the three bad inputs reached the API: each was refused before any request.
        assertEquals(0, StandInServer.hits("barcode/generate"));

        // Text that Code 128 can't carry: the API answers an error with an empty result.
        app.settle(1500).tap("tvBarFormat").tap("CODE128").type("etDPI", "300").type("etCommonBarcode", "条码").tap("tvGenerateBarcode");
        // The API's error shows only as a toast: no row is saved and the free use stays available.
        assertEquals("生成失败(01):条码内容不正确", app.toast());
        assertEquals(0, LitePal.findAll(GenerateBarcodeModel.class).size());
        assertTrue("no use counted", FuncSwitchUtils.canUseFunc("funcGenerateBarcode"));
    }

    @Test
    public void savingCopiesThePngToTheSaveFolderAndTheRecordsAndHistoryOpenIt() throws Exception {
        AppDriver app = openMaker();
        app.type("etEan13", "400638133393").tap("tvGenerateBarcode").tap("保存");
        assertEquals("已保存至手机", app.toast());
        GenerateBarcodeModel row = lastRow();
        // Exactly one file is expected, so the save folder must hold nothing else; listFiles
        // returns null if the folder is missing.
        File[] saved = new File(App.getInstance().getSavePath()).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(new File(row.getLocalImg()).toPath()), Files.readAllBytes(saved[0].toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(App.getInstance().getSavePath()));

        // Two backs return to the Home tab; the record list must open the detail screen with
        // params_id equal to the saved row's id, where -1 means the extra was absent.
        app.back().back().tap("image#7").tap("topbar_right_more_button").tap("create_record").tap("条形码").tap("tv_item_title");
        assertEquals(row.getId(), app.current().getIntent().getLongExtra("params_id", -1));
        // The history list has to reach the same row by the same params_id extra.
        app.back().back().tap("image#4").tap("tvHistory").tap("条形码").tap("tv_item_title");
        assertEquals(row.getId(), app.current().getIntent().getLongExtra("params_id", -1));
    }
}
