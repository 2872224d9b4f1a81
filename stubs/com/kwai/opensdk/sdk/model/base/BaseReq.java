// Replacement for the Kwai open SDK (not served by any reachable registry): base of every request
// sent through KwaiOpenAPI.sendReq.
package com.kwai.opensdk.sdk.model.base;

public abstract class BaseReq {
    public String sessionId;
    public String transaction;
    private final String command;
    private String[] platformArray;

    protected BaseReq(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public void setPlatformArray(String[] platformArray) {
        this.platformArray = platformArray;
    }

    public String[] getPlatformArray() {
        return platformArray;
    }
}
