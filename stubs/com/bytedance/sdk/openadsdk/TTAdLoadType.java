// Stand-in for the Pangle ad load type (no reachable registry).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
