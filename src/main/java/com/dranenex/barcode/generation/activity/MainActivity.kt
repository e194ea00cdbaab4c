/*
 * Main screen with two tabs, home and mine, over a pager that cannot be swiped. init builds the
 * tabs before attaching the pager, then loads the stored user, fetches the function switches and
 * checks for an app update. When the update check reports a status other than 200, a VIP card
 * config is requested, but only for users who are not VIP. If that response has code 200 and a
 * non-empty image URL, Glide loads the image. Once it is ready, a VIP dialog is shown, and its
 * buttons are handled by VipDialogAction.
 */
package com.dranenex.barcode.generation.activity

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.rxjava.rxlife.RxLife
import com.tendcloud.tenddata.TalkingDataSDK
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.adapter.FragmentAdapter
import com.dranenex.barcode.generation.base.BaseFragment
import com.dranenex.barcode.generation.fragment.HomeFragment
import com.dranenex.barcode.generation.loginAndVip.model.VipCardConfigModel
import com.dranenex.barcode.generation.loginAndVip.ui.MineFragment
import com.dranenex.barcode.generation.loginAndVip.ui.VipDialogHelper
import com.dranenex.barcode.generation.util.AppUpdateChecker
import com.dranenex.barcode.generation.util.FuncSwitchUtils
import rxhttp.wrapper.param.RxHttp
import java.util.ArrayList

/**
 * MainActivity - 主窗口
 */
class MainActivity : AdActivity() {

    companion object {
        /**
         * Exposes the protected mContext so that the companion helpers and VipDialogAction can
         * reach the activity's context.
         */
        fun getContext(theActivity: MainActivity) = theActivity.mContext

        /**
         * 拉取 VIP 卡配置
         */
        fun requestVipConfig(theActivity: MainActivity) {
            theActivity.loadVipConfig()
        }

        /**
         * Shows nothing unless the response code is 200 and the image URL is non-empty; a null or
         * blank URL returns here silently.
         */
        private fun showVipCardImage(theActivity: MainActivity, model: VipCardConfigModel) {
            if (model.code != 200) return
            if (model.obj.imageUrl.isNullOrEmpty()) return

            // The load is asynchronous, so the dialog appears only after the drawable has been
            // decoded, some time after the config response.
            Glide.with(theActivity.mContext).load(model.obj.imageUrl)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        VipDialogHelper.show(
                            getContext(theActivity),
                            resource,
                            VipDialogAction(theActivity)
                        )
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun init() {
        // 启用转场动画
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        initView()

        // 从本地加载用户信息
        UserSession.getInstance().loadUser()
        FuncSwitchUtils.fetchSwitchConfig()
        //检查更新
        AppUpdateChecker.checkAppRenew { resultStatus ->
            if (resultStatus != 200) {
                // The VIP request depends on this callback, so no dialog can appear before the
                // update check has answered.
                requestVipConfig(this)
            }
        }
    }

    private fun initView() {
        setupTabs()
        setupPager()
    }

    private fun setupTabs() {

        // With swiping off, pages change only through the tab segment.
        findViewById<QMUIViewPager>(R.id.pager).setSwipeable(false)

        // One builder is shared by both tabs: createTab overwrites the drawables, text and colours
        // each time, while the scale and text size set here carry over to both.
        val builder: QMUITabBuilder = findViewById<QMUITabSegment>(R.id.tabs).tabBuilder()
        builder.setSelectedIconScale(1f)
        // The same 13sp is used for the normal and selected states, so the text does not change
        // size when a tab is selected.
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 13), QMUIDisplayHelper.sp2px(this, 13))
        builder.setDynamicChangeIconColor(false)

        findViewById<QMUIBasicTabSegment>(R.id.tabs).addTab(
            createTab(
                builder,
                R.mipmap.ic_tab_home,
                R.mipmap.ic_tab_home_selected,
                "首页"
            )
        )
        findViewById<QMUITabSegment>(R.id.tabs).addTab(
            createTab(
                builder,
                R.mipmap.ic_tab_my,
                R.mipmap.ic_tab_my_selected,
                "我的"
            )
        )

        // Tabs were added to the segment one by one; this call makes the segment rebuild its views
        // from them.
        findViewById<QMUITabSegment>(R.id.tabs).notifyDataChanged()
    }

    private fun createTab(
        builder: QMUITabBuilder,
        normalRes: Int,
        selectedRes: Int,
        title: String
    ): QMUITab {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normalRes))
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectedRes))
        builder.setText(title)
        // The first colour is for the normal state and the second for the selected state.
        builder.setColor(Color.parseColor("#666666"), Color.parseColor("#3D86F6"))
        builder.setDynamicChangeIconColor(false)
        builder.skinChangeWithTintColor(false)

        // Builds a tab from the builder's current state, so each call must set every per-tab value
        // before this line.
        return builder.build(this)
    }

    private fun setupPager() {
        // List order must match the tab order: index 0 is HomeFragment under the first tab, and
        // index 1 is MineFragment under the second.
        val fragmentList: ArrayList<BaseFragment> = ArrayList()
        fragmentList.add(HomeFragment())
        fragmentList.add(MineFragment())
        findViewById<QMUIViewPager>(R.id.pager).adapter = FragmentAdapter(
            supportFragmentManager,
            fragmentList
        )
        // With two pages the limit is 2, so neither fragment is destroyed when the user switches
        // tabs.
        findViewById<QMUIViewPager>(R.id.pager).offscreenPageLimit = fragmentList.size
        // Passing false means tab titles are not taken from the adapter, so the two tabs built in
        // setupTabs are used.
        findViewById<QMUITabSegment>(R.id.tabs).setupWithViewPager(findViewById(R.id.pager), false)
    }

    override fun onResume() {
        super.onResume()
        // Begin and end are paired under the same page name, so time is counted while this
        // activity is in the foreground, whichever tab is shown.
        TalkingDataSDK.onPageBegin(this, "首页");
    }

    override fun onPause() {
        super.onPause()
        TalkingDataSDK.onPageEnd(this, "首页");
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 拉取 VIP 卡配置，非 VIP 用户展示配置的弹窗图片
     */
    private fun loadVipConfig() {

        // VIP users return here and no request is made.
        if (UserSession.getInstance().isVip()) return
        RxHttp
            .postForm("api/vip/queryVipCardConfig")
            .add("key", "YOUR_APP_KEY")
            .asClass(VipCardConfigModel::class.java)
            .to(RxLife.to(this))
            .subscribe {
                // RxLife ties this subscription to the activity's lifecycle, so the callback does
                // not run after the activity is destroyed.
                showVipCardImage(this, it)
            }
    }
}
