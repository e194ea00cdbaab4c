package com.dranenex.barcode.generation.loginAndVip.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dranenex.barcode.generation.base.PageFragment

/**
 * First page under the login pager: a line of text and the login button. isBuy goes on to the
 * login screen.
 */
class MiddleFragment() : PageFragment() {

    constructor(isBuy: Boolean) : this() {
        arguments = Bundle().apply { putBoolean("isBuy", isBuy) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return loginPageView(this, "登录后同步您的扫码和生成记录")
    }
}

/** A centred text and a login button that opens the login screen with the page's isBuy. */
internal fun loginPageView(page: PageFragment, text: String): View {
    val context = page.requireContext()
    val layout = LinearLayout(context)
    layout.orientation = LinearLayout.VERTICAL
    layout.gravity = Gravity.CENTER
    val textView = TextView(context)
    textView.text = text
    textView.gravity = Gravity.CENTER
    layout.addView(textView)
    val login = Button(context)
    login.text = "登录"
    login.setOnClickListener {
        LoginIndexActivity.start(context, page.arguments?.getBoolean("isBuy") ?: false)
    }
    layout.addView(login)
    return layout
}
