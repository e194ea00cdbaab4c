/*
 * Hosts two history fragments in a pager that only the radio group can switch, and closes itself
 * when an EventBus event arrives with tag 10002 or 10003. The back button finishes the activity
 * through the same 200 ms click throttle used on the record screen.
 */
package com.dranenex.barcode.generation.activity

import android.view.View
import android.widget.Checkable
import android.widget.RadioGroup
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.adapter.FragmentAdapter
import com.dranenex.barcode.generation.base.BaseFragment
import com.dranenex.barcode.generation.entity.event.EventBusBean
import com.dranenex.barcode.generation.fragment.HistoryCreateCodeTabFragment
import com.dranenex.barcode.generation.fragment.HistoryScanCodeFragment
import com.dranenex.barcode.generation.util.click.lastClickTime

import kotlinx.android.synthetic.main.activity_history.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HistoryActivity : AdActivity() {

    /**
     * The history button selects page 0, the create-code tab fragment; any other checked id
     * selects page 1. Page changes are not animated.
     */
    private fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.rbtn_history) {
            frg_history_vp.setCurrentItem(0, false)
        } else {
            frg_history_vp.setCurrentItem(1, false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_history
    }

    /**
     * Delivered on the main thread; tags other than the two handled here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        val eventTag: Int = event.getTag()
        if (eventTag == 10002 || eventTag == 10003) {
            finish()
        }
    }

    override fun init() {
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener(ThrottledClickListener(backButton, 200, this))

        val fragments = ArrayList<BaseFragment>()
        fragments.add(HistoryCreateCodeTabFragment.newInstance())
        fragments.add(HistoryScanCodeFragment.newInstance())
        frg_history_vp.setAdapter(FragmentAdapter(supportFragmentManager, fragments))
        // The limit equals the page count, so both fragments stay alive and are not recreated when
        // the radio group switches pages.
        frg_history_vp.setOffscreenPageLimit(fragments.size)
        // With swiping off, the radio group is the only way to change pages.
        frg_history_vp.setSwipeable(false)

        rg_type.setOnCheckedChangeListener(this::onCheckedChanged)
    }

    // Ignores repeated clicks that come within the interval.
    private class ThrottledClickListener constructor(
        private val view: View,
        private val interval: Long,
        private val activity: HistoryActivity,
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            // The stamp is stored on the view, so repeated presses within the interval do nothing.
            // Checkable views skip the check.
            if (now - view.lastClickTime > interval || view is Checkable) {
                view.lastClickTime = now
                activity.finish()
            }
        }
    }
}
