/*
 * Shows one drawable picture as a pager page, built in code with no layout file. newInstance puts
 * the drawable id into the arguments, and onCreateView reads it back out.
 */
package com.dranenex.barcode.generation.loginAndVip.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.dranenex.barcode.generation.base.PageFragment

/**
 * One indicator picture of the login pager.
 */
class IndicatorPage : PageFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val image = ImageView(requireContext())
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        // requireArguments throws when no arguments were set, so create pages through newInstance.
        image.setImageResource(requireArguments().getInt("resId"))
        return image
    }

    companion object {
        @JvmStatic
        fun newInstance(@DrawableRes resId: Int): PageFragment {
            val page = IndicatorPage()
            // Kept in the arguments, so a fragment that is re-created still shows the same image.
            page.arguments = Bundle().apply { putInt("resId", resId) }
            return page
        }
    }
}
