// Replacement for the MobTech base SDK (not served by any reachable registry): keeps the
// privacy-policy consent for this process; the push replacement reads it.
package com.mob;

import com.mob.pushsdk.MobPushCallback;

public class MobSDK {
    private static volatile boolean policyGranted = false;

    public static void submitPolicyGrantResult(boolean granted, MobPushCallback<Boolean> callback) {
        policyGranted = granted;
        if (callback != null) callback.onCallback(granted);
    }

    // Used by com.mob.pushsdk.MobPush: no registration id is made before consent.
    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
