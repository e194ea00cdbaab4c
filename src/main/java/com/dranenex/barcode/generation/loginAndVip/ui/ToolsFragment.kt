package com.dranenex.barcode.generation.loginAndVip.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranenex.barcode.generation.base.PageFragment

/**
 * Second page under the login pager: the tools line and the login button.
 */
class ToolsFragment() : PageFragment() {

    constructor(isBuy: Boolean) : this() {
        arguments = Bundle().apply { putBoolean("isBuy", isBuy) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return loginPageView(this, "登录后使用全部扫码和生成工具")
    }
}
