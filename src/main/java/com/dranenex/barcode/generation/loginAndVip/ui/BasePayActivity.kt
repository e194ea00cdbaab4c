/*
 * Base for the VIP sales pages. onCreate runs the subclass hooks and then loads the goods list,
 * which picks the selected goods and refreshes the coupon hooks. startPay builds an order code and
 * pays either by WeChat app pay or through H5PayActivity. Both paths end in queryOrderStatus,
 * which polls the server a few times and on success refreshes VIP status, posts event 99997 and
 * closes the page. Subclasses fill in the coupon and countdown hooks.
 */
package com.dranenex.barcode.generation.loginAndVip.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.umeng.analytics.MobclickAgent
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.base.BaseActivity
import com.dranenex.barcode.generation.entity.event.EventBusBean
import com.dranenex.barcode.generation.loginAndVip.model.CouponModel
import com.dranenex.barcode.generation.loginAndVip.model.OrderStatusModel
import com.dranenex.barcode.generation.loginAndVip.model.VipConfigModel
import com.dranenex.barcode.generation.loginAndVip.model.VipGoodsModel
import com.dranenex.barcode.generation.loginAndVip.wechatpay.OnRequestListener
import com.dranenex.barcode.generation.loginAndVip.wechatpay.WechatAppPayResp
import com.dranenex.barcode.generation.util.FuncSwitchUtils
import com.dranenex.barcode.generation.util.PreferenceStore
import com.dranenex.barcode.generation.util.VipConfigHolder
import com.dranenex.barcode.generation.loginAndVip.wechatpay.WechatPayTools
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil
import java.math.BigDecimal

/**
 * Base of the pages that sell VIP: loads the goods list, keeps the selected goods and coupon
 * state, and pays through the H5 order page or WeChat app pay, then polls the order.
 * Load events: 10001 activity config (BaseVipActivity), 10002 goods list.
 */
abstract class BasePayActivity : BaseActivity() {

    /**
     * Holds a single page type with value 2; getPageType returns 0 unless a subclass overrides it.
     */
    enum class PageTypeEnum(val type: Int) {
        PAGE_TYPE_PAY_BATCH(2)
    }

    /**
     * Null until a goods load picks an item; startPay refuses to order while it is null.
     */
    private var selectedGoods: VipGoodsModel? = null
    private var goodsList: List<VipGoodsModel> = ArrayList()
    private var hasCoupon = false
    /**
     * Empty means no pending order; queryOrderStatus returns at once while it is empty.
     */
    private var orderCode = ""
    /**
     * Polls left for the current order; set to 3 before each polling run starts.
     */
    private var retryCount = 0

    /**
     * Registered as a property initializer, so it exists before the activity starts, as AndroidX
     * requires. Only RESULT_OK from the H5 page starts polling; any other result leaves the order
     * unchecked.
     */
    private val payResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                retryCount = 3
                queryOrderStatus()
            }
        }

    /** After the base has set up the page and run init(): page data, then the goods. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        loadData()
        queryVipGoods(true)
    }

    protected open fun initData() {}

    protected open fun loadData() {}

    protected open fun onPageChanged(itemIndex: Int) {}

    protected open fun getPageType(): Int = 0

    protected open fun getTopBar(): QMUITopBarLayout? = null

    /** The view the base's tips are timed on. */
    protected open fun getTopBarView(): View? = getTopBar()

    protected open fun onDataLoaded(eventId: Int) {}

    protected open fun onLoadFailed(eventId: Int) {}

    protected fun onLoadSuccess(eventId: Int) {
        onDataLoaded(eventId)
    }

    fun getSelectedGoods(): VipGoodsModel? = selectedGoods

    fun setSelectedGoods(goods: VipGoodsModel?) {
        selectedGoods = goods
    }

    protected fun getGoodsList(): List<VipGoodsModel> = goodsList

    protected fun onGoodsSelected() {
        refreshCoupon()
    }

    /**
     * Loads the goods list. On the first load the goods flagged isSelect 1 is selected; a reload
     * keeps the selected goods by productKey.
     */
    protected fun queryVipGoods(isFirstLoad: Boolean) {
        RxHttp.postForm("api/vip/queryVipConfig")
            .add("key", "YOUR_APP_ID")
            .add("userId", UserSession.getInstance().userId)
            .asClass(VipConfigModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ model ->
                if (model.code == 200) {
                    // Stored globally before the page's own callbacks run.
                    VipConfigHolder.setVipConfig(model)
                    // A missing list becomes empty, so the loop selects nothing.
                    goodsList = model.obj ?: ArrayList()
                    val oldKey = selectedGoods?.productKey
                    goodsList.forEach {
                        // On a first load, or when nothing was selected before, the item flagged
                        // isSelect 1 is taken, and if several are flagged the last one wins.
                        // Otherwise the item with the old productKey is taken. If nothing matches,
                        // selectedGoods keeps its earlier value.
                        if (if (isFirstLoad || oldKey == null) it.isSelect == 1 else it.productKey == oldKey) {
                            selectedGoods = it
                        }
                    }
                    refreshCoupon()
                    onLoadSuccess(10002)
                    // Event 10001 is posted after the page has handled 10002.
                    EventBus.getDefault().post(EventBusBean(10001))
                } else {
                    // A non-200 code and a request error both report the same failure event.
                    onLoadFailed(10002)
                }
            }, {
                onLoadFailed(10002)
            })
    }

    // Coupons; BaseVipActivity fills these in.

    protected open fun getSelectedCoupon(): CouponModel? = null

    protected open fun findAvailableCoupon(): CouponModel? = null

    protected open fun refreshCoupon() {}

    protected open fun resetCouponForGoods() {}

    protected fun setHasCoupon(has: Boolean) {
        hasCoupon = has
    }

    /**
     * Needs both the flag set by the subclass and a selected coupon.
     */
    protected fun isCouponAvailable(): Boolean = hasCoupon && getSelectedCoupon() != null

    protected open fun isKeepCouponRecord(): Boolean = true

    /**
     * Opens the "VipPayConfig" preference store again on every call.
     */
    protected fun getSpUtils(): PreferenceStore = PreferenceStore(this, "VipPayConfig")

    protected fun getActivityStartTime(): Long = getSpUtils().getLong2("key_activity_start_time", 0L)

    protected fun saveStartTime(key: String) {
        getSpUtils().putLong(key, System.currentTimeMillis())
    }

    /**
     * Time left of a countdown of totalMills. Type 1 is the activity, counted from the saved
     * activity start time; type 2 a coupon, counted from startTime. Without a start time the whole
     * countdown is left.
     */
    protected fun getRemainingTime(totalMills: Long, type: Int, startTime: Long = 0L): Long {
        // Example: totalMills 600000 with a start 100000 ms ago leaves 500000; once more than
        // 600000 ms have passed, the result is clamped to 0.
        val start = if (type == 1) getActivityStartTime() else startTime
        if (start <= 0) return totalMills
        return maxOf(0L, totalMills - (System.currentTimeMillis() - start))
    }

    /**
     * Reloads with isFirstLoad false, so the current productKey stays selected.
     */
    protected open fun onActivityCountDownFinish() {
        queryVipGoods(false)
    }

    protected open fun onCouponCountDownFinish() {
        resetCouponForGoods()
    }

    /** The price of the selected goods; null when no goods are loaded. */
    protected fun getPayPrice(): String? = selectedGoods?.productPrice

    /** price less the selected coupon, not below 0. */
    protected fun getDiscountPrice(price: String): String {
        // A price that is not a number comes back unchanged, and a coupon without a numeric price
        // takes nothing off. Example: "19.90" less "5" gives "14.9", "3" less "5" gives "0", and
        // "20.00" with no coupon gives "20".
        val base = price.toBigDecimalOrNull() ?: return price
        val off = getSelectedCoupon()?.price?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        return base.subtract(off).max(BigDecimal.ZERO).stripTrailingZeros().toPlainString()
    }

    protected fun formatPrice(price: String): String = "¥$price"

    /** Leaving the page; pages that hold a retention offer show it first. */
    protected open fun showRetentionDialog() {
        finish()
    }

    protected fun onPageStart(pageName: String) {
        MobclickAgent.onPageStart(pageName)
    }

    protected fun onPageEnd(pageName: String) {
        MobclickAgent.onPageEnd(pageName)
    }

    protected fun trackEvent(eventId: String, label: String) {
        MobclickAgent.onEvent(mContext, eventId, label)
    }

    /**
     * productId is not used; the order is always for selectedGoods.
     */
    protected fun startPay(productId: String, isWechat: Boolean) {
        startPay(isWechat, selectedGoods)
    }

    /**
     * Orders the goods: WeChat app pay when the switch asks for it (wxPayMethod 2), else the H5
     * order page. A paid order makes the server report the user as VIP.
     */
    protected fun startPay(isWechat: Boolean, goods: VipGoodsModel?) {
        if (goods == null) {
            showErrorTip(getTopBarView(), "会员数据加载失败")
            return
        }
        val user = UserSession.getInstance().user
        // Without a signed-in user, the login screen opens with isBuy true instead of placing an
        // order.
        if (user == null) {
            LoginIndexActivity.start(mContext, true)
            return
        }
        // Math.random() is in [0,1), so this yields 1000..9999; for example 0.5 gives 5.5*1000 =
        // 5500.
        val random = ((Math.random() * 9 + 1) * 1000).toInt()
        // The code is kept in orderCode so that the later status polls ask about this same order.
        orderCode = System.currentTimeMillis().toString() + "_" + random + "_" + getString(R.string.watermarks)
        val name = goods.accName + "-" + getString(R.string.app_name)
        // App pay is used only when WeChat is chosen and the switch reports 2; Alipay always goes
        // to the H5 page.
        if (isWechat && FuncSwitchUtils.getWxPayMethod() == 2) {
            showLoading("")
            RxHttp.postForm("wxPayOnConfig/createServerOrderOnPackageName")
                .add("code", orderCode)
                .add("name", name)
                .add("remark", name)
                .add("username", user.username)
                .add("userid", user.id)
                .add("appServerConfigId", goods.productKey)
                .asClass(WechatAppPayResp::class.java)
                .to(RxLife.toMain(this))
                .subscribe({ response ->
                    hideLoading()
                    val data = response.data
                    if (response.code == 200 && data != null) {
                        // Callback state 0 starts polling, state 1 reports that WeChat is missing
                        // or too old, and any other state reports failure.
                        WechatPayTools.doWXPay(mContext, data.appId, GsonUtil.toJson(data), object : OnRequestListener {
                            override fun onCallback(state: Int, msg: String?) {
                                if (state == 0) {
                                    retryCount = 3
                                    queryOrderStatus()
                                } else {
                                    showErrorTip(getTopBarView(), if (state == 1) "未安装微信或微信版本过低" else "支付失败")
                                }
                            }
                        })
                    } else {
                        // Shows the server's message when there is one, else a generic order
                        // failure.
                        showErrorTip(getTopBarView(), response.msg ?: "下单失败，请重试")
                    }
                }, {
                    hideLoading()
                    showErrorTip(getTopBarView(), "下单失败，请重试")
                })
        } else {
            val type = if (isWechat) "wxpay" else "alipay"
            // The query string carries the same fields as the app-pay form, plus the pay type.
            val url = com.dranenex.barcode.generation.account.ServiceConfig.serverUrl() + "m/wxPayOnConfig/serverOrderViewNewOnLoading?code=" + orderCode +
                    "&name=" + name + "&remark=" + name + "&username=" + user.username +
                    "&userid=" + user.id + "&appServerConfigId=" + goods.productKey + "&type=" + type
            // The page returns here through payResultLauncher, which starts polling on RESULT_OK.
            payResultLauncher.launch(H5PayActivity.createIntent(mContext, url, type))
        }
    }

    /** Polls the order up to three times, 2 s apart; status 2 is paid. */
    private fun queryOrderStatus() {
        if (orderCode.isEmpty()) return
        // Shows the tip that no result was found once the polls are used up.
        if (retryCount <= 0) {
            hideLoading()
            showErrorTip(getTopBarView(), "未查询到支付结果")
            return
        }
        showLoading("正在查询支付结果")
        RxHttp.postForm("orderApi/getOrderStatus")
            .add("orderNo", orderCode)
            .add("appId", "")
            .add("userId", UserSession.getInstance().userId)
            .asClass(OrderStatusModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ model ->
                if (model.code == 200 && model.data == 2) {
                    hideLoading()
                    // Cleared so that a late callback cannot start polling this order again.
                    orderCode = ""
                    // Refreshes VIP status, tells listeners that payment succeeded, and closes the
                    // pay page.
                    FuncSwitchUtils.checkVipStatus()
                    EventBus.getDefault().post(EventBusBean(99997))
                    finish()
                } else {
                    retryOrderStatus()
                }
            }, {
                retryOrderStatus()
            })
    }

    /**
     * Trace from retryCount 3: query, fail, 2; query, fail, 1; query, fail, 0; the next call shows
     * the tip. That gives three server queries 2 s apart, and none after the page starts
     * finishing.
     */
    private fun retryOrderStatus() {
        retryCount--
        window.decorView.postDelayed({ if (!isFinishing) queryOrderStatus() }, 2000)
    }
}
