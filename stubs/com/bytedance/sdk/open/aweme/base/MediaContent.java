// Replacement for the Douyin open SDK (not served here): holds an ImageObject or a VideoObject.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {
    public Object mMediaObject;
}
