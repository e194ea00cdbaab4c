/*
 * Shows one of several policy or agreement pages in a ProgressWebView, chosen by the "type" extra.
 * Types 0 and 3 ask the server for a page path and load it under ServiceConfig.serverUrl(). If the
 * server returns a non-200 code or the request errors, they fall back to a bundled asset page.
 * Every other type loads a bundled asset directly. When a page finishes, injectPageData calls
 * JavaScript functions in it to fill in device, app and company details, except on a type 0 page
 * served from the server. Back, from the key listener or the top bar, steps through the web
 * history before leaving the screen.
 */
package com.dranenex.barcode.generation.activity

import android.content.Context
import android.os.Build
import android.view.KeyEvent
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.account.ServiceConfig
import com.dranenex.barcode.generation.ad.AdSdkHelper
import com.dranenex.barcode.generation.base.BaseActivity
import com.dranenex.barcode.generation.loginAndVip.model.ChannelIdConfig
import com.dranenex.barcode.generation.loginAndVip.model.PolicyInfoModel
import com.dranenex.barcode.generation.view.ProgressWebView
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class PrivacyActivity : BaseActivity() {

    /**
     * Read once in init; it then also picks the request URL, the fallback page and whether values
     * are injected.
     */
    private var pageType = 0
    /**
     * Set just before the fallback page is loaded, so it is already true when that page finishes.
     */
    private var loadFailed = false
    override fun getLayoutId() = R.layout.activity_privacy

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { goBackOrExit() }
        pageType = intent.getIntExtra("type", 0)

        findViewById<ProgressWebView>(R.id.webView).settings.defaultTextEncodingName = "UTF-8"

        findViewById<ProgressWebView>(R.id.webView).setOnPageFinishedListener {
            // For type 0 only the local fallback page receives the injected values; the server
            // page is left as served.
            if (pageType == 0) {
                if (loadFailed) injectPageData()
            } else {
                injectPageData()
            }
        }

        // The hardware back key goes back in web history when possible; returning false otherwise
        // leaves the key to the activity.
        findViewById<ProgressWebView>(R.id.webView).setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (findViewById<ProgressWebView>(R.id.webView).canGoBack()) {
                        findViewById<ProgressWebView>(R.id.webView).goBack()
                        return@setOnKeyListener true
                    }
                }
            }
            false
        }

        // Types 0 and 3 come from the server, while 2 and 4 to 7 load bundled assets. Any other
        // value, including 1 and the default 0-less case, shows the user agreement asset.
        when (pageType) {
            0 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("隐私政策")
                requestPolicyInfo()
            }

            2 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("购买须知")
                findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/vip.html")
            }

            3 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("第三方信息共享清单")
                requestPolicyInfo()
            }

            6 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("用户服务内容信息")
                findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/policy_user_service_info.html")
            }

            7 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("设备信息")
                findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/policy_user_device_info.html")
            }

            5 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("用户身份信息")
                findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/policy_user_id_card_info.html")
            }

            4 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("用户资料信息")
                findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/policy_user_info.html")
            }

            else -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("用户协议")
                findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/user_agreement.html")
            }
        }
    }

    private fun requestPolicyInfo() {
        showLoading("加载中...")
        // Type 3 asks for the third-party SDK list, and type 0 for the privacy policy.
        val url = if (pageType == 3) {
            "api/getPrivateSdkInfo"
        } else {
            "api/getPolicyInfo"
        }
        val request = RxHttp.postForm(url)
        request.add("umengid", "com.dranenex.barcode.generation")
        request.add("channelId", ChannelIdConfig.value)
        // RxLife ties the subscription to this activity's lifecycle, and both result callbacks
        // hide the loading dialog first.
        request.asParser(PolicyInfoParser()).to(RxLife.to(this))
            .subscribe(
                { model ->
                    hideLoading()
                    println("onNext: $model")
                    // Only code 200 counts as success. The returned pageUrl is appended after the
                    // server URL and an "m/" segment, so "a.html" loads "<serverUrl>m/a.html".
                    if (model.code == 200) {
                        findViewById<ProgressWebView>(R.id.webView).loadUrl("${ServiceConfig.serverUrl()}m/${model.obj.pageUrl}")
                    } else {
                        loadFailed = true
                        loadFallbackPage()
                    }
                }, { e ->
                    hideLoading()
                    loadFailed = true
                    e.printStackTrace()
                    println("onError: $Unit")
                    loadFallbackPage()
                })
    }

    /**
     * 服务端请求失败，加载本地兜底页面。
     */
    private fun loadFallbackPage() {
        // The fallback matches the request: the SDK list asset for type 3, and the privacy policy
        // asset otherwise.
        if (pageType == 3) {
            findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/policy_sdk_list.html")
        } else {
            findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/privacy_policy.html")
        }
    }

    private fun injectPageData() {
        // Each call passes one value as a single-quoted JavaScript string argument and ignores the
        // result through the empty callback.
        findViewById<ProgressWebView>(R.id.webView).evaluateJavascript("setOSVersion('${Build.VERSION.RELEASE}')") {}
        findViewById<ProgressWebView>(R.id.webView).evaluateJavascript("setAppVersion('3.7.7')") {}
        findViewById<ProgressWebView>(
            R.id.webView).
        evaluateJavascript("setPhoneModel('${Build.MODEL}')") {}
        findViewById<ProgressWebView>(
            R.id.webView).
        evaluateJavascript("setPhoneBrand('${Build.BRAND}')") {}
        findViewById<ProgressWebView>(
            R.id.webView).
        evaluateJavascript("setSDKVersion('${Build.VERSION.SDK_INT}')") {}

        findViewById<ProgressWebView>(R.id.webView).evaluateJavascript("setCompany('${getString(R.string.company)}')") {}
        findViewById<ProgressWebView>(R.id.webView).evaluateJavascript("textModify('${getString(R.string.app_name)}')") {}
        findViewById<ProgressWebView>(R.id.webView).evaluateJavascript("setVipContent('条形码生成/二维码生成/一键扫描/尊享无广告')") {}


        // The ad personalisation notice is added only when isSpecialChannel() returns true.
        if (AdSdkHelper.isSpecialChannel()) {
            findViewById<ProgressWebView>(
                R.id.webView
            )
                .evaluateJavascript("setNotice('6.若您不想接受个性化广告服务，您可以在【我的-个性化推荐】进行关闭管理。若您选择关闭，您看到的广告数量不会减少，但本产品将不再向您展示个性化广告，您看到的广告将可能与您的偏好相关度降低')") {}
        }

        // The backup QQ contact line is added only when the channel string resource equals
        // "xiaomi".
        if ("xiaomi" == getString(R.string.channel)) {
            findViewById<ProgressWebView>(R.id.webView).evaluateJavascript("setQQ('或者添加QQ：${ServiceConfig.backupQq}与我们取得联系。')") {}
        }
    }

    /**
     * Fixes the parsed type to PolicyInfoModel so asParser yields the model with code and
     * obj.pageUrl.
     */
    class PolicyInfoParser : SimpleParser<PolicyInfoModel>()

    override fun goBackOrExit() {
        /**
         * The top bar back button follows the same rule as the hardware key: web history first,
         * then the base behaviour.
         */
        if (findViewById<ProgressWebView>(R.id.webView).canGoBack()) {
            findViewById<ProgressWebView>(R.id.webView).goBack()
        } else {
            super.goBackOrExit()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, type: Int) {
            // A null context makes this a no-op. type goes under the "type" key that init reads,
            // with 0 used when the extra is missing.
            context ?: return
            context.startActivity<PrivacyActivity>(
                "type" to type
            )
        }
    }
}
