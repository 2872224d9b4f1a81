// Replacement for the Douyin open SDK (not served here): image paths or Uri strings to share.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageObject {
    public ArrayList<String> mImagePaths;
}
