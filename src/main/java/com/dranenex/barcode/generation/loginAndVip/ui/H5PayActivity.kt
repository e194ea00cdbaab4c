/*
 * Hosts a payment order page in a WebView and intercepts each navigation, either handing it to an
 * external payment app or reloading it in the WebView. init reads the order URL and pay type from
 * the intent that createIntent builds, sets up the top bar, the JavaScript bridge and both
 * clients, and then loads the page. A successful external launch sets payStarted. A later resume
 * at least 600 ms after the last pause clears that flag, sets the shared resumeFlag and shows a
 * dialog that finishes with RESULT_OK. onPause records the pause time and hides the bridge's
 * loading dialog, using the bridge object created in init.
 */
package com.dranenex.barcode.generation.loginAndVip.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Checkable

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.base.BaseActivity
import com.dranenex.barcode.generation.entity.WebAppInterface
import com.dranenex.barcode.generation.util.FuncSwitchUtils
import com.dranenex.barcode.generation.util.click.getLastClickTime
import com.dranenex.barcode.generation.util.click.setLastClickTime
import com.dranenex.barcode.generation.util.click.setOnSingleClickListener

@SuppressLint("all")
class H5PayActivity : BaseActivity() {
    private var pauseTimestamp: Long = 0
    private var referer: String = ""
    private var payType = "wxpay"
    val viewCache = mutableMapOf<Int, View>()
    private lateinit var mWebAppInterface: WebAppInterface
    private var payStarted = false
    /**
     * Looks up each id once and caches the view. A null lookup is not cached, because the
     * non-local return leaves getOrPut before it stores anything.
     */
    fun getCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }

    override fun getLayoutId(): Int
        = R.layout.activity_h5_pay

    override fun init() {
        val orderUrl = intent.getStringExtra("OrderUrl")
        // A missing or empty order URL closes the screen before any setup runs.
        if (orderUrl.isNullOrEmpty()) {
            finish()
            return
        }
        val payType = intent.getStringExtra("PayType")
        if (payType != null) {
            this.payType = payType
        }

        (getCachedView(R.id.topBar)!! as QMUITopBarLayout).setTitle("确认订单")
        val backButton = (getCachedView(R.id.topBar)!! as QMUITopBarLayout).addLeftBackImageButton()
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 200ms 内的重复点击不处理
            if (currentTimeMillis - backButton.getLastClickTime() > 200L || backButton is Checkable) {
                backButton.setLastClickTime(currentTimeMillis)
                finish()
            }
        }
        // An empty referer only starts a config fetch here; the value is read again on each
        // intercepted navigation in the wxpay branch.
        referer = FuncSwitchUtils.getPayReferer()
        if (TextUtils.isEmpty(referer)) {
            FuncSwitchUtils.fetchSwitchConfig()
        }
        (getCachedView(R.id.webView)!! as WebView).settings.javaScriptEnabled = true
        // "AndroidJs" is the name that page JavaScript uses to reach this bridge object.
        mWebAppInterface = WebAppInterface(mContext)
        (getCachedView(R.id.webView)!! as WebView).addJavascriptInterface(
            mWebAppInterface,
            "AndroidJs"
        )
        (getCachedView(R.id.webView)!! as WebView).settings.defaultTextEncodingName = "UTF-8"
        (getCachedView(R.id.webView)!! as WebView).settings.javaScriptCanOpenWindowsAutomatically =
            true
        (getCachedView(R.id.webView)!! as WebView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The loading indicator shown before the first load is hidden only when progress
                // reaches 100.
                if (newProgress == 100) {
                    hideLoading()
                }
            }
        }

        (getCachedView(R.id.webView)!! as WebView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url.toString()
                // "wxpay" is also the default when the intent has no PayType; any other value
                // takes the second branch.
                if (this@H5PayActivity.payType == "wxpay") {
                    if (url.contains("weixin://")) {
                        launchWeChat(url)
                    } else {
                        referer = FuncSwitchUtils.getPayReferer()
                        if (referer.isEmpty()) {
                            referer = com.dranenex.barcode.generation.account.ServiceConfig.serverUrl();
                        }
                        // Reloads the URL with a Referer header, which falls back to the server
                        // URL when the configured referer is empty.
                        val heads =
                            hashMapOf<String?, String>(Pair<String?, String>("Referer", referer))
                        (getCachedView(R.id.webView)!! as WebView).loadUrl(
                            url, heads
                        )
                    }
                } else {
                    // URLs containing "alipays:" or "alipay" go to the external app. Other URLs
                    // containing "http" reload plainly, and anything else is dropped.
                    if (url.contains("alipays:") || url.contains("alipay")) {
                        launchAlipay(url)
                    } else if (url.contains("http") || url.contains("https")) {
                        (getCachedView(R.id.webView)!! as WebView).loadUrl(
                            url
                        )
                    }
                }
                // Returning true means the WebView never loads a navigation by itself, so every
                // request passes through the branches above.
                return true
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Cancelling on any SSL error stops that load.
                handler?.cancel()
            }
        }

        showLoading()
        println("orderUrl=$orderUrl");
        (getCachedView(R.id.webView)!! as WebView).loadUrl(orderUrl)
    }

    override fun onDestroy() {
        FuncSwitchUtils.fetchSwitchConfig()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        println("onPause")
        pauseTimestamp = System.currentTimeMillis()
        mWebAppInterface.hideLoadingDialog()
    }


    override fun onResume() {
        super.onResume()
        println("onResume")
        // Paused at 5000 and resumed at 5400 gives 400, so nothing happens and payStarted stays
        // set for a later resume.
        if (System.currentTimeMillis() - pauseTimestamp < 600) {
            return
        }

        if(payStarted){
            payStarted = false
            // resumeFlag lives in the companion object, so it is shared across instances until
            // createIntent resets it.
            resumeFlag = true
            showPayDialog()
        }
    }

    /**
     * 从支付应用返回后展示弹窗
     */
    private fun showPayDialog() {
        mWebAppInterface.hideLoadingDialog()

        val dialog = Dialog(mContext, R.style.DialogStyle)
        // The dialog can only be left through its two buttons, and both set RESULT_OK and finish.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.dialog_h5_pay_cancel)
        val listener = View.OnClickListener{
            dialog.dismiss()
            setResult(RESULT_OK)
            finish()
        }
        dialog.findViewById<View>(R.id.ivCancel).setOnSingleClickListener(listener);
        dialog.findViewById<View>(R.id.tvCancel).setOnSingleClickListener(listener)
        dialog.show()
    }

    // 启动微信
    private fun launchWeChat(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            mContext.startActivity(intent)
            // The flag is set only after startActivity returns, so a failed launch shows the error
            // tip and no dialog appears on resume.
            payStarted = true
        } catch (e: Exception) {
            // 提示未安装微信或者跳转失败
            e.printStackTrace()
            showErrorTip(
                getCachedView(R.id.topBar) as QMUITopBarLayout?,
                "请先安装微信，再发起支付"
            )
        }
    }

    // 启动支付宝
    private fun launchAlipay(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            mContext.startActivity(intent)
            payStarted = true
            // Unlike the wxpay path, this path sets RESULT_OK as soon as the launch succeeds.
            setResult(RESULT_OK)
        } catch (e: Exception) {
            // 提示未安装支付宝或者跳转失败
            e.printStackTrace()
            showErrorTip(
                getCachedView(R.id.topBar) as QMUITopBarLayout?,
                "请先安装支付宝，再发起支付"
            )
        }
    }

    companion object {

        /**
         * Cleared by createIntent and set by onResume after a return from a payment app; it holds
         * the state of the latest launch.
         */
        var resumeFlag = false

        /**
         * 启动h5页面
         *
         * @param orderUrl 订单连接
         */
        fun createIntent(context: Context?, orderUrl: String, payType: String): Intent {
            resumeFlag = false
            val intent = Intent(context, H5PayActivity::class.java)
            intent.putExtra("PayType", payType)
            intent.putExtra("OrderUrl", orderUrl)
            return intent
        }
    }

}
