/*
 * Abstract activity base that adds a check which always reports the top bar as enabled.
 */
package com.dranenex.barcode.generation.loginAndVip.ui

import android.annotation.SuppressLint

import com.dranenex.barcode.generation.base.BaseActivity

@SuppressLint("SetTextI18n")
abstract class LoginBaseActivity : BaseActivity() {

    fun isTopBarEnabled(): Boolean = true
}
