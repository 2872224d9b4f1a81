// Replacement for the Kwai open SDK: the SingleVideoPublish request (command "SingleVideoPublish").
package com.kwai.opensdk.sdk.model.postshare;

public final class SingleVideoPublish {
    public static class Req extends PostShareReq {
        public Req() {
            super("SingleVideoPublish");
        }
    }
}
