// Stand-in for the Huawei HMF tasks API (no reachable registry serves it): success listener.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
