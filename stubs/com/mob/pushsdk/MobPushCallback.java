// Replacement for the MobPush SDK: callback for one asynchronous answer.
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T result);
}
