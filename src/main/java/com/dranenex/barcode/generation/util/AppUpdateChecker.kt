/*
 * Asks the server whether a newer build exists and, if so, shows the update dialog. checkAppRenew
 * posts the version code and channel, reads the reply on the main thread and hands it to
 * onRenewResponse. That method first reports the reply code to the caller. Only for code 200 does
 * it then build the dialog from the reply's model.
 */
package com.dranenex.barcode.generation.util

import com.dranenex.barcode.generation.App
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.entity.AppUpdateModel
import com.dranenex.barcode.generation.entity.AppUpdateResp

import model.UpdateConfig

import rxhttp.wrapper.param.RxHttp

import update.UpdateAppUtils

object AppUpdateChecker {

    fun checkAppRenew(event: (Int) -> Unit) {
        val request = RxHttp.postForm("api/appIsRenew")
        request.add("appid", "YOUR_APP_ID")
        request.add("versionCode", 377)
        request.add("channel", App.getContext().getString(R.string.channel))
        request.asClass(AppUpdateResp::class.java)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                onRenewResponse(event, resp)
            }, {
                // A check that fails (offline, timeout, unreadable reply) reports -1, not 200.
                event(-1)
            })
    }

    private fun onRenewResponse(event: (Int) -> Unit, resp: AppUpdateResp) {
        // The caller hears the code before any dialog is built, so it receives 200 even when a
        // dialog follows.
        event(resp.code)
        if (resp.code == 200) {
            showUpdateDialog(resp.obj)
        }
    }

    private fun showUpdateDialog(model: AppUpdateModel) {
        val updateConfig = UpdateConfig()
        // An isRenew of 1 makes the update forced; any other value leaves it optional.
        updateConfig.setForce(model.isRenew == 1)
        updateConfig.setAlwaysShowDownLoadDialog(true)

        val updateAppUtils = UpdateAppUtils.getInstance()
        updateAppUtils.apkUrl(model.apkUrl)
        updateAppUtils.updateTitle("版本更新")
        updateAppUtils.updateConfig(updateConfig)
        updateAppUtils.updateContent("更新版本：${model.versionName}\n${model.renewContent}")
        updateAppUtils.update()
    }
}
