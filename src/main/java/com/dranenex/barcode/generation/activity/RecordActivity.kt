/*
 * Shows scan records or created records in one list, filtered to a chosen range of days. The mode
 * field picks scan or created records, and for created records codeType then picks the barcode
 * table or the other creation table. reloadData empties all three adapters and calls one loader.
 * Each loader queries LitePal on a worker thread and hands the rows back on the UI thread. A long
 * press on any list enters select mode and shows the tool bar, whose delete and cancel buttons act
 * on all three adapters at once. The date pickers, the type radio group and the more-menu each
 * change this state and then call reloadData.
 */
package com.dranenex.barcode.generation.activity

import android.app.DatePickerDialog
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.adapter.HistoryCreateAdapter
import com.dranenex.barcode.generation.adapter.HistoryCreateBarcodeAdapter
import com.dranenex.barcode.generation.adapter.HistoryScanAdapter
import com.dranenex.barcode.generation.base.BaseActivity
import com.dranenex.barcode.generation.entity.GenerateBarcodeModel
import com.dranenex.barcode.generation.entity.HistoryModel
import com.dranenex.barcode.generation.entity.ScanGoodsInfoModel
import com.dranenex.barcode.generation.util.BarcodeUtils
import com.dranenex.barcode.generation.util.Constants
import com.dranenex.barcode.generation.util.TimeUtils
import com.dranenex.barcode.generation.util.click.lastClickTime
import com.dranenex.barcode.generation.view.RecordMoreView
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.activity_record.*
import org.litepal.LitePal

/**
 * Every adapter is lateinit and created in init, so reloadData and the loaders must not run before
 * init has finished.
 */
class RecordActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_record
    }

    /**
     * 1 means scan records and any other value means created records; the more-menu only ever sets
     * 1 or 0.
     */
    private var mode: Int = 1
    /**
     * Set from the radio group: 0 when rb1 is checked, 1 otherwise. In scan mode it filters the
     * query, and in create mode it is compared with BarcodeUtils.CODE_TYPE_BARCODE to pick the
     * loader.
     */
    var codeType: Int = 0
        private set
    /**
     * Holds month and day text only. It starts in MM-dd form, but after a pick it is unpadded, so
     * month index 2 and day 5 become "3-5".
     */
    var startTime = TimeUtils.getCurrentTime("MM-dd")
        private set
    var endTime = TimeUtils.getCurrentTime("MM-dd")
        private set
    // The years of the picked days; both start as this year.
    private var startYear = TimeUtils.getCurrentYear()
    private var endYear = TimeUtils.getCurrentYear()

    fun setMode(newMode: Int) {
        mode = newMode
    }

    lateinit var historyCreateAdapter: HistoryCreateAdapter
    lateinit var historyCreateBarcodeAdapter: HistoryCreateBarcodeAdapter
    lateinit var historyScanAdapter: HistoryScanAdapter
    /**
     * Re-runs the current query after any change of mode, type, range or stored rows.
     */
    fun reloadData() {
        // All three lists are emptied, not just the one shown, so no adapter keeps rows from an
        // earlier mode or range.
        historyCreateAdapter.setList(ArrayList())
        historyCreateBarcodeAdapter.setList(ArrayList())
        historyScanAdapter.setList(ArrayList())
        if (mode == 1) {
            loadScanData()
        } else {
            if (codeType == BarcodeUtils.CODE_TYPE_BARCODE) {
                loadBarcodeData()
            } else {
                loadQrData()
            }
        }
    }

    /**
     * Lists created barcode rows whose time falls inside the picked days, newest first.
     */
    fun loadBarcodeData() {
        recycler_record.setAdapter(historyCreateBarcodeAdapter)
        thread {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // startTime and endTime hold only month and day; their years are kept beside them.
            val dateStart = sdf.parse("$startYear-$startTime")
            val dateEnd = sdf.parse("$endYear-$endTime")
            // The end is moved to 23:59:59.999 of its day so the inclusive between also keeps rows
            // made during the end day. Without this, the end day would be cut off at its midnight
            // start.
            val calendar = Calendar.getInstance()
            calendar.time = dateEnd
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
            calendar[Calendar.MILLISECOND] = 999
            dateEnd.time = calendar.time.time
            val ts_start: Long = dateStart.time
            val ts_end: Long = dateEnd.time
            // The millisecond bounds are passed as text placeholders and compared against the time
            // column.
            val records: List<GenerateBarcodeModel> = LitePal.where(
                "time between ? and ?",
                ts_start.toString(),
                ts_end.toString()
            )
                .order("time desc")
                .find(GenerateBarcodeModel::class.java)
            // setList redraws the list, so it is posted back to the UI thread.
            runOnUiThread { historyCreateBarcodeAdapter.setList(records) }
        }
    }

    /**
     * Same day window as loadBarcodeData, but it reads HistoryModel rows and does not filter by
     * codeType.
     */
    fun loadQrData() {
        recycler_record.setAdapter(historyCreateAdapter)
        thread {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val dateStart = sdf.parse("$startYear-$startTime")
            val dateEnd = sdf.parse("$endYear-$endTime")
            val calendar = Calendar.getInstance()
            calendar.time = dateEnd
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
            calendar[Calendar.MILLISECOND] = 999
            dateEnd.time = calendar.time.time
            val ts_start: Long = dateStart.time
            val ts_end: Long = dateEnd.time
            val records: List<HistoryModel> =
                LitePal.where("time between ? and ?", ts_start.toString(), ts_end.toString())
                    .order("time desc")
                    .find(HistoryModel::class.java)
            runOnUiThread { historyCreateAdapter.setList(records) }
        }
    }

    /**
     * Scan rows are filtered by codeType as well as by the day window.
     */
    fun loadScanData() {
        recycler_record.setAdapter(historyScanAdapter)
        thread {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val dateStart = sdf.parse("$startYear-$startTime")
            val dateEnd = sdf.parse("$endYear-$endTime")
            val calendar = Calendar.getInstance()
            calendar.time = dateEnd
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
            calendar[Calendar.MILLISECOND] = 999
            dateEnd.time = calendar.time.time
            val ts_start: Long = dateStart.time
            val ts_end: Long = dateEnd.time
            val records: List<ScanGoodsInfoModel> = LitePal.where(
                "codeType=? and time between ? and ?",
                codeType.toString(),
                ts_start.toString(),
                ts_end.toString()
            )
                .order("time desc")
                .find(ScanGoodsInfoModel::class.java)
            // Logs only the number of rows found.
            Log.e("ScanGoodsInfoModel", records.size.toString() + "")
            runOnUiThread {
                historyScanAdapter.setList(records)
            }
        }
    }

    /**
     * Each adapter gets its own inflated view because one View can have only one parent. Inflating
     * against recycler_record with attachToRoot false gives the view layout params without adding
     * it to the list.
     */
    private fun createEmptyView(resId: Int): View {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.empty_view, recycler_record, false);
        val iv = view.findViewById<ImageView>(R.id.iv)
        iv.setImageResource(resId)
        return view;
    }
    @RequiresApi(Build.VERSION_CODES.O)
    override fun init() {
        // The title matches mode 1, which is the starting mode.
        topBar.setTitle("扫描记录")
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener {
            // Ignore repeated clicks within 200 ms
            val currentTimeMillis = System.currentTimeMillis()
            // The click passes when more than 200 ms have gone by or when the button is Checkable.
            // The stamp is updated only when the click passes.
            if (currentTimeMillis - backButton.lastClickTime > 200L || backButton is Checkable) {
                backButton.lastClickTime = currentTimeMillis
                finish()
            }
        }
        // Shows the range as start and end joined by a dash.
        tvvalue3.text=startTime+"-"+endTime
        tvvalue1.setOnClickListener {
            val currentDate = Calendar.getInstance()
            val mDay = currentDate.get(Calendar.DAY_OF_MONTH)
            val mYear = currentDate.get(Calendar.YEAR)
            val mMonth = currentDate.get(Calendar.MONTH)
            // The dialog opens on today, not on the current start. Its month is 0-based, hence the
            // +1. The year is kept separately for the loaders' yyyy-MM-dd parse.
            DatePickerDialog(
                mActivity
            , { _, year, month, dayOfMonth ->
                startTime = String.format("%d-%d", month+1, dayOfMonth)
                startYear = year.toString()
                tvvalue3.text=startTime+"-"+endTime
                reloadData()
            }, mYear, mMonth, mDay).show()
        }
        // Mirrors the start picker but sets the end day and end year.
        tvvalue2.setOnClickListener {
            val currentDate = Calendar.getInstance()
            val mDay = currentDate.get(Calendar.DAY_OF_MONTH)
            val mYear = currentDate.get(Calendar.YEAR)
            val mMonth = currentDate.get(Calendar.MONTH)
            DatePickerDialog(
                mActivity
            , { _, year, month, dayOfMonth ->
                endTime = String.format("%d-%d", month+1, dayOfMonth)
                endYear = year.toString()
                tvvalue3.text=startTime+"-"+endTime
                reloadData()
            }, mYear, mMonth, mDay).show()
        }
        historyScanAdapter = HistoryScanAdapter()
        // Returning true consumes the long press. Select mode is turned on only for this adapter,
        // while the tool bar is shared.
        historyScanAdapter.setOnItemLongClickListener { _, _, _ ->
            historyScanAdapter.selectMode = true
            tool_ll.visibility = View.VISIBLE
            true
        }
        // In select mode a tap toggles the row's isSelect flag and redraws just that row.
        historyScanAdapter.setOnItemClickListener { _, _, position ->
            var scan: ScanGoodsInfoModel = historyScanAdapter.getItem(position)
            if (historyScanAdapter.selectMode) {
                scan.isSelect= !scan.isSelect
                historyScanAdapter.notifyItemChanged(position)
            } else {
                // Outside select mode, only items whose codeType equals Constants.codeTypeGoods
                // open a result screen. Other items do nothing on tap.
                if (scan.codeType==Constants.codeTypeGoods) {
                    ScanGoodsResultActivity.start(mContext,scan.barcode,scan.localImg)
                }
            }
        }
        historyCreateAdapter = HistoryCreateAdapter()
        historyCreateAdapter.setOnItemLongClickListener { _, _, _ ->
            historyCreateAdapter.selectMode = true
            tool_ll.visibility = View.VISIBLE
            true
        }
        // Outside select mode, taps on this list do nothing.
        historyCreateAdapter.setOnItemClickListener { _, _, position ->
            if (historyCreateAdapter.selectMode) {
                var history: HistoryModel = historyCreateAdapter.getItem(position)
                history.isSelect = !history.isSelect
                historyCreateAdapter.notifyItemChanged(position)
            }
        }
        historyCreateBarcodeAdapter = HistoryCreateBarcodeAdapter()
        historyCreateBarcodeAdapter.setOnItemLongClickListener { _, _, _ ->
            historyCreateBarcodeAdapter.selectMode = true
            tool_ll.visibility = View.VISIBLE
            true
        }
        historyCreateBarcodeAdapter.setOnItemClickListener { _, _, position ->
            var scan: GenerateBarcodeModel = historyCreateBarcodeAdapter.getItem(position)
            if (historyCreateBarcodeAdapter.selectMode) {
                scan.isSelect = !scan.isSelect
                historyCreateBarcodeAdapter.notifyItemChanged(position)
            } else {
                // Outside select mode, only barcode rows open the save screen, which is passed
                // the row id.
                if (scan.codeType==BarcodeUtils.CODE_TYPE_BARCODE) {
                    GenerateBarcodeSaveActivity.show(mContext,scan.id)
                }
            }
        }

        // The scan list gets the history image, and both created lists share the normal image.
        historyScanAdapter.setEmptyView(createEmptyView(R.mipmap.empty_list_history))
        historyCreateAdapter.setEmptyView(createEmptyView(R.mipmap.empty_list_normal))
        historyCreateBarcodeAdapter.setEmptyView(createEmptyView(R.mipmap.empty_list_normal))

        delete.setOnClickListener {
            // Ignore repeated clicks within 200 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - delete.lastClickTime > 200L || delete is Checkable) {
                delete.lastClickTime = currentTimeMillis
                QMUIDialog.MessageDialogBuilder(this@RecordActivity)
                    .setMessage("确定删除选中记录吗？")
                    .addAction("不是") { dialog, _ -> dialog.dismiss() }
                    .addAction("是的") { dialog, index ->
                        dialog.dismiss()
                        // All three adapters are scanned, but only the one on screen holds rows,
                        // because reloadData empties the others. Each selected row is deleted
                        // separately on the UI thread.
                        for (s in historyCreateAdapter.data) {
                            if (s.isSelect ) {
                                s.delete()
                            }
                        }
                        for (s in historyScanAdapter.data) {
                            if (s.isSelect ) {
                                s.delete()
                            }
                        }
                        for (s in historyCreateBarcodeAdapter.data) {
                            if (s.isSelect ) {
                                s.delete()
                            }
                        }
                        // Re-querying drops the deleted rows from view. Select mode stays on until
                        // cancel is pressed.
                        reloadData()
                    }
                    .show()
            }
        }
        cancel.setOnClickListener {
            // Ignore repeated clicks within 200 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - cancel.lastClickTime > 200L || cancel is Checkable) {
                cancel.lastClickTime = currentTimeMillis
                // Hides the tool bar, then clears every selection flag and turns off select mode
                // on all three adapters before reloading.
                tool_ll.visibility = View.GONE
                for (s in historyCreateAdapter.data) {
                    s.isSelect=false
                }
                historyCreateAdapter.selectMode = false
                for (s in historyScanAdapter.data) {
                    s.isSelect=false
                }
                historyScanAdapter.selectMode = false
                for (s in historyCreateBarcodeAdapter.data) {
                    s.isSelect=false
                }
                historyCreateBarcodeAdapter.selectMode = false
                reloadData()
            }
        }
        // Starts with the scan adapter so the list matches mode 1 before the first load returns.
        recycler_record.setAdapter(historyScanAdapter)
        // Any checked id other than rb1 maps to 1.
        rg_type.setOnCheckedChangeListener { group, checkedId ->
            codeType = if (checkedId == R.id.rb1) {
                (0)
            } else {
                (1)
            }
            reloadData()
        }

        val moreButton = topBar.addRightImageButton(
            R.mipmap.icon_more,
            R.id.topbar_right_more_button
        )
        moreButton.setOnClickListener {
            // Ignore repeated clicks within 200 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - moreButton.lastClickTime > 200L || moreButton is Checkable) {
                moreButton.lastClickTime = currentTimeMillis
                XPopup.Builder(mActivity)
                    .asCustom(
                        RecordMoreView(
                            mActivity
                        ).addOnCallBack(object : RecordMoreView.OnCallBack {
                            override fun call(type: Int) {
                                // Type 1 switches to scan records, 2 to created records and 3 asks
                                // to clear everything. Other values are ignored.
                                when (type) {
                                    1 -> {
                                        setMode(1)
                                        topBar.setTitle("扫描记录")
                                        reloadData()
                                    }

                                    2 -> {
                                        setMode(0)
                                        topBar.setTitle("创建记录")
                                        reloadData()
                                    }

                                    3 -> {
                                        QMUIDialog.MessageDialogBuilder(mActivity)
                                            .setMessage("确定清空所有记录吗？")
                                            .addAction(
                                                "不是"
                                            ) { dialog, _ -> dialog.dismiss() }
                                            .addAction(
                                                "是的"
                                            ) { dialog, index ->
                                                dialog.dismiss()
                                                // Removes every row of the three tables, whatever
                                                // the mode or date range.
                                                LitePal.deleteAll(HistoryModel::class.java)
                                                LitePal.deleteAll(GenerateBarcodeModel::class.java)
                                                LitePal.deleteAll(ScanGoodsInfoModel::class.java)
                                                reloadData()
                                            }
                                            .show()
                                    }
                                }
                            }

                        })
                    )
                    .show()
            }
        }
        // The first load uses mode 1, codeType 0 and a range from today to today.
        loadScanData()
    }
}
