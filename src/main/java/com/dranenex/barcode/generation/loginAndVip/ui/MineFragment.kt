/*
 * Builds the profile tab from a header, a menu and a repeating refresh. The header shows login and
 * VIP state. The menu is a list of mipmap resource IDs; a tap opens the feedback, about, policy,
 * permission or data-list pages, flips the personal-ads setting, or starts login when needed. Each
 * ID is both the row content and the key onMenuItemClick switches on. A main-thread handler
 * re-posts itself every 3 seconds from initView until onDestroyView clears it; while the companion
 * flag sAdOpened is set, each tick registers a callback that writes a badge count into the
 * adapter. refreshUserInfo runs when the view is built and again on each UserEvent from the event
 * bus.
 */
package com.dranenex.barcode.generation.loginAndVip.ui

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.account.PhoneAuthManager
import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.activity.AboutUsActivity
import com.dranenex.barcode.generation.activity.FeedbackCenterActivity
import com.dranenex.barcode.generation.activity.PrivacyActivity
import com.dranenex.barcode.generation.activity.UserInfoCollectActivity
import com.dranenex.barcode.generation.ad.AdSdkHelper
import com.dranenex.barcode.generation.adapter.LoginMineAdapter
import com.dranenex.barcode.generation.task.PeriodicTaskManager
import com.dranenex.barcode.generation.base.BaseFragment
import com.dranenex.barcode.generation.loginAndVip.model.UserEvent
import com.dranenex.barcode.generation.util.click.lastClickTime


import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.jetbrains.anko.internals.AnkoInternals

class MineFragment : BaseFragment() {

    /**
     * lateinit because it is built in initView; the handler checks isInitialized before touching
     * it.
     */
    private lateinit var adapter: LoginMineAdapter
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread.
     */
    private val refreshHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each tick with the flag set adds another callback to the periodic task manager, and
            // every callback passes its Int to the adapter as the badge count.
            if (sAdOpened && ::adapter.isInitialized) {
                val manager = PeriodicTaskManager.getInstance()
                manager.addCallback { it ->
                    updateAdapterItem(this@MineFragment, it)
                }
            }
            // 延时 3 秒再执行
            scheduleRefresh()
        }


        private fun updateAdapterItem(mineFragment: MineFragment, count: Int) {
            mineFragment.adapter.setBadgeCount( count)
        }
        // Returns the result of sendEmptyMessageDelayed, which is false when the message could not
        // be queued; no caller reads it.
        fun scheduleRefresh(): Boolean {
            return sendEmptyMessageDelayed(258, 3000)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_mine

    /**
     * Held in the companion, so the flag is shared by every instance and lasts across view
     * rebuilds; the mine_news item sets it and the handler reads it.
     */
    companion object {
        private var sAdOpened = false
        fun isAdOpened() = sAdOpened
        fun setAdOpened(isAdOpen: Boolean) {
            sAdOpened = isAdOpen
        }
    }

    override fun initView() {
        initTopBar()
        refreshUserInfo()
        val viewUserInfo = requireView().findViewById<ConstraintLayout>(R.id.viewUserInfo)
        // With a 200 ms interval, repeated taps on the header within that window are dropped.
        viewUserInfo.setOnClickListener(ThrottledUserInfoClick(viewUserInfo, 200, this))
        val viewVip = requireView().findViewById<ConstraintLayout>(R.id.viewVip)
        viewVip.setOnClickListener(ThrottledVipClick(viewVip, 200, this))

        // List order is display order, and each ID here must have a matching branch in
        // onMenuItemClick.
        val menuList = arrayListOf(
            R.mipmap.mine_suggest, // 反馈与建议
            R.mipmap.mine_login, // 登录/个人中心
            R.mipmap.mine_about, // 关于我们
            R.mipmap.mine_news,
            R.mipmap.mine_privacy, // 隐私政策
            R.mipmap.mine_permission,
            R.mipmap.mine_personal_info, // 个人信息收集清单
            R.mipmap.mine_user_agreement  // 用户协议
        )

        // The ad row is added only for the special channel and always goes last. Its starting icon
        // follows the current ad notice state.
        if (AdSdkHelper.isSpecialChannel()) {
            if (AdSdkHelper.isAdNoticeOpen()) {
                // 如果广告通知是开启的，那么添加一个关闭个性化推荐的选项
                menuList.add(R.mipmap.mine_ad_on)
            } else {
                // 如果广告通知是关闭的，那么添加一个打开个性化推荐的选项
                menuList.add(R.mipmap.mine_ad_off)
            }
        }

        adapter = LoginMineAdapter(menuList)
        adapter.setOnItemClickListener { _, _, position -> onMenuItemClick(position) }

        requireView().findViewById<RecyclerView>(R.id.recycler_mine)
            .layoutManager = LinearLayoutManager(context)
        (requireView().findViewById<RecyclerView>(R.id.recycler_mine)
            .itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        requireView().findViewById<RecyclerView>(R.id.recycler_mine).adapter = adapter

        // Starts the loop, so the first tick runs 3 seconds after the view is built.
        refreshHandler.scheduleRefresh() // 启动刷新

    }

    /**
     * A tap goes through when more than intervalMs has passed since the last accepted tap stored
     * on the view, and always when the view is Checkable. An accepted tap records the new time
     * before opening the page. Example: with 200 ms, taps at t and t+150 open the page once, and a
     * third tap at t+250 opens it again.
     */
    private class ThrottledUserInfoClick(
        private val clickView: View,
        private val intervalMs: Long,
        private val fragment: MineFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            if (current - clickView.lastClickTime > intervalMs || clickView is Checkable) {
                clickView.lastClickTime = current
                fragment.openUserOrLogin()
            }
        }
    }

    /**
     * Uses the same throttle rule as ThrottledUserInfoClick but opens the VIP page, or login.
     */
    private class ThrottledVipClick(
        private val clickView: View,
        private val intervalMs: Long,
        private val fragment: MineFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            if (current - clickView.lastClickTime > intervalMs || clickView is Checkable) {
                clickView.lastClickTime = current
                fragment.openVipOrLogin()
            }
        }
    }

    private fun openUserOrLogin() {
        if (UserSession.getInstance().isLoggedIn()) {
            AnkoInternals.internalStartActivity(requireActivity(), UserActivity::class.java, arrayOf())
        } else {
            // Passes false as the second argument, while openVipOrLogin passes true.
            LoginIndexActivity.start(context, false)
        }
    }

    private fun openVipOrLogin() {
        if (UserSession.getInstance().isLoggedIn()) {
            VipActivity.start(mContext)
        } else {
            LoginIndexActivity.start(context, true)
        }
    }

    private fun onMenuItemClick(position: Int) {
        // getItem gives the resource ID at the position. Every ID that initView can put in the
        // list has a branch, including both ad icons.
        when (adapter.getItem(position)) {
            R.mipmap.mine_suggest -> // 反馈与建议
                FeedbackCenterActivity.start(mContext)

            R.mipmap.mine_login -> {
                // 登录/个人中心
                openUserOrLogin()
            }

            R.mipmap.mine_about -> {
                // 关于我们
                AnkoInternals.internalStartActivity(requireActivity(), AboutUsActivity::class.java, arrayOf())
            }

            R.mipmap.mine_personal_info -> {
                // 个人信息收集清单
                UserInfoCollectActivity.start(mContext)
            }

            R.mipmap.mine_privacy -> {
                // 隐私政策
                PrivacyActivity.start(activity, 0)
            }

            R.mipmap.mine_permission -> {
                PrivacyActivity.start(mContext, 3)
            }

            R.mipmap.mine_user_agreement -> {
                // 用户协议
                PrivacyActivity.start(activity, 1)
            }

            R.mipmap.mine_news -> {

                // When logged in, this stops the periodic task manager and sets the shared flag,
                // which the handler picks up on its next tick. When logged out, it opens login and
                // leaves the flag unchanged.
                if (UserSession.getInstance().isLoggedIn()) {
                    PeriodicTaskManager.getInstance().stop()
                    sAdOpened = true
                } else {
                    LoginIndexActivity.start(mContext, false)
                }

            }

            R.mipmap.mine_ad_on, R.mipmap.mine_ad_off -> {


                // The current ad notice state decides the direction of the switch. The row icon is
                // swapped in place at the same position, and then the setting is written.
                if (AdSdkHelper.isAdNoticeOpen()) {
                    adapter.setData(position, R.mipmap.mine_ad_off)
                    AdSdkHelper.setPersonalAdsEnabled(false)
                    Toast.makeText(requireActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show()
                } else {
                    adapter.setData(position, R.mipmap.mine_ad_on)
                    AdSdkHelper.setPersonalAdsEnabled(true)
                    Toast.makeText(requireActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    /**
     * Shared by the non-VIP and logged-out branches of refreshUserInfo.
     */
    private fun setVipPlaceholderText() {
        requireView().findViewById<TextView>(R.id.ivVip).text = "开通会员"
        requireView().findViewById<TextView>(R.id.tvVipTitle).text = "开通会员"
        requireView().findViewById<TextView>(R.id.tvVipDesc).text = "尊享超多专项特权"
    }

    private fun refreshUserInfo() {

        if (UserSession.getInstance().isLoggedIn()) {
            val user = UserSession.getInstance().getUser()
            requireView().findViewById<QMUIRadiusImageView2>(R.id.ivHead)
                .setImageResource(R.mipmap.ic_head_login)
            // A loginType of "1" shows the username. Any other value, including null, shows the
            // nickname.
            if ("1" == user.loginType) {
                requireView().findViewById<TextView>(R.id.tvPersonal).text = user.username
            } else {
                requireView().findViewById<TextView>(R.id.tvPersonal).text = user.nickName
            }
            // A VIP user gets the type label, the expiry text and the member-center button text.
            // Otherwise the placeholder texts are used, with a prompt to subscribe.
            if (UserSession.getInstance().isVip()) {
                requireView().findViewById<TextView>(R.id.tvDesc).text =
                    UserSession.getInstance().getVipTypeLabel()
                requireView().findViewById<TextView>(R.id.tvVipDesc).text = UserSession.getInstance().vipExpiryText
                requireView().findViewById<TextView>(R.id.ivVip).text = "会员中心"
            } else {
                setVipPlaceholderText()
                requireView().findViewById<TextView>(R.id.tvDesc).text = "开通会员，尊享特权"
            }

        } else {
            requireView().findViewById<QMUIRadiusImageView2>(R.id.ivHead)
                .setImageResource(R.mipmap.ic_head_default)
            requireView().findViewById<TextView>(R.id.tvPersonal).text = "点我登录"
            requireView().findViewById<TextView>(R.id.tvDesc).text = "点击登录，享受更多服务"
            setVipPlaceholderText()
            // Deferred 500 ms through the view's queue and run only in the logged-out branch.
            // Because of that, each UserEvent received while logged out schedules another
            // prefetch.
            requireView().findViewById<TextView>(R.id.tvPersonal)
                .postDelayed({
                    prefetchMobileNumber()
                }, 500)

        }


    }

    private fun prefetchMobileNumber() {
        PhoneAuthManager.getInstance().prefetchMobileNumber()

    }

    /**
     * Runs on the main thread so refreshUserInfo can update views directly. Any UserEvent leads to
     * a full header refresh, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(accountEvent: UserEvent) {
        refreshUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // initView starts the refresh again for a new view.
        refreshHandler.removeCallbacksAndMessages(null)
    }
}
