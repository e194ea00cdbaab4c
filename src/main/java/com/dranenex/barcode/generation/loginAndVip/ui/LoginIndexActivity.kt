/*
 * Runs a sign-in screen with four routes: a carrier one-tap phone login, a Huawei account, WeChat
 * OAuth, and a separate LoginCodeActivity. Every route except LoginCodeActivity ends in
 * registerAccount, which posts to api/doRegisterOnNew. The phone, Huawei and WeChat routes first
 * check the privacy-consent toggle. The phone route depends on loginMode, which the init observer
 * sets from PhoneAuthManager's live data after a number prefetch. WeChat goes from auth code to
 * access token to user info. Huawei tries silent sign-in, then falls back to the mHuaweiLogin
 * launcher. A register reply of 1 falls back to loginWithAccount. Success in either call saves the
 * user, may open VipActivity, and finishes.
 */
package com.dranenex.barcode.generation.loginAndVip.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.result.AuthAccount
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.qmuiteam.qmui.util.QMUIDeviceHelper
import com.rxjava.rxlife.RxLife
import com.sdk.Unicorn.base.module.manager.SDKManager
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dranenex.barcode.generation.App
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.account.DigestUtils
import com.dranenex.barcode.generation.account.ErrorCodeUtils
import com.dranenex.barcode.generation.account.PhoneAuthManager
import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.account.WeChatAuthHelper
import com.dranenex.barcode.generation.activity.PrivacyActivity
import com.dranenex.barcode.generation.base.BaseActivity
import com.dranenex.barcode.generation.loginAndVip.model.ApiModel
import com.dranenex.barcode.generation.loginAndVip.model.MobileLoginCheckModel
import com.dranenex.barcode.generation.loginAndVip.wechatpay.WechatLoginModel
import com.dranenex.barcode.generation.loginAndVip.wechatpay.WechatUserInfo
import java.util.UUID
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_login_index.*
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

//登录主方法，合并手机一键登录，华为账号登录，微信账号登录，其余账号登录四合一入口Activity
class LoginIndexActivity : BaseActivity() {

    /**
     * Receives Huawei's interactive sign-in result. It is launched only when silent sign-in in
     * startHuaweiLogin fails with an ApiException.
     */
    private lateinit var mHuaweiLogin: ActivityResultLauncher<Intent>
    /**
     * Opens LoginCodeActivity. A RESULT_OK from it finishes this screen as well.
     */
    private lateinit var mOtherLogin: ActivityResultLauncher<Intent>
    /**
     * Read from the "isBuy" extra in init. When true, a successful login by a user whose isVip is
     * 0 opens VipActivity before finishing.
     */
    private var isBuy = false
    /**
     * Phone-login state read by onMobileLoginClick. 0 means no prefetch result yet or a reset
     * after failure, 1 means prefetch succeeded, and 2 means prefetch failed.
     */
    private var loginMode = 0

    companion object {
        /**
         * Puts isBuy under the same "isBuy" key that init reads back. A null context does nothing.
         */
        @JvmStatic
        fun start(context: Context?, isBuy: Boolean) {
            context?.startActivity<LoginIndexActivity>("isBuy" to isBuy)
        }
    }

    // 调用接口服务器账密登录
    private fun loginWithAccount(username: String, password: String, loginType: String) {
        // The uppercase MD5 is sent as pwd and also stored on the saved user, so the session holds
        // the hash rather than the raw text.
        val md5Password = DigestUtils.md5Upper(password)
        // Reached only from registerAccount when the register endpoint returns code 1. The loading
        // indicator is still showing from that call and is hidden here on every outcome.
        RxHttp.postForm("api/doLoginOnNew")
            .add("appid", "YOUR_APP_ID")
            .add("username", username)
            .add("pwd", md5Password)
            .add("loginType", loginType)
            .add("appname", getString(R.string.app_name))
            .add("packageName", App.mApp.packageName)
            .asClass(ApiModel::class.java)
            .to(RxLife.to(this))
            .subscribe({
                hideLoading()
                // Any code other than 200 counts as an error. An empty server msg falls back to a
                // generic network-error message.
                if (it.code != 200) {
                    if (TextUtils.isEmpty(it.msg)) {
                        showErrorTip(
                            topBar,
                            "网络异常，请重试！"
                        )
                    } else {
                        showErrorTip(topBar, it.msg)
                    }
                    return@subscribe
                } else {
                    // Clears phone-auth state even when the login came through WeChat or Huawei,
                    // since all of them can reach this method.
                    PhoneAuthManager.getInstance().reset()
                    // 登录成功，保存用户信息
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()

                    val user = it.obj
                    user.password = md5Password
                    UserSession.getInstance().saveUser(user)

                    // 从购买入口进入且不是会员时，跳转到会员中心
                    if (isBuy && user.isVip == 0) {
                        startActivity<VipActivity>()
                    }
                    finish()
                    return@subscribe
                }
            }, {
                // Network or parsing failures land here and show only a fixed message.
                hideLoading()
                showErrorTip(
                    topBar,
                    "登录失败"
                )
                return@subscribe
            })
    }

    /** 本机号码一键登录：获取 token 后交给服务器校验 */
    private fun startQuickLogin() {
        // Cancel only clears loading. Error and success both close the carrier login page and
        // release the SDK connection before doing anything else.
        PhoneAuthManager.getInstance().startOnePassLogin(object :
            QuickLoginTokenListener() {
            override fun onCancelGetToken() {
                hideLoading()
                showNormalTip(
                    topBar,
                    "取消本机号码一键登录"
                )
            }

            override fun onGetTokenError(ydToken: String, msg: String) {
                println("MobileLogin: onGetTokenError: $msg")
                hideLoading()
                // The error path also resets PhoneAuthManager, but this callback itself leaves
                // loginMode untouched.
                PhoneAuthManager.getInstance().quitLoginPage()
                SDKManager.releaseConnect(App.mApp)
                PhoneAuthManager.getInstance().reset()
                showErrorTip(
                    topBar,
                    if (msg.isEmpty()) "登陆失败" else msg
                )
            }

            override fun onGetTokenSuccess(ydToken: String, accessCode: String) {
                println("MobileLogin: onGetTokenSuccess")
                PhoneAuthManager.getInstance().quitLoginPage()
                SDKManager.releaseConnect(App.mApp)
                // Loading stays visible while the token pair is sent for server-side verification.
                loginWithAuthAccountToken(ydToken, accessCode)
            }
        })
    }

    /**
     * Verifies the one-pass token pair with the check service. On code 200, the returned phone
     * number is used as nick name, username and password for registerAccount with login type "5".
     */
    private fun loginWithAuthAccountToken(ydToken: String, accessCode: String) {
        val params = HashMap<String, String>()
        params["token"] = ydToken
        params["accessToken"] = accessCode
        params["secretId"] = "YOUR_SECRET_ID"
        params["businessId"] = "YOUR_BUSINESS_ID"
        params["version"] = "v1"
        // The timestamp and the nonce (a UUID with its dashes stripped, 32 hex characters) go into
        // params, so they are covered by the signature. The signature is computed over params and
        // then added as a separate field.
        params["timestamp"] = System.currentTimeMillis().toString()
        params["nonce"] = UUID.randomUUID().toString().replace("-", "")
        val urlCheck = "https://ye.dun.163.com/v1/oneclick/check"
        RxHttp.postForm(urlCheck)
            .addAll(params)
            .add(
                "signature",
                DigestUtils.signParams("YOUR_SECRET_KEY", params)
            )
            .asClass(MobileLoginCheckModel::class.java)
            .to(RxLife.to(this))
            .subscribe({
                if (it.code == 200) {
                    val phone = it.data.phone
                    // Example: phone "13800000000" becomes registerAccount("13800000000",
                    // "13800000000", "13800000000", "5"), and the password is hashed inside.
                    registerAccount(phone, phone, phone, "5")
                } else {
                    // A non-200 result shows the code and message joined by a comma, for example
                    // "401, msg".
                    hideLoading()
                    showNormalTip(
                        topBar,
                        it.code.toString() + ", " + it.msg
                    )
                }
                return@subscribe
            }, {
                hideLoading()
                showErrorTip(
                    topBar,
                    "网络异常，请重试！"
                )
                return@subscribe
            })
    }

    /**
     * 登录或注册用户：接口 doRegisterOnNew
     */
    private fun registerAccount(nickName: String, username: String, password: String, loginType: String) {
        // The caller's loading indicator stays up until a final outcome. The login types passed in
        // are "5" (phone), "2" (WeChat) and "4" (Huawei), and the same value is forwarded on
        // fallback.
        val md5Password = DigestUtils.md5Upper(password)
        RxHttp.postForm("api/doRegisterOnNew")
            .add("appid", "YOUR_APP_ID")
            .add("username", username)
            .add("pwd", md5Password)
            .add("loginType", loginType)
            .add("nickName", nickName)
            .add("appname", getString(R.string.app_name))
            .add("packageName", App.mApp.packageName)
            .asClass(ApiModel::class.java)
            .to(RxLife.to(this))
            .subscribe({
                // On success the user is saved with the hashed password and the same VipActivity
                // rule as loginWithAccount applies.
                if (it.code == 200) {
                    hideLoading()
                    PhoneAuthManager.getInstance().reset()
                    // 登录成功，保存用户信息
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()

                    val user = it.obj
                    user.password = md5Password
                    UserSession.getInstance().saveUser(user)

                    // 从购买入口进入且不是会员时，跳转到会员中心
                    if (isBuy && user.isVip == 0) {
                        startActivity<VipActivity>()
                    }
                    finish()
                    return@subscribe
                } else if (it.code == 1) {
                    //返回 1 时改用账密登录
                    loginWithAccount(username, password, loginType)
                } else {
                    hideLoading()
                    if (TextUtils.isEmpty(it.msg)) {
                        showErrorTip(
                            topBar,
                            "网络异常，请重试！"
                        )
                    } else {
                        showErrorTip(topBar, it.msg)
                    }
                    return@subscribe
                }
            }, {
                hideLoading()
                showErrorTip(
                    topBar,
                    "网络异常，请重试！"
                )
                return@subscribe
            })
    }

    // 登录管理
    private fun onMobileLoginClick() {

        // Consent gate. The selected flag is flipped by the login_policy branch of
        // loginIndexBtnClick.
        if (login_policy_agree.isSelected == false) {
            showNormalTip(topBar, "请阅读并同意隐私政策和用户协议")
            return
        }
        when (loginMode) {
            // Mode 0 means the prefetch has not reported yet or was reset, so only an error is
            // shown and nothing is retried here.
            0 -> showErrorTip(topBar, "获取本机号码失败, 请稍后再试")
            1 -> {
                showLoading("正在登录")
                startQuickLogin()
            }

            // Mode 2 shows the prefetch failure, falling back to a default text when its msg is
            // empty. It then drops to 0 and restarts prefetch, so a later tap uses whatever the
            // observer records from the new attempt.
            2 -> {
                showErrorTip(
                    topBar,
                    PhoneAuthManager.getInstance().getMobileLoginModel().msg.ifEmpty {
                        "获取本机号码失败\n请检查移动数据是否开启"
                    }
                )
                loginMode = 0
                SDKManager.releaseConnect(App.mApp)
                PhoneAuthManager.getInstance().reset()
                PhoneAuthManager.getInstance().prefetchMobileNumber() // 清除原有取号状态，重新取号
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_login_index

    /**
     * registerForActivityResult must be called before the activity is started, so both launchers
     * are registered here rather than on click. The observer is attached before
     * prefetchMobileNumber so the prefetch result is delivered to it.
     */
    override fun init() {
        topBar.addLeftImageButton(R.mipmap.exit, R.id.top_bar_left_image).setOnClickListener {
            finish()
        }
        topBar.setBackgroundAlpha(0)
        isBuy = intent.getBooleanExtra("isBuy", false)
        // The Huawei button shows only when the channel string equals "huawei" and QMUI reports a
        // Huawei device.
        login_huawei.visibility = if ("huawei" ==
            getString(R.string.channel) &&
            QMUIDeviceHelper.isHuawei()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mHuaweiLogin = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Results without data are dropped silently, with no tip shown.
            if (it.data == null) {
                return@registerForActivityResult
            }
            val authAccountTask = AccountAuthManager.parseAuthResultFromIntent(it.data)
            if (authAccountTask.isSuccessful()) {
                // the sign-in authorization is successful, and the authorized account information is obtained.
                val authAccount = authAccountTask.getResult()
                loginWithAuthAccount(authAccount)
            } else {
                // the sign-in authorization fails.
                val exception = authAccountTask.getException() as ApiException
                // The Huawei status code is turned into readable text by ErrorCodeUtils and
                // appended to the failure tip.
                val statusCode = exception.statusCode
                showNormalTip(topBar, "华为账号登录失败\n" + ErrorCodeUtils.getErrorMessage(statusCode))
            }
        }
        // Hides the WeChat button when the configured app id is empty. Otherwise the app registers
        // with the WeChat SDK at startup.
        if ("YOUR_WECHAT_APP_ID".isEmpty()) {
            login_wechat.visibility = View.GONE
        } else {
            val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
            api.registerApp("YOUR_WECHAT_APP_ID")
        }

        PhoneAuthManager.getInstance().mobileLoginLiveData.observe(this) {
            if (it != null) {
                // isPrefetchResult true gives 1 and false gives 2. Null emissions leave loginMode
                // unchanged.
                loginMode = if (it.isPrefetchResult) 1 else 2
            }
        }
        PhoneAuthManager.getInstance().prefetchMobileNumber() // 预取号
        mOtherLogin = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    /**
     * Dispatches by view identity, so each button view must be one of the synthetic layout
     * references listed here.
     */
    fun loginIndexBtnClick(v: View) {
        when (v) {
            login_huawei -> {
                startHuaweiLogin()
            }
            login_wechat -> {
                startWechatLogin()
            }
            login_mobile -> {
                onMobileLoginClick()
            }
            login_other -> {
                // This route forwards isBuy and skips the consent check, leaving any consent
                // handling to LoginCodeActivity.
                mOtherLogin.launch(
                    Intent(mActivity, LoginCodeActivity::class.java).putExtra("isBuy", isBuy)
                )
            }
            login_privacy_policy -> {//隐私政策
                PrivacyActivity.start(mActivity, 0)
            }
            login_user_agreement -> {//用户协议
                PrivacyActivity.start(mActivity, 1)
            }
            login_policy -> {
                // Flips the flag and swaps the icon. Only the selected flag, not the icon, gates
                // the login routes.
                login_policy_agree.isSelected = !login_policy_agree.isSelected
                if (login_policy_agree.isSelected) {
                    login_policy_agree.setImageResource(R.mipmap.selected)
                } else {
                    login_policy_agree.setImageResource(R.mipmap.notice_error_1)
                }
            }
        }
    }

    //微信登录
    private fun startWechatLogin() {
        if (login_policy_agree.isSelected == false) {
            showNormalTip(topBar, "请阅读并同意隐私政策和用户协议")
            return
        }
        // Re-initialized on every tap before requesting auth. Only the success callback continues
        // the login.
        WeChatAuthHelper.initialize(this, "YOUR_WECHAT_APP_ID")

        WeChatAuthHelper.getInstance().requestAuth(object : WeChatAuthHelper.AuthCallback {
            override fun onSuccess(code: String) {
                requestWechatToken(code)
            }

            override fun onFailure() {
                showNormalTip(topBar, "登录失败")
            }

            override fun onCancel() {
                showNormalTip(topBar, "用户取消")
            }
        })
    }

    private fun requestWechatToken(code: String) {

        // Loading is shown only after WeChat returns a code, so cancel and failure callbacks have
        // nothing to hide.
        showLoading("正在登录")
        // Exchanges the authorization code for an openid and access token using the app id and
        // secret. The next step uses both values.
        val url = String.format(
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
            "YOUR_WECHAT_APP_ID",
            "YOUR_WECHAT_APP_SECRET",
            code
        )
        RxHttp.get(url)
            .asClass(WechatLoginModel::class.java)
            .to(RxLife.to(this))
            .subscribe({
                val openid = it.openid
                val accessToken = it.access_token
                requestWechatUserInfo(openid, accessToken)
            }, {
                hideLoading()
                showNormalTip(topBar, "登录失败，请重试")
            })
    }

    private fun requestWechatUserInfo(openid: String, accessToken: String) {
        val userInfoUrl = String.format(
            "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN",
            accessToken,
            openid
        )
        RxHttp.get(userInfoUrl)
            .asClass(WechatUserInfo::class.java)
            .to(RxLife.to(this))
            .subscribe({
                // A non-empty errcode marks an error reply even though the HTTP request itself
                // succeeded.
                if (!it.errcode.isNullOrEmpty()) {
                    hideLoading()
                    showNormalTip(topBar, "登录失败，请重试")
                    return@subscribe
                }
                val nickName: String = it.nickname
                val username: String = it.openid
                // The openid serves as both username and password with login type "2". The
                // nickname becomes the account's nick name.
                registerAccount(nickName, username, username, "2")
            }, {
                hideLoading()
                showNormalTip(topBar, "登录失败，请重试")
            })
    }

    private fun startHuaweiLogin() {
        if (login_policy_agree.isSelected == false) {
            showNormalTip(topBar, "请阅读并同意隐私政策和用户协议")
            return
        }
        val authParams =
            AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams()

        val service = AccountAuthManager.getService(this, authParams)

        // Silent sign-in is tried first. An ApiException means interaction is needed, so the
        // full-screen sign-in intent is launched and its result returns through mHuaweiLogin.
        val authRes = service.silentSignIn()
        authRes.addOnSuccessListener {
            loginWithAuthAccount(it)
        }
        authRes.addOnFailureListener {
            when (it) {
                is ApiException -> {
                    // 需要授权
                    val signInIntent = service.signInIntent
                    signInIntent.putExtra("intent.extra.isfullscreen", true)
                    mHuaweiLogin.launch(signInIntent)
                }

                else -> {
                    // 登录失败
                    showNormalTip(topBar, "华为账号登录失败")
                }
            }
        }
    }

    /**
     * Shows loading here because neither Huawei path turns it on earlier. The openId doubles as
     * username and password with login type "4".
     */
    private fun loginWithAuthAccount(authAccount: AuthAccount) {
        showLoading("正在登录")
        registerAccount(authAccount.displayName, authAccount.openId, authAccount.openId, "4")
    }

}
