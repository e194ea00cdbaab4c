/*
 * Hosts two history pages in a pager that cannot be swiped, and switches between them from a radio
 * group. initView builds the pages and wires the listener; every view lookup goes through
 * findCachedView, whose cache onDestroyView empties so a recreated layout is looked up fresh.
 */
package com.dranenex.barcode.generation.fragment

import android.view.View
import android.widget.RadioGroup
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdFragment
import com.dranenex.barcode.generation.adapter.FragmentAdapter
import com.dranenex.barcode.generation.base.BaseFragment
import com.dranenex.barcode.generation.entity.HistoryModel

class HistoryCreateCodeTabFragment : AdFragment() {

    companion object {

        fun newInstance(): HistoryCreateCodeTabFragment {
            return HistoryCreateCodeTabFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_history_create_code_tab
    }

    override fun initView() {
        val list = ArrayList<BaseFragment>()

        // Page order matters: index 0 is the QR code history and index 1 the barcode history,
        // matching the indices passed to setCurrentItem below.
        list.add(HistoryCreateCodeFragment.createInstance(HistoryModel.TYPE_CREATE_CODE))
        list.add(HistoryCreateBarcodeFragment.newInstance())

        (findCachedView(R.id.frg_history_vp) as QMUIViewPager).adapter = FragmentAdapter(childFragmentManager, list)
        (findCachedView(R.id.frg_history_vp) as QMUIViewPager).offscreenPageLimit = list.size
        (findCachedView(R.id.frg_history_vp) as QMUIViewPager).setSwipeable(false)

        // The first radio button shows the QR code history page, any other shows the barcode page
        (findCachedView(R.id.rg_type) as RadioGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Passing false jumps straight to the page without the scroll animation.
                R.id.rb_history_create_code -> {
                    (findCachedView(R.id.frg_history_vp) as QMUIViewPager).setCurrentItem(0, false)
                }
                else -> {
                    (findCachedView(R.id.frg_history_vp) as QMUIViewPager).setCurrentItem(1, false)
                }
            }
        }
    }

    /**
     * Maps a view id to the view found for it in the current layout.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onDestroyView() {
        super.onDestroyView()

        // Without this, lookups after the view is recreated would return views from the destroyed
        // layout.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(viewId: Int): View? {
        // A miss falls back to findViewById and caches only a non-null result. With no view or an
        // unknown id it returns null and caches nothing, so the next call searches again.
        return viewCache[viewId] ?: view?.findViewById<View>(viewId)?.apply {
            viewCache[viewId] = this
        }
    }

}
