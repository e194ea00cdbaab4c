/*
 * Loads VIP activity settings and coupons from the server and keeps them in step with coupons
 * stored locally through LitePal. loadData restores the has-coupon flag and the stored coupon
 * list, then queryActivityConfig fetches the server list. That response may grant coupons, merges
 * start times from the stored copies and refreshes the selection. Two lists are shared: couponList
 * comes from the last successful response and localCouponList is loaded from the database. Most
 * coupon changes are applied to both lists and written back by vipType, and subclasses draw the
 * chosen coupon through showFixedCoupon.
 */
package com.dranenex.barcode.generation.loginAndVip.ui

import android.text.TextUtils
import com.rxjava.rxlife.RxLife
import com.dranenex.barcode.generation.account.UserSession
import com.dranenex.barcode.generation.ad.AdConfig
import com.dranenex.barcode.generation.loginAndVip.model.ActivityConfigModel
import com.dranenex.barcode.generation.loginAndVip.model.CouponModel
import com.dranenex.barcode.generation.loginAndVip.model.VipActivityModel
import org.litepal.LitePal
import rxhttp.wrapper.param.RxHttp

abstract class BaseVipActivity : BasePayActivity() {

    /**
     * Coupons from the latest successful server response; it stays null until that response
     * arrives, which makes findAvailableCoupon return null.
     */
    private var couponList: ArrayList<CouponModel>? = null
    protected var vipActivity: VipActivityModel = VipActivityModel()
        private set
    protected var activityConfig: ActivityConfigModel = ActivityConfigModel()
        private set

    protected var currentCoupon: CouponModel? = null
        private set
    /**
     * Coupons read from the database; it is loaded in loadData before any deletion, so it can
     * still hold objects whose rows were removed.
     */
    private var localCouponList: List<CouponModel>? = null

    private var appKey = "YOUR_APP_ID"

    override fun loadData() {
        // The flag comes from stored preferences, or is forced true when the AdConfig check
        // passes.
        setHasCoupon(getSpUtils().getBoolean2("key_is_has_coupon", false) || AdConfig.isHuawei())
        // Read before the optional deleteAll below, so the in-memory list survives even when the
        // rows are dropped.
        localCouponList = LitePal.findAll(CouponModel::class.java)

        if (!isKeepCouponRecord()) {
            LitePal.deleteAll(CouponModel::class.java)
        }

        queryActivityConfig()
    }

    override fun getSelectedCoupon(): CouponModel? {
        return currentCoupon
    }

    override fun findAvailableCoupon(): CouponModel? {
        // Returns null outright, without falling back to the parent, while no server list has
        // loaded.
        if (couponList == null) {
            return null
        }
        // The first server coupon whose vipType equals the selected goods' productKey and whose
        // start time is not negative wins; a reset start time of 0 still passes.
        couponList?.forEach { model ->
            if (TextUtils.equals(getSelectedGoods()?.productKey, model.vipType) && model.couponStartTime >= 0) {
                return model
            }
        }
        return super.findAvailableCoupon()
    }

    override fun refreshCoupon() {
        super.refreshCoupon()
        // Recomputed after the parent refresh, then handed to the subclass to display.
        currentCoupon = findAvailableCoupon()

        showFixedCoupon(currentCoupon)
    }

    protected abstract fun showFixedCoupon(coupon: CouponModel?)

    /**
     * 重置优惠券
     */
    override fun resetCouponForGoods() {
        super.resetCouponForGoods()
        // Only coupons for the selected goods are zeroed: in memory for the server list, and also
        // persisted for the stored list.
        couponList?.forEach { model ->
            if (TextUtils.equals(getSelectedGoods()?.productKey, model.vipType)) {
                model.couponStartTime = 0
            }
        }
        localCouponList?.forEach { model ->
            if (TextUtils.equals(getSelectedGoods()?.productKey, model.vipType)) {
                model.couponStartTime = 0
                model.saveOrUpdate("viptype=?", model.vipType)
            }
        }
        showFixedCoupon(currentCoupon)
    }

    /**
     * 清除优惠券
     */
    protected fun clearCoupons() {
        // Zeroes every coupon, persists the stored ones, and clears both the in-memory and saved
        // has-coupon flags; currentCoupon itself is not changed before it is redisplayed.
        couponList?.forEach { model ->
            model.couponStartTime = 0
        }
        localCouponList?.forEach { model ->
            model.couponStartTime = 0
            model.saveOrUpdate("viptype=?", model.vipType)
        }
        setHasCoupon(false)
        getSpUtils().putBoolean2("key_is_has_coupon", false)
        showFixedCoupon(currentCoupon)
    }

    protected fun reloadVipData() {
        queryActivityConfig()
        queryVipGoods(false)
    }

    protected fun grantCoupons() {
        // When records are not kept, every server coupon restarts now; when they are kept, only
        // coupons not yet started get a start time, so running countdowns continue.
        getSpUtils().putBoolean2("key_is_has_coupon", true)
        if (!isKeepCouponRecord()) {
            startAllCoupons()
        } else {
            startPendingCoupons()
        }
        setHasCoupon(true)
        // Refresh needs a selected product because coupons are matched by its productKey.
        if (getSelectedGoods() != null) {
            refreshCoupon()
        }
    }

    // Only coupons whose countdown has not started yet get the current time
    private fun startPendingCoupons() {
        couponList?.forEach { model ->
            if (model.couponStartTime < 1000) {
                model.couponStartTime = System.currentTimeMillis()
                model.saveOrUpdate("viptype=?", model.vipType)
            }
        }
        localCouponList?.forEach { model ->
            if (model.couponStartTime < 1000) {
                model.couponStartTime = System.currentTimeMillis()
                model.saveOrUpdate("viptype=?", model.vipType)
            }
        }
    }

    private fun startAllCoupons() {
        couponList?.forEach { model ->
            model.couponStartTime = System.currentTimeMillis()
            model.saveOrUpdate("viptype=?", model.vipType)
        }
        // Reloaded from the database so the stored list reflects the rows just written.
        localCouponList =
            LitePal.findAll(CouponModel::class.java)
    }

    // Keeps the start times of stored coupons and removes stored ones the server no longer returns
    private fun syncLocalCoupons() {
        if (isKeepCouponRecord()) {
            // For each server coupon, the start time of a stored coupon with the same vipType is
            // copied over, then the row is saved or updated by vipType.
            couponList?.forEach { newModel ->
                localCouponList?.forEach { localModel ->
                    if (TextUtils.equals(
                            localModel.vipType,
                            newModel.vipType
                        )
                    ) {
                        newModel.couponStartTime = localModel.couponStartTime
                    }
                }
                newModel.saveOrUpdate("viptype=?", newModel.vipType)
            }

            // Stored coupons whose vipType is absent from the server list are deleted.
            localCouponList?.forEach { model ->
                var isContain = false
                couponList?.forEach { newModel ->
                    if (TextUtils.equals(model.vipType, newModel.vipType)) {
                        isContain = true
                    }
                }
                if (!isContain) {
                    model.delete()
                }
            }

            // Reloaded to match the rows after saving and deleting.
            localCouponList = LitePal.findAll(CouponModel::class.java)
        }
    }

    private fun queryActivityConfig() {
        val param = RxHttp.postForm("api/vip/queryActivityConfig")
        param.add("key", appKey)
        param.add("userId", UserSession.getInstance().userId)
        param.add("isNewOld", 1)
        param.asClass(VipActivityModel::class.java)
            .to(RxLife.to(this))
            .subscribe(
                { value ->
                    if (value.code == 200) {
                        vipActivity = value
                        couponList = value.couponList as ArrayList<CouponModel>?
                        activityConfig = value.obj ?: ActivityConfigModel()
                        // Granting, syncing and refreshing run only when the server returned at
                        // least one coupon. Sync runs after granting, so when records are kept,
                        // start times copied from matching stored coupons replace those just set.
                        if ((couponList?.size ?: 0) > 0) {
                            //优惠券赠送判断
                            if (AdConfig.isHuawei()) {
                                grantCoupons()
                            }

                            syncLocalCoupons()

                            refreshCoupon()
                        }
                        // The activity start time is saved once, only when none is stored yet and
                        // the config asks for it.
                        if (getActivityStartTime() <= 0 && activityConfig.isNeedSaveStartTime()) {
                            saveStartTime("key_activity_start_time")
                        }
                        onLoadSuccess(10001)
                    }
                }
            ) {
                // Handles network or parsing errors.
                onLoadFailed(10001)
            }
    }
}
