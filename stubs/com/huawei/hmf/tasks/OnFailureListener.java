// Stand-in for the Huawei HMF tasks API (no reachable registry serves it): failure listener.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
