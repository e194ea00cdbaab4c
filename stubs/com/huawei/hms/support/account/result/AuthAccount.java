/*
 * Stand-in for the Huawei HMS Account kit (com.huawei.hms.support.account.result.AuthAccount):
 * a signed-in Huawei account. The stand-in never signs anyone in, so none is made.
 */
package com.huawei.hms.support.account.result;

public class AuthAccount {

    private String displayName;
    private String openId;

    AuthAccount() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOpenId() {
        return openId;
    }
}
