// Replacement for the Kwai open SDK: the SinglePicturePublish request (command "SinglePicturePublish").
package com.kwai.opensdk.sdk.model.postshare;

public final class SinglePicturePublish {
    public static class Req extends PostShareReq {
        public Req() {
            super("SinglePicturePublish");
        }
    }
}
