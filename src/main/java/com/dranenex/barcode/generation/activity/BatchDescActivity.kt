/*
 * Shows a promotional page for one of three batch features, chosen by an integer extra, and lets a
 * logged-in non-member buy a membership from it. The companion start sends guests to login
 * instead. initData fills the title, description, banner and review list for the chosen type,
 * prices the buy button from VipConfigHolder and preselects WeChat pay. The payment icons, the
 * agreement line and the buy flow share selection flags on cached views: vipBtnClick toggles the
 * icons, the agreement span toggles buyNow, and handleBuy reads both before calling startPay.
 */
package com.dranenex.barcode.generation.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.adapter.BatchDescEvaluateAdapter
import com.dranenex.barcode.generation.dialog.PrivacyDialog2
import com.dranenex.barcode.generation.entity.EvaluateModel
import com.dranenex.barcode.generation.entity.event.EventBusBean
import com.dranenex.barcode.generation.loginAndVip.model.VipGoodsModel
import com.dranenex.barcode.generation.loginAndVip.ui.BasePayActivity
import com.dranenex.barcode.generation.loginAndVip.ui.LoginIndexActivity
import com.dranenex.barcode.generation.loginAndVip.ui.VipActivity
import com.dranenex.barcode.generation.util.BarcodeUtils
import com.dranenex.barcode.generation.util.click.ClickGuard
import com.dranenex.barcode.generation.util.FuncSwitchUtils
import com.dranenex.barcode.generation.util.SpanUtils
import com.dranenex.barcode.generation.util.VipConfigHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class BatchDescActivity : BasePayActivity() {
    companion object {
        /**
         * Only a logged-in user reaches the page, and only then is the feature use counted; the
         * extra key must match the one initData reads.
         */
        fun start(mContext: Context, paramsType: Int) {
            if (UserSession.getInstance().isLoggedIn) {
                mContext.startActivity<BatchDescActivity>("key_params_type" to paramsType)
                FuncSwitchUtils.countFuncUse("funcBatchQrCode")
            } else {
                LoginIndexActivity.start(mContext, false)
            }
        }
    }


    /**
     * Defaults to 1003, which initData handles like any unrecognised value: the barcode variant.
     */
    private var paramsType = 1003

    /**
     * Each check stops the purchase, in this order: a rapid repeat click, not logged in (opens
     * login), already a member, no payment icon selected. accModel's default is read at call time,
     * so it reflects the goods chosen by the last refreshVipPrice. An empty id, which vipBtnClick
     * passes when no goods is selected, opens VipActivity and closes this page.
     */
    private fun handleBuy(id: String, accModel: VipGoodsModel? = getSelectedGoods()) {
        if (ClickGuard.isRapidClick()) return
        if (!UserSession.getInstance().isLoggedIn) {
            LoginIndexActivity.start(mContext, false)
            return
        }
        if (UserSession.getInstance().isVip) {
            showToast("您已经是会员了")
            return
        }
        val ivAlipay: ImageView = findCachedView(R.id.ivAlipay)!!
        val ivWechat: ImageView = findCachedView(R.id.ivWechat)!!
        if (!ivAlipay.isSelected && !ivWechat.isSelected) {
            showToast("请选择支付方式")
            return
        }
        val isWechat = ivWechat.isSelected
        val buyNow: TextView = findCachedView(R.id.buyNow)!!
        if (id.isEmpty()) {
            VipActivity.start(mContext)
            finish()
        } else if (buyNow.isSelected) {
            startPay(isWechat, accModel)
        } else {
            PrivacyDialog2.showDialog(mContext, object : PrivacyDialog2.BuyListener {
                override fun doBuy() {
                    val buyNow: TextView = findCachedView(R.id.buyNow)!!
                    buyNow.isSelected = true
                    // The payment method is read again at confirm time rather than reusing
                    // isWechat.
                    startPay(
                        findCachedView<ImageView>(R.id.ivWechat)?.isSelected ?: false,
                        accModel,
                    )
                }
            })
        }
    }

    private lateinit var evaluateAdapter: BatchDescEvaluateAdapter

    private fun setupEvaluateList(evaluates: ArrayList<EvaluateModel>) {
        evaluateAdapter = BatchDescEvaluateAdapter()
        val rvEvaluate: RecyclerView = findCachedView(R.id.rvEvaluate)!!
        rvEvaluate.layoutManager = LinearLayoutManager(this)
        rvEvaluate.adapter = evaluateAdapter
        evaluateAdapter.setList(evaluates)
    }

    @SuppressLint("SetTextI18n")
    private fun refreshVipPrice() {
        // Each item whose productKey is "0" is selected in turn, so when several match the last
        // one wins; a null config or no match leaves the previous selection as it was.
        val config = VipConfigHolder.getVipConfig()
        config?.obj?.forEach {
            if (it.productKey == "0") {
                setSelectedGoods(it)
            }
        }
        var tvOpenVip: TextView = findCachedView(R.id.tvOpenVip)!!
        // With goods selected the label joins price and account name, e.g. price "30" and name
        // "VIP" give "30元开通VIP".
        if (getSelectedGoods() == null) {
            tvOpenVip.text = "开通会员"
        } else {
            tvOpenVip.text = "${getSelectedGoods()?.productPrice}元开通${getSelectedGoods()?.accName}"
        }
    }


    /**
     * Builds the consent text shown in buyNow: tapping the leading phrase toggles buyNow's
     * selected flag, which handleBuy treats as acceptance, and tapping the bracketed title opens
     * PrivacyActivity with 2.
     */
    private fun setupAgreement() {
        val spannedText = SpanUtils()
            .append("我已阅读并同意")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val buyNow: TextView = findCachedView(R.id.buyNow)!!
                    buyNow.isSelected = !buyNow.isSelected
                }

                // Overrides without calling super, so this part takes the pay colour but not the
                // default link colour or underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(mContext, R.color.pay_main_color)
                }
            })
            .append("《购买协议》")
            .setForegroundColor(
                ContextCompat.getColor(
                    mContext, com.bytedance.sdk.openadsdk.R.color.black
                )
            )
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    PrivacyActivity.start(mContext, 2)
                }

                // Keeps the link black and removes the underline a ClickableSpan draws by default.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color =
                        ContextCompat.getColor(mContext, com.bytedance.sdk.openadsdk.R.color.black)
                    ds.isUnderlineText = false
                }
            })
            .create()

        val tvTosRadio: TextView = findCachedView(R.id.buyNow)!!
        tvTosRadio.text = spannedText
        // ClickableSpans receive taps only when the TextView uses LinkMovementMethod; the
        // transparent highlight hides the press highlight on the spans.
        tvTosRadio.movementMethod = LinkMovementMethod.getInstance()
        tvTosRadio.highlightColor = Color.TRANSPARENT
    }

    override fun initData() {

        // A missing extra yields 1003.
        paramsType = intent.getIntExtra("key_params_type", 1003)

        var name = ""
        val title: String
        var desc = ""
        val evaluate: ArrayList<EvaluateModel>
        val bgId: Int

        // 1001 and 1002 pick the scan and QR variants; every other value falls to the barcode
        // variant, and each branch assigns title, evaluate and bgId.
        when (paramsType) {
            1001 -> {
                name = "批量扫描"
                title = getString(R.string.text_batch_scan_title)
                desc = getString(R.string.text_batch_scan_desc)
                evaluate = BarcodeUtils.getScanEvaluations()
                bgId = R.mipmap.batch_batch_scan
            }

            1002 -> {
                name = "批量二维码制作"
                title = getString(R.string.text_batch_qr_title)
                desc = getString(R.string.text_batch_qr_desc)
                evaluate = BarcodeUtils.getQrEvaluations()
                bgId = R.mipmap.batch_batch_qrcode

            }

            else -> {
                name = "批量条形码制作"
                title = getString(R.string.text_batch_bar_title)
                desc = getString(R.string.text_batch_bar_desc)
                evaluate = BarcodeUtils.getBarcodeEvaluations()
                bgId = R.mipmap.batch_batch_barcode
            }

        }

        (findCachedView<QMUITopBarLayout>(R.id.topBar) as QMUITopBarLayout).setTitle(name)
        (findCachedView<QMUITopBarLayout>(R.id.topBar) as QMUITopBarLayout).addLeftBackImageButton().setOnClickListener { onBackClicked(it) }

        (findCachedView<TextView>(R.id.tvTitle) as TextView).text = title
        (findCachedView<TextView>(R.id.tvDesc) as TextView).text = desc

        (findCachedView<ImageView>(R.id.ivBanner) as ImageView).setImageResource(bgId)

        // 更新价格显示
        refreshVipPrice()

        setupEvaluateList(evaluate)
        // Afterwards WeChat is preselected, so handleBuy finds a payment method chosen before the
        // user taps one.
        setupAgreement()
        (findCachedView<ImageView>(R.id.ivWechat) as ImageView).isSelected = true

    }

    private fun onBackClicked(rootView: View) {
        this@BatchDescActivity.finish()
    }

    override fun onPageChanged(itemIndex: Int) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_batch_desc
    }

    override fun getPageType(): Int {
        return BasePayActivity.PageTypeEnum.PAGE_TYPE_PAY_BATCH.type
    }

    override fun getTopBar(): QMUITopBarLayout? {
        return findCachedView(R.id.topBar)
    }

    /**
     * Branches by comparing the clicked view with cached views. The two payment rows keep their
     * icons mutually exclusive, and the open-vip button passes the selected goods' price to
     * handleBuy, or an empty string when none is selected. Other views are ignored.
     */
    fun vipBtnClick(view: View) {
        when (view) {
            findCachedView<LinearLayout>(R.id.viewWechat) -> {
                val ivWechat: ImageView = findCachedView(R.id.ivWechat)!!
                val ivAlipay: ImageView = findCachedView(R.id.ivAlipay)!!
                ivWechat.isSelected = true
                ivAlipay.isSelected = false
            }

            findCachedView<LinearLayout>(R.id.viewAlipay) -> {
                val ivAlipay: ImageView = findCachedView(R.id.ivAlipay)!!
                val ivWechat: ImageView = findCachedView(R.id.ivWechat)!!
                ivWechat!!.isSelected = false
                ivAlipay.isSelected = true
            }

            findCachedView<TextView>(R.id.tvOpenVip) -> {
                handleBuy(getSelectedGoods()?.productPrice ?: "")
            }

        }
    }

    /**
     * Runs on the main thread because it updates views; only tag 10001 reloads the price label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun doVipEvent(eventBusBean: EventBusBean) {
        when (eventBusBean.tag) {
            10001 -> {
                refreshVipPrice()
            }
        }
    }


    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Looks a view up once and reuses it afterwards. When findViewById returns null the non-local
     * return exits with null and nothing is cached, so a later call tries again; a cached view
     * that is not a T gives null through the safe cast.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(viewId: Int): T? {
        return viewCache.getOrPut(viewId) {
            findViewById<T>(viewId) ?: return null
        } as? T
    }

}
