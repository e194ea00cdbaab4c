/*
 * Bottom sheet that lists ten fixed barcode formats and reports the one the user taps. initView
 * fills the list and wires a cancel button guarded against repeat clicks. Tapping an item passes
 * its CommonModel to the optional OnFormatSelectListener and dismisses the sheet. Cancel only
 * dismisses.
 */
package com.dranenex.barcode.generation.dialog

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.adapter.BarcodeFormatAdapter
import com.dranenex.barcode.generation.base.BaseBottomSheetDialog
import com.dranenex.barcode.generation.entity.CommonModel
import com.dranenex.barcode.generation.util.click.getLastClickTime
import com.dranenex.barcode.generation.util.click.setLastClickTime
import com.dranenex.barcode.generation.view.MaxLimitRecyclerView

class BarcodeFormatDialog(mContext: Context, private val selectListener: OnFormatSelectListener?) : BaseBottomSheetDialog(mContext) {
    /**
     * Assigned in setupList, which runs from initView. onItemClick reads it, so it is usable only
     * after onCreate.
     */
    private lateinit var adapter : BarcodeFormatAdapter

    private fun setupList() {
        // Each entry is built from an id from 1 to 10 and two strings. The two strings differ only
        // for CODE11 and CODE39.
        val formatList = arrayListOf(
            CommonModel(1, "EAN13", "EAN13"),

            CommonModel(2, "EAN8", "EAN8"),

            CommonModel(3, "CODE11", "CODE11/USD-8"),

            CommonModel(4, "CODE128", "CODE128"),

            CommonModel(5, "CODE39", "CODE39/USD-3"),

            CommonModel(6, "CODE93", "CODE93"),

            CommonModel(7, "CODE3", "CODE3"),

            CommonModel(8, "GS1128", "GS1128"),

            CommonModel(9, "I25", "I25"),

            CommonModel(10, "ISBN", "ISBN")
        )

        adapter = BarcodeFormatAdapter()
        findViewById<MaxLimitRecyclerView>(R.id.rvBarcodeFormat).layoutManager = LinearLayoutManager(context)
        findViewById<MaxLimitRecyclerView>(R.id.rvBarcodeFormat).adapter = adapter
        adapter.setOnItemClickListener { baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            onItemClick(
                baseAdapter,
                view,
                position
            )
        }

        adapter.setList(formatList)
    }

    private fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // With no listener, the tap still dismisses the sheet.
        if (selectListener != null) {
            val commonModel = adapter.getItem(position)
            selectListener.onSelect(commonModel)
        }
        this.dismiss()
    }

    override fun getLayoutId(): Int = R.layout.dialog_barcode_format

    override fun initView() {
        setupList()
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(DebouncedClickListener(findViewById(R.id.tvCancel), 200L, this))
    }


    interface OnFormatSelectListener{
        fun onSelect(barcodeFormat: CommonModel)
    }


    /**
     * 防抖点击监听器
     * @param view   目标控件
     * @param interval 防抖间隔（毫秒）
     */
    class DebouncedClickListener(
        private val view: View,
        private val interval: Long,
        private val dialog: BarcodeFormatDialog
    ) : View.OnClickListener {

        /**
         * The last click time comes from the view given at construction, not from v. A click
         * counts only if more than interval ms have passed. With 200 ms, a tap 150 ms after the
         * last is dropped, while one 250 ms after dismisses the dialog. Checkable views always
         * pass.
         */
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = view.getLastClickTime() // 获取 View 的上次点击时间

            // 检查时间差是否大于防抖间隔，或控件为 Checkable
            if (currentTime - lastClickTime > interval || view is Checkable) {
                view.setLastClickTime(currentTime) // 更新 View 的点击时间
                dialog.dismiss()
            }
        }
    }
}
