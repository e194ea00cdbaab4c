/*
 * A bottom popup menu that closes when any of its five buttons is tapped. Four of them then pass a
 * code to the optional callback: 1 for scan_record, 2 for create_record, 3 for delete_all and 4
 * for down_all; cancel only closes. Every handler ignores a tap that comes within 200 ms of the
 * last accepted tap on the same view, using a timestamp read and written through ViewTagUtils.
 */
package com.dranenex.barcode.generation.view

import android.content.Context
import android.widget.Checkable
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.util.ViewTagUtils

class RecordMoreView(context: Context) : BottomPopupView(context) {


    /**
     * When null, the buttons still close the popup but report nothing.
     */
    var onCallBack: OnCallBack? = null


    /**
     * The layout must hold the five ids that onCreate looks up.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.popup_record_more
    }

    interface OnCallBack {
        fun call(type: Int)
    }

    /**
     * Returns this so the call can be chained when the popup is built.
     */
    fun addOnCallBack(onCallBack: OnCallBack): RecordMoreView {
        this.onCallBack = onCallBack
        return this
    }


    override fun onCreate() {
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            val longTag = ViewTagUtils.getLongTag(it)
            val elapsed = currentTimeMillis - longTag
            // Example: a tap accepted at 1000 ms stores 1000, so a tap at 1150 (150 elapsed) is
            // dropped and one at 1250 (250 elapsed) goes through. Checkable views skip this check.
            if (elapsed > 200L || it is Checkable) {
                // Only accepted taps store the time, so the 200 ms window starts from the last tap
                // that went through.
                ViewTagUtils.setLongTag(it, currentTimeMillis)
                (it as TextView).apply {
                    dismiss()
                }
            }
        }

        findViewById<TextView>(R.id.scan_record).setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            val longTag = ViewTagUtils.getLongTag(it)
            val elapsed = currentTimeMillis - longTag
            if (elapsed > 200L || it is Checkable) {
                ViewTagUtils.setLongTag(it, currentTimeMillis)
                (it as TextView).apply {
                    // The popup is asked to close before the callback runs.
                    dismiss()
                    onCallBack?.call(1)
                }
            }
        }

        findViewById<TextView>(R.id.create_record).setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            val longTag = ViewTagUtils.getLongTag(it)
            val elapsed = currentTimeMillis - longTag
            if (elapsed > 200L || it is Checkable) {
                ViewTagUtils.setLongTag(it, currentTimeMillis)
                (it as TextView).apply {
                    dismiss()
                    onCallBack?.call(2)
                }
            }
        }

        findViewById<TextView>(R.id.delete_all).setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            val longTag = ViewTagUtils.getLongTag(it)
            val elapsed = currentTimeMillis - longTag
            if (elapsed > 200L || it is Checkable) {
                ViewTagUtils.setLongTag(it, currentTimeMillis)
                (it as TextView).apply {
                    dismiss()
                    onCallBack?.call(3)
                }
            }
        }

        findViewById<TextView>(R.id.down_all).setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            val longTag = ViewTagUtils.getLongTag(it)
            val elapsed = currentTimeMillis - longTag
            if (elapsed > 200L || it is Checkable) {
                ViewTagUtils.setLongTag(it, currentTimeMillis)
                (it as TextView).apply {
                    dismiss()
                    onCallBack?.call(4)
                }
            }
        }

    }

}
