/*
 * Shows the account screen, built in code: name, VIP line, a change-password button and a logout
 * button. onCreate builds the views once, and onResume fills them from UserSession each time the
 * page shows, so a return from the password screen or a change of membership shows up.
 */
package com.dranenex.barcode.generation.loginAndVip.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dranenex.barcode.generation.account.UserSession

/**
 * The signed-in user's page: account name, membership state, for account logins the way to change
 * the password, and logging out.
 */
class UserActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate, which always runs before onResume reads them.
     */
    private lateinit var tvName: TextView
    private lateinit var tvVip: TextView
    private lateinit var btnPassword: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "个人信息"
        // Converts 16 dp to pixels for the padding.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL
        layout.setPadding(padding, padding, padding, padding)
        tvName = TextView(this)
        tvVip = TextView(this)
        btnPassword = Button(this)
        btnPassword.text = "修改密码"
        btnPassword.setOnClickListener {
            startActivity(Intent(this, ChangePasswordActivity::class.java))
        }
        layout.addView(tvName)
        layout.addView(tvVip)
        layout.addView(btnPassword)
        val btnLogout = Button(this)
        btnLogout.text = "退出登录"
        btnLogout.setOnClickListener {
            // Clearing the stored user is what logs out; the page then closes.
            UserSession.getInstance().saveUser(null)
            finish()
        }
        layout.addView(btnLogout)
        setContentView(layout)
    }

    override fun onResume() {
        super.onResume()
        val session = UserSession.getInstance()
        val user = session.user
        // A page resumed after logout closes itself instead of showing stale data.
        if (user == null) {
            finish()
            return
        }
        // Account logins show the username; other login types show the nickname.
        tvName.text = "账号：" + if ("1" == user.loginType) user.username else user.nickName
        tvVip.text = if (session.isVip) session.vipTypeLabel + "，" + session.vipExpiryText else "未开通会员"
        // Only an account (password) login has a password to change.
        btnPassword.visibility = if ("1" == user.loginType) android.view.View.VISIBLE else android.view.View.GONE
    }
}
