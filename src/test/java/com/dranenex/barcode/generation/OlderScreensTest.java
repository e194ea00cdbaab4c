/*
 * Opens older activities directly by name through AppDriver.open after the consent tap, and checks
 * their scanning, saving, exporting and login gates. It checks results against the LitePal tables,
 * files under App's save and image paths, the clipboard and outgoing intents. Scan screens get
 * bitmaps through CameraScan.deliverFrame and a wait, and codes are drawn with BarcodeUtils so
 * their content is known. Several tests run a feature three times without logging in and expect
 * the fourth use to land on LoginIndexActivity. Tests needing more uses log in first with
 * logIn(name, true).
 */
package com.dranenex.barcode.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranenex.barcode.generation.entity.GenerationRecordModel;
import com.dranenex.barcode.generation.entity.ScaningCodeModel;
import com.dranenex.barcode.generation.util.BarcodeUtils;
import com.dranenex.barcode.generation.util.ImageUtils;
import com.dranenex.barcode.generation.util.TimeUtils;
import com.king.camera.scan.CameraScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;
import java.util.List;


/** The older screens, started by intent (the start command's `open` step), behind their gates. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OlderScreensTest extends StandInServerTest {
    private static final String QR = "https://example.com/one";

    /**
     * Launches, accepts consent, waits, closes the promo dialog if one is shown, then opens the
     * named activity with key=value extras such as Type=Qr.
     */
    private static AppDriver app(String screen, String... extras) {
        AppDriver app = new AppDriver().start().tap("同意").settle(2000);
        if (app.dialog() != null) app.tap("✕");
        return app.open(screen, extras);
    }

    /**
     * Hands one bitmap to the scanner as a camera frame, then waits 1.5 seconds for the decode and
     * any screen change it causes.
     */
    private static AppDriver frame(AppDriver app, Bitmap frame) {
        CameraScan.deliverFrame(frame);
        return app.settle(1500);
    }

    /**
     * A 400-pixel black and white QR of the given text, so the scan screens decode a known value.
     */
    private static Bitmap qr(String text) {
        return BarcodeUtils.createQrBitmap(text, 400, Color.WHITE, Color.BLACK);
    }

    private static String name(AppDriver app) {
        return app.current().getClass().getSimpleName();
    }

    /**
     * Fails the test if dir holds no file with the suffix; otherwise it returns the last one
     * listFiles gives.
     */
    private static File newest(String dir, String suffix) {
        File[] files = new File(dir).listFiles((d, n) -> n.endsWith(suffix));
        assertTrue(files != null && files.length > 0);
        return files[files.length - 1];
    }

    /**
     * Clicks the item view at an adapter position; the holder must already be laid out, or
     * findViewHolderForAdapterPosition returns null.
     */
    private static AppDriver item(AppDriver app, String list, int position) {
        ((androidx.recyclerview.widget.RecyclerView) app.find(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        return app.settle(1000);
    }

    /**
     * Joins every text in the open dialog's window with '|' so one contains check can find a
     * message.
     */
    private static String dialogText(AppDriver app) {
        return String.join("|", app.texts(app.dialog().getWindow().getDecorView()));
    }

    /**
     * Depth-first search for the first EditText in a view tree; returns null when the tree has
     * none.
     */
    private static EditText field(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            EditText e = field(((android.view.ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void scanCodeStoresTheScanShowsItsDetailsAndGatesTheFourthUse() {
        // A blank 300 by 300 frame holds no code, so the screen stays; a Code 128 on the Qr screen
        // is then refused with a toast.
        AppDriver app = frame(app(".activity.ScanCodeActivity", "Type=Qr"), Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        assertEquals("no code, no change", "ScanCodeActivity", name(app));
        frame(app, BarcodeUtils.createCode128Bitmap("ABC-123", 600, 240, false, Color.WHITE, Color.BLACK));
        assertEquals("只能扫描二维码", app.toast());
        assertEquals("a barcode on the QR screen is refused", "ScanCodeActivity", name(app));
        frame(app, qr(QR));
        assertEquals("ScanDetailsActivity", name(app));
        assertTrue(app.screenTexts().containsAll(List.of("生成二维码", QR)));
        // The stored row keeps the text, type 2 and today's date as yyyy-MM-dd, the form the
        // records screen queries by.
        ScaningCodeModel row = LitePal.findAll(ScaningCodeModel.class).get(0);
        assertEquals(QR, row.codestr);
        assertEquals(2, row.type);
        assertEquals("the date the records screen asks for", TimeUtils.getCurrentTime("yyyy-MM-dd"), row.time);
        // Uses two and three reopen the scanner and still reach the details; the fourth goes to
        // the login gate, and only three rows were stored.
        for (int use = 2; use <= 3; use++) frame(app.back().open(".activity.ScanCodeActivity", "Type=Qr"), qr("use " + use));
        assertEquals("ScanDetailsActivity", name(app));
        frame(app.back().open(".activity.ScanCodeActivity", "Type=Qr"), qr("use 4"));
        assertEquals("after three free uses, the login gate", "LoginIndexActivity", name(app));
        assertEquals(3, LitePal.findAll(ScaningCodeModel.class).size());
    }

    @Test
    public void detailsSaveOnConfirmCopyShareAndReEdit() {
        // Opened by intent with a fixed time and content: the first save asks to confirm, 取消
        // stores nothing, and a second save warns the row exists but still adds another.
        AppDriver app = app(".activity.ScanDetailsActivity", "time=2026-01-02", "content=ABC-123");
        app.tap("iv_save").tap("取消");
        assertEquals(0, LitePal.findAll(ScaningCodeModel.class).size());
        app.tap("iv_save");
        assertTrue(dialogText(app).contains("是否保存本条数据?"));
        app.tap("确认").settle(2000).tap("iv_save");
        assertTrue(dialogText(app).contains("数据中已有本条数据是否再次保存?"));
        app.tap("确认").settle(2000);
        List<ScaningCodeModel> rows = LitePal.where("codestr = ? and time = ?", "ABC-123", "2026-01-02").find(ScaningCodeModel.class);
        assertEquals(2, rows.size());
        // Copy puts the content on the system clipboard, share sends a chooser whose wrapped
        // intent carries it as EXTRA_TEXT, and topBarMore opens the barcode maker with it
        // prefilled.
        app.tap("iv_copy").settle(2000);
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC-123", clip.getPrimaryClip().getItemAt(0).getText().toString());
        app.tap("iv_fx");
        assertEquals("ABC-123", ((Intent) app.lastOtherIntent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        app.tap("topBarMore");
        assertEquals("GenerateBarcodeActivity", name(app));
        assertEquals("ABC-123", ((EditText) app.find("et_barcode")).getText().toString());
    }

    @Test
    public void batchScanListsEditsDeletesAndExports() throws Exception {
        AppDriver.logIn("batch1", true);
        AppDriver app = frame(app(".activity.ScanQrcodeBatchActivity"), qr(QR)).tap("保存");
        frame(app, BarcodeUtils.createCode128Bitmap("ABC-123", 600, 240, false, Color.WHITE, Color.BLACK)).tap("保存");
        assertEquals("条码数：1", ((TextView) app.find("tv1")).getText().toString());
        assertEquals("总件数：2", ((TextView) app.find("tv2")).getText().toString());
        // In the editor, confirming an empty remark is refused with 请输入备注; the remark 第一 goes into
        // the dialog's field, then tv_shanchu#2 deletes a row.
        app.tap("rv").tap("tv_edit");
        app.tap("确定");
        assertEquals("请输入备注", app.toast());
        field(app.dialog().getWindow().getDecorView()).setText("第一");
        app.tap("确定").tap("tv_shanchu#2");
        assertEquals("删除成功", app.toast());
        app.tap("保存").settle(1000);
        assertEquals("ScanQrcodeBatchActivity", name(app));
        // After saving the edit, one row is left and it carries the remark 第一.
        assertEquals("总件数：1", ((TextView) app.find("tv2")).getText().toString());
        List<ScaningCodeModel> rows = LitePal.findAll(ScaningCodeModel.class);
        assertEquals(1, rows.size());
        assertEquals("第一", rows.get(0).mark);
        app.tap("qtvtxt");
        // The export writes a .txt under the save path whose first record is three lines: 内容, 时间
        // and 备注.
        String text = Files.readString(newest(App.getInstance().getSavePath(), ".txt").toPath());
        assertTrue(text, text.startsWith("内容：" + QR + "\n时间：" + rows.get(0).time + "\n备注：第一\n"));
        // The same code again, saved from the editor unchanged: each row keeps its own remark.
        frame(app, qr(QR)).tap("保存").tap("rv").tap("保存").settle(1000);
        // Only one row has 第一, so saving the same code again unchanged did not copy the remark,
        // and the table now holds two rows.
        assertEquals(1, LitePal.where("mark = ?", "第一").count(ScaningCodeModel.class));
        assertEquals(2, LitePal.findAll(ScaningCodeModel.class).size());
    }

    @Test
    public void olderBatchScanCountsItsFreeUsesUnderOneKeyThenGates() {
        // Tapping tvinput with nothing typed is refused; the loop then saves three typed entries,
        // reopening manual input when its view has closed.
        AppDriver app = app(".activity.ScanQrcodeallActivity").tap("手动输入").tap("tvinput");
        assertEquals("请输入内容", app.toast());
        for (int use = 1; use <= 3; use++) {
            if (app.find("tvinput") == null) app.tap("手动输入");
            app.type("input", "typed " + use).tap("tvinput").tap("保存");
        }
        assertEquals("总件数：3", ((TextView) app.find("tv2")).getText().toString());
        // The fourth entry goes to LoginIndexActivity instead of the list.
        app.tap("手动输入").type("input", "typed 4").tap("tvinput");
        assertEquals("LoginIndexActivity", name(app));
    }

    @Test
    public void olderBatchScanCountsNoneOnceTheEditorDeletesAll() throws Exception {
        AppDriver.logIn("batch2", true);
        AppDriver app = app(".activity.ScanQrcodeallActivity").tap("手动输入").type("input", "typed").tap("tvinput").tap("保存");
        assertEquals("总件数：1", ((TextView) app.find("tv2")).getText().toString());
        // Deleting the only row in the editor and saving returns to the list with 总件数：0, so the
        // count follows what remains.
        app.tap("rv").tap("tv_shanchu").tap("保存").settle(1000);
        assertEquals("ScanQrcodeallActivity", name(app));
        assertEquals("总件数：0", ((TextView) app.find("tv2")).getText().toString());
    }

    @Test
    public void batchScanCountsThreeFreeResultsThenGates() {
        AppDriver app = app(".activity.ScanQrcodeBatchActivity");
        for (int use = 1; use <= 3; use++) {
            // Each entry typed through the top bar's more button counts as one use; three fit and
            // the fourth is gated.
            app.tap("selector_topbar_more_dark").type("input", "typed " + use).tap("tvinput").tap("保存");
        }
        assertEquals("总件数：3", ((TextView) app.find("tv2")).getText().toString());
        app.tap("selector_topbar_more_dark").type("input", "typed 4").tap("tvinput");
        assertEquals("LoginIndexActivity", name(app));
    }

    @Test
    public void qrTypesTemplateLogoColourAndSavedPng() throws Exception {
        AppDriver.logIn("maker1", true);
        // display_iv#4 opens a type whose generate needs a Wi-Fi name; display_iv#2 takes plain
        // text with a remark.
        AppDriver app = app(".activity.GenerateQrcodetypeActivity").tap("display_iv#4");
        assertEquals("GenerateQrcodeActivity", name(app));
        app.tap("ib_generate");
        assertEquals("a Wi-Fi code needs its name", "请输入Wi-Fi名称", app.toast());
        app.back().tap("display_iv#2").type("et_qrcode_text", "hello").type("et_qrcode_mark", "备注一").tap("ib_generate");
        assertEquals("QrcodeModifyActivity", name(app));
        // Picks template item 3 and logo item 2, each confirmed with its own button.
        item(app.tap("ll_mb"), "recycler_model", 3).tap("ib_sure");
        item(app.tap("ll_logo"), "recycler_logo", 2).tap("ib_sure1");
        Bitmap code = ((BitmapDrawable) ((ImageView) app.find("iv_qrcode")).getDrawable()).getBitmap();
        // The decoded text holds both 文本：hello and 备注：备注一 on two lines, so the remark is encoded
        // and the logo does not stop decoding.
        assertEquals("text and remark, under the logo", "文本：hello\n备注：备注一", com.king.zxing.util.CodeUtils.parseQRCode(code));
        // Tapping the colour picker and its SV bar must move the foreground away from #000000.
        app.tap("ll_foreground").tap("ColorPicker").tap("SVBar").tap("ib_sure");
        String colour = ((TextView) app.find("color1")).getText().toString();
        assertTrue(colour, !colour.equals("#000000"));
        // Saving shows 保存成功~, returns to MainActivity, stores a row with typescan 2 and today's
        // date, and writes a non-empty PNG.
        app.tap("ib_save").settle(2000);
        assertEquals("保存成功~", app.toast());
        assertEquals("the saved code closes the type screens", "MainActivity", name(app));
        ScaningCodeModel row = LitePal.findAll(ScaningCodeModel.class).get(0);
        assertEquals(2, row.typescan);
        assertEquals(TimeUtils.getCurrentTime("yyyy-MM-dd"), row.time);
        assertTrue(newest(App.getInstance().getImagePath(), ".png").length() > 0);
    }

    @Test
    public void code128FromTheInputSavedWithARecordRow() throws Exception {
        AppDriver.logIn("bar1", true);
        AppDriver app = app(".activity.GenerateBarcodeActivity").tap("fl_barcode");
        assertTrue(dialogText(app).contains("请先生成条形码哦！"));
        // The first tap on the empty preview shows a hint dialog, and generating from empty text
        // stores no record row.
        app.settle(2000).type("et_barcode", "").tap("ib_generate");
        assertEquals(0, LitePal.findAll(GenerationRecordModel.class).size());
        app.type("et_barcode", "ABC-12345").tap("ib_generate");
        GenerationRecordModel row = LitePal.findAll(GenerationRecordModel.class).get(0);
        assertEquals("ABC-12345", row.getContent());
        Bitmap code = ((BitmapDrawable) ((ImageView) app.find("iv_barcode")).getDrawable()).getBitmap();
        assertEquals("ABC-12345", com.king.zxing.util.CodeUtils.parseCode(code).getText());
        // ls_switch then fl_barcode saves the shown code as a PNG under the image path.
        app.tap("ls_switch").tap("fl_barcode").settle(2000);
        assertEquals("保存成功~", app.toast());
        assertTrue(newest(App.getInstance().getImagePath(), ".png").length() > 0);
        // Text Code 128 can't hold: no recycled picture is left on screen.
        app.type("et_barcode", "中文").tap("ib_generate");
        android.graphics.drawable.Drawable shown = ((ImageView) app.find("iv_barcode")).getDrawable();
        Bitmap left = shown == null ? null : ((BitmapDrawable) shown).getBitmap();
        // Either nothing is shown or a bitmap that is not recycled, since drawing a recycled
        // bitmap throws.
        assertTrue(left == null || !left.isRecycled());
    }

    @Test
    public void recordsOfTheDaySearchExportAndDelete() throws Exception {
        // One real scan made today, plus two rows saved directly for an earlier day; the second
        // one is marked typescan 2.
        AppDriver app = frame(app(".activity.ScanCodeActivity", "Type=Qr"), qr(QR));
        ScaningCodeModel old = new ScaningCodeModel();
        old.codestr = "old " + QR;
        old.time = "2020-01-01";
        old.save();
        ScaningCodeModel made = new ScaningCodeModel();
        made.codestr = "made " + QR;
        made.time = "2020-01-01";
        made.typescan = 2;
        made.save();
        app.back().open(".activity.GenerateRecordActivity");
        // At first the records screen lists only today's scan, so old stays hidden.
        assertTrue(app.screenTexts().contains(QR));
        assertTrue("another day is not listed", !app.screenTexts().contains(old.codestr));
        ((EditText) app.find("input")).setText("example");
        ((EditText) app.find("input")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle(500);
        // A search with the IME search action lists matches from any day but still leaves out the
        // typescan 2 row.
        assertTrue(app.screenTexts().containsAll(List.of(QR, old.codestr)));
        assertTrue("a created record is not a scan", !app.screenTexts().contains(made.codestr));
        // Export writes every listed record, including the older one, into a new .txt.
        app.tap("top_bar_right_image").tap("导出");
        String text = Files.readString(newest(App.getInstance().getSavePath(), ".txt").toPath());
        assertTrue(text, text.contains("内容：" + old.codestr + "\n时间：2020-01-01\n"));
        app.settle(2000).hold(old.codestr).tap("是的");
        assertTrue(!app.screenTexts().contains(old.codestr));
        // A long-press on old and 是的 delete it from the list, and one row with typescan 1 is left
        // in the table.
        assertEquals(1, LitePal.where("typescan = ?", "1").count(ScaningCodeModel.class));
    }

    @Test
    public void feedbackPictureScanMediaPickerAndOnlineService() throws Exception {
        // Submitting feedback thanks the user with a toast and returns to MainActivity.
        AppDriver app = app(".activity.FeedbackActivity").tap("tv_feedback_ok");
        assertEquals("谢谢您的宝贵意见~", app.toast());
        assertEquals("MainActivity", name(app));
        String png = ImageUtils.savePngToDir(app.current(), qr("picked"), App.getInstance().getImagePath());
        // A saved QR PNG is handed to ScanBarcodeActivity's album pick; its text shows on the
        // details screen, which gets the file path as imagePath, while a blank picture gives
        // 扫描失败！.
        app.open(".activity.ScanBarcodeActivity").pickedImage = new File(png);
        app.tap("相册");
        assertEquals("ScanDetailsActivity", name(app));
        assertTrue(app.screenTexts().contains("picked"));
        assertEquals(png, app.current().getIntent().getStringExtra("imagePath"));
        app.back().pickedImage = new File(ImageUtils.savePngToDir(app.current(), Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), App.getInstance().getImagePath()));
        app.tap("相册");
        assertEquals("扫描失败！", app.toast());

        // A media provider answers every query with two images, b.png newer than a.png by
        // date_modified, so the picker's order can be checked.
        MatrixCursor images = new MatrixCursor(new String[]{"_id", "_data", "_display_name", "date_modified"});
        images.addRow(new Object[]{1L, "/sdcard/a.png", "a.png", 10L});
        images.addRow(new Object[]{2L, "/sdcard/b.png", "b.png", 20L});
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return images; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        // Confirming with nothing chosen shows 请选择图片; the picker is kept in a variable so its
        // result can be read after it finishes.
        app.open(".picker.PickerMediaActivity").settle(1000).tap("确定");
        assertTrue(dialogText(app).contains("请选择图片"));
        android.app.Activity picker = app.current();
        item(app.settle(2000), "recycler_picker_media", 0).tap("确定");
        assertEquals(1000, org.robolectric.Shadows.shadowOf(picker).getResultCode());
        List<?> chosen = org.robolectric.Shadows.shadowOf(picker).getResultIntent().getParcelableArrayListExtra("PickerMediaOptions");
        // Choosing position 0 returns b.png first, which shows the picker lists the newest first.
        assertEquals("newest first", "/sdcard/b.png", ((com.dranenex.barcode.generation.picker.PickerMediaItem) chosen.get(0)).getPath());
        app.open(".tinet.ui.OnlineServerActivity");
        // The online service screen shows its title and opens with no dialog.
        assertTrue(app.screenTexts().contains("在线客服"));
        assertNull(app.dialog());
    }
}
