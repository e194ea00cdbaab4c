/*
 * Stand-in for the Huawei HMS Account kit (its HMF task listener,
 * com.huawei.hmf.tasks.OnSuccessListener).
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
