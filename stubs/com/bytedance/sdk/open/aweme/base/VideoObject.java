// Replacement for the Douyin open SDK (not served here): video paths or Uri strings to share.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject {
    public ArrayList<String> mVideoPaths;
}
