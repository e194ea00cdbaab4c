/*
 * Base for full-screen bottom sheet dialogs. onCreate inflates the layout from getLayoutId and
 * then calls initView. onStart sizes the window and configures the sheet's BottomSheetBehavior.
 * Subclasses override the open hooks to change cancel, drag and height behaviour. The defaults
 * give a sheet that is not cancelable, not draggable and MATCH_PARENT tall.
 */
package com.dranenex.barcode.generation.base

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dranenex.barcode.generation.R

abstract class BaseBottomSheetDialog(context: Context) : BottomSheetDialog(context, FULL_SCREEN_STYLE) {
    companion object {
		private val FULL_SCREEN_STYLE = R.style.FullScreenBottomSheetDialog
	}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content must be set before initView, so subclasses can look up their views there.
        setContentView(getLayoutId())
        initView()
    }

    override fun onStart() {
        super.onStart()
        setupBottomSheet()
        window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getPeekHeight())
            it.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            setCanceledOnTouchOutside(isCancelableByUser())
            setCancelable(isCancelableByUser())
        }
    }

    private fun setupBottomSheet() {
        val peekHeight = getPeekHeight()
        // Heights that are not positive skip the behaviour setup. The default MATCH_PARENT is -1,
        // so a subclass that keeps it gets no peek height, drag flag or max width applied.
        if (peekHeight <= 0) return
        findViewById<View>(R.id.design_bottom_sheet)?.let { sheet ->
            BottomSheetBehavior.from(sheet).apply {
                isDraggable = this@BaseBottomSheetDialog.isDraggable()
                this.peekHeight = peekHeight
                maxWidth = Resources.getSystem().displayMetrics.widthPixels
                val params = sheet.layoutParams
                // When true, the sheet itself is fixed to the peek height: a peek height of 600 px
                // gives a sheet 600 px tall and stops it growing further.
                if (shouldUsePeekHeight()) {
                    params.height = peekHeight
                }
                sheet.layoutParams = params
            }
        }
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    protected open fun isCancelableByUser(): Boolean = false

    protected open fun isDraggable(): Boolean = false

    protected open fun getPeekHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    protected open fun shouldUsePeekHeight(): Boolean = true
}
