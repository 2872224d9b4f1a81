// Replacement for the Kwai open SDK: the ShareMessage request (command "ShareMessage").
package com.kwai.opensdk.sdk.model.socialshare;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public final class ShareMessage {
    public static class Req extends BaseReq {
        public KwaiMediaMessage message;

        public Req() {
            super("ShareMessage");
        }
    }
}
