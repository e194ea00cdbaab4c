/*
 * Stand-in for the Huawei HMS Account kit (com.huawei.hms.support.account.request.AccountAuthParams):
 * the sign-in options.
 */
package com.huawei.hms.support.account.request;

public class AccountAuthParams {

    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams();

    AccountAuthParams() {
    }
}
