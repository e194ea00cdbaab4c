/*
 * Bottom sheet for picking up to five goods-info fields from a four-column grid and passing them
 * to GoodsInfoDialog. Each tap toggles the item's isSelect flag. Commit collects the flagged items
 * from listGoodsInfo in list order, opens GoodsInfoDialog with them and the local URL, then closes
 * this sheet. Close only cancels and dismisses. Both buttons ignore repeat clicks within 200 ms.
 */
package com.dranenex.barcode.generation.dialog

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.adapter.GoodsInfoTypeAdapter
import com.dranenex.barcode.generation.base.BaseBottomSheetDialog
import com.dranenex.barcode.generation.entity.GoodsInfoListModel
import com.dranenex.barcode.generation.entity.GridSpaceItemDecoration
import com.dranenex.barcode.generation.util.click.getLastClickTime
import com.dranenex.barcode.generation.util.click.setLastClickTime

class SelectGoodsInfoDialog(private val mContext: Context, private val mLocalUrl : String, private val listGoodsInfo : MutableList<GoodsInfoListModel>) : BaseBottomSheetDialog(mContext) {
    private lateinit var adapter : GoodsInfoTypeAdapter

    private fun setupGoodsList() {
        adapter = GoodsInfoTypeAdapter()
        findViewById<RecyclerView>(R.id.rvGoodsInfo).layoutManager = GridLayoutManager(context, 4)
        findViewById<RecyclerView>(R.id.rvGoodsInfo).addItemDecoration(
            GridSpaceItemDecoration(
                4,
                6,
                6
            )
        )
        findViewById<RecyclerView>(R.id.rvGoodsInfo).adapter = adapter

        adapter.setOnItemClickListener { baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            onItemClick(
                baseAdapter,
                view,
                position
            )
        }
        // The loop keeps the index of the last entry whose isImage is 1, so at most one entry is
        // removed. The removal changes the list the caller passed in, and commit later scans that
        // same list.
        var imageIndex = -1
        for ((index, goodsInfo) in listGoodsInfo.withIndex()) {
            if (goodsInfo.isImage == 1) {
                imageIndex = index
            }
        }
        if (imageIndex > -1) {
            listGoodsInfo.removeAt(imageIndex)
        }
        adapter.setList(listGoodsInfo)
    }

    private fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val goodsInfoListModel = adapter.getItem(position)
        var selectCount = 0

        // Selected items are recounted across the adapter's data on every tap.
        for (i in adapter.data) {
            if (i.isSelect) {
                selectCount++
            }
        }

        // 已选中5个，且点击项还没选中，Toast提示
        if (selectCount >=5 && !goodsInfoListModel.isSelect) {
            Toast.makeText(context,"最多选择5个信息保存",Toast.LENGTH_SHORT).show()
            return
        }

        // 切换选中状态再更新
        goodsInfoListModel.isSelect = !goodsInfoListModel.isSelect
        // The flag lives on the model object, and commit reads it back through listGoodsInfo.
        // Example: with five selected, tapping a selected item drops the count to four, while
        // tapping an unselected item only shows the toast. setData redraws the cell.
        adapter.setData(position,goodsInfoListModel)
    }

    override fun getLayoutId(): Int = R.layout.activity_select_goodsinfo

    override fun initView() {
        setupGoodsList()
        findViewById<TextView>(R.id.tvCommit).setOnClickListener(CommitClickListener(findViewById(R.id.tvCommit), 200L, this))
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(CloseClickListener(findViewById(R.id.ivClose),200L, this))
    }


    class CloseClickListener(private val view: View,
           private val interval: Long,
           private val dialog: SelectGoodsInfoDialog) : View.OnClickListener{
        override fun onClick(p0: View?) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = view.getLastClickTime() // 获取 View 的上次点击时间

            // 检查时间差是否大于防抖间隔，或控件为 Checkable
            if (currentTime - lastClickTime > interval || view is Checkable) {
                view.setLastClickTime(currentTime) // 更新 View 的点击时间

                // cancel runs before dismiss, so any cancel listener is notified as the sheet
                // closes.
                dialog.cancel()
                dialog.dismiss()
            }
        }

    }

    class CommitClickListener(private val view: View, private val interval: Long, private val dialog: SelectGoodsInfoDialog) : View.OnClickListener {
        override fun onClick(p0: View?) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = view.getLastClickTime()

            if (currentTime - lastClickTime > interval || view is Checkable) {
                view.setLastClickTime(currentTime)

                // This list is empty when nothing was selected, and GoodsInfoDialog is still
                // opened in that case.
                val selectGoodsList = arrayListOf<GoodsInfoListModel>()
                for (i in dialog.listGoodsInfo) {
                    if (i.isSelect) {
                        selectGoodsList.add(i)
                    }
                }
                // GoodsInfoDialog is shown before this sheet closes, using the stored context and
                // URL.
                GoodsInfoDialog(dialog.mContext, dialog.mLocalUrl, selectGoodsList).show()
                dialog.cancel()
                dialog.dismiss()
            }
        }

    }

}
