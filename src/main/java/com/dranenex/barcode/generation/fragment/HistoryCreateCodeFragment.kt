/*
 * Shows saved history records of one type, picked by the fragment arguments, and lets the user
 * delete them one at a time or in bulk. Records are read from LitePal on a background thread and
 * handed to the main thread through DataLoadedRunnable, which switches between the empty-state
 * layout and the list. A long press deletes a single row after confirmation. The first press on
 * the delete icon only turns on select mode; a later press with a non-empty selection opens the
 * bulk-delete dialog. The adapter's selectMode flag and selectedItems are shared by the item click
 * handler and the listener classes, and resetSelectionMode clears both when the user cancels or
 * the fragment is hidden.
 */
package com.dranenex.barcode.generation.fragment

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.doris.media.picker.utils.permission.PermissionUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.activity.NewScanCodeActivity
import com.dranenex.barcode.generation.ad.AdFragment
import com.dranenex.barcode.generation.adapter.HistoryCreateAdapter
import com.dranenex.barcode.generation.dialog.ConfirmDialog2
import com.dranenex.barcode.generation.entity.EventAddHistory
import com.dranenex.barcode.generation.entity.HistoryModel
import com.dranenex.barcode.generation.entity.event.EventBusBean
import com.dranenex.barcode.generation.util.FileUtils
import com.dranenex.barcode.generation.util.click.getLastClickTime
import com.dranenex.barcode.generation.util.click.setLastClickTime
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import kotlin.concurrent.thread

class HistoryCreateCodeFragment : AdFragment() {
    /**
     * Starts as the scan type and is overwritten in initView from "params_type". It serves as the
     * query filter and also picks the empty-state texts and the button icon.
     */
    private var dataType: Int? = HistoryModel.TYPE_SCAN_CODE

    private lateinit var mAdapter: HistoryCreateAdapter

    /**
     * Holds the records ticked in select mode. The item click handler and SelectAllClickListener
     * fill it; cancel, bulk delete and an empty reload clear it.
     */
    private val selectedItems = ArrayList<HistoryModel>()


    /**
     * mAdapter is assigned before loadHistoryData and setupClickListeners run, because the
     * loaded-data runnable and every listener class reach it through the fragment.
     */
    override fun initView() {
        // 接收参数
        dataType = arguments?.getInt("params_type", HistoryModel.TYPE_SCAN_CODE)
            ?: HistoryModel.TYPE_SCAN_CODE
        // Any type other than the scan type is treated as the created-code list and gets the add
        // icon and the create texts.
        if (dataType == HistoryModel.TYPE_SCAN_CODE) {
            requireView().findViewById<TextView>(R.id.tv_type).text = "暂无扫描记录"
            requireView().findViewById<TextView>(R.id.tv_operate).text = "点击下方按钮去扫描"
            requireView().findViewById<QMUIAlphaImageButton>(R.id.ib_scan).setImageResource(R.drawable.ic_scan)
        } else {
            requireView().findViewById<QMUIAlphaImageButton>(R.id.ib_scan).setImageResource(R.drawable.ic_add)
            requireView().findViewById<TextView>(R.id.tv_operate).text = "点击下方按钮去创建"
            requireView().findViewById<TextView>(R.id.tv_type).text = "暂无创建记录"
        }
        mAdapter = HistoryCreateAdapter()
        // In select mode a tap flips the item's flag, redraws that row with setData and mirrors
        // the change in selectedItems. Outside select mode a tap does nothing.
        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (mAdapter.selectMode) {
                val item = mAdapter.getItem(position)
                item.isSelect = !item.isSelect
                mAdapter.setData(position, item)
                // 更新选中项列表
                if (item.isSelect) {
                    selectedItems.add(item)
                } else {
                    selectedItems.remove(item)
                }
            }
        }
        // A long press always opens the single-delete dialog, even in select mode. Returning true
        // consumes the event.
        mAdapter.setOnItemLongClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            showDeleteItemDialog(position)
            true
        }
        // 加载数据的统一方法
        loadHistoryData()
        // 设置点击事件
        setupClickListeners()

        // 设置下拉刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener { onRefresh() }

        requireView().findViewById<RecyclerView>(R.id.rv_h).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_h).adapter = mAdapter
    }

    /**
     * 加载历史记录数据的统一方法
     */
    private fun loadHistoryData() {
        // 停止下拉刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing =
            false
        // The refresh spinner is stopped before the query starts, so it disappears as soon as a
        // reload begins rather than when the data arrives.
        thread {
            // The type is bound as text to the placeholder (for example 2 becomes "2"), and the
            // rows come back newest first by time.
            val records = LitePal.where("dataFromType=?", dataType.toString())
                .order("time desc")
                .find(HistoryModel::class.java)
            // If the fragment has no activity any more, the result is dropped because nothing is
            // posted.
            activity?.runOnUiThread(DataLoadedRunnable(records, this))
        }
    }

    /**
     * 处理下拉刷新操作
     */
    private fun onRefresh() {
        loadHistoryData()
    }

    /**
     * 设置点击事件监听器
     */
    private fun setupClickListeners() {
        // 扫描按钮点击事件
        val ibScan = requireView().findViewById<ImageView>(R.id.ib_scan)

        // For the scan type this listener asks for permissions and then opens the scanner; for any
        // other type it posts a bus event.
        ibScan.setOnClickListener(ScanClickListener(this))

        val ivDelete = requireView().findViewById<ImageView>(R.id.ivDelete)

        // 使用基于时间间隔的防抖点击监听器
        ivDelete.setOnClickListener(DeleteClickListener(ivDelete, 200L, this))


        val tvSelect = requireView().findViewById<TextView>(R.id.tvSelect)
        // 使用基于时间间隔的防抖点击监听器
        tvSelect.setOnClickListener(SelectAllClickListener(tvSelect, 200L, this))

        val tvCancel = requireView().findViewById<TextView>(R.id.tvCancel)
        // 使用基于时间间隔的防抖点击监听器
        tvCancel.setOnClickListener(CancelClickListener(tvCancel, 200L, this))
    }

    /**
     * A null type, or any type other than the scan type, posts EventBusBean(10003) on the default
     * bus. The scan type opens NewScanCodeActivity only from the onGranted callback.
     */
    private class ScanClickListener(
        private val fragment: HistoryCreateCodeFragment,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (fragment.dataType == null || fragment.dataType != HistoryModel.TYPE_SCAN_CODE) {
                EventBus.getDefault().post(EventBusBean(10003))
            } else {

                PermissionUtils.requestPermissions(
                    fragment,
                    "用于扫描或从相册获取图片进行二维码或者条形码识别。",
                    object : PermissionUtils.PermissionCallback {
                        override fun onGranted() {
                            NewScanCodeActivity.start(fragment.mContext)
                        }
                    },
                    Manifest.permission.CAMERA,
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            }
        }
    }

    /**
     * Clicks are debounced against the last accepted time stored on the view. With a 200 ms
     * interval, a tap 150 ms after the previous one is ignored and a tap after 250 ms is accepted.
     * Checkable views skip this check.
     */
    private class DeleteClickListener(
        private val targetView: View,
        private val interval: Long,
        private val fragment: HistoryCreateCodeFragment,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = targetView.getLastClickTime()
            // The accepted time is saved before acting, so a rapid second tap is measured against
            // this click.
            if ((currentTime - lastClickTime) > interval || targetView is Checkable) {
                targetView.setLastClickTime(currentTime)

                // 根据当前模式进行不同操作
                if (fragment.mAdapter.selectMode) {
                    // 选择模式下的删除操作
                    if (fragment.selectedItems.isEmpty()) {
                        // In select mode with nothing ticked, a tip anchored to the delete icon
                        // appears instead of the dialog.
                        fragment.showTip(
                            fragment.requireView().findViewById(R.id.ivDelete),
                            "请先选择要删除的记录"
                        )
                    } else {
                        fragment.showDeleteSelectedDialog()
                    }
                } else {
                    // 非选择模式下的删除操作，进入选择模式
                    fragment.mAdapter.selectMode = true
                    // Entering select mode shows the bottom bar and disables pull-to-refresh, so
                    // no reload can replace the list while items are being picked.
                    fragment.requireView().findViewById<View>(R.id.viewBottom).visibility =
                        View.VISIBLE
                    // 禁用下拉刷新
                    fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                        .isEnabled = false
                }
            }
        }
    }

    //全选
    private class SelectAllClickListener(
        private val targetView: View,
        private val interval: Long,
        private val fragment: HistoryCreateCodeFragment,
    ) : View.OnClickListener {
        /**
         * The selected state of tvSelect is the source of truth. When it turns on, selectedItems
         * is replaced by every adapter item; when it turns off, selectedItems is emptied. Each
         * item's flag is then copied from that same state.
         */
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = targetView.getLastClickTime()
            if ((currentTime - lastClickTime) > interval || targetView is Checkable) {
                targetView.setLastClickTime(currentTime)

                // 切换全选/取消全选状态
                fragment.requireView().findViewById<TextView>(R.id.tvSelect)
                    .setSelected(!fragment.requireView().findViewById<TextView>(R.id.tvSelect).isSelected())

                if (fragment.requireView().findViewById<TextView>(R.id.tvSelect).isSelected()) {
                    // 全选
                    fragment.requireView().findViewById<TextView>(R.id.tvSelect)
                        .setText("")
                    // 将所有项目添加到选中列表
                    fragment.selectedItems.clear()
                    // This copies references to the adapter's own items, so later single taps flip
                    // and remove the same objects.
                    fragment.selectedItems.addAll(fragment.mAdapter.data)
                } else {
                    // 取消全选
                    fragment.requireView().findViewById<TextView>(R.id.tvSelect)
                        .setText("")
                    // 清空选中列表
                    fragment.selectedItems.clear()
                }

                // 更新所有项目的选中状态
                for (item in fragment.mAdapter.data) {
                    item.isSelect = fragment.requireView().findViewById<TextView>(R.id.tvSelect)
                        .isSelected()
                }
                // The adapter's own list is passed back in to refresh every row with the new
                // flags.
                fragment.mAdapter.setList(fragment.mAdapter.data)
            }
        }
    }

    private class CancelClickListener(
        private val targetView: View,
        private val interval: Long,
        private val fragment: HistoryCreateCodeFragment,
    ) : View.OnClickListener {
        /**
         * Uses the same debounce as the other listeners, then hands off to resetSelectionMode.
         */
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = targetView.getLastClickTime()
            if ((currentTime - lastClickTime) > interval || targetView is Checkable) {
                targetView.setLastClickTime(currentTime)

                // 取消按钮点击事件
                fragment.resetSelectionMode()
            }
        }
    }

    /**
     * Runs on the main thread with the query result and applies it to the view.
     */
    private class DataLoadedRunnable(
        private val records: MutableList<HistoryModel>?,
        private val fragment: HistoryCreateCodeFragment,
    ) : Runnable {
        override fun run() {
            // Returns early when the fragment is no longer attached, because every step below
            // needs its view through requireView.
            if (!fragment.isAdded) return
            // 无创建历史
            if (records == null || records.isEmpty()) {
                fragment.requireView().findViewById<View>(R.id.ivDelete).visibility = View.GONE
                fragment.requireView().findViewById<View>(R.id.ll).visibility = View.VISIBLE
                fragment.requireView().findViewById<View>(R.id.rv_h).visibility = View.GONE
                fragment.requireView().findViewById<View>(R.id.viewBottom).visibility = View.GONE
                fragment.mAdapter.selectMode = false
                fragment.selectedItems.clear()
                fragment.mAdapter.setList(null)
            } else {
                // A non-empty result leaves selectMode and selectedItems untouched, so select mode
                // stays on after a partial bulk delete.
                fragment.requireView().findViewById<View>(R.id.ivDelete).visibility = View.VISIBLE
                fragment.requireView().findViewById<View>(R.id.ll).visibility = View.GONE
                fragment.requireView().findViewById<View>(R.id.rv_h).visibility = View.VISIBLE
                fragment.mAdapter.setList(records)
            }
            // hideLoading runs for both branches, ending any loading shown by the bulk delete.
            fragment.hideLoading()
        }
    }


    /**
     * The row position is captured at long-press time, and the same position is used when the
     * dialog is confirmed.
     */
    private fun showDeleteItemDialog(position: Int) {
        ConfirmDialog2.showDialog(
            mContext,
            "提示",
            "",
            "取消",
            com.bytedance.sdk.openadsdk.R.color.black,
            0,
            "",
            R.color.red_CD3341,
            object : ConfirmDialog2.ConfirmListener {
                override fun onRightClick(confirmDialog: ConfirmDialog2) {
                    val model = mAdapter.getItem(position)
                    // The database row is deleted by id, then its image file, then the adapter
                    // row. The list is changed in place rather than reloaded.
                    LitePal.delete(HistoryModel::class.java, model.id)
                    FileUtils.deleteFile(model.getImgPath())

                    mAdapter.removeAt(position)
                }
            },
            0
        )
    }

    /**
     * 显示删除选中项目的确认对话框
     */
    private fun showDeleteSelectedDialog() {
        // Deletion runs on the confirm button only.
        ConfirmDialog2.showDialog(
            mContext,
            "提示",
            "",
            "取消",
            com.bytedance.sdk.openadsdk.R.color.black,
            0,
            "",
            R.color.red_CD3341,
            object : ConfirmDialog2.ConfirmListener {
                override fun onRightClick(confirmDialog: ConfirmDialog2) {
                    // When the list is empty, a toast is shown and nothing is deleted.
                    if (mAdapter.data.isEmpty()) {
                        Toast.makeText(
                            requireActivity(),
                            "",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }

                    showLoading("")

                    // 从数据库中删除选中的记录
                    for (item in selectedItems) {
                        // Each selected record and its image are deleted synchronously on the main
                        // thread before the reload starts.
                        LitePal.delete(HistoryModel::class.java, item.id)
                        FileUtils.deleteFile(item.getImgPath())
                    }

                    // 清空选中列表
                    selectedItems.clear()

                    // 重新加载数据
                    loadHistoryData()

                    // This runs right after the reload thread is started, and DataLoadedRunnable
                    // calls hideLoading again once the results arrive.
                    hideLoading()
                }
            },
            0
        )
    }

    @kotlin.Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addDataEvent(event: EventAddHistory) {
        // Only events whose eventType equals this fragment's type reload it. The MAIN thread mode
        // matters because loadHistoryData touches the view before starting its thread.
        if (dataType != null && event.eventType == dataType) {
            // 使用统一的方法加载数据
            loadHistoryData()
        }
    }


    override fun getLayoutId(): Int
        = R.layout.fragment_createed


    companion object {
        /**
         * The type is stored under "params_type", the key initView reads. A fragment created
         * without it falls back to the scan type.
         */
        fun createInstance(dataType: Int): HistoryCreateCodeFragment {
            val fragment = HistoryCreateCodeFragment()
            val args = Bundle()
            args.putInt("params_type", dataType)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * 重置Fragment的选择模式状态
     */
    private fun resetSelectionMode() {
        // Undoes what DeleteClickListener turned on: it clears the select-all toggle, the
        // selection and each item's flag, redraws the list, hides the bottom bar and re-enables
        // pull-to-refresh.
        mAdapter.selectMode = false
        requireView().findViewById<TextView>(R.id.tvSelect).isSelected = false
        requireView().findViewById<TextView>(R.id.tvSelect).text = ""
        selectedItems.clear()

        // 重置所有项目的选中状态
        mAdapter.data.forEach { item ->
            item.isSelect = false
        }
        mAdapter.setList(mAdapter.data)

        // 隐藏底部操作栏
        requireView().findViewById<View>(R.id.viewBottom).visibility = View.GONE

        // 重新启用下拉刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        // The tvCancel lookup succeeds only while the view exists, which resetSelectionMode needs
        // because it calls requireView.
        super.onHiddenChanged(hidden)
        // 当Fragment被隐藏时，重置选择模式状态
        if (hidden && view?.findViewById<TextView>(R.id.tvCancel) != null) {
            resetSelectionMode()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // When the page stops being visible to the user, select mode is dropped under the same
        // view-exists check as in onHiddenChanged.
        super.setUserVisibleHint(isVisibleToUser)
        // 当Fragment从可见变为不可见时，重置选择模式状态
        if (!isVisibleToUser && view?.findViewById<TextView>(R.id.tvCancel) != null) {
            resetSelectionMode()
        }
    }
}
