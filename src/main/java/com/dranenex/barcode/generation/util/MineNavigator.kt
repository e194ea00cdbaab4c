/*
 * Routes the caller by login state. A logged-in user starts the periodic task manager and sets
 * MineFragment's ad flag to opened; anyone else is sent to the login screen.
 */
package com.dranenex.barcode.generation.util

import android.content.Context

import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.task.PeriodicTaskManager
import com.dranenex.barcode.generation.loginAndVip.ui.LoginIndexActivity
import com.dranenex.barcode.generation.loginAndVip.ui.MineFragment

object MineNavigator {
    fun openMineOrLogin(mContext: Context) {
        if (UserSession.getInstance().isLoggedIn) {
            PeriodicTaskManager.getInstance()
                .start()
            MineFragment.setAdOpened(true)
        } else {
            LoginIndexActivity.start(mContext, false)
        }
    }
}
