/*
 * Shows a 4-column grid of media from device storage, lets the user select items, and returns the
 * selection to the caller. Options and any incoming items come from the launching intent. Storage
 * permission is requested before anything is loaded. Once it is granted, MediaLoader fills the
 * adapter according to the type, and each load ends by recomputing the empty state. The confirm
 * button checks the selection count against the options before finishing with the chosen items.
 */
package com.dranenex.barcode.generation.picker

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.base.BaseActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class PickerMediaActivity : BaseActivity() {
    private lateinit var adapter: MediaPickerAdapter
    private lateinit var pickerMediaParameter: PickerMediaParameter
    private lateinit var title: String

    override fun getLayoutId(): Int {
        return R.layout.activity_picker_media
    }

    override fun init() {
        // 设置顶部栏返回按钮
        (findCachedView(R.id.topBar) as QMUITopBarLayout).addLeftBackImageButton().setOnClickListener { finish() }
        (findCachedView(R.id.topBar) as QMUITopBarLayout).addRightTextButton("确定", R.id.qmui_dialog_edit_right_icon)
            .setOnClickListener(View.OnClickListener {
                submitSelection()
            })

        // A missing options extra falls back to a default PickerMediaParameter, so the later uses
        // of type, maxCount and minCount never see null.
        this.pickerMediaParameter =
            getIntent().getParcelableExtra<PickerMediaParameter>("PickerMediaOptions")
                ?: PickerMediaParameter()
        // Type 1 means images and 2 means videos; any other value gets the third label and loads
        // through MediaLoader.loadAll.
        this.title =
            when (pickerMediaParameter.type) {
                1 -> "图片"
                2 -> "视频"
                else -> "音频"
            }
        // 设置标题
        (findCachedView(R.id.topBar) as QMUITopBarLayout).setTitle("选择" + title)
        // 获取传入的媒体列表
        val extraItems =
            getIntent().getParcelableArrayListExtra<PickerMediaItem>("PickerMedia")
        // The incoming list is passed as a third argument only when it is non-null and has at
        // least one element.
        this.adapter =
            if (extraItems.isNullOrEmpty()) {
                MediaPickerAdapter(ArrayList(), pickerMediaParameter.maxCount)
            } else {
                MediaPickerAdapter(ArrayList(), pickerMediaParameter.maxCount, extraItems)
            }

        adapter.setSelectionChangeListener(object :
            MediaPickerAdapter.SelectionChangeListener {
            // Shows the maximum-count tip on every callback; the adapter decides when the callback
            // fires.
            override fun onSelectionChanged() {
                val measureWord = if (pickerMediaParameter.type == 1) "张" else "个"
                showTip(
                    findCachedView(R.id.topBar) as QMUITopBarLayout,
                    "最多" + pickerMediaParameter.maxCount + measureWord + title
                )
            }
        })

        // 设置 RecyclerView
        (findCachedView(R.id.recycler_picker_media) as RecyclerView).layoutManager = GridLayoutManager(this, 4)
        (findCachedView(R.id.recycler_picker_media) as RecyclerView).adapter = adapter
        // 禁用更新动画
        ((findCachedView(R.id.recycler_picker_media) as RecyclerView).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false

        // A grant in which allGranted is false is handled the same way as a denial, so media loads
        // only with full access.
        val permissions = XXPermissions.with(this)
        permissions.permission("android.permission.MANAGE_EXTERNAL_STORAGE")
        permissions.request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String?>?, allGranted: Boolean) {
                if (allGranted) loadMedia() else showPermissionDeniedView()
            }

            override fun onDenied(permissions: List<String?>?, doNotAskAgain: Boolean) {
                showPermissionDeniedView()
            }
        })
    }

    /**
     * Reloads only if the permission is now held, showing a loading state first; without it the
     * current screen is left as it is.
     */
    override fun refresh() {
        super.refresh()
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            (findCachedView(R.id.emptyView) as QMUIEmptyView).show(true, "正在加载...", null, null, null)
            loadMedia()
        }
    }

    private var viewCache: android.util.SparseArray<android.view.View>? = null

    @Suppress("UNCHECKED_CAST")
    fun <T : android.view.View> findCachedView(id: Int): T {
        if (viewCache == null) {
            viewCache = android.util.SparseArray()
        }
        return viewCache?.get(id) as T? ?: findViewById<T>(id).apply {
            viewCache?.put(id, this as? android.view.View)
        }
    }

    /**
     * When there are items, this hides the empty view and makes the grid visible; otherwise it
     * shows a no-content message and leaves the grid's visibility unchanged.
     */
    private fun updateEmptyState() {
        if (adapter.getItemCount() > 0) {
            (findCachedView(R.id.emptyView) as QMUIEmptyView).hide()
            (findCachedView(R.id.recycler_picker_media) as RecyclerView).visibility = android.view.View.VISIBLE
        } else {
            (findCachedView(R.id.emptyView) as QMUIEmptyView).show(
                false,
                "暂无" + title, null, null, null
            )
        }
    }

    /**
     * Uses the same type mapping as the title, so the label and the loaded media stay consistent.
     */
    private fun loadMedia() {
        when (pickerMediaParameter.type) {
            1 -> loadImages()
            2 -> loadVideos()
            else -> loadAllMedia()
        }
    }

    private fun loadAllMedia() {
        MediaLoader.loadAll(this, object : MediaLoader.MediaLoadCallback {
            override fun onLoaded(itemList: ArrayList<PickerMediaItem>) {
                // Replaces the adapter's data with the loaded list, then the empty state is
                // recomputed from the new item count.
                adapter.setData(itemList)
                updateEmptyState()
            }
        })
    }

    private fun loadImages() {
        MediaLoader.loadImages(this, object : MediaLoader.MediaLoadCallback {
            override fun onLoaded(itemList: ArrayList<PickerMediaItem>) {
                adapter.setData(itemList)
                updateEmptyState()
            }
        })
    }

    private fun loadVideos() {
        MediaLoader.loadVideos(this, object : MediaLoader.MediaLoadCallback {
            override fun onLoaded(itemList: ArrayList<PickerMediaItem>) {
                adapter.setData(itemList)
                updateEmptyState()
            }
        })
    }

    /**
     * An empty selection is rejected first, then the minimum is checked; for example, with
     * minCount 3 and 2 items selected, a "minimum" tip appears and no result is set.
     */
    private fun submitSelection() {
        if (adapter.getSelectedItems().isEmpty()) {
            showTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "请选择" + title)
            return
        }
        val size: Int = adapter.getSelectedItems().size
        if (size < pickerMediaParameter.minCount) {
            val measureWord = if (pickerMediaParameter.type == 1) "张" else "个"
            showTip(
                findCachedView(R.id.topBar) as QMUITopBarLayout,
                "最少" + pickerMediaParameter.minCount + measureWord + title
            )
            return
        }
        // The selected items go back under the same key used for the incoming options, with result
        // code 1000.
        val data = Intent()
        data.putExtra("PickerMediaOptions", adapter.getSelectedItems())
        setResult(1000, data)
        finish()
    }

    /**
     * Replaces the content with a message and a button that opens the system screen for granting
     * all-files storage access.
     */
    private fun showPermissionDeniedView() {
        (findCachedView(R.id.emptyView) as QMUIEmptyView).show(
            false,
            "未授予访问存储权限，无法访问本地" + title + "！",
            "",
            "去授权",
            object : View.OnClickListener {
                override fun onClick(v: android.view.View?) {
                    XXPermissions.startPermissionActivity(this@PickerMediaActivity, "android.permission.MANAGE_EXTERNAL_STORAGE")
                }
            })
    }
}
