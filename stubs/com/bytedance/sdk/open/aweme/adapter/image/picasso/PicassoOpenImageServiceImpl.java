// Replacement for the Douyin open SDK Picasso image adapter (not served here): handed to the config only.
package com.bytedance.sdk.open.aweme.adapter.image.picasso;

public class PicassoOpenImageServiceImpl {
}
