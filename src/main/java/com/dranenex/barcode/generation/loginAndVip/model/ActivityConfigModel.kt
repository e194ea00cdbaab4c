/*
 * Holds one VIP sale activity's configuration as mutable fields with defaults, so a missing value
 * reads as an empty string, zero or -1. Two members act on activeType: downTimeMills picks the
 * countdown length, and isNeedSaveStartTime says whether a start time must be kept.
 */
package com.dranenex.barcode.generation.loginAndVip.model

class ActivityConfigModel {
    var id: Long = 0

    /**
     * 活动id
     */
    var activeId = ""

    /**
     * 活动类型  1：新用户专享    2：活动限时特惠   3：老用户专属
     */
    var activeType = -1

    /**
     * 活动名称
     */
    var activeName = ""

    /**
     * vip配置key
     */
    var vipKey = ""

    /**
     * appid
     */
    var appid = ""

    /**
     * app名称
     */
    var appName: String = ""

    /**
     * 当前状态
     */
    var state = -1

    /**
     * 活动开始时间
     */
    var stTime = ""

    /**
     * 活动结束时间
     */
    var endTime = ""

    /**
     * 原价
     */
    var oldPrice = ""

    /**
     * 新价
     */
    var newPrice = ""

    /**
     * vip横幅图
     */
    var saleBanner = ""

    /**
     * 说明书
     */
    var paperWork = ""

    /**
     * 创建时间
     */
    var createDate = ""

    /**
     * 更新时间
     */
    var updateDate = ""

    /**
     * 备注
     */
    var remark = ""

    var backgroundUrl: String? = null

    /**
     * 活动时长（分钟）
     */
    var saleCycle: Long = 0

    /**
     * 活动截止时间
     */
    var activityDeadline: Long = 0

    /**
     * 活动开业时间（新用户才有）
     */
    var newUserTime: Long = 0

    var imageUrl: String? = null

    /**
     * Gives the countdown in milliseconds, chosen by activeType. Type 1 returns newUserTime
     * unchanged. Type 2 converts saleCycle from minutes, so 30 becomes 1,800,000. Any other type,
     * including the default -1, returns activityDeadline.
     */
    val downTimeMills: Long
        get() {
            return when (activeType) {
                1 -> {
                    //新用户
                    newUserTime
                }
                2 -> {
                    //活动限时特惠
                    saleCycle * 60 * 1000
                }
                else -> activityDeadline
            }
        }

    /**
     * Returns true only for types 2 and 3. Type 1 and the default -1 give false.
     */
    fun isNeedSaveStartTime()=activeType==2||activeType==3
}
