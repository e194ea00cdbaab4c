/*
 * Stand-in for the Huawei HMS Account kit (com.huawei.hms.support.account.AccountAuthManager).
 * No HMS Core here, so nobody is signed in: silentSignIn fails with ApiException 2002 (sign-in
 * required), the sign-in intent opens SignInActivity, where nobody can sign in, and an authorization
 * result fails with the status code that it carries (ApiException 2012, sign-in cancelled).
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public final class AccountAuthManager {

    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService() {
            @Override
            public Task<AuthAccount> silentSignIn() {
                return new FailedTask<>(new ApiException(2002, "sign in required"));
            }

            @Override
            public Intent getSignInIntent() {
                return new Intent(activity, SignInActivity.class);
            }
        };
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        int status = data == null ? 2012 : data.getIntExtra(SignInActivity.EXTRA_STATUS, 2012);
        return new FailedTask<>(new ApiException(status, "sign in cancelled"));
    }

    /** A task that has already failed; failure listeners are called on the main thread. */
    private static final class FailedTask<TResult> extends Task<TResult> {

        private final Exception exception;

        FailedTask(Exception exception) {
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return false;
        }

        @Override
        public TResult getResult() {
            throw new IllegalStateException("The task failed", exception);
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(exception));
            return this;
        }
    }
}
