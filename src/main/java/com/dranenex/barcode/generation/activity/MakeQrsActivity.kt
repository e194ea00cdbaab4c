/*
 * Screen for generating QR codes in batch: a list of editable rows starts with one empty row, and
 * a throttled add button appends further empty rows. The generate button rebuilds qrModels from
 * the rows that are not blank. It then opens MakeQrsResultActivity with them, or shows an error
 * tip on the top bar when every row is blank.
 */
package com.dranenex.barcode.generation.activity

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.adapter.BatchQRAdapter
import com.dranenex.barcode.generation.entity.QrsModel
import java.util.ArrayList

/**
 * MakeQrsActivity - 批量生成二维码
 */
class MakeQrsActivity : AdActivity() {

    /**
     * Rebuilt on every generate click. Entries keep their untrimmed text: rows "  a ", " " and ""
     * give one model holding "  a ".
     */
    private val qrModels = ArrayList<QrsModel>()
    /**
     * Assigned in setupRecyclerView, which init calls before the generate button is wired, so the
     * click handler never sees it uninitialised.
     */
    private lateinit var mAdapterCode: BatchQRAdapter

    companion object {
        /**
         * Entry point used by ThrottledAddRowClickListener to append a row.
         */
        fun addInputRow(activity: MakeQrsActivity) {
            activity.addEmptyRow()
        }

        private fun onBackClicked(activity: MakeQrsActivity, view: View) {
            activity.finish()
        }

        private fun onGenerateClicked(activity: MakeQrsActivity, view: View) {
            // Cleared first so that repeated clicks do not pile up entries from earlier attempts.
            activity.qrModels.clear()
            activity.mAdapterCode.data.forEachIndexed { _, item ->
                if (!TextUtils.isEmpty(item.trim())) {
                    val qrsModel = QrsModel(item)
                    activity.qrModels.add(qrsModel)
                }
            }

            // Reached when all rows are empty or contain only whitespace.
            if (activity.qrModels.size <= 0) {
                activity.showErrorTip(activity.findViewById<QMUITopBarLayout>(R.id.topBar), "请输入二维码内容")
                return
            }

            MakeQrsResultActivity.start(activity, activity.qrModels)
        }
    }

    private fun addEmptyRow() {
        mAdapterCode.addData("")
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("批量生成二维码")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { onBackClicked(this, it) }

        setupRecyclerView()

        findViewById<QMUIAlphaTextView>(R.id.qib_make).setOnClickListener { onGenerateClicked(this, it) }
    }

    override fun getLayoutId(): Int = R.layout.activity_make_qrs

    private fun setupRecyclerView() {
        mAdapterCode = BatchQRAdapter()
        findViewById<RecyclerView>(R.id.rvBarCode).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rvBarCode).adapter = mAdapterCode
        // Starts with a single empty row so the user has a field to type into.
        mAdapterCode.setList(mutableListOf(""))
        // Taps on the add text within 200 ms of the last accepted one are ignored.
        findViewById<TextView>(R.id.tvAddQRCode).setOnClickListener(
            ThrottledAddRowClickListener(
                findViewById(R.id.tvAddQRCode),
                200,
                this
            )
        )
    }
}
