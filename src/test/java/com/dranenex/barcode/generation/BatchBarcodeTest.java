/*
 * Drives the batch code list through its screens and checks both what is shown and the
 * ScaningCodeModel rows stored with typescan "2". Every test starts from openList, adds rows
 * through the add dialog with addBarcode, and reads the table back through rows() and codes(),
 * whose order the index-based assertions rely on. The first test covers the add, edit and delete
 * dialog on both list types. The middle two follow the preview into colour, caption, saved images,
 * sharing and the PDF screen, and the last logs in first and inspects the PDF that export writes.
 */
package com.dranenex.barcode.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dranenex.barcode.generation.activity.BatchBarcodeActivity;
import com.dranenex.barcode.generation.activity.BatchBarcodeshowActivity;
import com.dranenex.barcode.generation.activity.PdfActivity;
import com.dranenex.barcode.generation.entity.ScaningCodeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The batch barcode / QR list, its preview and export, and images to PDF. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BatchBarcodeTest extends StandInServerTest {

    private static AppDriver openList() {
        AppDriver app = new AppDriver().start().tap("同意").settle(2000);
        if (app.dialog() != null) app.tap("✕");
        return app.tap("image#5");
    }

    private static void addBarcode(AppDriver app, String code, String mark) {
        app.tap("添加条码").type("ed1", code).type("ed2", mark).tap("添加");
    }

    private static List<ScaningCodeModel> rows() {
        // The argument is bound as the text "2". Both list types store this value, so QR rows come
        // back here too, and get(0) and get(2) are read as the first and third rows added.
        return LitePal.where("typescan = ?", "2").find(ScaningCodeModel.class);
    }

    private static List<String> codes() {
        List<String> out = new ArrayList<>();
        for (ScaningCodeModel m : rows()) out.add(m.codestr);
        return out;
    }

    @Test
    public void barcodesAndQrCodesAreAddedEditedAndDeletedAndStayInTheDatabase() {
        AppDriver app = openList();
        // With ed1 empty, "添加" shows a toast and leaves the dialog open, which is why the next
        // step types straight into ed1 without reopening it.
        app.tap("添加条码").tap("添加");
        assertEquals("请输入条码内容", app.toast());
        app.type("ed1", "6901234567892").type("ed2", "牛奶").tap("添加");
        addBarcode(app, "ABC-123", "箱子");
        // The edit reuses ed1 and the same "添加" button. The later checks, that only ABC-456
        // remains and its remark is still 箱子, show that it replaced ABC-123 in place.
        app.tap("ABC-123").tap("编辑").type("ed1", "ABC-456").tap("添加");
        app.tap("6901234567892").tap("删除");
        assertEquals(List.of("ABC-456"), codes());
        assertEquals("箱子", rows().get(0).mark);
        // An edit left without saving: the next add is a new row, not a replacement.
        app.tap("ABC-456").tap("编辑").back();
        addBarcode(app, "XYZ-9", "");
        assertTrue(app.screenTexts().containsAll(List.of("ABC-456", "XYZ-9")));
        // The fourth add of a kind meets the gate: nobody is logged in.
        app.tap("添加条码");
        assertEquals("LoginIndexActivity", app.current().getClass().getSimpleName());
        app.back();

        // The QR-type list (type 2): text and Wi-Fi through the QR-type screens.
        BatchBarcodeActivity.Starter.start(app.current(), 2);
        // The template at display_iv#1 stores "文本：" followed by the typed text; an empty submit
        // gets the toast below instead of a row.
        app.settle(1000).tap("添加条码").tap("display_iv#1").tap("生成");
        assertEquals("请输入文本内容", app.toast());
        app.type("et_qrcode_text", "你好").type("et_qrcode_mark", "问候").tap("生成");
        app.tap("添加条码").tap("display_iv#3").tap("生成");
        assertEquals("请输入Wi-Fi名称", app.toast());
        // Only the name and password are typed, yet the stored text gains a third line,
        // 安全性:WPA/WPA2, as the stored list below shows.
        app.type("et_qrcode_wifi", "Home").type("et_qrcode_wifi_pwd", "123").tap("生成");
        assertEquals("BatchBarcodeActivity", app.current().getClass().getSimpleName());
        // A card without an email still carries its remark.
        app.tap("添加条码").tap("display_iv#6").type("et_qrcode_name", "A").type("et_qrcode_card_phone", "1")
                .type("et_qrcode_mark", "客户").tap("生成");
        // The card template writes the remark into the stored text as a 备注 line, while the text
        // template keeps its remark out of the text and in the mark column, which is checked after
        // this.
        List<String> stored = List.of("ABC-456", "XYZ-9", "文本：你好", "网络名称:Home\n密码:123\n安全性:WPA/WPA2", "姓名：A\n电话：1\n备注：客户");
        assertEquals(stored, codes());
        assertEquals(2, rows().get(2).type);
        assertEquals("问候", rows().get(2).mark);

        // The screens closed, the rows stay stored; the tile's free use is spent, so it meets the gate.
        app.back().back();
        assertEquals(stored, codes());
        app.tap("image#5");
        assertEquals("LoginIndexActivity", app.current().getClass().getSimpleName());
    }

    @Test
    public void previewTakesColourAndCaptionSavesSharesAndOpensThePdfScreen() {
        AppDriver app = openList();
        addBarcode(app, "6901234567892", "牛奶");
        addBarcode(app, "ABC-123", "箱子");
        // ColorPicker and then SVBar are tapped to move the colour before ib_sure confirms it; the
        // checks below find it stored in ftcolor and different from black.
        app.tap("预览").tap("top_bar_right_image").tap("前景色").tap("ColorPicker").tap("SVBar").tap("ib_sure");
        app.tap("top_bar_right_image").tap("底部文字").tap("不显示");
        app.tap("top_bar_right_image").tap("保存图片");
        assertEquals("保存相册成功", app.toast());
        // One PNG per row is expected, two here. listFiles gives no order, so pngs[0] may be the
        // image of either row.
        File[] pngs = new File(App.getInstance().getImagePath()).listFiles((d, n) -> n.endsWith(".png"));
        assertEquals(2, pngs.length);
        Bitmap png = BitmapFactory.decodeFile(pngs[0].getPath());
        int colour = rows().get(0).ftcolor;
        assertNotEquals(Color.BLACK, colour);
        HashSet<Integer> seen = new HashSet<>();
        // A single pixel row at a quarter of the height is scanned across the full width, and the
        // colours seen there must include the first row's stored ftcolor.
        for (int x = 0; x < png.getWidth(); x++) seen.add(png.getPixel(x, png.getHeight() / 4));
        assertTrue(seen.contains(colour));
        // Saving adds no rows, and each row's time is stored as four digits, two digits and two
        // digits joined by dashes.
        assertEquals(2, rows().size());
        assertTrue(rows().get(0).time.matches("\\d{4}-\\d\\d-\\d\\d"));

        app.tap("top_bar_right_image").find("分享").performClick();
        // getNextStartedActivity returns the chooser that the share click started; its
        // EXTRA_INTENT carries the inner intent, whose EXTRA_STREAM list holds one Uri per row.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        app.settle(500);
        ArrayList<Uri> images = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, images.size());
        assertEquals(2, rows().size());

        app.tap("top_bar_right_image").tap("导出PDF");
        assertTrue(app.current() instanceof PdfActivity);
        // Export is for VIP: nobody is logged in, so the login screen opens.
        app.tap("导出");
        assertEquals("LoginIndexActivity", app.current().getClass().getSimpleName());
    }

    @Test
    public void previewDrawsTextCode128CantHoldAndALogoAndItsPickerSurvivesRecreation() throws Exception {
        AppDriver app = openList();
        // 条码 is Chinese text that Code128 cannot hold, yet the preview still has to open
        // BatchBarcodeshowActivity.
        addBarcode(app, "条码", "中文");
        app.tap("预览");
        assertTrue(app.current() instanceof BatchBarcodeshowActivity);
        // The foreground picker, rebuilt by the system with its screen, closes on confirm.
        app.tap("top_bar_right_image").tap("前景色");
        // recreate() rebuilds the activity while the picker is open; after a 1000 ms settle,
        // ib_sure on the rebuilt picker must be found and must close it.
        app.current().recreate();
        app.settle(1000).tap("ib_sure");
        assertTrue(app.dialog() == null);
        // A QR row with a logo shows the logo in its code.
        ScaningCodeModel m = new ScaningCodeModel();
        m.type = 2;
        m.codestr = "with logo";
        m.islogo = true;
        m.path = QrMakeTest.logoImage().getPath();
        app.launch(new Intent(app.current(), BatchBarcodeshowActivity.class)
                .putParcelableArrayListExtra("models", new ArrayList<>(List.of(m))).putExtra("type", 2));
        Bitmap shown = ((BitmapDrawable) ((ImageView) app.current().findViewById(R.id.img_iv)).getDrawable()).getBitmap();
        // The centre pixel of the shown code must be exactly Color.RED, so this check depends on
        // QrMakeTest.logoImage() being red where it covers the centre of the code.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void pdfExportWritesOnePagePerImageAndReportsItsPath() throws Exception {
        // With this login, "导出" writes the file instead of opening the login screen, as it did in
        // the preview test.
        AppDriver.logIn("13800000004", true);
        AppDriver app = openList();
        addBarcode(app, "111", "一");
        addBarcode(app, "222", "二");
        addBarcode(app, "333", "三");
        app.tap("预览").tap("top_bar_right_image").tap("导出PDF").tap("导出").settle(2000);
        File[] pdfs = new File(App.getInstance().getPdfPath()).listFiles();
        assertEquals(1, pdfs.length);
        assertEquals("导出成功~地址：" + pdfs[0].getPath(), app.toast());
        // ISO_8859_1 maps each byte to exactly one char, so the PDF's keywords can be matched even
        // among binary streams.
        String pdf = new String(Files.readAllBytes(pdfs[0].toPath()), StandardCharsets.ISO_8859_1);
        // The \b keeps /Type /Pages, the page tree, from being counted. split gives one more piece
        // than there are matches, so three images give four pieces and a count of 3.
        assertEquals(3, pdf.split("/Type\\s*/Page\\b").length - 1);
    }
}
