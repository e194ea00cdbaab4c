/*
 * Shows product details for a scanned goods barcode, taking the barcode text and a local image
 * path from the launching intent. On open it looks for a saved ScanGoodsInfoModel with that
 * barcode. If there is none it queries a remote barcode service, saves the result and announces a
 * new history entry. Either way the record is flattened into label/value rows for
 * ScanGoodsInfoAdapter. VIP status from UserSession decides whether the lock banner shows and
 * whether "save result" opens the share dialog or a membership prompt.
 */
package com.dranenex.barcode.generation.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.doris.media.picker.utils.permission.PermissionUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.adapter.ScanGoodsInfoAdapter
import com.dranenex.barcode.generation.dialog.ConfirmDialog2
import com.dranenex.barcode.generation.dialog.ImagePreviewDialog
import com.dranenex.barcode.generation.dialog.SelectGoodsInfoDialog
import com.dranenex.barcode.generation.entity.EventAddHistory
import com.dranenex.barcode.generation.entity.GoodsInfoListModel
import com.dranenex.barcode.generation.entity.HistoryModel
import com.dranenex.barcode.generation.entity.ScanGoodsInfoModel
import com.dranenex.barcode.generation.entity.ScanGoodsInfoResp
import com.dranenex.barcode.generation.loginAndVip.model.UserEvent
import com.dranenex.barcode.generation.loginAndVip.ui.LoginIndexActivity
import com.dranenex.barcode.generation.util.BarcodeUtils
import com.dranenex.barcode.generation.util.click.lastClickTime
import com.dranenex.barcode.generation.view.FuncTipsVipView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.litepal.LitePal
import rxhttp.wrapper.param.RxHttp

/**
 * 商品条码扫描的识别结果页面
 *
 */
class ScanGoodsResultActivity : AdActivity() {

    /**
     * Assigned only in setupRecyclerView, which runs after the empty-barcode check, so code
     * reached before that must test isInitialized.
     */
    private lateinit var mAdapter: ScanGoodsInfoAdapter
    private var barCode: String = ""
    private var localImage: String = ""

    override fun init() {
        // Both extras fall back to "" when missing, so later code checks for empty rather than
        // null.
        barCode = intent.getStringExtra("key_bar_code") ?: ""
        localImage = intent.getStringExtra("key_local_image") ?: ""

        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("识别结果")
        val backButton = topBar.addLeftBackImageButton()

        // 返回按钮，200ms 内的重复点击忽略
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The click passes if more than 200 ms have passed since the last accepted click
            // stored on the view, or if the view is Checkable. With clicks at 1000, 1150 and 1250
            // ms, the second is dropped (150 ≤ 200) and the third is accepted (250 measured from
            // 1000), because only accepted clicks update lastClickTime.
            if (currentTimeMillis - backButton.lastClickTime > 200L || backButton is Checkable) {
                backButton.lastClickTime = currentTimeMillis
                finish()
            }
        }

        /**
         * 结果保存：会员可选择商品信息生成分享图片
         */
        val saveButton = topBar.addRightTextButton("结果保存", R.id.scanGoodsResultSave)
        saveButton.setTextColor(Color.BLACK)
        BarcodeUtils.applyDrawableToTextView(mContext, saveButton, R.mipmap.ic_save_result)
        saveButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - saveButton.lastClickTime > 200L || saveButton is Checkable) {
                saveButton.lastClickTime = currentTimeMillis
                // Non-members always get the membership prompt, even when data is loaded.
                if (!UserSession.getInstance().isVip()) {
                    showVipDialog()
                } else {
                    // The adapter is missing when init returned early on an empty barcode. It is
                    // empty while the network request is still pending.
                    if (!::mAdapter.isInitialized || mAdapter.data.isEmpty()) {
                        toast("正在获取商品数据")
                    } else {
                        PermissionUtils.request(
                            this,
                            "用于保存分享图片。",
                            object : PermissionUtils.Callback {
                                override fun onGranted() {
                                    // toMutableList always builds a new list, so changes the
                                    // dialog makes to its list do not reach the list passed in
                                    // from mAdapter.data.
                                    SelectGoodsInfoDialog(mContext, localImage, mAdapter.data.toMutableList()).show()
                                }
                            },
                            "android.permission.MANAGE_EXTERNAL_STORAGE"
                        )
                    }
                }
            }
        }

        // Returning here skips the image load, the list setup and any lookup, so the page shows
        // only the top bar.
        if (TextUtils.isEmpty(barCode)) {
            toast("未获取到条码内容")
            return
        }

        Glide.with(mContext).load(localImage).into(findViewById<ImageView>(R.id.ivBarcodeImg))

        setupRecyclerView()

        // 优先读缓存（litepal），无则请求接口
        val cached = LitePal.where("barcode = ?", barCode)
            .findFirst(ScanGoodsInfoModel::class.java)
        // A cached record is shown as-is, with no new save and no history event; only a network
        // success does those.
        if (cached == null) {
            requestGoodsInfo()
        } else {
            mAdapter.setList(buildGoodsInfoList(cached))
            updateVipLockView()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_goods_result
    }

    override fun onVipStatusChanged() {
        super.onVipStatusChanged()
        updateVipLockView()
    }

    /**
     * Runs on the main thread whenever a UserEvent is posted, so the lock banner follows login or
     * membership changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        updateVipLockView()
    }

    /**
     * 请求商品条码信息
     */
    private fun requestGoodsInfo() {
        showLoading("正在查询...")
        val request = RxHttp.postForm("https://api.jisuapi.com/barcode2/query")
        request.add("appkey", "YOUR_JISUAPI_APPKEY")
        request.add("barcode", barCode)
        request.asClass(ScanGoodsInfoResp::class.java)
            .to(RxLife.to(this))
            .subscribe(
                { resp: ScanGoodsInfoResp ->
                    if (resp.status == 0) {
                        hideLoading()
                        val goodsInfoModel = resp.result
                        goodsInfoModel.localImg = localImage
                        // These fields are filled locally before save(), because they are not part
                        // of the response and the stored record needs them.
                        goodsInfoModel.dataFromType = com.dranenex.barcode.generation.util.Constants.dataFromScan
                        goodsInfoModel.time = System.currentTimeMillis()
                        goodsInfoModel.codeType = com.dranenex.barcode.generation.util.Constants.codeTypeGoods
                        // Persisting the record means the barcode lookup in init can hit it next
                        // time. That works only if the stored barcode field matches the scanned
                        // string.
                        goodsInfoModel.save()
                        mAdapter.setList(buildGoodsInfoList(goodsInfoModel))
                        updateVipLockView()
                        postAddHistoryEvent()
                    } else {
                        hideLoading()
                        toast("商品扫码目前仅支持EAN-8/EAN-13:" + resp.msg)
                        showBarcodeOnly()
                    }
                },
                { e: Throwable ->
                    hideLoading()
                    toast("获取失败：" + e.message)
                    showBarcodeOnly()
                }
            )
    }

    /**
     * Row order here is the display order. Empty text values become "-", except the name and image
     * rows, which pass their values through unchanged.
     */
    private fun buildGoodsInfoList(goodsInfo: ScanGoodsInfoModel): MutableList<GoodsInfoListModel> =
        buildList {
            add(GoodsInfoListModel("条码信息", goodsInfo.barcode.ifEmpty { "-" }))
            add(GoodsInfoListModel("名称", goodsInfo.name))
            add(GoodsInfoListModel("英文名称", goodsInfo.ename.ifEmpty { "-" }))
            add(GoodsInfoListModel("UNSPSC分类", goodsInfo.unspsc.ifEmpty { "-" }))
            add(GoodsInfoListModel("品牌", goodsInfo.brand.ifEmpty { "-" }))
            add(GoodsInfoListModel("规格型号", goodsInfo.type.ifEmpty { "-" }))
            add(GoodsInfoListModel("宽度", goodsInfo.width.ifEmpty { "-" }))
            add(GoodsInfoListModel("高度", goodsInfo.height.ifEmpty { "-" }))
            add(GoodsInfoListModel("深度", goodsInfo.depth.ifEmpty { "-" }))
            add(GoodsInfoListModel("原产国", goodsInfo.origincountry.ifEmpty { "-" }))
            add(GoodsInfoListModel("原产地", goodsInfo.originplace.ifEmpty { "-" }))
            add(GoodsInfoListModel("装配国", goodsInfo.assemblycountry.ifEmpty { "-" }))
            add(GoodsInfoListModel("条码类型", goodsInfo.barcodetype.ifEmpty { "-" }))
            // A catena of exactly "," is treated like an empty value and shown as "-".
            add(GoodsInfoListModel("产品系列", if (!",".equals(goodsInfo.catena) && goodsInfo.catena.isNotEmpty()) goodsInfo.catena else "-"))
            // Empty shows "-", "0" shows 否, and any other value (for example "1" or "2") shows 是.
            add(GoodsInfoListModel("是否基本单元", if (goodsInfo.isbasicunit.isEmpty()) "-" else if (goodsInfo.isbasicunit == "0") "否" else "是"))
            add(GoodsInfoListModel("包装类型", goodsInfo.packagetype.ifEmpty { "-" }))
            add(GoodsInfoListModel("毛重", goodsInfo.grossweight.ifEmpty { "-" }))
            add(GoodsInfoListModel("净重", goodsInfo.netweight.ifEmpty { "-" }))
            // This row carries no text; isImage = 1 and the URL let the adapter render a tappable
            // image.
            add(GoodsInfoListModel("图片", isImage = 1, goodsImageUrl = goodsInfo.pic))
            add(GoodsInfoListModel("描述", goodsInfo.description.ifEmpty { "-" }))
            add(GoodsInfoListModel("关键词", goodsInfo.keyword.ifEmpty { "-" }))
            add(GoodsInfoListModel("价格", goodsInfo.price.ifEmpty { "-" }))
            add(GoodsInfoListModel("生产许可证", goodsInfo.licensenum.ifEmpty { "-" }))
            add(GoodsInfoListModel("卫生许可证", goodsInfo.healthpermitnum.ifEmpty { "-" }))
            add(GoodsInfoListModel("净含量", goodsInfo.netcontent.ifEmpty { "-" }))
        }.toMutableList()

    private fun setupRecyclerView() {
        mAdapter = ScanGoodsInfoAdapter()
        val recyclerView = findViewById<RecyclerView>(R.id.rvGoodsInfo)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        // Registering the image view id is what makes the child-click listener below fire for it.
        mAdapter.addChildClickViewIds(R.id.ivGoodsImage)

        mAdapter.setOnItemChildClickListener { _, v, position ->
            if (v.id == R.id.ivGoodsImage) {
                // The loading indicator stays up until Glide reports the image ready or failed.
                showLoading()
                val item = mAdapter.getItem(position)
                // The image is fetched first so the preview dialog opens only when the URL
                // actually loads. A failed load shows "暂无图片" instead.
                Glide.with(mContext).load(item.goodsImageUrl)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            hideLoading()
                            ImagePreviewDialog(mContext, item.goodsImageUrl).show()
                        }

                        // Nothing holds the drawable, so there is nothing to release when the load
                        // is cleared.
                        override fun onLoadCleared(placeholder: Drawable?) {}

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            hideLoading()
                            toast("暂无图片")
                        }
                    })
            }
        }
    }

    private fun postAddHistoryEvent() {
        val addHistoryEvent = EventAddHistory()
        // Tagged as a scan so listeners can record it among scan history; it is posted only after
        // a fresh network success.
        addHistoryEvent.eventType = HistoryModel.TYPE_SCAN_CODE
        EventBus.getDefault().post(addHistoryEvent)
    }

    private fun showBarcodeOnly() {
        mAdapter.setList(buildList {
            // barCode is never empty here, because init returns before any request when it is. The
            // "-" fallback is only defensive.
            add(GoodsInfoListModel("条码信息", barCode.ifEmpty { "-" }))
        }.toMutableList())
    }

    private fun updateVipLockView() {
        val isVip = UserSession.getInstance().isVip()
        // Called after data loads and on each VIP or user change, so the banner always reflects
        // the current membership.
        findViewById<FuncTipsVipView>(R.id.viewLockVip).visibility =
            if (isVip) View.GONE else View.VISIBLE
    }

    private fun showVipDialog() {
        ConfirmDialog2.showDialog(
            mContext,
            "会员提醒",
            "非会员暂无法生成商品信息图片，请开通会员后再试！",
            rightText = "去开通",
            rightTextColor = com.bytedance.sdk.openadsdk.R.color.white,
            listener = object : ConfirmDialog2.ConfirmListener {
                override fun onRightClick(dialog: ConfirmDialog2) {
                    // The membership purchase path is handed off to startAdFlow from AdActivity.
                    startAdFlow()
                }
            },
            rightBackgroundRes = R.drawable.bg_vip_dialog_confirm
        )
    }

    companion object Launcher {
        /**
         * Users who are not logged in are sent to the login screen, and the barcode and image are
         * not passed on.
         */
        fun start(context: Context, barCode: String, localImg: String) {
            if (UserSession.getInstance().isLoggedIn()) {
                context.startActivity<ScanGoodsResultActivity>(
                    "key_bar_code" to barCode,
                    "key_local_image" to localImg
                )
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }
}
