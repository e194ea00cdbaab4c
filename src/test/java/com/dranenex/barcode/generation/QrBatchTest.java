/*
 * Drives the batch QR flow from QrMakeTest's QR tile. openBatch checks an empty batch is refused,
 * types three contents into added rows and generates, leaving MakeQrsResultActivity with three
 * QrsModel items. The helpers read those items from the adapter and pull shown bitmaps for
 * decoding or pixel checks. The tests cover row rebinding and caret handling, colour for one item
 * versus logo for all, the login gate on save, and three save formats for a logged-in user,
 * checked through HistoryModel rows, image sizes and PDF pages.
 */
package com.dranenex.barcode.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranenex.barcode.generation.activity.MakeQrsActivity;
import com.dranenex.barcode.generation.activity.MakeQrsResultActivity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.adapter.BatchQRAdapter;
import com.dranenex.barcode.generation.adapter.MakeQrsAdapter1;
import com.dranenex.barcode.generation.entity.HistoryModel;
import com.dranenex.barcode.generation.entity.QrsModel;
import com.dranenex.barcode.generation.loginAndVip.ui.LoginIndexActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;


/** Batch QR codes from the QR tile's batch entry, styled per item and for all, and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QrBatchTest extends StandInServerTest {
    /**
     * The colour that color_iv#4 is expected to apply to the chosen item.
     */
    private static final int ORANGE = Color.parseColor("#FA6400");

    private static AppDriver openBatch() {
        AppDriver app = QrMakeTest.openQrTile().tap("批量生成");
        assertTrue(app.current() instanceof MakeQrsActivity);
        app.tap("批量生成");
        // Generating with no content is refused, and the report must contain 请输入二维码内容.
        assertTrue(app.report().contains("请输入二维码内容"));
        // Each 添加二维码 adds a row, so the second and third fields are addressed as #2 and #3.
        app.settle(1000).type("et_qr_content", "code one").tap("添加二维码").type("et_qr_content#2", "code two").tap("添加二维码").type("et_qr_content#3", "code three");
        return app.tap("批量生成").settle(1500);
    }

    private static List<QrsModel> items(AppDriver app) {
        return ((MakeQrsAdapter1) ((RecyclerView) app.find("recycler_make_qrs")).getAdapter()).getData();
    }

    private static Bitmap code(AppDriver app, int nth) {
        // Counting in qr_iv#nth starts at 1: code(app, 2) shows code two, which is item index 1.
        return ((BitmapDrawable) ((ImageView) app.find("qr_iv#" + nth)).getDrawable()).getBitmap();
    }

    /**
     * True if any pixel equals color exactly; used to see that a recolour reached the drawn code.
     */
    private static boolean has(Bitmap b, int color) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        for (int p : px) if (p == color) return true;
        return false;
    }

    @Test
    public void aCodeLateForAReusedRowIsDroppedAndTypingInTheMiddleOfARowKeepsTheField() throws Exception {
        AppDriver app = openBatch();
        RecyclerView rv = (RecyclerView) app.find("recycler_make_qrs");
        MakeQrsAdapter1 adapter = (MakeQrsAdapter1) rv.getAdapter();
        BaseViewHolder row = (BaseViewHolder) rv.findViewHolderForAdapterPosition(0);
        // Putting a logo-bearing model at item 0 makes the first bind below render its code off
        // the main thread.
        QrsModel late = new QrsModel("code four");
        late.setQrLogoLocalPath(QrMakeTest.logoImage().getPath());
        adapter.getData().set(0, late);
        adapter.bindViewHolder(row, 0); // its logo code is drawn in the background...
        adapter.bindViewHolder(row, 1); // ...while the row is bound again to "code two", from the cache
        app.settle(2000);
        // Once both binds finish, the holder still shows code two, so a result for a row now bound
        // to another item was dropped.
        assertEquals("code two", QrMakeTest.decode(((BitmapDrawable) ((ImageView) row.getView(R.id.qr_iv)).getDrawable()).getBitmap()));

        EditText field = (EditText) app.back().find("et_qr_content");
        field.requestFocus();
        field.setSelection(2);
        field.getText().insert(2, "X");
        app.settle(1000);
        // The same EditText instance means the row was not rebuilt while typing; the caret moving
        // from 2 to 3 and the adapter holding coXde one show the edit reached the data in place.
        assertSame(field, app.find("et_qr_content"));
        assertEquals(3, field.getSelectionStart());
        assertEquals("coXde one", ((BatchQRAdapter) ((RecyclerView) app.find("rvBarCode")).getAdapter()).getData().get(0));
    }

    @Test
    public void batchCodesTakeAColourForOneItemAndALogoForAll() throws Exception {
        AppDriver app = openBatch();
        assertTrue(app.current() instanceof MakeQrsResultActivity);
        assertEquals(3, items(app).size());
        assertEquals("code two", QrMakeTest.decode(code(app, 2)));

        // With switchCompat toggled, a colour goes only to the tapped code: item 1 turns ORANGE,
        // item 0 stays black, and the recoloured code still decodes.
        app.tap("switchCompat").tap("qr_iv#2").tap("color_iv#4").settle(1000);
        assertEquals(ORANGE, items(app).get(1).getQrColor());
        assertEquals(Color.BLACK, items(app).get(0).getQrColor());
        assertTrue(has(code(app, 2), ORANGE));
        assertEquals("code two", QrMakeTest.decode(code(app, 2)));

        app.tap("switchCompat");
        app.pickedImage = QrMakeTest.logoImage();
        app.tap("ib_logo").settle(2000);
        // Toggled back, a logo picked through ib_logo is given to every item, and code three still
        // decodes with it in place.
        for (QrsModel m : items(app)) assertEquals(items(app).get(0).getQrLogoLocalPath(), m.getQrLogoLocalPath());
        assertEquals(Color.RED, code(app, 3).getPixel(300, 300));
        assertEquals("code three", QrMakeTest.decode(code(app, 3)));

        app.tap("switchCompat").tap("qr_iv#3").type("etContent", "T").tap("添加文字").settle(1500);
        // Adding text T to item 3's logo sets logo type 2 and a .jpg logo file.
        assertEquals(2, items(app).get(2).getQrLogoType());
        assertTrue(items(app).get(2).getQrLogoLocalPath().endsWith(".jpg"));

        // Saving asks a new user to log in first; so does a second batch run.
        app.tap("保存");
        assertTrue(app.current() instanceof LoginIndexActivity);
        app.back().back().back().tap("批量生成");
        assertTrue(app.current() instanceof LoginIndexActivity);
    }

    @Test
    public void aVipSavesTheBatchAsPngsAsOneLongImageAndAsAPdf() throws Exception {
        AppDriver.logIn("batch", true);
        AppDriver app = openBatch();
        // 全部保存 writes one image per item, three HistoryModel rows in item order, and returns to
        // MakeQrsActivity.
        app.tap("保存").tap("全部保存").settle(2000);
        assertTrue(app.current() instanceof MakeQrsActivity);
        List<HistoryModel> rows = LitePal.findAll(HistoryModel.class);
        assertEquals(3, rows.size());
        assertEquals("code one", QrMakeTest.decode(BitmapFactory.decodeFile(rows.get(0).getImgPath())));
        assertEquals("code three", QrMakeTest.decode(BitmapFactory.decodeFile(rows.get(2).getImgPath())));

        app.tap("批量生成").settle(1500).tap("保存").tap("保存为图片").settle(2000);
        Bitmap tall = BitmapFactory.decodeFile(LitePal.findAll(HistoryModel.class).get(3).getImgPath());
        // The long image stacks three 600-pixel codes with 50-pixel gaps, 3*600+2*50 = 1900 high,
        // so code two starts at 600+50 = 650.
        assertEquals(3 * 600 + 2 * 50, tall.getHeight());
        assertEquals("code two", QrMakeTest.decode(Bitmap.createBitmap(tall, 0, 650, 600, 600)));

        // The PDF save adds a fifth row whose file has one page per code; page index 1 holds code
        // two as its first image, read with pdfbox and turned into an ARGB bitmap for decoding.
        app.tap("批量生成").settle(1500).tap("保存").tap("保存为PDF").settle(2000);
        rows = LitePal.findAll(HistoryModel.class);
        assertEquals(5, rows.size());
        File pdf = new File(rows.get(4).getImgPath());
        assertTrue(pdf.getName().endsWith(".pdf"));
        try (PDDocument doc = PDDocument.load(pdf)) {
            assertEquals(3, doc.getNumberOfPages());
            PDResources res = doc.getPage(1).getResources();
            BufferedImage page = ((PDImageXObject) res.getXObject(res.getXObjectNames().iterator().next())).getImage();
            int[] px = page.getRGB(0, 0, page.getWidth(), page.getHeight(), null, 0, page.getWidth());
            assertEquals("code two", QrMakeTest.decode(Bitmap.createBitmap(px, page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }
}
