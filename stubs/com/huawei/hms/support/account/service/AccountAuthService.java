/*
 * Stand-in for the Huawei HMS Account kit (com.huawei.hms.support.account.service.AccountAuthService):
 * the sign-in service of an activity.
 */
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

public interface AccountAuthService {

    Task<AuthAccount> silentSignIn();

    Intent getSignInIntent();
}
