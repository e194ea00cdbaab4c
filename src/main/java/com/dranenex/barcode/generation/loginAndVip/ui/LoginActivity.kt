/*
 * Shows a three-page indicator pager above a fragment container, and swaps the container's
 * fragment to match the selected page. init sets up the top bar and the WeChat API, reads the
 * isBuy extra and then builds the pager. Each page change updates three dot images and shows that
 * page's fragment. The tools and vip fragments are created only the first time their page is
 * selected. switchFragment remembers the visible fragment in currentFragment so the next switch
 * can hide it. Back steps to page 0 before leaving.
 */
package com.dranenex.barcode.generation.loginAndVip.ui

import android.content.Context
import androidx.viewpager.widget.ViewPager
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.adapter.IndicatorPagerAdapter
import com.dranenex.barcode.generation.base.BaseActivity
import com.dranenex.barcode.generation.base.PageFragment
import kotlinx.android.synthetic.main.login_activity_login.*
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity() {

    private var isBuy: Boolean = false
    private lateinit var wxApi: IWXAPI
    private var vipFragment: VipFragment? = null
    private var toolsFragment: ToolsFragment? = null
    private var currentFragment: PageFragment? = null
    private lateinit var middleFragment: MiddleFragment

    override fun getLayoutId(): Int = R.layout.login_activity_login

    override fun init() {
        topBar
            .addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
            .setOnClickListener {
                onBackPressed()
            }
        // An alpha of 0 makes the top bar background fully transparent, so the pager behind it
        // shows through.
        topBar.setBackgroundAlpha(0)

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        wxApi.registerApp("YOUR_WECHAT_APP_ID")

        // The flag is read once, with false when the extra is absent, and each fragment receives
        // the value at construction.
        isBuy = intent.getBooleanExtra("isBuy", false)

        initViewPager()
    }

    private fun initViewPager() {
        val adapter =
            IndicatorPagerAdapter(
                supportFragmentManager,
                arrayListOf(*arrayOf<PageFragment>(
                    IndicatorPage.newInstance(R.mipmap.login_indicator1),
                    IndicatorPage.newInstance(R.mipmap.login_indicator2),
                    IndicatorPage.newInstance(R.mipmap.login_indicator3))
                )
            )
        loginIndicator.adapter = adapter
        loginIndicator.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Each branch marks one dot as selected and clears the other two. Page 0 reuses
                // the middle fragment that initViewPager creates.
                when (position) {
                    0 -> {
                        indicator1.setImageResource(R.mipmap.login_indicator_t)
                        indicator2.setImageResource(R.mipmap.login_indicator_f)
                        indicator3.setImageResource(R.mipmap.login_indicator_f)
                        switchFragment(middleFragment)
                    }
                    1 -> {
                        indicator1.setImageResource(R.mipmap.login_indicator_f)
                        indicator2.setImageResource(R.mipmap.login_indicator_t)
                        indicator3.setImageResource(R.mipmap.login_indicator_f)
                        if (toolsFragment == null) {
                            toolsFragment = ToolsFragment(isBuy)
                        }
                        switchFragment(toolsFragment!!)
                    }
                    2 -> {
                        indicator1.setImageResource(R.mipmap.login_indicator_f)
                        indicator2.setImageResource(R.mipmap.login_indicator_f)
                        indicator3.setImageResource(R.mipmap.login_indicator_t)
                        if (vipFragment == null) {
                            vipFragment = VipFragment(isBuy)
                        }
                        switchFragment(vipFragment!!)
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // This must be assigned before onPageSelected(0) can run, or reading the lateinit field
        // there throws. The listener only fires on later page changes, so setting it here is in
        // time.
        middleFragment = MiddleFragment(isBuy)
        switchFragment(middleFragment)
    }

    fun selectPage(position: Int) {
        // With three pages, positions 0 to 2 are accepted and anything else, such as -1 or 3, is
        // ignored. Passing false skips the scroll animation, and the listener still switches the
        // fragment.
        if (position >= 0 && position < loginIndicator.adapter!!.count) {
            loginIndicator.setCurrentItem(position, false)
        }
    }

    // Shows the given fragment and hides the one shown before it
    private fun switchFragment(fragment: PageFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.loginLayout, fragment)
        }
        // Calling with the fragment that is already current just re-shows it, and nothing gets
        // hidden.
        currentFragment?.let {
            if (it != fragment) {
                transaction.hide(it)
            }
        }
        currentFragment = fragment
        // commit schedules the transaction rather than running it immediately. currentFragment is
        // already updated, so back-to-back switches hide the right fragment.
        transaction.commit()
    }

    override fun handleBack() {
        // On page 1 or 2, back jumps to page 0, which shows the middle fragment through the
        // listener. Only a second back press leaves the screen.
        if (loginIndicator.currentItem == 0) {
            super.handleBack()
        } else {
            selectPage(0)
        }
    }

    fun isTranslucentStatusBar(): Boolean {
        return false
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, isBuy: Boolean) {
            context?.startActivity<LoginActivity>("isBuy" to isBuy)
        }
    }

}
