/*
 * The VIP purchase screen: it fills a three-column product grid, shows a promotion countdown and
 * banner, reflects coupon state, and starts payment through WeChat or Alipay. Data arrives through
 * the overridden onDataLoaded and onLoadFailed callbacks. Event 10001 drives the activity config
 * and countdowns, and event 10002 drives the goods list. The tag on tvCouponDesc is shared state:
 * showFixedCoupon writes it and the coupon click reads it, so only tag 0 lets the user watch an ad
 * for a coupon. Two CountDownTimerViews run independently: downTimeView for the promotion and
 * downTimeViewTip for a claimed coupon. Each restart cancels the old timer, and onDestroy cancels
 * both.
 */
package com.dranenex.barcode.generation.loginAndVip.ui

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.activity.PrivacyActivity
import com.dranenex.barcode.generation.ad.AdChecker
import com.dranenex.barcode.generation.ad.AdManager
import com.dranenex.barcode.generation.adapter.VipConfigAdapter
import com.dranenex.barcode.generation.dialog.VipActivityDialog
import com.dranenex.barcode.generation.entity.GridSpaceItemDecoration
import com.dranenex.barcode.generation.loginAndVip.model.AdReceiveListener
import com.dranenex.barcode.generation.loginAndVip.model.CouponModel
import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.util.click.ClickGuard
import com.dranenex.barcode.generation.view.countdowntime.CountDownTimerView
import com.dranenex.barcode.generation.view.countdowntime.OnCountDownTimerListener

class VipActivity : BaseVipActivity() {

    companion object {
        /** Opens the VIP centre (the callers' VipCenterActivity). */
        @JvmStatic
        fun start(context: android.content.Context) {
            context.startActivity(android.content.Intent(context, VipActivity::class.java))
        }
    }

    /**
     * Assigned in setupVipConfigList during init, so init must run before any 10002 event or item
     * click touches it.
     */
    private lateinit var vipConfigAdapter: VipConfigAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    override fun getTopBarView(): View {
        return findViewById(R.id.topBar)
    }

    /** 初始化view **/
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("会员中心")
        // The back button opens the retention dialog instead of finishing directly.
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            showRetentionDialog()
        }
        findViewById<QMUITopBarLayout>(R.id.topBar).setBackgroundAlpha(0)
        setupVipConfigList()
        // WeChat is preselected, so the payment-method check in vipBtnClick passes by default and
        // startPay receives true unless Alipay is chosen.
        findViewById<LinearLayout>(R.id.viewWechat).isSelected = true
        // Draws the original price struck through.
        findViewById<TextView>(R.id.tvOriginPrice).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
    }

    /** 配置会员项目 **/
    private fun setupVipConfigList() {
        vipConfigAdapter = VipConfigAdapter()
        findViewById<RecyclerView>(R.id.rvVipConfig).layoutManager = GridLayoutManager(this, 3)
        // The first argument matches the grid's span count of 3.
        findViewById<RecyclerView>(R.id.rvVipConfig).addItemDecoration(GridSpaceItemDecoration(3, 10, 10))
        findViewById<RecyclerView>(R.id.rvVipConfig).adapter = vipConfigAdapter
        vipConfigAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The order matters: the selection is stored through setSelectedGoods before
                // getSelectedGoods is read for the prices. Missing prices fall back to "".
                vipConfigAdapter.setCheckedPosition(position)
                setSelectedGoods(vipConfigAdapter.getItem(position))
                setPriceText(getSelectedGoods()?.productPrice?: "", getSelectedGoods()?.productOriginalPrice?: "")
                onGoodsSelected()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun onDataLoaded(eventId: Int) {
        if (eventId == 10001) {
            // A countdown length of zero or less hides the countdown row and banner, and the
            // banner and background images are then never loaded.
            val downTime = activityConfig.downTimeMills
            if (downTime > 0) {
                setCountDownVisible(true)
                val couponTime = getRemainingTime(activityConfig.downTimeMills, 1)
                // This raw coupon time is only a guard; startCouponCountDown recomputes the real
                // remaining time itself.
                val downTimeMills = getSelectedCoupon()?.downTimeMills?: 0L
                startMainCountDown(couponTime, findViewById(R.id.downTimeView))
                startCouponCountDown(downTimeMills, findViewById(R.id.downTimeViewTip))
                Glide.with(this).load(activityConfig.saleBanner).into(findViewById<ImageView>(R.id.ivVipBanner))
                Glide.with(this).load(activityConfig.backgroundUrl).into(findViewById<ImageView>(R.id.ivBackground))
                findViewById<TextView>(R.id.tvActivityTitle).text = "${activityConfig.activeName}："
            } else {
                setCountDownVisible(false)
            }
        } else if (eventId == 10002) {
            vipConfigAdapter.setList(getGoodsList())
            // Each goods entry with isSelect == 1 calls setCheckedPosition, in index order.
            getGoodsList().forEachIndexed { index, element ->
                if (element.isSelect == 1) {
                    vipConfigAdapter.setCheckedPosition(index)
                }
            }

            // Written with a "¥" prefix here, while setPriceText writes the same field with a "原价"
            // prefix after an item click.
            findViewById<TextView>(R.id.tvOriginPrice).text = "¥${getSelectedGoods()?.productOriginalPrice?: ""}"
        }
    }

    override fun onLoadFailed(eventId: Int) {
        // Only a failed 10001 load is handled; a failed goods load leaves the grid as it was.
        if (eventId == 10001) {
            setCountDownVisible(false)
        }
    }

    /** 设置活动倒计时、横幅的显示 **/
    private fun setCountDownVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.viewCountDown).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.ivVipBanner).visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) {
            // The tip row is only hidden here; it is shown again only by showFixedCoupon when a
            // coupon is active.
            findViewById<LinearLayout>(R.id.viewTimeTip).visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showFixedCoupon(couponEntity: CouponModel?) {
        // There are three cases. With no coupon, tag 1 blocks the ad click. With a coupon not yet
        // started (couponStartTime ≤ 0), the tag is 0 only when ads are not closed. Otherwise the
        // coupon is active and the discounted price is shown.
        if (couponEntity == null) {
            findViewById<TextView>(R.id.tvCouponDesc).apply {
                text = "${getSelectedGoods()?.accName}暂无优惠券"
            }.tag = 1

            // 优惠券领取情况更新-恢复默认
            resetPriceAndHideTip()
        } else if (couponEntity.couponStartTime <= 0) {
            if (AdChecker.isAdClosed()) {
                findViewById<TextView>(R.id.tvCouponDesc).apply {
                    text = "${getSelectedGoods()?.accName}暂无优惠券"
                }.tag = 1
            } else {
                findViewById<TextView>(R.id.tvCouponDesc).apply {
                    text = "看广告领优惠劵，最高享0元购"
                }.tag = 0
            }

            // 优惠券领取情况更新-恢复默认
            resetPriceAndHideTip()
        } else {
            findViewById<TextView>(R.id.tvCouponDesc).apply {
                text = "${couponEntity.getVipLabel()}优惠券立减${couponEntity.price}"
            }.tag = 1

            // The discount is applied to the pay price, with "" used when there is none.
            val price = getDiscountPrice(getPayPrice()?: "")
            findViewById<TextView>(R.id.tvTotalPrice).text = formatPrice(price)
            // Only this path makes the tip row visible again after setCountDownVisible(false) or
            // resetPriceAndHideTip hid it.
            findViewById<LinearLayout>(R.id.viewTimeTip).visibility = View.VISIBLE

            val couponTime = getSelectedCoupon()?.downTimeMills?: 0L
            startCouponCountDown(couponTime, findViewById(R.id.downTimeViewTip))

            // The coupon's own retContent replaces the default tip text only when goods are
            // selected and the text is non-empty.
            if (getSelectedGoods() != null && !TextUtils.isEmpty(couponEntity.retContent)) {
                findViewById<TextView>(R.id.tvCouponTimeTip).text = couponEntity.retContent.toString()
            } else {
                findViewById<TextView>(R.id.tvCouponTimeTip).text = "距离优惠结束仅剩"
            }
        }
    }

    /** 恢复优惠券领取之前的状态 **/
    private fun resetPriceAndHideTip() {
        // The same getPayPrice value is later passed to startPay as the product id.
        val price = getPayPrice()
        findViewById<TextView>(R.id.tvTotalPrice).text = formatPrice(price ?: "")
        findViewById<LinearLayout>(R.id.viewTimeTip).visibility = View.GONE
        // Cancelling stops a stale coupon timer from later firing onCouponCountDownFinish after
        // the coupon is gone.
        findViewById<CountDownTimerView>(R.id.downTimeViewTip).cancelDownTimer()
    }

    @SuppressLint("SetTextI18n")
    private fun setPriceText(price: String, originalPrice: String) {
        findViewById<TextView>(R.id.tvTotalPrice).text = formatPrice(price)
        findViewById<TextView>(R.id.tvOriginPrice).text = "原价" + originalPrice
    }

    private fun startMainCountDown(downTime: Long, countDown: CountDownTimerView) {
        // Clearing any running promotion timer first keeps repeated 10001 events from leaving two
        // timers on the view.
        findViewById<CountDownTimerView>(R.id.downTimeView).cancelDownTimer()

        countDown.setDownTime(downTime)
        countDown.setDownTimerListener(object : OnCountDownTimerListener {
            override fun onFinish() {
                // When the promotion ends, the countdown, banner and tip row are hidden before the
                // finish is reported.
                setCountDownVisible(false)
                onActivityCountDownFinish()
            }
        })
        countDown.startDownTimer()
    }

    private fun startCouponCountDown(downTime: Long, countDown: CountDownTimerView) {
        // No timer starts without a positive time, an available coupon, and a started coupon. For
        // example, downTime 0 or couponStartTime 0 returns at once.
        if (downTime <= 0 || !isCouponAvailable()) return
        if ((getSelectedCoupon()?.couponStartTime?: 0L) <= 0) return

        findViewById<CountDownTimerView>(R.id.downTimeViewTip).cancelDownTimer()

        // The remaining time is recomputed from the selected coupon's downTimeMills and
        // couponStartTime in mode 2; the downTime parameter serves only as the guard above.
        val couponDownTime = getRemainingTime(getSelectedCoupon()?.downTimeMills?: 0L, 2, getSelectedCoupon()?.couponStartTime?: 0L)
        countDown.setDownTime(couponDownTime)
        countDown.setDownTimerListener(object : OnCountDownTimerListener {
            override fun onFinish() {
                onCouponCountDownFinish()
            }
        })
        countDown.startDownTimer()
    }

    /** 返回时先弹出会员挽留弹窗 **/
    override fun showRetentionDialog() {
        // Every onPageStart here is closed by onPageEnd in both dialog callbacks.
        onPageStart("会员挽留弹窗")
        // The promotion timer's currentMills is handed over so the dialog can show the same
        // remaining time as the page.
        VipActivityDialog.showDialog(mContext, vipActivity, findViewById<CountDownTimerView>(R.id.downTimeView).currentMills, object : VipActivityDialog.VipActivityListener {
            override fun doBuy() {
                this@VipActivity.onPageEnd("会员挽留弹窗")
                this@VipActivity.trackEvent("A00003", "A00004")
                showSuccessTip(findViewById<QMUITopBarLayout>(R.id.topBar), "优惠券已领取")
                // Choosing buy in the dialog grants coupons directly, with no ad or payment.
                grantCoupons()
            }

            override fun onClose() {
                this@VipActivity.onPageEnd("会员挽留弹窗")
                this@VipActivity.trackEvent("A00005", "A00006")
                // This goes on to the base class's own back handling once the dialog is dismissed.
                this@VipActivity.invokeSuperShowDialog()
            }
        })
    }

    private fun invokeSuperShowDialog() {
        // Inside the listener object a bare super would name the listener's supertype, so this
        // helper is what reaches BaseVipActivity's showRetentionDialog.
        super.showRetentionDialog()
    }

    override fun onDestroy() {
        // Both timers are stopped before the base class tears the screen down.
        findViewById<CountDownTimerView>(R.id.downTimeView)?.cancelDownTimer()
        findViewById<CountDownTimerView>(R.id.downTimeViewTip)?.cancelDownTimer()
        super.onDestroy()
    }


    @SuppressLint("SetTextI18n")
    fun vipBtnClick(view: View) {
        // Dispatches by comparing the clicked view with each layout view; unmatched views do
        // nothing.
        when (view) {
            findViewById<LinearLayout>(R.id.viewAlipay) -> {
                // The two payment rows are mutually exclusive, and their isSelected state is what
                // openVip reads.
                findViewById<LinearLayout>(R.id.viewAlipay).isSelected = true
                findViewById<LinearLayout>(R.id.viewWechat).isSelected = false
            }

            findViewById<LinearLayout>(R.id.viewWechat) -> {
                findViewById<LinearLayout>(R.id.viewWechat).isSelected = true
                findViewById<LinearLayout>(R.id.viewAlipay).isSelected = false
            }

            findViewById<TextView>(R.id.openVip) -> { // 点击开通会员
                // Rapid repeat taps are dropped so payment cannot start twice.
                if (ClickGuard.isRapidClick()) return
                val hasVip = UserSession.getInstance().isVip()
                if (hasVip) {
                    showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "您已经是会员了")
                    return
                } else if (!findViewById<LinearLayout>(R.id.viewAlipay).isSelected && !findViewById<LinearLayout>(
                        R.id.viewWechat
                    ).isSelected
                ) {
                    showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "请选择支付方式")
                    return
                }

                // A null or empty pay price is treated as failed goods data rather than passed on
                // to payment.
                val productId = getPayPrice()
                if (productId.isNullOrEmpty()) {
                    showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), "会员数据加载失败")
                } else {
                    // true pays with WeChat and false with Alipay, since one of the two rows is
                    // always selected by this point.
                    startPay(productId, findViewById<LinearLayout>(R.id.viewWechat).isSelected)
                }
            }

            findViewById<TextView>(R.id.buyNow) -> PrivacyActivity.start(this@VipActivity, 2)
            findViewById<ConstraintLayout>(R.id.viewCoupon) -> {
                if (ClickGuard.isRapidClick()) return
                // Tag 1 means no claimable coupon, so only the tag 0 ad prompt continues to the
                // video ad.
                if (findViewById<TextView>(R.id.tvCouponDesc).tag == 1) return
                val adPlatform = AdManager.getInstance()
                adPlatform.setActivity(mActivity)
                adPlatform.showVideoAd(object : AdReceiveListener {
                    override fun onReceive(result: Int) {
                        // A result of 1 only changes the message; coupons are granted in both
                        // cases.
                        if (result == 1) {
                            showSuccessTip(findViewById<QMUITopBarLayout>(R.id.topBar), "暂无广告可观看，优惠券已发放")
                        } else {
                            showSuccessTip(findViewById<QMUITopBarLayout>(R.id.topBar), "优惠券已领取")
                        }

                        grantCoupons()
                    }
                })
            }

            else -> {}
        }
    }
}
