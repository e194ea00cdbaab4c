/*
 * Shows the stored scan history as a list and lets the user open, multi-select and delete records.
 * loadHistory reads the records on a worker thread and swaps in the result, or the empty view, on
 * the UI thread. It runs at setup, on pull-to-refresh, on a matching EventBus event and after a
 * batch delete. selectedItems and the adapter's selectMode form the selection state. Entering,
 * exiting and select-all must change both together so that the item flags, the list and the bottom
 * bar stay in step.
 */
package com.dranenex.barcode.generation.fragment

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.doris.media.picker.utils.permission.PermissionUtils
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.activity.NewScanCodeActivity
import com.dranenex.barcode.generation.activity.ScanGoodsResultActivity
import com.dranenex.barcode.generation.ad.AdFragment
import com.dranenex.barcode.generation.adapter.HistoryScanAdapter
import com.dranenex.barcode.generation.dialog.ConfirmDialog2
import com.dranenex.barcode.generation.entity.EventAddHistory
import com.dranenex.barcode.generation.entity.ScanGoodsInfoModel
import com.dranenex.barcode.generation.util.Constants
import com.dranenex.barcode.generation.util.FileUtils
import com.dranenex.barcode.generation.util.click.getLastClickTime
import com.dranenex.barcode.generation.util.click.setLastClickTime
import kotlinx.android.synthetic.main.fragment_history_scan.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import kotlin.concurrent.thread

class HistoryScanCodeFragment : AdFragment() {

    private lateinit var mAdapter: HistoryScanAdapter
    /**
     * Holds the same model objects as the adapter data, so remove matches the entry added when
     * that row was selected.
     */
    private val selectedItems = ArrayList<ScanGoodsInfoModel>()

    /**
     * EventBus delivers this on the main thread. Events of other types are ignored, so only
     * scan-history events cause a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addDataEvent(event: EventAddHistory) {
        if (event.eventType == Constants.eventScanHistory) {
            loadHistory()
        }
    }

    override fun initView() {
        tv_type.text = "暂无扫描记录"
        tv_operate.text = "点击下方按钮去扫描"
        ib_scan.setImageResource(R.mipmap.saoyisao)
        mAdapter = HistoryScanAdapter()
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            // In select mode a tap flips the row's flag and redraws that position. Outside select
            // mode a tap opens a result screen only for goods-type codes; other code types do
            // nothing.
            if (mAdapter.selectMode) {
                item.isSelect = !item.isSelect
                mAdapter.setData(position, item)
                if (item.isSelect) {
                    selectedItems.add(item)
                } else {
                    selectedItems.remove(item)
                }
            } else {
                if (item.codeType == Constants.codeTypeGoods) {
                    ScanGoodsResultActivity.start(mContext, item.barcode, item.localImg)
                }
            }
        }
        // Returning true consumes the long press, so it does not also count as an item click.
        mAdapter.setOnItemLongClickListener { _, _, position ->
            showDeleteItemDialog(position)
            true
        }
        rv_h.run {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = mAdapter
        }
        loadHistory()
        setupClickListeners()

        refreshLayout.setOnRefreshListener {
            loadHistory()
        }
    }

    private fun loadHistory() {
        // The spinner is stopped right away rather than when the query ends, so pull-to-refresh
        // never waits on the worker thread.
        refreshLayout.isRefreshing = false
        thread {
            // Only records whose dataFromType equals the scan source are read, newest time first.
            val data = LitePal.where(
                "dataFromType=?",
                Constants.dataFromScan.toString()
            ).order("time desc")
                .find(ScanGoodsInfoModel::class.java)
            activity?.runOnUiThread {
                // The query can finish after the fragment is detached. Touching its views then
                // would fail, so the result is dropped.
                if (!isAdded) return@runOnUiThread
                if (data == null || data.isEmpty()) {
                    ll.setVisibility(View.VISIBLE)
                    rv_h.setVisibility(View.GONE)
                    ivDelete.setVisibility(View.GONE)
                    viewBottom.setVisibility(View.GONE)
                    // With no records left, select mode and the selection are reset so a stale
                    // selection cannot outlive its rows.
                    mAdapter.selectMode = false
                    selectedItems.clear()
                    mAdapter.setList(null)
                } else {
                    ivDelete.setVisibility(View.VISIBLE)
                    ll.setVisibility(View.GONE)
                    rv_h.setVisibility(View.VISIBLE)
                    mAdapter.setList(data)
                }
                hideLoading()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_history_scan
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // The synthetic view lookup yields null before the layout exists. The check keeps
            // exitSelectMode from running when the fragment is hidden before its view is created.
            if (tvCancel != null) {
                exitSelectMode()
            }
        }
    }

    /**
     * Covers pager-style visibility changes the same way onHiddenChanged covers show and hide:
     * leaving the screen always drops any selection.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            if (tvCancel != null) {
                exitSelectMode()
            }
        }
    }

    private fun setupClickListeners() {
        ib_scan.setOnClickListener {
            // The scanner opens only after both permissions are granted. Nothing happens here on
            // denial.
            PermissionUtils.requestPermissions(
                this, "用于扫描或从相册获取图片进行二维码或者条形码识别。", object : PermissionUtils.PermissionCallback {
                    override fun onGranted() {
                        NewScanCodeActivity.start(mContext)
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        }

        // Clicks within 200 ms of the last one are ignored, except on checkable views
        ivDelete.setOnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - view.getLastClickTime() > 200L || view is Checkable) {
                view.setLastClickTime(currentTimeMillis)
                // The first tap only enters select mode, shows the bottom bar and disables
                // pull-to-refresh, so a reload cannot replace the rows mid-selection. Later taps
                // delete, once at least one row is chosen.
                if (mAdapter.selectMode) {
                    if (selectedItems.size <= 0) {
                        showTip(view, "请先选择要删除的记录")
                    } else {
                        showDeleteSelectedDialog()
                    }
                } else {
                    mAdapter.selectMode = true
                    viewBottom.setVisibility(View.VISIBLE)
                    refreshLayout.isEnabled = false
                }
            }
        }

        tvSelect.setOnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            // With the last click at 1000 ms, a click at 1150 gives 150, which is not over 200, so
            // it is ignored. A click at 1250 gives 250 and runs.
            if (currentTimeMillis - view.getLastClickTime() > 200L || view is Checkable) {
                view.setLastClickTime(currentTimeMillis)
                tvSelect.isSelected = !tvSelect.isSelected
                if (tvSelect.isSelected) {
                    tvSelect.text = ""
                    // Select-all rebuilds the selection from the full adapter list instead of
                    // adding to it, so rows picked earlier are not listed twice.
                    selectedItems.clear()
                    selectedItems.addAll(mAdapter.data)
                } else {
                    tvSelect.text = ""
                    selectedItems.clear()
                }
                mAdapter.data.forEach {
                    it.isSelect = tvSelect.isSelected
                }
                // Every row's flag changes, so the whole list is pushed back to redraw the
                // checkmarks.
                mAdapter.setList(mAdapter.data)
            }
        }

        tvCancel.setOnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - view.getLastClickTime() > 200L || view is Checkable) {
                view.setLastClickTime(currentTimeMillis)
                exitSelectMode()
            }
        }
    }

    /**
     * Undoes everything entering select mode changed: clears flags and the selection, hides the
     * bottom bar and turns pull-to-refresh back on.
     */
    private fun exitSelectMode() {
        mAdapter.selectMode = false
        tvSelect.isSelected = false
        tvSelect.text = ""
        selectedItems.clear()
        mAdapter.data.forEach {
            it.isSelect = false
        }
        mAdapter.setList(mAdapter.data)
        viewBottom.setVisibility(View.GONE)
        refreshLayout.isEnabled = true
    }

    private fun showDeleteItemDialog(position: Int) {
        ConfirmDialog2.showDialog(
            mContext,
            content = "",
            rightText = "",
            rightTextColor = R.color.red_CD3341,
            listener = object : ConfirmDialog2.ConfirmListener {
                // The row is read at the position captured at long-press time. Its database row
                // and local image are deleted, then only that adapter row is removed, with no
                // reload.
                override fun onRightClick(dialog: ConfirmDialog2) {
                    val item = mAdapter.getItem(position)
                    LitePal.delete(ScanGoodsInfoModel::class.java, item.id.toLong())
                    FileUtils.deleteFile(item.localImg)
                    mAdapter.removeAt(position)
                }
            })
    }

    private fun showDeleteSelectedDialog() {
        ConfirmDialog2.showDialog(
            mContext,
            content = "",
            rightText = "",
            rightTextColor = R.color.red_CD3341,
            listener = object : ConfirmDialog2.ConfirmListener {
                override fun onRightClick(dialog: ConfirmDialog2) {
                    if (mAdapter.data.isEmpty()) {
                        Toast.makeText(requireActivity(), "", Toast.LENGTH_SHORT).show()
                        return
                    }
                    showLoading("")
                    // Each chosen record is deleted by id along with its image file. loadHistory
                    // then re-reads the store so the list shows only what remains.
                    selectedItems.forEach {
                        LitePal.delete(ScanGoodsInfoModel::class.java, it.id.toLong())
                        FileUtils.deleteFile(it.localImg)
                    }
                    selectedItems.clear()
                    loadHistory()
                    hideLoading()
                }
            })
    }

    companion object {
        /**
         * The fragment gets an empty arguments bundle. No values are passed in.
         */
        fun newInstance(): HistoryScanCodeFragment {
            val fragment = HistoryScanCodeFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
