// Replacement for the Kwai open SDK: the SinglePictureEdit request (command "SinglePictureEdit").
package com.kwai.opensdk.sdk.model.postshare;

public final class SinglePictureEdit {
    public static class Req extends PostShareReq {
        public Req() {
            super("SinglePictureEdit");
        }
    }
}
