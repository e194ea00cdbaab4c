/*
 * Runs batch scan from the home tile "image#2", with the user set by AppDriver.logIn before the
 * app starts. openBatchScan grants the camera permission and opens the tile. scan() hands
 * CameraScan.deliverFrame a QR or Code128 bitmap made by BarcodeUtils and then confirms the result
 * with tvRightBtn. The tests check the adapter's data, the counters, the exported text file and
 * its share, the empty-input and duplicate messages, and that with false the tile leads to
 * BatchDescActivity.
 */
package com.dranenex.barcode.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.dranenex.barcode.generation.activity.ScanCodeBatchActivity;
import com.dranenex.barcode.generation.adapter.BatchScanResultAdapter;
import com.dranenex.barcode.generation.entity.HistoryModel;
import com.dranenex.barcode.generation.util.BarcodeUtils;
import com.king.camera.scan.CameraScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** Batch scan behind the VIP gate: frames, an album image and typed input; duplicates; text export. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BatchScanTest extends StandInServerTest {

    private static AppDriver openBatchScan() {
        AppDriver app = new AppDriver().start().tap("同意").settle(2000);
        if (app.dialog() != null) app.tap("✕");
        // The user allows the camera when Android asks.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return app.tap("image#2");
    }

    private static void scan(AppDriver app, String code, boolean qr) {
        // QR frames are 400 px square and Code128 frames 600 by 200, both drawn with white and
        // black.
        CameraScan.deliverFrame(qr ? BarcodeUtils.createQrBitmap(code, 400, Color.WHITE, Color.BLACK)
                : BarcodeUtils.createCode128Bitmap(code, 600, 200, false, Color.WHITE, Color.BLACK));
        // The test waits 600 ms before tvRightBtn and 1200 ms after it, giving the result time to
        // reach the list.
        app.settle(600).tap("tvRightBtn").settle(1200);
    }

    @Test
    public void threeScansAndATypedCodeAreListedAndExportedOneCodeALine() throws Exception {
        AppDriver.logIn("13800000001", true);
        AppDriver app = openBatchScan();
        assertTrue(app.current() instanceof ScanCodeBatchActivity);
        scan(app, "https://a.example/1", true);
        scan(app, "6901234567892", false);
        File picked = new File(app.current().getCacheDir(), "qr.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            BarcodeUtils.createQrBitmap("相册码", 400, Color.WHITE, Color.BLACK).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The PNG placed in pickedImage is the image that the "相册" step picks, so 相册码 is read from
        // a file rather than from a camera frame.
        app.pickedImage = picked;
        app.tap("相册").tap("tvRightBtn");
        app.tap("手动输入").type("input", "HAND-1").tap("tvinput").tap("tvRightBtn");
        // 总件数 counts all four entries, while 条码数 reads 1.
        assertTrue(app.screenTexts().containsAll(Arrays.asList("条码数：1", "总件数：4")));
        List<String> listed = new ArrayList<>();
        // The adapter's data keeps the order in which the codes arrived: frame, frame, album,
        // typed.
        for (HistoryModel h : ((BatchScanResultAdapter) ((RecyclerView) app.find("rv")).getAdapter()).getData()) listed.add(h.getContent());
        assertEquals(Arrays.asList("https://a.example/1", "6901234567892", "相册码", "HAND-1"), listed);

        app.tap("qtvtxt").tap("保存到本地");
        // Only names made of 批量扫描, then digits, then .txt are counted, and exactly one such file
        // must exist.
        File[] txt = new File(App.getInstance().getSavePath()).listFiles((d, n) -> n.matches("批量扫描\\d+\\.txt"));
        assertEquals(1, txt.length);
        String text = new String(Files.readAllBytes(txt[0].toPath()), StandardCharsets.UTF_8);
        // Each entry is written as 内容： with the code, followed by a 时间： line. The first entry
        // opens the file, and each later one starts after a newline.
        assertTrue(text.startsWith("内容：https://a.example/1\n时间："));
        assertTrue(text.contains("\n内容：6901234567892\n") && text.contains("\n内容：相册码\n") && text.contains("\n内容：HAND-1\n"));
        app.settle(2000).tap("qtvtxt").tap("tvShareTxt");
        assertTrue(app.otherIntents().toString().contains("CHOOSER"));
    }

    @Test
    public void aRepeatedCodeGetsTheDuplicateMessage() throws Exception {
        AppDriver.logIn("13800000002", true);
        AppDriver app = openBatchScan();
        scan(app, "DUP-1", true);
        // The first scan of DUP-1 must not bring up a toast that names it.
        assertTrue(app.toast() == null || !app.toast().contains("DUP-1"));
        app.tap("手动输入").tap("tvinput");
        assertEquals("请输入内容", app.toast());
        // The typed DUP-1 matches the scanned one, so confirming it gets the duplicate message.
        app.type("input", "DUP-1").tap("tvinput").tap("tvRightBtn");
        assertEquals("已存在相同的结果：DUP-1，请注意查重", app.toast());
    }

    @Test
    public void withoutVipTheTileOpensThePurchasePage() throws Exception {
        AppDriver.logIn("13800000003", false);
        AppDriver app = openBatchScan();
        assertEquals("BatchDescActivity", app.current().getClass().getSimpleName());
    }
}
