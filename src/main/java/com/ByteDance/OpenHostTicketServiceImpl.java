/*
 * Ticket service given to the SDK config in initSDK; both methods have empty bodies and never call
 * requestCallback.
 */
package com.ByteDance;

import com.bytedance.sdk.open.aweme.core.OpenCallback;
import com.bytedance.sdk.open.aweme.core.OpenHostTicketService;

class OpenHostTicketServiceImpl implements OpenHostTicketService {
    @Override
    public void requestClientCode(String channel, OpenCallback<String> requestCallback) {

    }

    @Override
    public void requestAccessCode(String channel, String clientCode, OpenCallback<String> requestCallback) {

    }
}
