package com.dranenex.barcode.generation.account;

import android.text.TextUtils;

import com.dranenex.barcode.generation.loginAndVip.model.VipConfigModel;
import com.dranenex.barcode.generation.loginAndVip.model.VipGoodsModel;
import com.dranenex.barcode.generation.util.VipConfigHolder;

/**
 * The label shown for a VIP product key (a coupon's vipType): the loaded goods' name for that key.
 */
public class VipTypeLabels {

    private VipTypeLabels() {
    }

    public static String getVipLabelByValue(String vipType) {
        VipConfigModel config = VipConfigHolder.getVipConfig();
        if (config != null && config.getObj() != null) {
            for (VipGoodsModel goods : config.getObj()) {
                if (TextUtils.equals(goods.getProductKey(), vipType)) return goods.getAccName();
            }
        }
        return TextUtils.isEmpty(vipType) ? "" : "VIP会员";
    }
}
