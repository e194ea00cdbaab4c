/*
 * Shows the user's generated-code history from the LitePal database in a list and lets them open a
 * record, delete one, or select and delete many. initView builds the adapter and list, then
 * loadData queries generate-source records newest first on a background thread and hands them to
 * updateUI on the main thread, which switches between the empty view and the list. The delete icon
 * first switches the adapter into select mode; later taps delete whatever is gathered in
 * selectedItems, which item clicks and the select-all listener keep in step with each model's
 * isSelect flag. Hiding the page or losing visibility calls cancelSelectMode, and an EventBus
 * event triggers a reload.
 */
package com.dranenex.barcode.generation.fragment

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.activity.GenerateBarcodeSaveActivity
import com.dranenex.barcode.generation.ad.AdFragment
import com.dranenex.barcode.generation.adapter.HistoryCreateBarcodeAdapter
import com.dranenex.barcode.generation.dialog.ConfirmDialog2
import com.dranenex.barcode.generation.entity.EventAddHistory
import com.dranenex.barcode.generation.entity.GenerateBarcodeModel
import com.dranenex.barcode.generation.entity.event.EventBusBean
import com.dranenex.barcode.generation.util.BarcodeUtils
import com.dranenex.barcode.generation.util.FileUtils
import com.dranenex.barcode.generation.util.click.getLastClickTime
import com.dranenex.barcode.generation.util.click.setLastClickTime
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import kotlin.concurrent.thread

class HistoryCreateBarcodeFragment : AdFragment() {
    /**
     * Assigned in initView; loadData, the click listeners and the EventBus handler all read it, so
     * none of them may run before initView.
     */
    private lateinit var adapter: HistoryCreateBarcodeAdapter
    /**
     * Models the user has marked in select mode; bulk delete works from this list, not from the
     * isSelect flags. Item clicks and select-all fill it; cancel, an empty reload and a finished
     * delete clear it.
     */
    private val selectedItems = ArrayList<GenerateBarcodeModel>()

    companion object {
        fun newInstance(): HistoryCreateBarcodeFragment {
            return HistoryCreateBarcodeFragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_history_create_barcode

    /**
     * The adapter must be assigned before loadData, because updateUI calls setList on it once the
     * query returns.
     */
    override fun initView() {
        // 设置基础UI
        requireView().findViewById<TextView>(R.id.tv_type).text = "暂无创建记录"
        requireView().findViewById<TextView>(R.id.tv_operate).text = "点击下方按钮去创建"
        requireView().findViewById<QMUIAlphaImageButton>(R.id.ib_scan).setImageResource(R.mipmap.ic_history_empty_scan)

        // 初始化 Adapter
        adapter = HistoryCreateBarcodeAdapter().apply {
            setOnItemClickListener { adapter, view, position -> handleItemClick(adapter, view, position) }
            setOnItemLongClickListener { adapter, view, position -> handleItemLongClick(adapter, view, position) }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_h).apply {
            layoutManager = LinearLayoutManager(mActivity)
            this.adapter = this@HistoryCreateBarcodeFragment.adapter
        }

        loadData()
        bindClickListeners()

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            onRefresh()
        }
    }

    // --- 事件处理逻辑 ---

    private fun handleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as GenerateBarcodeModel
        // In select mode a tap toggles the row: an unselected row becomes selected and joins
        // selectedItems, and a second tap unmarks it and removes it; setData redraws just that
        // row.
        if (this.adapter.selectMode) {
            item.isSelect = !item.isSelect
            this.adapter.setData(position, item)
            if (item.isSelect) selectedItems.add(item) else selectedItems.remove(item)
        } else if (item.codeType == BarcodeUtils.CODE_TYPE_BARCODE) {
            GenerateBarcodeSaveActivity.show(mContext, item.id)
        }
    }

    /**
     * A long press always opens the single-item delete dialog, even in select mode; returning true
     * consumes the gesture so a normal click is not also delivered.
     */
    private fun handleItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        showDeleteItemDialog(position)
        return true
    }

    private fun bindClickListeners() {
        // 扫码
        requireView().findViewById<QMUIAlphaImageButton>(R.id.ib_scan).setOnClickListener { onScanClick(it) }

        // 删除按钮
        requireView().findViewById<ImageView>(R.id.ivDelete).setOnClickListener(
            DeleteClickListener(requireView().findViewById(R.id.ivDelete), 200, this)
        )

        // 全选按钮
        requireView().findViewById<TextView>(R.id.tvSelect).setOnClickListener(
            SelectClickListener(requireView().findViewById(R.id.tvSelect), 200, this)
        )

        // 取消按钮
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(
            CancelClickListener(requireView().findViewById(R.id.tvCancel), 200, this)
        )
    }

    private fun onScanClick(view: View) {
        // Only posts an event carrying this code; whatever reacts to it subscribes elsewhere.
        EventBus.getDefault().post(EventBusBean(10002))
    }

    private fun onRefresh() {
        loadData()
    }

    // --- 功能辅助方法 ---

    private fun loadData() {
        // The swipe indicator is stopped before the query starts, so it disappears at once rather
        // than when data arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        thread {
            val list = LitePal.where("dataFromType=?", BarcodeUtils.DATA_FROM_GENERATE.toString())
                .order("time desc")
                .find(GenerateBarcodeModel::class.java)
            // activity?. skips the post if the fragment has been detached, and isAdded stops
            // updateUI, which uses requireView, from running on a fragment removed while the query
            // was in flight.
            activity?.runOnUiThread { if (isAdded) updateUI(list) }
        }
    }

    private fun updateUI(list: List<GenerateBarcodeModel>?) {
        // An empty result also ends select mode and hides the bottom bar, since nothing remains to
        // select; a non-empty result leaves the current mode unchanged.
        if (list.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_h).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivDelete).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.viewBottom).visibility = View.GONE
            adapter.selectMode = false
            selectedItems.clear()
            adapter.setList(null)
        } else {
            requireView().findViewById<ImageView>(R.id.ivDelete).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_h).visibility = View.VISIBLE
            adapter.setList(list)
        }
        // Runs on both branches, so any loading shown by a delete is dismissed after the reload.
        hideLoading()
    }

    private fun openDeleteDialog() {
        ConfirmDialog2.showDialog(
            mContext,
            content = "",
            rightText = "",
            rightTextColor = R.color.red_CD3341,
            listener = object : ConfirmDialog2.ConfirmListener {
                override fun onRightClick(dialog: ConfirmDialog2) {
                    // The check is on the adapter's rows; the delete loop below acts on
                    // selectedItems, which DeleteClickListener only lets through when it is
                    // non-empty.
                    if (adapter.data.isEmpty()) {
                        Toast.makeText(requireActivity(), "", Toast.LENGTH_SHORT).show()
                    } else {
                        // Deletes run here on the main thread one record at a time, removing the
                        // database row by id and then its local image file; loadData then
                        // requeries asynchronously.
                        showLoading("")
                        // 删除数据库记录及本地图片
                        for (model in selectedItems) {
                            LitePal.delete(GenerateBarcodeModel::class.java, model.id.toLong())
                            FileUtils.deleteFile(model.localImg)
                        }
                        selectedItems.clear()
                        loadData()
                        // Because loadData returns before its query finishes, this hides the
                        // loading first and updateUI hides it again when the new list arrives.
                        hideLoading()
                    }
                }
            })
    }

    private fun showDeleteItemDialog(position: Int) {
        ConfirmDialog2.showDialog(
            mContext,
            content = "",
            rightText = "",
            rightTextColor = R.color.red_CD3341,
            listener = object : ConfirmDialog2.ConfirmListener {
                override fun onRightClick(dialog: ConfirmDialog2) {
                    // The item is read at the position when the user confirms, not when the long
                    // press happened; removeAt then drops the row without a requery.
                    val item = adapter.getItem(position)
                    // 删除数据库记录及本地图片
                    LitePal.delete(GenerateBarcodeModel::class.java, item.id.toLong())
                    FileUtils.deleteFile(item.localImg)
                    adapter.removeAt(position)
                }
            })
    }

    /**
     * Undoes everything select mode set up: adapter mode, select-all toggle, selected list,
     * per-row flags, bottom bar and the disabled swipe refresh.
     */
    private fun cancelSelectMode() {
        adapter.selectMode = false
        requireView().findViewById<TextView>(R.id.tvSelect).run { isSelected = false; text = "" }
        selectedItems.clear()

        // 遍历 data 并重置选中状态
        adapter.data.forEach { item ->
            item.isSelect = false
        }
        // Passing the same data back makes the adapter redraw every row so the cleared checkmarks
        // show.
        adapter.setList(adapter.data)

        requireView().findViewById<ConstraintLayout>(R.id.viewBottom).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled = true
    }

    /**
     * All three listeners share one throttle: a tap counts only if more than interval ms passed
     * since the last counted tap on the view, or the view is Checkable. Example with 200 ms: taps
     * at 0 and 150 ms give one action, a third at 250 ms gives a second.
     */
    class DeleteClickListener(private val view: View, private val interval: Long, private val fragment: HistoryCreateBarcodeFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            if (now - view.getLastClickTime() > interval || view is Checkable) {
                view.setLastClickTime(now)
                // The first counted tap only enters select mode, shows the bottom bar and turns
                // off pull-to-refresh; later taps delete, or with nothing selected show a tip
                // anchored to the delete icon.
                if (fragment.adapter.selectMode) {
                    if (fragment.selectedItems.size > 0) fragment.openDeleteDialog()
                    else fragment.showTip(fragment.requireView().findViewById<ImageView>(R.id.ivDelete), "请先选择要删除的记录")
                } else {
                    fragment.adapter.selectMode = true
                    fragment.requireView().findViewById<ConstraintLayout>(R.id.viewBottom).visibility = View.VISIBLE
                    fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled = false
                }
            }
        }
    }

    class SelectClickListener(private val view: View, private val interval: Long, private val fragment: HistoryCreateBarcodeFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            if (now - view.getLastClickTime() > interval || view is Checkable) {
                view.setLastClickTime(now)
                fragment.requireView().findViewById<TextView>(R.id.tvSelect).run {
                    // The label's selected state is the select-all toggle. Example: with three
                    // rows and one marked, a tap makes selectedItems hold all three; a second tap
                    // empties it.
                    isSelected = !isSelected
                    if (isSelected) {
                        text = ""
                        fragment.selectedItems.clear()
                        fragment.selectedItems.addAll(fragment.adapter.data)
                    } else {
                        text = ""
                        fragment.selectedItems.clear()
                    }
                }
                // 刷新选择状态
                fragment.adapter.data.forEach { item ->
                    item.isSelect = fragment.requireView().findViewById<TextView>(
                        R.id.tvSelect).isSelected
                }
                // Every row's isSelect is set to the toggle's new state, then the whole list is
                // redrawn so rows and selectedItems agree.
                fragment.adapter.setList(fragment.adapter.data)
            }
        }
    }

    class CancelClickListener(private val view: View, private val interval: Long, private val fragment: HistoryCreateBarcodeFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            if (now - view.getLastClickTime() > interval || view is Checkable) {
                view.setLastClickTime(now)
                fragment.cancelSelectMode()
            }
        }
    }

    /**
     * EventBus delivers this on the main thread, so loadData can read views directly; events from
     * other data sources are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addDataEvent(event: EventAddHistory) {
        if (event.eventType == BarcodeUtils.DATA_FROM_GENERATE) {
            loadData()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // 页面隐藏时退出选择模式
        if (hidden && view?.findViewById<TextView>(R.id.tvCancel) != null) {
            cancelSelectMode()
        }
    }

    /**
     * Same exit from select mode for pagers that report visibility through this hint instead of
     * onHiddenChanged.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // 页面不可见时退出选择模式
        if (!isVisibleToUser && view?.findViewById<TextView>(R.id.tvCancel) != null) {
            cancelSelectMode()
        }
    }
}
