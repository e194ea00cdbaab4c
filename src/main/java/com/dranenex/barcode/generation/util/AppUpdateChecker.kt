package com.dranenex.barcode.generation.util

import com.dranenex.barcode.generation.App
import com.dranenex.barcode.generation.entity.AppUpdateModel
import com.dranenex.barcode.generation.entity.AppUpdateResp

import h.b

import rxhttp.wrapper.param.s

import update.UpdateAppUtils

object AppUpdateChecker {

    fun checkAppRenew(event: (Int) -> Unit) {
        val request = s.r("api/appIsRenew")
        request.v("appid", "YOUR_APP_ID")
        request.v("versionCode", 377)
        request.v("channel", App.getContext().getString(2131755081))
        request.c(AppUpdateResp::class.java)
            .c(f.a.a.a.b.b.b())
            .f { resp ->
                onRenewResponse(event, resp)
            }
    }

    private fun onRenewResponse(event: (Int) -> Unit, resp: AppUpdateResp) {
        event(resp.code)
        if (resp.code == 200) {
            val model = resp.obj
            showUpdateDialog(model)
        }
    }

    private fun showUpdateDialog(model: AppUpdateModel) {
        val updateConfig = b()
        updateConfig.p(model.isRenew == 1)
        updateConfig.o(true)

        val updateAppUtils = UpdateAppUtils.c()
        updateAppUtils.a(model.apkUrl)
        updateAppUtils.l("版本更新")
        updateAppUtils.j(updateConfig)
        updateAppUtils.k("更新版本：${model.versionName}\n${model.renewContent}")
        updateAppUtils.i()
    }
}
