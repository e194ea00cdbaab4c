/*
 * Provides a password login screen with a top bar, a shared click handler and a login request. The
 * top bar's back and code-login buttons both close the screen. The shared click handler toggles
 * password visibility and policy agreement, or opens the privacy and user agreement pages. The
 * login button validates the input and then posts the credentials with the password MD5-hashed in
 * upper case; the same hash is stored on the returned user. On a 200 response the user is saved to
 * the session, the VIP screen opens when this is a purchase flow for a non-VIP user, and the
 * screen finishes with RESULT_OK. Any other outcome shows an error tip and leaves the screen open.
 */
package com.dranenex.barcode.generation.loginAndVip.ui

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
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
import com.dranenex.barcode.generation.loginAndVip.model.User

import org.jetbrains.anko.internals.AnkoInternals

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpFormParam

class LoginPasswordActivity : BaseActivity() {

    /**
     * Set from the "isBuy" intent extra in init, and false when the extra is absent; it is read
     * only after a successful login, to decide whether to open the VIP screen.
     */
    private var isBuyFlow = false

    override fun getLayoutId(): Int = R.layout.activity_login_password

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(R.mipmap.ic_login_back_dark, R.id.top_bar_left_image)
            .setOnClickListener { view ->
                onLeftBackClick(
                    view
                )
            }
        // An alpha of 0 makes the top bar background fully transparent.
        findViewById<QMUITopBarLayout>(R.id.topBar).setBackgroundAlpha(0)
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightTextButton("验证码登录", R.id.top_bar_right_text)
            .setOnClickListener { view -> onSwitchCodeLoginClick(view) }
        isBuyFlow = intent.getBooleanExtra("isBuy", false)


    }

    private fun onLeftBackClick(v: View?) {
        finish()
    }

    /**
     * Finishes exactly like the back button, so the screen returns without setting a result.
     */
    private fun onSwitchCodeLoginClick(v: View?) {
        finish()
    }


    fun loginPasswordBtnClick(v: View) {
        if (v == findViewById<QMUIAlphaImageButton>(R.id.login_password_op)) {
            // The eye button's selected state decides visibility: selected means plain text with
            // the open-eye icon, and unselected means masked text.
            findViewById<QMUIAlphaImageButton>(R.id.login_password_op).setSelected(!findViewById<QMUIAlphaImageButton>(R.id.login_password_op).isSelected())
            if (findViewById<QMUIAlphaImageButton>(R.id.login_password_op).isSelected()) {
                findViewById<QMUIAlphaImageButton>(R.id.login_password_op).setImageResource(R.mipmap.ic_eye_open)
                findViewById<EditText>(R.id.login_password).setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.login_password_op).setImageResource(R.mipmap.ic_eye_close)
                findViewById<EditText>(R.id.login_password).setTransformationMethod(PasswordTransformationMethod.getInstance())
            }
            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the text.
            findViewById<EditText>(R.id.login_password).setSelection(findViewById<EditText>(R.id.login_password).length())
        } else if (v == findViewById<QMUIAlphaTextView>(R.id.login)) {
            validateAndLogin()
        } else if (v == findViewById<TextView>(R.id.login_privacy_policy)) {
            PrivacyActivity.start(this, 0)
        } else if (v == findViewById<TextView>(R.id.login_user_agreement)) {
            PrivacyActivity.start(this, 1)
        } else if (v == findViewById<LinearLayout>(R.id.login_policy)) {
            // This selected state is what validateAndLogin checks, and a tap anywhere in the
            // policy row flips it.
            findViewById<ImageView>(R.id.login_policy_agree).setSelected(!findViewById<ImageView>(R.id.login_policy_agree).isSelected())
            if (findViewById<ImageView>(R.id.login_policy_agree).isSelected()) {
                findViewById<ImageView>(R.id.login_policy_agree).setImageResource(R.mipmap.ic_policy_checked)
            } else {
                findViewById<ImageView>(R.id.login_policy_agree).setImageResource(R.mipmap.ic_policy_unchecked)
            }
        }
    }

    /**
     * Checks the account, then the password, then policy agreement, and the first failure shows a
     * tip and stops. Text made only of spaces counts as filled in. The loading indicator is shown
     * only when all checks pass, and the response or failure handler hides it.
     */
    private fun validateAndLogin() {
        val account = findViewById<EditText>(R.id.login_account).getText().toString()
        if (account.isEmpty()) {
            showWarningTip(findViewById(R.id.topBar), "请输入账号")
            return
        }
        val password = findViewById<EditText>(R.id.login_password).getText().toString()
        if (password.isEmpty()) {
            showWarningTip(findViewById(R.id.topBar), "请输入密码")
            return
        }
        if (!findViewById<ImageView>(R.id.login_policy_agree).isSelected()) {
            showWarningTip(findViewById(R.id.topBar), "请阅读并同意隐私政策和用户协议")
            return
        }
        showLoading("正在登录")
        doPasswordLogin(account, password)
    }

    private fun doPasswordLogin(username: String, password: String) {
        // Hashed once here and passed to the response handler, so the stored user carries the same
        // hash that was sent.
        val md5Password: String = DigestUtils.md5Upper(password)
        val request: RxHttpFormParam = RxHttp.postForm("api/doLoginOnNew")
        request.add("appid", "YOUR_APP_ID")
        request.add("username", username)
        request.add("pwd", md5Password)
        request.add("loginType", "1")
        request.add("appname", getString(R.string.app_name))
        request.add("packageName", App.getInstance().getPackageName())
        // RxLife binds the subscription to this activity's lifecycle; each outcome ends in exactly
        // one of the two handlers.
        request.asClass(ApiModel::class.java).to(RxLife.to(this))
            .subscribe(
                { apiModel: ApiModel -> handleLoginResponse(md5Password, apiModel) },
                { e: Throwable -> handleLoginFailure(e) }
            )
    }

    private fun handleLoginResponse(md5Password: String, apiModel: ApiModel) {
        hideLoading()
        // Only code 200 counts as success. For any other code the server message is shown, or a
        // generic network error when that message is null or empty.
        if (apiModel.code == 200) {
            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
            val user: User = apiModel.obj
            user.password = md5Password
            UserSession.getInstance().saveUser(user)
            // The VIP screen is started before finish, so it stays open after this screen closes.
            // A VIP user, or a login outside a purchase flow, just returns.
            if (isBuyFlow && user.isVip == 0) {
                AnkoInternals.internalStartActivity(this, VipActivity::class.java, arrayOf())
            }
            setResult(RESULT_OK)
            finish()
        } else {
            if (TextUtils.isEmpty(apiModel.msg)) {
                showErrorTip(findViewById(R.id.topBar), "网络异常，请重试！")
            } else {
                showErrorTip(findViewById(R.id.topBar), apiModel.msg)
            }
        }
    }

    /**
     * The throwable is not inspected, so every request or parsing failure shows the same tip.
     */
    private fun handleLoginFailure(e: Throwable) {
        hideLoading()
        showErrorTip(findViewById(R.id.topBar), "登录失败")
    }
}
