// Replacement for the Douyin open SDK (not served here): common part of a request.
package com.bytedance.sdk.open.aweme.common.model;

public class BaseReq {
    // Class name of the caller's activity that Douyin should answer to.
    public String callerLocalEntry;
}
