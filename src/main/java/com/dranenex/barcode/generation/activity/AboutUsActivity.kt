/*
 * Shows the about screen: it sets the top bar title and back button, writes a fixed version label,
 * and shows the customer-service QQ line and its working-hours text only when
 * ServiceConfig.debugFlag is true. All views are reached through findCachedView, so each id is
 * looked up once and then reused.
 */
package com.dranenex.barcode.generation.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.account.ServiceConfig
import com.dranenex.barcode.generation.base.BaseActivity

class AboutUsActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }


    private fun goBack(view: View) {
        onBackPressed()
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        (findCachedView(R.id.topBar) as QMUITopBarLayout).setTitle("关于我们")
        (findCachedView(R.id.topBar) as QMUITopBarLayout).addLeftBackImageButton().setOnClickListener(this::goBack)
        (findCachedView(R.id.tv_app_version) as TextView).text = "V3.7.7"
        // Both service views are shown and filled, or both hidden with GONE, so the screen never
        // shows one without the other.
        if (ServiceConfig.debugFlag) {
            (findCachedView(R.id.tv_customer_service) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.tv_service_des) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.tv_customer_service) as TextView).text = "客服QQ: ${ServiceConfig.serviceQq}"
            (findCachedView(R.id.tv_service_des) as TextView).text =
                "客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！"
        } else {
            (findCachedView(R.id.tv_customer_service) as TextView).visibility = View.GONE
            (findCachedView(R.id.tv_service_des) as TextView).visibility = View.GONE
        }
    }

    /**
     * Maps a view id to the view found for it, for this activity's lifetime.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Looks up a view by id, remembering views that were found
    fun findCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = findViewById(id)
            // A miss is not stored, so the next call for that id searches the layout again.
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        return cachedView
    }

}
