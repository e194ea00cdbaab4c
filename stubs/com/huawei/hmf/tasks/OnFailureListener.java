/*
 * Stand-in for the Huawei HMS Account kit (its HMF task listener,
 * com.huawei.hmf.tasks.OnFailureListener).
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
