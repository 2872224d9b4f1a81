// Replacement for the Kwai open SDK: common base of the four post-share requests (edit/publish a picture or video).
package com.kwai.opensdk.sdk.model.postshare;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public abstract class PostShareReq extends BaseReq {
    public PostShareMediaInfo mediaInfo;

    protected PostShareReq(String command) {
        super(command);
    }
}
