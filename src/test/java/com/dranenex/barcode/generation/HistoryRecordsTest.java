/*
 * Writes rows straight into LitePal with the scan, qr and barcode helpers, each with a png() image
 * and an explicit time, then opens history ("image#4" then "tvHistory") or records ("image#7") and
 * compares what the visible list's adapter holds. list() and onScreen() pick the list with a given
 * id that is actually on screen, because one id serves several tabs. contents() maps every item to
 * its code text, whatever its model type. The tests check newest-first order, refreshing on an
 * EventAddHistory posted to EventBus, deleting rows along with their image files, leaving while a
 * reload is pending, and filtering by day range.
 */
package com.dranenex.barcode.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dranenex.barcode.generation.activity.CreateQrcodeActivity;
import com.dranenex.barcode.generation.activity.GenerateBarcodeSaveActivity;
import com.dranenex.barcode.generation.activity.HistoryActivity;
import com.dranenex.barcode.generation.activity.RecordActivity;
import com.dranenex.barcode.generation.entity.EventAddHistory;
import com.dranenex.barcode.generation.entity.GenerateBarcodeModel;
import com.dranenex.barcode.generation.entity.HistoryModel;
import com.dranenex.barcode.generation.entity.ScanGoodsInfoModel;
import com.dranenex.barcode.generation.util.BarcodeUtils;
import com.dranenex.barcode.generation.util.Constants;
import com.dranenex.barcode.generation.util.ImageUtils;
import com.dranenex.barcode.generation.util.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** History tabs and records by date range, over rows written the way the making and scanning screens write them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HistoryRecordsTest extends StandInServerTest {

    private static String png() {
        // Returns whatever savePng gives for a blank 40 by 40 bitmap. That value becomes the row's
        // image path, whose file the delete steps check afterwards.
        return ImageUtils.savePng(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
    }

    /** A scan row as ScanResultActivity (codeType 0/1) or ScanGoodsResultActivity (codeType 2) saves it. */
    private static ScanGoodsInfoModel scan(String text, int codeType, long time) {
        ScanGoodsInfoModel m = new ScanGoodsInfoModel();
        m.setBarcode(text);
        m.setName(codeType == 0 ? "文本" : "条形码");
        m.setLocalImg(png());
        m.setCodeType(codeType);
        m.setDataFromType(Constants.dataFromScan);
        m.setTime(time);
        m.save();
        return m;
    }

    /** A created QR row as MakeQrResultActivity saves it. */
    private static HistoryModel qr(String text, long time) {
        // createHistoryByFlag builds the row from the text and image path; dataFromType and time
        // are set afterwards because the screens filter and sort by them.
        HistoryModel h = BarcodeUtils.createHistoryByFlag(text, png(), true, null);
        h.setDataFromType(HistoryModel.TYPE_CREATE_CODE);
        h.setTime(time);
        h.save();
        return h;
    }

    /** A barcode row as GenerateBarCodeFragment saves it. */
    private static GenerateBarcodeModel barcode(String text, long time) {
        GenerateBarcodeModel b = new GenerateBarcodeModel();
        b.setBarcodeString(text);
        b.setLocalImg(png());
        b.setDataFromType(BarcodeUtils.DATA_FROM_GENERATE);
        b.setCodeType(BarcodeUtils.CODE_TYPE_BARCODE);
        b.setTime(time);
        b.save();
        return b;
    }

    /** The list of that id that is on screen. */
    private static RecyclerView list(AppDriver app, int id) {
        return onScreen(app.current().getWindow().getDecorView(), id);
    }

    private static RecyclerView onScreen(View v, int id) {
        // The search is depth-first, and the first view with this id that has any part on screen
        // wins, which picks the current tab's list. It returns null when no view matches, and the
        // cast assumes the match is a RecyclerView.
        if (v.getId() == id && v.getGlobalVisibleRect(new android.graphics.Rect())) return (RecyclerView) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = onScreen(((android.view.ViewGroup) v).getChildAt(i), id);
            if (r != null) return r;
        }
        return null;
    }

    private static List<String> contents(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            // HistoryModel answers with getContent and ScanGoodsInfoModel with getBarcode.
            // Anything else is cast to GenerateBarcodeModel, so any other item type would throw
            // ClassCastException.
            out.add(o instanceof HistoryModel ? ((HistoryModel) o).getContent()
                    : o instanceof ScanGoodsInfoModel ? ((ScanGoodsInfoModel) o).getBarcode() : ((GenerateBarcodeModel) o).getBarcodeString());
        }
        return out;
    }

    private static View row(RecyclerView rv, int position) {
        // Works only for positions that have a laid-out view holder; for any other position
        // findViewHolderForAdapterPosition returns null and this throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static AppDriver home() {
        AppDriver app = new AppDriver().start().tap("同意");
        if (app.dialog() != null) app.tap("✕");
        return app;
    }

    @Test
    public void historyTabsListNewestFirstRefreshOnEventAndDeleteRowsWithTheirFiles() throws Exception {
        // QR saving is behind login and VIP (QrMakeTest); its rows are written the way it writes them.
        long now = System.currentTimeMillis();
        // Times two and one ms before now make Second the newer of the two QR rows.
        qr("First", now - 2);
        qr("Second", now - 1);
        // A barcode is made through the generate screen from 12 digits typed into etEan13; it is
        // the single row the barcode tab shows later.
        AppDriver app = home().tap("image#3").type("etEan13", "690123456789").tap("tvGenerateBarcode").back().back();
        scan("QR scan", 0, now + 1);
        scan("6901234567892", Constants.codeTypeGoods, now + 2);

        app.tap("image#4").tap("tvHistory");
        RecyclerView qrs = list(app, R.id.rv_h);
        assertEquals(List.of("Second", "First"), contents(qrs));
        HistoryModel second = (HistoryModel) ((BaseQuickAdapter<?, ?>) qrs.getAdapter()).getData().get(0);
        // The row's time text must equal TimeUtils.formatTime of the stored time, and its image
        // view must hold a drawable.
        assertEquals(TimeUtils.formatTime(second.getTime()), ((TextView) row(qrs, 0).findViewById(R.id.tv_time)).getText().toString());
        assertNotNull(((android.widget.ImageView) row(qrs, 0).findViewById(R.id.roundImageView)).getDrawable());

        // Third is written after the screen has loaded its list, so it appears only once an
        // EventAddHistory of TYPE_CREATE_CODE is posted and the list reloads, newest first.
        HistoryModel third = qr("Third", System.currentTimeMillis());
        EventAddHistory event = new EventAddHistory();
        event.setEventType(HistoryModel.TYPE_CREATE_CODE);
        EventBus.getDefault().post(event);
        app.settle(500);
        assertEquals(List.of("Third", "Second", "First"), contents(qrs));

        // A long press deletes one row and its picture.
        row(qrs, 0).performLongClick();
        app.settle(500).tap("tvRightBtn");
        assertEquals(List.of("Second", "First"), contents(qrs));
        assertFalse(new File(third.getImgPath()).exists());
        // Two rows with dataFromType "1" remain in the table, so the long-press delete reached the
        // database and not just the list.
        assertEquals(2, LitePal.where("dataFromType=?", "1").find(HistoryModel.class).size());

        // Select mode: deleting with nothing chosen is refused, then one chosen row goes.
        app.tap("ivDelete").tap("ivDelete");
        // The first ivDelete enters select mode, and the second, with nothing picked, leaves both
        // rows in place.
        assertEquals(2, contents(qrs).size());
        app.settle(2000);
        // Row 0 is Second, the newer row; it is picked, the delete is confirmed, and it goes
        // together with its image file.
        row(qrs, 0).performClick();
        app.settle(300).tap("ivDelete").tap("tvRightBtn").settle(500);
        assertEquals(List.of("First"), contents(qrs));
        assertFalse(new File(second.getImgPath()).exists());

        // Select all empties the tab; the empty view's button closes history.
        app.tap("tvSelect").tap("ivDelete").tap("tvRightBtn").settle(500);
        // findAll is empty because only the QR rows were HistoryModel; the scan and barcode rows
        // live in their own tables and come back in the later tabs.
        assertTrue(LitePal.findAll(HistoryModel.class).isEmpty());
        assertTrue(app.find("ll").isShown());
        app.tap("ib_scan");
        // History was opened from CreateQrcodeActivity (image#4, then tvHistory), so closing it
        // lands back there.
        assertEquals(CreateQrcodeActivity.class, app.current().getClass());

        app.tap("tvHistory").tap("条形码");
        RecyclerView barcodes = list(app, R.id.rv_h);
        assertEquals(List.of("690123456789"), contents(barcodes));
        row(barcodes, 0).performClick();
        app.settle(1000);
        assertEquals(GenerateBarcodeSaveActivity.class, app.current().getClass());
        app.back().tap("扫描记录");
        RecyclerView scans = list(app, R.id.rv_h);
        // The goods scan, stored at now + 2, comes before the QR scan stored at now + 1.
        assertEquals(List.of("6901234567892", "QR scan"), contents(scans));
        row(scans, 0).performClick();
        app.settle(1000);
        // A goods scan's result is behind the login gate for a new user.
        assertEquals(com.dranenex.barcode.generation.loginAndVip.ui.LoginIndexActivity.class, app.current().getClass());
    }

    @Test
    public void historyLongPressOnlyAsksSelectAllKeepsAnUnpickedRowAndLeavingWhileLoadingIsQuiet() throws Exception {
        long now = System.currentTimeMillis();
        qr("First", now - 2);
        qr("Second", now - 1);
        barcode("690123456789", now);
        scan("QR scan", 0, now);
        AppDriver app = home().tap("image#4").tap("tvHistory");

        // Select mode: one row picked, then all, then that row unpicked; only the other is deleted.
        RecyclerView qrs = list(app, R.id.rv_h);
        // Trace: ivDelete enters select mode and row 0 (Second) is picked. tvSelect then picks
        // both rows, and a second tap on row 0 unpicks Second, so only First is deleted.
        app.tap("ivDelete");
        row(qrs, 0).performClick();
        app.settle(300).tap("tvSelect");
        row(qrs, 0).performClick();
        app.settle(300).tap("ivDelete").tap("tvRightBtn").settle(500);
        assertEquals(List.of("Second"), contents(qrs));

        // A long press held on a barcode row asks to delete it and opens nothing.
        View v = row(list(app.tap("条形码"), R.id.rv_h), 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share the down time t, with 1000 ms settled between them, so the row
        // receives a held press rather than a tap. The dialog must appear while HistoryActivity
        // stays current.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        app.settle(1000);
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        app.settle(1000);
        assertEquals(HistoryActivity.class, app.current().getClass());
        assertNotNull(app.dialog());
        app.tap("tvLeftBtn").tap("扫描记录");

        // The lists reload in the background while the user leaves: nothing is thrown.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread without its own handler are collected here, and the
        // previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((th, e) -> crashes.add(e));
        try {
            synchronized (LitePal.class) { // the stand-in's queries wait for it
                // Both reloads, for created codes and for scan history, are posted while the lock
                // is held, and back is pressed inside it. The activity is therefore already
                // leaving when the queries can run, and the settle after the block lets them
                // finish.
                for (int type : new int[]{HistoryModel.TYPE_CREATE_CODE, Constants.eventScanHistory}) {
                    EventAddHistory event = new EventAddHistory();
                    event.setEventType(type);
                    EventBus.getDefault().post(event);
                }
                app.back();
            }
            app.settle(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertEquals(List.of(), crashes);
        assertEquals(CreateQrcodeActivity.class, app.current().getClass());
    }

    /** Local time of year-month-day h:m:s.ms. */
    private static long at(int year, int month, int day, int h, int m, int s, int ms) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field first, and month - 1 turns the 1-based month into Calendar's
        // 0-based one. For example, at(y, 1, 1, 23, 59, 59, 999) is the last millisecond of 1
        // January.
        c.clear();
        c.set(year, month - 1, day, h, m, s);
        c.set(Calendar.MILLISECOND, ms);
        return c.getTimeInMillis();
    }

    @Test
    public void recordsShowOnlyRowsInTheChosenRangeAndModeThenSelectDeleteAndClearAll() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        long now = System.currentTimeMillis();
        scan("today QR", 0, now);
        // Three rows sit on the day edge: midnight of 1 January, its last millisecond, and
        // midnight of 2 January one millisecond later. A fourth row lies in the year before.
        scan("old QR", 0, at(year, 1, 1, 0, 0, 0, 0));
        scan("old QR end", 0, at(year, 1, 1, 23, 59, 59, 999));
        scan("Jan 2 QR", 0, at(year, 1, 2, 0, 0, 0, 0));
        scan("last year QR", 0, at(year - 1, 1, 1, 12, 0, 0, 0));
        scan("today barcode", 1, now);
        qr("made QR", now);
        barcode("made barcode", now);

        AppDriver app = home().tap("image#7");
        assertEquals(RecordActivity.class, app.current().getClass());
        RecyclerView rv = list(app, R.id.recycler_record);
        // Records open on scan mode, QR tab, over today, so only today QR qualifies: today barcode
        // has code type 1, and the made rows are not scans.
        assertEquals(List.of("today QR"), contents(rv));
        app.tap("条形码");
        assertEquals(List.of("today barcode"), contents(rv));
        app.tap("二维码").tap("tvvalue1").date(year + "-1-1").tap("OK").tap("tvvalue2").date(year + "-1-1").tap("OK");
        // With 1 January as both ends, both of that day's edge rows are kept, newest first. Jan 2
        // QR, only 1 ms after old QR end, is left out.
        assertEquals(List.of("old QR end", "old QR"), contents(rv));
        app.tap("tvvalue2").date(year + "-12-31").tap("OK");
        assertEquals(List.of("today QR", "Jan 2 QR", "old QR end", "old QR"), contents(rv));
        // A start day in the year before keeps its year.
        app.tap("tvvalue1").date((year - 1) + "-1-1").tap("OK");
        assertEquals(List.of("today QR", "Jan 2 QR", "old QR end", "old QR", "last year QR"), contents(rv));
        app.tap("tvvalue1").date(year + "-1-1").tap("OK");

        app.tap("topbar_right_more_button").tap("create_record");
        // create_record switches to created rows: the QR tab shows the qr() row and the barcode
        // tab the barcode() row.
        assertEquals(List.of("made QR"), contents(rv));
        app.tap("条形码");
        assertEquals(List.of("made barcode"), contents(rv));

        // Select and delete in scan mode.
        app.tap("topbar_right_more_button").tap("scan_record").tap("二维码");
        // A long press and then a click on row 1, Jan 2 QR, leave that row picked. Deleting
        // removes it from the list and from the ScanGoodsInfoModel table.
        row(rv, 1).performLongClick();
        app.settle(300);
        row(rv, 1).performClick();
        app.settle(300).tap("delete").tap("是的");
        assertEquals(List.of("today QR", "old QR end", "old QR"), contents(rv));
        assertEquals(0, LitePal.where("barcode=?", "Jan 2 QR").count(ScanGoodsInfoModel.class));

        // Clear all asks first; "不是" keeps everything, "是的" empties the three tables.
        app.tap("topbar_right_more_button").tap("delete_all").tap("不是");
        assertEquals(3, contents(rv).size());
        app.tap("topbar_right_more_button").tap("delete_all").tap("是的");
        assertTrue(contents(rv).isEmpty());
        // The combined count over the three tables must be zero, so clearing all also reaches rows
        // outside the current mode and date range.
        assertEquals(0, LitePal.findAll(ScanGoodsInfoModel.class).size() + LitePal.findAll(HistoryModel.class).size()
                + LitePal.findAll(GenerateBarcodeModel.class).size());
    }
}
