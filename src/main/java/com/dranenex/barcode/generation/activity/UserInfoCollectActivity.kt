/*
 * Shows a screen of four tappable cards, each opening PrivacyActivity with its own integer
 * argument, and gates entry on login in start. The base class takes the layout from getLayoutId
 * and then calls init. init titles the top bar and wires the back button, then the card listeners.
 * Every click handler uses the same debounce, which reads and writes the clicked view's
 * lastClickTime.
 */
package com.dranenex.barcode.generation.activity

import android.content.Context
import android.widget.Checkable
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.base.BaseActivity
import com.dranenex.barcode.generation.loginAndVip.ui.LoginIndexActivity
import com.dranenex.barcode.generation.util.click.lastClickTime

import org.jetbrains.anko.startActivity

class UserInfoCollectActivity : BaseActivity() {

    companion object {
        /**
         * Callers should use this rather than starting the activity directly: with no logged-in
         * user it opens the login screen instead, and this screen is never created.
         */
        fun start(context: Context) {
            if (UserSession.getInstance().isLoggedIn()) {
                context.startActivity<UserInfoCollectActivity>()
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_user_info_collect

    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("个人信息收集清单")

        // 为顶栏的返回按钮添加点击事件，200ms 内的重复点击被忽略（Checkable 的控件除外）
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // lastClickTime is updated only on an accepted click, so ignored taps do not extend
            // the wait. Example: a click accepted at 1000 ms makes a tap at 1150 ms ignored (150
            // is not over 200), while a tap at 1250 ms is accepted (250).
            if (currentTimeMillis - backButton.lastClickTime > 200L || backButton is Checkable) {
                backButton.lastClickTime = currentTimeMillis
                finish()
            }
        }
        // 初始化卡片点击事件
        initCardClickListeners()
    }

    /**
     * Binds the four card TextViews; each copies the back button's debounce and differs only in
     * view id and the integer passed to PrivacyActivity.start (4, 5, 6, 7). Each view keeps its
     * own lastClickTime, so a quick tap on one card does not block a different card.
     */
    private fun initCardClickListeners() {
        // 第一个卡片 - 为对应的TextView添加点击事件
        val tvUserInfo = findViewById<TextView>(R.id.tvUserInfo)
        tvUserInfo.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvUserInfo.lastClickTime > 200L || tvUserInfo is Checkable) {
                tvUserInfo.lastClickTime = currentTimeMillis
                PrivacyActivity.start(this@UserInfoCollectActivity, 4)
            }
        }

        // 第二个卡片
        val tvUserIdCardInfo = findViewById<TextView>(R.id.tvUserIdCardInfo)
        tvUserIdCardInfo.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvUserIdCardInfo.lastClickTime > 200L || tvUserIdCardInfo is Checkable) {
                tvUserIdCardInfo.lastClickTime = currentTimeMillis
                PrivacyActivity.start(this@UserInfoCollectActivity, 5)
            }
        }

        // 第三个卡片
        val tvUserServiceInfo = findViewById<TextView>(R.id.tvUserServiceInfo)
        tvUserServiceInfo.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvUserServiceInfo.lastClickTime > 200L || tvUserServiceInfo is Checkable) {
                tvUserServiceInfo.lastClickTime = currentTimeMillis
                PrivacyActivity.start(this@UserInfoCollectActivity, 6)
            }
        }

        // 第四个卡片
        val tvUserDevice = findViewById<TextView>(R.id.tvUserDevice)
        tvUserDevice.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvUserDevice.lastClickTime > 200L || tvUserDevice is Checkable) {
                tvUserDevice.lastClickTime = currentTimeMillis
                PrivacyActivity.start(this@UserInfoCollectActivity, 7)
            }
        }
    }
}
