package com.dranenex.barcode.generation.account;

import android.text.TextUtils;

/**
 * The label shown for a VIP product key (a coupon's vipType).
 */
public class VipTypeLabels {

    private VipTypeLabels() {
    }

    public static String getVipLableByValue(String vipType) {
        return TextUtils.isEmpty(vipType) ? "" : "VIP会员";
    }
}
