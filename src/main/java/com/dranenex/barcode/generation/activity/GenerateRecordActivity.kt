/*
 * Lists stored ScaningCodeModel rows from LitePal, filtered by scan type and by a month-day range
 * in the current year, or by a text search. A row tap or a search sets pendingAction and then
 * reaches onAdClosed, which opens an editor for the tapped row or runs the search; from the fourth
 * search on, startAdFlow is called instead. A panel toggled from the top bar switches the scan
 * type, deletes every listed row after confirmation, or exports the listed rows to a text file
 * once storage permission is granted. A long press deletes a single row after confirmation.
 */
package com.dranenex.barcode.generation.activity

import android.Manifest
import android.app.DatePickerDialog
import android.graphics.Color
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Checkable
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.doris.media.picker.utils.permission.PermissionUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.dranenex.barcode.generation.App
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.adapter.BarcodeAdapter
import com.dranenex.barcode.generation.entity.ScaningCodeModel
import com.dranenex.barcode.generation.util.BarcodeUtils
import com.dranenex.barcode.generation.util.FileUtils
import com.dranenex.barcode.generation.util.FileWriterUtil
import com.dranenex.barcode.generation.util.TimeUtils
import com.dranenex.barcode.generation.util.click.lastClickTime

import kotlinx.android.synthetic.main.activity_gnrate_record.*
import org.jetbrains.anko.startActivity
import org.litepal.LitePal

class GenerateRecordActivity : AdActivity() {

    /**
     * Compared as a string with the typescan column; onViewClick sets it to 1 or 2.
     */
    private var scanType = 1
    /**
     * Read by onAdClosed: 1 opens selectedModel, 2 runs searchData, and the initial -1 does
     * nothing. It is never reset, so a later onAdClosed call repeats the last action.
     */
    private var pendingAction = -1
    /**
     * Set by onItemClick and read by onAdClosed and by both editor dialog actions.
     */
    private var selectedModel: ScaningCodeModel? = null
    /**
     * Held as "MM-dd" with no year; loadData puts the current year in front at query time.
     */
    private var startDate = TimeUtils.getCurrentTime("MM-dd")
    private var endDate = TimeUtils.getCurrentTime("MM-dd")
    /**
     * Assigned in init before the first loadData; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var madapter: BarcodeAdapter

    /**
     * SQLite date() compares whole days. Both bounds take the current year, so with "03-05" to
     * "04-10" both bounds fall in the current year. A start later than the end matches nothing,
     * because BETWEEN needs low <= high.
     */
    private fun loadData() {
        val codeModels = LitePal.where(
            "date(time) between date(?) and date(?) and typescan =?",
            TimeUtils.getCurrentYear() + "-" + startDate,
            TimeUtils.getCurrentYear() + "-" + endDate,
            scanType.toString()
        ).find(ScaningCodeModel::class.java)

        // This result goes only to the log below and does not change the list.
        val findAll = LitePal.findAll(
            ScaningCodeModel::class.java
        )
        Log.i("8989", "loaddata: $findAll")


        // setList replaces the whole adapter content with the query result.
        madapter.setList(codeModels)
    }

    private fun dismissDialog(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    /**
     * Deletes before dismissing, so the list is reloaded while the dialog is still open.
     */
    private fun deleteAllConfirmed(dialog: QMUIDialog, index: Int) {
        deleteAllRecords()
        dialog.dismiss()
    }

    /**
     * Wrapping the input in % matches it anywhere in codestr or mark. The match still uses
     * scanType but ignores the date range, and any % or _ typed by the user acts as a LIKE
     * wildcard.
     */
    private fun searchData() {
        val codeModels = LitePal.where(
            " (codestr like ? or mark like ?) and typescan =?",
            "%" + input.text + "%",
            "%" + input.text + "%",
            scanType.toString()
        ).find(
            ScaningCodeModel::class.java
        )

        Log.i("8989", "loaddata: $codeModels")


        madapter.setList(codeModels)
    }

    /**
     * Each view flips on its own, so the two keep whatever visibility relation they started with.
     */
    private fun toggleEditPanel() {
        ivmc.visibility = if (ivmc.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        edit.visibility = if (edit.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Passes the tapped record as the "model" extra.
     */
    private fun openBarcodeEditor(dialog: QMUIDialog, index: Int) {
        startActivity<GenerateBarcodeActivity>("model" to selectedModel)
        dialog.dismiss()
    }

    private fun openQrEditor(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
        // pendingText is set before the launch so that it is already filled in when the editor
        // starts.
        BarcodeUtils.pendingText = selectedModel?.codestr
        startActivity<QrcodeModifyActivity>()
    }

    /**
     * Exports only what the adapter shows now (a date-filtered or searched subset), not the whole
     * table. Each record gives three lines, so two records write six lines to a file named by
     * timestamp in the app's save path.
     */
    private fun exportRecords() {
        if (madapter.data.isNullOrEmpty()) {
            showWarningTip(topBar, "暂无记录")
            return
        }
        var allMsg = ""
        for (model in madapter.data) {
            allMsg += "内容：${model.codestr}\n"
            allMsg += "时间：${model.time}\n"
            allMsg += "备注${model.mark}\n"
        }
        val desFileName = FileUtils.getTimestamp() + ".txt"
        FileWriterUtil.writeTxtToFile(allMsg, App.getInstance().getSavePath(), desFileName)
        showSuccessTip(topBar, "保存成功,请到" + App.getInstance().getSavePath() + "文件夹中查看")
    }

    /**
     * Deletes only the rows currently listed, then reloads with the type and date filter, which
     * replaces any search result on screen.
     */
    private fun deleteAllRecords() {
        for (model in madapter.data) {
            model.delete()
        }
        loadData()
    }

    private fun onEditButtonClick(view: View) {
        toggleEditPanel()
    }

    /**
     * Only the IME search action is handled. A counter kept in shared preferences lets stored
     * values 0, 1 and 2 run the search at once (each adds one); from value 3 on, every search goes
     * through startAdFlow. Returning false leaves the key event unconsumed.
     */
    private fun onSearchEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (input.text.length > 0) {
                pendingAction = 2
                val sharedPreferences = mActivity.getSharedPreferences("LuckyPrivacy", 0)
                val int = sharedPreferences.getInt("searchnum", 0)
                if (int < 3) {
                    sharedPreferences.edit().putInt("searchnum", int + 1).apply()
                    onAdClosed()
                } else {
                    startAdFlow()
                }
            } else {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show()
            }
        }
        return false
    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // A tap goes straight to onAdClosed with no ad step.
        pendingAction = 1
        selectedModel = madapter.getItem(position)
        onAdClosed()
    }

    private fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ): Boolean {
        val model = madapter.getItem(position)
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("您是想删除此条记录吗？")
            .addAction("不是") { dialog, index -> cancelDelete(dialog, index) }
            .addAction("是的") { dialog, index -> confirmDeleteItem(model, this, dialog, index) }
            .show()
        // Returning true consumes the long press, so the tap handler does not also fire.
        return true
    }

    private fun cancelDelete(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    private fun confirmDeleteItem(
        model: ScaningCodeModel,
        activity: GenerateRecordActivity,
        dialog: QMUIDialog,
        index: Int
    ) {
        dialog.dismiss()
        // Removes the row from the database by id and from the adapter in place, with no reload,
        // so the list order stays as it was.
        LitePal.delete(ScaningCodeModel::class.java, model.id.toLong())
        madapter.remove(model)
        onDeleteFinished()
    }

    private fun onStartDateClick(view: View) {
        DatePickerDialog(mActivity, { view, year, month, dayOfMonth ->
            onStartDatePicked(
                view,
                year,
                month,
                dayOfMonth
            )
        }, 2022, 9, 14).show()
    }

    /**
     * Only the month and day are kept; the picked year is dropped, and the list is not reloaded
     * until loadData runs again.
     */
    private fun onStartDatePicked(
        view: DatePicker,
        year: Int,
        month: Int,
        dayOfMonth: Int
    ) {
        // DatePicker months start at zero, hence the +1. Month 2 and day 5 give "03-05".
        startDate = String.format(
            "%02d-%02d",
            month + 1,
            dayOfMonth
        )
        // Shows both bounds joined by a hyphen, so "03-05" and "04-10" read "03-05-04-10".
        tvvalue3.text = "$startDate-$endDate"
    }

    private fun onEndDateClick(view: View) {
        DatePickerDialog(mActivity, { view, year, month, dayOfMonth ->
            onEndDatePicked(
                view,
                year,
                month,
                dayOfMonth
            )
        }, 2022, 9, 14).show()
    }

    private fun onEndDatePicked(
        view: DatePicker,
        year: Int,
        month: Int,
        dayOfMonth: Int
    ) {
        endDate = String.format(
            "%02d-%02d",
            month + 1,
            dayOfMonth
        )
        tvvalue3.text = "$startDate-$endDate"
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Every branch ends by toggling the panel to close it. For tvvalue3 the toggle runs at once,
     * before the user answers the dialog.
     */
    fun onViewClick(v: View) {
        when (v.id) {
            R.id.tvvalue1 -> {
                scanType = 1
                topBar.setTitle("扫描记录").setTextColor(Color.parseColor("#ffffff"))
                loadData()
                toggleEditPanel()
            }

            R.id.tvvalue2 -> {
                scanType = 2
                topBar.setTitle("创建记录").setTextColor(Color.parseColor("#ffffff"))
                loadData()
                toggleEditPanel()
            }

            R.id.tvvalue3 -> {
                QMUIDialog.MessageDialogBuilder(this).setTitle("删除").setMessage("是否删除数据")
                    .addAction("取消") { dialog, index -> dismissDialog(dialog, index) }
                    .addAction("确认") { dialog, index -> deleteAllConfirmed(dialog, index) }
                    .show()
                toggleEditPanel()
            }

            R.id.tvvalue4 -> {
                // exportRecords runs only from onGranted; the shown listener does nothing on
                // denial.
                PermissionUtils.requestPermissions(this, "用于保存文件。", object : PermissionUtils.PermissionListener {
                    override fun onGranted() {
                        exportRecords()
                    }
                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                toggleEditPanel()
            }

            R.id.tvvalue5 -> toggleEditPanel()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_gnrate_record
    }

    /**
     * The adapter is created and attached before loadData, which needs madapter to be set.
     */
    override fun init() {

        topBar.setTitle("扫描记录").setTextColor(Color.parseColor("#ffffff"))

        val backButton = topBar.addLeftBackImageButton()
        // Back presses closer than 200 ms to the last accepted one are ignored; an accepted press
        // finishes the activity.
        backButton.setOnClickListener(ThrottledClickListener(backButton, 200, this))

        topBar.addRightImageButton(R.mipmap.ic_topbar_more, R.id.top_bar_right_image)
            .setOnClickListener { view: View -> onEditButtonClick(view) }

        tvvalue3.text = "$startDate-$endDate"

        madapter = BarcodeAdapter()
        madapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(
                adapter,
                view,
                position
            )
        }
        madapter.setOnItemLongClickListener { adapter, view, position ->
            onItemLongClick(
                adapter,
                view,
                position
            )
        }

        //列表
        recycler_record.layoutManager = LinearLayoutManager(this)
        recycler_record.adapter = madapter
        //查询
        tvvalue1.setOnClickListener { view -> onStartDateClick(view) }
        tvvalue2.setOnClickListener { view -> onEndDateClick(view) }

        loadData()

        input.setOnEditorActionListener { view, actionId, event ->
            onSearchEditorAction(view, actionId, event)
        }
    }


    // Ignores repeated clicks that come within the interval.
    private class ThrottledClickListener constructor(
        private val view: View,
        private val interval: Long,
        private val activity: GenerateRecordActivity,
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            // lastClickTime is stored on the view. Checkable views pass every time, whatever the
            // interval.
            if (currentTimeMillis - view.lastClickTime > interval || view is Checkable) {
                view.lastClickTime = currentTimeMillis
                activity.finish()
            }
        }
    }

    private fun onDeleteFinished() {
    }

    /**
     * For pendingAction 1 the branch is chosen by the record type: 1 opens the barcode editor, 2
     * opens the QR editor with pendingText set, 3 asks which one to open, and any other type or a
     * null record does nothing.
     */
    override fun onAdClosed() {
        if (pendingAction == 1) {
            when (selectedModel?.type) {
                1 -> {
                    startActivity<GenerateBarcodeActivity>("model" to selectedModel)
                }
                2 -> {
                    BarcodeUtils.pendingText = selectedModel?.codestr
                    // pendingAction becomes 1 only in onItemClick, which also sets selectedModel
                    // from the adapter.
                    QrcodeModifyActivity.launch(mActivity, selectedModel!!)
                }
                3 -> {
                    QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("您是想生成条形码，还是二维码")
                        .addAction("条形码") { dialog, index -> openBarcodeEditor(dialog, index) }
                        .addAction("二维码") { dialog, index -> openQrEditor(dialog, index) }
                        .show()
                }
            }
        } else if (pendingAction == 2) {
            searchData()
        }
    }

}
