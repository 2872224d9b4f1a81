// Replacement for the Douyin open SDK (not served here): share / publish request sent by DouYinOpenApi.share.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;

public class Share {
    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
        public String mState;
        public int shareToType;
        public boolean shareToPublish;
    }
}
