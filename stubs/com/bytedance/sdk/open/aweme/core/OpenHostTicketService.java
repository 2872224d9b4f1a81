// Replacement for the Douyin open SDK (not served here): host ticket requests given to the config.
package com.bytedance.sdk.open.aweme.core;

public interface OpenHostTicketService {
    void requestClientCode(String channel, OpenCallback<String> requestCallback);

    void requestAccessCode(String channel, String clientCode, OpenCallback<String> requestCallback);
}
