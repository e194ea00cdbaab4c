/*
 * Shows seven image tiles and starts a scanning, generating or record screen for whichever tile is
 * tapped. A tap stores the tile's number in selectedPosition and, except for tile 7, hands off to
 * the AdFragment base through showAdIfAllowed. The actual navigation happens later in onAdClosed,
 * which switches on selectedPosition as left by the latest tap. Tiles 2 and 6 check UserSession
 * for VIP status, and each pass through onAdClosed logs a use count keyed by the tile number.
 */
package com.dranenex.barcode.generation.fragment

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.utils.permission.PermissionUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.activity.BatchBarcodeActivity
import com.dranenex.barcode.generation.activity.BatchDescActivity
import com.dranenex.barcode.generation.activity.CreateBarCodeActivity
import com.dranenex.barcode.generation.activity.CreateQrcodeActivity
import com.dranenex.barcode.generation.activity.MakeQrsActivity
import com.dranenex.barcode.generation.activity.NewScanCodeActivity
import com.dranenex.barcode.generation.activity.RecordActivity
import com.dranenex.barcode.generation.activity.ScanCodeBatchActivity
import com.dranenex.barcode.generation.ad.AdFragment
import com.dranenex.barcode.generation.entity.HomeItem
import com.dranenex.barcode.generation.util.FuncSwitchUtils
import org.jetbrains.anko.internals.AnkoInternals

class HomeFragment : AdFragment() {
    /**
     * Assigned in initView; touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var homeAdapter: HomeAdapter
    private val items = ArrayList<HomeItem>()
    override fun onAdClosed() {
        super.onAdClosed()
        // Tiles 1 to 6 have branches; 0 (before any tap) and 7 match none, so nothing starts but
        // the count below still runs.
        when (selectedPosition) {
            1 -> {
                // The scanner starts only from onGranted, after camera and storage access are
                // granted.
                PermissionUtils.requestPermissions(
                    this,
                    "用于扫描或从相册获取图片进行二维码或者条形码识别。",
                    object : PermissionUtils.PermissionCallback {
                        override fun onGranted() {
                            NewScanCodeActivity.start(mContext)
                        }
                    },
                    "android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE"
                )
            }

            2 -> {
                // VIP users get the batch scanner; others get BatchDescActivity with 1001, which
                // sets this path apart from tile 6's 1002.
                if (UserSession.getInstance().isVip()) {
                    PermissionUtils.requestPermissions(
                        this,
                        "用于扫描或从相册获取图片进行二维码或者条形码识别。",
                        object : PermissionUtils.PermissionCallback {
                            override fun onGranted() {
                                ScanCodeBatchActivity.start(mContext)
                            }
                        },
                        "android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE"
                    )
                } else {
                    BatchDescActivity.start(mContext, 1001)
                }
            }

            3 -> {
                AnkoInternals.internalStartActivity(requireActivity(), CreateBarCodeActivity::class.java, emptyArray())
            }

            4 -> {
                AnkoInternals.internalStartActivity(requireActivity(), CreateQrcodeActivity::class.java, emptyArray())
            }

            5 -> {
                // Tile 5 passes 1 to BatchBarcodeActivity, the same value Main1Fragment uses for
                // its sixth button.
                BatchBarcodeActivity.start(mActivity, 1)
            }

            6 -> {
                if (UserSession.getInstance().isVip()) {
                    AnkoInternals.internalStartActivity(requireActivity(), MakeQrsActivity::class.java, emptyArray())
                } else {
                    BatchDescActivity.start(mContext, 1002)
                }
            }
        }

        // For tile 3 the key is "home3", the same string given to showAdIfAllowed for that tap.
        FuncSwitchUtils.countFuncUse("home$selectedPosition")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Tile number of the last tap, shared between the click listener and onAdClosed.
     */
    private var selectedPosition: Int = 0
    override fun initView() {
        homeAdapter = HomeAdapter()
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("首页")
            .setTextColor(Color.parseColor("#212121"))
        // Each item pairs an image with its tile number 1 to 7; that number, not the list index,
        // drives every switch here.
        items.add(HomeItem(R.mipmap.home_item1, 1))
        items.add(HomeItem(R.mipmap.home_item2, 2))
        items.add(HomeItem(R.mipmap.home_item3, 3))
        items.add(HomeItem(R.mipmap.home_item4, 4))
        items.add(HomeItem(R.mipmap.home_item5, 5))
        items.add(HomeItem(R.mipmap.home_item6, 6))
        items.add(HomeItem(R.mipmap.home_item7, 7))
        homeAdapter.setList(items)
        requireView().findViewById<RecyclerView>(R.id.recy).setAdapter(homeAdapter)
        // position is the adapter index, so index 0 yields the item whose number is 1.
        homeAdapter.setOnItemClickListener { adapter, view, position ->
            val item = homeAdapter.getItem(position)
            // Must be stored before showAdIfAllowed, because onAdClosed reads it afterwards.
            selectedPosition = item.position
            // The record entry opens directly, every other entry goes through the ad first
            if (item.position == 7) {
                AnkoInternals.internalStartActivity(requireActivity(), RecordActivity::class.java, emptyArray())
            } else {
                showAdIfAllowed("home$selectedPosition")
            }
        }


    }

    /**
     * The null passes no initial data; rows come from setList in initView.
     */
    class HomeAdapter :
        BaseQuickAdapter<HomeItem, BaseViewHolder>(R.layout.fragment_home_item, null) {
        override fun convert(holder: BaseViewHolder, item: HomeItem) {
            // Each row shows only the item's image; the tile number is not bound to the view.
            holder.setImageResource(R.id.image, item.res)
        }
    }

}
