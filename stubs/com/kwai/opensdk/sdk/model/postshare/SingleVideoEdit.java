// Replacement for the Kwai open SDK: the SingleVideoEdit request (command "SingleVideoEdit").
package com.kwai.opensdk.sdk.model.postshare;

public final class SingleVideoEdit {
    public static class Req extends PostShareReq {
        public Req() {
            super("SingleVideoEdit");
        }
    }
}
