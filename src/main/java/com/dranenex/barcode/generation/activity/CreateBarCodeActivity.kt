/*
 * Shows the barcode creation screen, titles its top bar and wires the back button to close the
 * activity through a time-based debounce, with views looked up through a per-activity cache.
 */
package com.dranenex.barcode.generation.activity

import android.view.View
import android.widget.Checkable
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.base.BaseActivity
import com.dranenex.barcode.generation.util.ViewTagUtils

class CreateBarCodeActivity : BaseActivity() {

    override fun init() {

        findCachedView<QMUITopBarLayout>(R.id.topBar)!!.setTitle("条形码制作")
        val backButton = findCachedView<QMUITopBarLayout>(R.id.topBar)!!.addLeftBackImageButton()
        backButton.setOnClickListener(
            DebouncedClickListener(
                backButton, 200L, this@CreateBarCodeActivity
            )
        )

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_barcode_create
    }

    /**
     * Finishes the activity when more than interval ms have passed since the time stored on
     * target, or whenever target is Checkable, then stores the new time; with 200 ms and a stored
     * 1000, a click at 1150 is ignored and one at 1250 finishes.
     */
    class DebouncedClickListener(
        private val target: View, private val interval: Long, private val activity: CreateBarCodeActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            if (now - ViewTagUtils.getLongTag(target) > interval || target is Checkable) {
                ViewTagUtils.setLongTag(target, now)
                activity.finish()
            }
        }
    }


    private val viewCache = mutableMapOf<Int, View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(viewId: Int): T? {
        return viewCache.getOrPut(viewId) {
            findViewById<T>(viewId) ?: return null
        } as? T
    }
}
