package com.dranenex.barcode.generation.loginAndVip.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranenex.barcode.generation.base.PageFragment

/**
 * Third page under the login pager: the membership line and the login button.
 */
class VipFragment() : PageFragment() {

    constructor(isBuy: Boolean) : this() {
        arguments = Bundle().apply { putBoolean("isBuy", isBuy) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return loginPageView(this, "登录后开通会员，畅享全部功能")
    }
}
