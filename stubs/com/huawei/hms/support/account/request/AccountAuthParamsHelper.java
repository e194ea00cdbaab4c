/*
 * Stand-in for the Huawei HMS Account kit (com.huawei.hms.support.account.request.AccountAuthParamsHelper):
 * builds the sign-in options (nothing to add here).
 */
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {

    public AccountAuthParamsHelper(AccountAuthParams params) {
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams();
    }
}
