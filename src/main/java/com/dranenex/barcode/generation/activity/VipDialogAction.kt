/*
 * Handles VIP dialog buttons for the main screen: cancel keeps the interface's default behaviour,
 * and the open action starts VipActivity with the main activity's context.
 */
package com.dranenex.barcode.generation.activity

import com.dranenex.barcode.generation.loginAndVip.ui.VipActivity
import com.dranenex.barcode.generation.loginAndVip.ui.VipDialogHelper

class VipDialogAction(private val activity: MainActivity) : VipDialogHelper.VipDialogCallback {
    override fun onCancelled() {
        super.onCancelled()
    }

    override fun openVipCenter() {
        VipActivity.start(MainActivity.getContext(activity))
    }
}
