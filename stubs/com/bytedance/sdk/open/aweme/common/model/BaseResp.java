// Replacement for the Douyin open SDK (not served here): Douyin's answer; errorCode 0 means success.
package com.bytedance.sdk.open.aweme.common.model;

public class BaseResp {
    public int errorCode;
    public String errorMsg;
}
