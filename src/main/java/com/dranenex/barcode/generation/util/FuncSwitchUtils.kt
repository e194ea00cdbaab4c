/*
 * Gates features for non-VIP users and keeps the local VIP state in step with the server. A server
 * switch and a per-feature use count kept in preferences decide access. fetchSwitchConfig fills
 * switchData, which needVip and the pay getters read, with fixed defaults while it is null.
 * checkVipStatus may revoke or grant VIP and then raises one of two dialogs, which dialogShowing
 * keeps to one at a time.
 */
package com.dranenex.barcode.generation.util

import com.blankj.utilcode.util.ActivityUtils
import com.dranenex.barcode.generation.App
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.dialog.ConfirmDialog
import com.dranenex.barcode.generation.entity.SwitchSetData
import com.dranenex.barcode.generation.entity.SwitchSetModel
import com.dranenex.barcode.generation.entity.event.EventBusBean
import com.dranenex.barcode.generation.loginAndVip.model.ApiModel
import com.dranenex.barcode.generation.loginAndVip.ui.VipActivity

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import org.greenrobot.eventbus.EventBus

import rxhttp.wrapper.param.RxHttp

/**
 * 功能开关控制
 */
object FuncSwitchUtils {

    /**
     * Set when either dialog opens; cleared only by setDialogShowing(false), which the dialogs'
     * button handlers call.
     */
    private var dialogShowing = false

    @JvmStatic
    fun setDialogShowing(showing: Boolean) {
        dialogShowing = showing
    }

    @JvmStatic
    fun countFuncUse(funName: String) {
        if (UserSession.getInstance().isVip) return
        val sp = getPrefs()
        // Counting stops while the switch requires VIP, since canUseFunc then refuses non-VIP
        // users whatever the count.
        if (!needVip()) {
            val key = "FuncUseCount$funName"
            sp.putInt2(key, sp.getInt2(key, 0) + 1)
        }
    }

    @JvmStatic
    fun canUseFunc(funName: String): Boolean {
        // checkVipStatus only starts a request, so the isVip read below sees the state from before
        // its reply arrives.
        checkVipStatus()
        if (UserSession.getInstance().isVip) return true
        val sp = getPrefs()
        val key = "FuncUseCount$funName"
        val count = sp.getInt2(key, 0)
        // A non-VIP user gets one use per feature name: after a single countFuncUse("scan") the
        // count is 1 and this returns false for "scan".
        return !needVip() && count < 1
    }

    @JvmStatic
    fun fetchSwitchConfig() {
        val request = RxHttp.postForm("api/switch/getSwitchValueByParam")
        request.add("appid", "YOUR_APP_ID")
        request.add("channel", App.getContext().getString(2131755081))
        request.add("versionCode", 377)
        request.add("userId", UserSession.getInstance().userId)
        request.add("packageName", "com.dranenex.barcode.generation")
        request.asClass(SwitchSetModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { model ->
                onSwitchFetched(model)
            }
    }

    private fun onSwitchFetched(model: SwitchSetModel) {
        if (model.code == 200) {
            // Replies with any other code keep the previous data, which may still be null.
            switchData = model.data
        }
    }

    private fun getPrefs(): PreferenceStore {
        return PreferenceStore(App.getContext(), "FuncSwitchConfig")
    }

    private fun needVip(): Boolean {
        // Until a code-200 switch reply arrives, no VIP is required.
        return switchData?.if_need_vip ?: false
    }

    @JvmStatic
    fun checkVipStatus() {
        val request = RxHttp.postForm("api/userIsVip")
        request.add("appid", "YOUR_APP_ID")
        request.add("userId", UserSession.getInstance().userId)
        request.asClass(ApiModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { model ->
                onVipChecked(model)
            }
    }

    private fun onVipChecked(model: ApiModel) {
        if (model.code == 200) {
            val userModel = model.obj
            // If the user is VIP locally but the server reports 0, VIP is dropped and the expire
            // dialog is shown. In the opposite case the server's user is stored and the tips
            // dialog is shown. Matching states change nothing.
            if (UserSession.getInstance()
                    .isVip && userModel.isVip == 0
            ) {
                UserSession.getInstance().revokeVip()
                showVipExpireDialog()
            } else if (!UserSession.getInstance()
                    .isVip && userModel.isVip == 1
            ) {
                UserSession.getInstance().updateUser(userModel)
                showVipResultTips()
            }
        } else if (model.code == -1) {
            UserSession.getInstance().revokeVip()
        }
    }

    @JvmStatic
    fun showVipExpireDialog() {
        // If either dialog is already up, this one is skipped, not queued.
        if (!dialogShowing) {
            dialogShowing = true
            val mContext = ActivityUtils.getTopActivity()
            ConfirmDialog(
                mContext,
                2131165300,
                "您的会员已失效，请重新开通",
                "开通会员",
                { _, _ ->
                    setDialogShowing(false)
                    VipActivity.start(mContext)
                }
            ).show()
        }
    }

    @JvmStatic
    fun showVipResultTips() {
        if (!dialogShowing) {
            dialogShowing = true
            val mContext = ActivityUtils.getTopActivity()
            val str = mContext.getString(R.string.text_vip_result_tips)
            ConfirmDialog(
                mContext,
                2131165300,
                str,
                "刷新结果",
                { _, dialog ->
                    setDialogShowing(false)
                    dialog.dismiss()
                    // Posts an EventBusBean carrying 99998 on the default bus for whichever
                    // subscribers handle that value.
                    EventBus.getDefault().post(EventBusBean(99998))
                }
            ).show()
        }
    }

    fun getPayMethod(): Int {
        // Until the switch loads, payMethod and wxPayMethod default to 1 and payReferer to an
        // empty string.
        return switchData?.payMethod ?: 1
    }

    fun getPayReferer(): String {
        return switchData?.payReferer ?: ""
    }

    fun getWxPayMethod(): Int {
        return switchData?.wxPayMethod ?: 1
    }

    private var switchData: SwitchSetData? = null

}
