/*
 * Tests the scanner screen by feeding it synthetic frames and album files instead of a camera. A
 * QR code opens ScanResultActivity, any other format opens ScanGoodsResultActivity, and a picture
 * with no code keeps the scanner and shows its message. Frames come from code(), which paints a
 * ZXing BitMatrix onto a white bitmap, and are pushed through CameraScan.deliverFrame before the
 * driver settles. Later tests follow the results further: history rows and events for a QR scan,
 * copy, share and the beautify round trip, the goods lookup against StandInServer with its cache
 * and hit counts, a reused image row, the five-field export and format name parsing.
 */
package com.dranenex.barcode.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.activity.NewScanCodeActivity;
import com.dranenex.barcode.generation.adapter.ScanGoodsInfoAdapter;
import com.dranenex.barcode.generation.entity.GoodsInfoListModel;
import com.dranenex.barcode.generation.activity.ScanGoodsResultActivity;
import com.dranenex.barcode.generation.activity.ScanResultActivity;
import com.dranenex.barcode.generation.entity.EventAddHistory;
import com.dranenex.barcode.generation.entity.ScanGoodsInfoModel;
import com.dranenex.barcode.generation.util.BarcodeUtils;
import com.dranenex.barcode.generation.util.ImageUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.king.camera.scan.CameraScan;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** Scanning from the Home tab's scan tile, the QR result, the goods lookup and its export. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScanCodeTest extends StandInServerTest {
    private static final String QR = "https://example.com/hello";
    /**
     * The last digit is the EAN-13 check digit: weights 1,3,1,3… over the first twelve digits sum
     * to 128, and 10 − 8 gives 2, so the writer accepts it.
     */
    private static final String GOODS = "6901234567892";
    /**
     * CopyOnWriteArrayList because EventBus may post from another thread while the test reads the
     * list.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    /**
     * This test instance subscribes itself; only the QR history test registers it.
     */
    @Subscribe
    public void onHistory(EventAddHistory event) {
        events.add(event);
    }

    private static Bitmap code(String text, BarcodeFormat format) throws Exception {
        // QR codes are requested at 300x300, linear formats at 300 wide by 120 tall; the matrix
        // returned is at least that size.
        BitMatrix m = new MultiFormatWriter().encode(text, format, 300, format == BarcodeFormat.QR_CODE ? 300 : 120);
        // A 20-pixel white border on each side keeps a quiet zone for the reader; a 300x300 matrix
        // gives a 340x340 bitmap.
        Bitmap b = Bitmap.createBitmap(m.getWidth() + 40, m.getHeight() + 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        // Only set modules are painted black; all other pixels stay white from eraseColor.
        for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) if (m.get(x, y)) b.setPixel(x + 20, y + 20, Color.BLACK);
        return b;
    }

    /**
     * Solid blue with no code, for the no-result paths.
     */
    private static Bitmap blank() {
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        return b;
    }

    private static File file(Bitmap b) throws Exception {
        File f = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** From the app's start to the scanner, logged in first (as a registered user, VIP by the test's call) when asked. */
    private static AppDriver scanner(Boolean vip) throws Exception {
        // Closes the home dialog without checking, so it must be showing here.
        AppDriver app = new AppDriver().start().tap("同意").tap("✕");
        // Login happens before the scanner opens, so the gates on the result screens already see
        // the session.
        if (vip != null) AppDriver.logIn("user1", vip);
        app.tap("image#1");
        assertTrue(app.current() instanceof NewScanCodeActivity);
        return app;
    }

    private static AppDriver frame(AppDriver app, Bitmap frame) {
        // Hands the bitmap over as if the camera produced it; the settle lets analysis and any
        // screen change finish before callers read current().
        CameraScan.deliverFrame(frame);
        return app.settle(1500);
    }

    @Test
    public void cameraFramesRouteQrToTheResultAndOtherFormatsToTheGoodsScreen() throws Exception {
        AppDriver app = frame(scanner(false), blank());
        assertTrue("no code, no change", app.current() instanceof NewScanCodeActivity);
        frame(app, code(QR, BarcodeFormat.QR_CODE));
        assertTrue(app.current() instanceof ScanResultActivity);
        assertTrue(app.screenTexts().contains(QR));
        // The result screen receives the saved frame in its img extra, which must be a non-empty
        // JPG inside the app's image directory.
        String img = app.current().getIntent().getStringExtra("img");
        assertTrue(img.startsWith(App.getInstance().getImgDirPath()) && img.endsWith(".jpg") && new File(img).length() > 0);
        app.back();
        // Back returns to the scanner, which must still accept frames; EAN-13 and CODE_128 both
        // lead to the goods screen, with the raw text in key_bar_code.
        frame(app, code(GOODS, BarcodeFormat.EAN_13));
        assertTrue(app.current() instanceof ScanGoodsResultActivity);
        app.back();
        frame(app, code("ABC-123", BarcodeFormat.CODE_128));
        assertTrue(app.current() instanceof ScanGoodsResultActivity);
        assertEquals("ABC-123", app.current().getIntent().getStringExtra("key_bar_code"));
    }

    @Test
    public void albumImagesRouteTheSameAndAnImageWithNoCodeShowsTheMessage() throws Exception {
        AppDriver app = scanner(null);
        // Picking the blue image keeps the scanner in place and opens the no-result dialog.
        app.pickedImage = file(blank());
        app.tap("相册");
        assertTrue(app.current() instanceof NewScanCodeActivity);
        assertTrue(app.texts(app.dialog().getWindow().getDecorView()).contains("未识别到结果"));
        // settle returns the driver, so the wait and the next picked image are set in one step.
        app.settle(2000).pickedImage = file(code("text 2", BarcodeFormat.QR_CODE));
        app.tap("相册");
        assertTrue(app.current() instanceof ScanResultActivity);
        assertTrue(app.screenTexts().contains("text 2"));
        app.back();
    }

    @Test
    public void qrResultKeepsHistoryCopiesSharesAndTakesTheBeautifiedPicture() throws Exception {
        // Registered only around the scan, so the events list counts the history posts caused by
        // that one QR frame.
        EventBus.getDefault().register(this);
        AppDriver app = frame(scanner(true), code(QR, BarcodeFormat.QR_CODE));
        EventBus.getDefault().unregister(this);
        List<ScanGoodsInfoModel> rows = LitePal.findAll(ScanGoodsInfoModel.class);
        assertEquals(1, rows.size());
        assertEquals(QR, rows.get(0).getBarcode());
        // A QR scan is stored with code type 0.
        assertEquals(0, rows.get(0).getCodeType());
        assertEquals(1, events.size());
        app.tap("复制");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(QR, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Share goes out as a chooser whose EXTRA_INTENT is an ACTION_SEND carrying a content Uri
        // from the app's FileProvider authority.
        app.tap("分享");
        Intent shared = app.lastOtherIntent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.dranenex.barcode.generation.fileprovider", ((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // The maker screen is driven by hand: a PNG of the same QR is saved and returned as its
        // path result, as if the user had saved there.
        app.tap("美化二维码");
        Activity maker = app.current();
        assertEquals("MakeQrResultActivity", maker.getClass().getSimpleName());
        String saved = ImageUtils.savePng(maker, code(QR, BarcodeFormat.QR_CODE));
        maker.setResult(Activity.RESULT_OK, new Intent().putExtra("path", saved));
        maker.finish();
        app.settle(1500);
        rows = LitePal.findAll(ScanGoodsInfoModel.class);
        assertEquals(1, rows.size());
        // Still one row, now holding that returned path as its local image.
        assertEquals(saved, rows.get(0).getLocalImg());
    }

    @Test
    public void goodsLookupShowsTheFieldsThenAnswersFromTheCacheAndAnUnknownCodeShowsTheBarcodeOnly() throws Exception {
        // A non-VIP sees the lookup fields with the VIP lock overlay shown.
        AppDriver app = frame(scanner(false), code(GOODS, BarcodeFormat.EAN_13));
        assertTrue(app.screenTexts().contains("矿泉水 550ml"));
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.viewLockVip).getVisibility());
        // The same code scanned again is answered from the cache, so the query endpoint has been
        // hit only once.
        frame(app.back(), code(GOODS, BarcodeFormat.EAN_13));
        assertTrue(app.screenTexts().contains("矿泉水 550ml"));
        assertEquals("second lookup from the cache", 1, StandInServer.hits("barcode2/query"));
        // A code the server does not know gives a toast and shows only the barcode number.
        frame(app.back(), code("4006381333931", BarcodeFormat.EAN_13));
        assertTrue(app.toast().endsWith("没有信息"));
        assertTrue(app.screenTexts().contains("4006381333931"));
        frame(app.back(), code("4006381333931", BarcodeFormat.EAN_13));
        // Hit count: 1 for the first goods scan, none for its cached repeat, 2 for the unknown
        // code and 3 when it is scanned again.
        assertEquals("a failed lookup is not cached", 3, StandInServer.hits("barcode2/query"));
    }

    @Test
    public void aReusedImageRowIsNotOverwrittenByItsEarlierRequest() throws Exception {
        // Binds one view holder to two image rows in quick succession: one points at a real image,
        // the other at a missing file.
        AppDriver app = frame(scanner(false), code(GOODS, BarcodeFormat.EAN_13));
        RecyclerView rv = app.current().findViewById(R.id.rvGoodsInfo);
        ScanGoodsInfoAdapter adapter = (ScanGoodsInfoAdapter) rv.getAdapter();
        BaseViewHolder row = (BaseViewHolder) rv.findViewHolderForAdapterPosition(0);
        String server = System.getProperty("server.url");
        // The adapter's data is replaced directly, without a notify, and the rows are then bound
        // by hand.
        adapter.getData().set(0, new GoodsInfoListModel("图片", "", server + "static/vip_card.png", 1, false));
        adapter.getData().set(1, new GoodsInfoListModel("图片", "", server + "static/none.png", 1, false));
        adapter.bindViewHolder(row, 0);
        // The first bind of row 0 is left to finish, so the real image has loaded.
        app.settle(1500);
        adapter.bindViewHolder(row, 1); // a request that will fail (404) is still under way...
        adapter.bindViewHolder(row, 0); // ...when the row shows the card again
        app.settle(1500);
        // The final label must be row 0's loaded state, so the late 404 from row 1's request has
        // not overwritten it.
        assertEquals("查看图片", ((TextView) row.getView(R.id.tv_image_state)).getText().toString());
    }

    @Test
    public void goodsExportSavesAJpgOfUpToFiveFieldsAndAsksForTheMediaScan() throws Exception {
        AppDriver app = frame(scanner(true), code(GOODS, BarcodeFormat.EAN_13));
        app.tap("结果保存");
        for (String field : new String[]{"条码信息", "名称", "英文名称", "UNSPSC分类", "品牌", "规格型号"}) app.tap(field);
        // A sixth field is refused with a toast; the first five stay selected.
        assertEquals("最多选择5个信息保存", app.toast());
        app.tap("确定");
        String info = ((TextView) app.find("tvGoodsInfo")).getText().toString();
        // The summary keeps the name and brand but not the sixth label tapped, which was refused.
        assertTrue(info.contains("名称：矿泉水 550ml") && info.contains("品牌：清泉") && !info.contains("规格型号"));
        app.tap("保存");
        assertEquals("保存成功", app.toast());
        // The export is found through Robolectric's record of media scan requests; the JPG must
        // lie under the app's image path and be non-empty.
        String jpg = ShadowMediaScannerConnection.getSavedPaths().stream().filter(p -> p.endsWith(".jpg")).findFirst().get();
        assertTrue(jpg.startsWith(App.getContext().getImagePath()) && new File(jpg).length() > 0);
    }

    @Test
    public void beautifyingAScannedBarcodeReadsTheScannersFormatName() {
        // Both the underscore and hyphen spellings map to formats; an unknown name falls back to
        // CODE_128, and null still yields a format.
        assertEquals(BarcodeFormat.EAN_13, BarcodeUtils.parseBarcodeFormat("EAN_13"));
        assertEquals(BarcodeFormat.UPC_A, BarcodeUtils.parseBarcodeFormat("UPC-A"));
        assertEquals(BarcodeFormat.CODE_128, BarcodeUtils.parseBarcodeFormat("?"));
        assertNotNull(BarcodeUtils.parseBarcodeFormat(null));
    }
}
