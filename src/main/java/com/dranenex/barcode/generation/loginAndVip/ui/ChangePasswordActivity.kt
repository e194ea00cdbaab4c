/*
 * Screen for changing the account password, with three password fields that each have an eye
 * button to show or hide the text, plus a submit button. Clicks go through changePasswordBtnClick,
 * which either toggles a field's visibility or runs checkAndSubmit. Valid input is hashed and sent
 * by requestPasswordChange, and on success the stored user is updated and the screen closes. Views
 * are looked up through findCachedView, which memoizes them by id.
 */
package com.dranenex.barcode.generation.loginAndVip.ui

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.account.DigestUtils
import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.base.BaseActivity
import com.dranenex.barcode.generation.loginAndVip.model.ApiModel
import rxhttp.wrapper.param.RxHttp

class ChangePasswordActivity : BaseActivity() {
    /**
     * Views keyed by resource id; only non-null lookups are stored.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * Each eye button is paired with its own field: login_password_op with login_password,
     * login_password_op1 with login_password1, and login_password_op2 with login_password2.
     */
    fun changePasswordBtnClick(v: View) {
        if (v == findCachedView(R.id.login_password_op)) {
            val loginPasswordOp =
                findCachedView(R.id.login_password_op) as QMUIAlphaImageButton
            // The selected state is the visibility: selected shows plain text with an open-eye
            // icon, and unselected masks it with a closed-eye icon.
            loginPasswordOp.isSelected = !loginPasswordOp.isSelected
            val passwordEdit = findCachedView(R.id.login_password) as EditText
            if (loginPasswordOp.isSelected) {
                loginPasswordOp.setImageResource(R.mipmap.ic_eye_open)
                passwordEdit.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                loginPasswordOp.setImageResource(R.mipmap.ic_eye_close)
                passwordEdit.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the transformation changes.
            passwordEdit.setSelection(passwordEdit.text.length)
        } else if (v == findCachedView(R.id.login_password_op1)) {
            val loginPasswordOp1 =
                findCachedView(R.id.login_password_op1) as QMUIAlphaImageButton
            loginPasswordOp1.isSelected = !loginPasswordOp1.isSelected
            val newPasswordEdit = findCachedView(R.id.login_password1) as EditText
            if (loginPasswordOp1.isSelected) {
                loginPasswordOp1.setImageResource(R.mipmap.ic_eye_open)
                newPasswordEdit.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                loginPasswordOp1.setImageResource(R.mipmap.ic_eye_close)
                newPasswordEdit.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            newPasswordEdit.setSelection(newPasswordEdit.text.length)
        } else if (v == findCachedView(R.id.login_password_op2)) {
            val loginPasswordOp2 =
                findCachedView(R.id.login_password_op2) as QMUIAlphaImageButton
            loginPasswordOp2.isSelected = !loginPasswordOp2.isSelected
            val confirmPasswordEdit = findCachedView(R.id.login_password2) as EditText
            if (loginPasswordOp2.isSelected) {
                loginPasswordOp2.setImageResource(R.mipmap.ic_eye_open)
                confirmPasswordEdit.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                loginPasswordOp2.setImageResource(R.mipmap.ic_eye_close)
                confirmPasswordEdit.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            confirmPasswordEdit.setSelection(confirmPasswordEdit.text.length)
        } else if (v == findCachedView(R.id.change)) {
            checkAndSubmit()
        }
    }

    /**
     * Checks run in order and stop at the first failure, each showing a tip on the top bar:
     * current password present, new password present, new password at least 6 characters, and
     * confirmation exactly equal to the new one. For example, "abc123" confirmed as "abc1234"
     * fails the last check. The current password's length is not checked.
     */
    private fun checkAndSubmit() {
        val oldPwd =
            (findCachedView(R.id.login_password) as EditText).text.toString()
        if (oldPwd.isEmpty()) {
            showNormalTip(
                findCachedView(R.id.topBar) as QMUITopBarLayout?,
                "请输入当前密码"
            )
            return
        }
        val newPwd =
            (findCachedView(R.id.login_password1) as EditText).text.toString()
        if (newPwd.isEmpty()) {
            showNormalTip(
                findCachedView(R.id.topBar) as QMUITopBarLayout?,
                "请输入新密码"
            )
        } else if (newPwd.length < 6) {
            // A five-character password such as 12345 stops here, while six characters pass.
            showNormalTip(
                findCachedView(R.id.topBar) as QMUITopBarLayout?,
                "新密码的长度不能少于6个字符"
            )
        } else if ((findCachedView(R.id.login_password2) as EditText).text.toString() != newPwd) {
            showNormalTip(
                findCachedView(R.id.topBar) as QMUITopBarLayout?,
                "密码不一致"
            )
        } else {
            requestPasswordChange(oldPwd, newPwd)
        }
    }

    private fun requestPasswordChange(oldPwd: String, newPwd: String) {
        showLoading("请稍后...")
        // Both passwords are sent as upper-case MD5 digests rather than as typed; the new digest
        // is kept so it can be stored on success.
        val md5NewPwd = DigestUtils.md5Upper(newPwd)
        val param = RxHttp.postForm("api/updatePswOnNew")
        param.add("appid", "YOUR_APP_ID")
        param.add(
            "username",
            UserSession.getInstance().user.username
        )
        param.add("oldPsw", DigestUtils.md5Upper(oldPwd))
        param.add("newPsw", md5NewPwd)
        param.asClass(ApiModel::class.java)
            .to(RxLife.to(this))
            .subscribe(
                { value ->
                    hideLoading()
                    // On success, the user object returned by the server receives the new digest
                    // as its password before being saved to the session, then the screen closes.
                    if (value.code == 200) {
                        Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show()
                        val user = value.obj
                        user.password = md5NewPwd
                        UserSession.getInstance().saveUser(user)
                        finish()
                        return@subscribe
                    }
                    // Server rejections show the server's message, or a generic network message
                    // when that message is empty.
                    if (TextUtils.isEmpty(value.msg)) {
                        showErrorTip(
                            findCachedView(R.id.topBar) as QMUITopBarLayout?,
                            "网络异常，请重试！"
                        )
                    } else {
                        showErrorTip(
                            findCachedView(R.id.topBar) as QMUITopBarLayout?,
                            value.msg
                        )
                    }
                }
            ) {
                // The loading indicator is dismissed on this error path as well as on the response
                // path.
                hideLoading()
                showErrorTip(findCachedView(R.id.topBar) as QMUITopBarLayout?, "密码修改失败")
            }
    }

    override fun getLayoutId(): Int = R.layout.activity_change_password

    /**
     * Adds a back button that closes the screen and makes the top bar background fully
     * transparent.
     */
    override fun init() {
        (findCachedView(R.id.topBar) as QMUITopBarLayout).addLeftBackImageButton().setOnClickListener { onBackClick(it) }
        (findCachedView(R.id.topBar) as QMUITopBarLayout).setBackgroundAlpha(0)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Returns the cached view when present, otherwise searches the layout and caches a hit; a miss
     * returns null and is retried on the next call.
     */
    fun findCachedView(id: Int): View? {
        val cached = viewCache[id]
        if (cached != null) return cached
        val found = findViewById<View>(id)
        if (found != null) viewCache[id] = found
        return found
    }
}
