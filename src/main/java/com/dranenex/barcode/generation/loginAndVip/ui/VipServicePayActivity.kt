/*
 * Shows a full-screen purchase sheet for one service price passed in the launching intent, lets
 * the user pick WeChat or Alipay and accept the agreement, then starts payment. A WeChat order
 * under wx pay method 2 is created on the server and paid through the native SDK, after which the
 * server order state is checked once. Every other case opens an H5 page in H5PayActivity for a
 * result. An OK result starts polling the order status every two seconds, bounded by retryCount
 * and pollEnabled. A confirmed payment, or giving up after the retries, posts EventBusBean(99997)
 * and closes the screen.
 */
package com.dranenex.barcode.generation.loginAndVip.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.rxjava.rxlife.RxLife
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.activity.PrivacyActivity
import com.dranenex.barcode.generation.base.BaseActivity
import com.dranenex.barcode.generation.dialog.ConfirmDialog2
import com.dranenex.barcode.generation.dialog.PrivacyDialog2
import com.dranenex.barcode.generation.dialog.TipsDialog
import com.dranenex.barcode.generation.entity.event.EventBusBean
import com.dranenex.barcode.generation.loginAndVip.model.OrderStatusModel
import com.dranenex.barcode.generation.loginAndVip.model.ServerPriceConfigModel
import com.dranenex.barcode.generation.loginAndVip.wechatpay.OnRequestListener
import com.dranenex.barcode.generation.loginAndVip.wechatpay.WechatAppPayResp
import com.dranenex.barcode.generation.loginAndVip.wechatpay.WechatOrderStatusResp
import com.dranenex.barcode.generation.loginAndVip.wechatpay.WechatPayTools
import com.dranenex.barcode.generation.util.FuncSwitchUtils
import com.dranenex.barcode.generation.util.SpanUtils
import com.dranenex.barcode.generation.util.ToastUtils
import com.dranenex.barcode.generation.util.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

@SuppressLint("")
class VipServicePayActivity : BaseActivity() {
    /**
     * Price entry read from the "key_date" extra. Its id and price feed the order request, and a
     * null or empty price stops both init and submitOrder.
     */
    private var priceConfig: ServerPriceConfigModel? = null
    /**
     * Only a RESULT_OK return from the H5 page starts status polling. Other results leave the
     * screen as it is.
     */
    private lateinit var payResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Gate for queryOrderStatus. It is set true on each H5 launch and false once the result dialog
     * is shown, so a late retry after that ends without a request.
     */
    private var pollEnabled = true
    /**
     * Remaining status queries. It is reset to 3 per H5 launch and decremented before each retried
     * query, so at most three requests run before showResultTips. It is set to 0 once payment is
     * confirmed.
     */
    private var retryCount = 3
    /**
     * Order number of the current attempt, shared by the payment request and every status query.
     * It stays empty until triggerPayment runs, and while it is empty polling stops at once.
     */
    private var orderCode: String = ""
    /**
     * Most recent dialog from showLoadingDialog. Showing a new one overwrites this reference, so
     * callers dismiss the old one first.
     */
    private var loadingDialog: TipsDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_vip_pay

    override fun init() {
        // Registration happens in init, before the activity is started, as the Activity Result API
        // requires.
        payResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                showLoadingDialog("正在查询支付结果", false)
                queryOrderStatus()
            }
        }


        // Stretches the window to the full screen width and height, overriding the size the window
        // theme sets.
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
        priceConfig = intent.getSerializableExtra("key_date") as ServerPriceConfigModel
        // Without a usable price the method returns here, leaving the price text, pay rows,
        // agreement text and close button unset.
        if (priceConfig == null || priceConfig!!.getPrice().isNullOrEmpty()) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
            return
        }
        findViewById<TextView>(R.id.tvVipDesc).text = priceConfig?.serverName ?: ""
        val span = SpanUtils()
        span.append("")
        span.setFontSize(14, true)
        span.append(priceConfig?.getPrice() ?: "-")
        findViewById<TextView>(R.id.tvPayPrice).text = span.create()
        findViewById<ImageView>(R.id.ivWechat).isSelected = true
        // The visible pay rows and the default choice depend on the server switch read in
        // updatePaySelection.
        updatePaySelection(
            findViewById<LinearLayout>(R.id.viewWechat),
            findViewById<LinearLayout>(R.id.viewAlipay),
            findViewById<ImageView>(R.id.ivWechat),
            findViewById<ImageView>(R.id.ivAlipay)
        )
        setupAgreementText()
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { finish() }
    }

    /**
     * Maps FuncSwitchUtils.getPayMethod() to the rows shown: 2 shows only WeChat, 3 shows only
     * Alipay, and any other value shows both with WeChat preselected. The selected icon state is
     * what submitOrder later reads as the chosen method, so exactly one icon is selected after
     * this call.
     */
    private fun updatePaySelection(
        viewWechat: LinearLayout, viewAlipay: LinearLayout,
        ivWechat: ImageView, ivAlipay: ImageView
    ) {
        when (FuncSwitchUtils.getPayMethod()) {
            2 -> {
                viewWechat.visibility = View.VISIBLE
                viewAlipay.visibility = View.GONE
                ivWechat.isSelected = true
                ivAlipay.isSelected = false
            }
            3 -> {
                viewWechat.visibility = View.GONE
                viewAlipay.visibility = View.VISIBLE
                ivWechat.isSelected = false
                ivAlipay.isSelected = true
            }
            else -> {
                viewWechat.visibility = View.VISIBLE
                viewAlipay.visibility = View.VISIBLE
                ivWechat.isSelected = true
                ivAlipay.isSelected = false
            }
        }
    }

    /**
     * Builds the agreement line in the buyNow TextView. The first clickable span toggles buyNow's
     * selected state, which acts as the agreement checkbox, and the second span opens
     * PrivacyActivity with 2. LinkMovementMethod is needed for the spans to receive clicks, and
     * the transparent highlight hides the touch highlight.
     */
    private fun setupAgreementText() {
        val span = SpanUtils()
        span.append("我已阅读并同意")
        span.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                findViewById<TextView>(R.id.buyNow).isSelected = !findViewById<TextView>(R.id.buyNow).isSelected
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, R.color.theme_blue)
            }
        })
        span.append("")
        span.setForegroundColor(ContextCompat.getColor(mContext, R.color.black))
        span.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.start(mContext, 2)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, R.color.black)
                ds.isUnderlineText = false
            }
        })
        findViewById<TextView>(R.id.buyNow).text = span.create()
        findViewById<TextView>(R.id.buyNow).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.buyNow).highlightColor = Color.TRANSPARENT
    }

    /**
     * Dispatches by comparing v to views looked up by id. The two pay rows switch the selected
     * icon so only one method is chosen, and openVip submits the order. Any other view is ignored.
     */
    fun vipBtnClick(v: View) {
        if (v == findViewById<LinearLayout>(R.id.viewWechat)) {
            findViewById<ImageView>(R.id.ivWechat).isSelected = true
            findViewById<ImageView>(R.id.ivAlipay).isSelected = false
        } else if (v == findViewById<LinearLayout>(R.id.viewAlipay)) {
            findViewById<ImageView>(R.id.ivWechat).isSelected = false
            findViewById<ImageView>(R.id.ivAlipay).isSelected = true
        } else if (v == findViewById<TextView>(R.id.openVip)) {
            submitOrder()
        }
    }

    /**
     * Checks run in this order: rapid-click guard, a method chosen, a usable price, then the
     * agreement. If buyNow is not selected, PrivacyDialog2 asks first, and its doBuy marks the
     * agreement accepted before paying with the currently selected method.
     */
    private fun submitOrder() {
        if (ClickGuard.isRapidClick()) return
        if (!findViewById<ImageView>(R.id.ivAlipay).isSelected
            && !findViewById<ImageView>(R.id.ivWechat).isSelected
        ) {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show()
            return
        }
        if (priceConfig == null || priceConfig!!.getPrice().isNullOrEmpty()) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
            return
        }

        if (findViewById<TextView>(R.id.buyNow).isSelected) {
            triggerPayment(findViewById<ImageView>(R.id.ivWechat).isSelected)
        } else {
            PrivacyDialog2.showDialog(mContext,
                object : PrivacyDialog2.BuyListener {
                    override fun doBuy() {
                        findViewById<TextView>(R.id.buyNow).isSelected = true
                        triggerPayment(findViewById<ImageView>(R.id.ivWechat).isSelected)
                    }
                }
            )
        }
    }

    /**
     * Builds a new order code for each attempt, then chooses the pay channel. Native WeChat is
     * used only when the WeChat icon is selected and getWxPayMethod() returns 2; otherwise the H5
     * page is used for either wxpay or alipay.
     */
    private fun triggerPayment(isWeChat: Boolean) {
        val type = if (isWeChat) "wxpay" else "alipay"
        // Math.random() lies in [0,1), so this yields 1000 to 9999; for example, 0.5 gives
        // (4.5+1)*1000 = 5500.
        val random = ((Math.random() * 9 + 1) * 1000).toInt()
        // The resulting shape is <millis>_5500_<watermarks string>.
        orderCode = System.currentTimeMillis().toString() + "_" + random + "_" + getString(R.string.watermarks)
        val name = getString(R.string.text_service_name) + "-" + getString(R.string.app_name)
        val remark = name + ""
        // Throws if no user session has a user. The user's name and id go into both kinds of order
        // request.
        val user = UserSession.getInstance().user!!

        if (isWeChat && FuncSwitchUtils.getWxPayMethod() == 2) {
            showLoadingDialog("", false)
            // The server creates the order and returns app pay parameters. The reply is handled by
            // the companion handlers with this activity passed in, and RxLife ties the request to
            // the activity lifecycle.
            val builder = RxHttp.postForm("wxPayOnConfig/createServerOrderOnPackageName")
            builder.add("code", orderCode)
            builder.add("name", name)
            builder.add("remark", remark)
            builder.add("username", user.username)
            builder.add("userid", user.id)
            builder.add("appServerConfigId", priceConfig?.id.toString())
            builder.asClass(WechatAppPayResp::class.java).to(RxLife.to(this)).subscribe(
                { response -> handleWechatPayResponse(this, response) },
                { error -> handleWechatPayError(this, error) }
            )
        } else {
            // Order fields are passed as query parameters of the H5 page URL, with the channel
            // appended as type.
            var url =
                com.dranenex.barcode.generation.account.ServiceConfig.serverUrl() + "m/wxPayOnConfig/serverOrderViewNewOnLoading?code=" + orderCode +
                        "&name=" + name + "&remark=" + remark +
                        "" + user.username + "&userid=" + user.id + "&appServerConfigId=" + priceConfig?.id
            url += "&type=" + type
            payResultLauncher.launch(H5PayActivity.createIntent(mContext, url, type))
            // Resets the polling state for this attempt. Because launch returns at once, these
            // assignments run before the H5 page reports back.
            pollEnabled = true
            retryCount = 3
        }
    }

    /**
     * Each call either stops (no order, polling disabled, retries used up) or sends one status
     * request. Pending or failed replies come back through retryOrderStatus, which schedules the
     * next call. Every stop path calls hideLoading.
     */
    private fun queryOrderStatus() {
        if (orderCode.isEmpty()) {
            hideLoading()
            return
        }
        if (!pollEnabled) {
            hideLoading()
            return
        }
        // With retries used up, the result dialog is shown, and both of its buttons take the
        // success path.
        if (retryCount <= 0) {
            hideLoading()
            showResultTips()
            return
        }
        val builder = RxHttp.postForm("orderApi/getOrderStatus")
        builder.add("orderNo", orderCode)
        builder.add("appId", "")
        builder.add("userId", UserSession.getInstance().userId)
        builder.asClass(OrderStatusModel::class.java).to(RxLife.to(this)).subscribe(
            { model -> handleOrderStatus(this, model) },
            { error -> handleOrderStatusError(this, error) }
        )
    }

    /**
     * Waits 2 s off the main thread, then decrements retryCount and queries again on the main
     * thread, so field updates and UI work stay on one thread. lifecycleScope cancels a pending
     * wait if the activity is destroyed.
     */
    private fun retryOrderStatus() {
        lifecycleScope.launch(Dispatchers.Default) {
            kotlinx.coroutines.delay(2000)
            withContext(Dispatchers.Main) {
                retryCount--
                queryOrderStatus()
            }
        }
    }

    private fun showLoadingDialog(message: String, cancelable: Boolean) {
        loadingDialog = TipsDialog(
            mContext,
            message,
            cancelable
        )
        loadingDialog!!.show()
    }

    /**
     * Closes the tracked dialog and also calls the base class hideLoading, so both loading
     * indicators are cleared.
     */
    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        hideLoading()
    }

    /**
     * Shared exit for a confirmed payment and for the result dialog. It posts EventBusBean(99997)
     * to the default bus before finishing.
     */
    private fun finishWithSuccess() {
        dismissLoadingDialog()
        EventBus.getDefault().post(EventBusBean(99997))
        finish()
    }

    private fun showResultTips() {
        // Polling is disabled first, so a retry that is already scheduled ends without another
        // request.
        pollEnabled = false
        ConfirmDialog2.showDialog(mContext, "",
            getString(R.string.text_vip_result_tips1),
            "",
            rightText = "",
            rightTextColor = R.color.white,
            listener = object : ConfirmDialog2.ConfirmListener {
                override fun onRightClick(dialog: ConfirmDialog2) {
                    finishWithSuccess()
                }

                override fun onLeftClick(dialog: ConfirmDialog2) {
                    finishWithSuccess()
                }
            }, rightBackgroundRes = R.drawable.success_ads
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The enter animation is set after super.onCreate so that it applies to this activity's
        // opening.
        overridePendingTransition(R.anim.push_up_in, R.anim.no_transparent_anim)
    }

    override fun finish() {
        super.finish()
        // Calling this after super.finish sets the slide-out for this close. Every finish,
        // including finishWithSuccess, uses it.
        overridePendingTransition(R.anim.no_transparent_anim, R.anim.push_up_out)
    }

    companion object {
        /**
         * On code 200 with data, passes the data as JSON, along with its appId, to
         * WechatPayTools.doWXPay and reacts to the callback state. State 0 checks the server order
         * by orderCode; any other state shows an error. Without data an error is shown, which
         * includes msg when the code is not 200 and msg is present.
         */
        private fun handleWechatPayResponse(
            activity: VipServicePayActivity,
            response: WechatAppPayResp
        ) {
            if (response.code == 200 && response.data != null) {
                activity.dismissLoadingDialog()
                WechatPayTools.doWXPay(
                    activity.mContext, response.data!!.appId, GsonUtil.toJson(
                        response.data
                    ), object : OnRequestListener {
                        override fun onCallback(state: Int, msg: String?) {
                            when (state) {
                                // State 0 triggers a single server check, not the retry loop. A
                                // trade_state of SUCCESS posts the same event as finishWithSuccess
                                // and closes the activity; any other state or a failed request
                                // shows an error.
                                0 -> {
                                    activity.dismissLoadingDialog()
                                    activity.showLoadingDialog("", false)
                                    val builder =
                                        RxHttp.postForm("wxPayOnConfig/queryOrderStatusOnPackageName")
                                    builder.add("orderCode", activity.orderCode)
                                    builder.asClass(WechatOrderStatusResp::class.java)
                                        .to(RxLife.to(activity)).subscribe(
                                        { orderResponse ->
                                            if (orderResponse.code == 200 && orderResponse.data != null) {
                                                activity.dismissLoadingDialog()
                                                if (orderResponse.data!!.trade_state == "SUCCESS") {
                                                    EventBus.getDefault().post(
                                                        EventBusBean(
                                                            99997
                                                        )
                                                    )
                                                    activity.finish()
                                                } else {
                                                    ToastUtils.showError("")
                                                }
                                            } else {
                                                activity.dismissLoadingDialog()
                                                ToastUtils.showError("")
                                            }
                                        },
                                        {
                                            activity.dismissLoadingDialog()
                                            ToastUtils.showError("")
                                        })
                                }

                                1 -> {
                                    activity.dismissLoadingDialog()
                                    ToastUtils.showError("未安装微信或微信版本过低")
                                }

                                2 -> {
                                    activity.dismissLoadingDialog()
                                    ToastUtils.showError("")
                                }

                                3 -> {
                                    activity.dismissLoadingDialog()
                                    ToastUtils.showError("")
                                }

                                4 -> {
                                    activity.dismissLoadingDialog()
                                    ToastUtils.showError("")
                                }

                                else -> {
                                    activity.dismissLoadingDialog()
                                    ToastUtils.showError(
                                        ("支付其他原因失败")
                                    )
                                }
                            }
                        }
                    })
            } else {
                activity.dismissLoadingDialog()
                if (response.code == 200) {
                    ToastUtils.showError("")
                } else {
                    ToastUtils.showError(
                        (
                                (if (!response.msg.isNullOrEmpty()) "" + response.msg else "")
                                )
                    )
                }
            }
        }

        private fun handleWechatPayError(activity: VipServicePayActivity, error: Throwable) {
            activity.dismissLoadingDialog()
            ToastUtils.showError("")
        }

        /**
         * A reply counts as paid only when code is 200 and data is 2. Any other 200 reply retries
         * only while H5PayActivity.resumeFlag is set, and a null model or a non-200 code schedules
         * nothing.
         */
        private fun handleOrderStatus(activity: VipServicePayActivity, model: OrderStatusModel?) {
            model?.let {
                if (it.code == 200) {
                    if (it.data == 2) {
                        // Zeroing retryCount stops further requests. resumeFlag is a shared static
                        // in H5PayActivity, so clearing it also affects later payments.
                        activity.retryCount = 0
                        H5PayActivity.resumeFlag = false
                        activity.finishWithSuccess()
                    } else if (H5PayActivity.resumeFlag) {
                        activity.retryOrderStatus()
                    }
                }
            }
        }

        /**
         * Network or parse failures always retry, so a failing server still ends in the result
         * dialog once retryCount reaches 0.
         */
        private fun handleOrderStatusError(
            activity: VipServicePayActivity,
            error: Throwable
        ) {
            activity.retryOrderStatus()
        }
    }
}
