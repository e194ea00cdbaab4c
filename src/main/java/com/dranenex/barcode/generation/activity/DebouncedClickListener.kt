package com.dranenex.barcode.generation.activity

import android.view.View
import android.widget.Checkable
import com.dranenex.barcode.generation.util.ViewTagUtils

// Finishes the activity, ignoring clicks that come within the delay of the previous one
class DebouncedClickListener(
    private val target: View,
    private val delay: Long,
    private val activity: AddBarcodeActivity
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val now = System.currentTimeMillis()
        // Checkable targets skip the delay check. The last handled click time is kept in the
        // view's tag.
        if (now - ViewTagUtils.getLongTag(target) > delay || target is Checkable) {
            ViewTagUtils.setLongTag(target, now)
            activity.finish()
        }
    }
}
