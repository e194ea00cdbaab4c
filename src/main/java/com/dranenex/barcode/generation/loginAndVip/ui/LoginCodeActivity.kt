/*
 * Runs a phone-number login that uses SMS verification codes. Requesting a code stores the
 * returned code, the send time and the mobile number both in fields and in preferences, so a new
 * instance can resume the 60-second resend countdown. On login, the typed code and number are
 * compared with the stored pair, and a match sends a register request. If that request returns 1,
 * a login request follows. A successful request saves the user, may open VipActivity, and finishes
 * with RESULT_OK, which is also what happens when the password-login screen reports success.
 */
package com.dranenex.barcode.generation.loginAndVip.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.dranenex.barcode.generation.App
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.account.DigestUtils
import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.activity.PrivacyActivity
import com.dranenex.barcode.generation.base.BaseActivity
import com.dranenex.barcode.generation.loginAndVip.model.ApiModel
import com.dranenex.barcode.generation.loginAndVip.model.CodeLoginModel
import com.dranenex.barcode.generation.util.PreferenceStore

import io.reactivex.rxjava3.functions.Consumer

import kotlin.random.Random

import org.jetbrains.anko.internals.AnkoInternals
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpFormParam

@SuppressLint("SetTextI18n")
class LoginCodeActivity : BaseActivity() {
    /**
     * Epoch milliseconds of the last successful send. 0 means no countdown is active; it is
     * restored from preferences in init and reset to 0 when the countdown ends.
     */
    private var codeSentTime: Long = 0
    private var verifyCode: String = ""     // 短信接口返回的验证码

    /**
     * The number the current verifyCode was sent to. loginCodeBtnClick overwrites it from the
     * input field, and onLoginClick compares the typed number against it.
     */
    private var phoneNumber: String = ""
    /**
     * Created in init, so any use before init throws.
     */
    private lateinit var spUtils: PreferenceStore
    /**
     * Read from the launching intent in init; it is forwarded to the password screen and decides
     * whether VipActivity opens after login.
     */
    private var isBuy = false

    /**
     * Assigned in init, which returns before the top bar's password button can be clicked and
     * launch it.
     */
    private lateinit var passwordLoginLauncher: ActivityResultLauncher<Intent>
    /**
     * Bound to the main looper so handleMessage can update views directly.
     */
    private val countdownHandler = CountdownHandler(Looper.getMainLooper())

    /**
     * Each tick recomputes the remaining time from codeSentTime instead of counting down a field,
     * so late messages or a recreated screen still show the right value.
     */
    private inner class CountdownHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // Integer division truncates, so 59.9 s gives 59. For example, a send at 100000 ms and
            // a tick at 123400 ms gives 23, which shows a remaining time of 37.
            val time = (System.currentTimeMillis() - codeSentTime) / 1000
            println("time=$time")
            // At 60 s or more, no new message is posted, so the chain of ticks stops here.
            if (time >= 60) {
                codeSentTime = 0
                findViewById<QMUIAlphaTextView>(R.id.login_code_get).isEnabled = true
                findViewById<QMUIAlphaTextView>(R.id.login_code_get).text = "获取验证码"
            } else {
                val remain = 60 - time
                findViewById<QMUIAlphaTextView>(R.id.login_code_get).text = "${remain}s后重新获取"
                startCountdown()
            }
        }

        // 每秒刷新一次倒计时
        fun startCountdown() {
            // stopCountdown removes this same message id, which is how it breaks the chain.
            sendEmptyMessageDelayed(257, 1000)
        }

        fun stopCountdown() {
            removeMessages(257)
        }
    }

    private fun requestVerifyCode() {
        showLoading("正在获取验证码")
        // --- 请求发送验证码 ---
        val nonce = (Random.nextDouble() * 900000 + 100000).toInt().toString()
        val curTime = (System.currentTimeMillis() / 1000).toString()
        // The nonce and curTime that are hashed with the secret are the same values sent in the
        // headers below.
        val checkSum = DigestUtils.sha1Hex(getString(R.string.app_secret), nonce, curTime)
        val requestParams = RxHttp.postForm("https://api.netease.im/sms/sendcode.action").apply {
            addHeader("AppKey", getString(R.string.app_key))
            addHeader("Nonce", nonce)
            addHeader("CurTime", curTime)
            addHeader("CheckSum", checkSum)
            addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
            add("templateid", getString(R.string.template_id))
            add("mobile", phoneNumber)
            // Asks the service for a six-digit code.
            add("codeLen", 6)
        }
        // RxLife.to(this) disposes the request with the activity, so the callbacks do not run
        // after it is gone.
        requestParams.asClass(CodeLoginModel::class.java)
            .to(RxLife.to(this))
            .subscribe(Consumer {
                hideLoading()
                if (it.code == 200) {
                    showNormalTip(findViewById(R.id.topBar), "验证码已发送")
                    // The response carries the code itself, and onLoginClick later compares the
                    // user's input against it.
                    verifyCode = it.obj
                    codeSentTime = System.currentTimeMillis()
                    findViewById<QMUIAlphaTextView>(R.id.login_code_get).text = "60s后重新获取"
                    findViewById<QMUIAlphaTextView>(R.id.login_code_get).isEnabled = false
                    countdownHandler.startCountdown()
                    // These three entries are what init reads back to restore the countdown and
                    // the pending code.
                    spUtils.putLong("time", codeSentTime)
                    spUtils.putString2("code", verifyCode)
                    spUtils.putString2("mobile", phoneNumber)
                } else {
                    // Shows desc, or msg when desc is empty.
                    showWarningTip(findViewById(R.id.topBar), it.desc.ifEmpty { it.msg })
                }
            }, Consumer {
                hideLoading()
                showWarningTip(findViewById(R.id.topBar), "网络异常，请重试！")
            })
    }

    /**
     * Reached only from registerAndLogin when register returns 1. The loading dialog opened in
     * onLoginClick stays up until this callback hides it.
     */
    private fun loginByUsername(username: String, password: String) {
        // Uppercase MD5 of the password; the same hash is set on the saved user model.
        val md5Password = DigestUtils.md5Upper(password)
        val params: RxHttpFormParam = RxHttp.postForm("api/doLoginOnNew")
        params.add("appid", "YOUR_APP_ID")
        params.add("username", username)
        params.add("pwd", md5Password)
        params.add("loginType", "6")
        params.add("appname", getString(R.string.app_name))
        params.add("packageName", App.getContext().packageName)

        params.asClass(ApiModel::class.java)
            .to(RxLife.to(this))
            .subscribe(Consumer<ApiModel> {
                hideLoading()
                if (it.code == 200) {
                    // Clearing the time and code means the next screen neither resumes a countdown
                    // nor accepts the used code. The mobile is kept, so init still prefills the
                    // field.
                    spUtils.putLong("time", 0L)
                    spUtils.putString2("code", "")
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                    val model = it.obj
                    model.password = md5Password
                    UserSession.getInstance().saveUser(model)
                    // VipActivity opens only when the screen was launched for a purchase and the
                    // user is not VIP. This screen still finishes with RESULT_OK.
                    if (isBuy && model.isVip == 0) {
                        AnkoInternals.internalStartActivity(this, VipActivity::class.java, arrayOf());
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // An empty msg falls back to a generic network-error tip.
                    if (TextUtils.isEmpty(it.msg)) showErrorTip(findViewById(R.id.topBar), "网络异常，请重试！") else showErrorTip(
                        findViewById(R.id.topBar), it.msg
                    )
                }
            }, Consumer<Throwable> {
                hideLoading()
                showErrorTip(findViewById(R.id.topBar), "登录失败")
            })
    }

    /**
     * Checks run in this order: policy accepted, number present, length 11, code present, then the
     * code match. The first failure shows its tip and stops.
     */
    private fun onLoginClick() {
        if (findViewById<ImageView>(R.id.login_policy_agree).isSelected.not()) {
            showWarningTip(findViewById(R.id.topBar), "请阅读并同意隐私政策和用户协议")
            return
        }
        val mobile = findViewById<EditText>(R.id.login_mobile).getText().toString()
        if (mobile.isEmpty()) {
            showWarningTip(findViewById(R.id.topBar), "请输入手机号码")
            return;
        }
        if (mobile.length != 11) {
            showWarningTip(findViewById(R.id.topBar), "手机号码有误")
            return
        }
        val code = findViewById<EditText>(R.id.login_code).getText().toString()
        if (code.isEmpty()) {
            showWarningTip(findViewById(R.id.topBar), "请输入短信验证码")
            return
        }
        // Both must match. A code sent to one number is rejected if the field now holds another
        // number.
        if (verifyCode == code && phoneNumber == mobile) {
            showLoading("正在登录")
            // The mobile number serves as nickname, username and password.
            registerAndLogin(mobile, mobile, mobile)
        } else {
            showNormalTip(findViewById(R.id.topBar), "验证码错误")
        }
    }

    /**
     * The result code selects the path: 200 completes login here, 1 hands over to loginByUsername,
     * and anything else shows an error.
     */
    private fun registerAndLogin(nickName: String, username: String, password: String) {
        val md5Password = DigestUtils.md5Upper(password)
        val params: RxHttpFormParam = RxHttp.postForm("api/doRegisterOnNew")
        params.add("appid", "YOUR_APP_ID")
        params.add("username", username)
        params.add("pwd", md5Password)
        params.add("loginType", "6")
        params.add("nickName", nickName)
        params.add("appname", getString(R.string.app_name))
        params.add("packageName", App.getContext().packageName)

        params.asClass(ApiModel::class.java)
            .to(RxLife.to(this))
            .subscribe(Consumer<ApiModel> {
                // Loading is hidden only in branches that end the flow. The code-1 branch leaves
                // it showing for loginByUsername.
                if (it.code == 200) {
                    hideLoading()
                    spUtils.putLong("time", 0L)
                    spUtils.putString2("code", "")
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                    val model = it.obj
                    model.password = md5Password
                    UserSession.getInstance().saveUser(model)
                    if (isBuy && model.isVip == 0) {
                        AnkoInternals.internalStartActivity(this, VipActivity::class.java, arrayOf());
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                } else if (it.code == 1) {
                    // 注册返回 1 时改走登录接口
                    loginByUsername(username, password)
                } else {
                    hideLoading()
                    if (TextUtils.isEmpty(it.msg)) showErrorTip(
                        findViewById(R.id.topBar),
                        "网络异常，请重试！"
                    ) else showErrorTip(findViewById(R.id.topBar), it.msg)
                }
            }, Consumer<Throwable> {
                hideLoading()
                showErrorTip(findViewById(R.id.topBar), "网络异常，请重试！")
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_code
    }

    /**
     * Sets up the top bar, reads isBuy, registers the result launcher, then restores any saved
     * code state and countdown.
     */
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addLeftImageButton(R.mipmap.ic_back, R.id.topbar_left_back_button).setOnClickListener {
                finish()
            }
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addRightTextButton("密码登录", R.id.topbar_right_password_button).setOnClickListener {
                val intent = Intent(mContext, LoginPasswordActivity::class.java)
                intent.putExtra("isBuy", isBuy)
                passwordLoginLauncher.launch(intent)
            }
        isBuy = intent.getBooleanExtra("isBuy", false)
        passwordLoginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        // The same preferences file holds the time, code and mobile keys that requestVerifyCode
        // writes and the login callbacks clear.
        spUtils = PreferenceStore(App.getContext(), "LoginCodeW")
        phoneNumber = spUtils.getString2("mobile", "")
        codeSentTime = spUtils.getLong2("time", 0)
        verifyCode = spUtils.getString2("code", "")
        findViewById<EditText>(R.id.login_mobile).setText(phoneNumber)
        val time = System.currentTimeMillis()
        // Example: a code saved 20 s ago gives 20, so the label shows 40 s remaining, the button
        // is disabled and the ticks resume.
        val elapsedSeconds = (time - codeSentTime) / 1000
        // A saved time of 0 means no code is pending, so the countdown is skipped.
        if (codeSentTime != 0L && elapsedSeconds < 60) {
            findViewById<QMUIAlphaTextView>(R.id.login_code_get).text = "${60 - elapsedSeconds}s后重新获取"
            findViewById<QMUIAlphaTextView>(R.id.login_code_get).isEnabled = false
            countdownHandler.startCountdown()
        }
    }

    /**
     * Dispatches on which known view was clicked by comparing v with each view looked up by id.
     */
    fun loginCodeBtnClick(v: View) {
        if (v == findViewById<QMUIAlphaTextView?>(R.id.login_code_get)) {
            if (findViewById<ImageView>(R.id.login_policy_agree).isSelected.not()) {
                showWarningTip(findViewById(R.id.topBar), "请阅读并同意隐私政策和用户协议")
                return
            }
            // Assigned before validation, so even a rejected entry replaces the number that login
            // compares against.
            phoneNumber = findViewById<EditText>(R.id.login_mobile).getText().toString()
            if (phoneNumber.isEmpty()) {
                showWarningTip(findViewById(R.id.topBar), "请输入手机号码")
                return
            }
            if (phoneNumber.length != 11) {
                showWarningTip(findViewById(R.id.topBar), "手机号码有误")
                return
            }
            // A code sent to the number before stays with that number only.
            verifyCode = ""
            requestVerifyCode()
        } else if (v == findViewById<QMUIAlphaTextView?>(R.id.login)) {
            onLoginClick()
        } else if (v == findViewById<TextView?>(R.id.login_privacy_policy)) {
            PrivacyActivity.start(mContext, 0)
        } else if (v == findViewById<TextView?>(R.id.login_user_agreement)) {
            PrivacyActivity.start(mContext, 1)
        } else if (v == findViewById<LinearLayout?>(R.id.login_policy)) {
            // Toggles the selected state that both the send and login paths require, and swaps the
            // icon to match.
            findViewById<ImageView>(R.id.login_policy_agree).isSelected =
                !findViewById<ImageView>(R.id.login_policy_agree).isSelected
            if (findViewById<ImageView>(R.id.login_policy_agree).isSelected) {
                findViewById<ImageView>(R.id.login_policy_agree).setImageResource(R.mipmap.ic_privacy_selected)
            } else {
                findViewById<ImageView>(R.id.login_policy_agree).setImageResource(R.mipmap.ic_not_privacy_selected)
            }
        }
    }

    override fun onDestroy() {
        // Removes any pending tick so no view update runs after the activity is destroyed.
        countdownHandler.stopCountdown()
        super.onDestroy()
    }


}
