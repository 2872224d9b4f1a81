// Replacement for the Kwai open SDK: an answer read back by KwaiEntryActivity; errorCode is the
// answer's code as sent (1 means success to the caller).
package com.kwai.opensdk.sdk.model.base;

public class BaseResp {
    public int errorCode;
    public String errorMsg;
    public String command;
    public String transaction;

    @Override
    public String toString() {
        return "BaseResp{command=" + command + ", transaction=" + transaction
                + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
